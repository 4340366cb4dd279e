/*
 * Fills the hooks of a generic goods-in search screen from a FoodGoodsInGoodsSearchPP: the layout,
 * the already selected goods, the extra query conditions, the result key and the remark written
 * into each created item. readPageParam stores the param, and the other overrides read it without
 * a null check, so they depend on that call having returned true first.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.common.order.GoodsInCreateItemPP;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.zennedor.R;
import com.evvilio.poultry.model.GoodsInItem;
import com.evvilio.zennedor.model.pp.FoodGoodsInGoodsSearchPP;
import com.evvilio.poultry.ui.activity.GoodsInGoodsSearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 入库商品搜索: the billing list comes in with the page param and goes back whole under
 * "key_goods_in_data_list" (request code 67).
 */
public class FoodGoodsInGoodsSearchActivity extends GoodsInGoodsSearchActivity {

    private FoodGoodsInGoodsSearchPP pageParam;

    /**
     * Opens the screen for a result with the page param stored under "key_page_param", so the
     * caller handles the answer in its onActivityResult under request code 67.
     */
    public static void start(BaseActivity context, FoodGoodsInGoodsSearchPP param) {
        LocalIntent intent = new LocalIntent(context, FoodGoodsInGoodsSearchActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivityForResult(intent, 67);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_food_goods_in_goods_search;
    }

    @Override
    protected boolean readPageParam(Object param) {
        // A param of another type makes this cast throw ClassCastException, while a null param
        // returns false.
        pageParam = (FoodGoodsInGoodsSearchPP) param;
        return pageParam != null;
    }

    @Override
    protected List<GoodsInItem> selectedGoods() {
        // Hands back the param's own list reference; no copy is made here.
        return pageParam.billingList;
    }

    @Override
    protected WhereCondition[] searchConditions() {
        // General goods only, plus any conditions the caller passed.
        List<WhereCondition> conditions = new ArrayList<>(Arrays.asList(super.searchConditions()));
        // A null conditionList adds nothing. The base conditions stay first, so two base
        // conditions plus one passed in give an array of three.
        if (pageParam.conditionList != null) {
            conditions.addAll(pageParam.conditionList);
        }
        return conditions.toArray(new WhereCondition[0]);
    }

    @Override
    protected String resultKey() {
        return "key_goods_in_data_list";
    }

    @Override
    protected void fillCreateItem(GoodsInCreateItemPP pp) {
        // The created item's remark gets the param's pid.
        pp.remark = pageParam.getPid();
    }

    /**
     * Sorts the goods list by kind order in place.
     */
    static void sortByKind(List goodsList, List kinds) {
        // With raw List types the compiler does not check that the elements suit
        // GoodsKindComparator; a wrong element type shows up only when the sort compares it.
        goodsList.sort(new GoodsItem.GoodsKindComparator(kinds));
    }
}
