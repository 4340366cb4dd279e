/*
 * Shows a dialog for entering one decimal number, with an optional title, start value and maximum.
 * It returns the number times 100 as an int through a callback. Each newInstance overload stores
 * its values as strings in the arguments, and onCreate parses them back into doubles.
 * onViewCreated applies a 0-to-max range filter when a maximum is given, shows the start value,
 * and keeps confirm disabled while the field is empty.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;

import app.log.Logger;
import app.util.ParseUtil;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.angmarch.views.R;

/**
 * 输入一个数字。
 *
 */
public class NumberInputDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = NumberInputDialog.class.getSimpleName();
    private Consumer<Integer> resultCallback;
    private EditText inputEdit;
    private Button confirmButton;

    /**
     * Null when no maximum was passed, and then no range filter is applied to the input.
     */
    private Double maxValue;
    private Double initValue;
    private String title;

    private void updateConfirmEnabled() {
        // Any non-empty text enables confirm. Whether it parses as a number is not checked here.
        if (TextUtils.isEmpty(inputEdit.getText().toString())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.set_style_0313);

        Bundle args = getArguments();
        if (args != null) {
            // Values travel as strings, so an Integer 5 arrives as "5" and a Double 5.0 as "5.0".
            // Both parse to 5.0.
            String value = args.getString("initValue", null);
            if (!TextUtils.isEmpty(value)) {
                initValue = Double.parseDouble(value);
            }

            value = args.getString("maxValue", null);
            if (!TextUtils.isEmpty(value)) {
                maxValue = Double.parseDouble(value);
            }

            title = args.getString("title");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else {
            if (id == R.id.btn_submit) {
                if (resultCallback != null) {
                    // The entered value is scaled by 100 and the cast truncates any fraction. For
                    // example, 12.5 is sent as 1250.
                    Double percent = ParseUtil.parseDoubleOrNull(inputEdit.getText().toString());
                    try {
                        // Any exception here is printed instead of being thrown. The dialog is
                        // dismissed whether or not a callback is set.
                        resultCallback.accept((int) MathUtils.multiply2(percent.doubleValue(), 100.0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");

        if (inputEdit != null) {
            // The keyboard opens 500 ms after start, and only while the fragment is still attached
            // to an activity.
            inputEdit.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, inputEdit);
                }
            }, 500);
        }
    }

    public void setResultCallback(Consumer<Integer> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Creates the dialog with no maximum, so the input has no range filter.
     */
    public static NumberInputDialog newInstance(String title, Double initValue) {
        NumberInputDialog dialog = new NumberInputDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);

        if (initValue != null) {
            bundle.putString("initValue", String.valueOf(initValue));
        }

        bundle.putString("title", title);
        return dialog;
    }

    public static NumberInputDialog newInstance(String title, Double initValue, Double maxValue) {
        NumberInputDialog dialog = new NumberInputDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);

        if (initValue != null) {
            bundle.putString("initValue", String.valueOf(initValue));
        }

        if (maxValue != null) {
            bundle.putString("maxValue", String.valueOf(maxValue));
        }

        bundle.putString("title", title);
        return dialog;
    }

    /**
     * Integer variant. Its values are stored the same way and read back as doubles.
     */
    public static NumberInputDialog newInstance(String title, Integer initValue, Integer maxValue) {
        NumberInputDialog dialog = new NumberInputDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);

        if (initValue != null) {
            bundle.putString("initValue", String.valueOf(initValue));
        }

        if (maxValue != null) {
            bundle.putString("maxValue", String.valueOf(maxValue));
        }

        bundle.putString("title", title);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.number_input_dialog_034c, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.d(TAG, "onViewCreated");

        TextView titleView = view.findViewById(R.id.title);

        Button closeBtn = view.findViewById(R.id.close);
        closeBtn.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.btn_submit);
        confirmButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        inputEdit = view.findViewById(R.id.main_input);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });

        // Limits typed values to between 0.0 and maxValue.
        if (maxValue != null) {
            inputEdit.setFilters(new InputFilter[]{
                    new RangeInputFilter(0.0, maxValue)
            });
        }

        if (initValue != null) {
            // Shows at most two decimals, rounding down. For example, 3.456 shows as "3.45" and
            // 2.0 as "2".
            DecimalFormat df = new DecimalFormat("####.##");
            df.setRoundingMode(RoundingMode.FLOOR);
            inputEdit.setText(df.format(initValue));
        }

        // Sets the initial button state when no start value was given.
        updateConfirmEnabled();
    }
}
