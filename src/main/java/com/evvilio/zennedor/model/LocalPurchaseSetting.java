/*
 * Holds one supplier's intelligent-purchase flags as a greenDAO entity stored by
 * LocalPurchaseSettingDao, which keeps at most one row per non-null pid and stores each flag as 0
 * or 1.
 */
package com.evvilio.zennedor.model;

/**
 * The intelligent-purchase setting last used for one supplier (pid).
 */
public class LocalPurchaseSetting {
    /**
     * Null until inserted; the DAO then fills it from the row id.
     */
    public Long id;
    public String pid;
    public boolean isChecked;
    public boolean sortedMode;
    public boolean nameChecked;
    public boolean snChecked;

    /**
     * Copies the four flags and takes pid from the supplier's getPrizeId(). id stays null, so
     * saving the result inserts a new row. A null staItem or supplier throws NullPointerException.
     */
    public LocalPurchaseSetting(IntelliPurchaseStaItem staItem) {
        this.pid = staItem.supplier.getPrizeId();
        this.isChecked = staItem.isChecked;
        this.sortedMode = staItem.sortedMode;
        this.nameChecked = staItem.nameChecked;
        this.snChecked = staItem.snChecked;
    }
    /**
     * Used by LocalPurchaseSettingDao.readEntity, which then fills every field from the cursor.
     */
    public LocalPurchaseSetting() {
    }

    public LocalPurchaseSetting(Long id, String pid, boolean isChecked, boolean sortedMode, boolean nameChecked, boolean snChecked) {
        this.id = id;
        this.pid = pid;
        this.isChecked = isChecked;
        this.sortedMode = sortedMode;
        this.nameChecked = nameChecked;
        this.snChecked = snChecked;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean getIsChecked() {
        return this.isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getSortedMode() {
        return this.sortedMode;
    }

    public void setSortedMode(boolean sortedMode) {
        this.sortedMode = sortedMode;
    }

    public boolean getNameChecked() {
        return this.nameChecked;
    }

    public void setNameChecked(boolean nameChecked) {
        this.nameChecked = nameChecked;
    }

    public boolean getSnChecked() {
        return this.snChecked;
    }

    public void setSnChecked(boolean snChecked) {
        this.snChecked = snChecked;
    }
}
