/*
 * Carries the fields of a templated notification request: uid, aid, the recipient openid, a
 * notification type and up to five keyword values, all as public Strings. toString prints every
 * field in quotes. NotificationType lists seven kinds, each with a number from 1 to 7 and a
 * snake_case name.
 */
package com.evvilio.network.param;

public class TemplateMessageParam {

    public String uid;
    public String aid;
    public String openid;
    /**
     * Plain String; NotificationType.getName() yields text of this form, such as
     * order_pay_success_notification for value 1.
     */
    public String notification_type;
    public String keyword1;
    public String keyword2;
    public String keyword3;
    public String keyword4;
    public String keyword5;


    @Override
    public String
    toString() {
        // Null fields print as 'null' inside the quotes, so an unset field looks the same as the
        // text "null".
        return "TemplateMessageParam{" +
                "uid='" + uid + '\'' +
                ", aid='" + aid + '\'' +
                ", openid='" + openid + '\'' +
                ", notification_type='" + notification_type + '\'' +
                ", keyword1='" + keyword1 + '\'' +
                ", keyword2='" + keyword2 + '\'' +
                ", keyword3='" + keyword3 + '\'' +
                ", keyword4='" + keyword4 + '\'' +
                ", keyword5='" + keyword5 + '\'' +
                '}';
    }


    public enum NotificationType {
        ORDER_PAY_SUCCESS_NOTIFICATION(1, "order_pay_success_notification"),  //下单成功
        BE_MEMBER_NOTIFICATION(2, "be_member_notification"),                 //成会员
        DISTRIBUTION_GOODS_SUCCESS_NOTIFICATION(3, "distribution_goods_success_notification"), //分销商品审核
        NEW_ORDER_NOTIFICATION(4, "new_order_notification"),                                  //新订单
        ORDER_SHIPPING_NOTIFICATION(5, "order_shipping_notification"),                        //发货
        PICKUP_NOTIFICATION(6, "pickup_notification"),                                        //取货
        START_PROMOTION_NOTIFICATION(7, "start_promotion_notification");                      //上架推广

        private int value;
        private String name;

        /**
         * key becomes the numeric value and describe becomes the name. The constants are listed in
         * the order of their numbers 1 to 7, but ordinal() starts at 0, so getValue() is the way
         * to get the number.
         */
        NotificationType(int key, String describe) {
            this.value = key;
            this.name = describe;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
