/*
 * Supplies an Excel-style grid panel: a left column of ColTitle headers, a top row of RowTitle
 * headers, a fixed top-left corner view, and a grid of Cell values. Editable cells parse typed
 * text back into Cell.value and report each change through the ValueCallback. Cells whose source
 * is 1 are read-only and send clicks to the click listener instead. The focus, touch and click
 * setters must be called before cells are bound, because binding copies the current field values
 * onto the views. One shared DecimalFormat and one shared InputFilter array serve every cell.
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
import com.evvilio.zennedor.model.Cell;
import com.evvilio.zennedor.model.ColTitle;
import com.evvilio.zennedor.model.RowTitle;

import app.common.DecimalInputFilter;
import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import app.log.Logger;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ExcelPanelAdapter extends BaseExcelPanelAdapter<RowTitle, ColTitle, Cell> {

    private static final String TAG = "bd";


    private ValueCallback<Cell> cellListener;
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    /**
     * Kept for inflating the corner view, which is created without a parent and so has no parent
     * context to borrow.
     */
    private Context context;
    private DecimalFormat formatter;
    private InputFilter[] inputFilters;

    public ExcelPanelAdapter(Context context, ValueCallback<Cell> listener) {
        super(context);
        this.context = context;
        cellListener = listener;

        // The "####.###" pattern with FLOOR truncates instead of rounding and adds no grouping.
        // For example, 12.3459 displays as "12.345" and 3.0 displays as "3".
        formatter = new DecimalFormat("####.###");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        // The filter array is built once and set on every cell input at bind time, rather than
        // being allocated per cell.
        inputFilters= new InputFilter[]{new DecimalInputFilter(99999.999, true, 3)};
    }

    /**
     * Holder for the top-row headers, which are bound from RowTitle items.
     */
    static class RowHolder extends RecyclerView.ViewHolder {

        public final TextView title;

        public RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text);
        }
    }

    /**
     * Holder for the left-column headers, which are bound from ColTitle items. The container is
     * the title_layout wrapper around the text.
     */
    static class ColumnHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final View container;

        public ColumnHolder(View view) {
            super(view);
            container = view.findViewById(R.id.title_layout);
            title = view.findViewById(R.id.text);
        }
    }

    /**
     * Holder for each grid cell. The EditText takes input for editable cells, and the cell_layout
     * container receives clicks for read-only cells.
     */
    static class CellHolder extends RecyclerView.ViewHolder {

        public final EditText input;
        public final View container;

        public CellHolder(View view) {
            super(view);
            input = view.findViewById(R.id.input);
            container = view.findViewById(R.id.cell_layout);
        }
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ColTitle data = getLeftItem(pos);
        // For a holder of another type or a missing item, bind returns without touching the view,
        // which keeps whatever was bound before.
        if (holder == null || !(holder instanceof ColumnHolder)) {
            return;
        }
        if (data == null) {
            return;
        }
        ColumnHolder columnHolder = (ColumnHolder) holder;

        //设置数据
        columnHolder.title.setText(data.getName());

        //设置显示效果
        columnHolder.title.setSelected(data.isSelected());

        // Setting the same params back on the view makes it request a new layout pass.
        ViewGroup.LayoutParams params = columnHolder.container.getLayoutParams();
        columnHolder.container.setLayoutParams(params);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType) {
        return new ColumnHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_excel_col_title, parent, false));
    }

    @Override
    public View onCreateTopLeftView() {
        // Inflated with a null parent, so the XML root's layout params are not applied here, and
        // the panel sizes the view itself.
        return LayoutInflater.from(context).inflate(R.layout.view_list_excel_row_col_title, null);

    }

    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int pos) {
        RowTitle data = getTopItem(pos);
        if (holder == null || !(holder instanceof RowHolder)) {
            return;
        }
        if (data == null) {
            return;
        }

        RowHolder rowHolder = (RowHolder) holder;

        Context ctx = rowHolder.title.getContext();

        // 设置数据
        rowHolder.title.setText(data.getName());

        // 设置显示效果
        rowHolder.title.setSelected(data.isSelected());

        // The color checks run in a fixed order: disabled first, then selected, then checked, then
        // normal. For example, a row that is both selected and checked gets txt_black.
        if (!data.isEnabled()) {
            // 表示整行都不可用。
            rowHolder.title.setTextColor(ctx.getResources().getColor(R.color.blue));
        } else if (data.isSelected()) {
            // 整行被选中。
            rowHolder.title.setTextColor(ctx.getResources().getColor(R.color.txt_black));
        } else if (data.isChecked()) {
            rowHolder.title.setTextColor(ctx.getResources().getColor(R.color.color_blue));
        } else {
            // 表示这一行是普通状态。
            rowHolder.title.setTextColor(ctx.getResources().getColor(R.color.font_black));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_excel_row_title, parent, false));
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_excel_cell, parent, false));
    }


    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, final int row_position, final int col_position) {
        // The cell is looked up by row index first, then column index.
        final Cell data = getMajorItem(row_position, col_position);
        if (holder == null || !(holder instanceof CellHolder)) {
            return;
        }
        if (data == null) {
            return;
        }

        final CellHolder cellHolder = (CellHolder) holder;
        // The container carries the Cell, so the click listener used for read-only cells can find
        // which cell was tapped.
        cellHolder.container.setTag(data);

        SimpleTextWatcher textWatcher = null;//对cellInput添加TextWatcher，在afterTextChange方法中，每次处理一次cell对象
        cellHolder.input.setFilters(inputFilters);

        // Any previously attached watcher is detached before setText runs below. Otherwise loading
        // this cell's value would notify a watcher built for another cell.
        ViewUtils.detachTextWatcher(cellHolder.input);
        // 来源为 1 的单元格不可编辑，点击交给外部处理
        if (!(data.source.intValue() == 1)) {
            // Editable cells enable input and take the external touch listener. Their container
            // click is cleared, so only read-only cells route clicks outward.
            cellHolder.input.setEnabled(true);
            cellHolder.input.setOnTouchListener(touchListener);
            cellHolder.container.setOnClickListener(null);

            textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // The watcher reads the Cell from the cell_data keyed tag when the text
                    // changes, instead of a captured variable, so it always updates the Cell the
                    // view currently holds.
                    Cell cell = (Cell) cellHolder.input.getTag(R.id.cell_data);
                    Double value = null;
                    // Empty text, or text that fails to parse such as a lone ".", leaves value
                    // null. Clearing a cell therefore clears its value instead of setting it to 0.
                    if (!TextUtils.isEmpty(editable.toString())) {
                        try {
                            value = Double.parseDouble(editable.toString());
                        } catch (NumberFormatException ignore) {
                        }
                    }
                    cell.value = value;
                    Logger.log(TAG, "onBindCellViewHolder afterTextChanged data = " + cell.toString());
                    if (cellListener != null) {
                        cellListener.accept(cell);
                    }
                }
            };
            // The unkeyed tag holds the watcher, while the cell_data keyed tag holds the Cell, so
            // the two do not overwrite each other.
            cellHolder.input.setTag(textWatcher);
        } else {
            cellHolder.input.setEnabled(false);
            cellHolder.input.setOnTouchListener(null);
            cellHolder.container.setOnClickListener(clickListener);
        }

        // The Cell tag is refreshed on every bind, for both editable and read-only cells.
        cellHolder.input.setTag(R.id.cell_data, data);
        // A null value shows an empty field. Any other value goes through formatter, so for
        // example 7.25 shows as "7.25".
        if (data.value == null) {
            cellHolder.input.setText(null);
        } else {
            cellHolder.input.setText(formatter.format(data.value));
        }

        // The watcher is attached only after setText, so filling the field from data does not
        // trigger cellListener. Read-only cells get neither a watcher nor a focus listener.
        if (data.source.intValue() != 1) {
            cellHolder.input.setOnFocusChangeListener(focusChangeListener);
            cellHolder.input.addTextChangedListener(textWatcher);
        } else {
            cellHolder.input.setOnFocusChangeListener(null);
        }
    }
}
