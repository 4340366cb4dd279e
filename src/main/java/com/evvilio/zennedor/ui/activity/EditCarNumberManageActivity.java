/*
 * Edits one existing car-number item. The screen is opened through start with that item and the
 * list of its sibling items, and it fills three fields from the item. The save button is enabled
 * only while the inputs pass isInputValid. Saving checks that the mileage is positive and that the
 * new name and type pair is not already in the sibling list, then sends a one-element update
 * request and posts an edit event on RxBus when it succeeds. Deleting asks for confirmation first
 * and posts a removal event when it succeeds. onCreate must set itemInfo and itemList before
 * initViews reads itemInfo.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.RangeInputFilter;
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
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑车牌号
 */
public class EditCarNumberManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from PlatformPreference in onCreate; deleteProject sends its aid with the delete
     * request.
     */
    private ActivityBrief memberCard;
    /**
     * Read only in confirmDelete, where a null value stops the delete from running.
     */
    private SubShopInfo subShopInfo;
    private TextView saveButton;
    private EditText nameEdit;
    private EditText countEdit;
    private EditText statusEdit;
    /**
     * Sibling items passed to start; onSave compares the edited name against their name and type
     * pairs.
     */
    private List<ItemInfo> itemList;
    /**
     * The item being edited; initViews reads it without a null check, so it must be non-null when
     * the screen opens.
     */
    private ItemInfo itemInfo;

    /**
     * Builds the request from the current field texts; the mileage field is stored in status after
     * going through ParseUtil.parseIntOrZero.
     */
    private AddProjectParam buildParam() {
        AddProjectParam param = new AddProjectParam();
        String name = nameEdit.getText().toString();
        String count = countEdit.getText().toString();

        param.name = name;
        // The count text must hold digits, because Long.parseLong throws on anything else;
        // isInputValid checks only that this field is non-empty. For example, "12" becomes 12L.
        param.count = Long.parseLong(count);
        param.status = ParseUtil.parseIntOrZero(statusEdit.getText().toString());
        // item_id is set only when an item was passed in; otherwise it keeps AddProjectParam's
        // default.
        if (itemInfo != null) {
            param.item_id = itemInfo.itemId;
        }
        return param;
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        TextView text = findViewById(R.id.text);
        TextView textTwo = findViewById(R.id.text_two);
        title.setText(getString(R.string.title_edit_item, getString(R.string.fixed_car_number)));
        text.setText(R.string.fixed_car_number);
        textTwo.setText(R.string.fixed_mileage);
        saveButton = findViewById(R.id.save);
        nameEdit = findViewById(R.id.item_name);
        countEdit = findViewById(R.id.item_total_count);
        statusEdit = findViewById(R.id.mileage);
        // onSave separately rejects a mileage of zero or less, whatever this filter lets through.
        statusEdit.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 9999.0)});
        // One watcher is shared by all three fields, so an edit in any of them re-runs the
        // save-button check.
        SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                refreshSaveButton();
            }
        };
        nameEdit.addTextChangedListener(simpleTextWatcher);
        countEdit.addTextChangedListener(simpleTextWatcher);
        statusEdit.addTextChangedListener(simpleTextWatcher);

        // The listeners are already attached, so these setText calls fire afterTextChanged and the
        // save button reflects the prefilled values. For example, a count of 5 is shown as "5".
        nameEdit.setText(itemInfo.name);
        countEdit.setText(String.valueOf(itemInfo.count));
        statusEdit.setText(String.valueOf(itemInfo.status));
    }

    /**
     * Valid means non-empty name and count texts, and mileage text that ParseUtil.parseIntOrNull
     * turns into a non-null value.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(countEdit.getText())) {
            return false;
        }
        return ParseUtil.parseIntOrNull(statusEdit.getText().toString()) != null;
    }

    private void refreshSaveButton() {
        if (isInputValid()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    /**
     * Runs its checks in order: mileage, then duplicate name, then the network request. Each
     * failed check shows a toast and returns before anything is sent.
     */
    private void onSave(final View view) {
        // A mileage of 0 is refused here even though it passes isInputValid.
        if (ParseUtil.parseIntOrZero(statusEdit.getText().toString()) <= 0) {
            ToastUtils.show(getString(R.string.hint_input_format_error,getString(R.string.mileage)));
            return;
        }
        // Collects the name and type pairs of all sibling items. The check below pairs the new
        // name with the edited item's type, so a match depends on NameAndType's equals.
        List<AddProjectParam.NameAndType> currentData = new ArrayList<>();
        for (ItemInfo info : this.itemList) {
            currentData.add(new AddProjectParam.NameAndType(info.name, info.type));
        }
        final AddProjectParam param = buildParam();
        if (currentData.contains(new AddProjectParam.NameAndType(param.name, itemInfo.type))) {
            ToastUtils.show(getString(R.string.str_input_duplicate_error, getString(R.string.fixed_car_number)));
            return;
        }
        // The update call takes a list, so the single param is wrapped in data.
        final DataAddProjectParam dataAddProjectParam = new DataAddProjectParam();
        dataAddProjectParam.data = new ArrayList<>();
        dataAddProjectParam.data.add(param);
        // The tapped button stays disabled while the request runs, so a second tap cannot send it
        // again. Both callbacks enable it again.
        view.setEnabled(false);
        showEmptyMessage(getString(R.string.message_saving));
        addDisposable(IApi.getPlatformService().updateProject(IApi.getSharedToken(),dataAddProjectParam)
                .compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData())
                .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper())
                .subscribe(new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        view.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.show(getString(R.string.message_project_save_success));
                        // Notifies RxBus subscribers of the edit before the screen closes.
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_ROUTE);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.setEnabled(true);
                        dismissPauseDialog();
                        // On failure the screen stays open with the inputs intact, so the user can
                        // retry.
                        ToastUtils.showErrorWithTag(EditCarNumberManageActivity.this,
                                getString(R.string.msg_save_failed), throwable);
                    }
                }));
    }

    /**
     * The dialog result decides everything: deleteProject runs only on confirm and only when
     * subShopInfo is non-null. Cancelling does nothing.
     */
    private void confirmDelete(final View view) {
        String msg = getString(R.string.confirm_delete,getString(R.string.fixed_car_number));
        ConfirmDialog dialog = ConfirmDialog.newInstance(msg);
        dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm && subShopInfo != null) {
                    deleteProject(view);
                }
            }
        });
        dialog.showInActivity(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; cancel closes the screen without saving.
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                onSave(view);
                break;
            case R.id.delete:
                confirmDelete(view);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the extras under the same keys that start writes. initViews must run after
        // setContentView because it looks up views in that layout.
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        itemInfo = (ItemInfo) localIntent.getLocal("key_item_info");
        itemList = (List<ItemInfo>) localIntent.getLocal("key_data_list");
        setContentView(R.layout.activity_edit_car_number_manage);
        initViews();
    }

    /**
     * Puts the item and the sibling list into a LocalIntent under the keys that onCreate reads
     * back.
     */
    public static void start(Context context, ItemInfo info, List<ItemInfo> data) {
        LocalIntent localIntent = new LocalIntent(context, EditCarNumberManageActivity.class);
        localIntent.putLocal("key_item_info", info);
        localIntent.putLocal("key_data_list", data);
        context.startActivity(localIntent);
    }

    /**
     * Sends the item id as a string together with the member card's aid. On success it posts
     * MSG_ID_REMOVE_ROUTE and closes; on failure it shows an error and stays open.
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
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_REMOVE_ROUTE);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissPauseDialog();
                        ToastUtils.showErrorWithTag(EditCarNumberManageActivity.this,
                                getString(R.string.msg_delete_failed), throwable);
                    }
                }));
    }
}
