/*
 * Represents one goods category slot as a number-range label, a display name and a sort_N tag, and
 * converts between a list of such slots and a GoodsCategoryParam that carries the names in fields
 * sort_1 to sort_9. getItem builds a slot from a 1-based index, getCategoryList calls it for
 * indexes 1 to 9, and getCategoryParam maps a list back by matching tags. Constants exist for 15
 * slots, but both conversions handle only the first 9, so names for slots 10 to 15 are never read
 * from or written to the param. equals and hashCode both use all three fields.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.response.data.GoodsCategoryParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are public and mutable. Changing one after an item has been put in a HashSet or used
 * as a HashMap key changes its hash and makes it unfindable there.
 */
public class GoodsCategoryItem {
    /**
     * The range label for slot n covers (n-1)*100 to (n-1)*100+99. For example, slot 11 is
     * 1000~1099.
     */
    public static final String GOODS_NUMBER_SORT_1 = "0~99";
    public static final String GOODS_NUMBER_SORT_2 = "100~199";
    public static final String GOODS_NUMBER_SORT_3 = "200~299";
    public static final String GOODS_NUMBER_SORT_4 = "300~399";
    public static final String GOODS_NUMBER_SORT_5 = "400~499";
    public static final String GOODS_NUMBER_SORT_6 = "500~599";
    public static final String GOODS_NUMBER_SORT_7 = "600~699";
    public static final String GOODS_NUMBER_SORT_8 = "700~799";
    public static final String GOODS_NUMBER_SORT_9 = "800~899";
    public static final String GOODS_NUMBER_SORT_10 = "900~999";
    public static final String GOODS_NUMBER_SORT_11 = "1000~1099";
    public static final String GOODS_NUMBER_SORT_12 = "1100~1199";
    public static final String GOODS_NUMBER_SORT_13 = "1200~1299";
    public static final String GOODS_NUMBER_SORT_14 = "1300~1399";
    public static final String GOODS_NUMBER_SORT_15 = "1400~1499";

    /**
     * getCategoryParam matches on these tags to choose the param field, so slot n's tag must stay
     * sort_n for that mapping to hold.
     */
    public static final String GOODS_CATEGORY_TAG_SORT_1 = "sort_1";
    public static final String GOODS_CATEGORY_TAG_SORT_2 = "sort_2";
    public static final String GOODS_CATEGORY_TAG_SORT_3 = "sort_3";
    public static final String GOODS_CATEGORY_TAG_SORT_4 = "sort_4";
    public static final String GOODS_CATEGORY_TAG_SORT_5 = "sort_5";
    public static final String GOODS_CATEGORY_TAG_SORT_6 = "sort_6";
    public static final String GOODS_CATEGORY_TAG_SORT_7 = "sort_7";
    public static final String GOODS_CATEGORY_TAG_SORT_8 = "sort_8";
    public static final String GOODS_CATEGORY_TAG_SORT_9 = "sort_9";
    public static final String GOODS_CATEGORY_TAG_SORT_10 = "sort_10";
    public static final String GOODS_CATEGORY_TAG_SORT_11 = "sort_11";
    public static final String GOODS_CATEGORY_TAG_SORT_12 = "sort_12";
    public static final String GOODS_CATEGORY_TAG_SORT_13 = "sort_13";
    public static final String GOODS_CATEGORY_TAG_SORT_14 = "sort_14";
    public static final String GOODS_CATEGORY_TAG_SORT_15 = "sort_15";

    /**
     * Holds one of the GOODS_NUMBER_SORT labels when the item is built by getItem.
     */
    public String goodsNumber;
    /**
     * Copied from the param field as is, so it may be null.
     */
    public String goodsCategoryName;
    /**
     * getCategoryParam drops any item whose tag matches none of sort_1 to sort_9.
     */
    public String goodsCategoryTag;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Compares exact classes, so an instance of a subclass never equals a GoodsCategoryItem,
        // even with the same field values.
        if (GoodsCategoryItem.class != obj.getClass()) {
            return false;
        }

        GoodsCategoryItem that = (GoodsCategoryItem) obj;

        // Each field comparison is null-safe: two nulls count as equal, while a null and a value
        // do not.
        if (goodsNumber != null ? !goodsNumber.equals(that.goodsNumber) : that.goodsNumber != null) {
            return false;
        }

        if (goodsCategoryName != null ? !goodsCategoryName.equals(that.goodsCategoryName) : that.goodsCategoryName != null) {
            return false;
        }

        return goodsCategoryTag != null ? goodsCategoryTag.equals(that.goodsCategoryTag) : that.goodsCategoryTag == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal items hash alike. With all fields
        // null the result is 0; with only goodsCategoryTag set to sort_1 it is 31*0+0 folded to
        // the plain hash of sort_1.
        int result = goodsNumber != null ? goodsNumber.hashCode() : 0;

        result = 31 * result + (goodsCategoryName != null ? goodsCategoryName.hashCode() : 0);
        result = 31 * result + (goodsCategoryTag != null ? goodsCategoryTag.hashCode() : 0);

        return result;
    }

    /**
     * Leaves all fields null. getItem then fills them.
     */
    public GoodsCategoryItem() {

    }

    public GoodsCategoryItem(String goodsNumber, String goodsCategoryName, String goodsCategoryTag) {
        this.goodsNumber = goodsNumber;
        this.goodsCategoryName = goodsCategoryName;
        this.goodsCategoryTag = goodsCategoryTag;
    }

    /**
     * param must not be null. The result always has exactly nine items in slot order 1 to 9, and
     * none of them is null because indexes 1 to 9 all hit a switch case. A null name in param
     * gives an item with a null name.
     */
    public static List<GoodsCategoryItem> getCategoryList(GoodsCategoryParam param) {
        List<GoodsCategoryItem> result = new ArrayList<>();

        result.add(getItem(1, param.sort_1));
        result.add(getItem(2, param.sort_2));
        result.add(getItem(3, param.sort_3));
        result.add(getItem(4, param.sort_4));
        result.add(getItem(5, param.sort_5));
        result.add(getItem(6, param.sort_6));
        result.add(getItem(7, param.sort_7));
        result.add(getItem(8, param.sort_8));
        result.add(getItem(9, param.sort_9));

        return result;
    }

    /**
     * Starts from a new param, so any sort field whose tag is absent from the list keeps
     * GoodsCategoryParam's default. Neither the list nor its items may be null. For any p,
     * getCategoryParam(getCategoryList(p)) carries the same sort_1 to sort_9 names as p.
     */
    public static GoodsCategoryParam getCategoryParam(List<GoodsCategoryItem> categoryItemList) {
        GoodsCategoryParam result = new GoodsCategoryParam();

        // When two items share a tag, the later one in the list wins. Tags sort_10 to sort_15 and
        // unknown tags fall through every branch and are dropped.
        for (GoodsCategoryItem item : categoryItemList) {
            if (GOODS_CATEGORY_TAG_SORT_1.equals(item.goodsCategoryTag)) {
                result.sort_1 = item.goodsCategoryName;
            } else if (GOODS_CATEGORY_TAG_SORT_2.equals(item.goodsCategoryTag)) {
                result.sort_2 = item.goodsCategoryName;
            } else if (GOODS_CATEGORY_TAG_SORT_3.equals(item.goodsCategoryTag)) {
                result.sort_3 = item.goodsCategoryName;
            } else if (GOODS_CATEGORY_TAG_SORT_4.equals(item.goodsCategoryTag)) {
                result.sort_4 = item.goodsCategoryName;
            } else if (GOODS_CATEGORY_TAG_SORT_5.equals(item.goodsCategoryTag)) {
                result.sort_5 = item.goodsCategoryName;
            } else if (GOODS_CATEGORY_TAG_SORT_6.equals(item.goodsCategoryTag)) {
                result.sort_6 = item.goodsCategoryName;
            } else if (GOODS_CATEGORY_TAG_SORT_7.equals(item.goodsCategoryTag)) {
                result.sort_7 = item.goodsCategoryName;
            } else if (GOODS_CATEGORY_TAG_SORT_8.equals(item.goodsCategoryTag)) {
                result.sort_8 = item.goodsCategoryName;
            } else if (GOODS_CATEGORY_TAG_SORT_9.equals(item.goodsCategoryTag)) {
                result.sort_9 = item.goodsCategoryName;
            }
        }

        return result;
    }

    /**
     * Maps a 1-based index to its range label and tag, and stores the given name. For example,
     * index 3 gives 200~299 and sort_3.
     */
    public static GoodsCategoryItem getItem(int index, String categoryName) {
        GoodsCategoryItem result = new GoodsCategoryItem();

        switch (index) {
            case 1:
                result.goodsNumber = GOODS_NUMBER_SORT_1;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_1;
                result.goodsCategoryName = categoryName;
                break;
            case 2:
                result.goodsNumber = GOODS_NUMBER_SORT_2;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_2;
                result.goodsCategoryName = categoryName;
                break;
            case 3:
                result.goodsNumber = GOODS_NUMBER_SORT_3;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_3;
                result.goodsCategoryName = categoryName;
                break;
            case 4:
                result.goodsNumber = GOODS_NUMBER_SORT_4;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_4;
                result.goodsCategoryName = categoryName;
                break;
            case 5:
                result.goodsNumber = GOODS_NUMBER_SORT_5;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_5;
                result.goodsCategoryName = categoryName;
                break;
            case 6:
                result.goodsNumber = GOODS_NUMBER_SORT_6;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_6;
                result.goodsCategoryName = categoryName;
                break;
            case 7:
                result.goodsNumber = GOODS_NUMBER_SORT_7;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_7;
                result.goodsCategoryName = categoryName;
                break;
            case 8:
                result.goodsNumber = GOODS_NUMBER_SORT_8;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_8;
                result.goodsCategoryName = categoryName;
                break;
            case 9:
                result.goodsNumber = GOODS_NUMBER_SORT_9;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_9;
                result.goodsCategoryName = categoryName;
                break;
            case 10:
                result.goodsNumber = GOODS_NUMBER_SORT_10;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_10;
                result.goodsCategoryName = categoryName;
                break;
            case 11:
                result.goodsNumber = GOODS_NUMBER_SORT_11;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_11;
                result.goodsCategoryName = categoryName;
                break;
            case 12:
                result.goodsNumber = GOODS_NUMBER_SORT_12;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_12;
                result.goodsCategoryName = categoryName;
                break;
            case 13:
                result.goodsNumber = GOODS_NUMBER_SORT_13;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_13;
                result.goodsCategoryName = categoryName;
                break;
            case 14:
                result.goodsNumber = GOODS_NUMBER_SORT_14;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_14;
                result.goodsCategoryName = categoryName;
                break;
            case 15:
                result.goodsNumber = GOODS_NUMBER_SORT_15;
                result.goodsCategoryTag = GOODS_CATEGORY_TAG_SORT_15;
                result.goodsCategoryName = categoryName;
                break;
            // Any index outside 1 to 15, such as 0 or 16, returns null instead of an item, so
            // callers other than getCategoryList must check for null.
            default:
                return null;
        }

        return result;
    }
}
