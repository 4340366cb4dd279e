/*
 * Holds the result of a damaged-goods input: total and damaged counts of zhi and pieces, quantity
 * received, damaged amount and reason. The damaged counts are nullable Integers, and the two X
 * getters give a non-null view of them.
 */
package com.evvilio.zennedor.model;

public class DamagedInputXResult {

    /**
     * 总只数
     */
    public int sumZhiNumber;
    /**
     * 损耗分划只数
     */
    public Integer zhiNumberDamaged;
    /**
     * 总分划次数
     */
    public int sumPieceNumber;
    /**
     * 损耗分划次数
     */
    public Integer pieceNumberDamaged;

    /**
     * 实收数量
     */
    public Integer quantityReceived;
    /**
     * 损耗量
     */
    public Integer numberDamaged;
    /**
     * 损耗原因
     */
    public String damagedReason;

    public String getDamagedReason() {
        return this.damagedReason;
    }

    public Integer getNumberDamaged() {
        return this.numberDamaged;
    }

    public Integer getPieceNumberDamaged() {
        return this.pieceNumberDamaged;
    }

    /**
     * Returns 0 when no damaged piece count was set, so callers can do arithmetic without a null
     * check. getPieceNumberDamaged still returns null in that case.
     */
    public Integer getPieceNumberDamagedX() {
        return pieceNumberDamaged == null ? 0 : pieceNumberDamaged;
    }

    public Integer getQuantityReceived() {
        return this.quantityReceived;
    }

    public int getSumPieceNumber() {
        return this.sumPieceNumber;
    }

    public int getSumZhiNumber() {
        return this.sumZhiNumber;
    }

    public Integer getZhiNumberDamaged() {
        return this.zhiNumberDamaged;
    }

    /**
     * Returns 0 in place of a null damaged zhi count. getZhiNumberDamaged keeps the null, so the
     * two getters together distinguish "not entered" from an entered count.
     */
    public Integer getZhiNumberDamagedX() {
        return zhiNumberDamaged == null ? 0 : zhiNumberDamaged;
    }
}
