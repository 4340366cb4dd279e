/*
 * Holds one stored pending record as an id, an int type, a long time and a data string.
 * PendingType supplies the int codes for type through getValue. SinglePendingDataDao puts a unique
 * index on the TYPE column, so at most one row exists per type. CentralizedBillingCache is one
 * object that data can hold, and its Converter turns it to and from that string through JsonUtil.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.util.JsonUtil;
import com.evvilio.poultry.model.CentralizedBilling.BillingCardInfo;
import com.evvilio.poultry.model.CentralizedBilling.BillingSetting;
import org.greenrobot.greendao.converter.PropertyConverter;
import java.util.List;

/**
 * One pending record kept per type: data holds its JSON.
 */
public class SinglePendingData {
    public Long id;
    /**
     * Compared with PendingType.getValue(). Because of the DAO's unique index on TYPE, a plain
     * insert of a second row with a type already stored breaks the constraint.
     */
    public int type;
    public long time;
    public String data;

    public enum PendingType {
        /**
         * -1 lies outside the codes 1 and 2 used by the other constants.
         */
        INVALID(-1),
        CentralizedBillingCheckout(1),
        BatchQueryFilterLabel(2);

        private final int value;

        PendingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What the centralized billing checkout keeps between visits: its clients and its setting. */
    public static class CentralizedBillingCache {
        public List<BillingCardInfo> cardList;
        public BillingSetting setting;

        /**
         * Maps the cache to the string stored as data and back. Both directions go through
         * JsonUtil, so whatever JsonUtil writes is what it must be able to parse.
         */
        public static class Converter implements PropertyConverter<CentralizedBillingCache, String> {
            @Override
            public CentralizedBillingCache convertToEntityProperty(String databaseValue) {
                return JsonUtil.parseJStr2Object(CentralizedBillingCache.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(CentralizedBillingCache entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }
    public SinglePendingData() {
    }

    public SinglePendingData(Long id, int type, long time, String data) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.data = data;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
