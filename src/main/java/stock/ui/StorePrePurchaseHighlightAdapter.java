/*
 * Binds a selectable pre-purchase row. It shows a selected or unselected icon from item.selected,
 * the goods name, base and sort quantities with coloured numbers, an optional line listing the
 * item's in-stock tags, and the amount summary. The tags inside that line are coloured with
 * stock_store_color. When the item has no tags the line is hidden. A root click passes the item
 * through the tag.
 */
package stock.ui;

import android.text.TextUtils;
import com.evvilio.zennedor.R;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.List;

public class StorePrePurchaseHighlightAdapter<T extends StorePrePurchaseItem> extends BaseItemDelegate<T> {

    private static String TAG = StorePrePurchaseHighlightAdapter.class.getSimpleName();

    /**
     * Shared by every row. The handler reads the item from the root's tag.
     */
    private View.OnClickListener clickListener;

    public StorePrePurchaseHighlightAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_store_pre_purchase_highlight_item;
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
        final TextView tvSortQuantity = findView(holder, R.id.text_sort_num);
        final TextView tvInStockNotes = findView(holder, R.id.text_instock_notes);
        final TextView tvItemNotes = findView(holder, R.id.text_item_notes);

        // The icon is chosen on every bind, so a change to item.selected appears only after the
        // row is rebound.
        final int nResId = item.selected ? R.drawable.ic_selected : R.drawable.ic_unselect;
        imgView.setImageDrawable(ContextCompat.getDrawable(imgView.getContext(), nResId));

        tvName.setText(item.getGoodsName());
        // 数量或笼数
        String sBaseQuantity = context.getString(R.string.stock_net_diff, item.formatBaseQuantity());
        OrderDisplayHelper.setHighlightedText(tvBaseQuantity, sBaseQuantity, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        // 分拣
        String sSortQuantity = context.getString(R.string.sort_quantity_short, item.formatSortQuantity());
        // The sort quantity is coloured with stock_store_color instead of red.
        OrderDisplayHelper.setHighlightedText(tvSortQuantity, sSortQuantity, "\\d+(?:\\.\\d+)?", true, R.color.stock_store_color);

        // 入库标签
        List<String> tags = item.tags;
        // A null or empty tag list hides the line. The explicit GONE is needed because a recycled
        // row may still show an earlier item's tags.
        if (tags != null && tags.size() > 0)
        {
            // Tags are joined with spaces, e.g. ["A", "B"] becomes "A B".
            String sTags = TextUtils.join(" ", item.tags);
            String sInfo = context.getString(R.string.in_stock_log_instock, sTags);
            SpannableString ssTags = new SpannableString(sInfo);
            // 标签颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.stock_store_color));
            // The span's position is found by searching the formatted string, because the resource
            // decides where the placeholder lands. The first occurrence is used.
            int nStart = sInfo.indexOf(sTags);
            int nEnd = nStart + sTags.length();
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end would take the colour
            // but text inserted at its start would not.
            ssTags.setSpan(colorSpan, nStart, nEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            tvInStockNotes.setText(ssTags);
            tvInStockNotes.setVisibility(View.VISIBLE);
        } else {
            tvInStockNotes.setVisibility(View.GONE);
        }

        // The summary text is shown as given, with no highlighting.
        tvItemNotes.setText(item.formatAmountSummary());

        root.setTag(item);
        root.setOnClickListener(clickListener);
    }
}
