/*
 * Binds a sort operation record to a row of five text fields: time, operation type description,
 * operator name, department and note.
 */
package com.evvilio.zennedor.ui.adapter;

import recycler.adapter.base.ItemViewHolder;
import recycler.adapter.delegate.BaseItemDelegate;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.network.model.enums.SortRecordType;
import com.evvilio.network.util.DateUtils;

public class SortRecordAdapter2<T extends SortRecordList> extends BaseItemDelegate<T> {

    @Override
    protected int getLayoutId() {
        return R.layout.sort_record_adapter2_052e;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder h, @NonNull T item) {
        TextView created_at = findView(h, R.id.created_at);
        TextView type = findView(h, R.id.type);
        TextView opName = findView(h, R.id.op_name);
        TextView department = findView(h, R.id.department);
        TextView desc = findView(h, R.id.desc);

        String strCreatedAt = "";
        // A time of 0 leaves the field empty instead of formatting the epoch start.
        if (item.getOpTimeX() != 0) {
            // Formats the millisecond timestamp with a pattern that keeps second precision.
            strCreatedAt = DateUtils.formatTimeInMillis("yyyy-MM-dd HH:mm:ss", item.getOpTimeX());
        }
        // SortRecordType turns the op model code into readable text.
        String strType = SortRecordType.getDescribe(item.opModel);
        String strOpName = item.opName;
        // The department column shows the department id itself.
        String strDepartment = item.departmentId;

        created_at.setText(strCreatedAt);
        type.setText(strType);
        opName.setText(strOpName);
        department.setText(strDepartment);
        desc.setText(item.opNote);
    }
}
