/*
 * Holds one quick-entry line and passes it between Android components as a Parcel; the line is
 * either free text or a goods entry, and it can be marked selected in a list. getLineTotal builds
 * the displayed text from whichever fields are set, and it takes the free-text path only when
 * goodsItem is null. The two fetchUnit overloads first try a per-shop billing default unit looked
 * up through DaoHelper, then fall back to the goods' own unit, so goodsItem must be set before
 * calling them. The write order in writeToParcel and the read order in the protected Parcel
 * constructor must stay the same.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.UnitUtils;
import app.base.widget.item.SelectableItem;

import java.util.List;

public class QuickWord implements SelectableItem, Parcelable {


    public String name;

    /**
     * When goodsItem is null, getLineTotal uses only this text.
     */
    public String inputAlpha;

    /**
     * Nullable; when parceled, a presence byte is written first so that null survives the round
     * trip.
     */
    public Double value;

    public String valueText;

    public String unit;

    public List<String> noteList;

    public GoodsItem goodsItem;

    public boolean selected;

    public QuickWord() {
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Joins the parts with no separator and skips null or empty ones, so the result is never null.
     * With goodsItem set, name "Rice", valueText "2", unit "kg" and notes ["fresh", ""] give
     * "Rice2kgfresh". With no goodsItem, only inputAlpha counts, and an empty inputAlpha gives "".
     */
    public String getLineTotal() {
        String result = "";
        if (goodsItem == null) {
            if (!TextUtils.isEmpty(inputAlpha)) {
                result += inputAlpha;
            }
            return result;
        }
        if (!TextUtils.isEmpty(name)) {
            result += name;
        }
        if (!TextUtils.isEmpty(valueText)) {
            result += valueText;
        }
        if (!TextUtils.isEmpty(unit)) {
            result += unit;
        }
        // A null noteList adds nothing, and null or empty entries inside it are skipped one at a
        // time.
        if (this.noteList != null) {
            for (String note : this.noteList) {
                if (!TextUtils.isEmpty(note)) {
                    result += note;
                }
            }
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public void setGoodsItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<String> noteList) {
        this.noteList = noteList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QuickWord)) {
            return false;
        }

        QuickWord quickWord = (QuickWord) o;

        // Selection counts toward equality, so two copies with equal content but different
        // selection are not equal; hashCode mixes selected in as well, keeping the two consistent.
        if (selected != quickWord.selected) return false;
        if (name != null ? !name.equals(quickWord.name) : quickWord.name != null) {
            return false;
        }
        if (inputAlpha != null ? !inputAlpha.equals(quickWord.inputAlpha) : quickWord.inputAlpha != null) {
            return false;
        }
        if (value != null ? !value.equals(quickWord.value) : quickWord.value != null) {
            return false;
        }
        if (valueText != null ? !valueText.equals(quickWord.valueText) : quickWord.valueText != null) {
            return false;
        }
        if (unit != null ? !unit.equals(quickWord.unit) : quickWord.unit != null) {
            return false;
        }
        if (noteList != null ? !noteList.equals(quickWord.noteList) : quickWord.noteList != null) {
            return false;
        }
        return goodsItem != null ? goodsItem.equals(quickWord.goodsItem) : quickWord.goodsItem == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash over the same fields that equals compares, with each
        // null field adding 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (inputAlpha != null ? inputAlpha.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (valueText != null ? valueText.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (noteList != null ? noteList.hashCode() : 0);
        result = 31 * result + (goodsItem != null ? goodsItem.hashCode() : 0);
        result = 31 * result + (selected ? 1 : 0);
        return result;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; a new field has to be
        // written and read at the same position.
        dest.writeString(this.name);
        dest.writeString(this.inputAlpha);
        // This presence byte is 0 for null and 1 when a double follows.
        if (this.value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.value);
        }
        dest.writeString(this.unit);
        dest.writeStringList(this.noteList);
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    public static final Creator<QuickWord> CREATOR = new Creator<QuickWord>() {
        @Override
        public QuickWord createFromParcel(Parcel source) {
            return new QuickWord(source);
        }

        @Override
        public QuickWord[] newArray(int size) {
            return new QuickWord[size];
        }
    };

    protected QuickWord(Parcel in) {
        this.name = in.readString();
        this.inputAlpha = in.readString();
        // Reads the presence byte written for value before deciding whether to read a double.
        if (in.readByte() == 0) {
            this.value = null;
        } else {
            this.value = in.readDouble();
        }
        this.unit = in.readString();
        // A null list written by writeStringList comes back as null, not as an empty list.
        this.noteList = in.createStringArrayList();
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.selected = in.readByte() != 0;
    }

    /**
     * Only in poultry sort, store or pork wholesale distribution mode does a billing default unit
     * override unit; the default is looked up by activity id, shop merchant id and goods id. In
     * any mode, a unit that is still empty afterwards is replaced by the goods' unit.
     * activityBrief is always dereferenced; goodsItem and subShopInfo are dereferenced when the
     * mode matches or the fallback runs.
     */
    public void fetchUnit(ActivityBrief activityBrief, SubShopInfo subShopInfo) {
        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            BillingDefaultUnit billingDefaultUnit = DaoHelper.getInstance().findBillingDefaultUnit(activityBrief.getAid(), subShopInfo.mch_id, goodsItem.getMid());
            // If no default is found, any earlier unit is kept rather than cleared.
            if (billingDefaultUnit != null) {
                this.unit = billingDefaultUnit.getUnit();
            }
        }
        if (TextUtils.isEmpty(unit)) {
            unit = goodsItem.getUnit();
        }
    }

    /**
     * Does the same lookup as the two-argument overload and differs only in the fallback. If the
     * goods' unit is a number unit, it is converted through UnitUtils.resolvePrintUnit with
     * printUnitType; otherwise the goods' unit is copied as is.
     */
    public void fetchUnit(ActivityBrief activityBrief, SubShopInfo subShopInfo, String printUnitType) {
        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
            BillingDefaultUnit billingDefaultUnit = DaoHelper.getInstance().findBillingDefaultUnit(activityBrief.getAid(), subShopInfo.mch_id, goodsItem.getMid());
            if (billingDefaultUnit != null) {
                this.unit = billingDefaultUnit.getUnit();
            }
        }
        if (TextUtils.isEmpty(unit)) {
            this.unit = GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit()) ? UnitUtils.resolvePrintUnit(activityBrief, printUnitType, goodsItem.getUnit()) : goodsItem.getUnit();
        }
    }
}
