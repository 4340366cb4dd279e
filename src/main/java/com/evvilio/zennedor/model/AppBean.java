/*
 * Holds an int icon and a function name given to the constructor, read back through getters along
 * with an int id.
 */
package com.evvilio.zennedor.model;

public class AppBean {
    private int icon;
    private String funcName;
    private int id;

    public AppBean(int icon, String funcName) {
        this.icon = icon;
        this.funcName = funcName;
    }

    public int getIcon() {
        return icon;
    }

    public String getFuncName() {
        return funcName;
    }

    public int getId() {
        return id;
    }
}
