/*
 * Records a sort result for a GoodsSort, either as a count of whole pieces (zhi) or as a net
 * weight with specification, hs code and note. isEntireZhiSort chooses the mode from the member
 * card's mode and the sort's coType and numX. onCreate reads the param, resolves the display unit
 * and loads the member card. onViewCreated builds the layout for the chosen mode and prefills it.
 * Confirm state is recomputed whenever the number or the note changes. On confirm, the input is
 * validated, the seven values described on resultCallback are passed on, and the dialog dismisses.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.SortInputDP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.log.Logger;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.callback.ThrowingConsumer7;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.R;

// 判断是整支还是重量
public class SortInputDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = SortInputDialog.class.getSimpleName();

    /**
     * The arguments are: entire-zhi flag, net weight in unit integers (null in zhi mode), zhi
     * count (null in weight mode), specification, hs code, note, and standardWeight (null when the
     * checkbox is hidden).
     */
    private ThrowingConsumer7<Boolean, Integer, Integer, String, String, String, Boolean> resultCallback;


    /**
     * Taken from the param in onCreate and used by nearly every method, so it must be non-null.
     */
    private GoodsSort goodsSort;
    private SortInputDP param;

    //region 视图控件
    private Button confirmButton;
    private EditText numberInput;
    private EditText hsCodeInput;
    private EditText specificationInput;
    private EditText noteInput;
    private AppCompatCheckBox standardWeightCheckBox;

    /**
     * isEntireZhiSort and the checkbox visibility depend on this, so it must be loaded before
     * onViewCreated.
     */
    private ActivityBrief memberCard;

    /**
     * Used for the weight label, the prefill format and the conversion to integer units in weight
     * mode.
     */
    private String unit;
    // endregion


    private void updateConfirmEnabled() {
        String adjustNote = noteInput.getText().toString();

        // In zhi mode, only a positive integer count enables confirm; the note is hidden and
        // ignored. In weight mode, a positive quantity or a non-empty note is enough. For example,
        // an empty weight with the note "x" still enables confirm.
        if (isEntireZhiSort()) {
            // 整支
            Integer adjust = ParseUtil.parseIntOrNull(numberInput.getText().toString());
            confirmButton.setEnabled(adjust != null && adjust > 0);
        } else {
            Double quantity = ParseUtil.parseDoubleOrNull(numberInput.getText().toString());
            boolean boo = quantity != null && quantity > 0;
            if (boo) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(!TextUtils.isEmpty(adjustNote));
            }
        }
    }


    public void setResultCallback(ThrowingConsumer7<Boolean, Integer, Integer, String, String, String, Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Wraps the sort in a fresh SortInputDP; only the sort is set here.
     */
    public static SortInputDialog newInstance(GoodsSort goodsSort) {
        SortInputDP param = new SortInputDP();
        param.setGoodsSort(goodsSort);
        return newInstance(param);
    }

    public static SortInputDialog newInstance(SortInputDP param) {
        SortInputDialog dialog = new SortInputDialog();
        Bundle argument = new Bundle();
        dialog.setArguments(argument);
        argument.putParcelable("key_dialog_param", param);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InvoiceDialogInput);
        Bundle arguments = getArguments();
        if (arguments != null) {
            param = arguments.getParcelable("key_dialog_param");
            goodsSort = param.getGoodsSort();
        }
        // targetUnit replaces the sort's unit only when that unit is a number unit and targetUnit
        // is non-empty. This line runs outside the null check, so arguments are required.
        unit = GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit()) && !TextUtils.isEmpty(param.targetUnit) ? param.targetUnit : goodsSort.getUnit();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // With no callback, confirm does nothing and the dialog stays open.
                if (resultCallback == null) {
                    return;
                }
                Boolean standardWeight = null;
                // standardWeight is null when the checkbox is hidden, and otherwise its checked
                // state, in both modes.
                if (standardWeightCheckBox.getVisibility() == View.VISIBLE) {
                    standardWeight = standardWeightCheckBox.isChecked();
                }
                if (isEntireZhiSort()) {
                    Integer adjust = ParseUtil.parseIntOrNull(numberInput.getText().toString());
                    // A missing or non-positive count skips both the callback and dismiss. Confirm
                    // is normally disabled in that case anyway.
                    if (adjust != null && adjust > 0) {
                        try {
                            // The note becomes the count followed by the zhi unit text, then a
                            // space and the stored note if there is one. For example, 3 with a
                            // stored note gives "3" plus the zhi text, a space and that note.
                            String note3 = goodsSort.getNumberUnitAndNote().second;
                            List<String> list = new ArrayList<>();
                            list.add(String.valueOf(adjust) + GoodsItem.WeightUnit.ZHI.getValue());
                            if (!TextUtils.isEmpty(note3)) {
                                list.add(note3);
                            }
                            // The specification and hs code come from the sort unchanged, because
                            // their inputs are hidden in zhi mode.
                            resultCallback.accept(true, null, adjust, goodsSort.specification, goodsSort.getHsCode(), StringUtils.joinList(list, " "), standardWeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismiss();
                    }
                } else {
                    String hsCode = hsCodeInput.getText().toString();
                    String specification = specificationInput.getText().toString();
                    String note3 = noteInput.getText().toString();
                    Double adjust = ParseUtil.parseDoubleOrNull(numberInput.getText().toString());

                    // 净重
                    Integer adjust2 = null;
                    // 如果输入净重，则转为单位数字
                    if (adjust != null && adjust > 0) {
                        // Only a positive quantity is converted, and the condition below checks
                        // the converted value again.
                        adjust2 = OrderDisplayHelper.toUnitWeightInt(unit, adjust);
                    }
                    // A note alone is accepted. For example, an empty weight with the note
                    // "damaged" calls accept(false, null, null, specification, hsCode, "damaged",
                    // standardWeight).
                    if ((adjust2 != null && adjust2 > 0) || !TextUtils.isEmpty(note3)) {
                        try {
                            resultCallback.accept(false, adjust2, null, specification, hsCode, note3, standardWeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismiss();
                    }

                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    // 进行判断
    private boolean isEntireZhiSort() {
        // Three conditions must all hold: the member card is in one of the four listed modes, the
        // coType is entire-zhi or entire-zhi-or-other, and numX is positive. memberCard must be
        // non-null.
        return (memberCard.isPoultrySortMode()
                || memberCard.isStoreMode()
                || memberCard.isSupplyHkMode()
                || memberCard.isPorkWholesaleDistributionMode())
                && (GoodsSort.CoTypeField.isEntireZhiOrOther(goodsSort.getCoType())
                || GoodsSort.CoTypeField.isEntireZhi(goodsSort.getCoType()))
                && goodsSort.getNumX() > 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sort_input, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(TAG, "onViewCreated");
        //region 视图控件初始化
        TextView titleView = view.findViewById(R.id.title);

        TextView unitLabel = view.findViewById(R.id.input_unit);
        Button cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        View hsCodeSection = view.findViewById(R.id.hs_code_section);
        View specificationSection = view.findViewById(R.id.specification_section);
        View remarkSection = view.findViewById(R.id.remark_section);

        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        titleView.setText(goodsSort.getName());

        numberInput = view.findViewById(R.id.quantity_input);
        // The watchers are attached before the prefill below, so setText also refreshes confirm.
        numberInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });

        standardWeightCheckBox = view.findViewById(R.id.standard_weight_cb);

        hsCodeInput = view.findViewById(R.id.hs_code_input);
        specificationInput = view.findViewById(R.id.specification);
        noteInput = view.findViewById(R.id.remark_input);
        noteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });
        //endregion

        if (goodsSort.isWeighingNonEntireZhi() && memberCard.isPorkWholesaleDistributionMode()) {
            // The checkbox is shown only for weighing, non-entire-zhi sorts when the member card
            // is in pork wholesale distribution mode. Its initial state comes from the sort.
            standardWeightCheckBox.setVisibility(View.VISIBLE);
            standardWeightCheckBox.setChecked(goodsSort.isStandardWeightMode());
        } else {
            standardWeightCheckBox.setVisibility(View.GONE);
        }

        if (isEntireZhiSort()) {
            // Integer keyboard. numX is known to be positive here because isEntireZhiSort checked
            // it. The hs code, specification and remark sections are hidden.
            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            unitLabel.setText(GoodsItem.WeightUnit.ZHI.getValue());
            numberInput.setText(String.valueOf(goodsSort.getNumX()));
            hsCodeSection.setVisibility(View.GONE);
            specificationSection.setVisibility(View.GONE);
            remarkSection.setVisibility(View.GONE);
        } else {
            // Decimal keyboard. The order net weight is prefilled, formatted in the resolved unit,
            // only when it is positive; otherwise the field stays empty.
            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            unitLabel.setText(unit);

            if (goodsSort.getOrderNetX() > 0) {
                String net = OrderDisplayHelper.formatGoodsNumber(unit, (long) goodsSort.getOrderNetX());
                numberInput.setText(net);
            }

            // Prefills the editable hs code, specification and note from the sort, so that confirm
            // sends them back unchanged unless they are edited.
            hsCodeInput.setText(goodsSort.getHsCode());
            specificationInput.setText(goodsSort.specification);
            noteInput.setText(goodsSort.note3);
        }

        // Runs after the note is filled, because the note can enable confirm on its own.
        updateConfirmEnabled();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart");
        // numberInput is null if onStart runs before onViewCreated. After the 500 ms delay, the
        // activity is checked again in case the fragment has been detached.
        if (numberInput != null) {
            numberInput.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, numberInput);
                }
            }, 500);
        }
    }
}
