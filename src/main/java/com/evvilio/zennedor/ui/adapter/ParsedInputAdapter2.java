/*
 * Binds lines of parsed input showing a serial number, the original text coloured by parsing
 * status, and a delete icon. Only rows in WARN status show the icon, which carries the item as tag
 * and calls the click listener from the constructor. Every other handled status hides the icon.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ParsedInputItem;
import com.evvilio.zennedor.model.ParsedSortedInputItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ParsedInputAdapter2<T extends ParsedSortedInputItem> extends BaseItemDelegate<T> {

    private DecimalFormat formatter;
    private View.OnClickListener clickListener;

    public ParsedInputAdapter2(View.OnClickListener clickListener) {
        formatter = new DecimalFormat("####.##");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView aliasText = findView(holder, R.id.id);
        TextView contentText = findView(holder, R.id.text);
        ImageView deleteIcon = findView(holder, R.id.editText);

        Context context = aliasText.getContext();
        // The serial number is turned into a string and placed in the no_and_text_label format.
        String aliasString = context.getString(R.string.no_and_text_label,
                String.valueOf(item.serialNumber));
        aliasText.setText(aliasString);

        contentText.setText(item.originalText);

        // Each branch sets both the background and the icon visibility, so a recycled row does not
        // keep the previous row's look.
        if (item.status == ParsedInputItem.ParsingStatus.NORMAL) {
            contentText.setBackgroundColor(ContextCompat.getColor(context, R.color.input_normal));
            deleteIcon.setVisibility(View.GONE);
        }
        else if (item.status == ParsedInputItem.ParsingStatus.SpecialTreatment) {
            contentText.setBackgroundColor(ContextCompat.getColor(context, R.color.input_waring));
            deleteIcon.setVisibility(View.GONE);
        }
        else if (item.status == ParsedInputItem.ParsingStatus.WARN) {
            contentText.setBackgroundColor(ContextCompat.getColor(context, R.color.input_special));
            // The tag lets the shared listener tell which item's icon was tapped.
            deleteIcon.setTag(item);
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(clickListener);
        }
        else if (item.status == ParsedInputItem.ParsingStatus.ERROR) {
            contentText.setBackgroundColor(ContextCompat.getColor(context, R.color.input_error));
            deleteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parsed_sorted_input_item;
    }
}
