/*
 * Holds one parsed order line: the text parse result (Sentence), the goods record it matched if
 * any, purchase and sales price data, match scoring, and pairs of input and initial values with
 * separate change flags. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so a new field must go into both at the same position. The display helpers use the
 * matched goods record's name and unit, and fall back to the sentence when nothing matched. The
 * comparators and getSumMoney work on lists of these items.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.common.model.enums.IOrderFormat;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import app.util.MathUtils;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.TempItem;
import app.base.widget.item.SelectableItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;

/**
 * Shown as a named row through getNameText. The selected and temp flags back the selection and
 * temporary-item interfaces. Copies made by clone share everything except the sentence.
 */
public class ParsedGoodsItem implements NameTextItem, Parcelable, TempItem, SelectableItem, Cloneable {
    public GoodsItem goodsItem;// 匹配到的货品
    public Sentence sentence;// 解析成的句
    public Double inValue;// 进货价率
    public String inUnit;// 进货单位
    public Integer num;// 进货单位与销售单位的比例
    public ItemNote salesQuotationItemNote;
    /**
     * Null means no quotation; getSalesQuotationX reports null as 0, and the Parcel format keeps
     * null and 0 apart with a presence byte.
     */
    public Integer salesQuotation;// 销售价(单价,2位小数,存放分)
    /**
     * getSumMoney adds this field across a list with plain int addition.
     */
    public int salesSumMoney;// 销售价(总价,2位小数,存放分)
    public int hit;// 匹配到标记
    public int matchType;// 匹配到的类型
    public boolean selected;// 界面选择选择属性

    public int similarityRatio;// 相似度
    public String specification;
    /**是否为临时*/
    public boolean temp;

    public List<String> noteList;// 备注列表

    /**特殊处理的数据*/
    public boolean specialTreatment;
    /**
     * The BillingItem type comes from a same-named ParsedGoodsItem class in another package, so it
     * is written fully qualified.
     */
    public List<com.evvilio.zennedor.common.file.moduleexcel.ParsedGoodsItem.BillingItem> billingItemList;
    public String billingInfo;
    public String originInfo;

    public List<GoodsSort> sortList;

    /**
     * Each input* field pairs with an init* field. The six *Changed flags below are stored on
     * their own and are not worked out from these pairs in this class.
     */
    public String inputName;
    public String initName;
    public String inputUnit;
    public String initUnit;
    public double inputNetD;
    public double initNetD;
    public int inputUnitPrice;
    public int initUnitPrice;
    public String inputNote;
    public String initNote;
    public String initUser;
    public String inputUser;

    public String originalUUid;

    /** 操作 */
    public int opType;

    public int serialnumber;

    /** ------------- 变化标记 -------------*/
    public boolean nameChanged;
    public boolean unitChanged;
    public boolean netChanged;
    public boolean unitPriceChanged;
    public boolean noteChanged;
    public boolean userChanged;

    public ParsedGoodsItem() {
    }

    public ParsedGoodsItem(GoodsItem goodsItem, Sentence sentence) {
        this.goodsItem = goodsItem;
        this.sentence = sentence;
    }

    /**
     * The sentence must be non-null because its unit is read at once. Unit auto-completion runs
     * only when the sentence has no unit and autoCompleteUnit is true, and it may fill in the unit
     * from the goods record and name.
     */
    public ParsedGoodsItem(GoodsItem goodsItem, String goodsName, Sentence sentence, boolean autoCompleteUnit) {
        this.goodsItem = goodsItem;
        this.sentence = sentence;
        if(TextUtils.isEmpty(sentence.unit)){
            if(autoCompleteUnit){
                IOrderFormat.unitAutoComplete(goodsItem, goodsName, sentence);
            }
        }
    }

    /**
     * Each nullable boxed field (inValue, num, salesQuotation) is preceded by a presence byte. For
     * example, a null inValue writes byte 0 and no double, so the reader must skip readDouble on 0
     * or every later field is misread.
     */
    protected ParsedGoodsItem(Parcel in) {
        goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        sentence = in.readParcelable(Sentence.class.getClassLoader());
        if (in.readByte() == 0) {
            inValue = null;
        } else {
            inValue = in.readDouble();
        }
        inUnit = in.readString();
        if (in.readByte() == 0) {
            num = null;
        } else {
            num = in.readInt();
        }
        salesQuotationItemNote = in.readParcelable(ItemNote.class.getClassLoader());
        if (in.readByte() == 0) {
            salesQuotation = null;
        } else {
            salesQuotation = in.readInt();
        }
        salesSumMoney = in.readInt();
        hit = in.readInt();
        matchType = in.readInt();
        similarityRatio = in.readInt();
        serialnumber = in.readInt();
        selected = (in.readByte() != 0);
        temp = (in.readByte() != 0);
        specialTreatment= (in.readByte() != 0);
        specification = in.readString();
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        billingItemList = in.createTypedArrayList(com.evvilio.zennedor.common.file.moduleexcel.ParsedGoodsItem.BillingItem.CREATOR);
        billingInfo = in.readString();
        originInfo = in.readString();
        noteList = in.createStringArrayList();
        sortList = in.createTypedArrayList(GoodsSort.CREATOR);

        // The stream order differs from the declaration order. For example, serialnumber follows
        // similarityRatio, and the input/init values come after the change flags. Keep this order
        // in step with writeToParcel.
        originalUUid = in.readString();
        opType = in.readInt();

        nameChanged = in.readByte() != 0x00;
        unitChanged = in.readByte() != 0x00;
        netChanged = in.readByte() != 0x00;
        unitPriceChanged = in.readByte() != 0x00;
        noteChanged = in.readByte() != 0x00;
        userChanged = in.readByte() != 0x00;
        inputName = in.readString();
        initName = in.readString();
        inputUnit = in.readString();
        initUnit = in.readString();
        inputNetD = in.readDouble();
        initNetD = in.readDouble();
        inputUnitPrice = in.readInt();
        initUnitPrice = in.readInt();
        inputNote = in.readString();
        initNote = in.readString();
        initUser = in.readString();
        inputUser = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them; the nested parcelables get
        // the same flags.
        dest.writeParcelable(goodsItem, flags);
        dest.writeParcelable(sentence, flags);
        if (inValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(inValue);
        }
        dest.writeString(inUnit);
        if (num == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(num);
        }
        dest.writeParcelable(salesQuotationItemNote, flags);
        if (salesQuotation == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(salesQuotation);
        }
        dest.writeInt(salesSumMoney);
        dest.writeInt(hit);
        dest.writeInt(matchType);
        dest.writeInt(similarityRatio);
        dest.writeInt(serialnumber);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (temp ? 1 : 0));
        dest.writeByte((byte) (specialTreatment ? 1 : 0));
        dest.writeString(specification);
        dest.writeTypedList(billingItemList);
        dest.writeString(billingInfo);
        dest.writeString(originInfo);
        dest.writeStringList(noteList);
        dest.writeTypedList(sortList);
        dest.writeString(originalUUid);
        dest.writeInt(opType);
        dest.writeByte((byte) (nameChanged ? 1 : 0));
        dest.writeByte((byte) (unitChanged ? 1 : 0));
        dest.writeByte((byte) (netChanged ? 1 : 0));
        dest.writeByte((byte) (unitPriceChanged ? 1 : 0));
        dest.writeByte((byte) (noteChanged ? 1 : 0));
        dest.writeByte((byte) (userChanged ? 1 : 0));
        dest.writeString(inputName);
        dest.writeString(initName);
        dest.writeString(inputUnit);
        dest.writeString(initUnit);
        dest.writeDouble(inputNetD);
        dest.writeDouble(initNetD);
        dest.writeInt(inputUnitPrice);
        dest.writeInt(initUnitPrice);
        dest.writeString(inputNote);
        dest.writeString(initNote);
        dest.writeString(initUser);
        dest.writeString(inputUser);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ParsedGoodsItem)) return false;

        ParsedGoodsItem that = (ParsedGoodsItem) o;

        if (hit != that.hit) return false;
        if (matchType != that.matchType) return false;
        if (similarityRatio != that.similarityRatio) return false;
        if (serialnumber != that.serialnumber) return false;
        if (selected != that.selected) return false;
        if (temp != that.temp) return false;
        if (specialTreatment != that.specialTreatment) return false;
        if (goodsItem != null ? !goodsItem.equals(that.goodsItem) : that.goodsItem != null)
            return false;
        if (sentence != null ? !sentence.equals(that.sentence) : that.sentence != null)
            return false;
        if (inValue != null ? !inValue.equals(that.inValue) : that.inValue != null) return false;
        if (inUnit != null ? !inUnit.equals(that.inUnit) : that.inUnit != null) return false;
        if (specification != null ? !specification.equals(that.specification) : that.specification != null)
            return false;
        if (noteList != null ? !noteList.equals(that.noteList) : that.noteList != null)
            return false;
        return sortList != null ? sortList.equals(that.sortList) : that.sortList == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal items hash alike. A field added to one method
        // must be added to the other.
        int result = goodsItem != null ? goodsItem.hashCode() : 0;
        result = 31 * result + (sentence != null ? sentence.hashCode() : 0);
        result = 31 * result + (inValue != null ? inValue.hashCode() : 0);
        result = 31 * result + (inUnit != null ? inUnit.hashCode() : 0);
        result = 31 * result + hit;
        result = 31 * result + matchType;
        result = 31 * result + similarityRatio;
        result = 31 * result + serialnumber;
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + (temp ? 1 : 0);
        result = 31 * result + (specialTreatment ? 1 : 0);
        result = 31 * result + (specification != null ? specification.hashCode() : 0);
        result = 31 * result + (noteList != null ? noteList.hashCode() : 0);
        result = 31 * result + (sortList != null ? sortList.hashCode() : 0);
        return result;
    }

    @Override
    public ParsedGoodsItem clone() {
        try {
            ParsedGoodsItem newItem = (ParsedGoodsItem) super.clone();
            newItem.sentence = this.sentence == null ? null : this.sentence.clone();
            return newItem;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached in practice, since the class implements Cloneable and Object.clone
            // then does not throw.
            throw new AssertionError();
        }
    }

    @Override
    public boolean isTemp() {
        return temp;
    }

    public boolean isUserChanged() {
        return userChanged;
    }

    @Override
    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public int getOpType() {
        return opType;
    }

    /**
     * True as soon as any one of the six change flags is set.
     */
    public boolean isChanged() {
        return nameChanged || unitChanged || unitPriceChanged || netChanged || noteChanged || userChanged;
    }

    public boolean isNameChanged() {
        return nameChanged;
    }

    public boolean isUnitChanged() {
        return unitChanged;
    }

    public boolean isUnitPriceChanged() {
        return unitPriceChanged;
    }

    public boolean isNetChanged() {
        return netChanged;
    }

    public boolean isNoteChanged() {
        return noteChanged;
    }

    public String getInputName() {
        return inputName;
    }

    public String getInputUnit() {
        return inputUnit;
    }

    public double getInputNetD() {
        return inputNetD;
    }

    public int getInputUnitPrice() {
        return inputUnitPrice;
    }

    public String getInputNote() {
        return inputNote;
    }

    public String getInputUser() {
        return inputUser;
    }

    public String getInitName() {
        return initName;
    }

    public String getInitUnit() {
        return initUnit;
    }

    public double getInitNetD() {
        return initNetD;
    }

    public int getInitUnitPrice() {
        return initUnitPrice;
    }

    public String getInitNote() {
        return initNote;
    }

    public String getInitUser() {
        return initUser;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isGoodsItemMatch() {
        return goodsItem != null;
    }

    public String getInUnit() {
        return inUnit;
    }

    public Double getInValue() {
        return inValue;
    }

    public Double getInValueX() {
        // A null inValue gives 0.0. The int 0 is widened to double, so the result is never null.
        return inValue == null ? 0 : inValue;
    }

    public Integer getNum() {
        return num;
    }

    public Integer getSalesQuotation() {
        return salesQuotation;
    }

    public Integer getSalesQuotationX() {
        return salesQuotation == null ? 0 : salesQuotation;
    }

    public void setInUnit(String inUnit) {
        this.inUnit = inUnit;
    }

    public void setInValue(Double inValue) {
        this.inValue = inValue;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public Sentence getSentence() {
        return sentence;
    }

    public String getName() {
        // A matched goods record wins. An unmatched item reads the sentence, which must then be
        // non-null; getUnit follows the same rule.
        return goodsItem != null ? goodsItem.getName() : sentence.getGoodsName();
    }

    public String getUnit() {
        return goodsItem != null ? goodsItem.getUnit() : sentence.getUnit();
    }

    // 显示的名称和单位
    public String getNameAndUnit() {
        // For example, name "Apple" with unit "kg" gives "Apple[kg]", and an empty or null unit
        // gives just "Apple".
        return getName() + (!TextUtils.isEmpty(getUnit()) ? ("[" + getUnit() + "]") : "");
    }

    // 显示的报价
    public String getQuotationPriceUnitText(Context context) {
        // Returns text only when a quotation note exists, otherwise null. The note's price is
        // divided by 100 and formatted with at most two decimals and no trailing zeros. For
        // example, 1250 gives "12.5" and 1200 gives "12". The price and the note's unit then fill
        // the string resource.
        if (salesQuotationItemNote != null) {
            DecimalFormat df = new DecimalFormat("####.##");
            // FLOOR drops digits past the second decimal instead of rounding, so 12.349 shows as
            // "12.34".
            df.setRoundingMode(RoundingMode.FLOOR);
            return context.getString(R.string.order_edit_price_unit,
                    df.format(MathUtils.divide2(salesQuotationItemNote.getUpriceX().doubleValue(), 100.0)),
                    salesQuotationItemNote.unit);
        }
        return null;
    }

    @Override
    public String getNameText() {
        return getNameAndUnit();
    }


    // 相似度从大到小
    public static class SimilarityRatioComparator implements Comparator<ParsedGoodsItem> {
        @Override
        public int compare(ParsedGoodsItem item1, ParsedGoodsItem item2) {
            // Sorts in descending order: ratios 80 and 60 return -1, so 80 comes first. Explicit
            // comparisons avoid the overflow that subtraction could cause.
            int a = item1.similarityRatio;
            int b = item2.similarityRatio;
            return a > b ? -1 : (a < b ? 1 : 0);
        }
    }

    // 按照货品的类别排序
    public static class GoodsKindComparator implements Comparator<ParsedGoodsItem> {
        /**
         * Maps a kind's mid to its sn. It is filled once in the constructor and then only read.
         */
        ArrayMap<Long, Long> map = new ArrayMap<>();

        /**
         * A null list leaves the map empty, so every item gets sn 0 and the order falls back to
         * count alone.
         */
        public GoodsKindComparator(List<MchKindItem> list) {
            if (list != null) {
                for (MchKindItem item : list) {
                    map.put(item.mid, item.sn);
                }
            }
        }

        /**
         * Unmatched items, and kinds not in the map, get 0, so they sort together with any kind
         * whose sn is 0.
         */
        private long getSn(GoodsItem goodsItem) {
            if (goodsItem == null) {
                return 0;
            }
            Long sn = map.get(goodsItem.mainKindMid);
            return sn == null ? 0 : sn;
        }

        @Override
        public int compare(ParsedGoodsItem item1, ParsedGoodsItem item2) {
            GoodsItem goodsItem1 = item1.goodsItem;
            GoodsItem goodsItem2 = item2.goodsItem;
            long a = getSn(goodsItem1);
            long b = getSn(goodsItem2);
            if (a > b) {
                return 1;
            } else if (a < b) {
                return -1;
            } else {
                int c = goodsItem1 == null ? 0 : goodsItem1.count;
                int d = goodsItem2 == null ? 0 : goodsItem2.count;
                if (c > d) {
                    return 1;
                } else if (c < d) {
                    return -1;
                }
                return 0;
            }
        }
    }

    /**
     * A null list gives 0. Otherwise the result is the sum of salesSumMoney, in the same cent
     * units.
     */
    public static int getSumMoney(List<ParsedGoodsItem> list) {
        int sum = 0;
        if (list != null) {
            for (ParsedGoodsItem item : list) {
                sum += item.salesSumMoney;
            }
        }
        return sum;
    }


    public boolean itemMatch() {
        // Needs a non-empty input name plus either a positive net value or a non-empty note. For
        // example, name "X" with net 0 and an empty note gives false.
        return !TextUtils.isEmpty(inputName) && (inputNetD > 0 || !TextUtils.isEmpty(inputNote));
    }

    /**
     * Rebuilds items through the Parcel constructor, so the read order there decides whether the
     * data comes back correctly.
     */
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



}
