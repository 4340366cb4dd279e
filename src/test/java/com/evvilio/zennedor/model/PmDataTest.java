/*
 * Writes PmData subclasses into an android.os.Parcel and reads them back, as intents and bundles
 * carry them, to check that each comes back as the same subclass with its fields. Most tests write
 * with writeParcelable, rewind with setDataPosition(0), read with readParcelable using PmData's
 * class loader, and recycle the parcel. CheckoutResultParam instead goes through its own
 * writeToParcel and CREATOR.
 */
package com.evvilio.zennedor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.param.CheckoutResultParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Print data put into a parcel, as an intent or bundle carries it, reads back as the same type with
 * its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class PmDataTest {

    @Test
    public void clientDeliveryReceiptReadBackFromParcel() {
        // The brief's activity name and description come back below as merchantName and
        // merchantPhone.
        ActivityBrief brief = new ActivityBrief();
        brief.setActivityName("鲜果批发");
        brief.setActivityDescribe("13800000001");
        PmData.PmByClientDeliveryDataReceipt.ByClientDeliveryPage page = new PmData.PmByClientDeliveryDataReceipt.ByClientDeliveryPage();
        page.route = "东线";
        PmData.PmByClientDeliveryDataReceipt receipt = new PmData.PmByClientDeliveryDataReceipt(7L, "u1", 28, page, brief, 2, PmData.DataPurpose.PRINT);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(receipt, 0);
        // Rewinds to the start; otherwise the read would begin where the write ended.
        parcel.setDataPosition(0);
        // The cast throws ClassCastException if a different PmData subclass came back.
        PmData.PmByClientDeliveryDataReceipt back = (PmData.PmByClientDeliveryDataReceipt) parcel.readParcelable(PmData.class.getClassLoader());
        // Returns the parcel to the pool once the object has been read out.
        parcel.recycle();
        assertEquals("东线", back.byClientDeliveryPage.route);
        assertEquals("13800000001", back.merchantPhone);
        assertEquals("鲜果批发", back.merchantName);
        // The 2 passed before the purpose comes back as printUnit.
        assertEquals(2, back.printUnit);
    }

    @Test
    public void sortSlipReadBackFromParcel() {
        ActivityBrief brief = new ActivityBrief();
        brief.setActivityDescribe("13800000001");
        // A sort slip with a null page and only the phone set on the brief.
        PmData.PmSortData slip = new PmData.PmSortData(7L, "u1", 28, null, brief, 2, PmData.DataPurpose.PRINT);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(slip, 0);
        parcel.setDataPosition(0);
        PmData.PmSortData back = (PmData.PmSortData) parcel.readParcelable(PmData.class.getClassLoader());
        parcel.recycle();
        assertEquals("13800000001", back.merchantPhone);
        assertEquals(2, back.printUnit);
        // summary reads true after the round trip although the test never sets it.
        assertTrue(back.summary);
    }

    /** The checkout result carries the order image data to its screen; it stays image data. */
    @Test
    public void checkoutResultImageDataKeepsItsPurpose() {
        ActivityBrief brief = new ActivityBrief();
        brief.setAid("a1");
        CheckoutResultParam param = new CheckoutResultParam();
        // Image data, not print data, inside the checkout result.
        param.pmImageData = new PmData.PmSalesData(7L, "u1", 1, null, brief, 2, PmData.DataPurpose.IMAGE);
        Parcel parcel = Parcel.obtain();
        // Written by the result's own writeToParcel and read by its CREATOR, so the nested
        // PmSalesData goes through the result's parcel code.
        param.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CheckoutResultParam back = CheckoutResultParam.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The purpose must stay IMAGE and not turn into another DataPurpose.
        assertEquals(PmData.DataPurpose.IMAGE, back.pmImageData.dataPurpose);
    }

    @Test
    public void inventorySummaryReadBackFromParcel() {
        PmInventorySummaryStaOrder.DataBar bar = new PmInventorySummaryStaOrder.DataBar();
        bar.goodsName = "白菜";
        // numberDiff is text, so "-2.00" must come back with its sign and two decimals as written.
        bar.numberDiff = "-2.00";
        // Carries a warehouse name, a date string, one data bar and EXCEL as its purpose.
        PmData.PmInventorySummaryStaOrderData summary = new PmData.PmInventorySummaryStaOrderData(7L, "u1", 1, "一号仓", "2024年05月01日",
                java.util.Collections.singletonList(bar), new ActivityBrief(), PmData.DataPurpose.EXCEL);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(summary, 0);
        parcel.setDataPosition(0);
        PmData.PmInventorySummaryStaOrderData back = (PmData.PmInventorySummaryStaOrderData) parcel.readParcelable(PmData.class.getClassLoader());
        parcel.recycle();
        assertEquals("2024年05月01日", back.inventoryStaDate);
        // The list inside the summary comes back with its items' fields intact.
        assertEquals("白菜", back.dataList.get(0).goodsName);
        assertEquals("-2.00", back.dataList.get(0).numberDiff);
    }

    @Test
    public void routeStatisticsReadBackFromParcel() {
        // A route statistic with a null list and a date tag, for print.
        PmData.RouteStaData sta = new PmData.RouteStaData(7L, "u1", 1, null, "2024年05月01日", new ActivityBrief(), PmData.DataPurpose.PRINT);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(sta, 0);
        parcel.setDataPosition(0);
        PmData.RouteStaData back = (PmData.RouteStaData) parcel.readParcelable(PmData.class.getClassLoader());
        parcel.recycle();
        // The date tag passed in comes back as deliveryTimeTag.
        assertEquals("2024年05月01日", back.deliveryTimeTag);
    }
}
