/*
 * Holds a Gson-deserialized statistics response that carries a time range, a combined totals block
 * in data and a list of per-merchant blocks in mch_data. Each block holds Double amounts per
 * payment method, a paytotal and a list of ItemConsume entries.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;
import com.evvilio.network.param.ItemConsume;

import java.util.List;

public class ConsumeStaMchResponse extends OriginPlatformResponse {
    /**
     * This serialVersionUID is a String, not the long field used by Java serialization; here it
     * only serves as the default value of version.
     */
    public static final String serialVersionUID = "202002111201";

    public static class ConsumeStaMchDataStatics {

        /**
         * In the combined block the JSON key is item_total; the per-merchant block reads the same
         * field type from mch_item_total.
         */
        @SerializedName("item_total")
        public List<ItemConsume> itemTotal;

        public Double alipay;

        public Double card;

        public Double cash;

        public Double paytotal;

        public Double wepay;

        /**
         * getPaytotal returns 0 when paytotal was absent from the JSON, so callers can add totals
         * without checking for null.
         */
        public double getPaytotal() {
            if (paytotal == null) return 0;
            return paytotal;
        }

    }

    public static class ConsumeStaMchMchData {

        public Double alipay;

        public Double card;

        public Double cash;

        @SerializedName("mch_item_total")
        public List<ItemConsume> itemTotal;

        /**
         * mch_id has no annotation, so it is read from the JSON key of the same name.
         */
        public Long mch_id;

        public Double paytotal;

        public Double wepay;

        public double getPaytotal() {
            if (paytotal == null) return 0;
            return paytotal;
        }
    }

    /**
     * version starts as the class constant "202002111201".
     */
    public String version = serialVersionUID;

    public Long startTime;

    public Long endTime;

    public Long queryTime;

    public List<ConsumeStaMchMchData> mch_data;

    public ConsumeStaMchDataStatics data;


}
