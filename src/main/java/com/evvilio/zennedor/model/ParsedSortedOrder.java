/*
 * Holds one parsed sorted order: the mode it was recognized in, its parsed lines
 * (ParsedSortedItem), goods paired with those lines (ParsedGoodsItem), and per-line name and
 * quantity entries (PidNameQuantity). The three regex constants describe line shapes, and
 * isSortedMode is a quick test for a bracket pair. toMultiOrder splits the order into several, by
 * PidNameQuantity.index in SortedMode2 or by pidName in SortedMode4, giving each split order
 * cloned items that carry exactly one entry. The nested item classes are Parcelable, and each
 * Parcel constructor must read fields in exactly the order its writeToParcel writes them.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.excel.SortedMode;
import com.evvilio.network.api.bean.GoodsItem;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ParsedSortedOrder {
    /**
     * Groups: 1 is the first token inside ASCII parentheses, 2 the optional token after a hyphen,
     * 3 a number with optional decimal part, 4 a run of CJK ideographs, slashes, underscores,
     * letters or digits, then an optional plus; for example "(A-B) 3.5kg+" gives A, B, 3.5 and kg.
     */
    public static final String SortedMode1Pattern = "\\(\\s*(\\S+?)\\s*(?:-\\s*(\\S*?))?\\s*\\)\\s*(\\d+(?:\\.\\d+)?)\\s*([\\u4e00-\\u9fa5/_a-zA-Z0-9]*)\\s*\\+?";
    /**
     * Matches a whole string that is only a number and an optional trailing token, so "12.5 box"
     * gives 12.5 and box, while "box 12" does not match.
     */
    public static final String SortedMode2Pattern = "^\\s*(\\d+(?:\\.\\d+)?)\\s*(\\S*)?\\s*$";
    /**
     * Matches name(quantity) with an integer quantity and an optional ASCII or full-width comma,
     * so repeated finds over "A(2), B(3)" give (A, 2) then (B, 3).
     */
    public static final String SortedMode3Pattern = "\\s*(\\S+?)\\s*\\(\\s*(\\d+)\\s*\\)\\s*[,，]?";

    public DataSources dataSources;
    public SortedMode sortedMode;
    public String pidName;

    /**
     * toMultiOrder never copies these positions, so split orders keep 0 for both.
     */
    public int startPosition;
    public int endPosition;

    /**
     * In split orders this list holds the same ParsedSortedItem objects as the goods items'
     * parsedSortItem fields, in the same order.
     */
    public List<ParsedSortedItem> sortedItemList;
    public List<ParsedGoodsItem> goodsItemList;

    /**
     * True when an ASCII or full-width opening parenthesis appears somewhere before a closing one,
     * across newlines too; "apple(2)" passes, while "apple" and ")(" do not.
     */
    public static boolean isSortedMode(String text) {
       return text.matches("(?i)^[\\s\\S]*[(（][\\s\\S]*[）)][\\s\\S]*$");
    }

    //按模式拆分成多个订单
    public List<ParsedSortedOrder> toMultiOrder() {
        List<ParsedSortedOrder> result = new ArrayList<>();
        // Every PidNameQuantity of every goods item becomes its own cloned goods item, filed under
        // its index, so a line with three entries lands in up to three orders.
        if(sortedMode == SortedMode.SortedMode2) {
            // ArrayMap iterates by key hash rather than insertion order, so the split orders need
            // not come out in the order their keys first appeared.
            Map<Integer, List<ParsedGoodsItem>> group = new ArrayMap<>();
            if(goodsItemList != null) {
                for (ParsedGoodsItem gi : goodsItemList) {
                    ParsedSortedItem pi = gi.parsedSortItem;
                    if (pi != null) {
                        List<PidNameQuantity> pl = pi.pidNameQuantityList;
                        if (pl != null) {
                            for (PidNameQuantity pnq : pl) {
                                Integer index = pnq.index;
                                List<ParsedGoodsItem> gl = group.get(index);
                                if (gl == null) {
                                    gl = new ArrayList<>();
                                    group.put(index, gl);
                                }
                                // Both clones are shallow: goodsItem and the PidNameQuantity
                                // objects stay shared with the source, but replacing
                                // parsedSortItem and its list below leaves the original item
                                // untouched.
                                ParsedGoodsItem gi2 = gi.clone();
                                gi2.parsedSortItem = pi.clone();
                                // A fresh list is needed because the cloned ParsedSortedItem still
                                // points at the source's list, and adding to that would change the
                                // unsplit order.
                                gi2.parsedSortItem.pidNameQuantityList = new ArrayList<>();
                                gi2.parsedSortItem.pidNameQuantityList.add(pnq);
                                gl.add(gi2);
                            }
                        }
                    }
                }
            }
            // Every list here holds at least one item, since a list is created only just before an
            // item is added, so get(0) cannot fail; the order takes its pidName from that first
            // entry.
            for(List<ParsedGoodsItem> gl : group.values()) {
                ParsedSortedOrder o2 = new ParsedSortedOrder();
                o2.dataSources = this.dataSources;
                o2.sortedMode = this.sortedMode;
                o2.pidName = gl.get(0).parsedSortItem.pidNameQuantityList.get(0).pidName;
                o2.goodsItemList = gl;
                o2.sortedItemList = new ArrayList<>();
                for(ParsedGoodsItem gi2 : o2.goodsItemList) {
                    o2.sortedItemList.add(gi2.parsedSortItem);
                }
                result.add(o2);
            }
        }
        else if(sortedMode == SortedMode.SortedMode4) {
            // Same split as above, but keyed by pidName, so entries with equal names from
            // different lines share one order.
            Map<String, List<ParsedGoodsItem>> group = new ArrayMap<>();
            if(goodsItemList != null) {
                for (ParsedGoodsItem gi : goodsItemList) {
                    ParsedSortedItem pi = gi.parsedSortItem;
                    if (pi != null) {
                        List<PidNameQuantity> pl = pi.pidNameQuantityList;
                        if (pl != null) {
                            for( PidNameQuantity pnq : pl) {
                                String item = pnq.pidName;
                                List<ParsedGoodsItem> gl = group.get(item);
                                if(gl == null ) {
                                    gl = new ArrayList<>();
                                    group.put(item, gl);
                                }

                                ParsedGoodsItem gi2 = gi.clone();
                                gi2.parsedSortItem = pi.clone();
                                gi2.parsedSortItem.pidNameQuantityList = new ArrayList<>();
                                gi2.parsedSortItem.pidNameQuantityList.add(pnq);

                                gl.add(gi2);
                            }
                        }
                    }
                }
            }
            for (Map.Entry<String, List<ParsedGoodsItem>> e : group.entrySet()) {
                ParsedSortedOrder o2 = new ParsedSortedOrder();
                o2.dataSources = this.dataSources;
                o2.sortedMode = this.sortedMode;
                // The key already is the pidName shared by every entry in the group, so no lookup
                // into the list is needed.
                o2.pidName = e.getKey();
                o2.goodsItemList = e.getValue();
                o2.sortedItemList = new ArrayList<>();
                for(ParsedGoodsItem gi2 : o2.goodsItemList) {
                    o2.sortedItemList.add(gi2.parsedSortItem);
                }
                result.add(o2);
            }
        }
        else {
            //一个订单
            result.add(this);
        }
        // In any other mode, including a null sortedMode, the list holds this very object rather
        // than a copy, so changes through the result change this order.
        return result;
    }

    /**
     * Pairs a GoodsItem with the parsed line it stands for, plus a similarity score and UI
     * selection flags.
     */
    public static class ParsedGoodsItem implements NameTextItem, Parcelable, SelectableItem, TempItem, Cloneable{
        public ParsedSortedItem parsedSortItem;
        public GoodsItem goodsItem;

        public String originInfo;
        public int hit;

        public int matchType;

        public int similarityRatio;

        public int serialnumber;

        public boolean selected; //UI相关，是否选中
        public boolean temp;     //UI相关，是否临时项

        /**
         * Sorts by similarityRatio from high to low; equal ratios compare as 0, so a stable sort
         * keeps their earlier order.
         */
        public static class SimilarityRatioComparator implements Comparator<ParsedGoodsItem> {
            //按相似度从高到低排序
            @Override
            public int compare(ParsedGoodsItem key1, ParsedGoodsItem key2) {

                if (key1.similarityRatio > key2.similarityRatio)
                    return -1;
                else if (key1.similarityRatio < key2.similarityRatio)
                    return 1;
                else
                    return 0;
            }
        }

        /**
         * goodsItem must be set before this or getUnit is called, otherwise they throw a
         * NullPointerException.
         */
        public String getName() {
            return goodsItem.getName();
        }

        public String getNameAndUnit() {
            // A name "Rice" with unit "kg" gives "Rice[kg]", and a null or empty unit gives just
            // "Rice".
            return getName() + (TextUtils.isEmpty(getUnit()) ? "" : "[" + getUnit() + "]") ;
        }

        @Override
        public String getNameText() {
            return getNameAndUnit();
        }

        public String getUnit() {
            return goodsItem.getUnit();
        }

        public ParsedGoodsItem() {

        }

        public ParsedGoodsItem(ParsedSortedItem parsedSortedItem) {
            this.parsedSortItem = parsedSortedItem;
        }

        public ParsedGoodsItem(GoodsItem goodsItem, ParsedSortedItem parsedSortedItem) {
            this.goodsItem = goodsItem;
            this.parsedSortItem = parsedSortedItem;
        }

        /**
         * Reads back in the same order writeToParcel writes: the two parcelables, then the string,
         * four ints and two flag bytes.
         */
        protected ParsedGoodsItem(Parcel in) {
            goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
            parsedSortItem = in.readParcelable(ParsedSortedItem.class.getClassLoader());

            originInfo = in.readString();
            hit = in.readInt();
            matchType = in.readInt();
            similarityRatio = in.readInt();
            serialnumber = in.readInt();
            selected = in.readByte() != 0;
            temp = in.readByte() != 0;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public boolean isTemp() {
            return temp;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void setTemp(boolean temp) {
            this.temp = temp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(goodsItem, flags);
            dest.writeParcelable(parsedSortItem, flags);

            dest.writeString(originInfo);
            dest.writeInt(hit);
            dest.writeInt(matchType);
            dest.writeInt(similarityRatio);
            dest.writeInt(serialnumber);
            dest.writeByte((byte) (selected ? 1 : 0));
            dest.writeByte((byte) (temp ? 1 : 0));
        }

        public static final Creator<ParsedGoodsItem> CREATOR = new Creator<ParsedGoodsItem>() {
            @Override
            public ParsedGoodsItem createFromParcel(Parcel in) {
                return new ParsedGoodsItem(in);
            }

            @Override
            public ParsedGoodsItem[] newArray(int size) {
                return new ParsedGoodsItem[size];
            }
        };

        @Override
        public ParsedGoodsItem clone() {
            try {
                ParsedGoodsItem copy = (ParsedGoodsItem)super.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }
    }

    /**
     * One parsed line from the source text: goods name, codes, prices, and the list of name and
     * quantity entries found for it.
     */
    public static class ParsedSortedItem implements Parcelable, Cloneable{
        public String no;

        public String hsCode;
        public String goodsName;
        public String unit;
        public String packSize;
        public Double unitPrice;
        public Double afterTaxPrice;
        public Double taxRate;

        public List<PidNameQuantity> pidNameQuantityList;

        public ParsedSortedItem() {
        }

        //返回列表中的第一个对象。如果不存在，则创建，并添加
        public PidNameQuantity getDefaultPidNameQuantity() {
            if(pidNameQuantityList == null) {
                pidNameQuantityList = new ArrayList<>();
            }
            if(pidNameQuantityList.isEmpty()) {
                PidNameQuantity pnq = new PidNameQuantity();
                pidNameQuantityList.add(pnq);
            }
            return pidNameQuantityList.get(0);
        }

        public String getSortedOriginInfo() {
            return goodsName;
        }


        /**
         * A line counts as usable only with a non-empty goodsName and at least one name and
         * quantity entry.
         */
        public boolean isSortedConditionOk() {
            return !TextUtils.isEmpty(goodsName) && pidNameQuantityList != null && pidNameQuantityList.size() >0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(no);
            dest.writeString(hsCode);
            dest.writeString(goodsName);
            dest.writeString(unit);
            dest.writeString(packSize);
            // Each nullable Double goes out as a 0 or 1 flag byte followed by the value only when
            // present, which the Parcel constructor mirrors.
            if (unitPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(unitPrice);
            }
            if (afterTaxPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(afterTaxPrice);
            }
            if (taxRate == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(taxRate);
            }
            // A null list is written as a length of -1 and read back as null by
            // createTypedArrayList.
            dest.writeTypedList(pidNameQuantityList);
        }

        public static final Creator<ParsedSortedItem> CREATOR = new Creator<ParsedSortedItem>() {
            @Override
            public ParsedSortedItem createFromParcel(Parcel in) {
                return new ParsedSortedItem(in);
            }

            @Override
            public ParsedSortedItem[] newArray(int size) {
                return new ParsedSortedItem[size];
            }
        };

        protected ParsedSortedItem(Parcel in) {
            no = in.readString();
            hsCode = in.readString();
            goodsName = in.readString();
            unit = in.readString();
            packSize = in.readString();
            if (in.readByte() == 0) {
                unitPrice = null;
            } else {
                unitPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                afterTaxPrice = null;
            } else {
                afterTaxPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                taxRate = null;
            } else {
                taxRate = in.readDouble();
            }
            pidNameQuantityList = in.createTypedArrayList(PidNameQuantity.CREATOR);
        }

        @Override
        public ParsedSortedItem clone() {
            try {
                // Shallow copy: the clone shares pidNameQuantityList with this item, so callers
                // must assign a new list before changing its entries.
                ParsedSortedItem copy = (ParsedSortedItem)super.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }
    }

    /**
     * One name and quantity entry of a parsed line, holding both the parsed quantity and unit and
     * the values entered later.
     */
    public static class PidNameQuantity implements Parcelable{
        public Double quantity;//数量
        public String unit;    //单位

        public String originalQuantity;
        public String pidName;
        public Double inputValue;
        public String inputUnit;

        public String note;
        public int index;  //用于将 goods item 按index分组；
        public List<String> noteList;

        public String getInputUnit() {
            return inputUnit;
        }

        public Double getInputValue() {
            return inputValue;
        }

        public List<String> getNoteList() {
            return noteList;
        }

        public void setInputUnit(String inputUnit) {
            this.inputUnit = inputUnit;
        }

        public void setInputValue(Double inputValue) {
            this.inputValue = inputValue;
        }

        public void setNoteList(List<String> noteList) {
            this.noteList = noteList;
        }

        public PidNameQuantity(){
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same flag byte scheme for nullable Doubles as in ParsedSortedItem.
            if (quantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(quantity);
            }
            dest.writeString(unit);
            dest.writeString(originalQuantity);
            dest.writeString(pidName);
            if (inputValue == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(inputValue);
            }
            dest.writeString(inputUnit);
            dest.writeString(note);
            dest.writeInt(index);
            dest.writeStringList(noteList);
        }

        protected PidNameQuantity(Parcel in) {
            if (in.readByte() == 0) {
                quantity = null;
            } else {
                quantity = in.readDouble();
            }
            unit = in.readString();
            originalQuantity = in.readString();
            pidName = in.readString();
            if (in.readByte() == 0) {
                inputValue = null;
            } else {
                inputValue = in.readDouble();
            }
            inputUnit = in.readString();
            note = in.readString();
            // index survives parcelling, so SortedMode2 grouping still works on items rebuilt from
            // a Parcel.
            this.index = in.readInt();
            noteList = in.createStringArrayList();
        }

        public static final Creator<PidNameQuantity> CREATOR = new Creator<PidNameQuantity>() {
            @Override
            public PidNameQuantity createFromParcel(Parcel in) {
                return new PidNameQuantity(in);
            }

            @Override
            public PidNameQuantity[] newArray(int size) {
                return new PidNameQuantity[size];
            }
        };
    }
}
