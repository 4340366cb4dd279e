/*
 * Binds one row of outbound sales statistics. It uses the goods code as the title, shows a short
 * spec line, and shows the stock and sold quantities with their numbers highlighted. The whole row
 * is clickable, and the item is available from the clicked view's tag.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.store.ui.model.SaleOutStockStaItem;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 出库销售情况的适配器
 */
public class SaleOutStockStaAdapter<T extends SaleOutStockStaItem> extends BaseItemDelegate<T> {

    /**
     * One handler is shared by all rows. It identifies the row from the clicked view's tag, which
     * is set to the item.
     */
    private View.OnClickListener clickListener;

    public SaleOutStockStaAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_sale_out_stock_sta_item;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull final T item
    ) {
        final View root = findView(holder, R.id.root);
        final TextView tvName = findView(holder, R.id.text_name);
        final TextView tvStockQuantity = findView(holder, R.id.text_lot_quantity);
        final TextView tvTotalSale = findView(holder, R.id.text_total_sale);
        final TextView tvGoodsCode = findView(holder, R.id.text_goods_code);

        final Context context = tvName.getContext();

        // A null spec becomes an empty string, so the formatted resource does not show the text
        // "null".
        final String sSpec = item.getSpec() != null ? item.getSpec() : "";
        // 名字
        tvName.setText(item.getGoodsCode());
        // 规格
        tvGoodsCode.setText(context.getString(R.string.spec_short, sSpec));
        // 库存
        String sStockQuantity = context.getString(R.string.out_stock_item_stock, item.formatStockQuantity());
        // Unlike the other adapters, this pattern accepts a sign and comma grouping. For example,
        // "-1,250.5" is coloured as one run, including the minus sign.
        OrderDisplayHelper.setHighlightedText(tvStockQuantity, sStockQuantity, "[-+]?[\\d,]+(?:\\.\\d+)?", true, R.color.tr_red);
        // 销售
        String sTotalSale = context.getString(R.string.out_stock_item_total_sale, item.formatSaleQuantity());
        OrderDisplayHelper.setHighlightedText(tvTotalSale, sTotalSale, "[-+]?[\\d,]+(?:\\.\\d+)?", true, R.color.tr_red);

        // The tag is set before the listener, so a click always carries this row's current item.
        root.setTag(item);
        root.setOnClickListener(clickListener);
    }
}
