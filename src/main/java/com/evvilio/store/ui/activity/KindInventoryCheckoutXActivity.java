package com.evvilio.store.ui.activity;

import android.app.Activity;

import com.evvilio.common.model.enums.InventoryType;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.store.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.GoodsInventoryCheckoutPP;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.data.model.agent.AgentNoItem;
import app.util.ToastUtils;

/**
 * Inventory checkout of the goods chosen by agent number, primary kind or secondary kind: the
 * shop's goods of those are put in the page's goods list, and they are counted as the goods-name
 * checkout counts them.
 */
public class KindInventoryCheckoutXActivity extends GoodsNameInventoryCheckoutXActivity {

    public static void start(Activity context, GoodsInventoryCheckoutPP checkoutParam) {
        List<GoodsItem> goodsList = findGoods(checkoutParam);
        // An empty list would mean every goods to the checkout, so nothing is opened then.
        if (goodsList.isEmpty()) {
            ToastUtils.show(context.getString(R.string.no_goods_found));
            return;
        }
        checkoutParam.setGoodsNameList(goodsList);
        LocalIntent startIntent = new LocalIntent(context, KindInventoryCheckoutXActivity.class);
        startIntent.putLocal("key_page_param", checkoutParam);
        context.startActivity(startIntent);
    }

    private static List<GoodsItem> findGoods(GoodsInventoryCheckoutPP param) {
        Long mchId = PlatformPreference.INSTANCE.getSubShopInfo().mch_id;
        Integer type = param.getInventoryType();
        WhereCondition condition = null;
        if (Objects.equals(type, InventoryType.GoodsAgentNo.getValue()) && param.getAgentNoList() != null) {
            List<String> agentNos = new ArrayList<>();
            for (AgentNoItem item : param.getAgentNoList()) {
                agentNos.add(item.getAgentNo());
            }
            condition = GoodsItemDao.Properties.AgentNo.in(agentNos);
        } else if (Objects.equals(type, InventoryType.PrimaryKind.getValue()) && param.getMainKindMidList() != null) {
            condition = GoodsItemDao.Properties.MainKindMid.in(param.getMainKindMidList());
        } else if (Objects.equals(type, InventoryType.SecondaryKind.getValue()) && param.getSubKindMidList() != null) {
            condition = GoodsItemDao.Properties.SubKindMid.in(param.getSubKindMidList());
        }
        return condition == null ? new ArrayList<>() : DaoHelper.getInstance().findGoodsItems(mchId, condition);
    }
}
