/*
 * Shows a single text-input dialog with a title and label, and optionally a switch. It returns the
 * entered text and the switch state through a two-argument callback. The parameter from
 * newInstance decides the title, label, length filter, default text and whether the switch is
 * shown. Confirm stays disabled while the text is empty.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvinix.library.widget.MaxLengthEditText;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.common.order.InputTextDialog1DP;

import io.reactivex.functions.BiConsumer;

import org.angmarch.views.R;

/**
 * 一个输入文字的输入框，可以添加一个 SwitchButton 选择开关
 */
public class InputTextDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = InputTextDialog.class.getSimpleName();
    /**
     * Gets the text and the switch state. The switch state is null when the switch is hidden.
     */
    private BiConsumer<String, Boolean> resultCallback;
    private InputTextDialog1DP dialogParam;

    private MaxLengthEditText inputEdit;
    private View switchContainer;
    private SwitchButton switchButton;
    private Button confirmButton;

    private void updateConfirmEnabled() {
        String inputText = inputEdit.getText().toString();
        // Any non-empty text enables confirm. Text of only spaces counts as non-empty.
        confirmButton.setEnabled(!TextUtils.isEmpty(inputText));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.set_style_0313);

        Bundle args = getArguments();
        if (args != null) {
            // Every field of dialogParam is read in onViewCreated, so the dialog must be created
            // through newInstance.
            dialogParam = args.getParcelable("key_dialog_param");
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.close) {
            dismiss();
        } else if (vid == R.id.btn_submit) {
            String processedName = inputEdit.getText().toString();

            // The switch state is only reported when the switch row is visible, so callers can
            // tell a hidden switch (null) from an unchecked one (false).
            Boolean pieceEnabled = null;
            if (switchContainer.getVisibility() == View.VISIBLE) {
                pieceEnabled = switchButton.isChecked();
            }
            if (resultCallback != null) {
                // Callback exceptions are printed. The dialog closes either way, even when no
                // callback is set.
                try {
                    resultCallback.accept(processedName, pieceEnabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }

    public void setResultCallback(BiConsumer<String, Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public static InputTextDialog newInstance(InputTextDialog1DP dp) {
        InputTextDialog dialog = new InputTextDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);

        bundle.putParcelable("key_dialog_param", dp);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.input_text_dialog_034b, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleView = view.findViewById(R.id.title);
        TextView labelText = view.findViewById(R.id.label);
        switchContainer = view.findViewById(R.id.switch_container);
        switchButton = view.findViewById(R.id.switch_button);

        setClickListener(view, R.id.close, this);
        setClickListener(view, R.id.btn_submit, this);
        confirmButton = view.findViewById(R.id.btn_submit);

        titleView.setText(dialogParam.title);

        labelText.setText(dialogParam.label);
        inputEdit = view.findViewById(R.id.input_edit);

        // The optional length limit is passed straight to the edit's setFilters.
        if (dialogParam.maxLength != null) {
            inputEdit.setFilters(dialogParam.maxLength);
        }
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });

        // switch
        switchContainer.setVisibility(dialogParam.switchChecked != null ? View.VISIBLE : View.GONE);
        if (dialogParam.switchChecked != null) {
            boolean defaultEnabled = dialogParam.switchChecked;
            switchButton.setChecked(defaultEnabled);
        }

        // The watcher is attached before the default text is set, so setting that text also
        // updates the button. Without default text, the button state must be set explicitly.
        if (!TextUtils.isEmpty(dialogParam.defaultText)) {
            inputEdit.setText(dialogParam.defaultText);
        } else {
            updateConfirmEnabled();
        }
    }
}
