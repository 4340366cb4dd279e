/*
 * Stateless keypad that keeps no entered text and forwards each key press to a host callback.
 * Digits go to the number consumer, the dot key sends ".", and the half key sends its own current
 * label. Delete and OK pass the clicked view to plain click listeners. An optional styled
 * attribute replaces the half key's label at construction, and two static helpers read stored
 * preference strings with fixed defaults.
 */
package com.evvilio.zennedor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.LimitedNumberOfDigits;
import com.evvilio.zennedor.model.SearchPosition;

import io.reactivex.functions.Consumer;

public class NumberKeyBoard extends FrameLayout implements View.OnClickListener {
    /**
     * Host callbacks; any may be null, in which case its key does nothing.
     */
    private Consumer<String> numberListener;
    private Consumer<String> dotListener;
    private Consumer<String> halfListener;
    private OnClickListener                                      delListener;
    private OnClickListener                                      okListener;

    /**
     * Label for the half key from the styled attribute; null when the one-argument constructor is
     * used.
     */
    private String  hintText;

    public NumberKeyBoard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NumberKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initView, which applies hintText to the inflated half
        // key.
        readAttributes(context, attrs);
        initView(context);
    }

    public NumberKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_number_keyboard, this, true);
        // isEmpty covers both a missing attribute (null) and an empty string, and in either case
        // the layout's own label stays.
        if(!TextUtils.isEmpty(hintText)){
            TextView hintTv = view.findViewById(R.id.text_key_half);
            hintTv.setText(hintText);
        }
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
        bindClick(view, R.id.text_key_half, this);
        bindClick(view, R.id.key_number_ok, this);
        bindClick(view, R.id.key_number_delete, this);
    }

    private void bindClick(View parent, @IdRes int viewId, OnClickListener listener) {
        View view = parent.findViewById(viewId);
        // Ids absent from the inflated layout are skipped instead of failing.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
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
                if (null != okListener) {
                    okListener.onClick(v);
                }
                break;

            case R.id.key_number_dot:
                if(null != dotListener){
                    // Consumer.accept declares Exception, so a failing listener is logged here and
                    // never reaches the click dispatch.
                    try {
                        dotListener.accept(".");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.text_key_half:

                // The half key must be a TextView; its text at click time is emitted, for example
                // the hintText applied in initView.
                TextView hintTv = (TextView)v;
                if(null != halfListener){
                    try {
                        halfListener.accept(hintTv.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * A later call replaces the previous listener, and passing null turns the key off.
     */
    public void setOnClickListenerDel(OnClickListener listener) {
        this.delListener = listener;
    }
    public void setOnClickListenerDot(Consumer<String> listener) {
        this.dotListener = listener;
    }

    public void setOnClickListenerHalf(Consumer<String> listener) {
        this.halfListener = listener;
    }

    public void setOnClickListenerNumber(Consumer<String> listener) {
        this.numberListener = listener;
    }

    public void setOnClickListenerOk(OnClickListener listener) {
        this.okListener = listener;
    }

    private void readAttributes(Context context, AttributeSet attributeSet){
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.QuickEnterKeyBoard);
        // Index 0 is the first attribute of the QuickEnterKeyBoard styleable; the array is
        // recycled right after this read, so it must not be used afterwards.
        hintText = typedArray.getString(0);
        typedArray.recycle();
    }

    /**
     * Shared by all ten digit keys; the digit arrives as a one-character string.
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

    public static int getLimitedNumberOfDigits(){
        // Passes the description of ThreeDigits as the default, and getValue maps the returned
        // description string to the int given back.
        String digits = CachePreference.INSTANCE.getLimitedNumberOfDigits(LimitedNumberOfDigits.ThreeDigits.getDescribe());

        return LimitedNumberOfDigits.getValue(digits);
    }

    public static String getSearchPosition(){
        // Passes the description of GoodsSn as the default and returns the string it gets back
        // without mapping it.
        return CachePreference.INSTANCE.getSearchPosition(SearchPosition.GoodsSn.getDescribe());
    }
}
