package com.evvilio.zennedor.model;

/**
 * A checkable text row, optionally carrying the object it stands for.
 */
public class CheckedText {
    public String text;
    public boolean checked;
    public Object dataObject;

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
}
