/*
 * Holds one spreadsheet row of an imported order, the header candidates for its columns, and the
 * goods and card data resolved for it. contains matches headers against a title list,
 * isTitleCompleted checks that the needed columns were found, and isDataOk parses the delivery
 * date text into epoch seconds before validating the remaining cells. Validation stops at the
 * first failure and leaves the message in errMsg.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 导入订单表头
 * <ul>
 * 需要记录的表头：
 * <li>送货时间</li>
 * <li>客户名称</li>
 * <li>商品名称</li>
 * <li>单位</li>
 * <li>订购数量</li>
 * </ul>
 */
public class ImportOrderItem implements Cloneable {

    /**
     * Both patterns capture year, month and day as groups 1 to 3, so isDataOk can rewrite either
     * form to yyyy-MM-dd with the same replacement. This one accepts exactly eight digits.
     */
    public static final String TIME_REGEX_NO_GAP = "(^\\d{4})(\\d{2})(\\d{2})$"; // yyyyMMdd
    public static final String TIME_REGEX_GAP = "(^\\d{4})[-|年|/|.](\\d{1,2})[-|月|/|.](\\d{1,2})[日]?$"; // yyyy-MM-dd

    public static final int DATA_ITEM_MIN_NUMBER = 5;
    public static final int DATA_ITEM_NUMBER = 6;

    // 送货时间
    public List<String> deliveryTimeTitleList;
    public String deliveryTimeTitle;
    public String deliveryTimeText;
    public Long deliveryTime;
    public int deliveryTimeIndex;
    // 客户名称
    public List<String> clientNameTitleList;
    public String clientNameTitle;
    public String clientName;
    public int clientNameIndex;
    // 商品名称
    public List<String> goodsNameTitleList;
    public String goodsNameTitle;
    public String goodsName;
    public int goodsNameIndex;
    // 单位
    public List<String> unitTitleList;
    public String unitTitle;
    public String unit;
    public int unitIndex;
    // 订购数量
    public List<String> goodsNumberTitleList;
    public String goodsNumberTitle;
    public Float goodsNumber;
    public int goodsNumberIndex;

    public List<String> noteTitleList;
    public String noteTitle;
    public String note;
    public int noteIndex;

    public String errMsg;
    public ConsumptionDetail cardInfo;
    public GoodsItem goodsItem;

    /**
     * True on an exact title match, or when header contains one of the titles. Both arguments must be
     * non-null.
     */
    public boolean contains(List<String> titleList, String header) {
        if (titleList.contains(header)) {
            return true;
        }
        for (String title : titleList) {
            if (header.contains(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats a missing quantity as 0, so callers never unbox null.
     */
    public Float getGoodsNumber() {
        return goodsNumber == null ? 0.0f : goodsNumber;
    }

    /**
     * Requires the delivery date, client name, goods name and unit. The quantity may be missing or
     * zero only when a note is present. Name and unit lengths are capped at 10 String.length
     * units.
     */
    public boolean isDataOk() {
        if (TextUtils.isEmpty(deliveryTimeText)) {
            errMsg = deliveryTimeTitle + "(必填)";
            return false;
        }
        String gapTime = null;
        if (deliveryTimeText.matches(TIME_REGEX_NO_GAP)) {
            gapTime = deliveryTimeText.replaceAll(TIME_REGEX_NO_GAP, "$1-$2-$3");
        } else if (deliveryTimeText.matches(TIME_REGEX_GAP)) {
            gapTime = deliveryTimeText.replaceAll(TIME_REGEX_GAP, "$1-$2-$3");
        }
        // gapTime stays null when the text fits neither pattern, and parse errors are swallowed;
        // either case leaves deliveryTime unset and falls through to the format error below.
        if (!TextUtils.isEmpty(gapTime)) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(gapTime);
                if (date != null) {
                    // Stores seconds rather than milliseconds, for midnight of that date in the
                    // device's default time zone.
                    deliveryTime = date.getTime() / 1000L;
                }
            } catch (Exception ignore) {
            }
        }
        if (deliveryTime == null) {
            errMsg = deliveryTimeTitle + "(必填,格式化如yyyyMMdd,yyyy/MM/dd,yyyy-MM-dd,yyyy年MM月dd日)等";
            return false;
        } else if (TextUtils.isEmpty(clientName) || clientName.length() > 10) {
            errMsg = clientNameTitle + "(必填，限制10个字符)";
            return false;
        } else if (TextUtils.isEmpty(goodsName) || goodsName.length() > 10) {
            errMsg = goodsNameTitle + "(必填，限制10个字符)";
            return false;
        } else if (TextUtils.isEmpty(unit) || unit.length() > 10) {
            errMsg = unitTitle + "(必填，限制10个字符)";
            return false;
        } else if ((goodsNumber == null || goodsNumber == 0) && TextUtils.isEmpty(note)) {
            errMsg = "缺少商品数量";
            return false;
        }
        return true;
    }

    /**
     * The time, client, goods and unit columns are all required. At least one of the quantity and
     * note columns must also be found, matching the quantity-or-note rule in isDataOk.
     */
    public boolean isTitleCompleted() {
        if (TextUtils.isEmpty(deliveryTimeTitle)) {
            return false;
        } else if (TextUtils.isEmpty(clientNameTitle)) {
            return false;
        } else if (TextUtils.isEmpty(goodsNameTitle)) {
            return false;
        } else if (TextUtils.isEmpty(unitTitle)) {
            return false;
        } else if (TextUtils.isEmpty(goodsNumberTitle) && TextUtils.isEmpty(noteTitle)) {
            return false;
        }
        return true;
    }

    /**
     * Shallow copy: title lists, cardInfo and goodsItem are shared with the original. Unlike the
     * other import items, it passes CloneNotSupportedException on to the caller.
     */
    @Override
    public ImportOrderItem clone() throws CloneNotSupportedException {
        return (ImportOrderItem) super.clone();
    }
}
