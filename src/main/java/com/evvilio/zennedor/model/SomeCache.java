/*
 * Database entity that greenDAO stores through SomeCacheDao in the SOME_CACHE table, one row per
 * aid and mchId pair, which a unique index enforces. It holds four long values named as query
 * times. The no-argument and seven-argument constructors serve the DAO. The two-argument one
 * starts a new row with id null and all four times 0.
 */
package com.evvilio.zennedor.model;

public class SomeCache {

    /**
     * Row key; it stays null until the DAO inserts the row and writes the generated rowId back
     * through setId.
     */
    private Long id;
    public String aid;
    public Long mchId;
    /**
     * The four times are primitive longs, so they default to 0 and are stored in NOT NULL columns.
     */
    public long orderRecordQueryTime;
    public long sortedSyncQueryTime;
    public long cardInfoQueryTime;
    public long goodsItemQueryTime;

    public SomeCache(String aid, Long mchId) {
        this.aid = aid;
        this.mchId = mchId;
    }

    public String getAid() {
        return this.aid;
    }

    public long getCardInfoQueryTime() {
        return this.cardInfoQueryTime;
    }

    public long getGoodsItemQueryTime() {
        return this.goodsItemQueryTime;
    }

    public Long getId() {
        return this.id;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public long getOrderRecordQueryTime() {
        return this.orderRecordQueryTime;
    }

    public long getSortedSyncQueryTime() {
        return this.sortedSyncQueryTime;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCardInfoQueryTime(long cardInfoQueryTime) {
        this.cardInfoQueryTime = cardInfoQueryTime;
    }

    public void setGoodsItemQueryTime(long goodsItemQueryTime) {
        this.goodsItemQueryTime = goodsItemQueryTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public void setOrderRecordQueryTime(long orderRecordQueryTime) {
        this.orderRecordQueryTime = orderRecordQueryTime;
    }

    public void setSortedSyncQueryTime(long sortedSyncQueryTime) {
        this.sortedSyncQueryTime = sortedSyncQueryTime;
    }

    /**
     * The parameter order matches the column order 0 to 6 that SomeCacheDao.readEntity reads from
     * the cursor.
     */
    public SomeCache(Long id, String aid, Long mchId,
            long orderRecordQueryTime, long sortedSyncQueryTime,
            long cardInfoQueryTime, long goodsItemQueryTime) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.orderRecordQueryTime = orderRecordQueryTime;
        this.sortedSyncQueryTime = sortedSyncQueryTime;
        this.cardInfoQueryTime = cardInfoQueryTime;
        this.goodsItemQueryTime = goodsItemQueryTime;
    }

    public SomeCache() {
    }

}
