/*
 * Binds a TextPair into a label view and a value view. The bold flag does not change the font; it
 * picks the label colour (colorPrimary or color_main) and a 5dp or zero top margin. When a
 * listener exists, the row layout is tagged with the item so clicks can reach it.
 */
package app.ui.stockquery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.TextPair;
import com.evvilio.store.R;

import app.util.DensityUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TextPairDelegate<T extends TextPair> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public TextPairDelegate(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_text_pair;
    }

    @Override
    public void bindItem(@NonNull final ItemViewHolder holder, @NonNull T item) {
        LinearLayout dataLayout = findView(holder, R.id.data_layout);
        TextView text1View = findView(holder, R.id.text1);
        TextView text2View = findView(holder, R.id.value_view);

        Context context = text1View.getContext();

        text1View.setText(item.text1);
        text2View.setText(item.text2);

        // Both branches set a colour, so a recycled row never keeps the previous item's colour.
        text1View.setTextColor(context.getResources().getColor(item.bold ? R.color.colorPrimary : R.color.color_main));

        if (clickListener != null) {
            dataLayout.setTag(item);
            dataLayout.setOnClickListener(clickListener);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dataLayout.getLayoutParams();
        // The same bold flag drives the margin, so a bold row also gets 5dp of space above it.
        layoutParams.topMargin = item.bold ? DensityUtils.dp2px(context, 5.0F) : 0;
        dataLayout.setLayoutParams(layoutParams);
    }
}
