/*
 * RecyclerView view holder base that keeps the item view, its context and resources, and an
 * optional owning fragment. It caches child lookups by id in a SparseArray, so each found view is
 * searched for in the view tree only once per holder.
 */
package app.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context context;
    protected Resources resources;
    protected View itemView;
    protected SparseArray<View> views;
    protected Fragment fragment;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.resources = context.getResources();
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    public BaseViewHolder(Fragment fragment, View itemView) {
        // fragment.getContext() must be non-null because the delegated constructor calls
        // getResources on it, so the fragment has to be attached.
        this(fragment.getContext(), itemView);
        this.fragment = fragment;
    }

    /**
     * 根据viewId，获取对应的view，如果获取过，则从缓存中读取，效率得以提升。
     *
     * @param viewId viewId
     * @param <T> View
     * @return 返回该Id对应的view
     */
    protected <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A stored null reads the same as a missing entry, so an id with no matching view is
        // searched for again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; a view of a different type surfaces as a ClassCastException where
        // the caller assigns the result.
        return (T) view;
    }
}
