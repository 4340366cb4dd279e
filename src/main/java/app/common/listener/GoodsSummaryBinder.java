/*
 * Binds a catalog summary row: the catalog name, plus one detail line. That line holds the item
 * count in JIAN units, the total count in ZHI units and the level formatted with the public weight
 * unit. Taps are wired only when a listener was given.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.GoodsCatalog;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.OrderDisplayHelper;

/**
 * 摘要项区域
 */
public class GoodsSummaryBinder<T extends GoodsCatalog> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public GoodsSummaryBinder(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_summary_view;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        LinearLayout root = findView(holder, R.id.root);
        TextView catalogNameText = findView(holder, R.id.tv_goods_name);
        TextView catalogTotalText = findView(holder, R.id.tv_goods_detail);

        Context context = catalogNameText.getContext();
        catalogNameText.setText(data.getCatalogName());

        // priceUnit comes from the shared public weight unit, not from the catalog, so every
        // catalog row shows its level in the same unit.
        String totalText, priceText,
                priceUnit = GoodsItem.WeightUnit.getPublicWeightUnit();
        priceText = context.getString(R.string.supply_category_total,
                data.getItemCount() + GoodsItem.WeightUnit.JIAN.getValue(),
                data.getTotalCount() + GoodsItem.WeightUnit.ZHI.getValue(),
                OrderDisplayHelper.formatGoodsNumber(priceUnit, (long) data.getLevel()) + priceUnit);
        totalText = priceText;
        catalogTotalText.setText(totalText);

        // With a null listener, the row gets neither a tag nor a click handler.
        if (clickListener != null) {
            root.setTag(data);
            root.setOnClickListener(clickListener);
        }
    }
}
