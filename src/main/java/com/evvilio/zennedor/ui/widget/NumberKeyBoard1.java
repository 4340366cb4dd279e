/*
 * Keypad that forwards each key press to host callbacks without keeping any entered text. Digits
 * and the dot go to string consumers, delete and OK pass the clicked view to click listeners, and
 * two action keys emit the operator strings "+" and "/". Failures thrown by a consumer are printed
 * and swallowed, so they never propagate out of a click.
 */
package com.evvilio.zennedor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;

import io.reactivex.functions.Consumer;

public class NumberKeyBoard1 extends FrameLayout implements View.OnClickListener {
    /**
     * Public so a host can compare the string received by the action consumer against them.
     */
    public static final String OPERATOR_ADD = "+";
    public static final String OPERATOR_DIVIDE = "/";

    private Consumer<String> numberListener;
    private Consumer<String> dotListener;
    /**
     * Receives OPERATOR_ADD from the first action key and OPERATOR_DIVIDE from the second.
     */
    private Consumer<String> actionListener;
    private OnClickListener                                      delListener;
    private OnClickListener                                      okListener;

    /**
     * None of the constructors reads attributes; the layout alone defines the keys.
     */
    public NumberKeyBoard1(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NumberKeyBoard1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NumberKeyBoard1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view makes the inflated keys its children, and every binding below
        // routes to onClick.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_number_keyboard1, this, true);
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
        bindClick(view, R.id.key_number_dot, this);

        bindClick(view, R.id.text_action_1, this);
        bindClick(view, R.id.text_action_2, this);
        bindClick(view, R.id.key_number_ok, this);
        bindClick(view, R.id.key_number_delete, this);
    }

    private void bindClick(View parent, @IdRes int viewId, OnClickListener listener) {
        View view = parent.findViewById(viewId);
        // A key id missing from the layout is skipped rather than throwing.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Each bound key id maps to one branch; any other id is ignored.
        switch (v.getId()) {
            case R.id.key_number_delete:
                if (null != delListener) {
                    delListener.onClick(v);
                }
                break;

            case R.id.key_number_1:
                emitNumber("1");
                break;

            case R.id.key_number_2:
                emitNumber("2");
                break;

            case R.id.key_number_3:
                emitNumber("3");
                break;

            case R.id.key_number_4:
                emitNumber("4");
                break;

            case R.id.key_number_5:
                emitNumber("5");
                break;

            case R.id.key_number_6:
                emitNumber("6");
                break;

            case R.id.key_number_7:
                emitNumber("7");
                break;

            case R.id.key_number_8:
                emitNumber("8");
                break;

            case R.id.key_number_9:
                emitNumber("9");
                break;

            case R.id.key_number_0:
                emitNumber("0");
                break;

            case R.id.key_number_ok:
                // OK passes only the clicked view, so the host gets no entered value from this
                // keypad and must build it from the emitted keys.
                if (null != okListener) {
                    okListener.onClick(v);
                }
                break;

            case R.id.key_number_dot:
                if(null != dotListener){
                    try {
                        // The dot is sent as the literal "." through its own consumer, separate
                        // from the digits.
                        dotListener.accept(".");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.text_action_1:
                // For example, a tap on the first action key makes actionListener receive "+".
                emitAction(OPERATOR_ADD);

                break;
            case R.id.text_action_2:
                emitAction(OPERATOR_DIVIDE);

                break;
            default:break;
        }
    }

    public void setOnClickListenerDel(OnClickListener listener) {
        this.delListener = listener;
    }
    /**
     * Passing null to any setter silences that key.
     */
    public void setOnClickListenerDot(Consumer<String> listener) {
        this.dotListener = listener;
    }

    /**
     * Both action keys share this one consumer, so replacing it affects both at once.
     */
    public void setOnClickListenerAction(Consumer<String> listener) {
        this.actionListener = listener;
    }

    public void setOnClickListenerNumber(Consumer<String> listener) {
        this.numberListener = listener;
    }

    public void setOnClickListenerOk(OnClickListener listener) {
        this.okListener = listener;
    }


    /**
     * Shared by the ten digit keys; a null consumer means the press is dropped.
     */
    private void emitNumber(String number){
        if(null != numberListener){
            try {
                numberListener.accept(number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Works like emitNumber but for the two operator keys; exceptions from accept are printed, not
     * rethrown.
     */
    private void emitAction(String operator){
        if(null != actionListener){
            try {
                actionListener.accept(operator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
