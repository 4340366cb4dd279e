/*
 * Value object built from a GoodsSort plus a separate note, whose equality and hash cover all six
 * fields so that duplicates can be detected in hash-based collections.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsSort;

public class SameLocalName {
    public String hsCode;
    public Integer gid;
    public String name;
    public String unit;
    public Integer uprice;
    public String note;

    /**
     * Takes the price from getUpriceX; the note comes from the caller, not from sort.
     */
    public SameLocalName(GoodsSort sort, String note) {
        this.hsCode = sort.getHsCode();
        this.gid = sort.getGid();
        this.name = sort.getName();
        this.unit = sort.getUnit();
        this.uprice = sort.getUpriceX();
        this.note = note;
    }

    /**
     * Two instances are equal only when hsCode, gid, name, unit, uprice and note all match, with
     * null equal to null. Subclass instances never equal this class because getClass is compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        SameLocalName sameLocalName = (SameLocalName) obj;

        if (hsCode != null ? !hsCode.equals(sameLocalName.hsCode) : sameLocalName.hsCode != null){
            return false;
        }
        if (gid != null ? !gid.equals(sameLocalName.gid) : sameLocalName.gid != null){
            return false;
        }
        if (name != null ? !name.equals(sameLocalName.name) : sameLocalName.name != null){
            return false;
        }
        if (unit != null ? !unit.equals(sameLocalName.unit) : sameLocalName.unit != null){
            return false;
        }
        if (uprice != null ? !uprice.equals(sameLocalName.uprice) : sameLocalName.uprice != null){
            return false;
        }
        return note != null ? note.equals(sameLocalName.note) : sameLocalName.note == null;
    }

    /**
     * Combines the same six fields with the 31 multiplier, counting null as 0, so it stays
     * consistent with equals. Because the fields are public and mutable, changing one after
     * insertion into a HashSet or HashMap loses the entry.
     */
    @Override
    public int hashCode() {
        int result = (hsCode != null ? hsCode.hashCode() : 0);
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (uprice != null ? uprice.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        return result;
    }
}
