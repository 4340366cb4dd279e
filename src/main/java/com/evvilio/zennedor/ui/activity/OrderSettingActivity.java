/*
 * Lets the user edit order settings for the member card loaded from PlatformPreference and saves
 * them in two places. onCreate loads the card, bindViews finds the widgets and picks which unit
 * boxes show from the card's mode, and refreshViews fills every control from the card's psf_free
 * and the aid's stored AidSomeThing before it attaches change listeners. onCheckedChanged keeps
 * each checkbox group to one checked box, and picker rows rewrite text views whose shown
 * descriptions are turned back into values on save. The save button writes the local options
 * through ConsumptionKeyBuilder first; submitModifyActivity then sends a merged psf_free to the
 * server and, on success, updates the cached card and closes the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.suke.widget.SwitchButton;
import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.common.model.enums.LocalMeasurementUnit;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.ModifyActivityParam;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.ApiRequestHelper;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for the order settings of the current member card. Rounding, decimals and unit choices go
 * to the server in psf_free; the remaining options are stored locally per aid by
 * ConsumptionKeyBuilder.
 */
public class OrderSettingActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener{

    /**
     * The checkbox fields come in groups: amount decimals, goods-number decimals, carry type and
     * weight unit. refreshViews sets them from psf_free, onCheckedChanged keeps each group
     * exclusive, and the get...Choice methods read them back on save.
     */
    private OnlyCheckedCheckbox reserveZeroWeiBox;
    private OnlyCheckedCheckbox reserveOneWeiBox;
    private OnlyCheckedCheckbox reserveTwoWeiBox;
    private OnlyCheckedCheckbox goodsNumberZeroWeiBox;
    private OnlyCheckedCheckbox goodsNumberOneWeiBox;
    private OnlyCheckedCheckbox goodsNumberTwoWeiBox;
    private OnlyCheckedCheckbox carryRoundHalfUpBox;
    private OnlyCheckedCheckbox carryRoundDownBox;
    private OnlyCheckedCheckbox unitJinBox;
    private OnlyCheckedCheckbox unitSiMaJinBox;
    private OnlyCheckedCheckbox unitGjBox;
    /**
     * Holds a ReserveDecimals description, not a number; getSingleItemDecimalsChoice turns the
     * text back into a value, so whatever is written here must be one of those descriptions.
     */
    private TextView singleItemDecimalsText;
    /**
     * Shown only to staff accounts (inside staffUnitSection); on save its text is stored locally
     * per aid rather than sent to the server.
     */
    private TextView measurementUnitText;
    /**
     * Settlement method and price import method are also kept as description text and mapped back
     * to values on save, with a fallback value when the text matches nothing.
     */
    private TextView settlementMethodText;
    private TextView priceImportMethodText;
    /**
     * The first three switches and showExtraSwitch are stored locally through
     * ConsumptionKeyBuilder.saveAidSettings; only showExtraSwitch also changes the layout, by
     * showing or hiding extraSection.
     */
    private SwitchButton firstOptionSwitch;
    private SwitchButton secondOptionSwitch;
    private SwitchButton thirdOptionSwitch;
    private SwitchButton showExtraSwitch;
    private OnlyCheckedCheckbox firstOptionCheckBox;
    private OnlyCheckedCheckbox secondOptionCheckBox;
    private AppCompatCheckBox thirdOptionCheckBox;

    private View titleBar;
    private TextView titleText;
    private TextView saveButton;
    /**
     * unitSection and staffUnitSection are shown one at a time, chosen by account type in
     * refreshViews. The visible one decides where the unit choice is saved: into psf_free for
     * unitSection, or local storage for staffUnitSection.
     */
    private View unitSection;
    private View staffUnitSection;
    private View extraSection;
    /**
     * The member card taken from PlatformPreference in onCreate. Its psf_free is the source for
     * the controls and the base that the new fields are merged into; after a successful save it
     * gets the new psf_free and is written back to PlatformPreference.
     */
    private ActivityBrief activity;
    /**
     * Read only for its mch_id, which is passed to ApiRequestHelper.refreshAidInfo2 after a
     * successful save.
     */
    private SubShopInfo subShopInfo;

    /**
     * Called at the end of refreshViews, so the save button is enabled only once every control
     * holds the card's current values.
     */
    private void enableSaveButton() {
        saveButton.setEnabled(true);
    }

    /**
     * Turns each server-side choice into a PsfFreeField, with a default flag per field, and merges
     * the list into the card's existing psf_free with getData. The result is the only content of
     * the request built here. The unit field's default flag depends on the mode: SiMaJin in HK
     * supply mode, Jin otherwise.
     */
    private ModifyActivityParam buildModifyParam() {
        ModifyActivityParam modifyParam = new ModifyActivityParam();
        ActivityBrief.PsfFreeField reserveDecimalsField = ActivityBrief.PsfFreeField.reserveDecimalsWeiToPsfFreeField(getReserveDecimalsChoice(), ActivityBrief.PsfFreeField.IsReserveDecimalsOneWei);
        ActivityBrief.PsfFreeField carryTypeField = ActivityBrief.PsfFreeField.carryTypeToPsfFreeField(getCarryTypeChoice(), ActivityBrief.PsfFreeField.IsCarryTypeRoundHalfUp);
        ActivityBrief.PsfFreeField unitOfMeasurementField1 = ActivityBrief.PsfFreeField.unitOfMeasurementToPsfFreeField(getUnitOfMeasurementChoice(), (activity.isSupplyHkMode() ? ActivityBrief.PsfFreeField.IsSiMaJin : ActivityBrief.PsfFreeField.IsJin));
        ActivityBrief.PsfFreeField goodsNumberReserveDecimalsField = ActivityBrief.PsfFreeField.goodsNumberReserveDecimalsWeiToPsfFreeField(getGoodsNumberDecimalsChoice(), ActivityBrief.PsfFreeField.IsReserveDecimalsOneWei);
        ActivityBrief.PsfFreeField singleItemAmountReserveDecimalsField = ActivityBrief.PsfFreeField.singleItemAmountReserveDecimalsWeiToPsfFreeField(getSingleItemDecimalsChoice(), ActivityBrief.PsfFreeField.IsSingleItemAmountReserveDecimalsDefault);
        List<ActivityBrief.PsfFreeField> freeField = new ArrayList<>();
        freeField.add(reserveDecimalsField);
        freeField.add(carryTypeField);
        // For staff accounts unitSection is hidden and the unit is saved locally instead, so the
        // unit field is left out and the existing psf_free keeps whatever unit entry it already
        // had.
        if (unitSection.getVisibility() == View.VISIBLE) {
            freeField.add(unitOfMeasurementField1);
        }
        freeField.add(goodsNumberReserveDecimalsField);
        freeField.add(singleItemAmountReserveDecimalsField);
        // getData is given the current psf_free, so entries not in freeField are carried over from
        // the card rather than dropped.
        modifyParam.psf_free = ActivityBrief.PsfFreeField.getData(activity.getPsfFree(), freeField);
        return modifyParam;
    }

    /**
     * Returns the checked amount-decimals option. If no box in the group is checked, it falls back
     * to TwoWei, the same default refreshViews uses when psf_free has no value, so saving an
     * untouched empty group keeps the displayed meaning.
     */
    private Integer getReserveDecimalsChoice() {
        int reserveDecimalsWei;
        if (reserveZeroWeiBox.isChecked()) {
            reserveDecimalsWei = ReserveDecimals.ZeroWei.getValue();
        } else if (reserveOneWeiBox.isChecked()) {
            reserveDecimalsWei =  ReserveDecimals.OneWei.getValue();
        } else if (reserveTwoWeiBox.isChecked()) {
            reserveDecimalsWei =  ReserveDecimals.TwoWei.getValue();
        } else {
            reserveDecimalsWei = ReserveDecimals.TwoWei.getValue();
        }
        return reserveDecimalsWei;
    }

    /**
     * Returns RoundHalfUp when that box is checked or when neither carry box is checked, and
     * RoundDown only when its own box is checked. This matches the RoundHalfUp default used when
     * reading psf_free.
     */
    private Integer getCarryTypeChoice() {
        int carryType;
        if(carryRoundHalfUpBox.isChecked()) {
            carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        } else if (carryRoundDownBox.isChecked()) {
            carryType = LocalDecimalFormat.CarryType.RoundDown.getValue();
        } else {
            carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        }
        return carryType;
    }

    /**
     * The goods-number group falls back to OneWei when nothing is checked, unlike the amount
     * group, which falls back to TwoWei.
     */
    private Integer getGoodsNumberDecimalsChoice() {
        int goodsNumberReserveDecimalsWei;
        if(goodsNumberZeroWeiBox.isChecked()) {
            goodsNumberReserveDecimalsWei = ReserveDecimals.ZeroWei.getValue();
        } else if(goodsNumberOneWeiBox.isChecked()) {
            goodsNumberReserveDecimalsWei = ReserveDecimals.OneWei.getValue();
        } else if(goodsNumberTwoWeiBox.isChecked()) {
            goodsNumberReserveDecimalsWei = ReserveDecimals.TwoWei.getValue();
        } else {
            goodsNumberReserveDecimalsWei = ReserveDecimals.OneWei.getValue();
        }
        return goodsNumberReserveDecimalsWei;
    }

    /**
     * Maps the shown description back to its ReserveDecimals value; this reverses the getDescribe
     * call in refreshViews and the text set by the single_item_decimals_section picker.
     */
    private Integer getSingleItemDecimalsChoice(){
        return ReserveDecimals.getValue(singleItemDecimalsText.getText().toString());
    }

    /**
     * Only visible boxes count, so a box that bindViews hid for the current mode is ignored even
     * if refreshViews checked it. For example, in HK supply mode with JIN stored, unitJinBox is
     * checked but GONE, so unless the GJ box is checked the result is the mode default from
     * UnitUtils.getWeightUnitForMode.
     */
    private String getUnitOfMeasurementChoice(){
        if (unitJinBox.getVisibility() == View.VISIBLE && unitJinBox.isChecked()) {
            return GoodsItem.WeightUnit.JIN.getValue();
        } else if (unitSiMaJinBox.getVisibility() == View.VISIBLE && unitSiMaJinBox.isChecked()) {
            return GoodsItem.WeightUnit.SIMAJIN.getValue();
        } else if (unitGjBox.getVisibility() == View.VISIBLE && unitGjBox.isChecked()) {
            return GoodsItem.WeightUnit.GJ.getValue();
        } else {
            return UnitUtils.getWeightUnitForMode(activity.getActivityMode());
        }
    }

    /**
     * The checked states are set before any listener is attached, so these initial setChecked
     * calls do not run the exclusivity handler. Each group ends with at most one box checked
     * because each box is compared against a single stored value.
     */
    private void refreshViews() {

        // The amount decimals and carry type are read with explicit defaults (TwoWei and
        // RoundHalfUp) that match the fallbacks in the matching get...Choice methods.
        int reserveDecimalsWei = ActivityBrief.PsfFreeField.getReserveDecimalsWei(activity.getPsfFree(), ReserveDecimals.TwoWei.getValue());
        int goodsNumberDecimalsWei = ActivityBrief.getGoodsNumberReserveDecimalsWei(activity.getPsfFree());
        int singleItemReserveDecimalsWei = ConsumptionKeyBuilder.getReserveDecimalsWei(activity.getPsfFree());
        int carryType = ActivityBrief.PsfFreeField.getCarryType(activity.getPsfFree(), LocalDecimalFormat.CarryType.RoundHalfUp.getValue());
        // If psf_free has no unit, the mode's default weight unit is used, so one of the unit
        // boxes is checked whenever that default equals JIN, SIMAJIN or GJ.
        String weightUnits = ActivityBrief.PsfFreeField.getUnitOfMeasurement(activity.getPsfFree(), UnitUtils.getWeightUnitForMode(activity.getActivityMode()));
        reserveZeroWeiBox.setChecked(reserveDecimalsWei == ReserveDecimals.ZeroWei.getValue());
        reserveOneWeiBox.setChecked(reserveDecimalsWei == ReserveDecimals.OneWei.getValue());
        reserveTwoWeiBox.setChecked(reserveDecimalsWei == ReserveDecimals.TwoWei.getValue());
        goodsNumberZeroWeiBox.setChecked(goodsNumberDecimalsWei == ReserveDecimals.ZeroWei.getValue());
        goodsNumberOneWeiBox.setChecked(goodsNumberDecimalsWei == ReserveDecimals.OneWei.getValue());
        goodsNumberTwoWeiBox.setChecked(goodsNumberDecimalsWei == ReserveDecimals.TwoWei.getValue());
        singleItemDecimalsText.setText(ReserveDecimals.getDescribe(singleItemReserveDecimalsWei));
        carryRoundHalfUpBox.setChecked(LocalDecimalFormat.CarryType.RoundHalfUp.getValue() == carryType);
        carryRoundDownBox.setChecked(LocalDecimalFormat.CarryType.RoundDown.getValue() == carryType);
        unitJinBox.setChecked(GoodsItem.WeightUnit.JIN.getValue().equals(weightUnits));
        unitSiMaJinBox.setChecked(GoodsItem.WeightUnit.SIMAJIN.getValue().equals(weightUnits));
        unitGjBox.setChecked(GoodsItem.WeightUnit.GJ.getValue().equals(weightUnits));
        // Keep the boxes of each group mutually exclusive
        reserveZeroWeiBox.setOnCheckedChangeListener(this);
        // All eleven grouped boxes share one handler, which branches on the view id.
        reserveOneWeiBox.setOnCheckedChangeListener(this);
        reserveTwoWeiBox.setOnCheckedChangeListener(this);
        goodsNumberZeroWeiBox.setOnCheckedChangeListener(this);
        goodsNumberOneWeiBox.setOnCheckedChangeListener(this);
        goodsNumberTwoWeiBox.setOnCheckedChangeListener(this);
        carryRoundHalfUpBox.setOnCheckedChangeListener(this);
        carryRoundDownBox.setOnCheckedChangeListener(this);
        unitJinBox.setOnCheckedChangeListener(this);
        unitSiMaJinBox.setOnCheckedChangeListener(this);
        unitGjBox.setOnCheckedChangeListener(this);

        // The options below come from the AidSomeThing record stored for this aid, not from
        // psf_free; the ConsumptionKeyBuilder getters turn it into values, and the record may be
        // whatever findAidSomeThing returns for an aid with nothing saved yet.
        String aid = activity.getAid();
        AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
        int settlementMethod = ConsumptionKeyBuilder.getSettlementMethod(aidSomeThing);
        int priceImportMethod = ConsumptionKeyBuilder.getPriceImportMethod(aidSomeThing);
        boolean isConsolidation = ConsumptionKeyBuilder.isOrderConsolidation(aidSomeThing);
        boolean isGoodsQuantityOfZeroFilterOut = ConsumptionKeyBuilder.isFilterGoodsWithQuantityOf0(aidSomeThing);
        boolean isOrderingTimeSameAsDelivery = ConsumptionKeyBuilder.isOrderTimeSameAsDeliveryTime(aidSomeThing);
        boolean isSameGoodsConsolidation = ConsumptionKeyBuilder.isConsolidateSettleSameGoods(aidSomeThing);
        boolean isSameHsCode = ConsumptionKeyBuilder.isSameHsCode(aidSomeThing);
        boolean isSameLocalName = ConsumptionKeyBuilder.isSameLocalName(aidSomeThing);
        boolean isDifferentItemsPrinted = ConsumptionKeyBuilder.isCombineGoodsWithDiffNoteNotAllowed(aidSomeThing);

        // Values are shown as descriptions; the continue_button branch of onClick maps the text
        // back with the matching getValue.
        settlementMethodText.setText(GoodsSort.SettlementMethod.getDescribe(settlementMethod));
        priceImportMethodText.setText(IntelliSalesStaItem.PriceImportMethod.getDescribe(priceImportMethod));
        firstOptionSwitch.setChecked(isConsolidation);
        secondOptionSwitch.setChecked(isGoodsQuantityOfZeroFilterOut);
        thirdOptionSwitch.setChecked(isOrderingTimeSameAsDelivery);
        showExtraSwitch.setChecked(isSameGoodsConsolidation);
        firstOptionCheckBox.setChecked(isSameHsCode);
        secondOptionCheckBox.setChecked(isSameLocalName);
        thirdOptionCheckBox.setChecked(isDifferentItemsPrinted);

        // Each method reference resolves to the onCheckedChanged overload matching the widget's
        // listener type, so the checkboxes go to the id switch below and the SwitchButtons go to
        // the SwitchButton overload.
        firstOptionCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);
        secondOptionCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);
        thirdOptionCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);

        firstOptionSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
        secondOptionSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
        thirdOptionSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
        showExtraSwitch.setOnCheckedChangeListener(this::onCheckedChanged);

        // Sets the starting visibility of extraSection here, because the SwitchButton listener
        // only runs on later changes.
        extraSection.setVisibility(showExtraSwitch.isChecked() ? View.VISIBLE : View.GONE);

        // Account type picks which unit editor appears; buildModifyParam and the save handler both
        // check these visibilities, so this branch also decides where the unit is saved.
        if (!PlatformPreference.INSTANCE.isStaffAccount()) {
            unitSection.setVisibility(View.VISIBLE);
            staffUnitSection.setVisibility(View.GONE);
        } else {
            unitSection.setVisibility(View.GONE);
            staffUnitSection.setVisibility(View.VISIBLE);
            // For staff, the locally stored unit is shown, with the FollowSystem description as
            // the fallback text.
            measurementUnitText.setText(AidSomeThing.getLocalMeasurementUnit(aidSomeThing, LocalMeasurementUnit.FollowSystem.getDescribe()));
        }

        enableSaveButton();

    }

    /**
     * Needs the activity field to be loaded first, because the unit boxes shown depend on
     * activity.isSupplyHkMode(); onCreate therefore loads the card before calling this.
     */
    private void bindViews() {
        this.titleBar = findViewById(R.id.title_bar);
        this.titleText = findViewById(R.id.activity_title);
        this.saveButton = findViewById(R.id.continue_button);
        // single price settings
        this.singleItemDecimalsText = findViewById(R.id.single_item_decimals_text);
        // amount reserve
        this.reserveZeroWeiBox = findViewById(R.id.reserve_zero_wei_box);
        this.reserveOneWeiBox = findViewById(R.id.reserve_one_wei_box);
        this.reserveTwoWeiBox = findViewById(R.id.reserve_two_wei_box);
        this.goodsNumberZeroWeiBox = findViewById(R.id.goods_number_zero_wei_box);
        this.goodsNumberOneWeiBox = findViewById(R.id.goods_number_one_wei_box);
        this.goodsNumberTwoWeiBox = findViewById(R.id.goods_number_two_wei_box);
        // rounding rule
        this.carryRoundHalfUpBox = findViewById(R.id.carry_round_half_up_box);
        this.carryRoundDownBox = findViewById(R.id.carry_round_down_box);
        // unit value
        this.unitSection = findViewById(R.id.section_unit);
        this.unitJinBox = findViewById(R.id.unit_jin_box);
        this.unitSiMaJinBox = findViewById(R.id.unit_simajin_box);
        this.unitGjBox = findViewById(R.id.unit_gj_box);
        // HK supply mode offers SiMaJin in place of Jin; GJ stays visible in both modes. These
        // visibilities are what getUnitOfMeasurementChoice checks.
        if (activity.isSupplyHkMode()) {
            unitJinBox.setVisibility(View.GONE);
            unitSiMaJinBox.setVisibility(View.VISIBLE);
        } else {
            unitJinBox.setVisibility(View.VISIBLE);
            unitSiMaJinBox.setVisibility(View.GONE);
        }
        this.staffUnitSection = findViewById(R.id.staff_section_unit);
        this.measurementUnitText = findViewById(R.id.measurement_unit_text);
        // settlement method
        this.settlementMethodText = findViewById(R.id.settlement_method_text);
        // price input method
        this.priceImportMethodText = findViewById(R.id.price_import_method_text);
        this.extraSection = findViewById(R.id.section_3);
        this.firstOptionSwitch = findViewById(R.id.customer_settle_switch);
        this.secondOptionSwitch = findViewById(R.id.consolidation_filter_goods_switch);
        this.thirdOptionSwitch = findViewById(R.id.order_time_switch);
        this.showExtraSwitch = findViewById(R.id.show_extra_item_switch);
        this.firstOptionCheckBox = findViewById(R.id.check_errors_box);
        this.secondOptionCheckBox = findViewById(R.id.check_warnings_box);
        this.thirdOptionCheckBox = findViewById(R.id.print_supplement_box);

    }

    /**
     * Opens this screen with no extras; everything it needs is read from PlatformPreference in
     * onCreate.
     */
    public static void start(BaseActivity activity) {
        activity.startActivity(new LocalIntent(activity, OrderSettingActivity.class));
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            case R.id.reserve_zero_wei_box:
                if (checked) {
                    reserveOneWeiBox.setChecked(!checked);
                    reserveTwoWeiBox.setChecked(!checked);
                }
                break;
            case R.id.reserve_one_wei_box:
                if (checked) {
                    reserveZeroWeiBox.setChecked(!checked);
                    reserveTwoWeiBox.setChecked(!checked);
                }
                break;
            case R.id.reserve_two_wei_box:
                if (checked) {
                    reserveZeroWeiBox.setChecked(!checked);
                    reserveOneWeiBox.setChecked(!checked);
                }
                break;
            case R.id.goods_number_zero_wei_box:
                if (checked) {
                    goodsNumberOneWeiBox.setChecked(!checked);
                    goodsNumberTwoWeiBox.setChecked(!checked);
                }
                break;
            case R.id.goods_number_one_wei_box:
                if (checked) {
                    goodsNumberZeroWeiBox.setChecked(!checked);
                    goodsNumberTwoWeiBox.setChecked(!checked);
                }
                break;
            case R.id.goods_number_two_wei_box:
                if (checked) {
                    goodsNumberZeroWeiBox.setChecked(!checked);
                    goodsNumberOneWeiBox.setChecked(!checked);
                }
                break;
            case R.id.carry_round_half_up_box:
                if (checked) {
                    carryRoundDownBox.setChecked(!checked);
                }
                break;
            case R.id.carry_round_down_box:
                if (checked) {
                    carryRoundHalfUpBox.setChecked(!checked);
                }
                break;
            case R.id.unit_jin_box:
                if (checked) {
                    unitSiMaJinBox.setChecked(!checked);
                    unitGjBox.setChecked(!checked);
                }
                break;
            case R.id.unit_simajin_box:
                if (checked) {
                    unitJinBox.setChecked(!checked);
                    unitGjBox.setChecked(!checked);
                }
                break;
            case R.id.unit_gj_box:
                if (checked) {
                    unitJinBox.setChecked(!checked);
                    unitSiMaJinBox.setChecked(!checked);
                }
                break;
            // Only the first two option checkboxes exclude each other; thirdOptionCheckBox has no
            // case here and can be on along with either of them.
            case R.id.check_errors_box:
                if (checked) {
                    secondOptionCheckBox.setChecked(!checked);
                }
                break;
            case R.id.check_warnings_box:
                if (checked) {
                    firstOptionCheckBox.setChecked(!checked);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                finish();
                break;
            case R.id.staff_section_unit:
                // The current text decides which row starts checked: each LocalMeasurementUnit
                // description is compared with it, and a mismatch leaves none checked.
                String preselectedUnit = measurementUnitText.getText().toString();
                String unitSelectTitle = getString(R.string.activity_account_ownersrole_newstaffsetting_title, getString(R.string.active_account_setting_title_local_measurement_unit));
                String[] unitsArray = LocalMeasurementUnit.getDescribeArray();
                ArrayList<BeautiTextItem> unitsList = new ArrayList<>();
                for (String unit : unitsArray) {
                    boolean isChecked = unit.equals(preselectedUnit);
                    unitsList.add(new BeautiTextItem(unit, isChecked));
                }
                final ListPickerDialog<BeautiTextItem> unitPickerDialog = ListPickerDialog.newInstance(unitSelectTitle, unitsList, false);
                // The picked name is only written into measurementUnitText; the save branch stores
                // it when staffUnitSection is visible.
                unitPickerDialog.setSelectListener((index, item) -> {
                    String chosenUnit = item.name;
                    measurementUnitText.setText(chosenUnit);
                    return true;
                });
                unitPickerDialog.showInActivity(this);
                break;
            case R.id.single_item_decimals_section:
                String title = getString(R.string.activity_saleroommanagement_newopencash_queryoption, getString(R.string.active_account_order_setting_reserve_decimals));
                List<String> itemList = ReserveDecimals.getAllDescribeList();
                // Shows the ReserveDecimals descriptions as a list; the callback writes the chosen
                // name into the text that getSingleItemDecimalsChoice later reads.
                requestPermissionsDialog(title, new ArrayList<>(itemList), (position, name) -> {
                    singleItemDecimalsText.setText(name);
                    return true;
                });
                break;
            case R.id.settlement_method_section:
                // getDescribeArray is wrapped in an ArrayList copy because Arrays.asList returns a
                // fixed-size list.
                List<String> settlementMethodList = Arrays.asList(GoodsSort.SettlementMethod.getDescribeArray());
                requestPermissionsDialog(getString(R.string.active_account_order_setting_settle_method), new ArrayList<>(settlementMethodList), (position, name) -> {
                    settlementMethodText.setText(name);
                    return true;
                });
                break;
            case R.id.price_import_method_section:
                List<String> priceImportMethodList = Arrays.asList(IntelliSalesStaItem.PriceImportMethod.getDescribeArray());
                requestPermissionsDialog(getString(R.string.active_account_order_setting_price_import_method), new ArrayList<>(priceImportMethodList), (position, name) -> {
                    priceImportMethodText.setText(name);
                    return true;
                });
                break;
            case R.id.continue_button:
                String selectSettlementMethod = settlementMethodText.getText().toString();
                String selectPriceImportMethod = priceImportMethodText.getText().toString();
                // getValue is expected to give null for text that is not a known description; the
                // ternaries below then use ConsumptionKeyBuilder's defaults, so a null is never
                // unboxed into int.
                Integer settlementMethodValue = GoodsSort.SettlementMethod.getValue(selectSettlementMethod);
                Integer priceImportMethodValue = IntelliSalesStaItem.PriceImportMethod.getValue(selectPriceImportMethod);
                int settleMethodValue = settlementMethodValue == null ? ConsumptionKeyBuilder.getActualNetSettlementMethodValue() : settlementMethodValue;
                int priceImportMethod = priceImportMethodValue == null ? ConsumptionKeyBuilder.getSystemAutomaticPriceImportMethodValue() : priceImportMethodValue;
                Boolean customerSettleInPay = firstOptionSwitch.isChecked();
                Boolean consolidateAndFilter = secondOptionSwitch.isChecked();
                Boolean orderDateSameAsDeliveryDate = thirdOptionSwitch.isChecked();
                Boolean showExtraSettings = showExtraSwitch.isChecked();
                Boolean showErrors = firstOptionCheckBox.isChecked();
                Boolean showWarnings = secondOptionCheckBox.isChecked();
                Boolean showSupplement = thirdOptionCheckBox.isChecked();

                // The local settings are written before the network request, so they stay saved
                // even if the server update below fails.
                String aid = activity.getAid();
                // Save the AidSomeThing settings
                ConsumptionKeyBuilder.saveAidSettings(aid, settleMethodValue, priceImportMethod, customerSettleInPay, consolidateAndFilter, orderDateSameAsDeliveryDate, showExtraSettings, showErrors, showWarnings, showSupplement);
                // Record local measurement settings
                if (staffUnitSection.getVisibility() == View.VISIBLE) {
                    ConsumptionKeyBuilder.setLocalMeasurementUnit(aid, measurementUnitText.getText().toString());
                }
                // The clicked view is passed along so submitModifyActivity can disable and
                // re-enable the same button.
                submitModifyActivity(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: the card must be loaded before bindViews, which reads its mode,
        // and the views must be bound before refreshViews fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_setting);
        LocalIntent intSelect = new LocalIntent(getIntent());
        this.activity = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        bindViews();
        initData();
        refreshViews();
    }

    private void initData() {

    }

    /**
     * Builds the request before the wait dialog is shown and disables the button so it cannot be
     * pressed again while the request is in flight. Success and error both dismiss the dialog.
     * Only the error path re-enables the button, since success closes the screen.
     */
    private void submitModifyActivity(View v) {
        ModifyActivityParam modifyActivityParam = buildModifyParam();
        showWaitDialogWithTitle(getString(R.string.activity_wait_title));
        v.setEnabled(false);
        addDisposable(IApi.getPlatformService().modifyCActivity(IApi.getSharedToken(), activity.getAid(), modifyActivityParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(r -> {
                    v.setEnabled(false);
                    dismissPauseDialog();
                    // The card's psf_free is replaced with the request's merged value rather than
                    // being reloaded, so the cached card matches what was sent.
                    activity.setPsfFree(modifyActivityParam.psf_free);
                    ToastUtils.show(getString(R.string.group_setting_modify_success));
                    ApiRequestHelper.refreshAidInfo2(activity.getAid(), subShopInfo.mch_id);
                    // The updated card is persisted and then posted on RxBus with
                    // MSG_ID_MEMBER_CARD_SETTING_SUCCESS, so subscribers get the same updated
                    // object that is stored.
                    PlatformPreference.INSTANCE.setMemberCard(activity);
                    RxBus.getInstance().post(EventId.MSG_ID_MEMBER_CARD_SETTING_SUCCESS, activity);
                    finish();
                }, e -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.place_order_setting_activity_change_system_fail), e);
                }));
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
        if (switchButton.getId() == R.id.show_extra_item_switch) {
            extraSection.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

}
