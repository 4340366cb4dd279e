/*
 * Lets the user edit a UnitConversion passed in through newInstance: a customer unit, a rate and,
 * for count-type goods, a goods unit. newInstance stores the parameter in the arguments, onCreate
 * reads it back, and onViewCreated builds the fields, prefills them from the conversion and hooks
 * each field to updatePreview, which enables the confirm button and shows a one-line preview. On
 * confirm, onClick rejects weight-type units, writes the entered values into the same conversion
 * object and passes it to the result listener. Whether the goods-unit field is visible decides the
 * validation, the preview target and how the rate is stored.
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

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.common.order.UnitConversionDP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;

import app.common.DecimalInputFilter;
import app.log.Logger;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.callback.Predicate2;

import org.angmarch.views.R;

public class UnitConversionDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = UnitConversionDialog.class.getSimpleName();

    private Predicate2<UnitConversion> resultListener;
    private Button confirmButton;

    private EditText unitEdit;
    private EditText goodsUnitEdit;
    private EditText rateEdit;

    private View goodsUnitLayout;
    private TextView previewText;

    /**
     * Holds the conversion being edited plus fromUnit, shown as the title, and toUnit, the target
     * unit when the goods-unit field is hidden.
     */
    private UnitConversionDP conversionParam;

    private ActivityBrief memberCard;

    private void updatePreview() {
        String unit = unitEdit.getText().toString();
        String goodsUnit = goodsUnitEdit.getText().toString();
        // Text that does not parse counts as zero, which keeps the button disabled.
        Double rate = ParseUtil.parseDoubleOrZero(rateEdit.getText().toString());
        if(goodsUnitLayout.getVisibility() == View.VISIBLE) {   // 计量类型数量
            // With the goods-unit field shown, unit, goods unit and a positive rate are all
            // needed; otherwise the target is toUnit and only unit and rate are checked. For
            // example, unit box, rate 12 and goods unit pcs preview as 1box=, then the rate
            // formatted by formatTwoDecimals, then pcs.
            boolean enable = !TextUtils.isEmpty(unit) && !TextUtils.isEmpty(goodsUnit) && rate > 0;
            confirmButton.setEnabled(enable);
            if(enable) {
                previewText.setText(String.format("1%s=%s%s", unit, NumberFormatUtils.formatTwoDecimals(rate), goodsUnit));
            } else {
                previewText.setText("");
            }
        } else {
            boolean enable = !TextUtils.isEmpty(unit) && rate > 0;
            confirmButton.setEnabled(enable);
            if(enable) {
                previewText.setText(String.format("1%s=%s%s", unit, NumberFormatUtils.formatTwoDecimals(rate), conversionParam.toUnit));
            } else {
                previewText.setText("");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Generic);

        Bundle args = getArguments();
        if(args != null) {
            // The dialog has to be built through newInstance, since onViewCreated reads
            // conversionParam without a null check.
            conversionParam = (UnitConversionDP) args.getParcelable("key_dialog_param");
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String unit = unitEdit.getText().toString();
                String goodsUnit = goodsUnitEdit.getText().toString();
                Double rate = ParseUtil.parseDoubleOrZero(rateEdit.getText().toString());
                // isNumberUnit is checked for the customer unit in both modes, and for the goods
                // unit only when that field is shown; a match shows a toast and keeps the dialog
                // open.
                if(GoodsItem.NumberUnit.isNumberUnit(unit)) {
                    ToastUtils.show("客户单位不能为重量单位！");
                    return;
                }
                if(goodsUnitLayout.getVisibility() == View.VISIBLE) {   // 计量类型数量
                    if(GoodsItem.NumberUnit.isNumberUnit(goodsUnit)) {
                        ToastUtils.show("商品单位不能为重量单位！");
                        return;
                    }
                }
                // The conversion from the parameter is changed in place; if it is null the click
                // does nothing.
                UnitConversion uc = conversionParam.conversion;
                if(uc != null) {
                    uc.setSecondUnit(unit);
                    if(goodsUnitLayout.getVisibility() == View.VISIBLE) {   // 计量类型数量
                        uc.setUnit(goodsUnit);
                        // Count type stores the plain rate; other types also pass toUnit to
                        // rateToInt, as the prefill passes it to rateToDouble.
                        uc.setRate(UnitConversion.rateToInt(rate));
                    } else {
                        uc.setRate(UnitConversion.rateToInt(conversionParam.toUnit, rate));
                    }
                    // With no listener set, the values are still written but the dialog is not
                    // dismissed.
                    if(resultListener != null) {
                        // Listener failures are only printed, so dismiss() still runs. The listener's
                        // boolean result is ignored.
                        try {
                            resultListener.test(uc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.dismiss();
                    }
                }
                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
        if(rateEdit != null) {
            // The keyboard is shown half a second later, and only while the fragment still has an
            // activity, since it may be detached by then.
            rateEdit.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, rateEdit);
                }
            }, 500);
        }
    }

    public void setResultListener(Predicate2<UnitConversion> resultListener) {
        this.resultListener = resultListener;
    }

    public static UnitConversionDialog newInstance(UnitConversionDP param) {
        UnitConversionDialog dialog = new UnitConversionDialog();

        Bundle args = new Bundle();
        dialog.setArguments(args);
        // The key must match the one read in onCreate.
        args.putParcelable("key_dialog_param", param);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_unit_conversion, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Logger.d(TAG, "onViewCreated");
        TextView titleView = v.findViewById(R.id.title);
        Button cancelButton = v.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = v.findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);

        titleView.setText(conversionParam.fromUnit);

        unitEdit = v.findViewById(R.id.et_unit);
        goodsUnitEdit = v.findViewById(R.id.et_goods_unit);
        rateEdit = v.findViewById(R.id.et_rate);
        goodsUnitLayout = v.findViewById(R.id.layout_goods_unit);
        previewText = v.findViewById(R.id.tv_hint);
        unitEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });
        goodsUnitEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });
        rateEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });
        // Rate input goes through DecimalInputFilter with 999.99 and 2, in line with the
        // two-decimal preview.
        rateEdit.setFilters(new InputFilter[] {new DecimalInputFilter(999.99, true, 2)});
        UnitConversion uc = conversionParam.conversion;
        // Visibility is decided first because the rate prefill and every later check branch on it.
        if(uc != null) {
            // 计量类型为数量时，显示商品单位编辑框
            if(uc.getType() == GoodsItem.MeasurementType.Count.getValue()) {
                goodsUnitLayout.setVisibility(View.VISIBLE);
            } else {
                goodsUnitLayout.setVisibility(View.GONE);
            }
            // Only a saved conversion (non-null id) prefills unit and rate; a new one starts
            // empty.
            if(uc.getId() != null) {
                unitEdit.setText(uc.getSecondUnit());
                if(goodsUnitLayout.getVisibility() == View.VISIBLE) {
                    rateEdit.setText(NumberFormatUtils.formatTwoDecimals(uc.rateToDouble()));
                } else {
                    rateEdit.setText(NumberFormatUtils.formatTwoDecimals(uc.rateToDouble(conversionParam.toUnit)));
                }
            }
            if(!TextUtils.isEmpty(uc.getUnit()) && goodsUnitLayout.getVisibility() == View.VISIBLE) {
                goodsUnitEdit.setText(uc.getUnit());
                // A conversion tied to a goods item (gid not 0) keeps its goods unit locked.
                if(uc.getGid() != 0) {
                    goodsUnitEdit.setEnabled(false);
                }
            }
        }
        // Runs once after the prefill so the button state and preview match the initial values
        // even when no field was prefilled.
        updatePreview();
    }
}
