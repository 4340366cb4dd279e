/*
 * Holds the sorted parse result for one input: the goods it resolved to, the raw input text and a
 * list of candidate items to choose from, plus a selection flag for list widgets. It is Parcelable
 * so it can be passed in an Intent or Bundle.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;

import app.base.widget.item.SelectableItem;

import java.util.List;

/**
 * <b>功能描述：排序后的解析结果</b>
 */
public class ParsedSortedGoodsItem implements Parcelable, SelectableItem {
    /**
     * 商品
     */
    public GoodsItem goodsItem;
    /**
     * 原始信息
     */
    public String input;
    /**
     * 待选商品列表
     */
    public List<ParsedGoodsItem> dataList;

    /**
     * 是否被选中标记
     */
    public boolean selected;

    /**
     * Only goodsItem is set; input and dataList stay null until assigned, and getName needs
     * goodsItem to be non-null.
     */
    public ParsedSortedGoodsItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    public String getInput() {
        return input;
    }

    public String getName() {
        return goodsItem.getName();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // selected is not written, so an unparceled copy always starts unselected.
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeString(this.input);
        // writeTypedList marks a null list, and createTypedArrayList then returns null, so a null
        // dataList stays null after the round trip.
        dest.writeTypedList(this.dataList);
    }

    protected ParsedSortedGoodsItem(Parcel in) {
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.input = in.readString();
        this.dataList = in.createTypedArrayList(ParsedGoodsItem.CREATOR);
    }

    public static final Parcelable.Creator<ParsedSortedGoodsItem> CREATOR = new Parcelable.Creator<ParsedSortedGoodsItem>() {
        @Override
        public ParsedSortedGoodsItem createFromParcel(Parcel source) {
            return new ParsedSortedGoodsItem(source);
        }

        @Override
        public ParsedSortedGoodsItem[] newArray(int size) {
            return new ParsedSortedGoodsItem[size];
        }
    };
}
