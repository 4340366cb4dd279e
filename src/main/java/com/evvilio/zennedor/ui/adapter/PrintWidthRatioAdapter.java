/*
 * Lists print width ratios, one row per PrintModule.WidthRatio, showing its getTag() text and
 * ratio beside a delete button. The button carries the WidthRatio as its tag and uses the
 * constructor's click listener, so removing the entry is left to the caller.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrintModule;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PrintWidthRatioAdapter<T extends PrintModule.WidthRatio> extends BaseItemDelegate<T> {

    private static String tagPrefix = "me";
    private View.OnClickListener clickListener;

    public PrintWidthRatioAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T widthRatio) {
        TextView tagText = findView(viewHolder, R.id.txt_goods_name);
        TextView ratioText = findView(viewHolder, R.id.txt_ratio);
        View deleteButton = findView(viewHolder, R.id.btn_delete);

        tagText.setText(widthRatio.getTag());
        // The ratio is shown through String.valueOf, so the text is its default Java string form
        // with no extra formatting.
        ratioText.setText(String.valueOf(widthRatio.ratio));
        deleteButton.setTag(widthRatio);
        deleteButton.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_print_width_ratio;
    }
}
