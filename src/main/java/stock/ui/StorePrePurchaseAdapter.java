/*
 * Binds one pre-purchase row. It shows the goods name and five figures produced by the item's
 * format methods (base quantity, purchase quantity, price, note quantity and sort quantity). Each
 * figure is inserted into a string resource and its unsigned numbers are coloured red. The image
 * is always hidden, and a click on the root passes the item through the root's tag.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class StorePrePurchaseAdapter<T extends StorePrePurchaseItem> extends BaseItemDelegate<T> {

    private static String TAG = StorePrePurchaseAdapter.class.getSimpleName();

    /**
     * Shared by every row. The handler reads the item from the root view's tag.
     */
    private View.OnClickListener clickListener;

    public StorePrePurchaseAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_store_pre_purchase_item;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull final T item
    ) {
        final View root = findView(holder, R.id.root);
        Context context = root.getContext();
        final ImageView imgView = findView(holder, R.id.image_view);
        final TextView tvName = findView(holder, R.id.text_name);
        // The view ids do not follow the variable names. tvNetDiff uses text_base_quantity,
        // tvPrice uses text_loose_quantity and tvTransDiff uses text_lot_quantity, so a layout
        // change must keep these ids.
        final TextView tvNetDiff = findView(holder, R.id.text_base_quantity);
        final TextView tvCostAmountDiff = findView(holder, R.id.text_cost_amount_diff);
        final TextView tvPrice = findView(holder, R.id.text_loose_quantity);
        final TextView tvTransDiff = findView(holder, R.id.text_lot_quantity);
        final TextView tvSortQuantity = findView(holder, R.id.text_sort_quantity);

        // 这个图片一直不用
        imgView.setVisibility(View.GONE);
        tvName.setText(item.getGoodsName());
        // 毛重 数量或笼数
        String diffNet = context.getString(R.string.stock_net_diff, item.formatBaseQuantity());
        // The pattern has no sign, so in "-3.5" only "3.5" is coloured.
        OrderDisplayHelper.setHighlightedText(tvNetDiff, diffNet, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        // 成本价
        String sCostPrice = context.getString(R.string.stock_cost, item.formatPurchaseQuantity());
        OrderDisplayHelper.setHighlightedText(tvCostAmountDiff, sCostPrice, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        // 批发收款
        String sPrice = context.getString(R.string.out_stock_loose, item.formatPrice());
        // The price line uses the out_stock_loose resource, the same one ManualOutStockAdapter
        // uses for loose quantity.
        OrderDisplayHelper.setHighlightedText(tvPrice, sPrice, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        // 转款
        String sTransDiff = context.getString(R.string.stock_trans, item.formatNoteQuantity());
        OrderDisplayHelper.setHighlightedText(tvTransDiff, sTransDiff, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        // 分拣
        String sSortQuantity = context.getString(R.string.sort_quantity_short, item.formatSortQuantity());
        OrderDisplayHelper.setHighlightedText(tvSortQuantity, sSortQuantity, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);

        // The tag is refreshed on each bind, because recycled roots otherwise keep the item from
        // their previous position.
        root.setTag(item);
        root.setOnClickListener(clickListener);
    }
}
