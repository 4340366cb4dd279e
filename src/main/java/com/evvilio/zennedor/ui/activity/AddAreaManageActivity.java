/*
 * A form that adds one item of a label type, with a name and a count. The save button is enabled
 * only while both fields are non-empty. Saving builds an AddProjectParam, refuses a name and type
 * already in the list passed in, and sends it with the member card's aid. On success it marks the
 * consumption data unsynced, posts an event for the list screen and closes. Subclasses override
 * labelType, addEventId, fillExtra and isInputValid, and start through the package-private start
 * with their own class.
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
import com.evvilio.network.param.AddProjectParam;
import com.evvilio.network.param.DataAddProjectParam;

import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加区域: a new area (ItemInfo of type AreaManage) with name and count. The route, seller, client
 * type and car number screens are this screen with their own label type and event.
 */
public class AddAreaManageActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_DATA_LIST = "key_data_list";

    /**
     * Read once in onCreate; save uses its aid for both the request and the sync flag.
     */
    private ActivityBrief memberCard;
    /**
     * The items already listed, passed in through LocalIntent; they are used only for the
     * duplicate check and may be null.
     */
    private List<ItemInfo> dataList;

    /**
     * Protected so that subclasses' own watchers can turn the button on and off.
     */
    protected TextView saveButton;
    private EditText nameEdit;
    private EditText countEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        // An unchecked cast of whatever start stored under KEY_DATA_LIST.
        dataList = (List<ItemInfo>) localIntent.getLocal(KEY_DATA_LIST);
        setContentView(R.layout.activity_add_manage_item);

        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.text_add_label, labelType().getDescribe()));
        saveButton = findViewById(R.id.save);
        nameEdit = findViewById(R.id.item_name);
        countEdit = findViewById(R.id.item_count);

        // One watcher serves both fields, so any change re-checks isInputValid, including a
        // subclass override.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                saveButton.setEnabled(isInputValid());
            }
        };
        nameEdit.addTextChangedListener(watcher);
        countEdit.addTextChangedListener(watcher);
        // Disabled at first because both fields start empty.
        saveButton.setEnabled(false);
    }

    protected ItemInfo.LabelType labelType() {
        return ItemInfo.LabelType.AreaManage;
    }

    /** Event posted after a save, on which the list screen reloads. */
    protected EventId addEventId() {
        return EventId.MSG_ID_ADD_AREA;
    }

    /** Sets what a subclass adds to the new item; false refuses the save. */
    protected boolean fillExtra(AddProjectParam param) {
        return true;
    }

    public static void start(Context context, List<ItemInfo> dataList) {
        start(context, AddAreaManageActivity.class, dataList);
    }

    static void start(Context context, Class<? extends AddAreaManageActivity> screen, List<ItemInfo> dataList) {
        LocalIntent localIntent = new LocalIntent(context, screen);
        localIntent.putLocal(KEY_DATA_LIST, dataList);
        context.startActivity(localIntent);
    }

    protected boolean isInputValid() {
        return !TextUtils.isEmpty(nameEdit.getText()) && !TextUtils.isEmpty(countEdit.getText());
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
        AddProjectParam param = new AddProjectParam();
        // fillExtra runs first, so when a subclass refuses, no fields are read and no request is
        // sent.
        if (!fillExtra(param)) {
            return;
        }
        param.name = nameEdit.getText().toString();
        // Long.parseLong throws NumberFormatException for text that is not a whole number in long
        // range; for example, "12" gives 12.
        param.count = Long.parseLong(countEdit.getText().toString());
        param.type = labelType().getValue();

        // An item of the same name and type already listed is refused.
        List<AddProjectParam.NameAndType> existing = new ArrayList<>();
        if (dataList != null) {
            for (ItemInfo info : dataList) {
                existing.add(new AddProjectParam.NameAndType(info.name, info.type));
            }
        }
        // Depends on NameAndType equality: with ("A", 3) already listed, a new ("A", 3) is refused
        // and ("A", 4) is accepted.
        if (existing.contains(new AddProjectParam.NameAndType(param.name, param.type))) {
            ToastUtils.show(getString(R.string.error_already_exist, labelType().getDescribe()));
            return;
        }
        DataAddProjectParam dataAddProjectParam = new DataAddProjectParam();
        dataAddProjectParam.data = new ArrayList<>();
        dataAddProjectParam.data.add(param);

        // The button is disabled while the request runs, so repeated taps do not send it twice;
        // both callbacks enable it again.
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
                    RxBus.getInstance().postEmpty(addEventId());
                    finish();
                }, throwable -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.error_save), throwable);
                }));
    }
}
