package com.evvilio.zennedor.model;

/**
 * A selectable row shown by its name text.
 */
public interface TextSelected {
    String getNameText();

    boolean isSelected();

    void setSelected(boolean selected);
}
