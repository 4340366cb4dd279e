/*
 * Edits or deletes one area item, passed in with the full item list through LocalIntent. Save
 * builds a one-item request from the name and count fields and rejects a name and type pair
 * already present in the list. Save and delete each mark consumption keys unsynced for the member
 * card's aid, post a bus event and close the screen. The events come from editEventId and
 * removeEventId, and subclasses launched through the package-level start can override those two.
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
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AddProjectParam;
import com.evvilio.network.param.DataAddProjectParam;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改区域
 */
public class EditAreaManageActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_ITEM_INFO = "key_item_info";
    public static final String KEY_DATA_LIST = "key_data_list";

    private ItemInfo itemInfo;
    private List<ItemInfo> dataList;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    TextView saveButton;
    EditText nameInput;
    EditText countInput;

    private AddProjectParam buildProjectParam() {
        AddProjectParam param = new AddProjectParam();
        String name = nameInput.getText().toString();
        String count = countInput.getText().toString();

        param.name = name;
        // isInputValid only checks for empty text. A count that is not a whole number or is
        // outside the long range throws NumberFormatException here.
        param.count = Long.parseLong(count);
        if (itemInfo != null)
            param.item_id = itemInfo.itemId;

        return param;
    }

    private boolean isInputValid() {
        if (TextUtils.isEmpty(nameInput.getText()))
            return false;

        if (TextUtils.isEmpty(countInput.getText()))
            return false;

        return true;
    }

    private void updateSaveState() {
        if (isInputValid()) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    private void saveProject(View submit) {
        List<AddProjectParam.NameAndType> nameAndTypeList = new ArrayList<>();
        // Builds name/type pairs for every listed item, so contains below depends on NameAndType
        // equality.
        for(ItemInfo temp : dataList) {
            nameAndTypeList.add(new AddProjectParam.NameAndType(temp.name, temp.type));
        }
        final AddProjectParam param = buildProjectParam();

        // The new name is paired with the edited item's own type. Example: with ("Hall", t) in the
        // list and type t, saving "Hall" shows the already-exists toast and sends nothing.
        // itemInfo is dereferenced directly here, despite the null check in buildProjectParam.
        if(nameAndTypeList.contains(new AddProjectParam.NameAndType(param.name, itemInfo.type))) {
            ToastUtils.show(getString(R.string.item_info_already_exist));
            return;
        }

        final DataAddProjectParam dataAddProjectParam = new DataAddProjectParam();
        dataAddProjectParam.data = new ArrayList<>();
        dataAddProjectParam.data.add(param);

        submit.setEnabled(false);
        showEmptyMessage(getString(R.string.commit_data));

        addDisposable(IApi.getPlatformService()
                .updateProject(IApi.getSharedToken(), dataAddProjectParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    submit.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.commit_success));

                    // Clearing the synced flag for this aid makes the consumption keys count as
                    // out of date after the project list changed.
                    ConsumptionKeyBuilder.setSynced(memberCard.getAid(), false);
                    RxBus.getInstance().postEmpty(editEventId());

                    finish();
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.commit_fail), throwable);
                })
        );
    }

    private void confirmDelete(View submitButton) {
        final String tag = ConfirmDialog.TAG;
        final ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.order_project_delete_tips));
        dialog.setResultCallback(result -> {
            // Deletion runs only when the user confirms and a sub-shop is loaded. Otherwise the
            // dialog closes without any request.
            if (result && subShopInfo != null) {
                deleteProject(submitButton);
            }
        });
        dialog.showInActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.common_remove_label_btn:
                confirmDelete(v);
                break;
            case R.id.order_project_save:
                saveProject(v);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalIntent localIntent = new LocalIntent(this.getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        itemInfo = (ItemInfo) localIntent.getLocal(KEY_ITEM_INFO);
        dataList = (List<ItemInfo>) localIntent.getLocal(KEY_DATA_LIST);

        setContentView(R.layout.activity_edit_area);

        saveButton = findViewById(R.id.order_project_save);

        nameInput = findViewById(R.id.order_et_input_name);
        countInput = findViewById(R.id.order_et_input_count);

        // 输入验证
        SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSaveState();
            }
        };
        nameInput.addTextChangedListener(simpleTextWatcher);
        countInput.addTextChangedListener(simpleTextWatcher);

        // The watchers are attached before these setText calls, so the initial fill also sets the
        // save button state.
        nameInput.setText(itemInfo.name);
        countInput.setText(String.valueOf(itemInfo.count));
    }

    /** Event posted after a save; the route and seller screens post their own. */
    protected EventId editEventId() {
        return EventId.MSG_ID_EDIT_AREA;
    }

    /** Event posted after a delete. */
    protected EventId removeEventId() {
        return EventId.MSG_ID_REMOVE_AREA;
    }

    public static void start(Context ctx, ItemInfo item, List<ItemInfo> dataList) {
        start(ctx, EditAreaManageActivity.class, item, dataList);
    }

    /**
     * Package-visible so subclasses open their own screen class with the same intent keys. Those
     * keys are the ones onCreate reads back.
     */
    static void start(Context ctx, Class<? extends EditAreaManageActivity> screen, ItemInfo item, List<ItemInfo> dataList) {
        final LocalIntent localIntent = new LocalIntent(ctx, screen);
        localIntent.putLocal(KEY_ITEM_INFO, item);
        localIntent.putLocal(KEY_DATA_LIST, dataList);

        ctx.startActivity(localIntent);
    }

    private void deleteProject(View view) {
        // The server is called with the member card's aid and the item id converted to a string.
        String itemId = String.valueOf(itemInfo.itemId);

        showEmptyMessage(getString(R.string.deleting));

        addDisposable(IApi.getPlatformService()
                .delProject(IApi.getSharedToken(), memberCard.getAid(), itemId)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.delete_success));

                    ConsumptionKeyBuilder.setSynced(memberCard.getAid(), false);
                    RxBus.getInstance().postEmpty(removeEventId());

                    finish();
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.delete_fail), throwable);
                })
        );
    }
}
