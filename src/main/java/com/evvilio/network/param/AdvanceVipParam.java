package com.evvilio.network.param;

/**
 * Merchant and contact details as plain strings; no format checks happen here.
 */
public class AdvanceVipParam {
    public String merchant_name;//企业名称
    public String merchant_region;//企业所在区域
    public String merchant_address;//企业地址
    public String merchant_phone;// 企业座机电话
    public String merchant_linkman;// 联系人姓名
    public String merchant_linkman_phone;//联系人手机号
    public String merchant_linkman_wechat;//联系人微信
    public String merchant_linkman_qq; //联系人QQ
    public String merchant_business_scope;//经营范围
}
