/*
 * Collects a single decimal amount or quantity for a goods sort and returns it as an integer. The
 * param, carrying the sort name and value, comes in through the arguments. onCreate unpacks it and
 * takes sortValue as the unit, and onViewCreated sets the title and unit label and limits input to
 * decimal numbers. Confirm stays enabled only for a positive value; on confirm the value is
 * converted with OrderDisplayHelper.toUnitWeightInt and passed to resultCallback. onStart opens
 * the soft keyboard on the input after a short delay.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import com.evvilio.common.order.SortInputEasyDP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.callback.Predicate2;
import app.log.Logger;

import org.angmarch.views.R;

/**
 * 输入金额|数量弹框
 */

public class SortInputDialog2 extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = SortInputDialog2.class.getSimpleName();
    /**
     * 弹框调用传进来的参数
     */
    private SortInputEasyDP param;

    private EditText priceInput;
    private Button confirmButton;
    private Predicate2<Integer> resultCallback;
    /**
     * Taken from param.sortValue. It is both the label shown next to the input and the unit passed
     * to toUnitWeightInt.
     */
    private String unit;
    private ActivityBrief memberCard;


    private void refreshConfirmEnabled() {
        Double price = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
        // Enabled only for values above zero, so "0" or "0.00" keeps confirm disabled.
        confirmButton.setEnabled(price > 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        int theme = R.style.set_style_0314;
        setStyle(style, theme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            param = bundle.getParcelable("key_dialog_param");
            // param is read at once when arguments exist, because sortValue comes straight from
            // it.
            unit = param.sortValue;
        }
        // Read once, at creation, from PlatformPreference.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }


    /**
     * value becomes sortValue, so it serves as both the shown unit and the conversion unit for the
     * result.
     */
    public static SortInputDialog2 newInstanceFromSort(GoodsSort sort, String value) {
        SortInputEasyDP param = new SortInputEasyDP();
        param.sortName = sort.getName();
        param.sortValue = value;
        return newInstance(param);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm: {
                if (resultCallback != null) {
                    Double price = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
                    // The decimal text is converted according to unit; the boolean that test
                    // returns is not used.
                    Integer intInput = OrderDisplayHelper.toUnitWeightInt(unit, price);
                    // Exceptions from the callback are caught and printed, so the dialog still
                    // closes.
                    try {
                        resultCallback.test(intInput);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
        // 延时显示键盘
        if (priceInput != null) {
            // The keyboard is requested 500 ms after onStart; getActivity() is checked again at
            // that point because the fragment can be detached by then.
            priceInput.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, priceInput);
                }
            }, 500);
        }
    }

    public void setResultCallback(Predicate2<Integer> resultCallback) {
        this.resultCallback = resultCallback;
    }


    public static SortInputDialog2 newInstance(SortInputEasyDP param) {
        SortInputDialog2 fragment = new SortInputDialog2();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putParcelable("key_dialog_param", param);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sort_input_dialog2_052c, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated");
        TextView title = view.findViewById(R.id.title);
        TextView unitView = view.findViewById(R.id.input_unit);
        Button cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        title.setText(param.sortName);
        priceInput = view.findViewById(R.id.input);
        priceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmEnabled();
            }
        });
        // The number class with the decimal flag allows digits and a decimal point but no sign.
        priceInput.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        unitView.setText(unit);
        // Sets the initial enabled state, because the watcher fires only on later text changes.
        refreshConfirmEnabled();

    }
}
