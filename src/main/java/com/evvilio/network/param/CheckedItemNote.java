/*
 * Extends ItemNote with a checked flag and with in-stock and out-stock amounts and appraisal
 * prices, and is built from an existing ItemNote.
 */
package com.evvilio.network.param;

public class CheckedItemNote extends ItemNote {

    public boolean checked;

    public Double inStockAmount;
    public Double outStockAmount;
    public Integer inStockAppraisalPrice;
    public Integer outStockAppraisalPrice;


    /**
     * Copies the listed ItemNote fields one by one and then sets checked. The four stock fields
     * are not set here and stay null. itemNote must be non-null, or the first read throws
     * NullPointerException. A field later added to ItemNote is not carried over unless it is added
     * to this list.
     */
    public CheckedItemNote(ItemNote itemNote, boolean checked) {
        this.name = itemNote.name;
        this.count = itemNote.count;
        this.type = itemNote.type;
        this.net = itemNote.net;
        this.wastage = itemNote.wastage;
        this.tbox = itemNote.tbox;
        this.tboxPrice = itemNote.tboxPrice;
        this.tboxWeight = itemNote.tboxWeight;
        this.tboxNote = itemNote.tboxNote;
        this.deltaCount = itemNote.deltaCount;
        this.settlementPrice = itemNote.settlementPrice;
        this.price = itemNote.price;
        this.uprice = itemNote.uprice;
        this.unit = itemNote.unit;
        this.hs_code = itemNote.hs_code;
        this.specification = itemNote.specification;
        this.p_discount = itemNote.p_discount;
        this.m_discount = itemNote.m_discount;
        this.gid = itemNote.gid;
        this.mid = itemNote.mid;
        this.tboxList = itemNote.tboxList;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
