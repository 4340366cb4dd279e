/*
 * Collects stock input for one goods item and returns it to the calling screen as the activity
 * result. onCreate reads the page parameter, then initModeViews picks which mode checkboxes to
 * show from the shop's activity mode and the goods type. Checking a box shows the matching input
 * fragment and unchecks the others. Each show* method seeds that fragment with a clone of the
 * incoming inputData when it already holds values for that mode, or else with a fresh InputData
 * prefilled from locally stored per-goods settings. On confirm, submitInput has the current
 * fragment write into inputData, records the mode flags and, when a stock id is present, the
 * chosen enter mode, then returns inputData under key_input_data.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.common.model.enums.GoodsEnterMode;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.common.order.GoodsStockCreateItemPP;
import com.evvilio.common.order.StockInputDataPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.ui.stock.dialog.StockInputDialog;
import app.stock.input.StockDetailInputPage;
import app.stock.input.StockInputPageBase;
import app.stock.input.StockInputEntireFragment;
import app.stock.input.StockInputPlainFragment;
import app.stock.input.StockInputDetailFragment;
import app.stock.input.StockInputSimpleFragment;
import app.util.UnitUtils;

public class GoodsStockCreateItemActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Taken from pageParam.remark; when empty, the saved enter mode is neither looked up nor
     * stored.
     */
    private String stockId;
    /**
     * Unit derived from the member card by UnitUtils, passed to every fresh InputData the show*
     * methods create.
     */
    private String mid;
    private TextView subtitleView;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Fragment currently placed in fl_items, replaced on each mode switch; submitInput reads from
     * it through applyInput, and it is null until some mode has been shown.
     */
    private StockInputPageBase inputFragment;

    private Button confirmButton;

    private View bottomLayout;
    private View modeLayout;
    private OnlyCheckedCheckbox zhiModeCheckbox;
    private OnlyCheckedCheckbox pieceModeCheckbox;
    private OnlyCheckedCheckbox weightModeCheckbox;
    private OnlyCheckedCheckbox numberModeCheckbox;

    private GoodsStockCreateItemPP pageParam;
    private GoodsItem goodsItem;
    /**
     * The caller's data object; fragments are built from a clone or a new instance instead, and
     * submitInput copies their values into this object via applyInput before returning it.
     */
    private GoodsStockInputItem.InputData inputData;

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_create_input);

        // The parameter arrives through LocalIntent under key_page_param, as put by start(); when
        // missing, the method returns before any view or field is set up, so the rest of the class
        // assumes it is non-null.
        pageParam = (GoodsStockCreateItemPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        mid = UnitUtils.getBriefUnit(activityBrief);
        inputData = pageParam.inputData;
        stockId = pageParam.remark;
        goodsItem = inputData.goods;
        // initViews must run before initModeViews: checking a box there fires onCheckedChanged,
        // which builds a fragment whose callback enables confirmButton.
        initViews();
        onViewsReady();
        initModeViews();
    }

    private void initModeViews() {
        modeLayout = findViewById(R.id.llyt_modes);

        zhiModeCheckbox = findViewById(R.id.checkbox_zhi);
        pieceModeCheckbox = findViewById(R.id.checkbox_piece);

        weightModeCheckbox = findViewById(R.id.checkbox_weight);
        numberModeCheckbox = findViewById(R.id.checkbox_number);

        // Delivery and aquatic distribution modes hide the mode choice and always use the number
        // input dialog; submitInput then forces weighedMode for them.
        if (activityBrief.isDeliveryMode() || activityBrief.isAquaticProductDistributionMode()) {
            modeLayout.setVisibility(View.GONE);
            showNumberInputFromPrevious();
        } else {
            // Three layouts: entire-zhi goods show zhi, piece and weight; weighing goods show
            // piece and weight; others show piece and number. Listeners go only on the visible
            // boxes.
            if (goodsItem.isEntireZhi()) {
                modeLayout.setVisibility(View.VISIBLE);
                zhiModeCheckbox.setVisibility(View.VISIBLE);
                pieceModeCheckbox.setVisibility(View.VISIBLE);
                weightModeCheckbox.setVisibility(View.VISIBLE);
                numberModeCheckbox.setVisibility(View.GONE);
                zhiModeCheckbox.setOnCheckedChangeListener(this);
                pieceModeCheckbox.setOnCheckedChangeListener(this);
                weightModeCheckbox.setOnCheckedChangeListener(this);
            } else if (goodsItem.isWeighingGoods()) {
                modeLayout.setVisibility(View.VISIBLE);
                zhiModeCheckbox.setVisibility(View.GONE);
                pieceModeCheckbox.setVisibility(View.VISIBLE);
                weightModeCheckbox.setVisibility(View.VISIBLE);
                numberModeCheckbox.setVisibility(View.GONE);
                pieceModeCheckbox.setOnCheckedChangeListener(this);
                weightModeCheckbox.setOnCheckedChangeListener(this);
            } else {
                modeLayout.setVisibility(View.VISIBLE);
                zhiModeCheckbox.setVisibility(View.GONE);
                pieceModeCheckbox.setVisibility(View.VISIBLE);
                weightModeCheckbox.setVisibility(View.GONE);
                numberModeCheckbox.setVisibility(View.VISIBLE);
                pieceModeCheckbox.setOnCheckedChangeListener(this);
                numberModeCheckbox.setOnCheckedChangeListener(this);
            }

            // value - mode
            if (inputData.isActionAvailable(activityBrief.getActivityMode(), pageParam.stockAction)) {
                // Listeners are already attached, so each setChecked(true) here shows that mode's
                // fragment and unchecks the others. The mapping is zhiJianMode to the zhi box,
                // weightMode to the piece box and zhiMode to the weight box (weighedMode to the
                // number box), the same mapping submitInput writes back. If none of the mapped
                // flags is true, this block checks no box and shows no fragment.
                if (goodsItem.isEntireZhi()) {
                    zhiModeCheckbox.setChecked(inputData.zhiJianMode);
                    pieceModeCheckbox.setChecked(inputData.weightMode);
                    weightModeCheckbox.setChecked(inputData.zhiMode);
                } else if (goodsItem.isWeighingGoods()) {
                    pieceModeCheckbox.setChecked(inputData.weightMode);
                    weightModeCheckbox.setChecked(inputData.zhiMode);
                } else {
                    pieceModeCheckbox.setChecked(inputData.weightMode);
                    numberModeCheckbox.setChecked(inputData.weighedMode);
                }
            }
            // saved - mode
            else {
                // With no stock id the lookup is skipped and someThing stays null.
                PidAndGidSomeThing someThing = TextUtils.isEmpty(stockId) ? null : DaoHelper.getInstance().findPidAndGidSomeThing(stockId, goodsItem.getMid());
                if (goodsItem.isEntireZhi() || goodsItem.isWeighingGoods()) {
                    // The second argument is the fallback mode passed in, byPiece here. Any value
                    // that matches no visible box falls through to the piece box; for example, a
                    // saved byWeight on weighing goods checks the weight box and so shows
                    // showWeightPerPieceInput.
                    int type = PidAndGidSomeThing.getInStockEnterMode(someThing, GoodsEnterMode.byPiece.getValue());
                    if (goodsItem.isEntireZhi()) {
                        if (type == GoodsEnterMode.byZhi.getValue()) {
                            zhiModeCheckbox.setChecked(true);
                        } else if (type == GoodsEnterMode.byPiece.getValue()) {
                            pieceModeCheckbox.setChecked(true);
                        } else if (type == GoodsEnterMode.byWeight.getValue()) {
                            weightModeCheckbox.setChecked(true);
                        } else {
                            pieceModeCheckbox.setChecked(true);
                        }
                    } else if (goodsItem.isWeighingGoods()) {
                        if (type == GoodsEnterMode.byPiece.getValue()) {
                            pieceModeCheckbox.setChecked(true);
                        } else if (type == GoodsEnterMode.byWeight.getValue()) {
                            weightModeCheckbox.setChecked(true);
                        } else {
                            pieceModeCheckbox.setChecked(true);
                        }
                    }
                } else {
                    // For plain goods the fallback passed is byNumber, and every value except
                    // byPiece ends with the number box checked.
                    int type = PidAndGidSomeThing.getInStockEnterMode(someThing, GoodsEnterMode.byNumber.getValue());
                    if (type == GoodsEnterMode.byPiece.getValue()) {
                        pieceModeCheckbox.setChecked(true);
                    } else if (type == GoodsEnterMode.byNumber.getValue()) {
                        numberModeCheckbox.setChecked(true);
                    } else {
                        numberModeCheckbox.setChecked(true);
                    }
                }
            }
        }
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        bottomLayout = findViewById(R.id.ll_confirm);
        subtitleView = findViewById(R.id.subtitle);
        confirmButton = findViewById(R.id.confirm);

        // Only the confirm button is wired here, with a debounced click.
        setDebouncedClickById(R.id.confirm, this::onClick);

        titleView.setText(goodsItem.getName());
    }

    private void onViewsReady() {
    }

    /**
     * In delivery and aquatic modes applyInput must succeed or the page stays open with a warning.
     * In the other modes applyInput is only called when a visible box is checked; with no box
     * checked, validation is skipped and all mode flags are saved as false.
     */
    private void submitInput() {
        boolean apply = false;
        if (activityBrief.isDeliveryMode() || activityBrief.isAquaticProductDistributionMode()) {
            apply = inputFragment != null && inputFragment.applyInput(inputData);
            if (!apply) {
                ToastUtils.showResource(R.string.stock_input_values_incomplete_warning);
                return;
            }
            // Set after a successful apply to match the number input dialog used in these modes.
            inputData.weighedMode = true;
        } else {
            boolean checkForm = true;
            if (goodsItem.isEntireZhi()) {
                if (weightModeCheckbox.isChecked() || zhiModeCheckbox.isChecked() || pieceModeCheckbox.isChecked()) {
                    checkForm = inputFragment != null && inputFragment.applyInput(inputData);
                    if (!checkForm) {
                        ToastUtils.showResource(R.string.stock_input_values_incomplete_warning);
                        return;
                    }
                }
                inputData.zhiJianMode = zhiModeCheckbox.isChecked();
                inputData.weightMode = pieceModeCheckbox.isChecked();
                inputData.zhiMode = weightModeCheckbox.isChecked();

                // save mode.
                if (!TextUtils.isEmpty(stockId)) {
                    // Chosen in the order weight, zhi, piece; when no box is checked, type stays
                    // null and is still passed on.
                    Integer type = null;
                    if (inputData.zhiMode) {
                        type = GoodsEnterMode.byWeight.getValue();
                    } else if (inputData.zhiJianMode) {
                        type = GoodsEnterMode.byZhi.getValue();
                    } else if (inputData.weightMode) {
                        type = GoodsEnterMode.byPiece.getValue();
                    }
                    // Records the chosen enter mode for this stock id and goods mid, or null.
                    ConsumptionKeyBuilder.setGoodsEnterMode(stockId, goodsItem.getMid(), type);
                }
            } else if (goodsItem.isWeighingGoods()) {
                if (weightModeCheckbox.isChecked() || pieceModeCheckbox.isChecked()) {
                    checkForm = inputFragment != null && inputFragment.applyInput(inputData);
                    if (!checkForm) {
                        ToastUtils.showResource(R.string.stock_input_values_incomplete_warning);
                        return;
                    }
                }
                inputData.zhiMode = weightModeCheckbox.isChecked();
                inputData.weightMode = pieceModeCheckbox.isChecked();

                // save mode.
                if (!TextUtils.isEmpty(stockId)) {
                    // Weight takes priority over piece; with neither checked, type is null.
                    Integer type = null;
                    if (inputData.zhiMode) {
                        type = GoodsEnterMode.byWeight.getValue();
                    } else if (inputData.weightMode) {
                        type = GoodsEnterMode.byPiece.getValue();
                    }
                    ConsumptionKeyBuilder.setGoodsEnterMode(stockId, goodsItem.getMid(), type);
                }
            } else {
                if (numberModeCheckbox.isChecked() || pieceModeCheckbox.isChecked()) {
                    checkForm = inputFragment != null && inputFragment.applyInput(inputData);
                    if (!checkForm) {
                        ToastUtils.showResource(R.string.stock_input_values_incomplete_warning);
                        return;
                    }
                }
                inputData.weighedMode = numberModeCheckbox.isChecked();
                inputData.weightMode = pieceModeCheckbox.isChecked();

                // save mode.
                if (!TextUtils.isEmpty(stockId)) {
                    // Number takes priority over piece; with neither checked, type is null.
                    Integer type = null;
                    if (inputData.weighedMode) {
                        type = GoodsEnterMode.byNumber.getValue();
                    } else if (inputData.weightMode) {
                        type = GoodsEnterMode.byPiece.getValue();
                    }
                    ConsumptionKeyBuilder.setGoodsEnterMode(stockId, goodsItem.getMid(), type);
                }
            }
        }

        // A key of 0 means none was assigned yet, so a new item gets the current nano time once;
        // re-editing a returned item keeps its existing key.
        if (inputData.itemKey == 0L) {
            inputData.itemKey = DateUtils.getCurrentNanoTime();
        }
        // The caller reads the filled inputData under key_input_data from the result intent.
        setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_input_data", inputData));
        finish();
    }

    /**
     * Opens the page for a result with request code 41; the caller's result handling must match
     * that code.
     */
    public static void start(Activity activity, GoodsStockCreateItemPP param) {
        LocalIntent localIntent = new LocalIntent(activity, GoodsStockCreateItemActivity.class);
        localIntent.putLocal("key_page_param", param);
        activity.startActivityForResult(localIntent, 41);
    }

    /**
     * Weight mode for entire-zhi goods: reuses a clone when inputData is already zhi-weighed, else
     * a fresh input with zhiMode set.
     */
    public void showEntireWeightInput() {
        GoodsStockInputItem.InputData input;
        if (inputData.isZhiWeighed()) {
            input = inputData.clone();
        } else {
            input = new GoodsStockInputItem.InputData(goodsItem, mid);
            input.zhiMode = true;
        }

        // The callback enables or disables confirm from the fragment's enterEnabled; isPurchase is
        // not used. replace keeps a single fragment in fl_items.
        inputFragment = StockDetailInputPage.newInstance(new StockInputDataPP(input, pageParam.stockAction), (enterEnabled, isPurchase) -> confirmButton.setEnabled(enterEnabled));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_items, inputFragment)
                .commit();
    }

    /**
     * Used only in delivery and aquatic modes. A fresh input still carries over positionA and
     * positionB from inputData, so the location survives when no quantity was entered yet.
     */
    public void showNumberInputFromPrevious() {
        GoodsStockInputItem.InputData input;
        if (inputData.hasQuantity(pageParam.stockAction)) {
            input = inputData.clone();
        } else {
            input = new GoodsStockInputItem.InputData(goodsItem, mid);
            input.positionA = inputData.positionA;
            input.positionB = inputData.positionB;
            input.weighedMode = true;
        }

        inputFragment = StockInputDialog.newInstance(new StockInputDataPP(input, pageParam.stockAction), (enterEnabled, isPurchase) -> confirmButton.setEnabled(enterEnabled));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_items, inputFragment)
                .commit();
    }

    /**
     * Piece mode: reuses a clone when inputData is pending weigh, else prefills from the stored
     * per-goods record.
     */
    public void showPieceInput() {
        GoodsStockInputItem.InputData input;
        if (inputData.isPendingWeigh()) {
            input = inputData.clone();
        } else {
            boolean isMultiPieceOneCode = true;
            // With no stored record, quantity and unitWeight stay null.
            GidSomeThing someThing = DaoHelper.getInstance().findGidSomeThing(goodsItem.getMid());
            Integer quantity = someThing != null ? someThing.quantityPerPieceByPiece : null;
            // Unit weight is the stored per-piece quantity rounded down through the goods unit.
            Double unitWeight = quantity != null ? OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), quantity) : null;
            // multiPieceOneCode stays true unless this is an in-stock action, where the stored
            // setting is read with true passed as the fallback.
            if (pageParam.stockAction == StockAction.InStock) {
                isMultiPieceOneCode = GidSomeThing.getMultiPieceOneCode(someThing, true);
            }

            input = new GoodsStockInputItem.InputData(goodsItem, mid);
            input.weightMode = true;
            // Pieces per zhi are only prefilled for entire-zhi goods.
            if (goodsItem.isEntireZhi()) {
                input.jianPerZhi = someThing != null ? someThing.zhiNumberPerPieceByPiece : null;
            }
            input.unitWeight = unitWeight;
            input.multiPieceOneCode = isMultiPieceOneCode;
        }

        inputFragment = StockInputEntireFragment.newInstance(new StockInputDataPP(input, pageParam.stockAction), (enterEnabled, isPurchase) -> confirmButton.setEnabled(enterEnabled));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_items, inputFragment)
                .commit();
    }

    /**
     * Weight mode for goods that are not entire-zhi: reuses a clone when inputData is weighed by
     * weight, else a fresh input with zhiMode and a unit weight from the stored per-piece
     * quantity.
     */
    public void showWeightPerPieceInput() {
        GoodsStockInputItem.InputData input;
        if (inputData.isWeighedByWeight()) {
            input = inputData.clone();
        } else {
            GidSomeThing someThing = DaoHelper.getInstance().findGidSomeThing(goodsItem.getMid());
            Integer quantity = someThing != null ? someThing.quantityPerPieceByPiece : null;
            Double unitWeight = quantity != null ? OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), quantity) : null;

            input = new GoodsStockInputItem.InputData(goodsItem, mid);
            input.zhiMode = true;
            input.unitWeight = unitWeight;
        }

        inputFragment = StockInputPlainFragment.newInstance(new StockInputDataPP(input, pageParam.stockAction), (enterEnabled, isPurchase) -> confirmButton.setEnabled(enterEnabled));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_items, inputFragment)
                .commit();
    }

    /**
     * Zhi mode: prefills from the ByZhi fields of the stored record, unlike showPieceInput, which
     * reads the ByPiece fields.
     */
    public void showZhiInput() {
        GoodsStockInputItem.InputData input;
        if (inputData.isZhiJianFilled()) {
            input = inputData.clone();
        } else {
            // jianPerZhi and unitWeight are null when no stored record exists.
            GidSomeThing someThing = DaoHelper.getInstance().findGidSomeThing(goodsItem.getMid());
            Integer jian = someThing != null ? someThing.zhiNumberPerPieceByZhi : null;
            Integer gram = someThing != null ? someThing.quantityPerPieceByZhi : null;
            Double unitWeight = gram != null ? OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), gram) : null;
            input = new GoodsStockInputItem.InputData(goodsItem, mid);
            input.zhiJianMode = true;
            input.jianPerZhi = jian;
            input.unitWeight = unitWeight;
        }

        inputFragment = StockInputDetailFragment.newInstance(new StockInputDataPP(input, pageParam.stockAction), (enterEnabled, isPurchase) -> confirmButton.setEnabled(enterEnabled));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_items, inputFragment)
                .commit();
    }

    /**
     * Number mode: reuses a clone when inputData is standard-completed, else a fresh input with
     * weighedMode.
     */
    public void showNumberInput() {
        GoodsStockInputItem.InputData input;
        if (inputData.isStandardCompleted()) {
            input = inputData.clone();
        } else {
            input = new GoodsStockInputItem.InputData(goodsItem, mid);
            input.weighedMode = true;
        }
        inputFragment = StockInputSimpleFragment.newInstance(new StockInputDataPP(input, pageParam.stockAction), (enterEnabled, isPurchase) -> confirmButton.setEnabled(enterEnabled));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_items, inputFragment)
                .commit();
    }

    /**
     * Only checking reacts; the setChecked(false) calls on the other boxes re-enter this method
     * with isChecked false and so do nothing, which prevents recursion. The new fragment is shown
     * before the other boxes are cleared.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_zhi:
                if (isChecked) {
                    showZhiInput();
                    pieceModeCheckbox.setChecked(!isChecked);
                    weightModeCheckbox.setChecked(!isChecked);
                }
                break;
            case R.id.checkbox_piece:
                if (isChecked) {
                    if (goodsItem.isEntireZhi()) {
                        showPieceInput();
                        zhiModeCheckbox.setChecked(!isChecked);
                        weightModeCheckbox.setChecked(!isChecked);
                    } else if (goodsItem.isWeighingGoods()) {
                        showPieceInput();
                        weightModeCheckbox.setChecked(!isChecked);
                    } else {
                        showPieceInput();
                        numberModeCheckbox.setChecked(!isChecked);
                    }
                }
                break;
            case R.id.checkbox_weight:
                if (isChecked) {
                    if (goodsItem.isEntireZhi()) {
                        // Entire-zhi goods use the entire weight page; all others use the
                        // per-piece weight page.
                        showEntireWeightInput();
                    } else {
                        showWeightPerPieceInput();
                    }
                    zhiModeCheckbox.setChecked(!isChecked);
                    pieceModeCheckbox.setChecked(!isChecked);
                }
                break;
            case R.id.checkbox_number:
                if (isChecked) {
                    showNumberInput();
                    pieceModeCheckbox.setChecked(!isChecked);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm hands off to submitInput, which decides whether the page closes.
        switch (v.getId()) {
            case R.id.confirm:
                submitInput();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
