/*
 * Copies an ItemNote's values into a subclass instance that adds a mutable selected flag.
 */
package com.evvilio.network.param;

public class ItemNoteSelectable extends ItemNote {
    public boolean selected;

    /**
     * Copies each field by assignment, so tboxList and any other mutable objects are shared with
     * the source note. A field of ItemNote not listed here keeps its default value, and a null
     * itemNote throws NullPointerException.
     */
    public ItemNoteSelectable(ItemNote itemNote, boolean selected) {
        this.name = itemNote.name;
        this.count = itemNote.count;
        this.type = itemNote.type;
        this.net = itemNote.net;
        this. wastage = itemNote.wastage;
        this. tbox = itemNote.tbox;
        this. tboxPrice = itemNote.tboxPrice;
        this. tboxWeight = itemNote.tboxWeight;
        this. tboxNote = itemNote.tboxNote;
        this. deltaCount = itemNote.deltaCount;
        this.settlementPrice = itemNote.settlementPrice;
        this.price = itemNote.price;
        this.uprice = itemNote.uprice;
        this.unit = itemNote.unit;
        this.hs_code = itemNote.hs_code;
        this.specification = itemNote.specification;
        this.p_discount = itemNote.p_discount;
        this.m_discount = itemNote.m_discount;
        this.gid = itemNote.gid;
        this.tboxList = itemNote.tboxList;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
