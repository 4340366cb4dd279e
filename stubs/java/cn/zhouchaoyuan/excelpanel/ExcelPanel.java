// Stand-in for cn.zhouchaoyuan:excelpanel (ExcelPanel), not served on Maven Central: a table with a
// corner view, a top header row, a left header column and the cells, scrollable both ways.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ExcelPanel extends FrameLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onLoadHistory();
    }

    private final LinearLayout table;
    private BaseExcelPanelAdapter<?, ?, ?> adapter;
    private OnLoadMoreListener onLoadMoreListener;

    public ExcelPanel(Context context) {
        this(context, null);
    }

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The headers share the cells' scroll views here, so they scroll away with the cells,
        // unlike the library's panel, which keeps both headers pinned.
        ScrollView vertical = new ScrollView(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        horizontal.addView(table);
        vertical.addView(horizontal);
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        rebuild();
    }

    /**
     * This stub never calls the listener, unlike the library, which calls it when the table is
     * scrolled to its ends.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Lays the whole table out again from the adapter's current data. */
    void rebuild() {
        table.removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout header = newRow();
        View corner = adapter.onCreateTopLeftView();
        if (corner != null) {
            header.addView(corner);
        }
        int columns = adapter.getTopCount();
        for (int c = 0; c < columns; c++) {
            RecyclerView.ViewHolder holder = adapter.onCreateTopViewHolder(header, 0);
            adapter.onBindTopViewHolder(holder, c);
            header.addView(holder.itemView);
        }
        table.addView(header);
        for (int r = 0; r < adapter.getLeftCount(); r++) {
            LinearLayout row = newRow();
            RecyclerView.ViewHolder left = adapter.onCreateLeftViewHolder(row, 0);
            adapter.onBindLeftViewHolder(left, r);
            row.addView(left.itemView);
            for (int c = 0; c < columns; c++) {
                RecyclerView.ViewHolder cell = adapter.onCreateCellViewHolder(row, 0);
                adapter.onBindCellViewHolder(cell, r, c);
                row.addView(cell.itemView);
            }
            table.addView(row);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }
}
