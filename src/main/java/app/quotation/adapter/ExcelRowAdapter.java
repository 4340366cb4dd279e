/*
 * Draws one spreadsheet-like row whose cells are built at bind time from the item's cell list.
 * Editable cells become EditTexts with an input type and filter chosen by the cell's data type;
 * the others become plain TextViews. Each cell is sized by weight and given a border chosen by
 * whether the row is a title and whether the cell is first. Edits are parsed back into the cell's
 * item value and reported, with the whole row, through the change callback. Title rows hide the
 * edit and delete buttons; other rows route both buttons, like the swipe close event, to listeners
 * that setters can replace.
 */
package app.quotation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.PmExcel;

import app.common.DecimalInputFilter;
import app.util.ParseUtil;
import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import com.lorvinix.library.widget.RangeInputFilter;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ExcelRowAdapter<T extends PmExcel.ExcelCellBar> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener swipeListener;
    /**
     * Receives the whole row after any cell edit, not just the edited cell.
     */
    private ValueCallback<T> rowChangeListener;
    public ExcelRowAdapter(View.OnClickListener onClickListener, ValueCallback<T> onChangeListener) {
        this.clickListener = onClickListener;
        this.rowChangeListener = onChangeListener;
    }

    public void setChangeListener(ValueCallback<T> onChangeListener) {
        this.rowChangeListener = onChangeListener;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setSwipeListener(SwipeItemLayout.OnCloseListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_excel_row;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T item) {
        SwipeItemLayout swipe = findView(vh, R.id.swipe);
        ViewGroup rowGroup = findView(vh, R.id.layout_cell_group);

        Button editBtn = findView(vh, R.id.btn_edit);
        Button deleteBtn = findView(vh, R.id.img_delete);
        Context context = rowGroup.getContext();

        // Cells are inflated anew on every bind, so the old ones must be removed first. Otherwise
        // a recycled row would show the previous row's cells followed by the new ones.
        rowGroup.removeAllViews();
        boolean isTitle = item.isTitle();
        for (int i = 0; i < item.getList().size(); i++) {
            boolean firstInList = (i == 0);
            PmExcel.ExcelCellItem cell = item.getList().get(i);
            if (cell.isEditable()) {
                EditText editCell = (EditText) LayoutInflater.from(context)
                        .inflate(R.layout.cell_excel_editable_text, rowGroup, false);
                if (cell.isBold()) {
                    editCell.setTypeface(editCell.getTypeface(), Typeface.BOLD);
                }
                editCell.setTextColor(cell.getTextColor());
                bindCell(editCell, cell, item);

                // Integer cells use a RangeInputFilter from 0.0 to integerMax. Double2 and Double3
                // share the decimal input type and pass doubleMax to DecimalInputFilter, differing
                // only in its last argument (2 or 3). Every other type is free text capped at
                // stringMax characters by a LengthFilter.
                if (cell.getDataType() == PmExcel.DataType.Integer) {
                    editCell.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editCell.setFilters(new InputFilter[]{new RangeInputFilter(0.0, cell.integerMax)});
                } else if (cell.getDataType() == PmExcel.DataType.Double2) {
                    editCell.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editCell.setFilters(new InputFilter[]{new DecimalInputFilter(cell.doubleMax, true, 2)});
                } else if (cell.getDataType() == PmExcel.DataType.Double3) {
                    editCell.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editCell.setFilters(new InputFilter[]{new DecimalInputFilter(cell.doubleMax, true, 3)});
                } else {
                    editCell.setInputType(InputType.TYPE_CLASS_TEXT);
                    editCell.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cell.stringMax)});
                }

                // Inflating with the row as the parent gives the view the row's LayoutParams type,
                // which is what makes this cast hold. Width 0 plus a weight lets LinearLayout
                // split the row by ratio: cells with ratios 1 and 2 take one third and two thirds
                // of the width.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)editCell.getLayoutParams();
                params.width = 0;
                params.weight = cell.ratio;

                Drawable bk = pickBackground(context, isTitle, firstInList);
                editCell.setBackground(bk);
                editCell.setId(cell.id);
                rowGroup.addView(editCell);
            } else {
                TextView txt = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.cell_excel_text, rowGroup, false);
                if (cell.isBold()) {
                    txt.setTypeface(txt.getTypeface(), Typeface.BOLD);
                }
                txt.setTextColor(cell.getTextColor());
                txt.setText(cell.getItemText());

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)txt.getLayoutParams();
                params.width = 0;
                params.weight = cell.ratio;

                Drawable bk = pickBackground(context, isTitle, firstInList);
                txt.setBackground(bk);
                txt.setId(cell.id);
                rowGroup.addView(txt);
            }
        }

        // Title rows only hide the buttons. Non-title rows show them and, when a listener is set,
        // put the row item in both tags so one listener serves edit and delete.
        if (item.isTitle()) {
            deleteBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.VISIBLE);
            if (this.clickListener != null) {
                deleteBtn.setTag(item);
                deleteBtn.setOnClickListener(this.clickListener);
                editBtn.setTag(item);
                editBtn.setOnClickListener(this.clickListener);
            }
        }

        if (this.swipeListener != null) {
            swipe.setOnCloseListener(this.swipeListener);
        }
    }

    /**
     * Four drawables cover title versus data row crossed with first versus later cell. A title
     * row's first cell gets excel_border_title_corner; a data row's third cell gets
     * excel_border_edit.
     */
    private Drawable pickBackground(Context context, boolean isTitle, boolean firstInList) {
        if (isTitle && firstInList) {
            return ContextCompat.getDrawable(context, R.drawable.excel_border_title_corner);
        }

        else if (isTitle) {
            return ContextCompat.getDrawable(context, R.drawable.excel_border_title);
        }

        else if (firstInList) {
            return ContextCompat.getDrawable(context, R.drawable.excel_border_edit_corner);
        }

        else {
            return ContextCompat.getDrawable(context, R.drawable.excel_border_edit);
        }
    }

    private void bindCell(EditText editCell, PmExcel.ExcelCellItem cell, T row) {
        // The watcher is attached only after setText, so filling in the stored value does not
        // report a change to rowChangeListener.
        ViewUtils.detachTextWatcher(editCell);
        editCell.setText(cell.getItemText());
        watchCell(editCell, cell, row);
    }

    private void watchCell(EditText editCell, PmExcel.ExcelCellItem cell, T row) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // The cell's item takes a type that follows its DataType: Integer for Integer
                // cells, Double for both Double2 and Double3, and the raw string for everything
                // else. The decimal-place limit is enforced only by the input filter, not here.
                if (cell.getDataType() == PmExcel.DataType.Integer) {
                    Integer val = ParseUtil.parseIntOrNull(text);
                    cell.item = val;
                }

                else if (cell.getDataType() == PmExcel.DataType.Double2) {
                    Double val = ParseUtil.parseDoubleOrNull(text);
                    cell.item = val;
                }
                else if (cell.getDataType() == PmExcel.DataType.Double3) {
                    Double val = ParseUtil.parseDoubleOrNull(text);
                    cell.item = val;
                }
                else {
                    cell.item = text;
                }
                // The callback fires on every text change and receives the row rather than the
                // cell.
                if (rowChangeListener != null) {
                    rowChangeListener.accept(row);
                }
            }
        };
        editCell.addTextChangedListener(watcher);
        editCell.setTag(watcher);
    }
}
