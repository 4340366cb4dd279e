/*
 * Provides the form for adding one goods item to the current sub-shop. Callers open it with
 * startWithParams or startPage, passing a MchKindFilterParam. onCreate reads that param together
 * with the member card and sub-shop from PlatformPreference. initViews then binds the views and
 * watchers, and refreshModeViews shows rows according to the card's mode and whether the goods are
 * counted or weighed. Row clicks open pickers that write display text, and buildGoodsItem later
 * maps that text back to values, sending only the optional fields whose rows are visible. Submit
 * checks the code and name for duplicates locally, then submitGoods posts the item and, on
 * success, broadcasts a create event and either finishes or resets the form with the count bumped.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.ui.activity.CheckedMaterialGoodsActivity;
import com.evvilio.common.order.MchKindFilterParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MainKind;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.api.bean.YesOrNo;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.poultry.R;

import app.util.callback.IndexedPredicate;
import app.util.callback.ValueAction;
import app.ui.dialog.KindSelectDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.SubKindDialog;
import app.ui.dialog.SubShopSelectFragment;
import app.util.GoodsDialogs;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Acts as the click listener for the form rows. onClick dispatches on the view id; picker results
 * are stored as display text, and for main and sub kind also as the chosen item objects.
 */
public class PoultryAddGoodsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView submitButton;
    private TextView mainKindText;
    private TextView subKindText;
    private TextView ownerText;
    private TextView distributionText;
    private TextView restrictionText;
    /**
     * Label of the package fee row. Its string switches between the plain, per-kilogram and
     * per-hundred-kilogram warehouse fee resources, depending on mode and the standard-weight
     * choice.
     */
    private TextView packageFeeLabel;
    /**
     * Goods code checked on submit against this merchant's locally stored goods; an empty code
     * skips that duplicate check entirely.
     */
    private EditText hsCodeEdit;
    /**
     * Holds the suggested count filled by loadNextCount, which resetForm then raises by one after
     * each successful add.
     */
    private EditText countEdit;
    private EditText goodsNameEdit;
    private EditText agentNoEdit;
    private EditText specificationEdit;
    /**
     * Bound only for weighed goods, while countUnitEdit is bound only for counted goods; the view
     * for the other measurement type is left null.
     */
    private TextView weightUnitText;
    private TextView modelText;
    private TextView goodsGradeText;
    private TextView pricingMethodText;
    private EditText vipLevelEdit;
    private EditText packageFeeEdit;
    private EditText rewardFeeEdit;
    private EditText countUnitEdit;
    /**
     * These rows have their visibility set by refreshModeViews and the text watchers, and that
     * visibility also decides which optional fields buildGoodsItem puts into the request.
     */
    private View comDetailRow;
    private View distributionRow;
    private View restrictionRow;
    private View vipLevelRow;
    private View packageFeeRow;
    private View rewardFeeRow;
    private View modelRow;
    private View pricingMethodRow;
    private View goodsGradeRow;

    /**
     * Chosen main kind, required for submit; choosing a new one clears subKind, since sub kinds
     * are listed per main kind.
     */
    private MchKindItem mainKind;
    private MchKindItem.MchSubKindItem subKind;
    /**
     * Copied from pageParam.page and compared against the GoodsItem.MeasurementType values. It
     * selects the counted or weighed layout, the unit view and the card level used when loading
     * cards.
     */
    private int measurementType;
    /**
     * Card chosen in the consumption dialog, null until the user picks one; its prize id is sent
     * as comDetail.originplace.
     */
    private ConsumptionDetail selectedCard = null;
    /**
     * Launch parameters. Their enabled flag decides whether a successful add closes the page or
     * resets the form for another entry.
     */
    private MchKindFilterParam pageParam;
    private String presetName;

    /**
     * Cached from memberCard in onCreate and passed to PoultryGoodsDistribution when writing the
     * default distribution text.
     */
    private int activityMode;
    /**
     * Supplies the mode checks (live chicken, pork wholesale, aquatic, supply, store, poultry
     * sort) that choose which rows appear and which defaults apply.
     */
    private ActivityBrief memberCard;
    /**
     * Current sub-shop. Its mch_id scopes every local goods and card lookup as well as the submit
     * request.
     */
    private SubShopInfo subShopInfo;

    /**
     * Sends the form as a new item through submitGoods, with a null mid and OP_TYPE_ADD for the
     * current sub-shop.
     */
    private void addGoods() {
        submitGoods(subShopInfo, null, GoodsItem.OP_TYPE_ADD);
    }

    /**
     * Prepares the form for the next entry after a successful add. Main and sub kind are kept, so
     * several goods can be entered in a row under the same kind.
     */
    private void resetForm() {
        hsCodeEdit.setText(null);
        Integer countValue = 0;

        // Raises a numeric count by one, for example 7 becomes 8. Text that fails to parse is left
        // as it is, because the exception is swallowed.
        if (!TextUtils.isEmpty(countEdit.getText().toString())) {
            try {
                Integer intCountText = Integer.parseInt(countEdit.getText().toString());
                countEdit.setText(String.valueOf(intCountText + 1));
            } catch (Exception ignored) {
            }
        }

        goodsNameEdit.setText(null);
        agentNoEdit.setText(null);
        specificationEdit.setText(null);

        // Counted goods lose their typed unit. Weighed goods fall back to the mode's default unit,
        // SIMAJIN in supply mode and JIN otherwise, so the unit check in isInputValid still
        // passes.
        if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            countUnitEdit.setText(null);
        } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
            weightUnitText.setText(memberCard.isSupplyHkMode() ?
                    GoodsItem.WeightUnit.SIMAJIN.getValue() : GoodsItem.WeightUnit.JIN.getValue());
        }
    }

    /**
     * Applies the rows' visibility and default values for the current mode and measurement type.
     */
    private void refreshModeViews() {
        // Runs after initViews has attached its watchers, so these setText calls re-run submit
        // validation. loadNextCount fills the count field asynchronously for the preset main kind.
        if (mainKind != null) {
            mainKindText.setText(mainKind.name);
            loadNextCount(mainKind.mid);
        }
        if (subKind != null) {
            subKindText.setText(subKind.name);
        }
        // A keyword passed by the caller pre-fills the goods name; a null or empty keyword leaves
        // the field as the layout set it.
        if (!TextUtils.isEmpty(presetName)) {
            goodsNameEdit.setText(presetName);
        }

        // Live chicken mode hides the model row, so buildGoodsItem leaves model unset for those
        // goods.
        if (memberCard.isLiveChickenMode()) {
            modelRow.setVisibility(View.GONE);
        } else {
            modelRow.setVisibility(View.VISIBLE);
        }

        // The standard-weight choice is offered only for weighed goods in these five modes, and it
        // starts at No.
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(measurementType)
                && (memberCard.isPoultrySortMode() || memberCard.isSupplyHkMode()
                || memberCard.isStoreMode() || memberCard.isPorkWholesaleDistributionMode()
                || memberCard.isAquaticProductDistributionMode())) {
            restrictionRow.setVisibility(View.VISIBLE);
            restrictionText.setText(YesOrNo.NO.getDescribe());
            // Attached after the default No is written, so it reacts only to later picks from the
            // Yes/No dialog. Yes shows a per-kilogram warehouse fee and hides the reward fee; No
            // restores the weighed layout of the current mode.
            restrictionText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    String text = restrictionText.getText().toString();
                    Boolean restriction = null;
                    if (!TextUtils.isEmpty(text)) {
                        // YesOrNo.getValue maps the displayed text back to a Boolean. An empty
                        // label leaves restriction null, and the else branch treats that like No.
                        restriction = YesOrNo.getValue(text);
                    }
                    if (restriction != null && restriction) {
                        packageFeeRow.setVisibility(View.VISIBLE);
                        rewardFeeRow.setVisibility(View.GONE);

                        packageFeeLabel.setText(R.string.text_warehouse_fee_per_kg);
                        // Fee inputs are cleared whenever the label changes, so an amount typed
                        // for one fee basis is not carried over under another.
                        packageFeeEdit.setText(null);
                    } else {
                        if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
                            if (memberCard.isPorkWholesaleDistributionMode()) {
                                packageFeeRow.setVisibility(View.VISIBLE);
                                rewardFeeRow.setVisibility(View.GONE);

                                packageFeeLabel.setText(R.string.text_warehouse_fee_per_hundred_kg);
                                packageFeeEdit.setText(null);
                            } else if (memberCard.isAquaticProductDistributionMode()) {
                                packageFeeRow.setVisibility(View.GONE);
                                rewardFeeRow.setVisibility(View.GONE);
                            } else if (memberCard.isLiveChickenMode()) {
                                packageFeeRow.setVisibility(View.GONE);
                                rewardFeeRow.setVisibility(View.GONE);
                            } else {
                                packageFeeRow.setVisibility(View.VISIBLE);
                                rewardFeeRow.setVisibility(View.VISIBLE);

                                packageFeeLabel.setText(R.string.text_warehouse_fee);
                                packageFeeEdit.setText(null);
                                rewardFeeEdit.setText(null);
                            }
                        }
                    }
                }
            });
        } else {
            restrictionRow.setVisibility(View.GONE);
        }

        // Weighed goods get a row set and default distribution per mode. Writing distributionText
        // fires the distribution watcher, which outside pork wholesale mode recomputes the VIP
        // level and pricing rows.
        if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
            if (memberCard.isPorkWholesaleDistributionMode()) {
                distributionRow.setVisibility(View.VISIBLE);
                pricingMethodRow.setVisibility(View.GONE);
                vipLevelRow.setVisibility(View.GONE);

                packageFeeRow.setVisibility(View.VISIBLE);
                rewardFeeRow.setVisibility(View.GONE);
                goodsGradeRow.setVisibility(View.GONE);

                packageFeeLabel.setText(R.string.text_warehouse_fee_per_hundred_kg);
                // Pork wholesale starts at Other; the distribution watcher ignores this mode, so
                // the VIP level and pricing rows stay as hidden here.
                distributionText.setText(PoultryGoodsDistribution.Other.getDescribe(activityMode));
            } else if (memberCard.isAquaticProductDistributionMode()) {
                distributionRow.setVisibility(View.GONE);
                pricingMethodRow.setVisibility(View.GONE);
                vipLevelRow.setVisibility(View.GONE);

                packageFeeRow.setVisibility(View.GONE);
                rewardFeeRow.setVisibility(View.GONE);
                goodsGradeRow.setVisibility(View.GONE);
            } else if (memberCard.isLiveChickenMode()) {
                distributionRow.setVisibility(View.VISIBLE);
                pricingMethodRow.setVisibility(View.GONE);
                vipLevelRow.setVisibility(View.GONE);

                packageFeeRow.setVisibility(View.GONE);
                rewardFeeRow.setVisibility(View.GONE);
                goodsGradeRow.setVisibility(View.GONE);

                // LiveChicken differs from EntireZhi, so the distribution watcher keeps the VIP
                // level and pricing rows hidden, matching this branch.
                distributionText.setText(PoultryGoodsDistribution.LiveChicken.getDescribe(activityMode));
            } else {
                distributionRow.setVisibility(View.VISIBLE);
                pricingMethodRow.setVisibility(View.VISIBLE);
                vipLevelRow.setVisibility(View.VISIBLE);

                packageFeeRow.setVisibility(View.VISIBLE);
                rewardFeeRow.setVisibility(View.VISIBLE);
                goodsGradeRow.setVisibility(View.VISIBLE);

                packageFeeLabel.setText(R.string.text_warehouse_fee);
                // The default mode starts at EntireZhi, weight pricing and Genuine grade. On a
                // weighed item the watcher therefore keeps VIP level and pricing visible until
                // another distribution is picked.
                distributionText.setText(PoultryGoodsDistribution.EntireZhi.getDescribe(activityMode));
                pricingMethodText.setText(PricingMethod.Weight.getDescribe());
                goodsGradeText.setText(GoodsItem.GoodsGrade.Genuine.getDescribe());
            }
        } else if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            if (memberCard.isPorkWholesaleDistributionMode()) {
                distributionRow.setVisibility(View.GONE);
                pricingMethodRow.setVisibility(View.GONE);
                vipLevelRow.setVisibility(View.GONE);

                packageFeeRow.setVisibility(View.GONE);
                rewardFeeRow.setVisibility(View.GONE);
                goodsGradeRow.setVisibility(View.GONE);
            } else if (memberCard.isAquaticProductDistributionMode()) {
                distributionRow.setVisibility(View.GONE);
                pricingMethodRow.setVisibility(View.GONE);
                vipLevelRow.setVisibility(View.GONE);

                packageFeeRow.setVisibility(View.GONE);
                rewardFeeRow.setVisibility(View.GONE);
                goodsGradeRow.setVisibility(View.GONE);
            } else if (memberCard.isLiveChickenMode()) {
                distributionRow.setVisibility(View.GONE);
                pricingMethodRow.setVisibility(View.GONE);
                vipLevelRow.setVisibility(View.GONE);

                packageFeeRow.setVisibility(View.GONE);
                rewardFeeRow.setVisibility(View.GONE);
                goodsGradeRow.setVisibility(View.GONE);
            } else {
                distributionRow.setVisibility(View.VISIBLE);
                pricingMethodRow.setVisibility(View.GONE);
                vipLevelRow.setVisibility(View.GONE);

                packageFeeRow.setVisibility(View.GONE);
                rewardFeeRow.setVisibility(View.GONE);
                goodsGradeRow.setVisibility(View.VISIBLE);

                goodsGradeText.setText(GoodsItem.GoodsGrade.Genuine.getDescribe());
            }
        }
    }

    /**
     * Binds views, shows the unit row for measurementType, attaches the watchers and finally calls
     * refreshModeViews. The watchers must exist before that call for the defaults it writes to
     * update submit state and the distribution-dependent rows.
     */
    private void initViews() {
        hsCodeEdit = findViewById(R.id.hot_code_edit);
        countEdit = findViewById(R.id.count_edit);
        goodsNameEdit = findViewById(R.id.goods_name_edit);
        agentNoEdit = findViewById(R.id.agent_no_edit);
        specificationEdit = findViewById(R.id.specification_edit);
        vipLevelEdit = findViewById(R.id.warehouse_vip_level_edit);
        packageFeeEdit = findViewById(R.id.package_fee_edit);
        rewardFeeEdit = findViewById(R.id.reward_fee_edit);

        View countUnitRow = findViewById(R.id.count_unit_row);
        View weightUnitRow = findViewById(R.id.weight_unit_row);
        ownerText = findViewById(R.id.com_detail);
        comDetailRow = findViewById(R.id.com_detail_row);
        distributionRow = findViewById(R.id.set_obtain_way_row);
        restrictionRow = findViewById(R.id.set_as_standard_weight_goods_row);
        pricingMethodRow = findViewById(R.id.pricing_method_row);
        vipLevelRow = findViewById(R.id.warehouse_vip_level_row);
        goodsGradeRow = findViewById(R.id.warehouse_goods_grade_row);
        packageFeeRow = findViewById(R.id.package_fee_row);
        rewardFeeRow = findViewById(R.id.reward_fee_row);
        modelRow = findViewById(R.id.model_row);

        // Only the matching unit view is bound. For any other measurementType neither unit row's
        // visibility is changed and neither unit view is bound.
        if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            countUnitRow.setVisibility(View.VISIBLE);
            weightUnitRow.setVisibility(View.GONE);

            countUnitEdit = findViewById(R.id.count_unit_text);
        } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
            countUnitRow.setVisibility(View.GONE);
            weightUnitRow.setVisibility(View.VISIBLE);

            weightUnitText = findViewById(R.id.weight_unit_text);
            weightUnitText.setText(memberCard.isSupplyHkMode() ?
                    GoodsItem.WeightUnit.SIMAJIN.getValue() : GoodsItem.WeightUnit.JIN.getValue());
        }

        // The owner card row appears only for counted or weighed goods. buildGoodsItem reads
        // selectedCard only while this row is visible.
        if (GoodsItem.MeasurementType.Count.getValue().equals(measurementType)
                || GoodsItem.MeasurementType.Weighing.getValue().equals(measurementType)) {
            comDetailRow.setVisibility(View.VISIBLE);
        } else {
            comDetailRow.setVisibility(View.GONE);
        }

        mainKindText = findViewById(R.id.main_kind_text);
        subKindText = findViewById(R.id.sub_kind_text);
        distributionText = findViewById(R.id.set_obtain_way_text);
        pricingMethodText = findViewById(R.id.pricing_method_text);
        goodsGradeText = findViewById(R.id.warehouse_goods_grade_text);
        restrictionText = findViewById(R.id.set_as_standard_weight_goods_text);
        modelText = findViewById(R.id.model_text);
        packageFeeLabel = findViewById(R.id.warehouse_fee_label);
        submitButton = findViewById(R.id.submit_button);

        // When the distribution text changes outside pork wholesale mode, VIP level and pricing
        // rows show only for weighed goods whose distribution is EntireZhi. For example, picking
        // Other in live chicken mode hides both, so buildGoodsItem drops their values.
        distributionText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!memberCard.isPorkWholesaleDistributionMode()) {
                    int activityMode = memberCard.getActivityMode();

                    boolean isWeighing = measurementType == GoodsItem.MeasurementType.Weighing.getValue();
                    boolean isWholeBirdWeight = PoultryGoodsDistribution.EntireZhi.getDescribe(activityMode)
                            .equals(editable.toString());

                    vipLevelRow = findViewById(R.id.warehouse_vip_level_row);
                    pricingMethodRow = findViewById(R.id.pricing_method_row);

                    vipLevelRow.setVisibility(isWeighing && isWholeBirdWeight ?
                            View.VISIBLE : View.GONE);
                    pricingMethodRow.setVisibility(isWeighing && isWholeBirdWeight ?
                            View.VISIBLE : View.GONE);
                }
            }
        });

        // One shared watcher re-evaluates the submit button whenever a watched input changes,
        // including the kind labels set from pickers.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        };

        hsCodeEdit.addTextChangedListener(textWatcher);
        countEdit.addTextChangedListener(textWatcher);
        goodsNameEdit.addTextChangedListener(textWatcher);
        specificationEdit.addTextChangedListener(textWatcher);

        // The unit watcher is attached to whichever unit view exists for this measurement type.
        if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            countUnitEdit.addTextChangedListener(textWatcher);
        } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
            weightUnitText.addTextChangedListener(textWatcher);
        }

        mainKindText.addTextChangedListener(textWatcher);
        subKindText.addTextChangedListener(textWatcher);

        refreshModeViews();
    }

    /**
     * Submit needs a trimmed non-empty name, a unit for counted or weighed goods, and a chosen
     * main kind with its label. Code, count, sub kind and fees are not checked here.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(goodsNameEdit.getText().toString().trim())) {
            return false;
        }
        if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            if (TextUtils.isEmpty(countUnitEdit.getText())) {
                return false;
            }
        } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
            if (TextUtils.isEmpty(weightUnitText.getText())) {
                return false;
            }
        }
        // Both the label and the object are tested, since the label is only a display copy of
        // mainKind.
        if (TextUtils.isEmpty(mainKindText.getText()) || mainKind == null) {
            return false;
        }
        return true;
    }

    /**
     * Called from the shared watcher, so the button follows validity as the user types. Duplicate
     * code and name are checked separately when the button is clicked.
     */
    private void updateSubmitState() {
        if (isInputValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Handles only request code 4 with RESULT_OK. The first goods item in the list
     * CheckedMaterialGoodsActivity returned under key_checked_data_list becomes the model text; a
     * missing or empty list leaves the text unchanged.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK=-1

        if (resultCode == RESULT_OK && requestCode == 4) {
            if (data == null) {
                return;
            }
            // Wraps the result intent so the list can be read by owning class and key.
            LocalIntent localIntent = new LocalIntent(data);
            ArrayList<GoodsItem> list = (ArrayList<GoodsItem>)
                    localIntent.getLocalForClass(CheckedMaterialGoodsActivity.class, "key_checked_data_list");
            if (list != null && list.size() > 0) {
                GoodsItem goodsItem = list.get(0);
                modelText.setText(goodsItem.getName());
            }
        }

        // The superclass still receives every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the launch parameters before anything else. Without a MchKindFilterParam it shows
        // an error and returns before any view is bound or any field is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_poultry_goods);

        LocalIntent localIntent = new LocalIntent(getIntent());
        pageParam = (MchKindFilterParam) localIntent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        // memberCard and measurementType must be set before initViews, which uses both to choose
        // rows, units and defaults.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        activityMode = memberCard.getActivityMode();

        mainKind = pageParam.kindItem;
        subKind = pageParam.subKindItem;
        presetName = pageParam.keyword;
        // The param's page field carries the measurement type chosen by the caller;
        // startWithParams puts its pageType there.
        measurementType = pageParam.page;

        initViews();
        initLater();
    }

    private void initLater() {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int viewId = compoundButton.getId();
    }

    @Override
    public void onClick(View v) {
        // Each case handles one clickable row or button. Picker callbacks only write text or kind
        // objects; nothing is sent until the submit case.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.navigation_close:
                finish();
                break;
            case R.id.model_row:
                CheckedMaterialGoodsActivity.start(this, true, null);
                break;
            // A new main kind clears the sub kind, since sub kinds belong to a single main kind,
            // and reloads the suggested count for the new kind.
            case R.id.main_kind_row:
                pickMainKind(kindItem -> {
                    mainKind = kindItem;
                    mainKindText.setText(mainKind.name);
                    subKind = null;
                    subKindText.setText(null);
                    loadNextCount(mainKind.mid);
                });
                break;
            case R.id.sub_kind_row:
                // Sub kind needs a main kind first; otherwise a toast asks for one and no dialog
                // opens.
                if (mainKind == null) {
                    ToastUtils.show(getString(R.string.error_form_select_main_kind,
                            getString(R.string.text_sub_kind)));
                    return;
                }

                // The dialog receives a copy of the main kind's sub kinds, or null when that list
                // is missing or empty.
                List<MchKindItem.MchSubKindItem> mainSubKinds = mainKind.sub_kind;
                ArrayList<MchKindItem.MchSubKindItem> itemList =
                        mainSubKinds != null && mainSubKinds.size() > 0 ? new ArrayList<>(mainKind.sub_kind) : null;
                pickSubKind(subKindItem -> {
                    subKind = subKindItem;
                    subKindText.setText(subKind.name);
                }, mainKind, itemList);
                break;
            // Loads this merchant's effective cards whose level matches measurementType and whose
            // MchMode is 3, and puts the unspecified-card entry first. The results are shown in a
            // picker, and the blank dialog is dismissed on success and on error.
            case R.id.com_detail_row:
                showBlankDialog();
                addDisposable(DaoHelper.getInstance().fetchConsumptionDetails(subShopInfo.mch_id,
                        new WhereCondition[]{
                                ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                                ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel
                                        .getValueFromMeasurementType(measurementType)),
                                ConsumptionDetailDao.Properties.MchMode.eq(3)})
                        .map(PoultryAddGoodsActivity::prependUnspecifiedCard)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(list -> {
                            dismissPauseDialog();
                            GoodsDialogs.showConsumptionDialog(this, getString(R.string.text_select_user_card),
                                    list, consumptionDetail -> showSelectedCard(consumptionDetail));
                        }, throwable -> {
                            dismissPauseDialog();
                            ToastUtils.showError(PoultryAddGoodsActivity.this, throwable);
                        }));
                break;
            // Lists every goods grade and marks the one currently shown by comparing text. The
            // pick writes its text, which buildGoodsItem converts with GoodsGrade.getValue.
            case R.id.warehouse_goods_grade_row: {
                String preventKinds = goodsGradeText.getText().toString();
                String title = getString(R.string.text_select_with_args, getString(R.string.my_operation_goods_grade));
                String[] subKindList = GoodsItem.GoodsGrade.getDescribeArray();
                ArrayList<BeautiTextItem> listOfItem = new ArrayList<>();
                for (String item : subKindList) {
                    BeautiTextItem textItem = new BeautiTextItem(item, item.equals(preventKinds));
                    listOfItem.add(textItem);
                }
                ListPickerDialog dialog = ListPickerDialog.newInstance(title, listOfItem, false);
                dialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (position, value) -> {
                    String text = value.name;
                    goodsGradeText.setText(text);
                    return true;
                });
                dialog.showInActivity(this);
                break;
            }
            // Same pattern for pricing method. The chosen text is converted with
            // PricingMethod.getValue and sent in the status field.
            case R.id.pricing_method_row: {
                String preventKinds = pricingMethodText.getText().toString();
                String title = getString(R.string.text_select_with_args, getString(R.string.text_pricing_method));
                String[] subKindList = PricingMethod.getDescribeArray();
                ArrayList<BeautiTextItem> listOfItem = new ArrayList<>();
                for (String item : subKindList) {
                    BeautiTextItem textItem = new BeautiTextItem(item, item.equals(preventKinds));
                    listOfItem.add(textItem);
                }
                ListPickerDialog dialog = ListPickerDialog.newInstance(title, listOfItem, false);
                dialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (position, value) -> {
                    String text = value.name;
                    pricingMethodText.setText(text);
                    return true;
                });
                dialog.showInActivity(this);
                break;
            }
            // Distribution options depend on mode: three for pork wholesale, four for live
            // chicken, and the full describe array otherwise. Writing the choice fires the
            // distribution watcher.
            case R.id.set_obtain_way_row: {
                String title = getString(R.string.text_choose_with_args, getString(R.string.text_distribution_method));
                int activityMode = memberCard.getActivityMode();
                ArrayList<String> subKinds = new ArrayList<>();
                if (memberCard.isPorkWholesaleDistributionMode()) {
                    subKinds.add(PoultryGoodsDistribution.Other.getDescribe(activityMode));
                    subKinds.add(PoultryGoodsDistribution.EntireZhi.getDescribe(activityMode));
                    subKinds.add(PoultryGoodsDistribution.Visceral.getDescribe(activityMode));
                } else if (memberCard.isLiveChickenMode()) {
                    subKinds.add(PoultryGoodsDistribution.Other.getDescribe(activityMode));
                    subKinds.add(PoultryGoodsDistribution.EntireZhi.getDescribe(activityMode));
                    subKinds.add(PoultryGoodsDistribution.LiveChicken.getDescribe(activityMode));
                    subKinds.add(PoultryGoodsDistribution.IntegerClass.getDescribe(activityMode));
                } else {
                    subKinds.addAll(Arrays.asList(PoultryGoodsDistribution.getDescribeArray(memberCard.getActivityMode())));
                }
                requestPermissionsDialog(title, subKinds,
                        (IndexedPredicate<String>) (position, value) -> {
                    distributionText.setText(value);
                    return true;
                });
                break;
            }
            // Yes/No picker for standard weight. Writing its text fires the restriction watcher
            // added in refreshModeViews, which swaps the fee rows.
            case R.id.set_as_standard_weight_goods_row: {
                String pointed = restrictionText.getText().toString();
                String title = getString(R.string.text_set_as_standard_weight_goods);
                String[] subKindList = YesOrNo.getDescribeArray();
                ArrayList<BeautiTextItem> listOfItem = new ArrayList<>();
                for (String item : subKindList) {
                    BeautiTextItem textItem = new BeautiTextItem(item, item.equals(pointed));
                    listOfItem.add(textItem);
                }
                ListPickerDialog dialog = ListPickerDialog.newInstance(title, listOfItem, false);
                dialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (position, value) -> {
                    String text = value.name;
                    restrictionText.setText(text);
                    return true;
                });
                dialog.showInActivity(this);
                break;
            }
            // Weight units come from GoodsItem.WeightUnit.getValueJinList. The pick replaces the
            // unit text, which re-runs submit validation.
            case R.id.weight_unit_row: {
                List<String> subKinds = GoodsItem.WeightUnit.getValueJinList();
                String title = "选择数量单位";
                requestPermissionsDialog(title, new ArrayList<>(subKinds), (IndexedPredicate<String>) (position, value) -> {
                    weightUnitText.setText(value);
                    return true;
                });
                break;
            }
            case R.id.submit_button: {
                // Runs three local checks in order and stops at the first failure with a toast:
                // count unit, goods code and then name.
                Long mchId = subShopInfo.mch_id;

                int countUnitSelected = -1;
                String countUnitValue = null;
                // Counted goods may not use a weight unit. A count unit equal to JIN, SIMAJIN or
                // GJ sets countUnitSelected to 0, 1 or 2, and any value other than -1 blocks the
                // submit.
                if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
                    countUnitValue = countUnitEdit.getText().toString();
                    if (GoodsItem.WeightUnit.JIN.getValue().equals(countUnitValue)) {
                        countUnitSelected = 0;
                    } else if (GoodsItem.WeightUnit.SIMAJIN.getValue().equals(countUnitValue)) {
                        countUnitSelected = 1;
                    } else if (GoodsItem.WeightUnit.GJ.getValue().equals(countUnitValue)) {
                        countUnitSelected = 2;
                    }
                    if (countUnitSelected != -1) {
                        ToastUtils.show("计数商品单位不能斤或者公斤");
                        return;
                    }
                }

                // check code
                String code = hsCodeEdit.getText().toString();
                // Looks up this merchant's stored goods by code; a single match is enough to block
                // the add.
                if (!TextUtils.isEmpty(code)) {
                    List<GoodsItem> mchGoods = DaoHelper.getInstance().findGoodsItemsByHsCode(mchId, code);
                    if (mchGoods != null && mchGoods.size() > 0) {
                        ToastUtils.showResource(R.string.error_hs_code_exist);
                        return;
                    }
                }

                // check goods name
                String goodsName = goodsNameEdit.getText().toString().trim();
                // Name duplicates are checked with the trimmed name, the same form that
                // buildGoodsItem sends.
                if (!TextUtils.isEmpty(goodsName)) {
                    List<GoodsItem> mchGoods = DaoHelper.getInstance().findGoodsItemsByName(mchId, goodsName);
                    if (mchGoods != null && mchGoods.size() > 0) {
                        ToastUtils.showResource(R.string.error_add_goods_name_exists);
                        return;
                    }
                }

                addGoods();
                break;
            }
        }
    }

    /**
     * Packs kind, sub kind, preset name and measurement type into a MchKindFilterParam. enabled is
     * left unset, so after a successful add the form resets instead of closing.
     */
    public static void startWithParams(Context context, MchKindItem mchKindItem, MchKindItem.MchSubKindItem subKindItem, String presetName, int pageType) {
        MchKindFilterParam param = new MchKindFilterParam();
        param.kindItem = mchKindItem;
        param.subKindItem = subKindItem;
        param.keyword = presetName;
        param.page = pageType;
        startPage(context, param);
    }

    /**
     * Stores the param under key_page_param, the same key onCreate reads back.
     */
    public static void startPage(Context context, MchKindFilterParam param) {
        LocalIntent localIntent = new LocalIntent(context, PoultryAddGoodsActivity.class);
        localIntent.putLocal("key_page_param", param);
        context.startActivity(localIntent);
    }

    /**
     * Remembers the card for buildGoodsItem and shows its username in the owner row.
     */
    private void showSelectedCard(ConsumptionDetail consumptionDetail) {
        selectedCard = consumptionDetail;
        ownerText.setText(selectedCard.getUsername());
    }

    /**
     * Inserts the unspecified-card entry at index 0 of the loaded list in place, so it is the
     * first option. The list passed in must accept an add.
     */
    static List prependUnspecifiedCard(List response) throws Exception {
        response.add(0, ConsumptionDetail.getUnspecifiedCardInfo());
        return response;
    }

    /**
     * Suggests the next count for a main kind. It loads this merchant's goods under that kind,
     * sorts them with GoodsItem.CountComparator, takes the last item's count and adds one. With no
     * goods the result is 1; with a last count of 12 the field shows 13.
     */
    private void loadNextCount(long mainKindMid) {
        Long mchId = subShopInfo.mch_id;
        List<WhereCondition> conditionList = new ArrayList<>();

        conditionList.add(GoodsItemDao.Properties.MainKindMid.eq(mainKindMid));

        WhereCondition[] conditions = conditionList.toArray(new WhereCondition[]{});

        addDisposable(DaoHelper.getInstance().loadGoodsItemsWhere(mchId, 1, conditions).map(storage -> {
            int count = 0;
            Collections.sort(storage, new GoodsItem.CountComparator());
            if (storage.size() > 0) {
                GoodsItem goodsItem = storage.get(storage.size() - 1);
                count = goodsItem.count;
            }
            return count + 1;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(count -> {
                    countEdit.setText(String.valueOf(count));
                }, throwable -> {
                    ToastUtils.showError(PoultryAddGoodsActivity.this, throwable);
                }));
    }

    /**
     * Builds the single item that submitGoods sends. A delete carries only mid and op_type, while
     * other operations read the whole form.
     */
    private GoodsItem buildGoodsItem(Integer mid, int opType) {
        GoodsItem addGoodsItem;
        if (opType == MainKind.OP_TYPE_DEL) {
            addGoodsItem = new GoodsItem();
            addGoodsItem.mid = mid;
            addGoodsItem.op_type = opType;
        } else {
            String hotCode = hsCodeEdit.getText().toString();
            String name = goodsNameEdit.getText().toString().trim();
            String alias = agentNoEdit.getText().toString();
            Integer count = ParseUtil.parseIntOrNull(countEdit.getText().toString());
            String specification = specificationEdit.getText().toString();

            // Picker texts are mapped back to values here. An empty standard-weight label leaves
            // standardWeight null, so restriction is not set.
            String setAsStandardText = restrictionText.getText().toString();
            Boolean standardWeight = null;
            if (!TextUtils.isEmpty(setAsStandardText)) {
                standardWeight = YesOrNo.getValue(setAsStandardText);
            }

            String pricingText = pricingMethodText.getText().toString();
            Integer pricingMethod = PricingMethod.getValue(pricingText);

            String goodsGradeTextVal = goodsGradeText.getText().toString();
            Integer goodsGrade = GoodsItem.GoodsGrade.getValue(goodsGradeTextVal);

            String unit = null;
            if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
                unit = countUnitEdit.getText().toString();
            } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
                unit = weightUnitText.getText().toString();
            }

            addGoodsItem = new GoodsItem();

            addGoodsItem.hsCode = hotCode;
            addGoodsItem.count = count;
            addGoodsItem.name = name;
            addGoodsItem.agentNo = TextUtils.isEmpty(alias) ? "" : alias;
            // Initials of the name and agent no come from StringUtils.getInitials; empty inputs
            // give empty strings.
            addGoodsItem.nameFirstLetter = !TextUtils.isEmpty(addGoodsItem.name) ? StringUtils.getInitials(addGoodsItem.name) : "";
            addGoodsItem.aliasFirstLetter = !TextUtils.isEmpty(addGoodsItem.agentNo) ? StringUtils.getInitials(addGoodsItem.agentNo) : "";
            addGoodsItem.specification = specification;
            addGoodsItem.type = measurementType;
            addGoodsItem.unit = unit;
            addGoodsItem.mainKindName = mainKind.name;
            addGoodsItem.mainKindMid = mainKind.mid;
            if (subKind != null) {
                addGoodsItem.subKindName = subKind.name;
                addGoodsItem.subKindMid = subKind.mid;
            }

            // Optional fields are copied only when their row is visible, so values left in hidden
            // rows are dropped. refreshModeViews and the watchers therefore decide what the
            // request carries.
            if (distributionRow.getVisibility() == View.VISIBLE) {
                addGoodsItem.distribution = PoultryGoodsDistribution.getValue(distributionText.getText().toString());
            }

            if (standardWeight != null) {
                // The restriction value starts from 0, with only the StandardWeightGoods field set
                // or unset.
                addGoodsItem.restriction = standardWeight
                        ? GoodsItem.RestrictionField.getSetData(0, GoodsItem.RestrictionField.StandardWeightGoods)
                        : GoodsItem.RestrictionField.getUnSetData(0, GoodsItem.RestrictionField.StandardWeightGoods);
            }

            if (pricingMethodRow.getVisibility() == View.VISIBLE) {
                // The pricing method value is stored in status.
                addGoodsItem.status = pricingMethod;
            }

            if (vipLevelRow.getVisibility() == View.VISIBLE) {
                addGoodsItem.vipLevel = ParseUtil.parseIntOrNull(vipLevelEdit.getText().toString());
            }

            // Fees are parsed as integers and stored as doubles, for example 15 becomes 15.0. A
            // null parse result leaves the fee null.
            if (packageFeeRow.getVisibility() == View.VISIBLE) {
                Integer value = ParseUtil.parseIntOrNull(packageFeeEdit.getText().toString());
                addGoodsItem.packageFee = value != null ? value.doubleValue() : null;
            }

            if (rewardFeeRow.getVisibility() == View.VISIBLE) {
                Integer value = ParseUtil.parseIntOrNull(rewardFeeEdit.getText().toString());
                addGoodsItem.rewardFee = value != null ? value.doubleValue() : null;
            }

            if (goodsGradeRow.getVisibility() == View.VISIBLE) {
                addGoodsItem.subMtbp = goodsGrade;
            }

            // The selected card's prize id becomes comDetail.originplace; without a picked card,
            // comDetail is left untouched.
            if (comDetailRow.getVisibility() == View.VISIBLE && selectedCard != null) {
                if (addGoodsItem.comDetail == null) {
                    addGoodsItem.comDetail = new ComDetail();
                }
                addGoodsItem.comDetail.originplace = selectedCard.getPrizeId();
            }

            addGoodsItem.visible = GoodsItem.Visibility.VISIBLE.getValue();

            if (modelRow.getVisibility() == View.VISIBLE) {
                addGoodsItem.model = modelText.getText().toString();
            }

            addGoodsItem.mid = mid;
            addGoodsItem.op_type = opType;
            // Fixed fields: the sub-shop's mch id, a numTotal of 0 and the general ad mode.
            addGoodsItem.mchId = subShopInfo.mch_id;
            addGoodsItem.numTotal = 0L;
            addGoodsItem.adMode = GoodsItem.AdModeType.GeneralGoods.getValue();
        }

        return addGoodsItem;
    }

    private void submitGoods(SubShopInfo store, Integer mid, int opType) {
        // Wraps the one item in mch_goods and sends it through cMchUpdate for the given store. The
        // blank dialog stays up until the call completes.
        MchCreateParam value = new MchCreateParam();

        GoodsItem addGoodsItem = buildGoodsItem(mid, opType);

        value.mch_goods = new ArrayList<>();
        value.mch_goods.add(addGoodsItem);

        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(),
                store.mch_id, value)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(storeResponse -> {
                    dismissPauseDialog();
                    // An add posts MSG_ID_CREATE_GOODS with the built item, then closes if
                    // pageParam.enabled is true or otherwise resets the form. An update posts
                    // MSG_ID_EDIT_GOODS and closes.
                    if (opType == GoodsItem.OP_TYPE_ADD) {
                        ToastUtils.showResource(R.string.info_add_goods_success);
                        RxBus.getInstance().post(EventId.MSG_ID_CREATE_GOODS, addGoodsItem);
                        if (pageParam.enabled != null && pageParam.enabled) {
                            finish();
                        } else {
                            resetForm();
                        }
                    } else if (opType == GoodsItem.OP_TYPE_UPDATE) {
                        RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS, addGoodsItem);
                        finish();
                    }
                }, throwable -> {
                    // On failure the form stays filled and a toast shows the add or edit failure
                    // message with the error.
                    dismissPauseDialog();
                    if (opType == MainKind.OP_TYPE_ADD) {
                        ToastUtils.showErrorWithTag(PoultryAddGoodsActivity.this,
                                getString(R.string.info_add_goods_failure), throwable);
                    } else if (opType == GoodsItem.OP_TYPE_UPDATE) {
                        ToastUtils.showErrorWithTag(PoultryAddGoodsActivity.this,
                                getString(R.string.info_edit_goods_failure), throwable);
                    }
                }));
    }

    /**
     * Opens KindSelectDialog for the sub-shop with the default kind type; the callback receives
     * the chosen MchKindItem.
     */
    private void pickMainKind(ValueAction<MchKindItem> kindItemValueAction) {
        KindSelectDialog dialog = KindSelectDialog.newInstance(subShopInfo,
                MchKindItem.KindType.Default.getValue(), false);
        dialog.setSelectListener(kindItemValueAction);
        dialog.show(getSupportFragmentManager(), KindSelectDialog.TAG);
    }

    /**
     * Opens SubKindDialog for the given main kind, seeded with defaultKinds, which may be null
     * when the main kind lists no sub kinds.
     */
    private void pickSubKind(ValueAction<MchKindItem.MchSubKindItem> subKindItemValueAction,
                             MchKindItem mainKind,
                             ArrayList<MchKindItem.MchSubKindItem> defaultKinds) {
        SubKindDialog dialog = SubKindDialog.newInstance(subShopInfo, mainKind, defaultKinds);
        dialog.setOnSelectListener(subKindItemValueAction);
        dialog.show(getSupportFragmentManager(), SubShopSelectFragment.TAG);
    }

}
