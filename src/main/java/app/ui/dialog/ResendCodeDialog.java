/*
 * Asks for a code in a dialog and passes the trimmed text to a submit listener; the confirm button
 * is enabled only while the trimmed text passes RegexUtils.isPostalCode. onViewCreated starts a 60
 * second ResendTimer that counts down on the resend button. When the timer finishes, it relabels
 * the button "重新登录", and from then on that button runs the relogin listener instead of submitting.
 * Dismissing the dialog cancels the timer.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;

import app.util.RegexUtils;

import java.util.function.Consumer;

import org.angmarch.views.R;

public class ResendCodeDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = ResendCodeDialog.class.getSimpleName();

    private Button submitButton;
    private TextView resendButton;
    private AppCompatEditText codeInput;

    /**
     * Created anew in each onViewCreated and cancelled in onDismiss.
     */
    private ResendTimer countDownTimer;
    private Runnable reloginListener;

    private Consumer<String> submitListener;

    private void updateSubmitEnabled() {
        String code = codeInput.getText().toString().trim();
        boolean enabled = RegexUtils.isPostalCode(code);
        submitButton.setEnabled(enabled);
    }

    public static ResendCodeDialog newInstance() {
        ResendCodeDialog dialog = new ResendCodeDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.CustomDialog);
        getArguments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resend:
                // The label set by onFinish decides the action: after the countdown, this button
                // runs the relogin listener and closes the dialog.
                if (resendButton.getText().toString().equals("重新登录")) {
                    if (reloginListener != null) {
                        reloginListener.run();
                    }
                    dismiss();
                    break;
                }
                // fall through
            case R.id.btn_confirm:
                // Before the countdown ends, a resend press falls through to here and submits the
                // current code just like confirm; a missing listener only closes the dialog.
                if (submitListener != null) {
                    String code = codeInput.getText().toString().trim();
                    submitListener.accept(code);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown so that onTick and onFinish no longer touch the button after the
        // dialog is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setSubmitListener(Consumer<String> submitListener) {
        this.submitListener = submitListener;
    }

    public void setReloginListener(Runnable reloginListener) {
        this.reloginListener = reloginListener;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_resend_token, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleView = view.findViewById(R.id.title);
        codeInput = view.findViewById(R.id.et_num);
        resendButton = view.findViewById(R.id.btn_resend);
        submitButton = view.findViewById(R.id.btn_confirm);
        submitButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled();
            }
        });
        // Called directly once because the watcher fires only on changes, so the button starts in
        // the state that matches the initial text.
        updateSubmitEnabled();

        // Runs 60 000 ms with a tick every 1 000 ms; a tick with 42 500 ms left shows "42s"
        // because of integer division.
        countDownTimer = new ResendTimer(60 * 1000L, 1000L);
        countDownTimer.start();
    }

    /**
     * Inner rather than static, so it can update the enclosing dialog's resend button.
     */
    public class ResendTimer extends CountDownTimer {
        /**
         * True from the first tick until onFinish, and false before the first tick.
         */
        private boolean running = false;

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void onFinish() {
            running = false;
            if (resendButton != null) {
                resendButton.setClickable(true);
                resendButton.setText("重新登录");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            running = true;
            if (resendButton != null) {
                // The button cannot be clicked while counting down; onFinish makes it clickable
                // again.
                resendButton.setClickable(false);
                resendButton.setText(millisUntilFinished / 1000 + "s");
            }
        }
    }
}
