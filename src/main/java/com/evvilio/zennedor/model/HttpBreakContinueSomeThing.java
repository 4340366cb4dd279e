/*
 * Holds a saved break point for a paged data sync: the merchant and interface it belongs to, the
 * page and size to resume from, the starting anchor, the sync cutoff time, and totals for the run.
 * Fields are public and also exposed through plain accessors. isValid decides whether enough was
 * saved to resume.
 */
package com.evvilio.zennedor.model;

/**
 * The all-args constructor follows field order, so reordering fields changes its signature.
 */
public class HttpBreakContinueSomeThing {

    /**
     * interfaceType is a String, so nothing here ties its value to these constants.
     */
    public enum InterfaceType{
        FOrderSyncSync,//订单
        ESortedSyncSync,//出入库
    }
    /**
     * Private, unlike the other fields, so it is reachable only through getId and setId.
     */
    private Long id;
    public String aid;
    public Long mchId;
    public String interfaceType;//接口类型
    //断点从此页面继续分页查询
    public Integer pageIndex;
    public Integer pageSize;
    //开始查询的锚点
    public Long lastAnchor;
    /**
     * 本次数据同步的截止时间
     */
    public Long endTime;
    /**
     * 断点数据保存时间
     */
    public Long saveTime;
    /**
     * 本次同步总页数
     */
    public Integer pageCount;
    /**
     * 本次同步的总数
     */
    public Integer totalNumber;
    /**
     * Boxed, so null is distinct from false; isValid ignores it.
     */
    public Boolean syncFailed;

    /**
     * @return 是否为有效的断点数据
     */
    public boolean isValid(){
        // Needs only the five resume fields. aid, mchId, interfaceType, pageCount, totalNumber and
        // syncFailed may be null, so a record missing pageCount still passes.
        return (pageIndex!=null && pageSize!=null && lastAnchor!=null && endTime!=null && saveTime!=null);
    }

    /**
     * Leaves every field null, so isValid is false until the five resume fields are set.
     */
    public HttpBreakContinueSomeThing() {
    }

    public HttpBreakContinueSomeThing(Long id, String aid, Long mchId, String interfaceType, Integer pageIndex, Integer pageSize, Long lastAnchor, Long endTime, Long saveTime, Integer pageCount, Integer totalNumber, Boolean syncFailed) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.interfaceType = interfaceType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.lastAnchor = lastAnchor;
        this.endTime = endTime;
        this.saveTime = saveTime;
        this.pageCount = pageCount;
        this.totalNumber = totalNumber;
        this.syncFailed = syncFailed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Long getMchId() {
        return mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getLastAnchor() {
        return lastAnchor;
    }

    public void setLastAnchor(Long lastAnchor) {
        this.lastAnchor = lastAnchor;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(Integer totalNumber) {
        this.totalNumber = totalNumber;
    }

    public Boolean getSyncFailed() {
        return syncFailed;
    }

    public void setSyncFailed(Boolean syncFailed) {
        this.syncFailed = syncFailed;
    }
}
