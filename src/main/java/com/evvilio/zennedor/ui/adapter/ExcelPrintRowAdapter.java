package com.evvilio.zennedor.ui.adapter;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.model.ExcelPrintItem;

import g3.e.a.c.a.c;
import g3.e.a.c.a.e;

import java.util.List;
import java.util.Map;

/**
 * Each data entry is one table row, keyed by column index from 0. Every cell becomes a TextView
 * created during bind.
 */
public class ExcelPrintRowAdapter extends c<Map<Integer, Object>, e> {

    public ExcelPrintRowAdapter(@Nullable List<Map<Integer, Object>> data) {
        super(2131493784, data);
    }

    @Override
    protected void a(@NonNull e helper, Map<Integer, Object> item) {
        helper.f();
        LinearLayout llColumn = (LinearLayout) helper.itemView;
        // Cells are rebuilt on every bind. Clearing first stops a reused row from appending a
        // second set of columns.
        llColumn.removeAllViews();
        // isFirstRow and isFirstColumn together pick one of four backgrounds: the corner cell, the
        // rest of the first row, the rest of the first column, and body cells.
        boolean isFirstRow = helper.f() == 0;
        // Keys are read as 0 to size-1. With keys {0, 2}, size is 2, so key 1 gives null and is
        // skipped, and key 2 is never read.
        for (int i = 0; i < item.size(); i++) {
            Object cell = item.get(i);

            if (cell instanceof ExcelPrintItem) {
                ExcelPrintItem printItem = (ExcelPrintItem) item.get(i);
                boolean isFirstColumn = i == 0;
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(printItem.itemWidth, printItem.itemHeight);
                TextView textView = new TextView(K);
                textView.setTextSize(printItem.fontSize);
                textView.setTextColor(ContextCompat.getColor(K, 2131099724));
                textView.setText(printItem.text);
                if(printItem.bold){
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                textView.setLayoutParams(layoutParams);
                // CENTER_VERTICAL is OR-ed into the cell's own gravity, so every cell is
                // vertically centred whatever horizontal alignment it asks for.
                textView.setGravity(printItem.gravity| Gravity.CENTER_VERTICAL);
                textView.setPadding(printItem.paddingLeft, printItem.paddingTop,
                        printItem.paddingRight, printItem.paddingBottom);
                if (isFirstRow && isFirstColumn) {
                    textView.setBackground(ContextCompat.getDrawable(K, 2131231329));
                } else if (isFirstRow) {
                    textView.setBackground(ContextCompat.getDrawable(K, 2131231337));
                } else if (isFirstColumn) {
                    textView.setBackground(ContextCompat.getDrawable(K, 2131231326));
                } else {
                    textView.setBackground(ContextCompat.getDrawable(K, 2131231332));
                }
                llColumn.addView(textView);
            } else if (cell instanceof g3.w.a.g.f.h) {

                g3.w.a.g.f.h reportCell = (g3.w.a.g.f.h) item.get(i);
                boolean isFirstColumn = i == 0;

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(reportCell.a, reportCell.b);

                TextView textView = new TextView(K);
                textView.setTextSize(reportCell.c);
                textView.setTextColor(ContextCompat.getColor(K, 2131099724));
                textView.setText(reportCell.toString());

                if (reportCell.i) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                textView.setLayoutParams(layoutParams);
                textView.setGravity(reportCell.d | Gravity.CENTER_VERTICAL);

                textView.setPadding(reportCell.e, reportCell.f,
                        reportCell.g, reportCell.h);

                if (isFirstRow && isFirstColumn) {
                    textView.setBackground(ContextCompat.getDrawable(K, 2131231329));
                } else if (isFirstRow) {
                    textView.setBackground(ContextCompat.getDrawable(K, 2131231337));
                } else if (isFirstColumn) {
                    textView.setBackground(ContextCompat.getDrawable(K, 2131231326));
                } else {
                    textView.setBackground(ContextCompat.getDrawable(K, 2131231332));
                }

                llColumn.addView(textView);
            }

        }
    }
}
