/*
 * Full-screen modal popup with a title, an optional tip and one text field, whose confirm button
 * is enabled or disabled as the text changes. The popup is its own TextWatcher: after each edit it
 * checks the length against maxLength and, for numeric input, the value against Integer.MAX_VALUE,
 * and it shows the tip when the input fails. Showing dims the host window to 40% opacity, and the
 * dismiss listener restores it. dismiss also clears the window and context, so show does nothing
 * afterwards, and the context must be an Activity.
 */
package app.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.math.BigInteger;

import app.R;

public class InputPopup implements View.OnClickListener, TextWatcher {
    private Context context;

    private PopupWindow popupWindow;

    private TextView titleView;
    private TextView tipView;
    private TextView confirmView;
    private EditText inputEdit;

    /**
     * Stored only so callers can read it back through getMode.
     */
    private int mode;
    /**
     * Acts as no limit until setMaxLength is called.
     */
    private int maxLength = 10000000;
    /**
     * When true, an empty field still enables confirm.
     */
    private boolean allowEmpty;

    public InputPopup(Context context, String title, String tip) {
        this.context = context;
        initView(title, tip);
    }

    public InputPopup(Context context, int mode, String title, String tip) {
        this.context = context;
        this.mode = mode;
        initView(title, tip);
    }

    private void initView(String title, String tip) {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_input, null, false);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleView = popView.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(tip)) {
            // The tip view is looked up only when tip text is given; otherwise tipView stays null
            // and setTipVisibility does nothing. It starts invisible and appears only when
            // validation fails.
            tipView = popView.findViewById(R.id.tip);
            tipView.setVisibility(View.INVISIBLE);
            tipView.setText(tip);
        }

        TextView cancelView = popView.findViewById(R.id.cancel);
        confirmView = popView.findViewById(R.id.confirm);
        inputEdit = popView.findViewById(R.id.input);
        // Registering the popup as a watcher keeps the confirm state in step with each edit.
        inputEdit.addTextChangedListener(this);

        cancelView.setOnClickListener(this);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        final String title = getTitle().toString();
        int length = editable.toString().length();
        // Phone input requires the exact length. Example with maxLength 11: 10 characters disable
        // confirm, 11 enable it, and 12 show the tip. The whole input type is compared, so a phone
        // type carrying variation flags takes the other branch.
        if (inputEdit.getInputType() == InputType.TYPE_CLASS_PHONE) {
            if (length > maxLength) {
                setTipVisibility(View.VISIBLE);
                setConfirmEnabled(false);
            } else {
                setTipVisibility(View.INVISIBLE);
                if (length == maxLength) {
                    setConfirmEnabled(true);
                } else {
                    setConfirmEnabled(false);
                }
            }
        } else {
            // For number-class input, BigInteger parses digit strings of any length without
            // overflow. "2147483647" or more shows the tip, while "2147483646" passes.
            if (length > maxLength || (length > 0 && (inputEdit.getInputType() == InputType.TYPE_CLASS_NUMBER && new BigInteger(editable.toString()).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) >= 0))) {
                setTipVisibility(View.VISIBLE);
                setConfirmEnabled(false);
            } else {
                setTipVisibility(View.INVISIBLE);
                setTipVisibility(View.INVISIBLE);
                // Empty text enables confirm only when allowEmpty is set.
                if (length > 0 || allowEmpty) {
                    setConfirmEnabled(true);
                } else {
                    setConfirmEnabled(false);
                }
            }
        }
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;

        // Applies the setting at once, so an untouched empty field already matches it.
        setConfirmEnabled(allowEmpty);
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public int getMode() {
        return mode;
    }

    public void show() {
        if (popupWindow == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            setBackgroundAlpha(0.4f);
            // Centred over the activity's decor view, which requires the context to be an
            // Activity.
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Clears the window and context after dismissing, so this instance can't be shown again.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            this.context = null;
        }
    }

    /**
     * 设置背景的透明度
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;//0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        if (confirmView != null) {
            confirmView.setOnClickListener(listener);
        }
    }

    public void addInputWatcher(TextWatcher listener) {
        if (inputEdit != null) {
            inputEdit.addTextChangedListener(listener);
        }
    }

    public void setTipVisibility(int visibility) {
        if (tipView != null) {
            tipView.setVisibility(visibility);
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmView.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        // Only cancel is routed here; confirm clicks go to the listener given to
        // setConfirmListener.
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    /**
     * Takes effect on the next edit, because the current text is not checked again.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
