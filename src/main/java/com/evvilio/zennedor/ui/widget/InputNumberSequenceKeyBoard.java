/*
 * Keypad view that builds a digit sequence in its own buffer and copies it into a display text
 * view after every change. Digit keys append, delete removes the last character, and a long press
 * on delete clears everything. A text watcher on the display keeps the OK button enabled only
 * while the shown text is non-empty. The OK, back and complete keys are forwarded to optional
 * listeners set by the host.
 */
package com.evvilio.zennedor.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ui.widget.DragFrameLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;

public class InputNumberSequenceKeyBoard extends DragFrameLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * 键盘输入的数字
     */
    private StringBuilder                                 inputBuffer;

    /**
     * Display of the buffer; each buffer change ends with setText here, which fires the watcher
     * that updates the OK button.
     */
    private TextView  sequenceTv;
    private Button okButton;
    /**
     * Host callbacks; each stays null until its setter runs, and a key whose listener is null does
     * nothing.
     */
    private OnClickListener                                      backListener;
    private OnClickListener                                      completeListener;
    private OnClickListener                                      okListener;

    public InputNumberSequenceKeyBoard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public InputNumberSequenceKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputNumberSequenceKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.inputBuffer = new StringBuilder();

        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search its new children.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_input_numuber_sequence_keyboard, this, true);
        final View delView = view.findViewById(R.id.key_number_delete);
        okButton = view.findViewById(R.id.key_number_ok);
        sequenceTv = view.findViewById(R.id.sequence_tv);
        sequenceTv.addTextChangedListener(new SimpleTextWatcher(){

            @Override
            public void afterTextChanged(Editable s) {
                updateOkButtonState();
            }
        });

        // Only the delete key gets a long-press handler; the other keys react only to plain
        // clicks.
        delView.setOnLongClickListener(this);

        bindClick(view, R.id.key_number_ok, this);
        bindClick(view, R.id.key_number_1, this);
        bindClick(view, R.id.key_number_2, this);
        bindClick(view, R.id.key_number_3, this);
        bindClick(view, R.id.key_number_4, this);
        bindClick(view, R.id.key_number_5, this);
        bindClick(view, R.id.key_number_6, this);
        bindClick(view, R.id.key_number_7, this);
        bindClick(view, R.id.key_number_8, this);
        bindClick(view, R.id.key_number_9, this);
        bindClick(view, R.id.key_number_0, this);
        bindClick(view, R.id.key_number_delete, this);

        // No text change has happened yet, so this explicit call is what disables the OK button
        // for the initial empty display.
        updateOkButtonState();
    }

    private void updateOkButtonState(){
        // Checks the displayed text, not inputBuffer, so text set directly through getSequenceTv
        // also counts.
        boolean enableOkButton = !TextUtils.isEmpty(sequenceTv.getText().toString());

        okButton.setEnabled(enableOkButton);
    }

    private void appendText(CharSequence s){
        inputBuffer.append(s);

        sequenceTv.setText(inputBuffer.toString());
    }

    /**
     * On an empty buffer nothing is removed but setText still runs; for "12" the display becomes
     * "1".
     */
    private void deleteLastChar(){
        int length = inputBuffer.length();
        if(length > 0){
            inputBuffer.deleteCharAt(length - 1);
        }
        sequenceTv.setText(inputBuffer.toString());
    }
    /**
     * Replaces the buffer rather than trimming it; the empty display then disables OK through the
     * watcher.
     */
    public void clearText(){
        inputBuffer = new StringBuilder();
        sequenceTv.setText(inputBuffer.toString());
    }

    /**
     * The looked-up view is used without a null check, so viewId must exist under parent.
     */
    public void bindClick(View parent, @IdRes int viewId, View.OnClickListener listener) {
        View view = parent.findViewById(viewId);
        view.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_number_delete:
                deleteLastChar();
                break;

            case R.id.key_number_1:

                appendText("1");
                break;

            case R.id.key_number_2:

                appendText("2");
                break;

            case R.id.key_number_3:

                appendText("3");
                break;

            case R.id.key_number_4:

                appendText("4");
                break;

            case R.id.key_number_5:
                appendText("5");
                break;

            case R.id.key_number_6:
                appendText("6");
                break;

            case R.id.key_number_7:
                appendText("7");
                break;

            case R.id.key_number_8:
                appendText("8");
                break;

            case R.id.key_number_9:
                appendText("9");
                break;

            case R.id.key_number_0:
                appendText("0");
                break;

            // The sequence is neither passed to the listener nor cleared; it stays readable
            // through getSequenceTv.
            case R.id.key_number_ok:
                if (null != okListener) {
                    okListener.onClick(v);
                }
                break;

            case R.id.key_number_dot:
                appendText(".");
                break;

            case R.id.clear_tv:
                clearText();
                break;

            case R.id.back_tv:
                if(null != backListener){
                    backListener.onClick(v);
                }
                break;

            case R.id.back_complete_tv:
                if(null != completeListener){
                    completeListener.onClick(v);
                }
                break;

            default:break;
        }
    }

    @Override
    public boolean onLongClick(View view){
        if(view.getId() == R.id.key_number_delete){
            clearText();
        }
        // Returning false leaves the long press unconsumed, so the framework may still deliver a
        // normal click on release, which runs deleteLastChar on the already empty buffer.
        return false;
    }

    public void setOnClickListenerBack(OnClickListener backClickListener) {
        this.backListener = backClickListener;
    }

    public void setOnClickListenerComplete(OnClickListener completeClickListener) {
        this.completeListener = completeClickListener;
    }

    public void setOnClickListenerOk(OnClickListener listener){
        this.okListener = listener;
    }

    /**
     * Text set on this view bypasses inputBuffer, so the next key press rebuilds the display from
     * the buffer and overwrites it.
     */
    public TextView getSequenceTv() {
        return sequenceTv;
    }
}
