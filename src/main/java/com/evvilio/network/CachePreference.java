/*
 * Keeps per-identity app settings in one private SharedPreferences file, whose name is chosen by
 * init, and exposes a typed getter and setter for each key constant. Until init runs, mPref is
 * null, so each preference getter returns its fallback (a fixed value or the caller's default) and
 * each setter does nothing. Arbitrary objects go through readObject and writeObject: Java
 * serialization, then Base64 text stored with setString and read back with getString. The single
 * enum constant INSTANCE is shared by all callers, so a later init call moves every accessor to
 * another file.
 */
package com.evvilio.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A single-constant enum gives one shared instance, created by the JVM and reached as
 * CachePreference.INSTANCE.
 */
public enum CachePreference {
    INSTANCE;
    /**
     * Log tag used only by the error logs in readObject and writeObject.
     */
    public static final String TAG = CachePreference.class.getSimpleName();
    /**
     * File-name prefix: init appends the identify argument, so identify "42" opens "cache_file42",
     * and a null identify opens "cache_filenull" through Java string concatenation.
     */
    public static final String CACHE_FILE = "cache_file";

    /**
     * Holds a long written with putLong, so it must be read with getLong as
     * getLastCheckNewVersionTime does.
     */
    public static final String LAST_CHECK_NEW_VERSION_TIME = "last_check_new_version_time";

    /**
     * Each constant's string value, not its Java name, is the key on disk; editing a string leaves
     * values saved under the old string unreachable, which matters for keys whose strings carry
     * suffixes like these.
     */
    public static final String TABLE_HEADER = "table_header_12_07";
    public static final String TABLE_LIST = "table_list_05_17";
    public static final String TABLE_TAIL = "table_tail_12_08";


    public static final String AUTO_CALC_PREFERENTIAL_DISCOUNT = "auto_calc_preferential_discount";
    public static final String AUTO_UPDATE_GOODS_IN_PRICE = "auto_update_goods_in_price";
    public static final String AUTO_WRITE_OFF = "auto_write_off";

    public static final String DEFAULT_USB_PRINTER = "default_usb_printer";
    public static final String DEFAULT_BLUETOOTH_PRINTER = "default_bluetooth_printer";
    public static final String DEFAULT_LOCAL_PRINT_SERVICE = "default_local_print_service";
    public static final String DEFAULT_NETWORK_PRINTER = "default_network_printer";

    /**
     * Codes stored under PRINTER_TYPE; getPrinterType falls back to 0, which matches none of these
     * three codes.
     */
    public static final int USB_PRINTER = 3;
    public static final int BLUETOOTH_PRINTER = 2;
    public static final int CLOUD_PRINTER = 1;
    public static final String PRINTER_TYPE = "printer_type";
    public static final String AUTHORIZATION_MODE = "authorization_mode";

    public static final String PRINT_PAPER_WIDTH = "print_paper_width";
    public static final String PRINT_RECEIPT = "print_receipt";

    public static final String LOCAL_SMALL_MERCHANT_UPGRADE_INFO = "local_small_merchant_upgrade_info";

    public static final String PRINT_FONT = "print_font";

    public static final String LABEL_PRINT = "label_print";

    public static final String IMPORT_LOCAL_GOODS_HS_CODE = "import_local_goods_hs_code";

    public static final String CACHE_CLOUD_PRINTER = "cache_cloud_printer";
    public static final String WEIGHING_EQUIPMENT = "weighing_equipment";

    public static final String UNIT_OF_MEASUREMENT = "unit_of_measurement";
    public static final String WEIGHT_TAKING_TYPE = "weight_taking_type";

    public static final String SN_PRINTER = "sn_printer";

    public static final String BILLING_TIME_OR_DELIVERY_TIME = "billing_time_or_delivery_time";

    public static final String LIMITED_NUMBER_OF_DIGITS = "limited_number_of_digits";

    public static final String NUMBER_DECIMAL_PLACE = "number_decimal_place";

    public static final String PAGE_FORCE_QUOTATION = "page_force_quotation";

    //排序
    public static final String QUOTATION_ORDER_SORT_TYPE = "quotation_order_sort_type";
    /**
     * The stored key lacks the "_type" ending of the constant name, and getter and setter both use
     * this constant, so they stay in step.
     */
    public static final String MULTIPLE_SUBSHOP_SORTED_ORDER_TYPE = "multiple_subshop_sorted_order";

    public static final String SALES_ORDER_SORT_TYPE = "sales_order_sort_type";

    public static final String NETWORK_ORDER_NOTIFICATION = "network_order_notification";

    public static final String SEARCH_POSITION = "search_position";

    public static final String PAGE_BATCH_BILLING_TYPE = "page_batch_billing_type";

    public static final String POULTRY_PRE_PURCHASE_FORM_LABEL_UNIT_SETTING = "poultry_pre_purchase_form_label_unit_setting";

    public static final String POULTRY_SHIPPING_STA_LABEL_DATA_UNIT = "poultry_shipping_sta_label_data_unit";

    public static final String SUB_SHOP_MCH_ID_PRINTER = "sub_shop_mch_id_printer";

    public static final String QUOTATION_CLIENT_LABEL_UNIT_SETTING = "quotation_client_label_unit_setting";

    public static final String STOCK_QUERY_LABEL_DATA_UNIT = "stock_query_label_data_unit";

    public static final String PERSONALIZED_RECOMMENDATION = "personalized_recommendation";
    public static final String BILLING_RECORD = "billing_record_2021_1_6";

    public static final String PAY_ACCOUNT = "pay_account";

    public static final String MCH_KIND_MID_LIST = "mch_kind_mid_list";

    public static final String CLIENT_ORDER_LABEL = "client_order_label";

    public static final String CLIENT_LABEL = "client_label";

    public static final String CHECKED_CLIENT_FIELD = "checked_client_field";

    public static final String PRINT_CENTER_LABEL = "print_center_label";

    public static final String DEBT_RECONCILIATION_LABEL = "debt_reconciliation_label";
    /**
     * SharedPreferences keys are case-sensitive, so the capital letter in this string is part of
     * the key.
     */
    public static final String DEBT_RECONCILIATION_LABEL_PRE_RECEIVE_PAYMENT_ORDER = "debt_reconciliation_label_pre_receive_payment_Order";
    public static final String DEBT_RECONCILIATION_LABEL_SORT_TYPE = "debt_reconciliation_label_sort_type";
    public static final String QUICK_QUOTATION_LABEL = "quick_quotation_label";
    public static final String SALES_HISTORICAL_LABEL = "sales_historical_label";
    public static final String STORE_PURCHASE_HISTORY_LABEL = "store_purchase_history_label";


    public static final String GOODS_ITEM_MID_LIST = "goods_item_mid_list";

    /**
     * Null until init; every preference accessor checks it before touching storage.
     */
    private SharedPreferences mPref;

    /**
     * Enum constructors are implicitly private, so INSTANCE is the only instance; it opens
     * nothing, which leaves mPref null until init.
     */
    CachePreference() {
    }

    /**
     * MODE_PRIVATE limits the file to this app's user ID; calling again with another identify
     * swaps mPref, and values in the earlier file stay on disk but are no longer read.
     */
    public void init(Context context, String identify) {
        mPref = context.getSharedPreferences(CACHE_FILE+identify, Context.MODE_PRIVATE);
    }

    /**
     * Returns null both when the key is absent and before init, so callers cannot tell those cases
     * apart.
     */
    public String getString(String key) {
        if (null != mPref) {
            return mPref.getString(key, null);
        }
        return null;
    }

    /**
     * commit writes to disk synchronously and its boolean result is ignored; a null value removes
     * the key, so a later getString returns null.
     */
    public void setString(String key, String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Returns null for a missing or empty entry, before init, and for any failure while decoding
     * or deserializing, such as bad Base64, corrupt stream bytes or a class not on the classpath;
     * callers must cast the result.
     */
    public Object readObject(String key) {
        try {
            String obString = getString(key);
            if (TextUtils.isEmpty(obString)) {
                return null;
            } else {
                // Decodes with the same DEFAULT flags that writeObject used for encoding.
                byte[] bytes = Base64.decode(obString, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                // The ObjectInputStream constructor reads the stream header at once, so text that
                // is valid Base64 but not serialized data already fails here and ends in the
                // catch.
                ObjectInputStream angelObjectIs = new ObjectInputStream(bais);
                return angelObjectIs.readObject();
            }
        } catch (Exception e) {
            Log.e(TAG, "readObject error", e);
        }
        return null;
    }


    /**
     * The object and everything it references must be Serializable; otherwise the exception is
     * logged and nothing is stored, keeping any earlier value under the key. A null o serializes
     * to a null reference, and readObject later returns null for it.
     */
    public void writeObject(String key, Object o) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(o);
            // Base64 turns the serialized bytes into text that a string preference can hold;
            // DEFAULT adds line breaks, which decoding with DEFAULT accepts.
            setString(key, android.util.Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "saveObject error", e);
        }
    }

    /**
     * A result of 0 means either never set or not yet initialized.
     */
    public long getLastCheckNewVersionTime() {
        if (null != mPref) {
            return mPref.getLong(LAST_CHECK_NEW_VERSION_TIME, 0);
        }
        return 0;
    }

    public void setLastCheckNewVersionTime(long lastVersionTime) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putLong(LAST_CHECK_NEW_VERSION_TIME, lastVersionTime);
            editor.commit();
        }
    }


    /**
     * 默认USB打印机
     */
    public String getDefaultUsbPrinter() {
        if (null != mPref) {
            return mPref.getString(DEFAULT_USB_PRINTER, null);
        }
        return null;
    }

    public void setDefaultUsbPrinter(String id) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DEFAULT_USB_PRINTER, id);
            editor.commit();
        }
    }

    /**
     * 得到默认蓝牙打印机
     */
    public String getDefaultBluetoothPrinter() {
        if (null != mPref) {
            return mPref.getString(DEFAULT_BLUETOOTH_PRINTER, null);
        }
        return null;
    }

    /**
     * 设置默认蓝牙打印机
     */
    public void setDefaultBluetoothPrinter(String address) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DEFAULT_BLUETOOTH_PRINTER, address);
            editor.commit();
        }
    }

    /**
     * Falls back to 0 both for an unset key and before init.
     */
    public int getPrinterType() {
        if (null != mPref) {
            return mPref.getInt(PRINTER_TYPE, 0);
        }
        return 0;
    }

    public void setPrinterType(int type) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(PRINTER_TYPE, type);
            editor.commit();
        }
    }

    /**
     * False for an unset key and before init alike.
     */
    public boolean getAutoCalcPreferentialDiscount() {
        boolean value = false;
        if (null != mPref) {
            value = mPref.getBoolean(AUTO_CALC_PREFERENTIAL_DISCOUNT, false);
        }
        return value;
    }

    public void setAutoCalcPreferentialDiscount(boolean value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(AUTO_CALC_PREFERENTIAL_DISCOUNT, value);
            editor.commit();
        }
    }

    /**
     * The caller's default covers both cases: a key never written and storage not yet initialized.
     */
    public boolean getAutoUpdateGoodsInPrice(boolean defaultValue) {
        boolean value = defaultValue;
        if (null != mPref) {
            value = mPref.getBoolean(AUTO_UPDATE_GOODS_IN_PRICE, defaultValue);
        }
        return value;
    }

    public void setAutoUpdateGoodsInPrice(boolean value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(AUTO_UPDATE_GOODS_IN_PRICE, value);
            editor.commit();
        }
    }

    /**
     * 销售单是否自动销账，未设置时为 true；未初始化时返回 false
     */
    public boolean getAutoWriteOff() {
        boolean value = false;
        if (null != mPref) {
            value = mPref.getBoolean(AUTO_WRITE_OFF, true);
        }
        return value;
    }


    public void setAutoWriteOff(boolean value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(AUTO_WRITE_OFF, value);
            editor.commit();
        }
    }


    /**
     * False when unset or before init.
     */
    public boolean getAuthorizationMode() {
        boolean value = false;
        if (null != mPref) {
            value = mPref.getBoolean(AUTHORIZATION_MODE, false);
        }
        return value;
    }

    public void setAuthorizationMode(boolean value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(AUTHORIZATION_MODE, value);
            editor.commit();
        }
    }

    /**
     * 得到打印纸宽
     */
    public int getPrintPaperWidth() {
        // 0 stands for unset or not initialized; callers pick their own width when they see it.
        if (null != mPref) {
            return mPref.getInt(PRINT_PAPER_WIDTH, 0);
        } else {
            return 0;
        }
    }

    /**
     * 设置打印纸宽
     */
    public void setPrintPaperWidth(int paperWidth) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(PRINT_PAPER_WIDTH, paperWidth);
            editor.commit();
        }
    }

    public boolean getPrintReceipt() {
        if (null != mPref) {
            return mPref.getBoolean(PRINT_RECEIPT, false);
        } else {
            return false;
        }
    }

    public void setPrintReceipt(boolean printReceipt) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(PRINT_RECEIPT, printReceipt);
            editor.commit();
        }
    }

    public void setSmallMchUpgradeInfo(@NonNull String info) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(LOCAL_SMALL_MERCHANT_UPGRADE_INFO, info);
            editor.commit();
        }
    }

    public String getSmallMchUpgradeInfo() {
        if (null != mPref) {
            return mPref.getString(LOCAL_SMALL_MERCHANT_UPGRADE_INFO, null);
        } else {
            return null;
        }
    }

    public int getPrintFont() {
        if (null != mPref) {
            return mPref.getInt(PRINT_FONT, 0);
        } else {
            return 0;
        }
    }

    public void setPrintFont(int font) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(PRINT_FONT, font);
            editor.commit();
        }
    }

    public boolean getImportLocalGoodsHsCode(boolean defaultValue) {
        boolean value = defaultValue;
        if (null != mPref) {
            value = mPref.getBoolean(IMPORT_LOCAL_GOODS_HS_CODE, defaultValue);
        }
        return value;
    }

    public void setImportLocalGoodsHsCode(boolean value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(IMPORT_LOCAL_GOODS_HS_CODE, value);
            editor.commit();
        }
    }

    public String getUnitOfMeasurement() {
        if (null != mPref) {
            // The same fixed unit string is returned when the key is absent and before init; after
            // setUnitOfMeasurement(null) removes the key, this returns that default again.
            return mPref.getString(UNIT_OF_MEASUREMENT, "斤");
        }
        return "斤";
    }

    public void setUnitOfMeasurement(String name) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(UNIT_OF_MEASUREMENT, name);
            editor.commit();
        }
    }

    /**
     * One boolean key; the parameter is returned both when the key is missing and before init.
     */
    public boolean getBillingTimeOrDeliveryTime(boolean deliveryTimeDefaultValue) {
        boolean deliveryTime = deliveryTimeDefaultValue;
        if (null != mPref) {
            deliveryTime = mPref.getBoolean(BILLING_TIME_OR_DELIVERY_TIME, deliveryTimeDefaultValue);
        }
        return deliveryTime;
    }

    public void setBillingTimeOrDeliveryTime(boolean value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(BILLING_TIME_OR_DELIVERY_TIME, value);
            editor.commit();
        }
    }

    /**
     * The limit is kept as a String, so any parsing to a number is up to callers.
     */
    public String getLimitedNumberOfDigits(String defaultValue) {
        String value = defaultValue;
        if (null != mPref) {
            value = mPref.getString(LIMITED_NUMBER_OF_DIGITS, defaultValue);
        }
        return value;
    }

    public void setLimitedNumberOfDigits(String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(LIMITED_NUMBER_OF_DIGITS, value);
            editor.commit();
        }
    }

    public String getNumberDecimalPlace(String defaultValue) {
        String value = defaultValue;
        if (null != mPref) {
            value = mPref.getString(NUMBER_DECIMAL_PLACE, defaultValue);
        }
        return value;
    }

    /**
     * apply updates the in-memory map at once, so the next getter sees the value, but writes to
     * disk in the background with no result, unlike the commit used by most setters here.
     */
    public void setNumberDecimalPlace(String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(NUMBER_DECIMAL_PLACE, value);
            editor.apply();
        }
    }

    public boolean getPageForceQuotation(boolean defaultValue) {
        boolean value = defaultValue;
        if (null != mPref) {
            value = mPref.getBoolean(PAGE_FORCE_QUOTATION, defaultValue);
        }
        return value;
    }

    public void setPageForceQuotation(boolean value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(PAGE_FORCE_QUOTATION, value);
            editor.commit();
        }
    }

    public String getQuotationOrderSortType(String defaultValue) {
        String value = defaultValue;
        if (null != mPref) {
            value = mPref.getString(QUOTATION_ORDER_SORT_TYPE, defaultValue);
        }
        return value;
    }

    public void setQuotationOrderSortType(String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(QUOTATION_ORDER_SORT_TYPE, value);
            editor.commit();
        }
    }

    /**
     * Its setter, setMultipleSubshopSortedOrderType, appears further down and writes the same key.
     */
    public String getMultipleSubshopSortedOrderType(String defaultValue) {
        String value = defaultValue;
        if (null != mPref) {
            value = mPref.getString(MULTIPLE_SUBSHOP_SORTED_ORDER_TYPE, defaultValue);
        }
        return value;
    }

    public String getSalesOrderSortType(String defaultValue) {
        String value = defaultValue;
        if (null != mPref) {
            value = mPref.getString(SALES_ORDER_SORT_TYPE, defaultValue);
        }
        return value;
    }

    public void setSalesOrderSortType(String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(SALES_ORDER_SORT_TYPE, value);
            editor.commit();
        }
    }

    /**
     * A counter that starts at 0 when unset or before init.
     */
    public int getNetworkOrderNotification() {
        if (null != mPref) {
            return mPref.getInt(NETWORK_ORDER_NOTIFICATION, 0);
        }
        return 0;
    }

    /**
     * Written with apply, so the count is visible to getters immediately while the disk write
     * happens later.
     */
    public void setNetworkOrderNotification(int value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(NETWORK_ORDER_NOTIFICATION, value);
            editor.apply();
        }
    }

    /**
     * Read, add, write: stored 3 and value 2 gives 5, and value -5 then gives 0. Before init the
     * getter returns 0 and the setter does nothing. int addition wraps past Integer.MAX_VALUE.
     */
    public void addNetworkOrderNotification(int value) {
        setNetworkOrderNotification(getNetworkOrderNotification() + value);
    }

    public void setMultipleSubshopSortedOrderType(String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(MULTIPLE_SUBSHOP_SORTED_ORDER_TYPE, value);
            editor.commit();
        }
    }

    public String getSearchPosition(String defaultValue) {
        String value = defaultValue;
        if (null != mPref) {
            value = mPref.getString(SEARCH_POSITION, defaultValue);
        }
        return value;
    }

    public void setSearchPosition(String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(SEARCH_POSITION, value);
            editor.commit();
        }
    }


    /**
     * Prefixes the user name to the key so each user keeps a separate value: userName "u1" reads
     * "u1page_batch_billing_type", and a null name reads "nullpage_batch_billing_type".
     */
    public String getPageBatchBillingType(String userName,String defaultValue) {
        String value = defaultValue;
        if (null != mPref) {
            String name = userName+PAGE_BATCH_BILLING_TYPE;
            value = mPref.getString(name, defaultValue);
        }
        return value;
    }

    /**
     * Must build the key the same way as the two-argument getter, or the value written here will
     * not be found.
     */
    public void setPageBatchBillingType(String userName,String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            String name = userName+PAGE_BATCH_BILLING_TYPE;
            editor.putString(name, value);
            editor.commit();
        }
    }

    /**
     * Reads the unprefixed key, kept apart from the per-user values above.
     */
    public String getPageBatchBillingType(String defaultValue) {
        String value = defaultValue;
        if (null != mPref) {
            String name = PAGE_BATCH_BILLING_TYPE;
            value = mPref.getString(name, defaultValue);
        }
        return value;
    }

    public void setPageBatchBillingType(String value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            String name = PAGE_BATCH_BILLING_TYPE;
            editor.putString(name, value);
            editor.commit();
        }
    }

    /**
     * The caller's default applies when the key is unset or before init.
     */
    public boolean getPersonalizedRecommendation(boolean defaultValue) {
        boolean value = defaultValue;
        if (null != mPref) {
            value = mPref.getBoolean(PERSONALIZED_RECOMMENDATION, defaultValue);
        }
        return value;
    }

    public void setPersonalizedRecommendation(boolean value) {
        if (null != mPref) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(PERSONALIZED_RECOMMENDATION, value);
            editor.commit();
        }
    }

    /**
     * Works without init because it does not use mPref. "ab" becomes the UTF-8 bytes 0x61 0x62,
     * then "YWI=" plus the trailing newline that DEFAULT appends. UTF-8 is supported on every Java
     * platform, so the empty-string fallback is not reached in practice, and a null originStr
     * throws NullPointerException, which is not caught.
     */
    public String encodeToString(String originStr) {
        try {
            return Base64.encodeToString(originStr.getBytes("UTF-8"), Base64.DEFAULT);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reverses encodeToString: "YWI=" decodes to the bytes of "ab". The bytes become a String in
     * the platform default charset, which is UTF-8 on Android. Invalid Base64 throws
     * IllegalArgumentException, which the catch does not handle.
     */
    public String decodeToString(String encodeStr){
        try {
            return new String(Base64.decode(encodeStr.getBytes("UTF-8"), Base64.DEFAULT));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return "";
    }


}
