/*
 * Binds a label with optional title and subtitle lines from a KindEntry. A null title or subtitle
 * hides its line with GONE.
 */
package app.common.listener;

import android.view.View;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.poultry.model.GoodsSection.KindEntry;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TitleSubtitleItem<T extends KindEntry> extends BaseItemDelegate<T> {

    private static String TAG = "h0";

    @Override
    protected int getLayoutId() {
        return R.layout.item_title_subtitle;
    }

    @Override
    public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T dataItem) {
        TextView labelView = findView(holder, R.id.text_name);
        TextView titleView = findView(holder, R.id.text_line1);
        TextView subtitleView = findView(holder, R.id.text_line2);

        labelView.setText(dataItem.label);
        titleView.setText(dataItem.titleText);
        subtitleView.setText(dataItem.subtitleText);
        // Visibility is reset on every bind, so a recycled row shows a hidden line again when the
        // new entry has text; only null hides a line, while an empty string keeps it visible.
        titleView.setVisibility(dataItem.titleText != null ? View.VISIBLE : View.GONE);
        subtitleView.setVisibility(dataItem.subtitleText != null ? View.VISIBLE : View.GONE);
    }
}
