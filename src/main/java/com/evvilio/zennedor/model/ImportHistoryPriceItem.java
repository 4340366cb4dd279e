/*
 * Models one spreadsheet row of historical goods prices: goods name, unit, and one price per
 * client-type column held in ClientTypeItem entries. isTitleCompleted and isDataOk check the
 * header layout and row values, and isAllEmpty detects blank rows. RowItem takes the values of a
 * parsed item and, once its goodsItem is assigned, turns each client-type price into a
 * PriceHistory stamped with the current time and the logged-in operator from PlatformPreference.
 * clone deep-copies the client-type list so that per-row prices stay separate.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.text.TextUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.response.data.AccountItem;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class ImportHistoryPriceItem implements Cloneable {

    public static final int MIN_DATA_ITEM_NUMBER = 3;

    public String goodsNameTitle;
    public String goodsName;
    public int goodsNameIndex;

    public String unitTitle;
    public String unit;
    public int unitIndex;

    /**
     * One entry per client-type price column; each entry carries the column index and, after
     * parsing, that row's price.
     */
    public List<ClientTypeItem> clientTypeList;
    public int row;
    public String errMsg;

    /**
     * A row counts as empty when name and unit are blank and clientTypeList is null or has no
     * entries. Any entry, even one whose price is still null, makes the row non-empty.
     */
    public boolean isAllEmpty() {
        List<Object> itemList = new ArrayList<>();
        if (!TextUtils.isEmpty(goodsName)) {
            itemList.add(goodsName);
        }
        if (!TextUtils.isEmpty(unit)) {
            itemList.add(unit);
        }
        if (clientTypeList != null) {
            itemList.addAll(clientTypeList);
        }
        return itemList.isEmpty();
    }

    /**
     * Reports the first missing part, checked in the order name, unit, prices. It only requires
     * the price list to have entries and does not check that each price is set.
     */
    public boolean isDataOk() {
        if (TextUtils.isEmpty(goodsName)) {
            errMsg = "缺少" + goodsNameTitle;
        } else if (TextUtils.isEmpty(unit)) {
            errMsg = "缺少" + unitTitle;
        } else if (clientTypeList == null || clientTypeList.isEmpty()) {
            errMsg = "缺少价格";
        } else {
            return true;
        }
        return false;
    }

    public boolean isTitleCompleted() {
        if (TextUtils.isEmpty(goodsNameTitle)) {
            return false;
        } else if (TextUtils.isEmpty(unitTitle)) {
            return false;
        } else if (clientTypeList == null || clientTypeList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Copies each ClientTypeItem into a new list so that setting a price on the clone's entries
     * does not change this item's entries; itemInfo inside each entry is still shared.
     */
    @Override
    public ImportHistoryPriceItem clone() {
        try {
            ImportHistoryPriceItem priceItem = (ImportHistoryPriceItem) super.clone();
            if (clientTypeList != null) {
                priceItem.clientTypeList = new ArrayList<>();
                for (ClientTypeItem clientTypeItem : clientTypeList) {
                    priceItem.clientTypeList.add(clientTypeItem.clone());
                }
            }
            return priceItem;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * A price column tied to one client group. itemInfo supplies the team name and id written into
     * each PriceHistory, and price stays null until a row value is parsed.
     */
    public static class ClientTypeItem implements Cloneable {

        public String clientTypeTitle;
        public int priceIndex;
        public Double price;

        public ItemInfo itemInfo;

        public ClientTypeItem(String clientTypeTitle, int priceIndex, ItemInfo itemInfo) {
            this.clientTypeTitle = clientTypeTitle;
            this.priceIndex = priceIndex;
            this.itemInfo = itemInfo;
        }

        @Override
        public ClientTypeItem clone() {
            try {
                return (ClientTypeItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }
    }

    /**
     * Takes the values of one parsed row. goodsItem is not set by the constructor and must be
     * assigned before getPriceHistory is called, because that method reads its unit and mid.
     */
    public static class RowItem {

        public int row;
        public String goodsName;
        public GoodsItem goodsItem;
        public String unit;
        public List<ClientTypeItem> clientTypeList;

        /**
         * Keeps the same clientTypeList reference as priceItem, so later changes to either list
         * show in both.
         */
        public RowItem(ImportHistoryPriceItem priceItem) {
            this.goodsName = priceItem.goodsName;
            this.unit = priceItem.unit;
            this.clientTypeList = priceItem.clientTypeList;
            this.row = priceItem.row;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * Builds one PriceHistory per client-type entry. Every entry gets the same goods id and
         * time in milliseconds, a null priceType and the MANUAL op mode. Each price in the list
         * must be non-null, because it is unboxed.
         */
        public List<PriceHistory> getPriceHistory(Context context) {
            String clerkType = PlatformPreference.INSTANCE.getClerkType();
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            List<PriceHistory> histories = new ArrayList<>();
            if (clientTypeList != null) {
                for (ClientTypeItem clientType : clientTypeList) {
                    // The price is passed through OrderDisplayHelper.roundWeightUp with the goods
                    // unit, and the result is cast to int, which drops any fraction.
                    Integer price = (int) OrderDisplayHelper.roundWeightUp(goodsItem.getUnit(), clientType.price.doubleValue());
                    PriceHistory history = new PriceHistory();
                    history.gid = goodsItem.getMid();
                    history.priceType = null;
                    history.time = System.currentTimeMillis();
                    history.price = price;
                    ItemInfo itemInfo = clientType.itemInfo;
                    history.teamName = itemInfo.name;
                    history.teamId = itemInfo.itemId;
                    // A shopkeeper is recorded with the shopkeeper string resource and the user
                    // id; a clerk is recorded with the logged-in account's name and employee id.
                    // In any other case opName and opSn are left unset.
                    if (clerkType.equals("shopkeeper")) {
                        history.opName = context.getString(R.string.text_shopkeeper);
                        history.opSn = PlatformPreference.INSTANCE.getUserId();
                    } else if (clerkType.equals("clerk") && accountLoginItem != null) {
                        history.opName = accountLoginItem.name;
                        history.opSn = accountLoginItem.employeeId;
                    }
                    history.opmode = PriceHistory.OpMode.MANUAL.getDescribe();
                    histories.add(history);
                }
            }
            return histories;
        }
    }
}
