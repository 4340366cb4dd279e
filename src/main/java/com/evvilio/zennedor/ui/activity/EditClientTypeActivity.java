/*
 * Edits an existing client-type item, with its fields prefilled from the item and the note's
 * length shown as the user types. Save is enabled while name and count are non-empty. Tapping save
 * first opens a dialog: confirming sends the update after a duplicate-name check against the
 * sibling list, and declining closes the screen without saving. Delete also asks for confirmation,
 * then sends a request with the member card's aid. Both requests post an RxBus event on success.
 * onCreate must fill itemInfo and itemList from the LocalIntent keys that start writes before the
 * prefill reads itemInfo.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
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
import com.evvilio.zennedor.common.base.LocalIntent;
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

import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑客户分类
 */
public class EditClientTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in onCreate; deleteProject sends its aid with the delete request.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private TextView saveButton;
    private EditText nameEdit;
    private EditText countEdit;
    private EditText noteEdit;
    /**
     * Shows the note's character count, updated by the note watcher, not the name's length.
     */
    private TextView nameLengthView;
    /**
     * Made visible in onCreate, so delete is always offered on this screen.
     */
    private ImageView deleteIcon;
    private ItemInfo itemInfo;
    /**
     * Sibling items passed to start, used only for the duplicate check in saveProject.
     */
    private List<ItemInfo> itemList;

    /**
     * Copies name, count and note into one request. The count text must parse as a long, because
     * Long.parseLong throws otherwise; item_id is set only when an item was passed in.
     */
    private AddProjectParam buildParam() {
        AddProjectParam param = new AddProjectParam();
        String name = nameEdit.getText().toString();
        String count = countEdit.getText().toString();
        String note = noteEdit.getText().toString();
        param.name = name;
        param.count = Long.parseLong(count);
        param.note = note;
        if (itemInfo != null) {
            param.item_id = itemInfo.itemId;
        }
        return param;
    }

    /**
     * The note is optional; only name and count must be non-empty.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            return false;
        }
        return !TextUtils.isEmpty(countEdit.getText());
    }

    private void refreshSaveState() {
        if (isInputValid()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    /**
     * deleteProject runs only if the user confirms; cancelling leaves the item untouched.
     */
    private void confirmDelete(final View view) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.message_delete_client_type));
        dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    deleteProject(view);
                }
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * If the new name, paired with the edited item's type, equals any sibling's pair, a toast is
     * shown and nothing is sent. For example, siblings holding ("VIP", t) and an entered name
     * "VIP" on an item of type t stop the save.
     */
    private void saveProject(final View view) {
        List<AddProjectParam.NameAndType> currentData = new ArrayList<>();
        for (ItemInfo info : this.itemList) {
            currentData.add(new AddProjectParam.NameAndType(info.name, info.type));
        }
        final AddProjectParam param = buildParam();
        if (currentData.contains(new AddProjectParam.NameAndType(param.name, itemInfo.type))) {
            ToastUtils.show(getString(R.string.message_work_duplicate));
            return;
        }
        final DataAddProjectParam dataAddProjectParam = new DataAddProjectParam();
        dataAddProjectParam.data = new ArrayList<>();
        dataAddProjectParam.data.add(param);
        // Disabling the tapped button blocks a second submission until either callback enables it
        // again.
        view.setEnabled(false);
        showEmptyMessage(getString(R.string.message_saving));
        addDisposable(IApi.getPlatformService().updateProject(IApi.getSharedToken(), dataAddProjectParam)
                .compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData())
                .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        view.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.show(getString(R.string.message_project_save_success));
                        // Notifies RxBus subscribers of the edit before closing; on failure the
                        // screen stays open for a retry.
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_CLIENT_TYPE);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.showErrorWithTag(EditClientTypeActivity.this,
                                getString(R.string.msg_save_failed), throwable);
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        // Save goes through confirmSave, so declining the dialog also closes the screen.
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                confirmSave(view);
                break;
            case R.id.delete:
                confirmDelete(view);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_client_type);
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Keys shared with start; itemInfo must be non-null, because the prefill below reads it
        // directly.
        itemInfo = (ItemInfo) localIntent.getLocal(EditClientTypeActivity.KEY_ITEM_INFO);
        itemList = (List<ItemInfo>) localIntent.getLocal(EditClientTypeActivity.KEY_DATA_LIST);
        saveButton = findViewById(R.id.save);
        deleteIcon = findViewById(R.id.delete);
        nameEdit = findViewById(R.id.client_type_name);
        countEdit = findViewById(R.id.client_type_count);
        nameLengthView = findViewById(R.id.name_character_length);
        // The hint shows only until noteEdit.setText runs below. That call fires the note watcher
        // and replaces the hint with the prefilled note's length, for example "0" for an empty
        // note.
        nameLengthView.setText(R.string.hint_description);
        noteEdit = findViewById(R.id.edit_note);
        noteEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // For example, the note "abc" passes "3" into description_length.
                nameLengthView.setText(getString(R.string.description_length,
                        String.valueOf(editable.toString().length())));
            }
        });
        // One watcher re-runs the save-state check for both name and count.
        SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                refreshSaveState();
            }
        };
        nameEdit.addTextChangedListener(simpleTextWatcher);
        nameEdit.addTextChangedListener(simpleTextWatcher);
        countEdit.addTextChangedListener(simpleTextWatcher);
        // The watchers are already attached, so these setText calls set the initial save-button
        // state and the note length. For example, a count of 7 is shown as "7".
        nameEdit.setText(itemInfo.name);
        countEdit.setText(String.valueOf(itemInfo.count));
        noteEdit.setText(itemInfo.note);
        deleteIcon.setVisibility(View.VISIBLE);
    }

    public static final String KEY_ITEM_INFO = "key_item_info";
    public static final String KEY_DATA_LIST = "key_data_list";

    public static void start(Context context, ItemInfo info, List<ItemInfo> data) {
        LocalIntent localIntent = new LocalIntent(context, EditClientTypeActivity.class);
        localIntent.putLocal(KEY_ITEM_INFO, info);
        localIntent.putLocal(KEY_DATA_LIST, data);
        context.startActivity(localIntent);
    }

    /**
     * Confirming runs saveProject; declining calls finish and discards any edits.
     */
    private void confirmSave(final View view) {
        final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.message_project_save_quit));
        dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    saveProject(view);
                } else {
                    finish();
                }
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Sends the item id as a string with the member card's aid. On success it posts
     * MSG_ID_REMOVE_CLIENT_TYPE and closes; on failure it shows an error and keeps the screen
     * open.
     */
    private void deleteProject(final View view) {
        String itemId = String.valueOf(itemInfo.itemId);
        showEmptyMessage(getString(R.string.message_deleting));
        addDisposable(IApi.getPlatformService().delProject(IApi.getSharedToken(),memberCard.getAid(), itemId)
                .compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData())
                .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        view.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.show(getString(R.string.message_delete_success));
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_CLIENT_TYPE);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissPauseDialog();
                        ToastUtils.showErrorWithTag(EditClientTypeActivity.this,
                                getString(R.string.msg_delete_failed), throwable);
                    }
                }));
    }
}
