/*
 * Adds ticket, URL, QR display URL and expiry fields to the errcode/errmsg response.
 */
package com.evvilio.network.api;

public class WxCardQrCreateResponse extends BaseErrcodeErrmsgResponse {
    public String ticket;
    public String url;
    public String show_qrcode_url;
    public Integer expire_seconds;
}
