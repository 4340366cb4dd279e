/*
 * Keeps per-user app settings in an Android SharedPreferences file and exposes them as typed
 * getters and setters. The single enum constant holds the open preferences. Until init is called
 * with a context and phone number, reads backed by preferences return their fallback and writes
 * are dropped. The cached setters still update memory even then. A few values are also kept in
 * fields after the first read: the weighing type, the weight decimals, the read interval and the
 * multi-USB scale list. init clears those fields when it switches files. Some keys get a
 * caller-supplied prefix, so one file holds a separate value per id. Each key must be read with
 * the same type it was written with, because SharedPreferences throws ClassCastException on a
 * mismatch.
 */
package com.evvilio.zennedor.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evvilio.common.usb.EsUsbItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * The enum has one constant, so INSTANCE is the one shared holder of the open preferences file and
 * the cached fields. The JVM creates it once, on first use.
 */
public enum CachePreference {
    INSTANCE;

    /**
     * Log tag used by readObject and writeObject when they log a caught exception.
     */
    public static final String TAG = CachePreference.class.getSimpleName();

    /**
     * Prefix of the preferences file name; init appends the user's phone number to it.
     */
    public static final String CACHE_FILE = "cache_file";
    /**
     * Null until init runs. Each method that reads or writes a key checks it first, directly or
     * through getString/setString, so calls made before init fall back to defaults or do nothing.
     */
    private SharedPreferences mPref;

    // 服务器路由
    public static final String SERVER_ROUTE = "server_route_x";
    // 付款账号
    public static final String PAY_ACCOUNT = "pay_account";


    //打印机设置
    public static final String PRINTER_TYPE = "printer_type";

    // 表格表头 表格列表 表格表尾
    public static final String TABLE_TAIL = "table_tail_12_08";
    public static final String TABLE_HEADER = "table_header_12_07";
    public static final String TABLE_LIST = "table_list_05_17";

    public static final String SN_PRINTER = "sn_printer";//sn打印机
    /**
     * Stored per book: setCutter and getCutter put the book id in front of this key.
     */
    public static final String CUTTER = "cutter";//自动切纸
    /**
     * Also stored per book, with the book id in front of the key, by setFontSize and getFontSize.
     */
    public static final String FONT_SIZE = "font_size";
    public static final String RECEIPT = "receipt";
    public static final String LABEL_PRINT = "label_print";
    public static final String BLUETOOTH_PRINTER = "bluetooth_printer";//蓝牙打印机
    public static final String CACHE_CLOUD_PRINTER = "cache_cloud_printer";
    public static final String SUB_SHOP_MCH_ID_PRINTER = "sub_shop_mch_id_printer";

    //通用打印
    public static final String PRINT_RECEIPT = "print_receipt";//打印收据
    public static final String LABEL_PRINT_LABEL = "label_print_label";//标签
    public static final String SEARCH_POSITION = "search_position";//搜索位置

    //打印设置
    public static final String DEFAULT_PRINTER = "default_printer";//默认打印机
    public static final String DEFAULT_RECEIPT_PRINTER = "default_receipt_printer";//默认收据打印机
    public static final String DEFAULT_LABEL_PRINTER = "default_label_printer";//默认标签打印机
    public static final String DEFAULT_NETWORK_PRINTER = "default_network_printer";//默认Wi-Fi打印机
    /**
     * Used both as a bare key and after a caller-given prefix, so the two
     * getDefaultBluetoothPrinter overloads read separate entries.
     */
    public static final String DEFAULT_BLUETOOTH_PRINTER = "default_bluetooth_printer";//默认蓝牙打印机
    public static final String DEFAULT_LOCAL_PRINT_SERVICE = "default_local_print_service";//默认局域网打印机
    public static final String BLUETOOTH_WEIGHING_EQUIPMENT = "bluetooth_weighing_equipment";//蓝牙连接秤
    /**
     * Its value is also cached in the weighingEquipmentType field once read or set.
     */
    public static final String WEIGHING_EQUIPMENT_TYPE = "weighing_equipment_type";
    public static final String WEIGHT_PROTOCOL = "weight_protocol";

    //USB手机自带称
    public static final String USB_WEIGHING_EQUIPMENT = "weighing_equipment";//USB称

    // 多通道USB称
    public static final String WEIGHING_EQUIPMENT_MULTI_USB = "weighing_equipment_multi_usb";

    public static final String DEFAULT_USB_PRINTER = "default_usb_printer";//默认USB打印机
    public static final String TICKET_PRINTER_TYPE = "ticket_printer_type";//小票打印机类型
    /**
     * Holds an int counter that addNetworkOrderNotification increases by reading and then writing
     * it.
     */
    public static final String NETWORK_ORDER_NOTIFICATION = "network_order_notification";//网络发货新增订单条数
    public static final String SORT_BILLING_LIST_LABEL = "sort_billing_list_label";//开单列表标签
    public static final String STORE_PURCHASE_HISTORY_LABEL = "store_purchase_history_label";//开单-》智能开单各店的历史采购记录标签
    public static final String QUICK_QUOTATION_LABEL = "quick_quotation_label";//报价-》报价
    public static final String IMPORT_LOCAL_GOODS_HS_CODE = "import_local_goods_hs_code";//开单列表----》从本地导入商品开关

    //智能开单进页面时使用哪种输入框
    public static final String INTELLI_BILLING_INPUT = "intelli_billing_input";

    //ai报价进页面时使用哪种输入框
    public static final String AI_QUOTATION_INPUT = "ai_quotation_input";

    //智能开单语音输入是否开启自动转单
    public static final String AUTO_WRITE_OFF = "auto_write_off";

    public static final String LIMITED_NUMBER_OF_DIGITS = "limited_number_of_digits";//小老板：开单仅限么位数、禽+：金额仅限几位数
    public static final String NUMBER_DECIMAL_PLACE = "number_decimal_place";//数量小数位
    /**
     * Stored as a String and also cached in the weightDecimalPlaces field.
     */
    public static final String WEIGHT_DECIMAL_PLACES = "weight_decimal_places";//重量小数位
    //报价
    public static final String MCH_KIND_MID_LIST = "mch_kind_mid_list";
    //商品标准价格
    public static final String GOODS_ITEM_MID_LIST = "goods_item_mid_list";

    public static final String AUTO_UPDATE_GOODS_IN_PRICE = "auto_update_goods_in_price";

    public static final String AUTO_CALC_PREFERENTIAL_DISCOUNT = "auto_calc_preferential_discount";

    //自由支付，访客服务小票里显示的日期
    public static final String BILLING_TIME_OR_DELIVERY_TIME = "billing_time_or_delivery_time";

    public static final String DATE_PRINT_SETTING = "date_print_setting";

    //打印纸张宽度
    public static final String PRINT_PAPER_WIDTH = "print_paper_width";

    //打印字体是启用否启用等线
    public static final String PRINT_FONT = "print_font";

    //禽系法人菜单中单据标签，不同业务选不同的标签
    public static final String CLIENT_ORDER_LABEL = "client_order_label";

    /**
     * Stored as a long; getLastCheckNewVersionTime returns 0 when nothing is stored.
     */
    public static final String LAST_CHECK_NEW_VERSION_TIME = "last_check_new_version_time";

    public static final String LOCAL_SMALL_MERCHANT_UPGRADE_INFO = "local_small_merchant_upgrade_info";

    //销售管理页面的多连锁排序
    public static final String MULTIPLE_SUBSHOP_SORTED_ORDER_TYPE = "multiple_subshop_sorted_order";

    //读取间隔
    public static final String READ_WEIGHT_INTERVAL = "read_weight_interval";
    /**
     * In-memory copy of READ_WEIGHT_INTERVAL. Null means not loaded yet, which makes the next
     * getReadWeightInterval call read the file.
     */
    private Integer readWeightInterval;

    //客户标签
    public static final String CLIENT_LABEL = "client_label";
    public static final String CHECKED_CLIENT_FIELD = "checked_client_field";
    public static final String AUTHORIZATION_MODE = "authorization_mode";
    public static final String CLIENT_SORT_LABEL_GOODS_DISPLAY_MODE = "client_sort_label_goods_display_mode";
    //小老板对帐单条码打印
    public static final String DEBT_RECONCILIATION_LABEL = "debt_reconciliation_label";
    public static final String DEBT_RECONCILIATION_LABEL_PRE_RECEIVE_PAYMENT_ORDER = "debt_reconciliation_label_pre_receive_payment_Order";
    public static final String DEBT_RECONCILIATION_LABEL_SORT_TYPE = "debt_reconciliation_label_sort_type";

    // 小老板 报价单打印-个人标签
    public static final String QUOTATION_CLIENT_LABEL_UNIT_SETTING = "quotation_client_label_unit_setting";

    // 小老板 报价单打印
    public static final String QUOTATION_ORDER_SORT_TYPE = "quotation_order_sort_type";

    //小老板 中心标签
    public static final String PRINT_CENTER_LABEL = "print_center_label";
    //小老板销售历史单据标签
    public static final String SALES_HISTORICAL_LABEL = "sales_historical_label";
    //小老板销售单据排序
    public static final String SALES_ORDER_SORT_TYPE = "sales_order_sort_type";
    //小老板
    public static final String POULTRY_PRE_PURCHASE_FORM_LABEL_UNIT_SETTING = "poultry_pre_purchase_form_label_unit_setting";

    //禽+销售统计表【样式V标签】分享给顾客单位设置
    public static final String SALES_STA_X_LABEL_CARD_LEVEL = "sales_sta_x_label_card_level";
    //禽+常温待分货明细单
    public static final String POULTRY_SHIPPING_STA_LABEL_DATA_UNIT = "poultry_shipping_sta_label_data_unit";
    //小老板 库存查询 导出excel单位
    public static final String STOCK_QUERY_LABEL_DATA_UNIT = "stock_query_label_data_unit";
    //开单，报价，禽+订单的规格设置
    public static final String LABEL_SPECIFICATION = "label_specification";
    /**
     * Cache of the list decoded from WEIGHING_EQUIPMENT_MULTI_USB. Null means the list is decoded
     * again on the next get.
     */
    private List<EsUsbItem> usbWeighingEquipmentMultiList;
    public static final String BILLING_STA_LABEL_MERGED = "billing_sta_label_merged";

    /**
     * 禽+：业务管理中心的待发货单，是否自动强制报价（即期时）
     */
    public static final String PAGE_FORCE_QUOTATION = "page_force_quotation";
    /**
     * Written both bare and with a book id in front, giving one shared value plus one value per
     * book.
     */
    public static final String PAGE_BATCH_BILLING_TYPE = "page_batch_billing_type";

    //小老板 开单页面，是否使用个性化推荐商品，包括了优先查出已开单商品
    public static final String PERSONALIZED_RECOMMENDATION = "personalized_recommendation";

    //小老板 开单小票单位
    public static final String UNIT_OF_MEASUREMENT = "unit_of_measurement";

    public static final String BILLING_RECORD = "billing_record_2021_1_6";


    public void init(Context context, String userPhone) {
        // Each phone number gets its own preferences file, e.g. "123" opens "cache_file123".
        // Calling init again switches files. The in-memory copies for weighing type, weight
        // decimals, read interval and the multi-USB list are cleared, so they reload from the new
        // file.
        mPref = context.getSharedPreferences(CACHE_FILE + userPhone, Context.MODE_PRIVATE);
        weighingEquipmentType = null;
        weightDecimalPlaces = null;
        readWeightInterval = null;
        usbWeighingEquipmentMultiList = null;
    }

    /**
     * Returns the stored unit. The same fixed default string is returned when the key is absent
     * and when init has not run.
     */
    public String getUnitOfMeasurement() {
        if (mPref != null) {
            return mPref.getString(UNIT_OF_MEASUREMENT, "斤");
        }
        return "斤";
    }

    /**
     * The caller's default applies when the key is absent and also when no file is open yet.
     */
    public boolean getPageForceQuotation(boolean defaultValue) {
        return mPref != null ? mPref.getBoolean(PAGE_FORCE_QUOTATION, defaultValue) : defaultValue;
    }

    /**
     * The two fallbacks differ. With a file open but no stored value the result is true, while
     * before init it is false.
     */
    public boolean getAutoWriteOff() {
        if (mPref != null) {
            return mPref.getBoolean(AUTO_WRITE_OFF, true);
        }
        return false;
    }

    /**
     * The key is the book id followed by PAGE_BATCH_BILLING_TYPE; for example, book "A1" reads
     * "A1page_batch_billing_type". Each book therefore keeps its own choice, separate from the
     * bare key used by the one-argument overload.
     */
    public String getPageBatchBillingType(String bookId, String defaultValue) {
        if (mPref != null) {
            return mPref.getString(bookId + PAGE_BATCH_BILLING_TYPE, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Writes the same book-prefixed key that the two-argument getter reads. commit writes to disk
     * synchronously before it returns.
     */
    public void setPageBatchBillingType(String bookId, String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(bookId + PAGE_BATCH_BILLING_TYPE, value);
            editor.commit();
        }
    }

    /**
     * Reads the bare key with no book id, the one written by setPageBatchBillingType(String).
     */
    public String getPageBatchBillingType(String defaultValue) {
        return mPref != null ? mPref.getString(PAGE_BATCH_BILLING_TYPE, defaultValue) : defaultValue;
    }

    public String getDatePrintSetting(String defaultValue) {
        return mPref != null ? mPref.getString(DATE_PRINT_SETTING, defaultValue) : defaultValue;
    }

    public void setDatePrintSetting(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DATE_PRINT_SETTING, value);
            editor.commit();
        }
    }

    /**
     * Uses apply, so the new count is visible in memory at once and is written to disk in the
     * background.
     */
    public void setNetworkOrderNotification(int value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(NETWORK_ORDER_NOTIFICATION, value);
            editor.apply();
        }
    }

    public boolean getPersonalizedRecommendation(boolean defaultValue) {
        return mPref != null ? mPref.getBoolean(PERSONALIZED_RECOMMENDATION, defaultValue) : defaultValue;
    }

    public void setPersonalizedRecommendation(boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(PERSONALIZED_RECOMMENDATION, value);
            editor.commit();
        }
    }

    public void setIntelliBillingInput(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(INTELLI_BILLING_INPUT, value);
            editor.apply();
        }
    }

    public String getIntelliBillingInput(String defaultValue) {
        return mPref != null ? mPref.getString(INTELLI_BILLING_INPUT, defaultValue) : defaultValue;
    }

    public void setAiQuotationInput(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(AI_QUOTATION_INPUT, value);
            editor.apply();
        }
    }

    /**
     * Returns null both when nothing is stored and before init, so callers must handle null.
     */
    public String getAiQuotationInput() {
        if (mPref != null) {
            return mPref.getString(AI_QUOTATION_INPUT, null);
        }
        return null;
    }

    /**
     * Written with commit, so the chosen sort is on disk by the time this returns.
     */
    public void setSalesOrderSortType(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(SALES_ORDER_SORT_TYPE, value);
            editor.commit();
        }
    }

    public String getSalesOrderSortType(String defaultValue) {
        return mPref != null ? mPref.getString(SALES_ORDER_SORT_TYPE, defaultValue) : defaultValue;
    }

    public void setPageBatchBillingType(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(PAGE_BATCH_BILLING_TYPE, value);
            editor.commit();
        }
    }

    public void setQuotationOrderSortType(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(QUOTATION_ORDER_SORT_TYPE, value);
            editor.commit();
        }
    }

    public String getQuotationOrderSortType(String defaultValue) {
        return mPref != null ? mPref.getString(QUOTATION_ORDER_SORT_TYPE, defaultValue) : defaultValue;
    }

    public void setPageForceQuotation(boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(PAGE_FORCE_QUOTATION, value);
            editor.commit();
        }
    }

    public String getSearchPosition(String defaultValue) {
        return mPref != null ? mPref.getString(SEARCH_POSITION, defaultValue) : defaultValue;
    }

    /**
     * Written with apply. getBluetoothWeighingEquipment still sees the new value right away,
     * because SharedPreferences updates its in-memory map first.
     */
    public void setBluetoothWeighingEquipment(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(BLUETOOTH_WEIGHING_EQUIPMENT, value);
            editor.apply();
        }
    }

    public String getBluetoothWeighingEquipment(String defaultValue) {
        return mPref != null ? mPref.getString(BLUETOOTH_WEIGHING_EQUIPMENT, defaultValue) : defaultValue;
    }

    public void setUsbWeighingEquipment(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(USB_WEIGHING_EQUIPMENT, value);
            editor.apply();
        }
    }

    public String getUsbWeighingEquipment(String defaultValue) {
        return mPref != null ? mPref.getString(USB_WEIGHING_EQUIPMENT, defaultValue) : defaultValue;
    }

    public void setSearchPosition(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(SEARCH_POSITION, value);
            editor.commit();
        }
    }

    /**
     * Updates the field even when no file is open. Later getWeighingEquipmentType calls then
     * return this value without consulting SharedPreferences.
     */
    public void setWeighingEquipmentType(String weighingEquipmentType) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(WEIGHING_EQUIPMENT_TYPE, weighingEquipmentType);
            editor.apply();
        }
        this.weighingEquipmentType = weighingEquipmentType;
    }

    /**
     * Cached value. Null or empty makes the next getter read the file again, and init resets it to
     * null.
     */
    private String weighingEquipmentType;

    /**
     * On a miss, the stored value is kept in the field, or the caller's default if the key is
     * absent. So the first default sticks: with the key absent, a first call passing "A" caches
     * "A", and a later call passing "B" still gets "A" until init or the setter replaces it.
     * Before init, a cached value is returned if present, otherwise the default.
     */
    public String getWeighingEquipmentType(String defaultValue) {
        if (mPref != null) {
            if (TextUtils.isEmpty(weighingEquipmentType)) {
                this.weighingEquipmentType = mPref.getString(WEIGHING_EQUIPMENT_TYPE, defaultValue);
            }
        }
        return weighingEquipmentType != null ? weighingEquipmentType : defaultValue;
    }

    /**
     * Like setWeighingEquipmentType: writes with apply when a file is open, and refreshes the
     * cached field in every case.
     */
    public void setWeightDecimalPlaces(String weightDecimalPlaces) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(WEIGHT_DECIMAL_PLACES, weightDecimalPlaces);
            editor.apply();
        }
        this.weightDecimalPlaces = weightDecimalPlaces;
    }

    /**
     * Cached copy of WEIGHT_DECIMAL_PLACES, cleared by init.
     */
    private String weightDecimalPlaces;

    /**
     * Same caching as getWeighingEquipmentType. A miss stores the file value, or the caller's
     * default, in the field. A cached empty string forces a fresh read on each call.
     */
    public String getWeightDecimalPlaces(String defaultValue) {
        if (mPref != null) {
            if (TextUtils.isEmpty(weightDecimalPlaces)) {
                this.weightDecimalPlaces = mPref.getString(WEIGHT_DECIMAL_PLACES, defaultValue);
            }
        }
        return weightDecimalPlaces != null ? weightDecimalPlaces : defaultValue;
    }

    /**
     * 在java对象和base64编码的字符串之间进行转换
     */

    public Object readObject(String key) {
        // Reads the Base64 text stored under key, decodes it to bytes and deserializes one Java
        // object with ObjectInputStream. Absent or empty text gives null. Any failure (bad Base64,
        // a corrupt stream, an unknown class) is logged under TAG and also gives null, so callers
        // cannot tell a missing value from an unreadable one.
        try {
            String objOfBase64 = getString(key);
            // Stops before decoding when there is no file, no key, or an empty stored string.
            if (TextUtils.isEmpty(objOfBase64)) return null;
            byte[] base64 = Base64.decode(objOfBase64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The caller casts the returned Object back to the type that writeObject stored.
            return ois.readObject();
        } catch (Exception e) {
            Log.e(TAG, "readObject error", e);
        }

        return null;
    }

    public void writeObject(String key, Object obj) {
        // Serializes obj with ObjectOutputStream, Base64-encodes the bytes and stores them through
        // setString; this is the inverse of readObject. obj and everything it references must be
        // Serializable, otherwise NotSerializableException is logged and nothing is stored. A null
        // obj is written as a serialized null, which readObject turns back into null.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            setString(key, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "saveObject error", e);
        }

    }

    /**
     * Encodes the UTF-8 bytes of text as Base64 with the DEFAULT flag, which ends the output with
     * a line break; for example, "ab" gives "YWI=" followed by a newline. A null text throws
     * NullPointerException, which is not caught. The empty-string return is reached only if UTF-8
     * were unsupported.
     */
    public String encodeToString(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Inverse of encodeToString. The Base64 input is taken as UTF-8 bytes and decoded. The result
     * becomes a String using the platform default charset, which on Android is UTF-8. Malformed
     * Base64 makes Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public String decodeToString(String base64Text) {
        try {
            return new String(Base64.decode(base64Text.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Generic string writer used by writeObject and by the multi-USB setter; commit writes
     * synchronously. A null value removes the key, as SharedPreferences.Editor.putString defines.
     */
    public void setString(String key, String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Returns null when the key is absent or init has not run. readObject and
     * getUsbWeighingEquipmentMulti depend on that null.
     */
    public String getString(String key) {
        if (mPref != null) {
            return mPref.getString(key, null);
        }
        return null;
    }

    public void setAutoCalcPreferentialDiscount(boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(AUTO_CALC_PREFERENTIAL_DISCOUNT, value);
            editor.commit();
        }
    }

    public boolean getAutoCalcPreferentialDiscount() {
        if (mPref != null) {
            return mPref.getBoolean(AUTO_CALC_PREFERENTIAL_DISCOUNT, false);
        }
        return false;
    }

    public void setAutoUpdateGoodsInPrice(boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(AUTO_UPDATE_GOODS_IN_PRICE, value);
            editor.commit();
        }
    }

    public boolean getAutoUpdateGoodsInPrice(boolean defaultVule) {
        return mPref != null ? mPref.getBoolean(AUTO_UPDATE_GOODS_IN_PRICE, defaultVule) : defaultVule;
    }

    public void setUnitOfMeasurement(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(UNIT_OF_MEASUREMENT, value);
            editor.commit();
        }
    }

    public void setAutoWriteOff(boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(AUTO_WRITE_OFF, value);
            editor.commit();
        }
    }

    /**
     * Per-book int key; for example, book "A1" writes "A1printer_type". getPrinterType(String)
     * reads it back with a default of 0.
     */
    public void setPrinterType(String bookId, int printerType) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(bookId + PRINTER_TYPE, printerType);
            editor.commit();
        }
    }

    public void setPrintReceipt(boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(PRINT_RECEIPT, value);
            editor.commit();
        }
    }

    public boolean getPrintReceipt() {
        if (mPref != null) {
            return mPref.getBoolean(PRINT_RECEIPT, false);
        }
        return false;
    }

    public int getPrinterType(String bookId) {
        if (mPref != null) {
            return mPref.getInt(bookId + PRINTER_TYPE, 0);
        }
        return 0;
    }

    /**
     * Reads the same key as the one-argument overload, but with a caller-chosen default instead of
     * 0.
     */
    public int getPrinterType(String bookId,int defaultValue) {
        return mPref != null ? mPref.getInt(bookId + PRINTER_TYPE, defaultValue) : defaultValue;
    }

    public void setCutter(String bookId, boolean cutter) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(bookId + CUTTER, cutter);
            editor.commit();
        }
    }

    public boolean getCutter(String bookId, boolean defaultValue) {
        return mPref != null ? mPref.getBoolean(bookId + CUTTER, defaultValue) : defaultValue;
    }

    public void setFontSize(String bookId, int fontSize) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(bookId + FONT_SIZE, fontSize);
            editor.commit();
        }
    }

    public int getFontSize(String bookId, int defaultValue) {
        return mPref != null ? mPref.getInt(bookId + FONT_SIZE, defaultValue) : defaultValue;
    }

    public void setDefaultBluetoothPrinter(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DEFAULT_BLUETOOTH_PRINTER, value);
            editor.commit();
        }
    }

    public String getDefaultBluetoothPrinter() {
        if (mPref != null) {
            return mPref.getString(DEFAULT_BLUETOOTH_PRINTER, null);
        }
        return null;
    }

    /**
     * Bare key shared by all books. getDefaultUsbPrinter returns null when it is unset or before
     * init.
     */
    public void setDefaultUsbPrinter(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(DEFAULT_USB_PRINTER, value);
            editor.commit();
        }
    }

    public String getDefaultUsbPrinter() {
        if (mPref != null) {
            return mPref.getString(DEFAULT_USB_PRINTER, null);
        }
        return null;
    }

    public void setTicketPrinterType(int type) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(TICKET_PRINTER_TYPE, type);
            editor.commit();
        }
    }

    public int getTicketPrinterType(int defaultValue) {
        return mPref != null ? mPref.getInt(TICKET_PRINTER_TYPE, defaultValue) : defaultValue;
    }

    /**
     * Per-book paper width. The overloads without bookId use the bare PRINT_PAPER_WIDTH key, which
     * is a separate entry.
     */
    public void setPrintPaperWidth(String bookId, int value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(bookId + PRINT_PAPER_WIDTH, value);
            editor.commit();
        }
    }

    public int getPrintPaperWidth(String bookId, int defaultValue) {
        return mPref != null ? mPref.getInt(bookId + PRINT_PAPER_WIDTH, defaultValue) : defaultValue;
    }

    public void setPrintPaperWidth(int value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(PRINT_PAPER_WIDTH, value);
            editor.commit();
        }
    }

    /**
     * 0 means nothing is stored or no file is open.
     */
    public int getPrintPaperWidth() {
        if (mPref != null) {
            return mPref.getInt(PRINT_PAPER_WIDTH, 0);
        }
        return 0;
    }

    public void setPrintFont(int value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(PRINT_FONT, value);
            editor.commit();
        }
    }

    public int getPrintFont() {
        if (mPref != null) {
            return mPref.getInt(PRINT_FONT, 0);
        }
        return 0;
    }


    public String getMultipleSubshopSortedOrderType(String defaultValue) {
        return mPref != null ? mPref.getString(MULTIPLE_SUBSHOP_SORTED_ORDER_TYPE, defaultValue) : defaultValue;
    }

    public void setMultipleSubshopSortedOrderType(String orderType) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(MULTIPLE_SUBSHOP_SORTED_ORDER_TYPE, orderType);
            editor.commit();
        }
    }

    /**
     * Saves the interval with apply and refreshes the cached field. The Integer is unboxed for
     * putInt, so it must not be null while a file is open.
     */
    public void setReadWeightInterval(Integer readWeightInterval) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(READ_WEIGHT_INTERVAL, readWeightInterval);
            editor.apply();
        }
        this.readWeightInterval = readWeightInterval;
    }

    /**
     * Uses the cached field when it holds a value; otherwise reads the file once and keeps the
     * result, including the caller's default when the key is absent. For example, with nothing
     * stored, a first call with 500 caches 500, and a later call with 200 still returns 500.
     * defaultValue must not be null while a file is open, because getInt takes an int.
     */
    public Integer getReadWeightInterval(Integer defaultValue) {
        if (mPref != null) {
            if (readWeightInterval == null) {
                readWeightInterval = mPref.getInt(READ_WEIGHT_INTERVAL, defaultValue);
            }
        }
        return readWeightInterval != null ? readWeightInterval : defaultValue;
    }

    public long getLastCheckNewVersionTime() {
        return mPref != null ? mPref.getLong(LAST_CHECK_NEW_VERSION_TIME, 0) : 0;
    }

    public void setLastCheckNewVersionTime(long value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putLong(LAST_CHECK_NEW_VERSION_TIME, value);
            editor.commit();

        }
    }

    /**
     * 获取网络推送新订单数
     */
    public int getNetworkOrderNotification() {
        // 0 when no count is stored or no file is open.
        return mPref != null ? mPref.getInt(NETWORK_ORDER_NOTIFICATION, 0) : 0;
    }

    /**
     * 新增网络推送新订单数
     */
    public void addNetworkOrderNotification(int num) {
        // Read, then write: with 3 stored, adding 2 stores 5. Before init the read gives 0 and the
        // write is dropped, so nothing changes.
        setNetworkOrderNotification(getNetworkOrderNotification() + num);
    }

    public String getLimitedNumberOfDigits(String defaultValue) {
        return mPref != null ? mPref.getString(LIMITED_NUMBER_OF_DIGITS, defaultValue) : defaultValue;
    }

    public void setLimitedNumberOfDigits(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(LIMITED_NUMBER_OF_DIGITS, value);
            editor.commit();
        }
    }

    public String getNumberDecimalPlace(String defaultValue) {
        return mPref != null ? mPref.getString(NUMBER_DECIMAL_PLACE, defaultValue) : defaultValue;
    }

    /**
     * Uses apply, unlike setLimitedNumberOfDigits just above, which commits.
     */
    public void setNumberDecimalPlace(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(NUMBER_DECIMAL_PLACE, value);
            editor.apply();
        }
    }

    public void setWeightProtocol(String type) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(WEIGHT_PROTOCOL, type);
            editor.commit();
        }
    }

    /**
     * Returns null, not defaultType, when no file is open; defaultType applies only to a missing
     * key.
     */
    public String getWeightProtocol(String defaultType) {
        if (mPref != null) {
            return mPref.getString(WEIGHT_PROTOCOL, defaultType);
        }
        return null;
    }

    public void setImportLocalGoodsHsCode(boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(IMPORT_LOCAL_GOODS_HS_CODE, value);
            editor.commit();
        }
    }

    public boolean getImportLocalGoodsHsCode(boolean defaultValue) {
        return mPref != null ? mPref.getBoolean(IMPORT_LOCAL_GOODS_HS_CODE, defaultValue) : defaultValue;
    }

    public String getLabelSpecification(String defaultValue) {
        return mPref != null ? mPref.getString(LABEL_SPECIFICATION, defaultValue) : defaultValue;
    }

    public void setLabelSpecification(String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(LABEL_SPECIFICATION, value);
            editor.commit();
        }
    }

    public void setAuthorizationMode(boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(AUTHORIZATION_MODE, value);
            editor.commit();
        }
    }

    public boolean getAuthorizationMode() {
        if (mPref != null) {
            return mPref.getBoolean(AUTHORIZATION_MODE, false);
        }
        return false;
    }

    public void setBillingTimeOrDeliveryTime(boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(BILLING_TIME_OR_DELIVERY_TIME, value);
            editor.commit();
        }
    }

    public boolean getBillingTimeOrDeliveryTime(boolean defaultValue) {
        return mPref != null ? mPref.getBoolean(BILLING_TIME_OR_DELIVERY_TIME, defaultValue) : defaultValue;
    }

    /**
     * Constant true. It reads no preference, so it holds even before init.
     */
    public boolean getMultiPieceMode() {
        return true;
    }

    public String getSmallMchUpgradeInfo() {
        if (mPref != null) {
            return mPref.getString(LOCAL_SMALL_MERCHANT_UPGRADE_INFO, null);
        }
        return null;
    }

    /**
     * null is allowed and, through putString, removes the stored info.
     */
    public void setSmallMchUpgradeInfo(@Nullable String serVer) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(LOCAL_SMALL_MERCHANT_UPGRADE_INFO, serVer);
            editor.commit();
        }
    }

    /**
     * Decodes the list from its stored string only when the field is null, then reuses it. Before
     * init, getString gives null and that null is what gets converted. A non-null result is
     * cached, while a null result makes the next call decode again.
     */
    public List<EsUsbItem> getUsbWeighingEquipmentMulti() {
        if (usbWeighingEquipmentMultiList == null) {
            String items = getString(WEIGHING_EQUIPMENT_MULTI_USB);
            usbWeighingEquipmentMultiList = new EsUsbItem.EsUsbItemListConverter().convertToEntityProperty(items);
        }
        return usbWeighingEquipmentMultiList;
    }

    /**
     * The field is set to the caller's list object first, so later gets return that same instance
     * even when no file is open. The list is then converted to a string and stored through
     * setString.
     */
    public void setUsbWeighingEquipmentMulti(List<EsUsbItem> usbMultiList) {
        this.usbWeighingEquipmentMultiList = usbMultiList;
        String items = new EsUsbItem.EsUsbItemListConverter().convertToDatabaseValue(usbMultiList);
        setString(WEIGHING_EQUIPMENT_MULTI_USB, items);
    }

    /**
     * The key is the given prefix followed by DEFAULT_BLUETOOTH_PRINTER. Returns null when that
     * entry is unset or before init.
     */
    public String getDefaultBluetoothPrinter(String defaultPrinter) {
        if (mPref != null) {
            return mPref.getString(defaultPrinter + DEFAULT_BLUETOOTH_PRINTER, null);
        }
        return null;
    }

    /**
     * Writes the prefixed entry that getDefaultBluetoothPrinter(String) reads; the no-argument
     * pair uses the bare key instead.
     */
    public void setDefaultBluetoothPrinter(String defaultPrinter, String value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(defaultPrinter + DEFAULT_BLUETOOTH_PRINTER, value);
            editor.commit();
        }
    }

}
