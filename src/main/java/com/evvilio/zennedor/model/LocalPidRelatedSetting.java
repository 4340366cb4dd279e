/*
 * Plain holder for one client's local setting row: a nullable id, the client pid and a three-state
 * Boolean flag.
 */
package com.evvilio.zennedor.model;

/**
 * Settings kept locally for one client (pid): whether goods HS codes are imported from local goods.
 */
public class LocalPidRelatedSetting {
    public Long id;
    public String pid;
    /**
     * A Boolean, so null, meaning no value is stored, stays apart from false; reading it into a
     * boolean while it is null would throw.
     */
    public Boolean isImportLocalGoodsHsCodeChecked;

    public LocalPidRelatedSetting() {
    }

    public LocalPidRelatedSetting(Long id, String pid, Boolean isImportLocalGoodsHsCodeChecked) {
        this.id = id;
        this.pid = pid;
        this.isImportLocalGoodsHsCodeChecked = isImportLocalGoodsHsCodeChecked;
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

    public Boolean getIsImportLocalGoodsHsCodeChecked() {
        return this.isImportLocalGoodsHsCodeChecked;
    }

    public void setIsImportLocalGoodsHsCodeChecked(Boolean isImportLocalGoodsHsCodeChecked) {
        this.isImportLocalGoodsHsCodeChecked = isImportLocalGoodsHsCodeChecked;
    }
}
