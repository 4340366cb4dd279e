/*
 * Request values that tie an order to a pasted WeChat message and an aid.
 */
package com.evvilio.network.param;

public class OrderFromWechatMsgParam {
    public String  aid;
    public String  pid;
    public String  customerName;
    public String  wechatMessage;

    /**
     * The short form leaves pid and customerName null, for calls that supply only the aid and the
     * message text.
     */
    public OrderFromWechatMsgParam(String aid, String wechatMessage) {
        this.aid = aid;
        this.wechatMessage = wechatMessage;
    }

    public OrderFromWechatMsgParam(String aid, String pid, String customerName, String wechatMessage) {
        this.aid = aid;
        this.pid = pid;
        this.customerName = customerName;
        this.wechatMessage = wechatMessage;
    }
}
