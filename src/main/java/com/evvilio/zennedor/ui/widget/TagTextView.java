/*
 * Read-only counterpart of the tagged edit field: a tag label, a text view and an end label,
 * configured from styled attributes. readAttributes fills the fields before initView applies them
 * once, and the setters later update the labels directly.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;

public class TagTextView extends FrameLayout{
    /**
     * Pixels, matching the COMPLEX_UNIT_PX used when the size is applied.
     */
    private static final int DEFAULT_TEXT_SIZE = 32;

    private int                                                  textColor;
    private float                                                textSize;
    private String                                               text;
    private boolean                                               boldText;

    private String                                               tagText;
    private String                                               endText;
    private TextView tagTv;
    private TextView endTv;
    private TextView textTv;

    public TagTextView(@NonNull Context context) {
        // This constructor skips readAttributes, so color, size and bold keep Java defaults and
        // the labels keep their layout text.
        super(context);
        initView(context);
    }

    public TagTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public TagTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attributeSet){
        // Indices refer to this view's own styleable and differ from those in TagEditText; for
        // example, the end text is index 4 here.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TagTextView);

        textColor = typedArray.getColor(2, Color.BLACK);
        textSize = typedArray.getDimension(0, DEFAULT_TEXT_SIZE);
        text = typedArray.getString(3);

        boldText = typedArray.getBoolean(5, false);

        tagText = typedArray.getString(6);
        endText = typedArray.getString(4);

        typedArray.recycle();
    }

    private void initView(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_tag_text_view, this, true);

        tagTv = view.findViewById(R.id.tag_tv);
        endTv = view.findViewById(R.id.end_tv);
        // The text view's id comes from the R class of org.angmarch.views, not the app's R, so the
        // layout must use that id.
        textTv = view.findViewById(org.angmarch.views.R.id.text);
        textTv.setTextColor(textColor);
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if(null != text){
            textTv.setText(text);
        }

        if(boldText){
            // Keeps the existing typeface family and adds bold.
            textTv.setTypeface(textTv.getTypeface(), Typeface.BOLD);
        }

        if(null != tagText){
            tagTv.setText(tagText);
        }
        if(null != endText){
            endTv.setText(endText);
        }
    }

    /**
     * A TextView watcher fires whenever its text is set, for example through getTextTv; removing
     * first prevents a duplicate registration.
     */
    public void addTextWatcher(TextWatcher watcher){
        if(null != textTv){
            textTv.removeTextChangedListener(watcher);
            textTv.addTextChangedListener(watcher);
        }
    }

    public void setEndText(String endText) {
        this.endText = endText;

        this.endTv.setText(this.endText);
    }

    public String getEndText() {
        return endText;
    }

    /**
     * Stores and shows the new tag; tagTv was bound in initView, so this is valid any time after
     * construction.
     */
    public void setTagText(String tagText) {
        this.tagText = tagText;

        this.tagTv.setText(this.tagText);
    }

    public TextView getTextTv() {
        return textTv;
    }
}
