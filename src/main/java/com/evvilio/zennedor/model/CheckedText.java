package com.evvilio.zennedor.model;

/**
 * A checkable text row, optionally carrying the object it stands for.
 */
public class CheckedText {
    public String text;
    public boolean checked;
    public Object dataObject;
    /** Row padding in px for CheckedTextAdapter4; null keeps the layout's own padding. */
    public Integer paddingLeft;
    public Integer paddingTop;
    public Integer paddingRight;
    public Integer paddingBottom;
    /** Text colour (a colour int) for CheckedTextAdapter4; null keeps the layout's own colour. */
    public Integer textColor;

    public CheckedText(String text, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, Integer textColor) {
        this(text, paddingLeft, paddingTop, paddingRight, paddingBottom);
        this.textColor = textColor;
    }

    public CheckedText(String text, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.text = text;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public CheckedText(String text) {
        this.text = text;
    }

    public CheckedText(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public CheckedText(String text, boolean checked, Object dataObject) {
        this.text = text;
        this.checked = checked;
        this.dataObject = dataObject;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getText() {
        return text;
    }
}
