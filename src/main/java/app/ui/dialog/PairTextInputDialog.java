/*
 * Shows two labelled text fields. Their title, labels, default texts, length limits and the second
 * field's input type all come from a PairTextInputDP passed through the arguments. Confirm stays
 * enabled only while both fields are non-empty, rechecked after every edit. Pressing it hands both
 * texts to resultCallback and dismisses only if dismissOnClickSure is set; close always dismisses.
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

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.PairTextInputDP;
import com.evvilio.network.api.bean.ActivityBrief;

import app.log.Logger;

import app.util.callback.BiValueAction;

public class PairTextInputDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = PairTextInputDialog.class.getSimpleName();

    public static final String KEY_DIALOG_PARAM = "key_dialog_param";

    private EditText edtSN;
    private EditText edtPin;
    private Button btnConfirm;

    /**
     * The first value is the text of edtSN, the second that of edtPin.
     */
    private BiValueAction<String, String> resultCallback;

    private ActivityBrief activityBrief;

    /**
     * Read in onCreate and dereferenced in onViewCreated and onClick, so newInstance needs a
     * non-null parameter object.
     */
    private PairTextInputDP inputParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.set_style_0314);

        Bundle args = getArguments();
        if (args != null) {
            inputParams = args.getParcelable(KEY_DIALOG_PARAM);
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                // With no callback, confirm does nothing, not even dismiss().
                if (resultCallback != null) {
                    String text1 = edtSN.getText().toString();
                    String text2 = edtPin.getText().toString();
                    resultCallback.accept(text1, text2);

                    // When dismissOnClickSure is false, the dialog stays open after the callback
                    // has run.
                    if (inputParams.dismissOnClickSure) {
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Both texts must be non-empty: "A" with "" disables confirm, while "A" with "1" enables it. A
     * field holding only spaces counts as non-empty.
     */
    private void updateConfirmButton() {
        String text1 = edtSN.getText().toString();
        String text2 = edtPin.getText().toString();

        btnConfirm.setEnabled(!TextUtils.isEmpty(text1) && !TextUtils.isEmpty(text2));
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.log(TAG, "onStart");
    }

    public void setResultCallback(BiValueAction<String, String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public static PairTextInputDialog newInstance(PairTextInputDP param) {
        PairTextInputDialog f = new PairTextInputDialog();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        bundle.putParcelable(KEY_DIALOG_PARAM, param);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pair_text_input, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");

        view.findViewById(R.id.btn_close).setOnClickListener(this);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        // btnConfirm is kept for updateConfirmButton, and its click wiring goes through
        // bindClickListener from the base class.
        bindClickListener(view, R.id.btn_confirm, this);

        TextView titleView = view.findViewById(R.id.title);
        TextView textView1 = view.findViewById(R.id.text_sn1);
        TextView textView2 = view.findViewById(R.id.text_sn2);
        edtSN = view.findViewById(R.id.edt_sn1);
        edtPin = view.findViewById(R.id.edt_sn2);

        // The watchers are added before the default texts are set further down. Filling those
        // defaults therefore runs updateConfirmButton, so the button starts in the right state.
        edtSN.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        edtPin.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });

        titleView.setText(inputParams.title);
        textView1.setText(inputParams.text1Tag);
        textView2.setText(inputParams.text2Tag);

        if (inputParams.text1MaxLength != null) {
            // setFilters replaces the whole filter array, so any length limit from the layout
            // gives way to this one.
            edtSN.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(inputParams.text1MaxLength)
            });
        }
        if (inputParams.text2MaxLength != null) {
            edtPin.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(inputParams.text2MaxLength)
            });
        }

        // Only the second field's input type can be changed; the first keeps the layout's type.
        if (inputParams.text2InputType != null) {
            edtPin.setInputType(inputParams.text2InputType);
        }

        // 填默认值
        edtSN.setText(inputParams.text1);
        // The length filters set above also apply to these defaults. With text2MaxLength 4, a
        // default of "123456" appears as "1234".
        edtPin.setText(inputParams.text2);
    }

}
