/*
 * Binds a TextTreble into a row with three titles. The first title is coffee-coloured when the
 * item is bold and black otherwise, and bold rows get a 5dp top margin. When a listener is
 * supplied, the root view is tagged with the model and receives the shared listener, so one
 * handler can read the clicked item back from the tag.
 */
package app.ui.stockquery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.TextTreble;

import app.util.DensityUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class TrebleItemDelegate<T extends TextTreble> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public TrebleItemDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_header_detail_list;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T model) {
        LinearLayout content = findView(holder, R.id.root);
        TextView textTitle1 = findView(holder, R.id.text_title_1);
        TextView textTitle2 = findView(holder, R.id.text_title_2);
        TextView textTitle3 = findView(holder, R.id.text_title_3);
        Context context = textTitle1.getContext();

        textTitle1.setText(model.text1);
        textTitle2.setText(model.text2);
        textTitle3.setText(model.text3);
        textTitle1.setTextColor(context.getResources()
                .getColor(model.bold ? R.color.coffee : R.color.black));
        if (clickListener != null) {
            content.setTag(model);
            content.setOnClickListener(clickListener);
        }

        // Non-bold rows set the margin back to 0. A recycled row that was bound as bold would
        // otherwise keep its 5dp margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
        params.topMargin = model.bold ? DensityUtils.dip2px(context, 5) : 0;
        content.setLayoutParams(params);
    }
}
