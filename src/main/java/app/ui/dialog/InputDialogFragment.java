/*
 * Shows a bottom-style dialog with a title and one text field, both prefilled from the arguments,
 * and passes the entered text to a callback on confirm. newInstance stores the goods name and the
 * order amount, and onCreate reads them into fields. onViewCreated sets the title, wires the two
 * buttons and fills the field. A text watcher keeps confirm enabled only while the field is
 * non-empty, and onStart opens the keyboard after a delay.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;

import app.log.Logger;
import app.util.OrderDisplayHelper;

import io.reactivex.functions.Consumer;

public class InputDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = InputDialogFragment.class.getSimpleName();

    /**
     * The argument keys shared by newInstance and onCreate. Both must use the same constants.
     */
    public static final String KEY_GOODS_NAME = "key_goods_name";
    public static final String KEY_ORDER_AMOUNT = "key_order_amount";

    private String goodsName;
    private String orderAmount;

    private Button confirmButton;
    private EditText inputEdit;

    /**
     * Receives the text on confirm. It is not part of the arguments, so it is set on the instance
     * through setConfirmCallback.
     */
    private Consumer<String> confirmCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);

        Bundle args = getArguments();
        if (args != null) {
            goodsName = args.getString(KEY_GOODS_NAME);
            orderAmount = args.getString(KEY_ORDER_AMOUNT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_string_0782:
                if (confirmCallback != null) {
                    // The raw, untrimmed text is passed on. Exceptions from the callback are
                    // printed and swallowed, so dismiss() still runs.
                    String amountText = inputEdit.getText().toString();

                    try {
                        confirmCallback.accept(amountText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
                break;

            // Cancel only dismisses and never calls the callback.
            case R.id.dismiss_018e:
                dismiss();
                break;
            default:
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (inputEdit != null) {
            // Waits 500 ms and skips the keyboard if getActivity() returns null by then. Before a(View,
            // Bundle) runs, inputEdit is null and nothing is scheduled.
            inputEdit.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, inputEdit);
                }
            }, 500);
        }
    }

    public void setConfirmCallback(Consumer<String> confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    /**
     * Null strings are stored as they are. onViewCreated then shows an empty title or an empty
     * field.
     */
    public static InputDialogFragment newInstance(String goodsName, String orderAmount) {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putString(KEY_GOODS_NAME, goodsName);
        args.putString(KEY_ORDER_AMOUNT, orderAmount);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");


        TextView titleView = view.findViewById(R.id.title);
        TextView hintView = view.findViewById(R.id.edt_et_input);
        Button cancelButton = view.findViewById(R.id.dismiss_018e);
        confirmButton = view.findViewById(R.id.to_string_0782);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        titleView.setText(goodsName);
        inputEdit = view.findViewById(R.id.et_input);
        // The watcher is added before setText, so the prefill triggers afterTextChanged once. An
        // empty or null orderAmount therefore leaves confirm disabled from the start.
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                confirmButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        inputEdit.setText(orderAmount);
    }
}
