// Stand-in for cn.zhouchaoyuan:excelpanel (BaseExcelPanelAdapter), not served on Maven Central:
// holds the top header, left header and cell data of an ExcelPanel and creates/binds their views.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * T: top header item, L: left header item, M: cell item; cells are indexed
 * majorData.get(leftIndex).get(topIndex).
 */
public abstract class BaseExcelPanelAdapter<T, L, M> {
    protected Context context;
    private List<T> topData;
    private List<L> leftData;
    private List<List<M>> majorData;
    private ExcelPanel panel;

    public BaseExcelPanelAdapter(Context context) {
        this.context = context;
    }

    void attach(ExcelPanel panel) {
        this.panel = panel;
    }

    public void setAllData(List<L> leftData, List<T> topData, List<List<M>> majorData) {
        this.leftData = leftData;
        this.topData = topData;
        this.majorData = majorData;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (panel != null) {
            panel.rebuild();
        }
    }

    public int getTopCount() {
        return topData == null ? 0 : topData.size();
    }

    public int getLeftCount() {
        return leftData == null ? 0 : leftData.size();
    }

    public T getTopItem(int position) {
        return topData != null && position >= 0 && position < topData.size() ? topData.get(position) : null;
    }

    public L getLeftItem(int position) {
        return leftData != null && position >= 0 && position < leftData.size() ? leftData.get(position) : null;
    }

    public M getMajorItem(int verticalPosition, int horizontalPosition) {
        if (majorData == null || verticalPosition < 0 || verticalPosition >= majorData.size()) {
            return null;
        }
        List<M> row = majorData.get(verticalPosition);
        return row != null && horizontalPosition >= 0 && horizontalPosition < row.size() ? row.get(horizontalPosition) : null;
    }

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition, int horizontalPosition);

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract View onCreateTopLeftView();
}
