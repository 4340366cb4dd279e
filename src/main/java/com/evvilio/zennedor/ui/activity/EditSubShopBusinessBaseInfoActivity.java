/*
 * Lets the user edit a shop's mch_sn, mch_name, mch_mode, business hours and manager, then sends
 * them to the platform as an update. onCreate reads the shop from PlatformPreference, attaches a
 * shared watcher to all five text views and pre-fills them, parsing the stored business_hours JSON
 * into businessTime. The mode and hours are chosen through a list picker and a
 * TimeRangePickerDialog rather than typed. On submit, a non-empty manager name is first resolved
 * to a user id by lookupUser, whose callback then runs updateShop; an empty name goes straight to
 * updateShop. A successful update posts an edit event on RxBus and closes the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.widget.TimeRangePickerDialog;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.response.data.UserInfoObj;
import com.evvilio.network.util.JsonUtil;

import app.util.ToastUtils;
import app.util.callback.IndexedPredicate;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑商户经营基本信息
 */
public class EditSubShopBusinessBaseInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitButton;
    private EditText mchSnInput;
    private EditText mchNameInput;
    private TextView mchModeView;
    private TextView businessHoursView;
    private EditText managerNameInput;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Holds the chosen opening and closing times; this is what gets serialized into
     * business_hours, while businessHoursView only displays it as "start - end".
     */
    private SubShopInfo.BusinessTime businessTime;

    /**
     * The manager field is not checked, so it is optional; the hours must exist both as label text
     * and as a complete businessTime pair.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(mchSnInput.getText())) return false;
        if (TextUtils.isEmpty(mchNameInput.getText())) return false;
        if (TextUtils.isEmpty(mchModeView.getText())) return false;
        if (TextUtils.isEmpty(businessHoursView.getText())) return false;
        if (businessTime == null) return false;
        if (TextUtils.isEmpty(businessTime.startTime)) return false;
        if (TextUtils.isEmpty(businessTime.endTime)) return false;
        return true;
    }

    /**
     * Runs from the watcher on each text change; businessTime has no watcher of its own, so it is
     * re-checked only when one of the five views changes.
     */
    private void updateSubmitState() {
        if (isInputValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.edit_business_hours:
                String defStartTime = null;
                String defEndTime = null;
                // Defaults come from businessTime only when both times are set; otherwise both
                // stay null.
                if (businessTime != null) {
                    if (!TextUtils.isEmpty(businessTime.startTime) && !TextUtils.isEmpty(businessTime.endTime)) {
                        defStartTime = businessTime.startTime;
                        defEndTime = businessTime.endTime;
                    }
                }

                // Either both defaults are set or both are null, so this fallback covers every
                // case without a complete pair, e.g. stored hours lacking an end time open the
                // picker at 09:00 to 18:00.
                if (TextUtils.isEmpty(defStartTime) && TextUtils.isEmpty(defEndTime)) {
                    defStartTime = "09:00";
                    defEndTime = "18:00";
                }

                TimeRangePickerDialog dialog = new TimeRangePickerDialog(this, defStartTime, defEndTime,
                    "设置营业时间", new TimeRangePickerDialog.OnTimeRangeListener() {
                    @Override
                    public void onConfirm(String startTime, String endTime) {
                        // Created lazily, since a shop without stored hours reaches here with
                        // businessTime null.
                        if (businessTime == null) {
                            businessTime = new SubShopInfo.BusinessTime();
                        }
                        businessTime.startTime = startTime;
                        businessTime.endTime = endTime;
                        // businessTime is filled before this setText because the text change
                        // triggers updateSubmitState, which reads businessTime; picking 10:00 and
                        // 22:00 shows "10:00 - 22:00".
                        businessHoursView.setText(startTime + " - " + endTime);
                    }

                    // Cancelling leaves businessTime and the label as they were.
                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();

                break;
            case R.id.edit_mch_mode:
                // The display strings are offered for choice; buildParam maps the chosen string
                // back to a value with MchMode.getValue.
                List<String> descriptList = Arrays.asList(SubShopInfo.MchMode.getDescribeArray());
                requestPermissionsText("选择商户类型", new ArrayList<String>(descriptList),
                    new IndexedPredicate<String>() {
                        @Override
                        public boolean test(int index, String item) {
                            // Setting the text fires the watcher, which re-checks the submit
                            // state.
                            mchModeView.setText(item);
                            return true;
                        }
                    });

                break;
            case R.id.submit_button:
                // A typed manager name must become a platform user id first; lookupUser calls back
                // only when its first match has a non-empty fromId, so otherwise no update is
                // sent.
                String managerName = managerNameInput.getText().toString();
                if (!TextUtils.isEmpty(managerName)) {
                    lookupUser(managerName, new Consumer<String>() {
                        @Override
                        public void accept(String fromId) throws Exception {
                            updateShop(v, fromId, subShopInfo);
                        }
                    });
                } else {
                    // With no name there is nothing to look up, and the update is sent with a null
                    // manager id.
                    if (subShopInfo != null) {
                        updateShop(v, null, subShopInfo);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_edit_sub_shop_business_base_info);

        submitButton = findViewById(R.id.submit_button);
        mchSnInput = findViewById(R.id.mch_sn_input);
        mchNameInput = findViewById(R.id.mch_name_input);
        mchModeView = findViewById(R.id.mch_mode_input);
        businessHoursView = findViewById(R.id.business_hours_input);
        managerNameInput = findViewById(R.id.mch_manager_input);

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };

        mchSnInput.addTextChangedListener(watcher);
        mchNameInput.addTextChangedListener(watcher);
        // mchModeView and businessHoursView are filled by pickers, not typing, but still get the
        // watcher so their programmatic setText calls update the submit state.
        mchModeView.addTextChangedListener(watcher);
        managerNameInput.addTextChangedListener(watcher);
        businessHoursView.addTextChangedListener(watcher);

        if (subShopInfo != null) {
            mchSnInput.setText(subShopInfo.mch_sn);
            mchNameInput.setText(subShopInfo.mch_name);
            // Converts the stored mode value to its display string; buildParam converts it back.
            mchModeView.setText(SubShopInfo.MchMode.getDescribe(subShopInfo.mch_mode));
            // The stored mch_manager fills the manager field, and submit sends that field's text
            // back as mch_manager.
            managerNameInput.setText(subShopInfo.mch_manager);

            if (!TextUtils.isEmpty(subShopInfo.business_hours)) {
                // business_hours is JSON text parsed into a BusinessTime; the label is set only
                // after businessTime is assigned, so that setText's watcher call sees the parsed
                // times and can enable submit.
                businessTime = JsonUtil.parseJStr2Object(SubShopInfo.BusinessTime.class, subShopInfo.business_hours);

                if (businessTime != null) {
                    if (!TextUtils.isEmpty(businessTime.startTime) && !TextUtils.isEmpty(businessTime.endTime)) {
                        businessHoursView.setText(businessTime.startTime + " - " + businessTime.endTime);
                    }
                }
            }
        }
    }

    /**
     * Passes no extras; the shop must already be stored in PlatformPreference.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EditSubShopBusinessBaseInfoActivity.class));
    }

    /**
     * mchManager is the user id from lookupUser and goes into manager_name, while the typed
     * manager text goes into mch_manager; each is set only when non-empty, so an empty one leaves
     * that param field unset.
     */
    private MchCreateParam buildParam(String mchManager) {
        String mchSn = mchSnInput.getText().toString();
        String mchName = mchNameInput.getText().toString();
        String mchMode = mchModeView.getText().toString();
        String managerName = managerNameInput.getText().toString();

        MchCreateParam param = new MchCreateParam();
        param.mch_sn = mchSn;
        param.mch_name = mchName;
        if (!TextUtils.isEmpty(mchManager)) {
            param.manager_name = mchManager;
        }

        if (!TextUtils.isEmpty(managerName)) {
            param.mch_manager = managerName;
        }
        // Serializes businessTime back to JSON text, the same form onCreate parses.
        param.business_hours = JsonUtil.parseObject2Str(businessTime);
        param.mch_mode = SubShopInfo.MchMode.getValue(mchMode);

        return param;
    }


    /**
     * The button is disabled and a wait dialog shown until cMchUpdate succeeds or fails; both
     * outcomes re-enable the button.
     */
    private void updateShop(final View button, String managerId, final SubShopInfo subShopInfo) {
        MchCreateParam param = buildParam(managerId);
        showWaitDialogWithTitle(getString(R.string.string_progress_mch_update));
        button.setEnabled(false);
        addDisposable(
            IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData())
                .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper()).subscribe(
                new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        ToastUtils.show(getString(R.string.hint_shop_update_success));
                        // Posts the shop as read from preferences, without the edited values.
                        RxBus.getInstance().post(EventId.MSG_ID_EDIT_SUB_SHOP_SUCCESS, subShopInfo);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        ToastUtils.showErrorWithTag(EditSubShopBusinessBaseInfoActivity.this,
                            getString(R.string.hint_mch_update_fail), throwable);
                    }
                }));
    }

    /**
     * Calls cMchDelete with the mch_id and on success posts the delete event and closes; on
     * failure the button is re-enabled and the screen stays open.
     */
    private void deleteShop(final View button, final SubShopInfo subShopInfo) {
        showWaitDialogWithTitle(getString(R.string.hint_delete_shop_ing));
        button.setEnabled(false);
        addDisposable(
            IApi.getPlatformService().cMchDelete(IApi.getSharedToken(), subShopInfo.mch_id)
                .compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData())
                .compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper()).subscribe(
                new Consumer<BasePlatformResponse>() {
                    @Override
                    public void accept(BasePlatformResponse response) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        ToastUtils.show(getString(R.string.hint_delete_shop_success));
                        RxBus.getInstance().post(EventId.MSG_ID_DEL_SUB_SHOP_SUCCESS, subShopInfo);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        button.setEnabled(true);
                        dismissWaitDialog();
                        ToastUtils.showErrorWithTag(EditSubShopBusinessBaseInfoActivity.this,
                            getString(R.string.hint_delete_shop_fail), throwable);
                    }
                }));
    }

    /**
     * Queries users by name and uses only the first returned entry; no wait dialog is shown and
     * the submit button stays enabled during the lookup.
     */
    private void lookupUser(String userName, final Consumer<String> cmd) {
        addDisposable(
            IApi.getPlatformService().getUserInfo(IApi.getSharedToken(), userName)
                .compose(ApiCompose.<List<UserInfoObj>>handleBasePlatformCode())
                .compose(ApiCompose.<List<UserInfoObj>>rxIoSchedulerHelper()).subscribe(
                new Consumer<List<UserInfoObj>>() {
                    @Override
                    public void accept(List<UserInfoObj> userInfoObjs) throws Exception {
                        // An empty list means no user has this name, and a first match without a
                        // fromId is rejected; both show a hint instead of calling cmd.
                        if (userInfoObjs.size() > 0) {
                            UserInfoObj userInfo = userInfoObjs.get(0);
                            if (TextUtils.isEmpty(userInfo.getFromId())) {
                                ToastUtils.showResource(R.string.hint_manager_name_no_match_user_id);
                            } else {
                                if (cmd != null) {
                                    cmd.accept(userInfo.getFromId());
                                }
                            }
                        } else {
                            ToastUtils.showResource(R.string.hint_manager_name_no_find);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the error is shown and no update is sent.
                        ToastUtils.showError(EditSubShopBusinessBaseInfoActivity.this, throwable);
                    }
                }));
    }
}
