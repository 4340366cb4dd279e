/*
 * Binds one pre-purchase amount row: goods name, base and sort quantities with red numbers, and an
 * in-stock amount line built from item.getNetDiff() and the item's unit name. The amount's
 * highlight colour depends on its sign. The image is always hidden, and a root click passes the
 * item through the tag.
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

public class StorePrePurchaseAmountAdapter<T extends StorePrePurchaseItem> extends BaseItemDelegate<T> {

    private static String TAG = StorePrePurchaseAmountAdapter.class.getSimpleName();

    /**
     * Shared by every row. The handler gets the item from the root's tag.
     */
    private View.OnClickListener clickListener;

    public StorePrePurchaseAmountAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_store_pre_purchase_amount_item;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull final T item
    ) {
        final View root = findView(holder, R.id.root);
        final Context context = root.getContext();
        final ImageView imgView = findView(holder, R.id.image_view);
        final TextView tvName = findView(holder, R.id.text_name);
        final TextView tvBaseQuantity = findView(holder, R.id.text_base_quantity);
        final TextView tvSortQuantity = findView(holder, R.id.text_sort_quantity);
        final TextView tvAmount = findView(holder, R.id.text_instock_amount);

        // 这个图片一直不用
        imgView.setVisibility(View.GONE);
        tvName.setText(item.getGoodsName());
        // 毛重 数量或笼数
        String sBaseQuantity = context.getString(R.string.stock_net_diff, item.formatBaseQuantity());
        // Only unsigned numbers are coloured here.
        OrderDisplayHelper.setHighlightedText(tvBaseQuantity, sBaseQuantity, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        // 分拣
        String sSortQuantity = context.getString(R.string.sort_quantity_short, item.formatSortQuantity());
        OrderDisplayHelper.setHighlightedText(tvSortQuantity, sSortQuantity, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        // 转款
        int nNetDiff = item.getNetDiff();
        String sUnit = item.getUnitName();
        String regAmount = OrderDisplayHelper.formatGoodsNumber(sUnit, nNetDiff) + sUnit;
        String sAmount = context.getString(R.string.in_stock_amount, regAmount);
        // 负数标为黑色, 正数标为红色
        int nColorId = nNetDiff < 0 ? R.color.t_black : R.color.tr_red;
        // The character class includes "-" and ",", so a value such as "-1,200" is coloured as one
        // run in the colour chosen above.
        OrderDisplayHelper.setHighlightedText(tvAmount, sAmount, "[-\\d,]+(?:\\.\\d+)?", true, nColorId);

        // Tag and listener are set on each bind, so recycled rows click through to their current
        // item.
        root.setTag(item);
        root.setOnClickListener(clickListener);
    }
}
