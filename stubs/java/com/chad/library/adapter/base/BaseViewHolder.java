/*
 * Stand-in for com.github.CymChad:BaseRecyclerViewAdapterHelper 2.x (BaseViewHolder), which no
 * registry serves: the row holder of BaseQuickAdapter.
 */
package com.chad.library.adapter.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View view) {
        super(view);
    }
}
