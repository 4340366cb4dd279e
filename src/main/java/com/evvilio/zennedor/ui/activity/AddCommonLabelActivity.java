/*
 * Shows a form that adds one label of the type carried by the AddCommonLabelParam that start()
 * stores in a LocalIntent under "key_common_label_param". onCreate reads that parameter and the
 * member card from PlatformPreference, then wires the views so confirm is enabled only while name
 * and count are both filled in. On confirm, submit turns the inputs into an AddProjectParam and
 * rejects a name and type pair already present in the parameter's dataList. Otherwise it sends the
 * parameter through addProject for the member card's aid, then posts MSG_ID_ADD_COMMON_LABEL and
 * finishes. The screen must be opened through start(), because initViews and submit dereference
 * labelParam without a null check.
 */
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
import com.evvilio.zennedor.model.AddCommonLabelParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CreateItemsResponse;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AddProjectParam;
import com.evvilio.network.param.DataAddProjectParam;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加常用标签
 */
public class AddCommonLabelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Source of the aid that addProject is sent for.
     */
    private ActivityBrief memberCard;
    private AddCommonLabelParam labelParam;
    private SubShopInfo subShopInfo;

    // 标签名称
    private TextView labelHint;
    // 确认按钮状态
    private TextView confirmButton;

    // 提示信息
    private TextView describeText;

    // 名称,编号,备注
    private EditText nameEdit;

    private EditText countEdit;
    private TextView noteCounter;
    private EditText noteEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent localIntent = new LocalIntent( getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The key must match the one start() writes, and the parameter must be present because
        // initViews reads its title and labelType straight away.
        labelParam = (AddCommonLabelParam) localIntent.getLocal("key_common_label_param");
        // The layout has to be set before initViews looks up any view by id.
        setContentView(R.layout.activity_add_common_label);
        initViews();
    }

    private void initViews() {
        TextView titleText = findViewById(org.angmarch.views.R.id.title);
        // A non-empty custom title wins; otherwise the text_add_label format is filled with the
        // label type's description.
        titleText.setText(TextUtils.isEmpty(labelParam.title) ? getString(R.string.text_add_label, labelParam.labelType.getDescribe()) : labelParam.title);

        confirmButton = findViewById(R.id.confirm);

        labelHint = findViewById(R.id.common_label);
        describeText = findViewById(R.id.describe);
        nameEdit = findViewById(R.id.common_name);
        countEdit = findViewById(R.id.number);
        noteCounter = findViewById(R.id.note_hint);
        // The counter shows this tip until the first edit of the note, then switches to tip_note
        // with the current length, so typing "abc" shows the count 3.
        noteCounter.setText(R.string.tip_add_common_label_activity);
        noteEdit = findViewById(R.id.note);
        noteEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                noteCounter.setText(getString(R.string.tip_note, String.valueOf(s.toString().length())));
            }
        });
        // One watcher is shared by both required fields, so an edit in either one re-evaluates the
        // confirm button.
        SimpleTextWatcher watcher = new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmState();
            }
        };
        nameEdit.addTextChangedListener(watcher);
        countEdit.addTextChangedListener(watcher);
        labelHint.setText(getString(R.string.text_label_name, labelParam.labelType.getDescribe()));
        describeText.setText(getString(R.string.tip_generate_common_label, labelParam.labelType.getDescribe()));
    }

    /**
     * Only emptiness is checked and the note is optional; whether count parses as a long is found
     * out later in submit.
     */
    private boolean isInputValid () {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            return false;
        }
        return !TextUtils.isEmpty(countEdit.getText());
    }

    private void refreshConfirmState() {
        confirmButton.setEnabled(isInputValid());
    }

    /**
     * Stores the parameter under the same key that onCreate reads back.
     */
    public static void start(Context context, AddCommonLabelParam param) {
        LocalIntent localIntent = new LocalIntent(context, AddCommonLabelActivity.class);
        localIntent.putLocal("key_common_label_param", param);
        context.startActivity(localIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                submit(v);
                break;
            default: break;
        }
    }

    private void submit(View v) {
        // Collects the name and type of every existing label so a duplicate can be caught locally
        // before any request is made.
        List<AddProjectParam.NameAndType> dataList = new ArrayList<>();
        for (ItemInfo item : labelParam.dataList) {
            dataList.add(new AddProjectParam.NameAndType(item.name, item.type));
        }

        AddProjectParam param;
        // buildProjectParam throws NumberFormatException when the number field is not a valid
        // long, such as "12a" or a value past the long range; a generic error_save toast is shown
        // and nothing is sent.
        try {
            param = buildProjectParam();
        } catch (NumberFormatException e) {
            ToastUtils.show(getString(R.string.error_save));
            return;
        }
        // List.contains relies on NameAndType equality; the new pair combines the typed name with
        // the label type's value. A non-empty canNotRepeat message replaces the default
        // error_already_exist text.
        if (dataList.contains(new AddProjectParam.NameAndType(param.name, param.type))) {
            ToastUtils.show(TextUtils.isEmpty(labelParam.canNotRepeat) ? getString(R.string.error_already_exist, labelParam.labelType.getDescribe()) : labelParam.canNotRepeat);
            return;
        }
        DataAddProjectParam dataProjectParam = new DataAddProjectParam();
        dataProjectParam.data = new ArrayList<>();
        dataProjectParam.data.add(param);

        // The clicked button stays disabled while the request runs so it cannot be sent twice;
        // both the success and error handlers enable it again.
        v.setEnabled(false);
        showEmptyMessage((CharSequence) getString(R.string.hint_loading));
        // addDisposable hands the subscription to the base activity.
        addDisposable(IApi.getPlatformService().addProject(IApi.getSharedToken(), memberCard.getAid(), dataProjectParam)
                .compose(ApiCompose.handleOriginPlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((CreateItemsResponse response) -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.success_save));
                    // Other subscribers to MSG_ID_ADD_COMMON_LABEL are told a label was added
                    // before this screen closes.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_COMMON_LABEL);
                    finish();
                }, (Throwable e) -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    // IllegalException messages are shown as they are; any other error is shown
                    // with the error_save text and the throwable.
                    if (e instanceof IllegalException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_save), e);
                    }
                }));
    }

    /**
     * Reads the three fields at call time. Only count is converted, so "42" becomes 42L, and type
     * comes from the label type's value rather than from user input.
     */
    private AddProjectParam buildProjectParam() {
        AddProjectParam addProjectParam = new AddProjectParam();
        String name = nameEdit.getText().toString();
        String code = countEdit.getText().toString();
        String note = noteEdit.getText().toString();
        addProjectParam.name = name;
        addProjectParam.count = Long.parseLong(code);
        addProjectParam.note = note;
        addProjectParam.type = labelParam.labelType.getValue();
        return addProjectParam;
    }
}
