/*
 * Shows a list of AppBean entries in a BaseAdapter, one cell per entry with its icon drawable and
 * function name. getView inflates item_grid_app only when no recycled view is passed in. It keeps
 * the cell's two child views in an AppViewHolder stored as the view's tag, so recycled cells skip
 * the findViewById lookups. Item ids are simply the positions.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.AppBean;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so that getCount returns 0 when the constructor is given null. A non-null list
     * is kept by reference, so later changes to it show up once the adapter is told to refresh.
     */
    private ArrayList<AppBean> items = new ArrayList<>();

    public AppGridAdapter(Context context, ArrayList<AppBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final AppViewHolder holder;
        // A null convertView means no cell can be reused, so one is built and its views are cached
        // in the tag. Otherwise the cached holder is read back from the tag.
        if (null == convertView) {
            holder = new AppViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_app, null);
            holder.icon = convertView.findViewById(R.id.appIcon);
            holder.name = convertView.findViewById(R.id.appName);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        final AppBean bean = items.get(position);
        // A null entry is not bound at all, so a recycled cell keeps the icon and name it last
        // showed.
        if (bean != null) {
            holder.icon.setBackgroundResource(bean.getIcon());
            holder.name.setText(bean.getFuncName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }

    class AppViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
