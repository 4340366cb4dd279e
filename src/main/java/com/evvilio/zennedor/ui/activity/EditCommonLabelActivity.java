/*
 * Lets the user edit one common label item's name, count and note, passed in through a
 * LocalIntent, and then save it with the platform updateProject call or delete it with delProject.
 * The launch parameter supplies the item being edited, the label type whose description fills
 * titles and prompts, and the sibling list used for the duplicate-name check. Each save or delete
 * first goes through a confirm dialog. On success the screen posts an empty RxBus event and
 * finishes. The save view is enabled only while both name and count hold text.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.evvilio.zennedor.model.EditCommonLabelParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AddProjectParam;
import com.evvilio.network.param.DataAddProjectParam;

import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EditCommonLabelActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShop;

    private EditCommonLabelParam param;

    private EditText nameInput;
    private EditText countInput;
    private EditText noteInput;
    private TextView noteCounter;

    private TextView saveView;
    private TextView nameLabel;
    private TextView countLabel;
    private Button deleteButton;

    /**
     * Launch entry point. The parameter travels as a local extra under the same key that onCreate
     * reads back, so the two must change together.
     */
    public static void start(Context context, EditCommonLabelParam param) {
        LocalIntent intent = new LocalIntent(context, EditCommonLabelActivity.class);
        intent.putLocal("key_common_label_param", param);
        context.startActivity(intent);
    }

    /**
     * Builds the update request from the current text fields. The count text is parsed as a
     * base-10 long. item_id is copied only when the launch parameter carries an item, and
     * otherwise stays at its default.
     */
    private AddProjectParam buildParam() {
        AddProjectParam param = new AddProjectParam();

        String name = nameInput.getText().toString();
        String count = countInput.getText().toString();
        String note = noteInput.getText().toString();

        param.name = name;
        param.count = Long.parseLong(count);
        param.note = note;

        if (this.param.itemInfo != null) {
            param.item_id = this.param.itemInfo.itemId;
        }
        return param;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_common_label);

        // Wraps the launching intent to read the local extra stored by start. The member card and
        // sub-shop come from stored preferences, not from the intent.
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();

        param = (EditCommonLabelParam) intent.getLocal("key_common_label_param");

        initViews();
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        // A non-empty title in the parameter wins. Otherwise the title is the generic edit string
        // filled with the label type's description.
        String title = TextUtils.isEmpty(param.title) ? getString(R.string.title_edit_common_label,
            param.labelType.getDescribe()) : param.title;
        titleView.setText(title);

        saveView = findViewById(R.id.save_view);
        deleteButton = findViewById(R.id.delete_button);

        nameLabel = findViewById(R.id.name_label);
        countLabel = findViewById(R.id.count_label);

        nameInput = findViewById(R.id.name_input);
        countInput = findViewById(R.id.count_input);
        noteCounter = findViewById(R.id.note_counter);
        noteCounter.setText(R.string.note_max_limit_counter);
        noteInput = findViewById(R.id.note_input);

        // Keeps the counter showing the current note length. For example, a 12-character note
        // passes "12" into the counter string.
        noteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                noteCounter.setText(getString(R.string.note_limit_counter, String.valueOf(s.toString().length())));
            }
        });

        // One watcher is shared by the name and count fields and re-evaluates whether saving is
        // allowed after either one changes.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshSaveState();
            }
        };
        nameInput.addTextChangedListener(watcher);
        countInput.addTextChangedListener(watcher);

        nameLabel.setText(getString(R.string.name_count_label, param.labelType.getDescribe()));
        countLabel.setText(getString(R.string.label_input_count, param.labelType.getDescribe()));

        // Prefilling runs after the watchers are attached, so these setText calls also refresh the
        // note counter and the save state for the existing values.
        nameInput.setText(param.itemInfo.name);
        countInput.setText(String.valueOf(param.itemInfo.count));
        noteInput.setText(param.itemInfo.note);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_view:
                showSaveConfirm(v);
                break;
            case R.id.delete_button:
                showDeleteConfirm(v);
                break;
        }
    }


    /**
     * Saving is allowed only when both name and count hold at least one character.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(countInput.getText())) {
            return false;
        }
        return true;
    }

    private void refreshSaveState() {
        saveView.setEnabled(isInputValid());
    }

    /**
     * Deletes only on confirmation. Cancelling leaves the screen open.
     */
    private void showDeleteConfirm(final View view) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.title_confirm_delete_common_label,
            param.labelType.getDescribe()));
        dialog.setResultCallback(isOk -> {
            if (isOk) {
                deleteLabel(view);
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Confirming saves. Cancelling the dialog closes the screen and drops any edits.
     */
    private void showSaveConfirm(final View view) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.title_confirm_save_add_label,
            param.labelType.getDescribe()));
        dialog.setResultCallback(isOk -> {
            if (isOk) {
                submitAdd(view);
            } else {
                finish();
            }
        });
        dialog.showInActivity(this);
    }

    private void submitAdd(final View view) {
        // 判断label name是否重复
        List<AddProjectParam.NameAndType> list = new ArrayList<>();
        // Collects the name and type of every sibling item as pairs. The contains check below
        // relies on NameAndType equality.
        for (ItemInfo data : param.dataList) {
            list.add(new AddProjectParam.NameAndType(data.name, data.type));
        }

        final AddProjectParam addProjectParam = buildParam();
        // The candidate pair uses the edited name with the current item's type, so the same name
        // under a different type passes. For example, name "A" with type 1 is rejected only if
        // dataList holds an item named "A" of type 1. A custom message from the parameter replaces
        // the default duplicate message.
        if (list.contains(new AddProjectParam.NameAndType(addProjectParam.name, param.itemInfo.type))) {
            ToastUtils.show(TextUtils.isEmpty(param.canNotRepeat) ? getString(R.string.can_not_repeat, param.labelType
                .getDescribe()) : param.canNotRepeat);
            return;
        }

        // The request wraps a single entry in its data list.
        DataAddProjectParam dataAdd = new DataAddProjectParam();
        dataAdd.data = new ArrayList<>();
        dataAdd.data.add(addProjectParam);

        // The save view stays disabled while the request runs and is re-enabled on both success
        // and failure. The wait message is closed by dismissPauseDialog on either outcome.
        view.setEnabled(false);
        showEmptyMessage(getString(R.string.please_wait_a_moment));
        addDisposable(IApi.getPlatformService().updateProject(IApi.getSharedToken(), dataAdd)
            .compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(baseResponse -> {
                view.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.show(getString(R.string.modify_success));

                RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_COMMON_LABEL);
                finish();
            }, throwable -> {
                view.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.showErrorWithTag(this, getString(R.string.modify_fail), throwable);
            }));

    }

    private void deleteLabel(View v) {
        // Deletion is keyed by the item id as text together with the member card's aid.
        String id = String.valueOf(param.itemInfo.itemId);

        showEmptyMessage(getString(R.string.please_wait_deleting));
        addDisposable(IApi.getPlatformService().delProject(IApi.getSharedToken(), memberCard.getAid(), id)
            .compose(ApiCompose.handlePlatformCodeIgnoreData()).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(baseResponse -> {
                v.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.show(getString(R.string.toast_delete_success));

                // The remove event carries no payload. A failure keeps the screen open and shows
                // an error toast.
                RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_COMMON_LABEL);
                finish();
            }, throwable -> {
                dismissPauseDialog();
                ToastUtils.showErrorWithTag(this, getString(R.string.toast_delete_failure), throwable);
            }));
    }
}
