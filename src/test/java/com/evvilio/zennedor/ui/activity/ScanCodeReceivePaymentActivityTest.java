package com.evvilio.zennedor.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.response.data.SelectPayResultByPayIdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.util.RegexUtils;

/**
 * The rules a scanned payment rests on: which wallet a payment code belongs to, and that a charge
 * still waiting for the payer is queried again (an I/O error for the retry) rather than failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeReceivePaymentActivityTest {

    @Test
    public void paymentCodesAreToldApartByPrefixAndLength() {
        // WeChat: 18 digits starting 10..15
        assertTrue(RegexUtils.isEighteenDigitCode("134567890123456789"));
        assertFalse(RegexUtils.isEighteenDigitCode("164567890123456789"));
        assertFalse(RegexUtils.isEighteenDigitCode("13456789012345678"));
        // Alipay: 16 to 24 digits starting 25..30
        assertTrue(RegexUtils.isSerialNumber("2812345678901234"));
        assertTrue(RegexUtils.isSerialNumber("301234567890123456789012"));
        assertFalse(RegexUtils.isSerialNumber("3012345678901234567890123"));
        assertFalse(RegexUtils.isSerialNumber("3112345678901234"));
        assertFalse(RegexUtils.isSerialNumber("28123456789012a4"));
    }

    @Test
    public void aWaitingPaymentIsQueriedAgain() throws Exception {
        BasePlatformResponse<SelectPayResultByPayIdResult> response = new BasePlatformResponse<>();
        response.data = new SelectPayResultByPayIdResult();
        response.data.resultCode = "WAITING";
        try {
            ScanCodeReceivePaymentActivity.throwIfWaiting(response);
            throw new AssertionError("a waiting payment passed");
        } catch (IOException expected) {
            // the retry handler queries again on I/O errors only
        }
        response.data.resultCode = "SUCCESS";
        assertSame(response, ScanCodeReceivePaymentActivity.throwIfWaiting(response));
        response.data = null;
        assertSame(response, ScanCodeReceivePaymentActivity.throwIfWaiting(response));
    }
}
