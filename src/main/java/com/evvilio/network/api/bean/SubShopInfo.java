/*
 * A merchant record carrying identity, payment and recharge settings, an open flag, a category
 * code, business hours, and nested sort and location objects. It is Parcelable so it can pass
 * between Android components. The nested MchMode enum converts the category code in mch_mode to a
 * display label and back, and writeToParcel and the Parcel constructor must keep an identical
 * field order.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SubShopInfo implements Parcelable {
    public Long mch_id;
    public String mch_name;
    public String mch_manager;
    public String manager_name;
    public String mch_sn;
    public String mch_auth;
    public String mch_goods_type;
    public String mch_pay_type;
    public String mch_recharge_type;
    public Integer mch_is_open;//店铺是否开启 0:未开启，1：已开启
    public String mch_sub_mch_id;
    public String ali_auth_key;
    public Integer mch_psf_free;
    public Integer mch_psf_must;
    public Integer mch_cwf;
    public String business_hours;
    //field: {mch_mode}
    //desc:建店类别 1：美食，2：酒店景点，3：休闲娱乐，4：生活服务 , 5:商超生鲜（水果，便利，烟酒，蔬菜等零售）, 6:探店
    public Integer mch_mode;

    public MchMSort mch_m_sort;
    public MchLocationInfo mch_info;
    //微信商户是否经过认证，用于判断是否可使用微信分账功能
    public boolean wx_profitsharing_tag;


    /**
     * Each constant pairs a numeric mch_mode code with its display label; the codes 1 to 6 follow
     * the declaration order.
     */
    public enum MchMode {
        FOOD(1, "美食"),
        HOTEL_ATTRACTIONS(2, "酒店景点"),
        LEISURE_AND_ENTERTAINMENT(3, "休闲娱乐"),
        DOMESTIC_SERVICES(4, "生活服务"),
        SUPER_FRESH(5, "商超生鲜"),
        SOME_SHOP(6,"探店");
        private Integer value;
        private String describe;

        MchMode(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Returns the labels in declaration order, so index i holds the label for code i + 1, for
         * example index 0 for FOOD. Reordering the constants changes that mapping.
         */
        public static String[] getDescribeArray(){
            String[] re=new String[values().length];
            for (int i = 0; i < values().length; i++) {
                re[i]=values()[i].describe;
            }
            return re;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Calls equals on the constant's value, so a null argument falls through safely to null.
         * For example, 3 returns the LEISURE_AND_ENTERTAINMENT label, and an unknown code returns
         * null. A new constant must also be added to this chain.
         */
        public static String getDescribe(Integer value) {
            if (FOOD.value.equals(value)) {
                return FOOD.describe;
            } else if (HOTEL_ATTRACTIONS.value.equals(value)) {
                return HOTEL_ATTRACTIONS.describe;
            } else if (LEISURE_AND_ENTERTAINMENT.value.equals(value)) {
                return LEISURE_AND_ENTERTAINMENT.describe;
            } else if (DOMESTIC_SERVICES.value.equals(value)) {
                return DOMESTIC_SERVICES.describe;
            } else if (SUPER_FRESH.value.equals(value)) {
                return SUPER_FRESH.describe;
            }else if (SOME_SHOP.value.equals(value)) {
                return SOME_SHOP.describe;
            }
            return null;
        }

        /**
         * The reverse lookup matches the label exactly; a null, unknown or differently spelled
         * label returns null.
         */
        public static Integer getValue(String describe) {
            if (FOOD.describe.equals(describe)) {
                return FOOD.value;
            } else if (HOTEL_ATTRACTIONS.describe.equals(describe)) {
                return HOTEL_ATTRACTIONS.value;
            } else if (LEISURE_AND_ENTERTAINMENT.describe.equals(describe)) {
                return LEISURE_AND_ENTERTAINMENT.value;
            } else if (DOMESTIC_SERVICES.describe.equals(describe)) {
                return DOMESTIC_SERVICES.value;
            } else if (SUPER_FRESH.describe.equals(describe)) {
                return SUPER_FRESH.value;
            }else if (SOME_SHOP.describe.equals(describe)) {
                return SOME_SHOP.value;
            }
            return null;
        }

    }

    /**
     * The start and end of a business period, both held as plain strings.
     */
    public static class BusinessTime {
        public String startTime;
        public String endTime;
    }

    public Long getMch_id() {
        return mch_id;
    }

    public SubShopInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed fields go through writeValue so a null survives, strings use writeString, and the
     * nested objects use writeParcelable, which also records their class, so MchMSort and
     * MchLocationInfo must be Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mch_id);
        dest.writeString(this.mch_name);
        dest.writeString(this.mch_manager);
        dest.writeString(this.manager_name);
        dest.writeString(this.mch_sn);
        dest.writeString(this.mch_auth);
        dest.writeString(this.mch_goods_type);
        dest.writeString(this.mch_pay_type);
        dest.writeString(this.mch_recharge_type);
        dest.writeValue(this.mch_is_open);
        dest.writeString(this.mch_sub_mch_id);
        dest.writeString(this.ali_auth_key);
        dest.writeValue(this.mch_psf_free);
        dest.writeValue(this.mch_psf_must);
        dest.writeValue(this.mch_cwf);
        dest.writeString(this.business_hours);
        dest.writeValue(this.mch_mode);
        dest.writeParcelable(this.mch_m_sort, flags);
        dest.writeParcelable(this.mch_info, flags);
        // A boolean has no null case, so it is stored as a single byte, 1 for true and 0 for
        // false.
        dest.writeByte(this.wx_profitsharing_tag ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so adding a field means
     * adding it at the same position on both sides.
     */
    protected SubShopInfo(Parcel in) {
        this.mch_id = (Long) in.readValue(Long.class.getClassLoader());
        this.mch_name = in.readString();
        this.mch_manager = in.readString();
        this.manager_name = in.readString();
        this.mch_sn = in.readString();
        this.mch_auth = in.readString();
        this.mch_goods_type = in.readString();
        this.mch_pay_type = in.readString();
        this.mch_recharge_type = in.readString();
        this.mch_is_open = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mch_sub_mch_id = in.readString();
        this.ali_auth_key = in.readString();
        this.mch_psf_free = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mch_psf_must = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mch_cwf = (Integer) in.readValue(Integer.class.getClassLoader());
        this.business_hours = in.readString();
        this.mch_mode = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each readParcelable uses the nested class's loader to find its CREATOR, and it returns
        // null when a null object was written.
        this.mch_m_sort = in.readParcelable(MchMSort.class.getClassLoader());
        this.mch_info = in.readParcelable(MchLocationInfo.class.getClassLoader());
        this.wx_profitsharing_tag = in.readByte() != 0;
    }

    public static final Creator<SubShopInfo> CREATOR = new Creator<SubShopInfo>() {
        @Override
        public SubShopInfo createFromParcel(Parcel source) {
            return new SubShopInfo(source);
        }

        @Override
        public SubShopInfo[] newArray(int size) {
            return new SubShopInfo[size];
        }
    };
}
