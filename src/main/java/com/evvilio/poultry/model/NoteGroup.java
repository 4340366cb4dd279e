/*
 * Collects ItemNotes under one name and, on buildGroups, splits them by goods id into GoodsGroup2
 * objects and totals them. Notes are added with addNote or addNotes; buildGroups must run
 * afterwards for goodsGroups and the totals to reflect them. Two comparators sort groups by name
 * in ascending or descending order.
 */
package com.evvilio.poultry.model;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class NoteGroup {
    public List<ItemNote> notes;
    public String name;
    public List<GoodsGroup2> goodsGroups;
    /**
     * Sum of net weight over groups whose unit GoodsItem.NumberUnit.isNumberUnit accepts; set only
     * by buildGroups.
     */
    public int numberUnitCount;//按只计件的商品总数
    public int netTotal;
    public int grossTotal;
    public NoteGroup(String name) {
        this.name = name;
        this.notes = new ArrayList<>();
        this.goodsGroups=new ArrayList<>();
    }

    public void addNote(ItemNote note) {
        this.notes.add(note);
    }

    public String getName() {
        return name;
    }

    public int getNumberUnitCount() {
        return numberUnitCount;
    }

    public int getNetTotal() {
        return netTotal;
    }

    public int getGrossTotal() {
        return grossTotal;
    }

    /**
     * The list must not be null; adding does not update goodsGroups or the totals until
     * buildGroups runs again.
     */
    public void addNotes(List<ItemNote> notes) {
        this.notes.addAll(notes);
    }

    /**
     * Notes are grouped by gid, each group taking unit and name from its first note. goodsGroups
     * is rebuilt from the current notes on each call.
     */
    public void buildGroups(){
        // When notes is null the groups are not rebuilt, but the totals below are still reset and
        // summed from the existing goodsGroups.
        if (notes != null) {
            goodsGroups.clear();
            //按照产品类型分组
            androidx.collection.ArrayMap<Integer, List<ItemNote>> notesByGroup = new androidx.collection.ArrayMap<>();

            for (ItemNote note : notes) {
                List<ItemNote> list = notesByGroup.get(note.getGid());
                if (list == null) {
                    list = new ArrayList<>();
                    notesByGroup.put(note.getGid(), list);
                }
                list.add(note);
            }
            for (Map.Entry<Integer, List<ItemNote>> groupEntry : notesByGroup.entrySet()) {
                List<ItemNote> noteGroup = groupEntry.getValue();
                // Each list in the map was created holding at least one note, so this check only
                // guards the first-note lookup.
                if (noteGroup != null && noteGroup.size() > 0) {
                    ItemNote og = noteGroup.get(0);
                    GoodsGroup2 itemNoteGroup = new GoodsGroup2(og.getGid(), og.getUnit(), og.getName());
                    itemNoteGroup.addNotes(noteGroup);
                    goodsGroups.add(itemNoteGroup);
                }
            }
        }
        // Totals are zeroed first so repeated calls recompute rather than accumulate.
        this.numberUnitCount = 0;
        this.grossTotal = 0;
        this.netTotal = 0;
        if (this.goodsGroups != null) {
            for (GoodsGroup2 itemNoteGroup : this.goodsGroups) {
                if (GoodsItem.NumberUnit.isNumberUnit(itemNoteGroup.unit)) {
                    // 这一组产品属于“按只”计件，则单独计算一个总只数
                    numberUnitCount += itemNoteGroup.getNetX();
                }
                // grossTotal adds each group's total note count, while netTotal adds its net
                // weight sum. Two groups with counts 3 and 5 give grossTotal 8.
                grossTotal += itemNoteGroup.getTotalCount();
                netTotal += itemNoteGroup.getNetX();
            }
        }
    }

    /**
     * Reverse String.compareTo order; a null name is read as empty and so sorts last here and
     * first in NameAscComparator.
     */
    public static class NameDescComparator implements Comparator<NoteGroup> {
        @Override
        public int compare(NoteGroup o1, NoteGroup o2) {
            String name1 = o1.name != null ? o1.name : "";
            String name2 = o2.name != null ? o2.name : "";
            return name2.compareTo(name1);
        }
    }

    public static class NameAscComparator implements Comparator<NoteGroup> {
        @Override
        public int compare(NoteGroup o1, NoteGroup o2) {
            String name1 = o1.name != null ? o1.name : "";
            String name2 = o2.name != null ? o2.name : "";
            return name1.compareTo(name2);
        }
    }

}
