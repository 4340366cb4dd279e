/*
 * Describes the selectable client columns: each entry pairs a display name with a field key, a
 * version and enable and checked flags. The list is stored as JSON in CachePreference, and
 * getDataList returns the cached list or a default one when the cache is unusable. The list's
 * order is the column order, since getTitleMap and getDataMap both key their results by list
 * index. getTitleMap maps each position to a header name, and getDataMap maps it to the matching
 * value read from a ConsumptionDetail.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.MathUtils;

public class CheckedClientField {

    /**
     * Stamped on every default entry; getDataList discards a cached list whose first entry carries
     * another version, so raising this resets saved selections to the defaults.
     */
    public static final int VERSION = 1;

    /**
     * Constant names double as the stored fieldName keys through name(), and each constant carries
     * the display name used as chineseName.
     */
    public enum FieldName {
        clientName("客户名称"),
        clientCode("客户编号"),
        amountDebt("欠款金额"),
        clientType("客户类型"),
        route("线路"),
        area("区域"),
        seller("销售员"),
        phone("电话"),
        address("地址"),
        clientLevel("客户等级")
        ;

        private String chineseName;

        FieldName(String chineseName) {
            this.chineseName = chineseName;
        }

        public String getChineseName() {
            return chineseName;
        }
    }

    public boolean checked;
    public boolean enable;
    public String chineseName;
    public String fieldName;
    public int version;

    /**
     * Copies the constant's display name and its name() into the two string fields.
     */
    public CheckedClientField(FieldName fieldName, int version, boolean enable, boolean checked) {
        this.chineseName = fieldName.getChineseName();
        this.fieldName = fieldName.name();
        this.version = version;
        this.enable = enable;
        this.checked = checked;
    }

    /**
     * Builds an entry from raw strings; fieldName must equal a FieldName constant name for
     * getDataMap to fill in a value for it.
     */
    public CheckedClientField(String chineseName, String fieldName, int version, boolean enable, boolean checked) {
        this.chineseName = chineseName;
        this.fieldName = fieldName;
        this.version = version;
        this.enable = enable;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }


    /**
     * Reads the JSON stored under checked_client_field and parses it as an ArrayList of entries;
     * returns null when nothing is stored or the string is empty.
     */
    public static List<CheckedClientField> getCache(){
        String string = CachePreference.INSTANCE.getString("checked_client_field");
        if (!TextUtils.isEmpty(string)) {
            return (List<CheckedClientField>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<CheckedClientField>>() {
            }.getType(), string);
        }
        return null;
    }

    // Falls back to the default list when the cache is missing, empty or of another version
    public static List<CheckedClientField> getDataList() {
        List<CheckedClientField> dataList = getCache();
        // Only the first entry's version is checked, and it stands for the whole list.
        if ((dataList == null || dataList.isEmpty()) || (dataList.get(0).version != VERSION)) {
            dataList = getDefaultList();
        }

        return dataList;
    }

    /**
     * Ten entries in FieldName order; clientName alone starts checked and alone has enable set to
     * false, while the rest start unchecked with enable true.
     */
    public static List<CheckedClientField> getDefaultList() {
        List<CheckedClientField> dataList = new ArrayList<>();
        CheckedClientField clientField = new CheckedClientField(FieldName.clientName, VERSION, false, true);
        dataList.add(clientField);
        clientField = new CheckedClientField(FieldName.clientCode, VERSION, true, false);
        dataList.add(clientField);
        clientField = new CheckedClientField(FieldName.amountDebt, VERSION, true, false);
        dataList.add(clientField);
        clientField = new CheckedClientField(FieldName.clientType, VERSION, true, false);
        dataList.add(clientField);
        clientField = new CheckedClientField(FieldName.route, VERSION, true, false);
        dataList.add(clientField);
        clientField = new CheckedClientField(FieldName.area, VERSION, true, false);
        dataList.add(clientField);
        clientField = new CheckedClientField(FieldName.seller, VERSION, true, false);
        dataList.add(clientField);
        clientField = new CheckedClientField(FieldName.phone, VERSION, true, false);
        dataList.add(clientField);
        clientField = new CheckedClientField(FieldName.address, VERSION, true, false);
        dataList.add(clientField);
        clientField = new CheckedClientField(FieldName.clientLevel, VERSION, true, false);
        dataList.add(clientField);

        return dataList;
    }

    /**
     * Serializes the whole list to JSON and overwrites the cached string that getCache and
     * getDataList read back.
     */
    public static void saveCache(List<CheckedClientField> data){
        String jsonArray = JsonUtil.parseObject2Str(data);
        CachePreference.INSTANCE.setString("checked_client_field", jsonArray);
    }

    /**
     * Keys each entry's display name by its list position, so index i is the header for column i.
     */
    public static Map<Integer, Object> getTitleMap(List<CheckedClientField> dataList) {
        Map<Integer, Object> dataMap = new ArrayMap<>();
        for (int i = 0; i < dataList.size(); i++) {
            CheckedClientField clientField = dataList.get(i);
            dataMap.put(i, clientField.getChineseName());
        }
        return dataMap;
    }

    /** Maps each position of the given field list to the client's value for that field. */
    public static Map<Integer, Object> getDataMap(ConsumptionDetail bean, List<CheckedClientField> dataList) {
        // Both settings are fixed here, two reserved decimals with half-up rounding, and only the
        // debt amount uses them.
        int reserveDecimals = ReserveDecimals.TwoWei.getValue();
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        Map<Integer, Object> dataMap = new ArrayMap<>();
        for (int i = 0; i < dataList.size(); i ++) {
            CheckedClientField clientField = dataList.get(i);

            // Matches by string against FieldName names; an entry whose fieldName matches none
            // gets no map entry, which leaves a gap at its index.
            if (clientField.getFieldName().equals(FieldName.clientName.name())) {
                String clientName = bean.getUsername();
                dataMap.put(i, clientName);
            } else if (clientField.getFieldName().equals(FieldName.clientCode.name())) {
                String mch_sn = bean.getMch_sn();
                dataMap.put(i, mch_sn);
            } else if (clientField.getFieldName().equals(FieldName.amountDebt.name())) {
                // The bean's money is negated before formatting, so a value of -500 is passed on
                // as 500; the formatted result is then divided by 100.0 through MathUtils.divide2.
                Double amountDebt = LocalDecimalFormat.getDecimalFormatInFen(-bean.getMoney(), reserveDecimals, carryType);
                dataMap.put(i, MathUtils.divide2(amountDebt, 100.0));
            } else if (clientField.getFieldName().equals(FieldName.clientType.name())) {
                String clientType = bean.getAddress1();
                dataMap.put(i, clientType);
            } else if (clientField.getFieldName().equals(FieldName.route.name())) {
                String id = bean.getMch_auth();
                dataMap.put(i, id);
            } else if (clientField.getFieldName().equals(FieldName.area.name())) {
                String area = bean.getAddress2();
                dataMap.put(i, area);
            } else if (clientField.getFieldName().equals(FieldName.seller.name())) {
                String mchName= bean.getMchName();
                dataMap.put(i, mchName);
            } else if (clientField.getFieldName().equals(FieldName.phone.name())) {
                String mobile = bean.getMobile();
                dataMap.put(i, mobile);
            } else if (clientField.getFieldName().equals(FieldName.address.name())) {
                String remark = bean.getRemark();
                dataMap.put(i, remark);
            } else if (clientField.getFieldName().equals(FieldName.clientLevel.name())) {
                // The numeric cardLevel is turned into its description text through
                // CardUserParam.CardLevel.getDescribe.
                String cardLevel = CardUserParam.CardLevel.getDescribe(bean.cardLevel);
                dataMap.put(i, cardLevel);
            }
        }
        return dataMap;
    }
}
