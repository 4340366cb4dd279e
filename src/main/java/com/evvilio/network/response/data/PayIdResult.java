/*
 * Holds a payment id and a QR code URL, each exposed through a plain getter.
 */
package com.evvilio.network.response.data;

public class PayIdResult {
    public String payId;
    public String qrCodeUrl;

    public String getPayId() {
        return payId;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
