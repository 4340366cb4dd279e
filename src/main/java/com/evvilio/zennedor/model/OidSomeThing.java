/*
 * An entity holding, per order id, three counters for prints, image shares and spreadsheet shares.
 * OidSomeThingDao uses its getters and setters to bind and read the matching table columns.
 */
package com.evvilio.zennedor.model;

/**
 * oid 对应 一些次数
 * printCount 打印次数
 * shareImageCount 分享照片次数
 * shareExcelCount 分享表格次数
 */
public class OidSomeThing {
    /**
     * This is the table's primary key in OidSomeThingDao, so one row exists per order id.
     */
    public String orderId;
    public int printCount;
    public int shareImageCount;
    public int shareExcelCount;

    public OidSomeThing(String orderId, int printCount, int shareImageCount, int shareExcelCount) {
        this.orderId = orderId;
        this.printCount = printCount;
        this.shareImageCount = shareImageCount;
        this.shareExcelCount = shareExcelCount;
    }

    /**
     * Leaves orderId null and all three counters at 0. With a null id, the DAO's hasKey reports
     * that the entity has no key.
     */
    public OidSomeThing() {
    }

    public String getOrderId() {
        return this.orderId;
    }

    public int getPrintCount() {
        return this.printCount;
    }

    public int getShareExcelCount() {
        return this.shareExcelCount;
    }

    public int getShareImageCount() {
        return this.shareImageCount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setShareExcelCount(int shareExcelCount) {
        this.shareExcelCount = shareExcelCount;
    }

    public void setShareImageCount(int shareImageCount) {
        this.shareImageCount = shareImageCount;
    }
}
