/*
 * Carries a store aid, its key and a collection mode, all set once by the constructor.
 */
package com.evvilio.network.param;

public class AidKeyParam {
    // 门店aid
    String aid;
    // 门店密钥
    String key;
    // 商户收款模式
    Integer mch_mode;

    public AidKeyParam(String aid, String key, Integer mch_mode) {
        this.aid = aid;
        this.key = key;
        this.mch_mode = mch_mode;
    }
}
