/*
 * Request body that names a card by card_id and lists required and optional form fields. Each
 * group has a can_modify flag and a list of field ids. The USER_FORM_INFO_FLAG constants are field
 * id strings whose values equal their names, which can be placed in common_field_id_list.
 */
package com.evvilio.network.param;

import java.util.List;

public class WxActivateuserformSetParam {
    //////////////////////////////////////会员卡///////////////////////////////////////////////

    public static final String USER_FORM_INFO_FLAG_NAME = "USER_FORM_INFO_FLAG_NAME";//姓名
    public static final String USER_FORM_INFO_FLAG_MOBILE = "USER_FORM_INFO_FLAG_MOBILE";//手机号
    public static final String USER_FORM_INFO_FLAG_BIRTHDAY = "USER_FORM_INFO_FLAG_BIRTHDAY";//生日
    public static final String USER_FORM_INFO_FLAG_LOCATION = "USER_FORM_INFO_FLAG_LOCATION";//所在城市

    public String card_id;
    public RequiredForm required_form;
    public OptionalForm optional_form;


    public static class RequiredForm {
        /**
         * Boxed Boolean, so it can be left null as well as set to true or false.
         */
        public Boolean can_modify;
        public List<String> common_field_id_list;
    }

    public static class OptionalForm {
        public Boolean can_modify;
        public List<String> common_field_id_list;
    }
}
