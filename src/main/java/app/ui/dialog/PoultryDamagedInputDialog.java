/*
 * Splits an ItemNote's net weight into an amount the user enters and the remainder, with a count
 * and a note alongside. newInstance wraps the inputs in a PoultryDamagedInputDP, and onCreate
 * unpacks it and picks the display unit. onViewCreated shows the net weight read-only, sets input
 * filters from the net weight and count, and starts loadConsumptionDetail. Confirm converts the
 * entered amount to an integer in the chosen unit and subtracts it from the net weight. It passes
 * both, with the count, note, checkbox state and loaded stock detail, to resultCallback. The
 * checkbox and the stock lookup take effect only while isAutoInStockEnabled returns true.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.pp.PoultryDamagedInputDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

import app.common.DecimalInputFilter;
import app.common.ComposeResult;
import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.callback.ThrowingConsumer6;

import io.reactivex.functions.Consumer;

import org.angmarch.views.R;
import org.greenrobot.greendao.query.WhereCondition;

public class PoultryDamagedInputDialog extends BaseDialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public static final String TAG = PoultryDamagedInputDialog.class.getSimpleName();

    private EditText valueInput;
    private EditText priceInput;
    private EditText numberInput;
    private EditText noteInput;
    private Button confirmButton;
    private AppCompatCheckBox damagedCheckBox;

    private PoultryDamagedInputDP inputParam;
    private ItemNote itemNote;
    /**
     * Comes from the parameter and picks the labels in onViewCreated; the damaged flag sent on
     * confirm is a separate local read from the checkbox.
     */
    boolean damaged;
    /**
     * Passed to the count field's RangeInputFilter together with 0.
     */
    private Integer zhiNumber;

    /** 当前账户 */
    private ActivityBrief memberCard;

    /** 单位 */
    private String unit;
    /** 最大重量 */
    private double maxAmount;

    /**
     * 是否自动入库
     */
    private boolean isAutoInStockEnabled() {
        // Returns false, so the checkbox stays hidden and loadConsumptionDetail returns false and
        // null without a database lookup. Confirm then always reports damaged as false.
        return false;
    }

    /**
     * 损耗商品的库存
     */
    private ConsumptionDetail consumptionDetail;

    /**
     * 加载 consumptionDetail，用于确认是否自动入库
     */
    private void loadConsumptionDetail() {
        // Runs the lookup through ApiCompose with rxIoSchedulerHelper applied and hands the
        // subscription to addDisposable. The result carries the auto-in-stock flag in first and
        // the stock detail in second. The subscriber checks isAutoInStockEnabled again before
        // applying them, and any error is shown as a toast.
        addDisposable(ApiCompose.create(() -> {
            ConsumptionDetail consumptionDetailInner = null;
            String aid = memberCard.getAid();
            boolean isAutoInStock = false;
            if(isAutoInStockEnabled()) {
                AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
                // 是否自动入库
                isAutoInStock = AidSomeThing.getAutoInStock(aidSomeThing, false);
                String warehouseNid = AidSomeThing.getWarehousePid(aidSomeThing);
                // Without a warehouse id the detail stays null, and then onCheckedChanged refuses
                // to check the box.
                if (!TextUtils.isEmpty(warehouseNid)) {
                    consumptionDetailInner = DaoHelper.getInstance().findConsumptionDetail(warehouseNid, new WhereCondition[0]);
                }
            }
            ComposeResult result = new ComposeResult();
            result.first = isAutoInStock;
            result.second = consumptionDetailInner;
            return result;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<ComposeResult>) result -> {
            if(isAutoInStockEnabled()) {
                boolean isAutoInStock = (Boolean) result.first;
                consumptionDetail = (ConsumptionDetail)result.second;
                setCheckedSilently(damagedCheckBox, isAutoInStock, PoultryDamagedInputDialog.this);
            }
        }, (Consumer<Throwable>) ex -> {
            ToastUtils.showError(getActivity(), ex);
        }));
    }

    /**
     * 返回值回调
     */
    private ThrowingConsumer6<Integer, Integer, Integer, String, Boolean, ConsumptionDetail> resultCallback;

    public void setResultCallback(ThrowingConsumer6<Integer, Integer, Integer, String, Boolean, ConsumptionDetail> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogInputTheme);
        Bundle bundle = getArguments();
        if(bundle != null) {
            inputParam = bundle.getParcelable("key_dialog_param");
            // The arguments must hold a parameter with a non-null itemNote, because both are used
            // here and in onViewCreated without checks.
            itemNote = inputParam.getItemNote();
            zhiNumber = inputParam.getZhiNumber();
            damaged = inputParam.isDamaged();
        }
        String noteUnit = itemNote.getUnit();
        // The target unit replaces the note's unit only when the note's unit is a number unit and
        // a target unit is given; otherwise the note's own unit is used for display, filters and
        // conversion.
        if(GoodsItem.NumberUnit.isNumberUnit(noteUnit) && !TextUtils.isEmpty(inputParam.targetUnit)){
            unit = inputParam.targetUnit;
        } else{
            unit = itemNote.getUnit();
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String aid = memberCard.getAid();
        int id = buttonView.getId();
        if(id == R.id.damaged_check) {
            // Checking is refused while the stock detail is still null. The revert is posted so it
            // runs after this callback returns, not inside it, and a toast tells the user the
            // warehouse is loading.
            if( isChecked && consumptionDetail == null) {
                // 回退checkbox状态
                buttonView.post(() -> {
                    // 回退修改
                    buttonView.setChecked(!isChecked);
                });
                ToastUtils.showResource(R.string.toast_warehouse_loading);
            } else {
                // Each accepted change is stored for the current account's aid through
                // ConsumptionKeyBuilder.setAutoInStock.
                ConsumptionKeyBuilder.setAutoInStock(aid, isChecked);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.cancel) {
            dismiss();
        }else if( id == R.id.confirm) {
            if( this.resultCallback != null ) {
                String tempPriceInput = priceInput.getText().toString();
                String tempNumberInput = numberInput.getText().toString();

                Double priceValue = ParseUtil.parseDoubleOrZero(tempPriceInput);
                Integer numberValue = ParseUtil.parseIntOrZero(tempNumberInput);
                // The entered amount becomes an integer in the display unit and is subtracted from
                // the note's net weight; e.g. a net weight of 5000 and an amount that converts to
                // 1200 give a netWeight of 3800.
                int goodsAmount = OrderDisplayHelper.toUnitWeightInt(unit, priceValue);
                int netWeight = itemNote.getNetX() - goodsAmount;
                String note = noteInput.getText().toString();
                // A non-positive amount prompts the user and returns before dismiss(), so the dialog
                // stays open and the callback is not called.
                if(goodsAmount <= 0) {
                    ToastUtils.show(getString(R.string.template_msg_please_input, getString(R.string.goods_good_value)));
                    return;
                }
                // This local hides the damaged field; it follows the checkbox only while
                // isAutoInStockEnabled returns true.
                boolean damaged = (isAutoInStockEnabled() && damagedCheckBox.isChecked()) ? true : false;
                try {
                    // The arguments go in this order: remaining net weight, entered amount, count,
                    // note, damaged flag, stock detail (possibly null). An exception from the
                    // callback is printed, and the dialog still closes.
                    resultCallback.accept(netWeight, goodsAmount, numberValue, note, damaged, consumptionDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.debug(TAG, "onStart");
    }

    /**
     * Convenience overload that builds the parameter object without setting targetUnit and
     * delegates to the other newInstance.
     */
    public static PoultryDamagedInputDialog newInstance(
            ItemNote itemNote, Integer zhiNumber, boolean damaged) {

        PoultryDamagedInputDP inputParam = new PoultryDamagedInputDP();
        inputParam.itemNote = itemNote;
        inputParam.zhiNumber = zhiNumber;
        inputParam.damaged = damaged;
        return newInstance(inputParam);
    }

    public static PoultryDamagedInputDialog newInstance(PoultryDamagedInputDP inputParam) {
        PoultryDamagedInputDialog r = new PoultryDamagedInputDialog();
        Bundle bundle = new Bundle();
        r.setArguments(bundle);

        bundle.putParcelable("key_dialog_param", inputParam);

        return r;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_poultry_damaged_input ,container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");

        TextView title = view.findViewById(R.id.title);

        Button cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        title.setText(itemNote.getName());

        valueInput = view.findViewById(R.id.value_input);
        priceInput = view.findViewById(R.id.price_input);
        numberInput = view.findViewById(R.id.number_input);
        noteInput = view.findViewById(R.id.note_input);
        damagedCheckBox = view.findViewById(R.id.damaged_check);

        TextView valueUnit = view.findViewById(R.id.value_unit);
        TextView numberUnit = view.findViewById(R.id.number_unit);
        TextView valueLabel = view.findViewById(R.id.value_label);
        TextView numberLabel = view.findViewById(R.id.number_label);
        TextView damagedLabel = view.findViewById(R.id.damaged_label);

        // 设置标签
        valueLabel.setText( damaged ? getString(R.string.goods_damaged_value) : getString(R.string.goods_good_value) );
        numberLabel.setText( damaged ? getString(R.string.goods_damaged_value) : getString(R.string.goods_good_value) );
        damagedLabel.setText( getString(damaged ? R.string.checker_item_damaged_note : R.string.store_automatic_warehouse) );

        // 数据格式化
        String unitValue = OrderDisplayHelper.formatGoodsNumber(
                unit, itemNote.getNetX());
        // The full net weight is shown formatted for the unit and disabled, so it serves only as a
        // reference for the amount entered below it.
        valueInput.setText( unitValue );
        valueInput.setEnabled(false);

        // inputfilter
        maxAmount = OrderDisplayHelper.roundWeightDown(unit, itemNote.getNetX());
        priceInput.setFilters(new InputFilter[] { new DecimalInputFilter(maxAmount, true, 3) });
        numberInput.setFilters(new InputFilter[] { new RangeInputFilter(0d, zhiNumber) });

        valueUnit.setText(unit);
        numberUnit.setText(unit);

        if( isAutoInStockEnabled()) {
            // 自动入库
            damagedCheckBox.setVisibility(View.VISIBLE);
        } else {
            damagedCheckBox.setVisibility(View.GONE);
        }

        // Started last, so damagedCheckBox is already assigned when the subscriber may use it.
        loadConsumptionDetail();
    }
}
