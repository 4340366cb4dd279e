/*
 * Describes the client filter used for quotations (customer labels, client level, route and a
 * weight unit) and passes it as a Parcel. The unit choice is also stored per activity id in
 * CachePreference, under a key made by prefixing the id to a fixed suffix. saveUnitSetting writes
 * it, getUnitSetting reads it, cleanUnitSetting clears it by writing null, and getDefault(aid)
 * reads it back into a new default.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class QuotationClientLabel implements Parcelable {

    private static final String KEY_UNIT_SETTING = "quotation_client_label_unit_setting";

    public List<ItemInfo> customerLabel;

    public String clientLevel;

    public String route;

    public String unitSetting;

    public static void cleanUnitSetting(String aid) {
        // Key example: aid "12" gives "12quotation_client_label_unit_setting", so each activity
        // keeps its own unit.
        String key = aid + KEY_UNIT_SETTING;
        CachePreference.INSTANCE.setString(key, null);
    }

    public static String getUnitSetting(String aid) {
        String key = aid + KEY_UNIT_SETTING;
        return CachePreference.INSTANCE.getString(key);
    }

    /**
     * The defaults select all clients and all routes, have no customer labels and use jin as the
     * unit; customerLabel is an empty list, not null.
     */
    public static QuotationClientLabel getDefault() {
        QuotationClientLabel quotationClientLabel = new QuotationClientLabel();
        quotationClientLabel.customerLabel = new ArrayList<>();
        quotationClientLabel.clientLevel = ClientLabel.ClientLevel.AllClient.getDescribe();
        quotationClientLabel.route = OrderTimeLabel.Route.All.getDescribe();
        quotationClientLabel.unitSetting = GoodsItem.WeightUnit.JIN.getValue();
        return quotationClientLabel;
    }

    public static QuotationClientLabel getDefault(String aid) {
        QuotationClientLabel quotationClientLabel = getDefault();
        // An empty or null aid skips the stored lookup and keeps jin; a stored value that is empty
        // also falls back to jin.
        if (!TextUtils.isEmpty(aid)) {
            String unitSetting = getUnitSetting(aid);
            quotationClientLabel.unitSetting = TextUtils.isEmpty(unitSetting) ? GoodsItem.WeightUnit.JIN.getValue() : unitSetting;
        }
        return quotationClientLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores the current unitSetting as it is, so a null unitSetting is written as null.
     */
    public void saveUnitSetting(String aid) {
        String unit = unitSetting;
        String key = aid + KEY_UNIT_SETTING;
        CachePreference.INSTANCE.setString(key, unit);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // customerLabel is written as a typed list and rebuilt with ItemInfo.CREATOR; the Parcel
        // constructor reads the fields in this same order.
        dest.writeTypedList(this.customerLabel);
        dest.writeString(this.clientLevel);
        dest.writeString(this.route);
        dest.writeString(this.unitSetting);
    }

    public QuotationClientLabel() {
    }

    protected QuotationClientLabel(Parcel in) {
        this.customerLabel = in.createTypedArrayList(ItemInfo.CREATOR);
        this.clientLevel = in.readString();
        this.route = in.readString();
        this.unitSetting = in.readString();
    }

    public static final Creator<QuotationClientLabel> CREATOR = new Creator<QuotationClientLabel>() {
        @Override
        public QuotationClientLabel createFromParcel(Parcel source) {
            return new QuotationClientLabel(source);
        }

        @Override
        public QuotationClientLabel[] newArray(int size) {
            return new QuotationClientLabel[size];
        }
    };
}
