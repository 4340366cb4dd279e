/*
 * Binds a parsed client order row: the client name, a count of goods kinds and pieces, and a
 * nested list of error labels. The labels use grey text with no background. Each bind gives the
 * nested list a new layout manager and a new adapter that holds only the current row's messages.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA;

import app.util.DensityUtils;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParsedOrderRowAdapter<T extends ParsedGClientOrderTableA.RowOrder> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_parsed_order_row;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView txtName = findView(holder, R.id.adapter_tvName);
        TextView txtNumber = findView(holder, R.id.adapter_tvGoodsCount);

        Context context = txtName.getContext();

        txtName.setText(item.clientName);

        // Locale.CHINA fixes how the two counts are formatted; a row with 3 kinds and 12 pieces
        // reads "商品 3种/12件".
        txtNumber.setText(String.format(Locale.CHINA,"商品 %d种/%d件", item.getGidKindNumber(), item.getPieceNumber()));

        bindErrorLabels(holder, context, item);
    }

    // Shows the row's non-empty parse errors as a vertical list of labels
    private void bindErrorLabels(ItemViewHolder holder, Context context, @NonNull T item) {
        RecyclerView errorList = findView(holder, R.id.adapter_labelList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(errorList.getContext(), RecyclerView.VERTICAL, false);
        errorList.setLayoutManager(layoutManager);

        // The RecyclerView is recycled with the row, so the spacing decoration is added only when
        // none is present; adding it on every bind would stack the spacing.
        if (errorList.getItemDecorationCount() == 0) {
            int width = 0;
            int height = 0;
            int dp5 = DensityUtils.dpToPx(context, 5.0F);
            // The spacing value is 5 dp converted to pixels for this context.
            errorList.addItemDecoration(new SpaceItemDecoration(width, height, dp5, 0));
        }

        MultiTypeAdapter labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter());
        errorList.setAdapter(labelAdapter);

        // A null list gives no labels and null or empty messages are skipped, so the new adapter
        // replaces any labels left from the row this view showed before.
        List<Object> labels = new ArrayList<>();

        List<String> errorMsg = item.errorList;
        if (errorMsg != null) {
            for (String msg : errorMsg) {
                if (!TextUtils.isEmpty(msg)) {
                    ColorLabel colorLabel = new ColorLabel(msg);
                    colorLabel.textColorResId = R.color.text_grey_light_grey;
                    colorLabel.hasBackGround = false;
                    labels.add(colorLabel);
                }
            }
        }

        labelAdapter.setItems(labels);
    }
}
