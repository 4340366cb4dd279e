/*
 * Edits the name and note of an existing project item on the platform and can delete it. onCreate
 * takes the ItemInfo from the intent and the member card from PlatformPreference. It wires the
 * watchers and prefills both fields. Save and delete each open a ConfirmDialog before their
 * network request. On success the screen shows a toast, posts an RxBus event so the project list
 * refreshes, and closes. Save is enabled only while the name field is non-empty.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AddProjectParam;
import com.evvilio.network.param.DataAddProjectParam;

import io.reactivex.functions.Consumer;

import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 编辑项目
 */
public class EditLabelActivity extends BaseActivity implements View.OnClickListener {

    public static final String ITEM_INFO_KEY = "key_item_info";

    private TextView saveButton;
    private EditText nameEdit;
    private ImageView deleteIcon;
    private EditText noteEdit;//备注信息
    /**
     * Shows the note hint until the note changes, then the number of characters entered.
     */
    private TextView countText;
    private ActivityBrief activityBrief;
    private SubShopInfo subShop;

    private ItemInfo item;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_label);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        // The item must be present, because it is read right away to prefill the fields and later
        // for its itemId.
        item = (ItemInfo) getIntent().getParcelableExtra(ITEM_INFO_KEY);
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();
        saveButton = findViewById(R.id.save_btn);
        nameEdit = findViewById(R.id.label_name_edit);
        deleteIcon = findViewById(R.id.delete_icon);
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        };
        nameEdit.addTextChangedListener(textWatcher);
        countText = findViewById(R.id.count_text);
        // The hint is set before the note text is filled in, so a prefilled note replaces it with
        // the count straight away.
        countText.setText(R.string.hint_item_note);
        noteEdit = findViewById(R.id.note_edit);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Puts the note length into entered_note_limit; for example, the note "abc" passes
                // "3".
                countText.setText(getString(R.string.entered_note_limit, String.valueOf(s.toString().length())));
                updateConfirmState();
            }
        });
        // Setting the texts runs both watchers, so the save button and the counter match the
        // prefilled values.
        nameEdit.setText(item.name);
        noteEdit.setText(item.note);
        //显示删除按钮
        deleteIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Started without a result; other screens learn of changes only through the RxBus events
     * posted on success.
     */
    public static void start(Context context, ItemInfo itemInfo) {
        Intent intent = new Intent(context, EditLabelActivity.class);
        intent.putExtra(ITEM_INFO_KEY, itemInfo);
        context.startActivity(intent);
    }

    /**
     * Setting null empties both fields; the watchers then disable save and show a count of 0.
     */
    private void clearInputs() {
        nameEdit.setText(null);
        noteEdit.setText(null);
    }

    /**
     * Takes name and note from the fields as they are now; item_id tells updateProject which
     * project to change, and it is left unset when item is null.
     */
    private AddProjectParam buildParam() {
        AddProjectParam param = new AddProjectParam();
        String name = nameEdit.getText().toString();
        String note = noteEdit.getText().toString();
        param.name = name;
        param.note = note;
        if (item != null) {
            param.item_id = item.itemId;
        }
        return param;
    }

    private void updateConfirmState() {
        if (isNameFilled()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    private boolean isNameFilled() {
        return !TextUtils.isEmpty(nameEdit.getText().toString());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancel_btn) {
            finish();
        } else if (viewId == R.id.save_btn) {
            confirmSave(v);
        } else if (viewId == R.id.delete_icon) {
            confirmDelete(v);
        }
    }

    /**
     * Deletion runs only after confirming; cancelling leaves the screen open with nothing changed.
     */
    private void confirmDelete(View delBtn) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.del_label_note));
        dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    deleteLabel(delBtn);
                }//点击取消，不处理
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * 删除项目
     */
    private void deleteLabel(View delBtn) {
        // itemId is passed to delProject as a string, together with the shared token and the aid
        // of the stored member card.
        String itemId = String.valueOf(item.itemId);
        // Shows a wait message that is dismissed in both the success and the error branch.
        showEmptyMessage((CharSequence) getString(R.string.please_wait_o));
        addDisposable(IApi.getPlatformService().delProject(IApi.getSharedToken(), activityBrief.getAid(), itemId)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        (Consumer<BasePlatformResponse>) response -> {
                            delBtn.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.show(getString(R.string.del_label_success));
                            //通知项目列表刷新
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_DEL_LABEL);
                            finish();
                        },
                        (Consumer<Throwable>) throwable -> {
                            dismissPauseDialog();
                            // On failure the screen stays open, so the user can retry.
                            ToastUtils.showErrorWithTag(this, getString(R.string.del_label_failed), throwable);
                        }
                )
        );
    }

    /**
     * Unlike delete, cancelling this dialog closes the screen and drops unsaved edits.
     */
    private void confirmSave(View saveBtn) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.save_label_note));
        dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    saveLabel(saveBtn);
                } else {
                    finish();
                }
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * 更新项目
     */
    private void saveLabel(View saveBtn) {
        // updateProject takes a data list, so the single edited project is wrapped as its only
        // element.
        AddProjectParam param = buildParam();
        DataAddProjectParam params = new DataAddProjectParam();
        params.data = new ArrayList<>();
        params.data.add(param);
        // Disabled while the request runs so repeated taps don't send duplicate updates; the
        // success branch enables it again.
        saveBtn.setEnabled(false);
        showEmptyMessage((CharSequence) getString(R.string.save_label_loading));
        addDisposable(IApi.getPlatformService().updateProject(IApi.getSharedToken(), params)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        (Consumer<BasePlatformResponse>) response -> {
                            saveBtn.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.show(getString(R.string.save_label_success));
                            //通知项目列表刷新
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_LABEL);
                            finish();
                        },
                        (Consumer<Throwable>) throwable -> {
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(this, getString(R.string.save_label_error), throwable);
                        }
                )
        );
    }

}
