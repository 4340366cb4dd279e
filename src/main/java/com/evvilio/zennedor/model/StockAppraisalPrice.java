/*
 * Holds one appraisal price row as plain fields with matching getters, setters and a full
 * constructor. StockAppraisalPriceDao reads and writes most fields directly, and the id through
 * getId and setId. The id stays null until an insert gives it the row id. itemType is a plain int:
 * the ItemType enum supplies the values 0 and 1 through getValue, and nothing here checks that a
 * stored value is one of them.
 */
package com.evvilio.zennedor.model;

/**
 * An appraisal unit price of a goods (gid) in one stock batch, for stock in or stock out.
 */
public class StockAppraisalPrice {
    public Long id;
    public String aid;
    public Long mchId;
    public String batchNumber;
    public Integer gid;
    /**
     * A primitive kept in a NOT NULL column, so until set it holds Java's default of 0, the value
     * of InStockAppraisalPrice.
     */
    public int itemType;
    public Integer unitPrice;

    public enum ItemType {
        InStockAppraisalPrice(0),
        OutStockAppraisalPrice(1);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    public StockAppraisalPrice() {
    }

    /**
     * The argument order follows the table's column order, from id through unitPrice.
     */
    public StockAppraisalPrice(Long id, String aid, Long mchId, String batchNumber, Integer gid, int itemType, Integer unitPrice) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.batchNumber = batchNumber;
        this.gid = gid;
        this.itemType = itemType;
        this.unitPrice = unitPrice;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public String getBatchNumber() {
        return this.batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public Integer getGid() {
        return this.gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Integer getUnitPrice() {
        return this.unitPrice;
    }

    public void setUnitPrice(Integer unitPrice) {
        this.unitPrice = unitPrice;
    }
}
