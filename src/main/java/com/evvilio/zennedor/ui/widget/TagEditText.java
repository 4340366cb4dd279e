/*
 * Compound input made of a leading tag label, a length-limited edit field and a trailing end
 * label, all configured from styled attributes. readAttributes stores the attribute values in
 * fields, and initView applies them once to the inflated children, so readAttributes must run
 * first. The setters later change the labels directly.
 */
package com.evvilio.zennedor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvinix.library.widget.MaxLengthEditText;
import com.evvilio.zennedor.R;

public class TagEditText extends FrameLayout{
    /**
     * Default in pixels: getDimension returns pixels and initView applies the size with
     * COMPLEX_UNIT_PX.
     */
    private static final int DEFAULT_TEXT_SIZE = 32;

    private int                                                  maxLength;
    private int                                                  inputType;
    private int                                                  textColor;
    private float                                                textSize;
    private String                                               text;
    private boolean                                               boldText;

    private String                                               tagText;
    private String                                               endText;
    private TextView tagTv;
    private TextView endTv;
    private MaxLengthEditText editText;

    public TagEditText(@NonNull Context context) {
        // Without attributes every config field keeps its Java default (0, false or null) when
        // initView applies it.
        super(context);
        initView(context);
    }

    public TagEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public TagEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attributeSet){
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TagEditText);
        // Indices are positions in the TagEditText styleable, not attribute ids, so reordering the
        // declared attributes changes what each read returns.
        inputType = typedArray.getInt(5, 0);

        textColor = typedArray.getColor(2, Color.BLACK);
        textSize = typedArray.getDimension(0, DEFAULT_TEXT_SIZE);
        text = typedArray.getString(3);

        // -1 means unset; initView applies a limit only for values above it.
        maxLength = typedArray.getInt(4, -1);
        boldText = typedArray.getBoolean(7, false);

        tagText = typedArray.getString(8);
        endText = typedArray.getString(6);

        typedArray.recycle();
    }

    private void initView(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_tag_edit_text, this, true);

        tagTv = view.findViewById(R.id.tag_tv);
        endTv = view.findViewById(R.id.end_tv);
        editText = view.findViewById(R.id.edit_text);
        editText.setInputType(inputType);
        editText.setTextColor(textColor);
        // Pixel unit because textSize already came from getDimension.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if(null != text){
            editText.setText(text);
        }

        if(maxLength > -1){
            editText.setFilters(maxLength);
        }

        if(boldText){
            // Keeps the current typeface family and only adds bold.
            editText.setTypeface(editText.getTypeface(), Typeface.BOLD);
        }

        if(null != tagText){
            tagTv.setText(tagText);
        }
        if(null != endText){
            endTv.setText(endText);
        }
    }

    /**
     * Exposes the inner field as a plain EditText for direct reads and edits.
     */
    public EditText getEditText() {
        return editText;
    }

    public void addTextWatcher(TextWatcher watcher){
        if(null != editText){
            // Removing first means repeated calls with the same watcher leave a single
            // registration.
            editText.removeTextChangedListener(watcher);
            editText.addTextChangedListener(watcher);
        }
    }

    /**
     * Changes the label right away; endTv exists once a constructor has run initView.
     */
    public void setEndText(String endText) {
        this.endText = endText;

        this.endTv.setText(this.endText);
    }

    public String getEndText() {
        return endText;
    }

    public TextView getEndTv() {
        return endTv;
    }

    /**
     * Updates both the field and the tag label; passing null leaves the label empty.
     */
    public void setTagText(String tagText) {
        this.tagText = tagText;

        this.tagTv.setText(this.tagText);
    }
}
