/*
 * Feeds a spreadsheet-style panel through BaseExcelPanelAdapter: a top row of titles, a left
 * column of titles, a top-left corner view and a grid of numeric cells. Editable cells are
 * EditTexts whose watcher parses the typed text into the cell's value and hands the cell to the
 * callback given at construction. Focus and touch listeners must be set through their setters
 * before cells are bound, because binding only copies the current fields onto each input. Cell
 * values are shown floored to three decimals.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.CellAndSortItem;
import com.evvilio.zennedor.model.ColTitle;
import com.evvilio.zennedor.model.RowAndOrderRecordTitle;

import app.common.DecimalInputFilter;
import app.util.callback.ValueCallback;
import app.util.ViewUtils;

import app.log.Logger;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ExcelCellAdapter extends BaseExcelPanelAdapter<RowAndOrderRecordTitle, ColTitle, CellAndSortItem> {

    private static final String TAG = "u7";
    private DecimalFormat formatter;
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnTouchListener touchListener;
    private Context context;
    private ValueCallback<CellAndSortItem> callback;
    private InputFilter[] filters;

    public ExcelCellAdapter(Context context, ValueCallback<CellAndSortItem> callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        // Flooring drops digits past the third decimal instead of rounding, e.g. 2.3456 shows as
        // "2.345" and 5.0 as "5".
        formatter = new DecimalFormat("####.###");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        // Built once and shared by every cell input, so all cells accept the same numeric form.
        filters = new InputFilter[] { new DecimalInputFilter(99999.999, true, 3) };
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_title_holder, parent, false);
        return new RowTitleViewHolder(view);
    }

    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int row) {
        RowAndOrderRecordTitle rowTitle = getTopItem(row);
        // A null holder, a holder of another type or a missing title leaves the view as it was.
        if (holder != null && holder instanceof RowTitleViewHolder && rowTitle != null) {
            ((RowTitleViewHolder) holder).titleText.setText(rowTitle.getName());
            ((RowTitleViewHolder) holder).titleText.setEnabled(rowTitle.isEnabled());
            ((RowTitleViewHolder) holder).titleText.setSelected(rowTitle.isSelected());
        }
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_holder, parent, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int state, int row) {
        CellAndSortItem cell = getMajorItem(state, row);
        if (holder != null && holder instanceof CellViewHolder && cell != null) {
            final CellViewHolder cellHolder = (CellViewHolder) holder;

            cellHolder.valueInput.setFilters(filters);

            // The previous watcher is removed before anything else changes the text, so filling a
            // recycled input with this cell's value is not reported as an edit of the cell it
            // showed before.
            ViewUtils.detachTextWatcher(cellHolder.valueInput);

            cellHolder.valueInput.setEnabled(cell.editable);
            // The touch listener goes on read-only cells too, unlike the focus listener.
            cellHolder.valueInput.setOnTouchListener(touchListener);

            SimpleTextWatcher textWatcher = null;
            if (cell.editable) {
                textWatcher = new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reads the cell from the data_holder tag instead of the captured one, so
                        // the watcher always writes to the cell the input currently shows.
                        CellAndSortItem data = (CellAndSortItem) cellHolder.valueInput.getTag(R.id.data_holder);

                        // Empty or unparsable text such as "-" or "." stores null rather than
                        // keeping the old value, while "12." parses as 12.0.
                        Double value = null;
                        if (!TextUtils.isEmpty(s.toString())) {
                            try {
                                value = Double.parseDouble(s.toString());
                            } catch (NumberFormatException nfe) {
                            }
                        }

                        data.value = value;

                        Logger.log(TAG,
                                "onBindCellViewHolder afterTextChanged data = " + data.toString());
                        if (callback != null) {
                            callback.accept(data);
                        }
                    }
                };

                // The watcher goes in the view's plain tag and the cell under data_holder; both
                // are set before setText below.
                cellHolder.valueInput.setTag(textWatcher);
            }
            cellHolder.valueInput.setTag(R.id.data_holder, cell);

            if (cell.value == null) {
                cellHolder.valueInput.setText(null);
            }
            else {
                String formattedValue = formatter.format(cell.value);
                cellHolder.valueInput.setText(formattedValue);
            }

            // The watcher is attached only after setText, so showing the model's value does not
            // call the callback. Read-only cells get no watcher and lose any focus listener left
            // from an earlier bind.
            if (cell.editable) {
                cellHolder.valueInput.setOnFocusChangeListener(focusChangeListener);
                cellHolder.valueInput.addTextChangedListener(textWatcher);
            }
            else {
                cellHolder.valueInput.setOnFocusChangeListener(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_title_column_holder, parent, false);
        return new ColTitleViewHolder(view);
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int column) {
        ColTitle item = getLeftItem(column);
        if (holder != null && holder instanceof ColTitleViewHolder && item != null) {
            ((ColTitleViewHolder) holder).titleText.setText(item.getName());
            ((ColTitleViewHolder) holder).titleText.setSelected(item.isSelected());

            // Takes the divider's current layout params and sets them back unchanged, which
            // requests a new layout of the divider.
            ViewGroup.LayoutParams params = ((ColTitleViewHolder) holder).divider.getLayoutParams();
            ((ColTitleViewHolder) holder).divider.setLayoutParams(params);
        }
    }

    @Override
    public View onCreateTopLeftView() {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied.
        return LayoutInflater.from(context).inflate(R.layout.list_title_holder, null);
    }

    /**
     * Holder for a top-row title; its text view carries the name and the enabled and selected
     * states.
     */
    static class RowTitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public RowTitleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text);
        }
    }

    /**
     * Holder for a left-column title that also keeps the divider view for onBindLeftViewHolder.
     */
    static class ColTitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final View divider;

        public ColTitleViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            titleText = view.findViewById(R.id.text);
        }
    }

    /**
     * Holder for one grid cell, whose only view is the numeric input.
     */
    static class CellViewHolder extends RecyclerView.ViewHolder {

        public final EditText valueInput;

        public CellViewHolder(View view) {
            super(view);
            valueInput = view.findViewById(R.id.value_input);
        }
    }
}
