/*
 * Binds a SpannableText4 into four text views. When a listener exists, the row layout is tagged
 * with the item and given that listener, so the listener can read the item from the clicked view.
 */
package app.ui.stockquery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.model.SpannableText4;
import com.evvilio.store.R;

import app.util.DensityUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class SpannableTextDelegate<T extends SpannableText4> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;

    public SpannableTextDelegate(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_text_quadruple;
    }

    @Override
    public void bindItem(@NonNull final ItemViewHolder holder, @NonNull T item) {
        LinearLayout dataLayout = findView(holder, R.id.data_layout);
        TextView text1View = findView(holder, R.id.text1);
        TextView text2View = findView(holder, R.id.text2);
        TextView text3View = findView(holder, R.id.text3);
        TextView text4View = findView(holder, R.id.text4);

        Context context = text1View.getContext();

        text1View.setText(item.text1);
        text2View.setText(item.text2);
        text3View.setText(item.text3);
        text4View.setText(item.text4);


        if (clickListener != null) {
            dataLayout.setTag(item);
            dataLayout.setOnClickListener(clickListener);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dataLayout.getLayoutParams();
        // The margin is assigned on every bind, 5dp when topMargin is set and 0 otherwise, so a
        // recycled row drops a margin left by an earlier item.
        layoutParams.topMargin = item.topMargin ? DensityUtils.dp2px(context, 5.0F) : 0;

        dataLayout.setLayoutParams(layoutParams);
    }
}
