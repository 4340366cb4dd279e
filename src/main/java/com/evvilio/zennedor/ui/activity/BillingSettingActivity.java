/*
 * Shows and edits billing options for the stored member card, most of them packed as flag fields
 * into its psf_free value. onCreate loads the card and sub-shop from PlatformPreference.
 * refreshState then maps psf_free onto pairs of option checkboxes and attaches onCheckedChanged,
 * which unchecks a pair's partner when one side is checked. On save, buildModifyParam clears the
 * relevant fields from the old psf_free and writes the ones for the current checkbox state.
 * modifyCActivity sends the result; on success the card is updated and stored back, an RxBus event
 * is posted and the screen closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.model.enums.DeliveryTime;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ModifyActivityParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.CentralizedBilling;

import app.order.print.ApiRequestHelper;
import app.util.ToastUtils;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BillingSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Member card from PlatformPreference; refreshState and buildModifyParam read its psf_free,
     * and save writes the new psf_free into it before storing it back.
     */
    private ActivityBrief activity;

    /**
     * Each OnlyCheckedCheckbox below is one side of a two-option pair: single/multi piece, notes
     * off/by default, tomorrow/current delivery, delivery bar shown/hidden, billing bar
     * shown/hidden, add new/additional order. Checking one side unchecks the other.
     */
    private OnlyCheckedCheckbox singlePieceMode;
    private OnlyCheckedCheckbox multiPieceMode;
    private OnlyCheckedCheckbox fillNotesOffCheckbox;
    private OnlyCheckedCheckbox fillNotesByDefaultCheckbox;
    private OnlyCheckedCheckbox tomorrowDeliveryCheckbox;
    private OnlyCheckedCheckbox currentTimeDeliveryCheckbox;
    private OnlyCheckedCheckbox deliveryBarShownCheckbox;
    private OnlyCheckedCheckbox deliveryBarHiddenCheckbox;
    private OnlyCheckedCheckbox billingBarShownCheckbox;
    private OnlyCheckedCheckbox billingBarHiddenCheckbox;
    private OnlyCheckedCheckbox addNewBillingCheckbox;
    private OnlyCheckedCheckbox additionalOrderBillingCheckbox;
    /**
     * Sub-shop from PlatformPreference; its mch_id is passed to refreshAidInfo2 after a successful
     * save.
     */
    private SubShopInfo subShopInfo;

    /**
     * Called at the end of refreshState, so the save button is enabled once the checkboxes show
     * the stored settings.
     */
    private void enableSave() {
        saveButton.setEnabled(true);
    }

    /**
     * Holds the hours label: refreshState fills it from getIsRechargeYhX(), the hours picker
     * replaces it, and buildModifyParam parses it back with DateUtils.parseTimeToSeconds.
     */
    private TextView hoursText;

    /**
     * buildModifyParam sends isRechargeYh only while this row is visible.
     */
    private View hoursRow;

    public static void start(BaseActivity activity) {
        LocalIntent intent = new LocalIntent(activity, BillingSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billing_setting);

        new LocalIntent(getIntent());

        // refreshState calls activity.getPsfFree() directly, so a stored member card is needed
        // here.
        activity = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Views must be found before refreshState sets their checked state and listeners.
        findViews();
        initLayout();
        refreshState();
    }

    private View panelView;
    private TextView titleText;
    private TextView saveButton;

    /**
     * Its visibility, set in refreshState, also decides in buildModifyParam whether the
     * delivery-bar field is cleared and rewritten.
     */
    private View deliverySettingRow;

    private void findViews() {
        panelView = findViewById(R.id.panel_layout);

        titleText = findViewById(R.id.title_text);
        saveButton = findViewById(R.id.save_btn);

        singlePieceMode = findViewById(R.id.single_piece_mode);
        multiPieceMode = findViewById(R.id.multi_piece_mode);
        fillNotesOffCheckbox = findViewById(R.id.fill_notes_off_checkbox);
        fillNotesByDefaultCheckbox = findViewById(R.id.fill_only_default_checkbox);

        tomorrowDeliveryCheckbox = findViewById(R.id.tomorrow_delivery_checkbox);
        currentTimeDeliveryCheckbox = findViewById(R.id.current_time_delivery_checkbox);

        deliveryBarShownCheckbox = findViewById(R.id.delivery_bar_shown_checkbox);
        deliveryBarHiddenCheckbox = findViewById(R.id.delivery_bar_hidden_checkbox);

        deliverySettingRow = findViewById(R.id.delivery_setting_row);

        billingBarShownCheckbox = findViewById(R.id.billing_bar_shown_checkbox);
        billingBarHiddenCheckbox = findViewById(R.id.billing_bar_hidden_checkbox);

        addNewBillingCheckbox = findViewById(R.id.add_new_billing_checkbox);
        additionalOrderBillingCheckbox = findViewById(R.id.additional_order_billing_checkbox);

        hoursRow = findViewById(R.id.hours_row);
        hoursText = findViewById(R.id.hours_text);

    }

    private void initLayout() {

    }

    private void refreshState() {
        // The second arguments here (multi-piece, tomorrow, add-new) match what getPieceMode,
        // getDeliveryTime and getBillingType return when neither box of a pair is checked.
        int pieceMode = ActivityBrief.PsfFreeField.getPieceMode(activity.getPsfFree(), PieceMode.MultiPieceMode.getValue());
        boolean fillNotesDefaultOff = ActivityBrief.PsfFreeField.isFillNotesByDefaultClose(activity.getPsfFree());
        int deliveryTime = ActivityBrief.PsfFreeField.getDeliveryTime(activity.getPsfFree(), DeliveryTime.Tomorrow.getValue());
        int defaultBillingType = ActivityBrief.PsfFreeField.getDefaultBillingType(activity.getPsfFree(), CentralizedBilling.BillingType.AddNew.getValue());

        singlePieceMode.setChecked(PieceMode.SinglePieceMode.getValue() == pieceMode);
        multiPieceMode.setChecked(PieceMode.MultiPieceMode.getValue() == pieceMode);
        // fillNotesOffCheckbox is checked when the IsFillNotesByDefaultClose flag is clear, and
        // fillNotesByDefaultCheckbox when it is set.
        fillNotesOffCheckbox.setChecked(!fillNotesDefaultOff);
        fillNotesByDefaultCheckbox.setChecked(fillNotesDefaultOff);
        tomorrowDeliveryCheckbox.setChecked(DeliveryTime.Tomorrow.getValue() == deliveryTime);//配送日期   选择第二天
        currentTimeDeliveryCheckbox.setChecked(DeliveryTime.CurrentTime.getValue() == deliveryTime);//配送日期   选择今日

        // Listeners are attached only after the first setChecked calls, so loading the stored
        // state does not run the pair logic in onCheckedChanged.
        singlePieceMode.setOnCheckedChangeListener(this);
        multiPieceMode.setOnCheckedChangeListener(this);
        fillNotesOffCheckbox.setOnCheckedChangeListener(this);
        fillNotesByDefaultCheckbox.setOnCheckedChangeListener(this);
        tomorrowDeliveryCheckbox.setOnCheckedChangeListener(this);
        currentTimeDeliveryCheckbox.setOnCheckedChangeListener(this);

        // The delivery-bar row is shown only for the five listed modes. Otherwise its two
        // checkboxes get neither stored state nor a listener, and buildModifyParam leaves that
        // field of psf_free as it was.
        if (activity != null && (activity.isPoultrySortMode() || activity.isSupplyHkMode() || activity.isStoreMode() || activity.isAquaticProductDistributionMode() || activity.isPorkWholesaleDistributionMode())) {
            boolean isDeliveryModeHide = ActivityBrief.PsfFreeField.IsDeliveryTimeSettingBarHide(activity.getPsfFree());
            deliveryBarShownCheckbox.setChecked(!isDeliveryModeHide);
            deliveryBarHiddenCheckbox.setChecked(isDeliveryModeHide);
            deliveryBarShownCheckbox.setOnCheckedChangeListener(this);
            deliveryBarHiddenCheckbox.setOnCheckedChangeListener(this);
            deliverySettingRow.setVisibility(View.VISIBLE);
        } else {
            deliverySettingRow.setVisibility(View.GONE);
        }

        // Unlike the delivery-bar pair, the billing-bar pair is always loaded and always saved.
        boolean isBillingModeHide = ActivityBrief.PsfFreeField.IsBillingTypeSettingBarHide(activity.getPsfFree());
        billingBarShownCheckbox.setChecked(!isBillingModeHide);
        billingBarHiddenCheckbox.setChecked(isBillingModeHide);
        billingBarShownCheckbox.setOnCheckedChangeListener(this);
        billingBarHiddenCheckbox.setOnCheckedChangeListener(this);

        addNewBillingCheckbox.setChecked(CentralizedBilling.BillingType.AddNew.getValue() == defaultBillingType);
        additionalOrderBillingCheckbox.setChecked(CentralizedBilling.BillingType.AdditionalOrder.getValue() == defaultBillingType);
        addNewBillingCheckbox.setOnCheckedChangeListener(this);
        additionalOrderBillingCheckbox.setOnCheckedChangeListener(this);

        // Integer division by 3600 drops any remainder: 7200 shows as 2 with the hours suffix, and
        // 5400 shows as 1.
        hoursText.setText(activity.getIsRechargeYhX() / 3600 + "小时");

        enableSave();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn://关闭
                finish();
                break;
            case R.id.hours_row:

                // The picker offers whole hours from 1 to 23, each label built the same way as the
                // one refreshState shows.
                ArrayList<String> hoursList = new ArrayList<>();
                for (int i = 1; i <= 23; i++) {
                    hoursList.add(i + "小时");
                }

                // The picked entry's text goes into hoursText as is; nothing is sent until save
                // parses it.
                requestPermissionsDialog(getString(R.string.change_hours, getString(R.string.billing_setting)), hoursList, (which, text) -> {
                    hoursText.setText(text);
                    return true;
                });

                break;
            case R.id.save_btn://保存
                save(v);
                break;
            default:
                break;
        }
    }

    /**
     * The param is built from the current checkboxes first. The button is then disabled so the
     * request is not repeated while it runs; only the error path enables it again.
     */
    private void save(View v) {
        ModifyActivityParam param = buildModifyParam();

        showEmptyMessage((CharSequence) getString(R.string.saving));

        v.setEnabled(false);

        // The request is registered through addDisposable and runs with rxIoSchedulerHelper
        // applied.
        addDisposable(IApi.getPlatformService().modifyCActivity(IApi.getSharedToken(), activity.getAid(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    v.setEnabled(false);
                    dismissPauseDialog();
                    // The local card takes the psf_free that was just sent, so the stored copy and
                    // the RxBus event carry the saved flags.
                    activity.setPsfFree(param.psf_free);

                    ToastUtils.show(getString(R.string.save_success));

                    ApiRequestHelper.refreshAidInfo2(activity.getAid(), subShopInfo.mch_id);
                    // Stored before MSG_ID_MEMBER_CARD_SETTING_SUCCESS is posted, so listeners
                    // that read PlatformPreference see the new card.
                    PlatformPreference.INSTANCE.setMemberCard(activity);

                    RxBus.getInstance().post(EventId.MSG_ID_MEMBER_CARD_SETTING_SUCCESS, activity);
                    finish();
                }, throwable -> {
                    // On failure the button is enabled for a retry, and the card and psf_free are
                    // left unchanged.
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.save_failure), throwable);
                })
        );

    }

    /**
     * Builds psf_free in two steps: unSetData clears the on/off flags, then getData writes the
     * selected fields onto that cleared value. Example: IsBillingTypeSettingBarHide is set and
     * billingBarShownCheckbox is now checked. Step one removes the bit and step two does not add
     * it back, so it ends clear.
     */
    private ModifyActivityParam buildModifyParam() {
        ModifyActivityParam param = new ModifyActivityParam();
        int pieceMode = getPieceMode();
        ActivityBrief.PsfFreeField pieceModePsfFreeField = ActivityBrief.PsfFreeField.pieceModeToPsfFreeField(pieceMode, ActivityBrief.PsfFreeField.IsPieceModeMultiPieceMode);

        int deliveryTime = getDeliveryTime();
        ActivityBrief.PsfFreeField deliveryTimePsfFreeField = ActivityBrief.PsfFreeField.deliveryTimeToPsfFreeField(deliveryTime, ActivityBrief.PsfFreeField.IsDeliveryTimeTomorrow);

        //默认开单方式
        int defaultBillingType = getBillingType();
        ActivityBrief.PsfFreeField defaultBillingTypePsfFreeField = ActivityBrief.PsfFreeField.defaultBillingTypeToPsfFreeField(defaultBillingType, ActivityBrief.PsfFreeField.IsDefaultBillingTypeNewAdd);

        int visibility = deliverySettingRow.getVisibility();
        boolean showDeliverySetting = visibility == View.VISIBLE;

        //先清除旧的设置位
        List<ActivityBrief.PsfFreeField> themData = new ArrayList<>();
        themData.add(ActivityBrief.PsfFreeField.IsFillNotesByDefaultClose);
        // The delivery-bar flag is cleared only when its row is visible, matching the write
        // further down, so a hidden row keeps the stored bit.
        if (showDeliverySetting)
            themData.add(ActivityBrief.PsfFreeField.IsDeliveryTimeSettingBarHide);
        themData.add(ActivityBrief.PsfFreeField.IsBillingTypeSettingBarHide);

        long removePsfFree = ActivityBrief.PsfFreeField.unSetData(activity.getPsfFree(), themData);

        //再写入新的设置位
        List<ActivityBrief.PsfFreeField> data = new ArrayList<>();
        data.add(pieceModePsfFreeField);
        data.add(deliveryTimePsfFreeField);
        data.add(defaultBillingTypePsfFreeField);

        // A flag is added only when the set side of its pair is checked; if neither side is
        // checked, the flag stays cleared.
        if (fillNotesByDefaultCheckbox.isChecked())
            data.add(ActivityBrief.PsfFreeField.IsFillNotesByDefaultClose);

        if (showDeliverySetting && deliveryBarHiddenCheckbox.isChecked())
            data.add(ActivityBrief.PsfFreeField.IsDeliveryTimeSettingBarHide);

        if (billingBarHiddenCheckbox.isChecked())
            data.add(ActivityBrief.PsfFreeField.IsBillingTypeSettingBarHide);

        param.psf_free = ActivityBrief.PsfFreeField.getData(removePsfFree, data);

        // isRechargeYh is left unset unless the hours row is visible. If parsing throws, the error
        // is logged and isRechargeYh is set to null.
        if (hoursRow.getVisibility() == View.VISIBLE) {
            Integer rechargeYhX = null;
            try {
                rechargeYhX = DateUtils.parseTimeToSeconds(hoursText.getText().toString());
            } catch (Exception e) {
                Logger.d(tag, "parseTimeToSeconds error: ", e);
            }
            param.isRechargeYh = rechargeYhX;
        }

        return param;
    }

    /**
     * Each of the three getters returns the value for whichever box of its pair is checked, the
     * first box winning if both are. With neither checked it falls back: add-new here, tomorrow
     * and multi-piece below.
     */
    private Integer getBillingType() {
        if (addNewBillingCheckbox.isChecked()) {
            return CentralizedBilling.BillingType.AddNew.getValue();
        } else if (additionalOrderBillingCheckbox.isChecked()) {
            return CentralizedBilling.BillingType.AdditionalOrder.getValue();
        }
        return CentralizedBilling.BillingType.AddNew.getValue();
    }

    private Integer getDeliveryTime() {
        if (tomorrowDeliveryCheckbox.isChecked()) {
            return DeliveryTime.Tomorrow.getValue();
        } else if (currentTimeDeliveryCheckbox.isChecked()) {
            return DeliveryTime.CurrentTime.getValue();
        }
        return DeliveryTime.Tomorrow.getValue();
    }

    /**
     * The multi-piece fallback matches the default refreshState passes when reading piece mode
     * from psf_free.
     */
    private Integer getPieceMode() {
        if (singlePieceMode.isChecked()) {
            return PieceMode.SinglePieceMode.getValue();
        } else if (multiPieceMode.isChecked()) {
            return PieceMode.MultiPieceMode.getValue();
        }
        return PieceMode.MultiPieceMode.getValue();
    }

    /**
     * Only a box becoming checked acts: it unchecks its partner, which calls this method again
     * with isChecked false, and that call stops there. Unchecking a box leaves its partner as it
     * is.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.single_piece_mode:
                if (isChecked)
                    multiPieceMode.setChecked(!isChecked);
                break;
            case R.id.multi_piece_mode:
                if (isChecked)
                    singlePieceMode.setChecked(!isChecked);
                break;

            case R.id.fill_notes_off_checkbox:
                if (isChecked)
                    fillNotesByDefaultCheckbox.setChecked(!isChecked);
                break;
            case R.id.fill_only_default_checkbox:
                if (isChecked)
                    fillNotesOffCheckbox.setChecked(!isChecked);
                break;

            case R.id.tomorrow_delivery_checkbox:
                //选择第二天
                if (isChecked)
                    currentTimeDeliveryCheckbox.setChecked(!isChecked);
                break;
            case R.id.current_time_delivery_checkbox:
                //选择今日
                if (isChecked)
                    tomorrowDeliveryCheckbox.setChecked(!isChecked);
                break;

            //配送日期 选择
            case R.id.delivery_bar_shown_checkbox:
                if (isChecked)
                    deliveryBarHiddenCheckbox.setChecked(!isChecked);
                break;
            case R.id.delivery_bar_hidden_checkbox:
                if (isChecked)
                    deliveryBarShownCheckbox.setChecked(!isChecked);
                break;

            case R.id.billing_bar_shown_checkbox:
                if (isChecked)
                    billingBarHiddenCheckbox.setChecked(!isChecked);
                break;
            case R.id.billing_bar_hidden_checkbox:
                if (isChecked)
                    billingBarShownCheckbox.setChecked(!isChecked);
                break;

            //默认开单方式
            //新开订单
            case R.id.add_new_billing_checkbox:
                if (isChecked)
                    additionalOrderBillingCheckbox.setChecked(!isChecked);
                break;
            case R.id.additional_order_billing_checkbox:
                if (isChecked)
                    addNewBillingCheckbox.setChecked(!isChecked);
                break;

            default:
                break;

        }
    }

}
