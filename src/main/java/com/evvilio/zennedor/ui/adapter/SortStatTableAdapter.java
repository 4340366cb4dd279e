/*
 * Feeds a spreadsheet-style panel. RowTitle headers run across the top, ColTitle labels run down
 * the left, SortStaCell values fill the body, and a fixed view sits in the corner. Each bind
 * method gets its model from the base adapter by position and returns early if the holder is the
 * wrong type or the model is null. Header colours depend on the header's state. Body cells show
 * their text and, when a time delta exists, an up or down arrow.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DecimalInputFilter;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColTitle;
import com.evvilio.zennedor.model.RowTitle;
import com.evvilio.zennedor.model.SortStaCell;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SortStatTableAdapter extends cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter<RowTitle, ColTitle, SortStaCell> {
    private static final String TAG = "id";
    private Context context;
    private InputFilter[] inputFilters;
    private DecimalFormat formatter;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    public SortStatTableAdapter(Context context) {
        super(context);
        this.context = context;
        // No grouping, up to three decimals, rounded with FLOOR, so 12.3459 gives "12.345".
        formatter = new DecimalFormat("####.###");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        // The decimal input filter is built once and kept in an array, ready to be set on editable
        // fields.
        inputFilters = new InputFilter[]{new DecimalInputFilter(99999.999, true, 3)};
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_table_sale_sort_rowtitle, viewGroup, false);

        return new RowTitleViewHolder(view);
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RowTitle rowTitle = getTopItem(position);
        // A wrong holder type or a missing header leaves the view as it is.
        if (viewHolder == null || !(viewHolder instanceof RowTitleViewHolder)
                || rowTitle == null) {
            return;
        }

        RowTitleViewHolder holder = (RowTitleViewHolder) viewHolder;
        final Context context = holder.label.getContext();
        holder.label.setText(rowTitle.getName());
        holder.label.setSelected(rowTitle.isSelected());

        // Order of precedence is disabled, then selected, then checked, then the default. A header
        // that is both disabled and selected gets the disabled colour but still has
        // setSelected(true).
        if (!rowTitle.isEnabled()) {
            holder.label.setTextColor(context.getResources().getColor(R.color.black_40));
        } else if (rowTitle.isSelected()) {
            holder.label.setTextColor(context.getResources().getColor(R.color.set_clickable_highlight_00ef));
        } else if (rowTitle.isChecked()) {
            holder.label.setTextColor(context.getResources().getColor(R.color.grey_8));
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.table_cell_text));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_table_sale_sort_value, viewGroup, false);

        return new SortCellViewHolder(view);
    }

    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder viewHolder, int row, final int col) {
        SortStaCell sortStaCell = getMajorItem(row, col);
        if (viewHolder == null || !(viewHolder instanceof SortCellViewHolder) || sortStaCell == null) {
            return;
        }

        SortCellViewHolder holder = (SortCellViewHolder) viewHolder;
        // The cell's model is stored on the view under the cell_data key, so handlers attached to
        // the view can get it back.
        holder.valueText.setTag(R.id.cell_data, sortStaCell);
        holder.valueText.setText(sortStaCell.text);
        final Context context = holder.valueText.getContext();


        // A delta of zero or more shows the up arrow and a negative one the down arrow. With a
        // null delta this method leaves the drawables alone.
        if (sortStaCell.deltaSortedTime != null) {
            Drawable indicator = sortStaCell.deltaSortedTime >= 0 ? ContextCompat.getDrawable(context, R.drawable.ic_up_24px) : ContextCompat.getDrawable(context, R.drawable.ic_down_24px);
            this.applyCompoundDrawable(holder.valueText, indicator);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_table_sort_coltitle, viewGroup, false);

        return new ColTitleViewHolder(view);
    }

    /**
     * A drawable goes at the left edge at its natural size; null clears all four compound
     * positions.
     */
    private void applyCompoundDrawable(TextView textView, Drawable drawable) {
        if (drawable != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder viewHolder, final int col) {
        ColTitle colTitle = getLeftItem(col);
        if (viewHolder == null || !(viewHolder instanceof ColTitleViewHolder) || colTitle == null) {
            return;
        }

        ColTitleViewHolder holder = (ColTitleViewHolder) viewHolder;
        holder.label.setText(colTitle.getName());
        holder.label.setSelected(colTitle.isSelected());

        // The container's current layout params are set on it again, which asks for a new layout
        // pass.
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();

        holder.container.setLayoutParams(params);

    }

    @Override
    public View onCreateTopLeftView() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated with no parent, so the corner layout's own root layout_* attributes are not
        // applied here.
        return inflater.inflate(R.layout.item_table_sort_corner_view, null);
    }

    /**
     * Top-header holder, caching the label looked up once when the holder is created.
     */
    static class RowTitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public RowTitleViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text1);
        }
    }

    /**
     * Left-label holder keeping both the label and its container, whose layout params are applied
     * again on bind.
     */
    static class ColTitleViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final TextView label;

        public ColTitleViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_0975);
            label = itemView.findViewById(R.id.text1);
        }
    }

    /**
     * Body-cell holder keeping the value text and the colour indicator view, looked up once per
     * holder.
     */
    static class SortCellViewHolder extends RecyclerView.ViewHolder {
        public final TextView valueText;
        public final View indicator;

        public SortCellViewHolder(View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.textViewValue);
            indicator = itemView.findViewById(R.id.color_indicator);
        }
    }

}
