/*
 * Cached order settings for the sales page, combining fields from a recognized order (name, pid,
 * branch, note, order delivery time, order number) with user settings (order and delivery time,
 * department, document number, note). Only id is private; the other fields are public but also
 * have getters and setters. There are three constructors: one taking every value, one copying from
 * a recognized order plus its OrderSetting, and an empty one.
 */
package com.evvilio.zennedor.model;

/**
 * 智单在售页面 - 订单设置缓存
 */
public class IntelliSalesSettingCache {

    /**
     * Set only by the all-values constructor or by setId. The other two constructors leave it
     * null.
     */
    private Long id;

    /**
     * 订单名称
     */
    public String orderName;

    /**
     * Pid
     */
    public String pid;

    /**
     * 门店
     */
    public Long branchId;

    /**
     * 订单备注
     */
    public String orderNote;

    /**
     * 下单时间
     */
    public Long orderTime;

    /**
     * 配送时间
     */
    public Long deliveryTime;

    /**
     * 部门
     */
    public String department;

    /**
     * 单据编号
     */
    public String documentNumber;

    /**
     * 备注
     */
    public String note;

    /**
     * 订单配送时间
     */
    public Long orderDeliveryTime;

    /**
     * 订单编号
     */
    public String orderNo;

    /**
     * The parameter order differs from the field order, with orderDeliveryTime and orderNo before
     * orderTime, so arguments must follow this signature rather than the field list.
     */
    public IntelliSalesSettingCache(Long id, String orderName, String pid,
                                    Long branchId, String orderNote, Long orderDeliveryTime, String orderNo,
                                    Long orderTime, Long deliveryTime, String department, String documentNumber,
                                    String note) {
        this.id = id;
        this.orderName = orderName;
        this.pid = pid;
        this.branchId = branchId;
        this.orderNote = orderNote;
        this.orderDeliveryTime = orderDeliveryTime;
        this.orderNo = orderNo;
        this.orderTime = orderTime;
        this.deliveryTime = deliveryTime;
        this.department = department;
        this.documentNumber = documentNumber;
        this.note = note;
    }

    /**
     * Both arguments must be non-null. Identity and note fields come from orderRecognized, the
     * times and department from orderSetting, and id stays null.
     */
    public IntelliSalesSettingCache(PidAndBranchIdAndNoteAndTimeAndOrderNo orderRecognized, IntelliSalesStaItem.OrderSetting orderSetting) {
        this.orderName = orderRecognized.name;
        this.pid = orderRecognized.pid;
        this.branchId = orderRecognized.branchId;
        this.orderNote = orderRecognized.note;
        this.orderDeliveryTime = orderRecognized.orderDeliveryTime;
        this.orderNo = orderRecognized.orderNo;
        this.orderTime = orderSetting.orderTime;
        this.deliveryTime = orderSetting.deliveryTime;
        this.department = orderSetting.department;
        this.documentNumber = orderSetting.documentNumber;
        this.note = orderSetting.note;
    }


    /**
     * Empty constructor that leaves every field null, for callers that fill the object through its
     * setters.
     */
    public IntelliSalesSettingCache() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderName() {
        return this.orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Long getBranchId() {
        return this.branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public String getOrderNote() {
        return this.orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public Long getOrderDeliveryTime() {
        return this.orderDeliveryTime;
    }

    public void setOrderDeliveryTime(Long orderDeliveryTime) {
        this.orderDeliveryTime = orderDeliveryTime;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Long getOrderTime() {
        return this.orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Takes a Long and accepts null. A primitive argument resolves to the long overload below
     * instead.
     */
    public void setDeliveryTime(Long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDocumentNumber() {
        return this.documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getDeliveryTime() {
        return this.deliveryTime;
    }

    /**
     * Primitive overload; the value is autoboxed, so calling this one can never store null.
     */
    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
