/*
 * Numeric keypad that edits a bound EditText directly. Digit and dot keys insert at the cursor,
 * del removes the character before it, and clear or a long press on del removes everything before
 * the cursor. The ok, back and note keys only forward the clicked View to listeners set by the
 * caller. Until setEditText is called, the editing keys do nothing.
 */
package com.evvilio.zennedor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ui.widget.DragFrameLayout;
import com.evvilio.zennedor.R;

public class DragKeyBoard extends DragFrameLayout
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Target of all editing. While it is null, each editing helper returns at once.
     */
    private EditText editText;

    private OnClickListener backListener;
    private OnClickListener okListener;
    private OnClickListener noteListener;

    public DragKeyBoard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DragKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DragKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * del gets both a long-click and a click listener: a short press deletes one character and a
     * long press clears.
     */
    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.keyboard_drag, this, true);

        root.findViewById(R.id.del).setOnLongClickListener(this);
        bindClick(root, R.id.ok, this);
        bindClick(root, R.id.back, this);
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
        bindClick(root, R.id.del, this);
        bindClick(root, R.id.clear, this);
        bindClick(root, R.id.note, this);
    }

    /**
     * The lookup result is used without a null check, so every id bound in initView must exist in
     * keyboard_drag.
     */
    public void bindClick(View root, @IdRes int id, OnClickListener listener) {
        root.findViewById(id).setOnClickListener(listener);
    }

    private void insertText(CharSequence text){

        if(editText == null){
            return;
        }

        // Inserts at the selection start. An existing selection is not replaced; the text goes in
        // front of it.
        int from = editText.getSelectionStart();
        editText.getEditableText().insert(from, text);
    }

    /**
     * Deletes one character before the cursor at a time until the cursor reaches 0, re-reading the
     * position after each deletion. Example: "12|34" loses "2", then "1", and ends as "|34". Text
     * after the cursor stays.
     */
    private void clearText(){

        if(editText == null){
            return;
        }

        int from = editText.getSelectionStart();
        while (from > 0){
            editText.getEditableText().delete(from-1, from);
            from = editText.getSelectionStart();
        }
    }

    private void deleteChar(){

        if(editText == null){
            return;
        }

        // At position 0 there is nothing before the cursor, so the press changes nothing.
        int from = editText.getSelectionStart();
        if (from > 0) {
            editText.getEditableText().delete(from - 1, from);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.del:
                deleteChar();
                break;

            case R.id.dot:
                insertText(".");
                break;

            case R.id.clear:

                clearText();
                break;

            case R.id.note:

                if(noteListener != null){
                    noteListener.onClick(v);
                }
                break;

            case R.id.ok:

               if(okListener != null){
                    okListener.onClick(v);
                }

               break;

            case R.id.back:

                if(backListener != null){
                    backListener.onClick(v);
                }

                break;

            case R.id.digit_1:

                insertText("1");
                break;
            case R.id.digit_2:

                insertText("2");
                break;
            case R.id.digit_3:

                insertText("3");
                break;
            case R.id.digit_4:

                insertText("4");
                break;
            case R.id.digit_5:

                insertText("5");
                break;
            case R.id.digit_6:

                insertText("6");
                break;
            case R.id.digit_7:

                insertText("7");
                break;
            case R.id.digit_8:

                insertText("8");
                break;
            case R.id.digit_9:

                insertText("9");
                break;
            case R.id.digit_0:

                insertText("0");
                break;
        }
    }

    /**
     * Returns false, so the long press is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.del:

                clearText();
                break;
        }

        return false;
    }

    public void setOnClickListenerOk(OnClickListener listener){
        this.okListener = listener;
    }

    public void setOnClickListenerBack(OnClickListener listener){
        this.backListener = listener;
    }

    public void setOnClickListenerNote(OnClickListener listener){
        this.noteListener = listener;
    }

    /**
     * Binds the field the keys edit. It can be swapped at any time, and later presses go to the
     * new field.
     */
    public void setEditText(EditText editText){
        this.editText = editText;
    }

    public EditText getEditText(){
        return editText;
    }
}
