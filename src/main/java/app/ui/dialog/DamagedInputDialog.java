/*
 * Lets the user enter how much of one received goods line is damaged or refunded, and passes the
 * figures back as a DamagedInputXResult to a consumer set with setResultConsumer. newInstance
 * parcels a DamagedInputXDP into the arguments, and onCreate unpacks its ItemNote and GoodsItem,
 * the box and zhi totals, the damage/refund flag and the display unit. onViewCreated picks one of
 * three layouts from the goods kind, fills the summary line and wires filters and text watchers;
 * the weight and amount fields keep each other in step as complements of the line's total. The
 * confirm click reads the visible fields, rejects a non-positive amount and reports the result.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DecimalInputFilter;
import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.DamagedInputXResult;
import com.evvilio.zennedor.model.pp.DamagedInputXDP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.param.ItemNote;

import app.log.Logger;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.angmarch.views.R;

public class DamagedInputDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DamagedInputDialog.class.getSimpleName();
    public GoodsItem goodsItem;
    private TextView summaryText;
    private View boxRow;
    private View zhiRow;
    private EditText weightInput;
    private EditText boxInput;
    private EditText amountInput;
    private EditText zhiInput;
    private EditText reasonInput;
    /**
     * Net total in the display unit, set in onViewCreated; each of weightInput and amountInput is
     * rewritten as this total minus the other's value.
     */
    private double maxAmount;
    /**
     * Kept as fields so updateWeight and updateAmount can detach and reattach them by reference
     * around their own setText calls.
     */
    private SimpleTextWatcher weightWatcher;
    private SimpleTextWatcher amountWatcher;
    private DamagedInputXDP dialogParam;

    private String unit;
    /**
     * True for a damage entry, false for a refund; it picks the labels, the reason hint and the
     * wording of the empty-amount toast.
     */
    private boolean damaged;
    private Button confirmButton;

    private ItemNote itemNote;
    private ActivityBrief memberCard;
    private Consumer<DamagedInputXResult> resultConsumer;

    /**
     * Box and zhi totals from the item note; they bound the box and zhi inputs and are copied into
     * the result as the sums.
     */
    private int totalBoxes;
    private int totalZhi;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Without a consumer nothing is validated or returned, and dismiss() still runs below.
                if (resultConsumer!=null) {
                    Integer zhiDamaged = null;
                    Integer boxDamaged = null;
                    // Box and zhi counts are read only from rows that are shown; a hidden row, or
                    // text that does not parse, leaves its count null in the result.
                    if (zhiRow.getVisibility() == View.VISIBLE) {
                        zhiDamaged = ParseUtil.parseIntOrNull(zhiInput.getText().toString());
                    }
                    if (boxRow.getVisibility() == View.VISIBLE) {
                        boxDamaged = ParseUtil.parseIntOrNull(boxInput.getText().toString());
                    }
                    Double amountStr = ParseUtil.parseDoubleOrNull(amountInput.getText().toString());
                    // The amount field is turned into an int by toUnitWeightInt for the chosen
                    // unit, and the received quantity is the item note's net total minus it; for
                    // example a net of 100 and a converted amount of 30 give 70 received.
                    int damagedAmount = OrderDisplayHelper.toUnitWeightInt(unit, amountStr);
                    int quantityReceived = itemNote.getNetX().intValue() - damagedAmount;
                    String damagedReason = reasonInput.getText().toString();
                    // A zero or negative amount shows a toast and returns before dismiss(), so the
                    // dialog stays open for correction.
                    if (damagedAmount<=0){
                        ToastUtils.show(getString(R.string.empty_input_damage,getString(damaged?R.string.damage:R.string.refund)));
                        return;
                    }
                    // An exception while building or consuming the result is only printed; dismiss()
                    // still runs afterwards.
                    try {
                        DamagedInputXResult result = new DamagedInputXResult();
                        result.quantityReceived = quantityReceived;
                        result.numberDamaged = damagedAmount;
                        result.pieceNumberDamaged = boxDamaged;
                        result.zhiNumberDamaged = zhiDamaged;
                        result.sumPieceNumber = totalBoxes;
                        result.sumZhiNumber = totalZhi;
                        // The reason is passed exactly as typed, including when it is empty.
                        result.damagedReason = damagedReason;

                        resultConsumer.accept(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismiss();

                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
    }

    //参数获取
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = R.style.AppTheme_Dialog_Alert_NoTitle;
        setStyle(1, theme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the one newInstance stores the parameter under.
            this.dialogParam = bundle.getParcelable("key_dialog_param");

            this.itemNote = dialogParam.getItemNote();
            this.goodsItem = dialogParam.getGoodsItem();

            this.totalBoxes = itemNote.getBoxNumber();
            this.totalZhi = itemNote.getZhiNumber();

            this.damaged = dialogParam.isDamaged();
        }
        // The target unit replaces the item's own unit only when the item's unit is a number unit
        // and a non-empty target unit was given; otherwise the item's unit is kept. The chosen
        // unit drives every conversion, filter and unit label that follows.
        String tempUnit = !GoodsItem.NumberUnit.isNumberUnit(itemNote.getUnit()) || TextUtils.isEmpty(dialogParam.targetUnit) ? itemNote.getUnit() : dialogParam.targetUnit;
        this.unit = tempUnit;

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_damaged_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");
        TextView titleView = view.findViewById(R.id.title);

        //取消
        Button cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        //确认
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        titleView.setText(itemNote.getName());

        summaryText = view.findViewById(R.id.tv_zhi_received);
        boxRow = view.findViewById(R.id.row_box);
        zhiRow = view.findViewById(R.id.row_zhi);

        weightInput = view.findViewById(R.id.et_weight_damaged);
        boxInput = view.findViewById(R.id.et_boxes_damaged);
        amountInput = view.findViewById(R.id.et_amount_damaged);
        zhiInput = view.findViewById(R.id.et_zhi_damaged);
        reasonInput = view.findViewById(R.id.et_reason);

        TextView unitTextView = view.findViewById(R.id.tv_weight_unit);
        TextView amountUnitTextView = view.findViewById(R.id.tv_amount_unit);

        TextView boxesDamagedHint = view.findViewById(R.id.tv_box_damaged);
        TextView amountHint = view.findViewById(R.id.tv_amount_damaged);
        TextView zhiDamagedHint = view.findViewById(R.id.tv_zhi_damaged);
        TextView reasonHint = view.findViewById(R.id.tv_reason);

        // Whole-zhi and live-chicken goods show the net amount, zhi and box totals joined by
        // slashes, and both the box and the zhi row.
        if (goodsItem.isEntireZhi() || goodsItem.isLiveChicken()) {
            String totalAmountStr = OrderDisplayHelper.formatGoodsNumber(unit, itemNote.getNetX().intValue()) + unit;
            String totalZhiStr = itemNote.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue();
            String totalBoxStr = itemNote.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue();

            List<String> list = new ArrayList<>();
            list.add(totalAmountStr);
            list.add(totalZhiStr);
            list.add(totalBoxStr);

            String weightStr = TextUtils.join("/", list);

            summaryText.setText(weightStr);

            boxRow.setVisibility(View.VISIBLE);
            zhiRow.setVisibility(View.VISIBLE);

            boxesDamagedHint.setText(damaged ? getString(R.string.damage) : getString(R.string.refund));
            amountHint.setText(damaged ? getString(R.string.damage) : getString(R.string.refund));
            zhiDamagedHint.setText(damaged ? getString(R.string.damage) : getString(R.string.refund));
            reasonHint.setText(getString(damaged ? R.string.dialog_tip_reason_damaged : R.string.dialog_tip_reason_refunded));

            // RangeInputFilter bounds the box and zhi entries from zero up to the line's totals.
            boxInput.setFilters(new InputFilter[]{new RangeInputFilter(0.0, totalBoxes)});
            zhiInput.setFilters(new InputFilter[]{new RangeInputFilter(0.0, totalZhi)});
            // For whole-zhi goods a box count fills the zhi field with box times getVipLevelX();
            // standard-weight goods also get an amount of box times getPackageFeeX(), rounded down
            // for the unit and shown with two decimals. For example 3 boxes with getVipLevelX() of
            // 10 give 30 zhi. Setting amountInput here also fires amountWatcher, which rewrites
            // weightInput in turn. Live-chicken goods that are not whole-zhi change nothing here.
            boxInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    int box = ParseUtil.parseIntOrZero(boxInput.getText().toString());
                    if (goodsItem.isEntireZhi()) {
                        if (goodsItem.isStandardWeightGoods()) {//标准重量品
                            int zhiNumber = box * goodsItem.getVipLevelX().intValue();
                            int amount = box * goodsItem.getPackageFeeX().intValue();
                            double weightNumber = OrderDisplayHelper.roundWeightDown(unit, amount);

                            zhiInput.setText(String.valueOf(zhiNumber));
                            amountInput.setText(NumberFormatUtils.formatTwoDecimals(weightNumber));
                        } else {
                            int zhiNumber = box * goodsItem.getVipLevelX().intValue();
                            zhiInput.setText(String.valueOf(zhiNumber));
                        }
                    }
                }
            });
        } else if (goodsItem.isWeight()
                && !PoultryGoodsDistribution.EntireZhi.getValue().equals(goodsItem.getDistributionX())
                && !PoultryGoodsDistribution.LiveChicken.getValue().equals(goodsItem.getDistributionX())) {
            // Other weighed goods show the amount and box totals and hide the zhi row, so confirm
            // reports a null zhi count.
            String totalAmountStr = OrderDisplayHelper.formatGoodsNumber(unit, itemNote.getNetX().intValue()) + unit;
            String totalBoxStr = itemNote.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue();

            List<String> list = new ArrayList<>();
            list.add(totalAmountStr);
            list.add(totalBoxStr);

            String weightStr = TextUtils.join("/", list);

            summaryText.setText(weightStr);

            boxRow.setVisibility(View.VISIBLE);
            zhiRow.setVisibility(View.GONE);

            boxesDamagedHint.setText(damaged ? getString(R.string.damage) : getString(R.string.refund));
            amountHint.setText(damaged ? getString(R.string.damage) : getString(R.string.refund));
            reasonHint.setText(getString(damaged ? R.string.dialog_tip_reason_damaged : R.string.dialog_tip_reason_refunded));

            boxInput.setFilters(new InputFilter[]{new RangeInputFilter(0.0, totalBoxes)});
            // This watcher only fills amountInput, and only when the goods are both whole-zhi and
            // standard-weight.
            boxInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    int box = ParseUtil.parseIntOrZero(boxInput.getText().toString());
                    if (goodsItem.isEntireZhi()) {
                        if (goodsItem.isStandardWeightGoods()) {//标准重量品
                            int amount = box * goodsItem.getPackageFeeX().intValue();
                            double weightNumber = OrderDisplayHelper.roundWeightDown(unit, amount);
                            amountInput.setText(NumberFormatUtils.formatTwoDecimals(weightNumber));
                        }
                    }
                }
            });
        } else if (goodsItem.isCount()) {
            // Counted goods show only the net amount; with both rows hidden, confirm reports null
            // box and zhi counts. Goods matching none of the three branches keep the layout's
            // default rows and summary text.
            String totalAmountStr = OrderDisplayHelper.formatGoodsNumber(unit, itemNote.getNetX().intValue()) + unit;
            summaryText.setText(totalAmountStr);

            boxRow.setVisibility(View.GONE);
            zhiRow.setVisibility(View.GONE);

            amountHint.setText(damaged ? getString(R.string.damage) : getString(R.string.refund));
            reasonHint.setText(getString(damaged ? R.string.dialog_tip_reason_damaged : R.string.dialog_tip_reason_refunded));
        }

        //数量
        maxAmount = OrderDisplayHelper.roundWeightDown(unit, itemNote.getNetX().intValue());
        weightInput.setFilters(new InputFilter[]{new DecimalInputFilter(maxAmount, true, 3)});
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(maxAmount, true, 3)});


        unitTextView.setText(unit);
        amountUnitTextView.setText(unit);

        // Typing in the weight field rewrites the amount field with maxAmount minus the typed
        // value, and amountWatcher does the reverse. If subtract2 returns the plain difference, a
        // maximum of 50 and an entry of 12 in one field put 38 in the other.
        weightWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double input = ParseUtil.parseDoubleOrNull(s.toString());
                updateAmount(maxAmount, input, true);
            }
        };
        amountWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double input = ParseUtil.parseDoubleOrNull(s.toString());
                updateWeight(maxAmount, input, true);
            }
        };
        // Both watchers are attached only after both exist, because each update method detaches
        // and reattaches the other field's watcher through these fields.
        weightInput.addTextChangedListener(weightWatcher);
        amountInput.addTextChangedListener(amountWatcher);

    }

    /**
     * 更新多少
     *
     * @param allWeight      总共有多少
     * @param inputWeight    输入了多少
     * @param updateEditText 更新时是否暂时移除输入框的监听
     */
    private void updateWeight(double allWeight, Double inputWeight, boolean updateEditText) {
        // Detaching weightWatcher while setting the text stops this programmatic change from
        // firing updateAmount, which would otherwise rewrite the field the user is typing in and
        // bounce between the two fields. A null input, from an empty or unparsable field, is
        // handed to subtract2 as is.
        double res = MathUtils.subtract2(allWeight, inputWeight);
        if (updateEditText) {
            weightInput.removeTextChangedListener(weightWatcher);
        }
        weightInput.setText(NumberFormatUtils.formatTwoDecimals(res));
        if (updateEditText) {
            weightInput.addTextChangedListener(weightWatcher);
        }
    }

    private void updateAmount(double allAmount, Double inputAmount, boolean updateEditText) {
        // Counterpart of updateWeight for the amount field, called from weightWatcher; detaching
        // amountWatcher keeps the rewrite from feeding back into weightInput.
        double res = MathUtils.subtract2(allAmount, inputAmount);
        if (updateEditText) {
            amountInput.removeTextChangedListener(amountWatcher);
        }
        amountInput.setText(NumberFormatUtils.formatTwoDecimals(res));
        if (updateEditText) {
            amountInput.addTextChangedListener(amountWatcher);
        }

    }

    /**
     * The consumer lives only in this field, not in the arguments, so a dialog recreated by the
     * system no longer has it.
     */
    public void setResultConsumer(Consumer<DamagedInputXResult> resultConsumer) {
        this.resultConsumer = resultConsumer;
    }

    /**
     * The parameter travels in the arguments under "key_dialog_param" and is read back in
     * onCreate, which dereferences it without a null check, so it must not be null.
     */
    public static DamagedInputDialog newInstance(DamagedInputXDP damagedInputXDP) {
        DamagedInputDialog dialog = new DamagedInputDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        bundle.putParcelable("key_dialog_param", damagedInputXDP);
        return dialog;
    }

}
