/*
 * Custom keyboard view that inflates a layout of digit, letter and symbol keys, routes every key
 * to one onClick, and turns each press into a call on the matching caller-supplied listener.
 * Digits go to the number listener and letters to the alpha listener as one-character strings. The
 * dot, ampersand, hash and half keys each have their own Consumer, while del and ok forward the
 * pressed View. The keyboard keeps no text of its own, and a key whose listener was never set is
 * ignored.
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

import io.reactivex.functions.Consumer;

public class AlphaNumberKeyBoard extends FrameLayout
        implements View.OnClickListener
{
    /**
     * Fixed strings sent by the nl_eoaf key and the intelli key respectively.
     */
    public static final String SYMBOL_AMPERSAND = "&";
    public static final String SYMBOL_HASH = "#";

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;

    public static final char[] CHARS_NL = {'n','l'};
    public static final char [] CHARS_EOAF = {'e','o','a','f'};

    /**
     * RxJava Consumers declare a checked Exception on accept, so every call on them below is
     * wrapped and a failure is only printed, never passed on to the click.
     */
    private Consumer<String> alphaListener;
    private Consumer<String> dotListener;

    /**
     * del and ok receive the clicked View rather than a string, since they carry no character.
     */
    private View.OnClickListener delListener;
    private View.OnClickListener okListener;
    private Consumer<String> nlListener;
    private Consumer<String> intelliListener;
    private Consumer<String> halfListener;
    private Consumer<String> numberListener;

    /**
     * Optional label from the XML attribute. When set it replaces the half key's text, and so
     * becomes the string that key emits.
     */
    private String hint;

    /**
     * Without attributes readAttributes is skipped, so hint stays null and the half key keeps the
     * text from the layout.
     */
    public AlphaNumberKeyBoard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AlphaNumberKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initView(context);
    }

    public AlphaNumberKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * Reads index 0 of the QuickEnterKeyBoard styleable as the hint and recycles the TypedArray
     * after that single read. It must run before initView, which uses the hint.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuickEnterKeyBoard);
        hint = a.getString(0);

        a.recycle();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.keyboard_alpha_number, this, true);

        // An empty or absent hint leaves the layout's own half-key text untouched.
        if (!TextUtils.isEmpty(hint)) {
            TextView half = root.findViewById(R.id.half);
            half.setText(hint);
        }
        // Every key shares this view as its listener, so onClick dispatches on the clicked view's
        // id.
        bindClick(root, R.id.digit_1, this);
        bindClick(root, R.id.digit_2, this);
        bindClick(root, R.id.digit_3, this);
        bindClick(root, R.id.digit_4, this);
        bindClick(root, R.id.digit_5, this);
        bindClick(root, R.id.digit_6, this);
        bindClick(root, R.id.digit_7, this);
        bindClick(root, R.id.digit_8, this);
        bindClick(root, R.id.digit_9, this);
        bindClick(root, R.id.digit_0, this);
        bindClick(root, R.id.dot, this);
        bindClick(root, R.id.half, this);
        bindClick(root, R.id.ok, this);
        bindClick(root, R.id.q, this);
        bindClick(root, R.id.w, this);
        bindClick(root, R.id.r, this);
        bindClick(root, R.id.t, this);
        bindClick(root, R.id.y, this);
        bindClick(root, R.id.p, this);
        bindClick(root, R.id.nl_eoaf, this);
        bindClick(root, R.id.s, this);
        bindClick(root, R.id.d, this);
        bindClick(root, R.id.g, this);
        bindClick(root, R.id.h, this);
        bindClick(root, R.id.j, this);
        bindClick(root, R.id.k, this);
        bindClick(root, R.id.del, this);
        bindClick(root, R.id.z, this);
        bindClick(root, R.id.x, this);
        bindClick(root, R.id.c, this);
        bindClick(root, R.id.b, this);
        bindClick(root, R.id.m, this);
        bindClick(root, R.id.intelli, this); //特殊符号如#
    }

    /**
     * Ids missing from the layout are skipped instead of failing, so the layout may omit any of
     * these keys.
     */
    private void bindClick(View root, @IdRes int id, OnClickListener listener) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Forwards one letter. With no listener set the press is dropped, and an exception from the
     * listener is printed rather than thrown.
     */
    private void emitAlpha(String s){
        if (alphaListener != null) {
            try {
                alphaListener.accept(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same contract as emitAlpha, used for the digit keys.
     */
    private void emitNumber(String s){
        if (numberListener != null) {
            try {
                numberListener.accept(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The annotation silences lint's warning about switching on resource ids.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.del:
                if(delListener != null){
                    delListener.onClick(v);
                }
                break;
            case R.id.ok:
                if(okListener != null) {
                    okListener.onClick(v);
                }
                break;

            case R.id.dot:
                if(dotListener != null) {
                    try {
                        dotListener.accept(".");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

            // This key emits the ampersand constant, regardless of any letters drawn on it.
            case R.id.nl_eoaf:
                if(nlListener != null) {
                    try {
                        nlListener.accept(SYMBOL_AMPERSAND);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.intelli: //智能 #
                if(intelliListener != null) {
                    try {
                        intelliListener.accept(SYMBOL_HASH);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

            // Sends whatever text the key currently shows, which is the hint when one was given.
            // For example, hint "X" makes this emit "X".
            case R.id.half: //半角
                TextView half_tv = (TextView) v;
                if(halfListener != null) {
                    try {
                        halfListener.accept(half_tv.getText().toString());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                break;

            // Each digit key maps to its own digit string, e.g. digit_7 emits "7" to the number
            // listener.
            case R.id.digit_1:
                emitNumber("1");
                break;
            case R.id.digit_2:
                emitNumber("2");
                break;
            case R.id.digit_3:
                emitNumber("3");
                break;
            case R.id.digit_4:
                emitNumber("4");
                break;
            case R.id.digit_5:
                emitNumber("5");
                break;
            case R.id.digit_6:
                emitNumber("6");
                break;
            case R.id.digit_7:
                emitNumber("7");
                break;
            case R.id.digit_8:
                emitNumber("8");
                break;
            case R.id.digit_9:
                emitNumber("9");
                break;
            case R.id.digit_0:
                emitNumber("0");
                break;

            // Only these seventeen letters have keys here, and each emits its lowercase letter to
            // the alpha listener.
            case R.id.q:
                emitAlpha("q");
                break;
            case R.id.w:
                emitAlpha("w");
                break;
            case R.id.r:
                emitAlpha("r");
                break;
            case R.id.t:
                emitAlpha("t");
                break;
            case R.id.y:
                emitAlpha("y");
                break;
            case R.id.p:
                emitAlpha("p");
                break;

            case R.id.s:
                emitAlpha("s");
                break;
            case R.id.d:
                emitAlpha("d");
                break;
            case R.id.g:
                emitAlpha("g");
                break;
            case R.id.h:
                emitAlpha("h");
                break;
            case R.id.j:
                emitAlpha("j");
                break;
            case R.id.k:
                emitAlpha("k");
                break;

            case R.id.z:
                emitAlpha("z");
                break;
            case R.id.x:
                emitAlpha("x");
                break;
            case R.id.c:
                emitAlpha("c");
                break;
            case R.id.b:
                emitAlpha("b");
                break;
            case R.id.m:
                emitAlpha("m");
                break;

            // Any other clicked id does nothing.
            default:
                break;

        }
    }

    /**
     * 设置 数字 值监听
     */
    public void setOnClickListenerNumber(Consumer<String> listener){
        // Replaces any previous number listener, and null turns the digit keys off.
        this.numberListener = listener;
    }

    /**
     * Receives each letter key press as a one-character lowercase string. A new call replaces the
     * old listener, and null disables the letter keys.
     */
    public void setOnClickListenerAlpha(Consumer<String> listener){
        this.alphaListener = listener;
    }

    /**
     * Receives "." on each dot press, and null disables the dot key.
     */
    public void setOnClickListenerDot(Consumer<String> listener){
        this.dotListener = listener;
    }

    /**
     * 设置 删除 值监听
     */
    public void setOnClickListenerDel(View.OnClickListener listener){
        this.delListener = listener;
    }

    /**
     * 设置 确定 值监听
     */
    public void setOnClickListenerOk(View.OnClickListener listener){
        this.okListener = listener;
    }

    /**
     * 设置 & 值监听
     */
    public void setOnClickListenerNl(Consumer<String> listener){
        this.nlListener = listener;
    }

    /**
     * 设置 智能字符 值监听
     */
    public void setOnClickListenerIntelli(Consumer<String> listener){
        this.intelliListener = listener;
    }

    /**
     * 设置 半角 值监听
     */
    public void setOnClickListenerHalf(Consumer<String> listener){
        this.halfListener = listener;
    }
}
