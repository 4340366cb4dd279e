/*
 * Car number version of the add screen. It adds a mileage field, requires it to parse as an int
 * before save is enabled, and sends it in param.status. A mileage of zero or less is refused at
 * save time.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.param.AddProjectParam;

import app.util.ParseUtil;
import app.util.ToastUtils;

import java.util.List;

/**
 * 添加车号: a new car number (ItemInfo of type CarNumberManage) with name, count and mileage.
 */
public class AddCarNumberManageActivity extends AddAreaManageActivity {
    private EditText mileageEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mileage view comes from the layout that super.onCreate has already set, so it can be
        // found only after that call.
        mileageEdit = findViewById(R.id.mileage);
        // Mileage is limited to the range 0 to 9999.
        mileageEdit.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 9999.0)});
        // A separate watcher is needed because the one in the superclass watches only name and
        // count.
        mileageEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                saveButton.setEnabled(isInputValid());
            }
        });
    }

    public static void start(Context context, List<ItemInfo> dataList) {
        start(context, AddCarNumberManageActivity.class, dataList);
    }

    @Override
    protected ItemInfo.LabelType labelType() {
        return ItemInfo.LabelType.CarNumberManage;
    }

    @Override
    protected EventId addEventId() {
        // Reuses the route event id instead of having one of its own.
        return EventId.MSG_ID_ADD_ROUTE;
    }

    @Override
    protected boolean isInputValid() {
        // For example, "" or text that is not a number keeps save disabled, while "15" enables it.
        return super.isInputValid() && ParseUtil.parseIntOrNull(mileageEdit.getText().toString()) != null;
    }

    @Override
    protected boolean fillExtra(AddProjectParam param) {
        // A mileage of zero or less is refused.
        param.status = ParseUtil.parseIntOrZero(mileageEdit.getText().toString());
        if (param.status <= 0) {
            ToastUtils.show(getString(R.string.hint_input_format_error, getString(R.string.mileage)));
            return false;
        }
        return true;
    }
}
