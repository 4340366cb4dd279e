/*
 * Lets the user edit one sales entry, a SalesSupplyData carried inside a SalesBillingInputDP
 * argument, and writes the edits back into that same object before passing it to the confirm
 * listener. onCreate unpacks the entry and reads the member card and sub shop from
 * PlatformPreference. onViewCreated sets up the inputs, prefills quantity, price and remark, then
 * calls fetchSalesStock, whose background lookup may replace the price. Edits to the quantity keep
 * the confirm button's state current; for weighing goods, the count field or a scale reading can
 * fill the quantity. On confirm, price and amount are stored as integers in hundredths.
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
import androidx.fragment.app.FragmentActivity;

import app.common.DecimalInputFilter;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.SalesBillingInputDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.SalesSupplyItem.SalesSupplyData;

import app.common.ComposeResult;
import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.WeighingEquipmentHelper;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;


import java.util.function.Consumer;

import org.angmarch.views.R;

/**
 * description 销售录入修改对话框
 */
public class EditSalesItemDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = EditSalesItemDialog.class.getSimpleName();

    private View weightGroup;
    private EditText weightInput; // 捡数输入框
    private EditText quantityInput; // 数量输入框
    private EditText amountInput; // 售价输入框
    private EditText remarkInput; // 备注输入框
    private TextView weightButton; // 称重按钮

    private Button confirmButton;
    private SalesSupplyData salesSupplyData;
    private GoodsItem goodsItem;
    private SalesBillingInputDP billingInput;
    /**
     * Receives the updated entry on confirm; it is the same SalesSupplyData instance that came
     * from the arguments, changed in place.
     */
    private Consumer<SalesSupplyData> confirmListener;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Confirm is enabled only for a positive quantity. Weighing goods go through
     * parseDoubleOrNull, so decimals are accepted, and other goods go through parseIntOrNull; a
     * null result, zero or a negative value disables it.
     */
    private void updateConfirmEnabled() {
        String quantityString = quantityInput.getText().toString();
        boolean enabled;
        GoodsItem goodsItem = this.goodsItem;
        if (goodsItem.isWeighingGoods()) {
            // 当前为称重商品，则数量（重量）可以有小数点
            Double quantity = ParseUtil.parseDoubleOrNull(quantityString);
            enabled = (quantity != null && quantity > 0);
        } else {
            // 当前为捡码商品，数量（重量）不能有小数点
            Integer quantity = ParseUtil.parseIntOrNull(quantityString);
            enabled = (quantity != null && quantity > 0);
        }
        confirmButton.setEnabled(enabled);
    }

    private void fetchSalesStock() {
        // Run here once so that the button matches the values prefilled by onViewCreated before
        // the lookup finishes.
        updateConfirmEnabled();

        addDisposable(ApiCompose.create(() -> {
            // Looks up a unit price by shop id, goods name, unit label and date key, using
            // quotation items grouped for the member card's aid; the Integer result travels out in
            // ComposeResult.first.
            final Integer num = ConsumptionKeyBuilder.queryUnitPriceFromMap(
                    subShopInfo.getMch_id(),
                    ConsumptionKeyBuilder.groupQuotationItems(memberCard.getAid(), subShopInfo.getMch_id(), salesSupplyData.getDateKey()),
                    salesSupplyData.getDateKey(),
                    goodsItem.getName(),
                    salesSupplyData.unitLabel);
            ComposeResult outdata = new ComposeResult();
            outdata.first = num;
            return outdata;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((io.reactivex.functions.Consumer<ComposeResult>) result -> {
                    Integer num = (Integer) result.first;
                    if (num != null) {
                        // The result is shown with formatPercent, the same formatter used for the
                        // stored position, so it replaces the prefilled price; a null result
                        // leaves the prefilled price as it is.
                        ViewUtils.setTextAndCursorToEnd(amountInput, NumberFormatUtils.formatPercent(num));
                    }
                }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                    // A failed lookup only shows an error toast, and the price field keeps its
                    // current text.
                    ToastUtils.showError(getActivity(), throwable);
                }));
    }

    private void showVerifyDialog(boolean autoFill) {
        // Reads the scale through WeighingEquipmentHelper; autoFill is true when the weight button
        // is pressed and false for the automatic read in onViewCreated.
        Integer weight = WeighingEquipmentHelper.readWeightChecked(getContext(), false, autoFill);
        // Only a positive reading replaces the quantity; it is converted for the unit label with
        // roundWeightDown and shown with two decimals.
        if (weight != null && weight > 0) {
            ViewUtils.setTextAndCursorToEnd(quantityInput, NumberFormatUtils.formatTwoDecimals(
                    OrderDisplayHelper.roundWeightDown(salesSupplyData.unitLabel, weight)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // With no listener set, confirm neither saves the entry nor closes the dialog.
                if (confirmListener != null) {
                    String numString = quantityInput.getText().toString();
                    String priceString = amountInput.getText().toString();
                    String remarkString = remarkInput.getText().toString();
                    final Double quantity = ParseUtil.parseDoubleOrZero(numString);
                    final Double price = ParseUtil.parseDoubleOrZero(priceString);

                    // An empty price stops the save and keeps the dialog open. The quantity needs
                    // no such check, because confirm stays disabled unless the quantity is
                    // positive.
                    if (TextUtils.isEmpty(priceString)) {
                        ToastUtils.show(getString(R.string.hint_input_item_place, new Object[]{getString(R.string.cost_per_unit)}));
                        return;
                    }

                    // 单位换算成【分】
                    double totalFen = (int) MathUtils.multiplyThree(quantity, price, 100.0D);
                    // 抹零舍入的处理
                    int payFen = (int) ConsumptionKeyBuilder.roundSettlementAmount(memberCard, salesSupplyData.dateKey, totalFen);
                    // 单位变换，数量（重量）根据【计价单位】
                    int weight = OrderDisplayHelper.toUnitWeightInt(salesSupplyData.getUnitLabel(), quantity);
                    // The price is also kept in hundredths. For example, a quantity of 2 at a
                    // price of 12.5 gives a position of 1250 and a total of 2 × 12.5 × 100 = 2500
                    // above, which roundSettlementAmount then turns into the stored amount.
                    int position = (int) MathUtils.multiply2(price, 100.0D);
                    salesSupplyData.weight = weight;
                    salesSupplyData.position = position;
                    // The count is saved only while the count group is visible, which
                    // onViewCreated allows only for weighing goods; otherwise it is set to null.
                    salesSupplyData.jianCount = weightGroup.getVisibility() == View.VISIBLE
                            ? ParseUtil.parseIntOrZero(weightInput.getText().toString()) : null; // 捡
                    salesSupplyData.pieces = 0; // 码
                    salesSupplyData.checked = false; // 验
                    salesSupplyData.remark = remarkString;
                    salesSupplyData.amount = payFen;
                    // A whole count is stored only for goods whose isEntireZhi is true and whose
                    // unit label equals the ZHI unit value, read from the quantity field as an
                    // integer; otherwise it is null.
                    salesSupplyData.zhiCount = salesSupplyData.goods.isEntireZhi()
                            && GoodsItem.WeightUnit.ZHI.getValue().equals(salesSupplyData.getUnitLabel())
                            ? ParseUtil.parseIntOrZero(quantityInput.getText().toString()) : null; // 只
                    // A key is generated only when the entry has none, so editing an existing
                    // entry keeps its key.
                    if (salesSupplyData.sortKey == 0) {
                        salesSupplyData.sortKey = DateUtils.getCurrentNanoTime(); // 生成唯一的key
                    }
                    try {
                        confirmListener.accept(salesSupplyData);
                    } catch (Exception e) {
                        // Any runtime exception from the listener is printed, and the dialog still
                        // closes.
                        e.printStackTrace();
                    }
                    dismiss();
                }
                break;
            case R.id.btn_weight:
                showVerifyDialog(true);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart");
        if (quantityInput != null) {
            // Shows the keyboard on the quantity field after 500 ms, and only if the fragment
            // still has an activity by then.
            quantityInput.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, quantityInput);
                }
            }, 500);
        }
    }

    public void setConfirmListener(Consumer<SalesSupplyData> confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.CustomDialogInput);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // This parcel must be present: salesSupplyData and goodsItem come from it, and
            // onViewCreated uses both without null checks.
            billingInput = arguments.getParcelable("key_dialog_param");
            salesSupplyData = billingInput.getSalesSupplyData();
            goodsItem = salesSupplyData.goods;
        }
        // The member card and sub shop are read on every creation, whether or not arguments exist;
        // fetchSalesStock needs both.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    }

    public static EditSalesItemDialog newInstance(SalesBillingInputDP dataParam) {
        EditSalesItemDialog dialog = new EditSalesItemDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        args.putParcelable("key_dialog_param", dataParam);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_transaction_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");

        weightGroup = view.findViewById(R.id.group_weight);
        TextView titleView = view.findViewById(R.id.title);
        TextView unitView = view.findViewById(R.id.tv_unit_label);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        TextView tvSubHint = view.findViewById(R.id.tv_subhint);

        Button cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        titleView.setText(salesSupplyData.goods.getName());
        weightInput = view.findViewById(R.id.et_weight);
        weightInput.setFilters(new InputFilter[] { new DecimalInputFilter(99999.0D, true, 0) /* 5-0 */ });
        quantityInput = view.findViewById(R.id.et_num);
        quantityInput.setFilters(new InputFilter[] { new DecimalInputFilter(999999.99D, true, 2) /* 6-2 */ });
        // Every change to the quantity text, whether typed or set by code, re-checks whether
        // confirm may be enabled.
        quantityInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });
        weightButton = view.findViewById(R.id.btn_weight);
        amountInput = view.findViewById(R.id.et_price);
        amountInput.setFilters(new InputFilter[] { new DecimalInputFilter(99999.99D, true, 2) /* 5-2 */ });
        remarkInput = view.findViewById(R.id.et_note);

        unitView.setText(salesSupplyData.unitLabel);
        tvSubHint.setText(getString(R.string.cost_per_unit_hint, new Object[]{salesSupplyData.unitLabel}));

        if (goodsItem.isWeighingGoods()) {
            weightGroup.setVisibility(View.VISIBLE);
            weightButton.setVisibility(View.VISIBLE);
            weightButton.setOnClickListener(this);
            // The stored count is written before the watcher below is attached, so this prefill
            // does not recompute and overwrite the stored quantity.
            if (salesSupplyData.jianCount != null) {
                final String quantityString = String.valueOf(salesSupplyData.jianCount);
                weightInput.setText(quantityString);
            }
            weightInput.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    Integer jianCount = ParseUtil.parseIntOrZero(weightInput.getText().toString());
                    // When the goods has a positive getPackageFeeX, the quantity becomes the count
                    // times that value, converted for the unit label. For example, 3 × 500 = 1500
                    // before roundWeightDown; setting the quantity also fires its watcher.
                    if (goodsItem.getPackageFeeX() > 0) {
                        int source = goodsItem.getPackageFeeX().intValue() * jianCount;
                        double weight = OrderDisplayHelper.roundWeightDown(salesSupplyData.unitLabel, source);
                        quantityInput.setText(NumberFormatUtils.formatTwoDecimals(weight));
                    }
                }
            });
        } else {
            weightGroup.setVisibility(View.GONE);
            weightButton.setVisibility(View.GONE);
        }

        // 货单重量-商品计价单位
        if (salesSupplyData.weight != null) {
            // The stored integer weight is turned back into a quantity for the pricing unit with
            // roundWeightDown, the display counterpart of toUnitWeightInt used on confirm, and is
            // shown with two decimals.
            double weight = OrderDisplayHelper.roundWeightDown(salesSupplyData.unitLabel, salesSupplyData.weight);
            final String quantityString = NumberFormatUtils.formatTwoDecimals(weight);
            ViewUtils.setTextAndCursorToEnd(quantityInput, quantityString);
        } else {
            // 称重商品尚无重量时读取称重数据
            if (goodsItem.isWeighingGoods()) {
                // With no stored weight, weighing goods read the scale once, without autoFill.
                showVerifyDialog(false);
            }
        }

        // 单价
        amountInput.setText(NumberFormatUtils.formatPercent(salesSupplyData.position));

        // 备注
        if (salesSupplyData.remark != null) {
            // A null remark leaves the field empty instead of showing text.
            remarkInput.setText(salesSupplyData.remark);
        }

        // Started last, after every prefill, so that a looked-up price can overwrite the price set
        // above.
        fetchSalesStock();
    }

    private void showFormattedQuantity(Integer num) {
        if (num != null && num >= 0) {
            ViewUtils.setTextAndCursorToEnd(quantityInput, NumberFormatUtils.formatWeight(num, salesSupplyData.unitLabel));
        }
    }
}
