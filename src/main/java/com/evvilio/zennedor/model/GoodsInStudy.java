/*
 * Carries one goods-in record: identifiers, weights, rate, box figures, unit price, unit and time.
 * Every field uses a boxed type, so any value can stay null. GoodsInStudyDao stores it in the
 * GOODS_IN_STUDY table, building it with the full constructor when reading a row and using the
 * getters and setters when binding or refreshing one.
 */
package com.evvilio.zennedor.model;

import com.google.gson.annotations.SerializedName;

public class GoodsInStudy {

    /**
     * Row key. It is private, unlike the other fields, so it is reached only through getId and
     * setId, and GoodsInStudyDao writes the new row id back through setId after an insert.
     */
    private Long id;

    public String aid;
    public Long mchId;
    public String pid;
    public Integer gid;
    public Integer gross;
    public Integer net;
    public Integer rate;
    public String order;
    public Integer netpbox;
    /**
     * These three fields use snake_case keys when Gson reads or writes JSON; every other field is
     * matched by its own name.
     */
    @SerializedName(value = "box_num") public Integer boxNum;
    @SerializedName(value = "box_weight_unit") public Integer boxWeightUnit;
    @SerializedName(value = "box_weight_total") public Integer boxWeightTotal;
    public Integer uprice;
    public String unit;
    public Long time;

    /**
     * Parameter order matches the table's column order, which GoodsInStudyDao.readEntity relies
     * on. Swapping same-typed parameters such as gross and net would silently swap their values.
     */
    public GoodsInStudy(Long id, String aid, Long mchId, String pid, Integer gid,
            Integer gross, Integer net, Integer rate, String order,
            Integer netpbox, Integer boxNum, Integer boxWeightUnit,
            Integer boxWeightTotal, Integer uprice, String unit, Long time) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.pid = pid;
        this.gid = gid;
        this.gross = gross;
        this.net = net;
        this.rate = rate;
        this.order = order;
        this.netpbox = netpbox;
        this.boxNum = boxNum;
        this.boxWeightUnit = boxWeightUnit;
        this.boxWeightTotal = boxWeightTotal;
        this.uprice = uprice;
        this.unit = unit;
        this.time = time;
    }

    /**
     * Leaves every field null, including id.
     */
    public GoodsInStudy() {
    }

    public String getAid() {
        return this.aid;
    }

    public Integer getBoxNum() {
        return this.boxNum;
    }

    public Integer getBoxWeightTotal() {
        return this.boxWeightTotal;
    }

    public Integer getBoxWeightUnit() {
        return this.boxWeightUnit;
    }

    public Integer getGid() {
        return this.gid;
    }

    public Integer getGross() {
        return this.gross;
    }

    public Long getId() {
        return this.id;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public Integer getNet() {
        return this.net;
    }

    public Integer getNetpbox() {
        return this.netpbox;
    }

    public String getOrder() {
        return this.order;
    }

    public String getPid() {
        return this.pid;
    }

    public Integer getRate() {
        return this.rate;
    }

    public Long getTime() {
        return this.time;
    }

    public String getUnit() {
        return this.unit;
    }

    public Integer getUprice() {
        return this.uprice;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setBoxNum(Integer boxNum) {
        this.boxNum = boxNum;
    }

    public void setBoxWeightTotal(Integer boxWeightTotal) {
        this.boxWeightTotal = boxWeightTotal;
    }

    public void setBoxWeightUnit(Integer boxWeightUnit) {
        this.boxWeightUnit = boxWeightUnit;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setGross(Integer gross) {
        this.gross = gross;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public void setNet(Integer net) {
        this.net = net;
    }

    public void setNetpbox(Integer netpbox) {
        this.netpbox = netpbox;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUprice(Integer uprice) {
        this.uprice = uprice;
    }

}
