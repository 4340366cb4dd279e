/*
 * Request body for a card update: card_id plus a MemberCardInfo that nests a BaseInfo, two custom
 * cells and one custom field. Every field is a String or a boxed type, so any part left unset
 * stays null.
 */
package com.evvilio.network.param;

public class WxCardUpdateParam {

    public String card_id;
    public MemberCardInfo member_card;


    public static class MemberCardInfo {
        public String background_pic_url;
        public Boolean auto_activate;
        public Boolean wx_activate;
        public String prerogative;
        public CustomCell1 custom_cell1;
        /**
         * custom_cell2 reuses the CustomCell1 type, so both cells have the same set of fields.
         */
        public CustomCell1 custom_cell2;
        public CustomField1 custom_field1;
        public String bonus_rules;
        public String bonus_cleared;
        public String bonus_app_brand_user_name;
        public String bonus_app_brand_pass;
        public BaseInfo base_info;
    }

    public static class CustomCell1 {
        public String name;
        public String tips;
        public String url;
        public String app_brand_user_name;
        public String app_brand_pass;
    }

    public static class CustomField1 {
        public String name;
        public String name_type;
        public String url;
        public String app_brand_user_name;
        public String app_brand_pass;
    }

    public static class BaseInfo {
        public String logo_url;
        public String center_title;
        public String center_sub_title;
        public String center_url;
        public String center_app_brand_user_name;
        public String center_app_brand_pass;
        public String description;
        public Boolean can_give_friend;
        /**
         * Integer rather than int, so an unset limit stays null instead of becoming 0.
         */
        public Integer get_limit;
        public String color;
        public String notice;
        public String service_phone;
    }


}
