/*
 * Carries a navigation return: the page being left, the page to return to, and whether that page
 * should refresh.
 */
package com.evvilio.zennedor.model;

/**
 * 带返回值的返回
 */

public class BackSomeThing {
    public String backFromPageName; //要返回的页面名
    public String toPageName;   //返回到页面的名字
    public boolean refresh; //是否要刷新
    /**
     * Takes the target page first; refresh stays false.
     */
    public BackSomeThing(String toPageName, String backFromPageName) {
        this.backFromPageName = backFromPageName;
        this.toPageName = toPageName;
    }
    public BackSomeThing(String toPageName, String backFromPageName,boolean refresh) {
        this.backFromPageName = backFromPageName;
        this.toPageName = toPageName;
        this.refresh = refresh;
    }
}
