/*
 * Holds one cost record with an amount, the operator's name and sn, a note, a gid and a time; Gson
 * maps cost, op_name and op_sn by those JSON keys. CostHistoryDao stores it in the COST_HISTORY
 * table and reads rows back through the all-fields constructor and the setters.
 */
package com.evvilio.zennedor.model;

import com.google.gson.annotations.SerializedName;

public class CostHistory {

    /**
     * Null until the record is inserted; CostHistoryDao then sets it to the new row id.
     */
    private Long id;

    public Integer gid;

    public Long time;

    //金额
    @SerializedName("cost")
    public int cost;

    //操作人
    @SerializedName(value = "op_name")
    public String opName;

    //操作人sn
    @SerializedName(value = "op_sn")
    public String opSn;

    public String note;

    public CostHistory() {

    }

    public CostHistory(Long id, Integer gid, Long time, int cost, String opName, String opSn,
            String note) {
        this.id = id;
        this.gid = gid;
        this.time = time;
        this.cost = cost;
        this.opName = opName;
        this.opSn = opSn;
        this.note = note;
    }

    /**
     * Never null: cost is a primitive int, so a value missing from JSON leaves 0, which also fits
     * the NOT NULL COST column.
     */
    public int getCost() {
        return this.cost;
    }

    public Integer getGid() {
        return this.gid;
    }

    public Long getId() {
        return this.id;
    }

    public String getNote() {
        return this.note;
    }

    public String getOpName() {
        return this.opName;
    }

    public String getOpSn() {
        return this.opSn;
    }

    public Long getTime() {
        return this.time;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOpSn(String opSn) {
        this.opSn = opSn;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
