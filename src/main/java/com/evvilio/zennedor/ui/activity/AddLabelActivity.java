/*
 * A form, built in code, that adds a customer or supplier label with a name and an optional note.
 * The save button is enabled only while the name is non-empty. Saving sends one AddProjectParam to
 * addProject with the member card's aid; on success it posts MSG_ID_ADD_LABEL and closes, and on
 * failure it stays open with its input.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.param.AddProjectParam;
import com.evvilio.network.param.DataAddProjectParam;

import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 添加标签: a new customer or supplier label (ItemInfo) with name and note.
 */
public class AddLabelActivity extends BaseActivity {

    /**
     * Read once in onCreate; save uses its aid.
     */
    private ActivityBrief activityBrief;
    private EditText nameEdit;
    private EditText noteEdit;
    /**
     * Only the supplier button is kept as a field, because save picks Supplier when it is checked
     * and Customer otherwise.
     */
    private RadioButton supplierRadio;
    private Button saveButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddLabelActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        setTitle("添加标签");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        RadioGroup typeGroup = new RadioGroup(this);
        typeGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton customerRadio = new RadioButton(this);
        customerRadio.setId(android.R.id.button1);
        customerRadio.setText(ItemInfo.LabelType.Customer.getDescribe());
        supplierRadio = new RadioButton(this);
        supplierRadio.setId(android.R.id.button2);
        supplierRadio.setText(ItemInfo.LabelType.Supplier.getDescribe());
        typeGroup.addView(customerRadio);
        typeGroup.addView(supplierRadio);
        // Customer is checked by default, so a save without a change makes a customer label.
        typeGroup.check(customerRadio.getId());
        layout.addView(typeGroup);

        nameEdit = new EditText(this);
        nameEdit.setHint("标签名称");
        layout.addView(nameEdit);
        noteEdit = new EditText(this);
        noteEdit.setHint(R.string.hint_item_note);
        layout.addView(noteEdit);
        saveButton = new Button(this);
        saveButton.setText("保存");
        // Disabled at first because the name starts empty; the note is optional.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this::save);
        layout.addView(saveButton);
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                saveButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        setContentView(layout);
    }

    private void save(android.view.View view) {
        AddProjectParam param = new AddProjectParam();
        param.name = nameEdit.getText().toString();
        // An empty note is sent as an empty string.
        param.note = noteEdit.getText().toString();
        param.type = (supplierRadio.isChecked() ? ItemInfo.LabelType.Supplier : ItemInfo.LabelType.Customer).getValue();
        DataAddProjectParam params = new DataAddProjectParam();
        params.data = new ArrayList<>();
        params.data.add(param);

        // The button is disabled during the request, so repeated taps do not send it twice; both
        // callbacks enable it again.
        view.setEnabled(false);
        showEmptyMessage(getString(R.string.hint_loading));
        addDisposable(IApi.getPlatformService()
                .addProject(IApi.getSharedToken(), activityBrief.getAid(), params)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.success_save));
                    //通知标签列表刷新
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_LABEL);
                    finish();
                }, throwable -> {
                    // On failure the screen stays open with its input, so the user can try again.
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.error_save), throwable);
                }));
    }
}
