/*
 * Binds a CenterTitle item into a title row: it shows the item's name and shows or hides a search
 * icon and a sort icon according to the item's flags. The one click listener given at construction
 * is attached to whichever icons are shown, and the view it receives is the icon that was tapped.
 */
package com.evvilio.zennedor.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CenterTitle;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CenterTitleAdapter<T extends CenterTitle> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;

    public CenterTitleAdapter(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_center_title_layout;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView nameView = findView(holder, R.id.tv_name);
        ImageView searchView = findView(holder, R.id.search);
        ImageView sortView = findView(holder, R.id.sort);

        nameView.setText(item.getName());

        // INVISIBLE rather than GONE keeps the icon's space, so the name and the other icon do not
        // shift when a flag is off.
        if(item.isSearchVisible()) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnClickListener(clickListener);
        } else {
            searchView.setVisibility(View.INVISIBLE);
        }

        if(item.isSortVisible()) {
            sortView.setVisibility(View.VISIBLE);
            sortView.setOnClickListener(clickListener);
        } else {
            sortView.setVisibility(View.INVISIBLE);
        }
    }


}
