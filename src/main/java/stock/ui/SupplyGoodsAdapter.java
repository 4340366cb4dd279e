/*
 * Binds one supply-goods row. It shows the card goods name as the title, the goods item's name,
 * and a details line built from the agent number, unit, an optional note and an optional mark-up
 * entry, joined with "/". A root click passes the item through the tag.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 供应商品列表的基础适配器
 */
public class SupplyGoodsAdapter<T extends SupplyGoodsItem>
        extends BaseItemDelegate<T> {

    private static String TAG = SupplyGoodsAdapter.class.getSimpleName();

    /**
     * Shared by every row. The handler reads the item from the root's tag.
     */
    private View.OnClickListener clickListener;

    public SupplyGoodsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_supply_goods_directly_item;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull final T item
    ) {
        // Both cardGoods and goodsItem are dereferenced without checks, so each item must carry
        // both.
        final CardGoods cardGoods = item.cardGoods;
        final GoodsItem goodsItem = item.goodsItem;
        final View root = findView(holder, R.id.root);
        final TextView tvName = findView(holder, R.id.text_name);
        final TextView tvGoodsName = findView(holder, R.id.text_goods_name);
        final TextView tvDetails = findView(holder, R.id.text_details);

        tvName.getContext();

        tvName.setText(cardGoods.getName());
        tvGoodsName.setText(goodsItem.getName());

        // The agent number and unit are always added, in that order. Later parts are appended only
        // when present, and the single join at the end places the separators.
        List<String> details = new ArrayList<String>() {{
            // 基本逻辑: 所有的详情依次按顺序添加
            // 最后用字符拼接, 避免"/"符号重复的现象
            add(cardGoods.getAgentNo());
            add(cardGoods.getUnit());
        }};

        // 备注
        if (!TextUtils.isEmpty(cardGoods.getNote())) {
            details.add(cardGoods.getNote());
        }
        // 介绍
        String sIntroduce = "";
        // sIntroduce stays empty when the card has no introduce text.
        if (!TextUtils.isEmpty(cardGoods.getIntroduce())) {
            sIntroduce = cardGoods.getIntroduce();
        }

        // 上浮
        if (cardGoods.getUpriceX() > 0) {
            // The mark-up entry is added only when getUpriceX() is positive. With introduce text X
            // it reads "<percent>(元/X)"; with none it ends in "(元/)".
            details.add(String.format(Locale.CHINA, "%s(元/%s)", NumberFormatUtils.formatPercent(cardGoods.getUpriceX()), sIntroduce));
        }

        // With a note present the line reads "agent/unit/note".
        tvDetails.setText(TextUtils.join("/", details));

        // The tag is reset on each bind, so recycled rows click through to their current item.
        root.setTag(item);
        root.setOnClickListener(clickListener);
    }
}
