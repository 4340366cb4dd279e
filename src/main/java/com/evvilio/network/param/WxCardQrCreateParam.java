/*
 * Request body that nests a Card inside ActionInfo, beside action_name and expire_seconds. Every
 * field is a String or a boxed type, so any field left unset stays null.
 */
package com.evvilio.network.param;

public class WxCardQrCreateParam {

    public String action_name;
    public ActionInfo action_info;
    public Integer expire_seconds;

    public static class ActionInfo {
        public Card card;
    }

    public static class Card {
        public String card_id;
        public String code;
        public String openid;
        public Boolean is_unique_code;
        public Long outer_id;
        public String outer_str;
    }
}
