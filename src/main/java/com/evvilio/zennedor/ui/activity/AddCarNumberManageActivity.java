package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.param.AddProjectParam;
import com.evvilio.network.param.DataAddProjectParam;

import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;
import android.text.InputFilter;
import app.util.ParseUtil;
import com.lorvinix.library.widget.RangeInputFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加车号: a new car number (ItemInfo of type CarNumberManage) with name, count and mileage.
 */
public class AddCarNumberManageActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_DATA_LIST = "key_data_list";

    private ActivityBrief memberCard;
    private List<ItemInfo> dataList;

    private TextView saveButton;
    private EditText nameEdit;
    private EditText countEdit;
    private EditText mileageEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        dataList = (List<ItemInfo>) localIntent.getLocal(KEY_DATA_LIST);
        setContentView(R.layout.activity_add_manage_item);

        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.text_add_label, ItemInfo.LabelType.CarNumberManage.getDescribe()));
        saveButton = findViewById(R.id.save);
        nameEdit = findViewById(R.id.item_name);
        countEdit = findViewById(R.id.item_count);
        mileageEdit = findViewById(R.id.mileage);
        // Mileage is limited to the range 0 to 9999.
        mileageEdit.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 9999.0)});

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                saveButton.setEnabled(isInputValid());
            }
        };
        nameEdit.addTextChangedListener(watcher);
        countEdit.addTextChangedListener(watcher);
        mileageEdit.addTextChangedListener(watcher);
        saveButton.setEnabled(false);
    }

    public static void start(Context context, List<ItemInfo> dataList) {
        LocalIntent localIntent = new LocalIntent(context, AddCarNumberManageActivity.class);
        localIntent.putLocal(KEY_DATA_LIST, dataList);
        context.startActivity(localIntent);
    }

    private boolean isInputValid() {
        return !TextUtils.isEmpty(nameEdit.getText()) && !TextUtils.isEmpty(countEdit.getText())
                && ParseUtil.parseIntOrNull(mileageEdit.getText().toString()) != null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                save(v);
                break;
        }
    }

    private void save(View view) {
        // A mileage of zero or less is refused.
        if (ParseUtil.parseIntOrZero(mileageEdit.getText().toString()) <= 0) {
            ToastUtils.show(getString(R.string.hint_input_format_error, getString(R.string.mileage)));
            return;
        }
        AddProjectParam param = new AddProjectParam();
        param.name = nameEdit.getText().toString();
        param.count = Long.parseLong(countEdit.getText().toString());
        param.type = ItemInfo.LabelType.CarNumberManage.getValue();
        param.status = ParseUtil.parseIntOrZero(mileageEdit.getText().toString());
        // An item of the same name and type already listed is refused.
        List<AddProjectParam.NameAndType> existing = new ArrayList<>();
        if (dataList != null) {
            for (ItemInfo info : dataList) {
                existing.add(new AddProjectParam.NameAndType(info.name, info.type));
            }
        }
        if (existing.contains(new AddProjectParam.NameAndType(param.name, param.type))) {
            ToastUtils.show(getString(R.string.error_already_exist, ItemInfo.LabelType.CarNumberManage.getDescribe()));
            return;
        }
        DataAddProjectParam dataAddProjectParam = new DataAddProjectParam();
        dataAddProjectParam.data = new ArrayList<>();
        dataAddProjectParam.data.add(param);

        view.setEnabled(false);
        showEmptyMessage(getString(R.string.hint_loading));
        addDisposable(IApi.getPlatformService()
                .addProject(IApi.getSharedToken(), memberCard.getAid(), dataAddProjectParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.success_save));
                    // The local consumption data of this aid is marked unsynced, and the list
                    // screen reloads on the event.
                    ConsumptionKeyBuilder.setSynced(memberCard.getAid(), false);
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_ROUTE);
                    finish();
                }, throwable -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.error_save), throwable);
                }));
    }
}
