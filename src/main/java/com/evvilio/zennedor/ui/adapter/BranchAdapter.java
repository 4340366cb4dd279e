/*
 * Binds branch entries into a header/footer list adapter. Each row is inflated from one child
 * layout and shows a name line plus an optional phone line. The row view keeps its bound item as
 * its tag. Click wiring is handed to the base adapter through initClickListener when each holder
 * is created.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.BranchItem;

import java.util.ArrayList;

public class BranchAdapter extends BaseHeaderFooterAdapter<BranchItem> {

    public static final String TAG = "c2";

    /**
     * The inherited item list is set to an empty ArrayList so that it is non-null from
     * construction, before any data is supplied.
     */
    public BranchAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BindingViewHolder mViewHolder = BindingViewHolder.createFromView(inflater,
                R.layout.view_list_branch_child, parent);
        initClickListener(mViewHolder);
        return mViewHolder;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int pos, BranchItem data) {
        Object exist = holder.itemView.getTag();
        if (exist != null) {
            exist.equals(data);
        }

        // The row tag is replaced with the current item on every bind, so a recycled row always
        // reports the item it now shows.
        holder.itemView.setTag(data);
        TextView name = holder.findView(R.id.text);
        TextView tel = holder.findView(R.id.tel);

        name.setText(data.name);

        // A null or empty phone hides the line. Otherwise VISIBLE is set explicitly, because a
        // recycled row may have been hidden by an earlier bind.
        if (TextUtils.isEmpty(data.tel)) {
            tel.setVisibility(View.GONE);
        } else {
            tel.setText(data.tel);
            tel.setVisibility(View.VISIBLE);
        }
    }

}
