package com.evvilio.poultry.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.zennedor.model.BatchBillingItemX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Poultry billing turns an entered amount into billing data: whole-bird goods count birds and
 * pieces of vipLevel birds, weighed goods convert the amount between 公斤/斤 to count pieces of a
 * fixed weight (packageFee grams), other goods count whole units.
 */
@RunWith(RobolectricTestRunner.class)
public class CentralizedBillingTest {

    static GoodsItem goods(String unit, int distribution, Integer vipLevel, Double packageFee) {
        GoodsItem g = new GoodsItem();
        g.setName("鸡");
        g.setUnit(unit);
        g.setDistribution(distribution);
        g.vipLevel = vipLevel;
        g.packageFee = packageFee;
        return g;
    }

    static BatchBillingItemX.BillingDataX bill(GoodsItem g, double amount, String unit, int enter) {
        CentralizedBilling.BillingGoodsItem item = new CentralizedBilling.BillingGoodsItem(g);
        item.amount = amount;
        item.unit = unit;
        item.enterByZhiPiece = enter == 1;
        item.enterByWeight = enter == 2;
        ActivityBrief brief = new ActivityBrief();
        brief.setAid("A1");
        return item.createBillingData(brief, null, null, 0);
    }

    @Test
    public void piecesFollowTheEnteredAmountAndUnit() {
        // 25.9 whole birds, 10 a piece: 25 birds in 3 pieces.
        BatchBillingItemX.BillingDataX zhi = bill(goods("斤", 1, 10, null), 25.9, "只", 1);
        assertEquals(25, zhi.zhiNumber.intValue());
        assertEquals(3, zhi.pieceNumber.intValue());

        // 25 公斤 of goods kept in 斤 with a 5000 g piece: 10 斤 a piece, 5 pieces.
        BatchBillingItemX.BillingDataX weighed = bill(goods("斤", 0, null, 5000d), 25, "公斤", 2);
        assertEquals(10.0, weighed.quantityPerPiece, 1e-9);
        assertEquals(5, weighed.pieceNumber.intValue());
        assertEquals(25.0, weighed.orderAmount, 1e-9);

        // Without a piece weight the whole order, converted to 斤, is one piece.
        BatchBillingItemX.BillingDataX onePiece = bill(goods("斤", 0, null, null), 25, "公斤", 2);
        assertEquals(50.0, onePiece.quantityPerPiece, 1e-9);
        assertEquals(1, onePiece.pieceNumber.intValue());

        // Counted goods drop the fraction: 7 boxes, 3 a piece, 3 pieces.
        BatchBillingItemX.BillingDataX counted = bill(goods("箱", 0, 3, null), 7.6, "箱", 0);
        assertEquals(7.0, counted.orderAmount, 1e-9);
        assertEquals(3, counted.pieceNumber.intValue());

        // A weighed entry with no entry mode set gives no billing data.
        assertNull(bill(goods("斤", 0, null, null), 3, "斤", 0));
    }
}
