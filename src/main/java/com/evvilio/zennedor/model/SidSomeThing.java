/*
 * A greenDAO entity keyed by mid that stores a print count, shipped and quotation flags, a scan
 * record and three temporary numeric fields. Once the DAO layer calls __setDaoSession, the entity
 * holds its session and DAO. These enable lazy loading of printHistory and the delete, update and
 * refresh shortcuts, which throw DaoException before that call. Static helpers read fields from a
 * possibly null entity and return false or null instead of failing.
 */
package com.evvilio.zennedor.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class SidSomeThing {

    /**
     * Primary key; it is also the value used to query printHistory.
     */
    public Long mid;

    /** 打印次数 */
    public int printCount;

    /** 该贴码单是否已经出货*/
    public Boolean shipped;

    /** 是否已报价*/
    public Boolean quotationComplete;

    /** 扫码枪拍照结果 */
    public String scanCodeRecord;

    /** 记录重量 */
    public Integer temporaryWeight;

    /** 记录件数 */
    public Integer temporaryPieceNumber;

    /** 记录纸数 */
    public Integer temporaryZhiNumber;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SidSomeThingDao myDao;

    public List<LabelPrintHistory> printHistory;

    public SidSomeThing() {
    }

    /**
     * The argument order differs from the field declaration order: temporaryWeight,
     * temporaryPieceNumber and temporaryZhiNumber come before scanCodeRecord.
     */
    public SidSomeThing(Long mid, int printCount, Integer temporaryWeight, Integer temporaryPieceNumber, Integer temporaryZhiNumber, String scanCodeRecord, Boolean shipped, Boolean quotationComplete) {
        this.mid = mid;
        this.printCount = printCount;
        this.temporaryWeight = temporaryWeight;
        this.temporaryPieceNumber = temporaryPieceNumber;
        this.temporaryZhiNumber = temporaryZhiNumber;
        this.scanCodeRecord = scanCodeRecord;
        this.shipped = shipped;
        this.quotationComplete = quotationComplete;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, which detaches the entity again.
        myDao = daoSession != null ? daoSession.getSidSomeThingDao() : null;
    }

    /**
     * A null entity and an unset flag both count as false.
     */
    public static boolean getQuotationComplete(SidSomeThing info){
        if(info != null && info.quotationComplete != null){
            return info.quotationComplete;
        }
        return false;
    }

    /**
     * Returns null both for a null entity and for an unset weight, so callers cannot tell the two
     * cases apart.
     */
    public static Integer getTemporaryWeight(SidSomeThing info){
        if(info != null){
            return info.temporaryWeight;
        }
        return null;
    }

    public static Integer getTemporaryPieceNumber(SidSomeThing info){
        if(info != null){
            return info.temporaryPieceNumber;
        }
        return null;
    }

    public static Integer getTemporaryZhiNumber(SidSomeThing info){
        if(info != null){
            return info.temporaryZhiNumber;
        }
        return null;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getScanCodeRecord() {
        return scanCodeRecord;
    }

    public void setScanCodeRecord(String scanCodeRecord) {
        this.scanCodeRecord = scanCodeRecord;
    }

    public Boolean getShipped() {
        return shipped;
    }

    /**
     * Treats an unset shipped flag as false.
     */
    public boolean getShippedX() {
        if (shipped == null) {
            return false;
        }
        return shipped;
    }

    public void setShipped(Boolean shipped) {
        this.shipped = shipped;
    }

    public Boolean getQuotationComplete() {
        return quotationComplete;
    }

    public void setQuotationComplete(Boolean quotationComplete) {
        this.quotationComplete = quotationComplete;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public Integer getTemporaryWeight() {
        return temporaryWeight;
    }

    public void setTemporaryWeight(Integer temporaryWeight) {
        this.temporaryWeight = temporaryWeight;
    }

    public Integer getTemporaryPieceNumber() {
        return temporaryPieceNumber;
    }

    public void setTemporaryPieceNumber(Integer temporaryPieceNumber) {
        this.temporaryPieceNumber = temporaryPieceNumber;
    }

    public Integer getTemporaryZhiNumber() {
        return temporaryZhiNumber;
    }

    public void setTemporaryZhiNumber(Integer temporaryZhiNumber) {
        this.temporaryZhiNumber = temporaryZhiNumber;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<LabelPrintHistory> getPrintHistory() {
        // The query runs outside the lock, so two threads may both query. The synchronized check
        // keeps only the first result, and later calls return that cached list until
        // resetPrintHistory clears it.
        if (printHistory == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries LabelPrintHistory rows using this entity's mid.
            List<LabelPrintHistory> printHistoryNew = daoSession.getLabelPrintHistoryDao()._querySidSomeThing_PrintHistory(mid);
            synchronized (this) {
                if(printHistory == null) {
                    printHistory = printHistoryNew;
                }
            }
        }
        return printHistory;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPrintHistory() {
        // Only drops the cached list; the next getPrintHistory call queries again and needs an
        // attached session.
        printHistory = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao stays null until __setDaoSession is called with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
