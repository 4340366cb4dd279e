package com.evvilio.zennedor.model;

/**
 * A row showing one name.
 */
public class SimpleTextItem {
    public String name;

    public SimpleTextItem(String name) {
        this.name = name;
    }
}
