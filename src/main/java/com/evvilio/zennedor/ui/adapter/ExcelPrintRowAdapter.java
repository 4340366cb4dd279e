/*
 * Renders one table row per map in the list, building a fresh TextView for every cell on each
 * bind. Each map is keyed by column index, and its cells are either ExcelPrintItem or ReportCell,
 * each carrying its own size, font size, padding and alignment. Row 0 and column 0 get separate
 * border backgrounds, so the first row and first column draw apart from the body cells.
 */
package com.evvilio.zennedor.ui.adapter;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ExcelPrintItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class ExcelPrintRowAdapter extends BaseQuickAdapter<Map<Integer, Object>, BaseViewHolder> {

    public ExcelPrintRowAdapter(@Nullable List<Map<Integer, Object>> data) {
        super(R.layout.excel_print_row_adapter_0398, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Map<Integer, Object> item) {
        helper.getLayoutPosition();
        LinearLayout llColumn = (LinearLayout) helper.itemView;
        // A recycled row still holds the previous row's cells; clearing them first stops cells
        // from piling up.
        llColumn.removeAllViews();
        boolean isFirstRow = helper.getLayoutPosition() == 0;
        // Columns are looked up by Integer key from 0 to size-1, so keys must be contiguous from
        // zero. For a map with keys {0, 2}, size is 2, key 1 returns null and key 2 is never read.
        for (int i = 0; i < item.size(); i++) {
            Object cell = item.get(i);

            // Any value that is neither cell type, including null, adds no view, so that column is
            // simply absent from the row.
            if (cell instanceof ExcelPrintItem) {
                ExcelPrintItem printItem = (ExcelPrintItem) item.get(i);
                boolean isFirstColumn = i == 0;
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(printItem.itemWidth, printItem.itemHeight);
                TextView textView = new TextView(mContext);
                // setTextSize with one argument takes scaled-pixel units.
                textView.setTextSize(printItem.fontSize);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_and_color_id_004c));
                textView.setText(printItem.text);
                if(printItem.bold){
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                textView.setLayoutParams(layoutParams);
                // The cell's horizontal gravity is kept and vertical centering is added, so text
                // sits in the middle of the fixed cell height.
                textView.setGravity(printItem.gravity| Gravity.CENTER_VERTICAL);
                textView.setPadding(printItem.paddingLeft, printItem.paddingTop,
                        printItem.paddingRight, printItem.paddingBottom);
                // Four backgrounds cover the combinations: the top-left corner, the rest of the
                // top row, the rest of the left column, and body cells.
                if (isFirstRow && isFirstColumn) {
                    textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.set_background_0261));
                } else if (isFirstRow) {
                    textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.set_background_0269));
                } else if (isFirstColumn) {
                    textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.set_background_025e));
                } else {
                    textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.set_background_0264));
                }
                llColumn.addView(textView);
            } else if (cell instanceof app.export.report.ReportCell) {

                app.export.report.ReportCell reportCell = (app.export.report.ReportCell) item.get(i);
                boolean isFirstColumn = i == 0;

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(reportCell.width, reportCell.height);

                TextView textView = new TextView(mContext);
                textView.setTextSize(reportCell.fontSize);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_and_color_id_004c));
                // The displayed text is the cell's toString result.
                textView.setText(reportCell.toString());

                // For ReportCell, bold is driven by the visible flag.
                if (reportCell.visible) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                textView.setLayoutParams(layoutParams);
                // The colSpan value supplies the gravity bits that are combined with vertical
                // centering.
                textView.setGravity(reportCell.colSpan | Gravity.CENTER_VERTICAL);

                textView.setPadding(reportCell.leftPadding, reportCell.topPadding,
                        reportCell.rightPadding, reportCell.bottomPadding);

                if (isFirstRow && isFirstColumn) {
                    textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.set_background_0261));
                } else if (isFirstRow) {
                    textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.set_background_0269));
                } else if (isFirstColumn) {
                    textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.set_background_025e));
                } else {
                    textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.set_background_0264));
                }

                llColumn.addView(textView);
            }

        }
    }
}
