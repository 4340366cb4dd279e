/*
 * Lets the user create one goods record for the current sub-shop. onCreate reads a
 * MchKindFilterParam passed through LocalIntent and copies its kinds, preset name, measurement
 * type and read-only flag into fields. initViews then shows or hides rows by measurement type and
 * member-card mode and prefills the form. A shared text watcher keeps the submit button's enabled
 * state in step with isFormValid. Submitting first runs local database checks off the main thread.
 * Only if they pass does it build a GoodsItem and send it to the platform service; a successful
 * add posts an RxBus event and then either finishes or resets the form for the next entry.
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
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.order.MchKindFilterParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MainKind;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.MchCreateParam;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.KindSelectDialog;
import app.ui.dialog.NumberInputDialog;
import app.ui.dialog.SubKindDialog;
import app.ui.dialog.SubShopSelectFragment;
import app.util.GoodsDialogs;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.callback.ValueAction;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * onClick dispatches on view id; the submit button is registered in initViews through
 * setDebouncedClickById, and each picker or dialog it opens writes its result back into the form
 * views.
 */
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from PlatformPreference in onCreate; its mch_id scopes every database query here and
     * the upload request.
     */
    private SubShopInfo subShop;
    /**
     * Mode flags on this card decide which rows are visible and the default weight unit, and
     * getAid feeds the goods-count limit check.
     */
    private ActivityBrief memberCard;

    /**
     * Required for a valid form and dereferenced by buildGoodsItem; picking a new main kind also
     * clears subKind.
     */
    private MchKindItem mainKind;
    private MchKindItem.MchSubKindItem subKind;
    private String presetName;
    /**
     * Taken from pageParam.page and compared with the Count and Weighing values; code touching
     * countUnitInput or weightUnitView branches on it first, because only the matching view is
     * bound.
     */
    private int measurementType;
    /**
     * Taken from pageParam.selected; when true, initViews hides the title, name, number, fee and
     * card sections.
     */
    private boolean readOnly;

    private EditText hsCodeInput;
    private EditText countInput;
    private EditText nameInput;
    private EditText agentNoInput;
    private EditText specificationInput;
    /**
     * Bound only in Count mode; null otherwise.
     */
    private EditText countUnitInput;
    private EditText vipLevelInput;

    private EditText packageFeeInput;
    private EditText rewardFeeInput;

    private TextView submitButton;
    private TextView mainKindView;
    private TextView subKindView;
    /**
     * Bound only in Weighing mode; null otherwise.
     */
    private TextView weightUnitView;

    private TextView cardNameView;
    private View cardSection;
    /**
     * Stays null until a card is picked from the card dialog; buildGoodsItem reads it only while
     * the card row is visible.
     */
    private ConsumptionDetail selectedCard = null;

    /**
     * Kept after onCreate because uploadGoods reads its enabled flag to decide between finishing
     * and resetting.
     */
    private MchKindFilterParam pageParam;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);

        // Read with the same "key_page_param" key that launchWithParam stores it under.
        pageParam = (MchKindFilterParam) new LocalIntent(getIntent()).getLocal("key_page_param");
        // Without the param, no field or view is set up, so the method shows the error and stops
        // here.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        // These preferences must be loaded before initViews, which dereferences memberCard for its
        // visibility rules.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();

        mainKind = pageParam.kindItem;
        subKind = pageParam.subKindItem;
        presetName = pageParam.keyword;
        measurementType = pageParam.page;
        readOnly = pageParam.selected;

        // Runs after the param fields are copied, since every visibility choice depends on
        // measurementType and readOnly.
        initViews();

        afterCreate();
    }

    /**
     * Stores the param object through LocalIntent.putLocal and starts the activity; onCreate
     * retrieves it with getLocal.
     */
    public static void launchWithParam(Context context, MchKindFilterParam param) {
        LocalIntent intent = new LocalIntent(context, AddGoodsActivity.class);
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

    /**
     * Maps plain arguments onto the filter param: page carries the measurement type, selected
     * carries readOnly, and keyword carries the preset goods name.
     */
    public static void launch(Context context, MchKindItem kindItem, MchKindItem.MchSubKindItem subKindItem, String keyword, int measurementType, boolean readOnly) {
        MchKindFilterParam filterParam = new MchKindFilterParam();
        filterParam.kindItem = kindItem;
        filterParam.subKindItem = subKindItem;
        filterParam.keyword = keyword;
        filterParam.page = measurementType;
        filterParam.selected = readOnly;
        AddGoodsActivity.launchWithParam(context, filterParam);
    }

    private void initViews() {
        View top = findViewById(R.id.layout_title);
        View nameSection = findViewById(R.id.section_goods_name);
        View numberSection = findViewById(R.id.section_goods_number);

        hsCodeInput = findViewById(R.id.input_goods_hs_code);
        countInput = findViewById(R.id.input_goods_count);
        nameInput = findViewById(R.id.input_goods_name);

        agentNoInput = findViewById(R.id.input_goods_agent_no);
        specificationInput = findViewById(R.id.input_goods_specification);

        vipLevelInput = findViewById(R.id.input_goods_vip_level);

        packageFeeInput = findViewById(R.id.input_goods_package_fee);
        rewardFeeInput = findViewById(R.id.input_goods_reward_fee);

        cardNameView = findViewById(R.id.input_card_name);
        cardSection = findViewById(R.id.row_card);

        View vipLevelRow = findViewById(R.id.row_vip_level);
        View packageFeeRow = findViewById(R.id.row_package_fee);
        View rewardFeeRow = findViewById(R.id.row_reward_fee);
        View countRow = findViewById(R.id.row_goods_count);
        View weightRow = findViewById(R.id.row_goods_weight);

        // The VIP level row appears only in Hk supply mode and only for weighed goods.
        if (memberCard.isSupplyHkMode() && GoodsItem.MeasurementType.Weighing.getValue().equals(measurementType)) {
            vipLevelRow.setVisibility(View.VISIBLE);
        } else {
            vipLevelRow.setVisibility(View.GONE);
        }

        // In Count mode the count row replaces the weight row, the fee rows are hidden, and the
        // free-text count unit input is bound.
        if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            countRow.setVisibility(View.VISIBLE);
            weightRow.setVisibility(View.GONE);
            packageFeeRow.setVisibility(View.GONE);
            rewardFeeRow.setVisibility(View.GONE);
            countUnitInput = findViewById(R.id.input_goods_count_unit);
        } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
            countRow.setVisibility(View.GONE);
            weightRow.setVisibility(View.VISIBLE);
            // Weighed goods hide both fee rows in these four card modes and show them in every
            // other mode.
            if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()) {
                packageFeeRow.setVisibility(View.GONE);
                rewardFeeRow.setVisibility(View.GONE);
            } else {
                packageFeeRow.setVisibility(View.VISIBLE);
                rewardFeeRow.setVisibility(View.VISIBLE);
            }
            weightUnitView = findViewById(R.id.input_goods_weight_unit);
            // The default unit is SIMAJIN in Hk supply mode and JIN otherwise; resetForm restores
            // the same default.
            GoodsItem.WeightUnit unit = (memberCard.isSupplyHkMode() ? GoodsItem.WeightUnit.SIMAJIN : GoodsItem.WeightUnit.JIN);
            weightUnitView.setText(unit.getValue());
        }

        // The card row is offered only for Count or Weighing goods; readOnly can still hide it
        // below.
        if (GoodsItem.MeasurementType.Count.getValue().equals(measurementType)
                || GoodsItem.MeasurementType.Weighing.getValue().equals(measurementType)) {
            cardSection.setVisibility(View.VISIBLE);
        } else {
            cardSection.setVisibility(View.GONE);
        }

        mainKindView = findViewById(R.id.input_main_kind);
        subKindView = findViewById(R.id.input_sub_kind);
        submitButton = findViewById(R.id.btn_goods_submit);

        setDebouncedClickById(R.id.btn_goods_submit, this);

        // One watcher re-runs isFormValid after any edit. That includes text set from code by the
        // pickers, so choosing a main kind can enable submit.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        };

        hsCodeInput.addTextChangedListener(textWatcher);
        countInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);
        specificationInput.addTextChangedListener(textWatcher);
        // The unit watcher goes on whichever unit view exists for the current measurement type.
        if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            countUnitInput.addTextChangedListener(textWatcher);
        } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
            weightUnitView.addTextChangedListener(textWatcher);
        }
        mainKindView.addTextChangedListener(textWatcher);
        subKindView.addTextChangedListener(textWatcher);

        // Applied after the mode-based visibility, so read-only mode overrides it for the fee and
        // card rows.
        if (readOnly) {
            top.setVisibility(View.GONE);
            nameSection.setVisibility(View.GONE);
            numberSection.setVisibility(View.GONE);
            packageFeeRow.setVisibility(View.GONE);
            rewardFeeRow.setVisibility(View.GONE);
            cardSection.setVisibility(View.GONE);
        }

        // Called after the watchers are attached, so prefilled text immediately triggers
        // updateSubmitButton.
        fillFromParams();
    }

    /**
     * Requires a name, the unit for the current mode, main kind text and a non-null mainKind. The
     * code, count and specification fields are watched but not required.
     */
    private boolean isFormValid() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            return false;
        }

        if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            if (TextUtils.isEmpty(countUnitInput.getText())) {
                return false;
            }
        } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
            if (TextUtils.isEmpty(weightUnitView.getText())) {
                return false;
            }
        }

        if (TextUtils.isEmpty(mainKindView.getText())) {
            return false;
        }

        // Checking the text alone is not enough, because buildGoodsItem reads mainKind.name and
        // mainKind.mid.
        if (mainKind == null) {
            return false;
        }

        return true;
    }

    private void updateSubmitButton() {
        if (isFormValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Sets the screen title, then prefills kinds and name from the launch param. A preset main
     * kind also starts the async next-count query.
     */
    private void fillFromParams() {
        ((TextView) findViewById(org.angmarch.views.R.id.title)).setText(R.string.title_add_goods);

        findViewById(R.id.row_sub_kind);
        TextView kindTitleName = findViewById(R.id.kind_title_name);

        // Without a preset main kind, countInput stays empty until the user picks one.
        if (mainKind != null) {
            mainKindView.setText(mainKind.name);
            loadNextCount(mainKind.mid);
        }

        if (subKind != null) {
            subKindView.setText(subKind.name);
        }

        if (!TextUtils.isEmpty(presetName)) {
            nameInput.setText(presetName);
        }
    }

    /**
     * Remembers the chosen card for buildGoodsItem, which later copies its prize id, and shows its
     * username in the row.
     */
    private void onCardSelected(ConsumptionDetail detail) {
        selectedCard = detail;
        cardNameView.setText(detail.getUsername());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            // A sub kind belongs to the previous main kind, so switching main kind clears it and
            // recomputes the suggested count.
            case R.id.row_main_kind: {
                showMainKindPicker((item) -> {
                    mainKind = item;
                    mainKindView.setText(mainKind.name);
                    subKind = null;
                    subKindView.setText(null);
                    loadNextCount(mainKind.mid);
                });
                break;
            }
            case R.id.row_sub_kind: {
                // Sub kinds come from the main kind, so without one the picker cannot open; the
                // user gets a toast instead.
                if (mainKind == null) {
                    ToastUtils.showResource(R.string.error_mch_main_kind_null);
                    return;
                }

                // Passes a copy of the main kind's current sub-kind list as the dialog's
                // exceptSubKinds argument, or null when that list is null or empty.
                ArrayList<MchKindItem.MchSubKindItem> subKinds = null;
                if (mainKind.sub_kind != null && mainKind.sub_kind.size() > 0) {
                    subKinds = new ArrayList<>(mainKind.sub_kind);
                }

                showSubKindPicker((item) -> {
                    subKind = item;
                    subKindView.setText(subKind.name);
                }, mainKind, subKinds);

                break;
            }
            // Loads stored consumption details for this mch, filtered by effective card status, a
            // card level derived from measurementType and MchMode 3. It puts the unspecified card
            // first, queries off the main thread, then offers the list in a selection dialog;
            // failures dismiss the blank dialog and toast the error.
            case R.id.row_card: {
                showBlankDialog();
                addDisposable(DaoHelper.getInstance()
                        .fetchConsumptionDetails(
                                subShop.mch_id, new WhereCondition[]{ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                                ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.getValueFromMeasurementType(measurementType)),
                                ConsumptionDetailDao.Properties.MchMode.eq(3)}
                        )
                        .map(AddGoodsActivity::addUnspecifiedCard)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((items) -> {
                                    dismissPauseDialog();
                                    GoodsDialogs.showConsumptionDialog(AddGoodsActivity.this, getString(R.string.title_action_custome_card), items, (detail) -> {
                                        onCardSelected(detail);
                                    });
                                },
                                (throwable) -> {
                                    dismissPauseDialog();
                                    ToastUtils.showError(this, throwable);
                                }));
                break;
            }
            // The option list comes from getValueJinList with different flag sets in Hk supply
            // mode and otherwise.
            case R.id.row_goods_weight: {
                List<String> texts;
                if (memberCard.isSupplyHkMode()) {
                    texts = GoodsItem.WeightUnit.getValueJinList(false, true, true);
                } else {
                    texts = GoodsItem.WeightUnit.getValueJinList(true, false, true);
                }

                // The chosen text becomes the weight unit, and the watcher then re-validates the
                // form.
                requestPermissionsText("选择数量单位", new ArrayList<>(texts), (i, selectedText) -> {
                    weightUnitView.setText(selectedText);
                    return true;
                });
                break;
            }
            case R.id.btn_goods_submit: {
                checkAndSubmit(view);
                break;
            }

            // The current text, parsed as Double or null, prefills the dialog. The returned
            // Integer is divided by 100 and shown with at most two decimals, e.g. 1250 becomes
            // "12.5". The three cases below follow the same pattern with another card level title.
            case R.id.row_plat_count: {
                TextView targetTextView = (TextView) view;
                Double oldValue = ParseUtil.parseDoubleOrNull(targetTextView.getText().toString());
                showInputDialog(getString(R.string.fmt_member_plat_title, CardUserParam.CardLevel.NORMAL.getDescribe()), oldValue, (value) -> {
                    setFormattedValue(targetTextView, ((double) value / 100));
                });
                break;
            }
            case R.id.row_child_count: {
                TextView targetTextView = (TextView) view;
                Double oldValue = ParseUtil.parseDoubleOrNull(targetTextView.getText().toString());
                showInputDialog(getString(R.string.fmt_member_plat_title, CardUserParam.CardLevel.FIT.getDescribe()), oldValue, (value) -> {
                    setFormattedValue(targetTextView, ((double) value / 100));
                });
                break;
            }
            case R.id.row_income_count: {
                TextView targetTextView = (TextView) view;
                Double oldValue = ParseUtil.parseDoubleOrNull(targetTextView.getText().toString());
                showInputDialog(getString(R.string.fmt_member_plat_title, CardUserParam.CardLevel.GOLD.getDescribe()), oldValue, (value) -> {
                    setFormattedValue(targetTextView, ((double) value / 100));
                });
                break;
            }
            case R.id.row_lsh_count: {
                TextView targetTextView = (TextView) view;
                Double oldValue = ParseUtil.parseDoubleOrNull(targetTextView.getText().toString());
                showInputDialog(getString(R.string.fmt_member_plat_title, CardUserParam.CardLevel.SILVER.getDescribe()), oldValue, (value) -> {
                    setFormattedValue(targetTextView, ((double) value / 100));
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Inserts the unspecified card at index 0 so it is listed first; it changes and returns the
     * same list, which must therefore be mutable.
     */
    static List addUnspecifiedCard(List items) throws Exception {
        ConsumptionDetail info = ConsumptionDetail.getUnspecifiedCardInfo();
        items.add(0, info);
        return items;
    }

    /**
     * Disables the tapped button while the checks run on the io scheduler. Any failing check
     * throws, and the button is re-enabled on both outcomes before the result is handled.
     */
    private void checkAndSubmit(View view) {
        Long mchId = subShop.mch_id;

        view.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            // Counted goods may not use the weight units JIN, SIMAJIN or GJ as their free-text
            // unit.
            if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
                String unit = countUnitInput.getText().toString();
                if (GoodsItem.WeightUnit.JIN.getValue().equals(unit)
                        || GoodsItem.WeightUnit.SIMAJIN.getValue().equals(unit)
                        || GoodsItem.WeightUnit.GJ.getValue().equals(unit)) {
                    throw new IllegalException(getString(R.string.error_goods_unit_limit));
                }
            }

            // Runs only for a non-empty code; any existing goods in this mch with the same code
            // blocks the add.
            String checkHsCode = hsCodeInput.getText().toString();
            if (!TextUtils.isEmpty(checkHsCode)) {
                List<GoodsItem> itemList = DaoHelper.getInstance().findGoodsItemsByHsCode(mchId, checkHsCode);
                if (itemList != null && itemList.size() > 0) {
                    throw new IllegalException(getString(R.string.error_mch_goods_hs_code_repeat));
                }
            }

            // Same duplicate rule for the name within this mch.
            String checkName = nameInput.getText().toString();
            if (!TextUtils.isEmpty(checkName)) {
                List<GoodsItem> itemList = DaoHelper.getInstance().findGoodsItemsByName(mchId, checkName);
                if (itemList != null && itemList.size() > 0) {
                    throw new IllegalException(getString(R.string.error_mch_goods_name_repeat));
                }
            }

            //判断是否超过最大值
            long count = DaoHelper.getInstance().countGoodsItemsByMch(mchId, GoodsItem.AdModeType.GeneralGoods.getValue());
            // Only GeneralGoods are counted, the same adMode that buildGoodsItem assigns. For
            // example, with a limit of 500 and 500 already stored, count >= limit rejects the add.
            long mchSize = ConsumptionKeyBuilder.getGoodsLimit(memberCard.getAid());
            if (count >= mchSize) {
                throw new IllegalException(getString(R.string.error_goods_count_limit));
            }

            return true;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(
                checksPassed -> {
                    view.setEnabled(true);
                    submitAdd();
                },
                error -> {
                    view.setEnabled(true);
                    // Validation failures carry a readable message and are shown as a plain toast;
                    // other errors go through showError.
                    if (error instanceof IllegalException
                            || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                })
        );
    }

    /**
     * This screen only adds, so there is no mid yet and the op type is always add.
     */
    private void submitAdd() {
        uploadGoods(subShop, null, GoodsItem.OP_TYPE_ADD);
    }

    /**
     * Prepares the next entry. It clears the text fields and bumps the count, e.g. 7 becomes 8; an
     * empty or non-numeric count is left as it is. The kind selections, chosen card and VIP level
     * input are kept.
     */
    private void resetForm() {
        hsCodeInput.setText(null);
        int num = 0;
        if (!TextUtils.isEmpty(countInput.getText().toString())) {
            try {
                num = Integer.parseInt(countInput.getText().toString());
                countInput.setText(String.valueOf(num + 1));
            } catch (Exception e) {
            }
        }
        nameInput.setText(null);
        agentNoInput.setText(null);
        specificationInput.setText(null);
        if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            countUnitInput.setText(null);
        } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
            // Restores the same mode-dependent default unit as initViews and clears the
            // weighed-goods fee inputs.
            GoodsItem.WeightUnit unit = (memberCard.isSupplyHkMode() ? GoodsItem.WeightUnit.SIMAJIN : GoodsItem.WeightUnit.JIN);
            weightUnitView.setText(unit.getValue());
            packageFeeInput.setText(null);
            rewardFeeInput.setText(null);
        }
    }

    /**
     * Opens a NumberInputDialog prefilled with oldValue, which may be null; the callback receives
     * the entered value as an Integer.
     */
    private void showInputDialog(String title, Double oldValue, Consumer<Integer> callback) {
        final String tag = NumberInputDialog.TAG;
        NumberInputDialog dialog = NumberInputDialog.newInstance(title, oldValue);
        dialog.setResultCallback(callback);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * The "####.##" pattern keeps at most two decimals and drops trailing zeros, e.g. 3.0 shows as
     * "3" and 12.5 as "12.5".
     */
    private void setFormattedValue(TextView view, Double number) {
        DecimalFormat formatter = new DecimalFormat("####.##");
        view.setText(formatter.format(number));
    }

    ////////////////////////////// LogicCode ///////////////////////////////

    /**
     * 根据分类获取商品, 统计后设置下一个商品编号
     */
    private void loadNextCount(final long mainKindMid) {
        // Like the other queries here, this is scoped to the current sub-shop's mch.
        final Long mchId = subShop.mch_id;
        List<WhereCondition> conditions = new ArrayList();
        conditions.add(GoodsItemDao.Properties.MainKindMid.eq(mainKindMid));
        // Loads this mch's goods in the given main kind, passing the second argument 1 as is.
        // After sorting with CountComparator, the last item's count plus one is the suggestion,
        // e.g. 12 gives 13; an empty result gives 1.
        addDisposable(DaoHelper.getInstance().loadGoodsItemsWhere(mchId, 1, conditions.toArray(new WhereCondition[0]))
                .map((data) -> {
                    Collections.sort(data, new GoodsItem.CountComparator());
                    int count;
                    if (data.size() > 0) {
                        count = data.get(data.size() - 1).count;
                    } else {
                        count = 0;
                    }
                    count++;
                    return count;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((count) -> countInput.setText(String.valueOf(count)),
                        (error) -> ToastUtils.showError(this, error)));
    }

    /**
     * Offers the sub-shop's kinds of the Default kind type; the picked item goes to
     * selectListener.
     */
    private void showMainKindPicker(ValueAction<MchKindItem> selectListener) {
        final String tag = KindSelectDialog.TAG;
        KindSelectDialog dialog = KindSelectDialog.newInstance(subShop, MchKindItem.KindType.Default.getValue(), false);
        dialog.setSelectListener(selectListener);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * The sub-kind dialog is created for this sub-shop and main kind and shown under
     * SubShopSelectFragment.TAG.
     */
    private void showSubKindPicker(ValueAction<MchKindItem.MchSubKindItem> selectListener, MchKindItem kindItem, ArrayList<MchKindItem.MchSubKindItem> exceptSubKinds) {
        final String tag = SubShopSelectFragment.TAG;
        SubKindDialog subKindDialog = SubKindDialog.newInstance(subShop, kindItem, exceptSubKinds);
        subKindDialog.setOnSelectListener(selectListener);
        subKindDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * For a delete, only mid and op_type are set. Otherwise every form field is read, and numbers
     * that fail to parse are silently dropped.
     */
    private GoodsItem buildGoodsItem(Integer mid, int opType) {
        GoodsItem goodsItem = new GoodsItem();
        if (opType == MainKind.OP_TYPE_DEL) {
            goodsItem.mid = mid;
            goodsItem.op_type = opType;
        } else {
            String hsCode = hsCodeInput.getText().toString();
            String name = nameInput.getText().toString();
            String agentNo = agentNoInput.getText().toString();

            // An empty or non-integer count becomes 0.
            int count = 0;
            if (!TextUtils.isEmpty(countInput.getText().toString())) {
                try {
                    count = Integer.parseInt(countInput.getText().toString());
                } catch (Exception e) {
                }
            }

            String specification = specificationInput.getText().toString();

            String vipLevelString = vipLevelInput.getText().toString();
            String packageFeeString = packageFeeInput.getText().toString();
            String rewardFeeString = rewardFeeInput.getText().toString();

            // VIP level and both fees are parsed as integers only, so input like "2.5" leaves them
            // null.
            Integer vipLevel = null;
            if (!TextUtils.isEmpty(vipLevelString)) {
                try {
                    vipLevel = Integer.parseInt(vipLevelString);
                } catch (Exception e) {
                }
            }

            Integer packageFee = null;
            if (!TextUtils.isEmpty(packageFeeString)) {
                try {
                    packageFee = Integer.parseInt(packageFeeString);
                } catch (Exception e) {
                }
            }

            Integer rewardFee = null;
            if (!TextUtils.isEmpty(rewardFeeString)) {
                try {
                    rewardFee = Integer.parseInt(rewardFeeString);
                } catch (Exception e) {
                }
            }

            String measurement;
            if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
                measurement = countUnitInput.getText().toString();
            } else if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
                measurement = weightUnitView.getText().toString();
            } else {
                measurement = null;
            }

            goodsItem.hsCode = hsCode;
            goodsItem.count = count;
            goodsItem.name = name;
            goodsItem.agentNo = TextUtils.isEmpty(agentNo) ? "" : agentNo;
            // Initials are computed from the name and the agent number; an empty source gives "".
            goodsItem.nameFirstLetter = TextUtils.isEmpty(goodsItem.name) ? "" : StringUtils.getInitials(goodsItem.name);
            goodsItem.aliasFirstLetter = TextUtils.isEmpty(goodsItem.agentNo) ? "" : StringUtils.getInitials(goodsItem.agentNo);

            goodsItem.specification = specification;
            goodsItem.type = measurementType;// 计量方式
            goodsItem.unit = measurement;
            // VIP level and fees are copied only for weighed goods; counted goods keep the
            // GoodsItem defaults.
            if (measurementType == GoodsItem.MeasurementType.Weighing.getValue()) {
                goodsItem.vipLevel = vipLevel;
                // Fees are stored as Double, e.g. an entered 5 becomes 5.0, and absent input stays
                // null.
                goodsItem.packageFee = packageFee == null ? null : packageFee.doubleValue();
                goodsItem.rewardFee = rewardFee == null ? null : rewardFee.doubleValue();
            }
            goodsItem.subMtbp = 0;

            // Safe on the add path because the submit button stays disabled while mainKind is
            // null.
            goodsItem.mainKindName = mainKind.name;
            goodsItem.mainKindMid = mainKind.mid;
            if (subKind != null) {
                goodsItem.subKindName = subKind.name;
                goodsItem.subKindMid = subKind.mid;
            }

            // The card's prize id is stored as comDetail.originplace only when the card row is
            // visible and a card was picked; ComDetail is created on demand.
            if (cardSection.getVisibility() == View.VISIBLE && selectedCard != null) {
                if (goodsItem.comDetail == null) {
                    goodsItem.comDetail = new ComDetail();
                }
                goodsItem.comDetail.originplace = selectedCard.getPrizeId();
            }

            // A new item is visible, starts at numTotal 0 and is tagged GeneralGoods, which is the
            // type the limit check counts.
            goodsItem.visible = GoodsItem.Visibility.VISIBLE.getValue();
            goodsItem.mid = mid;
            goodsItem.op_type = opType;

            goodsItem.mchId = subShop.mch_id;

            goodsItem.numTotal = 0L;
            goodsItem.adMode = GoodsItem.AdModeType.GeneralGoods.getValue();
        }

        return goodsItem;
    }

    /**
     * Wraps the single item in MchCreateParam.mch_goods and sends it with the shared token.
     * handlePlatformCodeIgnoreData checks the platform result code, and the blank dialog is
     * dismissed on both outcomes.
     */
    private void uploadGoods(SubShopInfo subShopInfo, Integer mid, int opType) {
        MchCreateParam param = new MchCreateParam();
        GoodsItem goodsItem = buildGoodsItem(mid, opType);
        param.mch_goods = new ArrayList<>();
        param.mch_goods.add(goodsItem);

        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((response) -> {
                    dismissPauseDialog();
                    // A successful add posts MSG_ID_CREATE_GOODS with the built item. It finishes
                    // only when pageParam.enabled is true; null or false resets the form for
                    // another entry.
                    if (opType == GoodsItem.OP_TYPE_ADD) {
                        ToastUtils.showResource(R.string.success_goods_add);
                        RxBus.getInstance().post(EventId.MSG_ID_CREATE_GOODS, goodsItem);
                        if (pageParam.enabled != null && pageParam.enabled) {
                            finish();
                        } else {
                            resetForm();
                        }
                    } else if (opType == GoodsItem.OP_TYPE_UPDATE) {
                        RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS, goodsItem);
                        finish();
                    }
                },
                (error) -> {
                    dismissPauseDialog();
                    // The error toast is tagged with the create or update message that matches the
                    // op type.
                    if (opType == MainKind.OP_TYPE_ADD) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_mch_goods_create), error);
                    } else if (opType == GoodsItem.OP_TYPE_UPDATE) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_mch_goods_update), error);
                    }
                }));
    }

    /**
     * Called last in onCreate, after initViews has bound the views and started the prefill.
     */
    private void afterCreate() {
    }
}
