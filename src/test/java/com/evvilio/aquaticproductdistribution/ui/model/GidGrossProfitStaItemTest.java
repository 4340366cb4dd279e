/*
 * Each helper builds a bean with only the fields the comparator reads: goods mid, main kind mid
 * and count for goods, mid and sn for kinds, and goodsMid for rows. The test sorts the rows in
 * place with a GidProfitKindComparator built from the kind and goods lists, then compares the
 * resulting goodsMid order.
 */
package com.evvilio.aquaticproductdistribution.ui.model;

import static org.junit.Assert.assertEquals;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gross-profit report lists goods rows by their main kind's sn, then by the goods' own count;
 * rows of unknown goods go last.
 */
@RunWith(RobolectricTestRunner.class)
public class GidGrossProfitStaItemTest {

    static GoodsItem goods(int mid, long kindMid, int count) {
        GoodsItem g = new GoodsItem();
        g.mid = mid;
        g.mainKindMid = kindMid;
        g.count = count;
        return g;
    }

    static MchKindItem kind(long mid, long sn) {
        MchKindItem k = new MchKindItem();
        k.mid = mid;
        k.sn = sn;
        return k;
    }

    static GidGrossProfitStaItem row(int goodsMid) {
        GidGrossProfitStaItem item = new GidGrossProfitStaItem();
        item.goodsMid = goodsMid;
        return item;
    }

    @Test
    public void kindSnThenGoodsCountUnknownGoodsLast() {
        List<MchKindItem> kinds = Arrays.asList(kind(100, 2), kind(200, 1));
        // Kind 200 has sn 1 and sorts first, so its goods come first by count: 3 (count 4), then 2
        // (count 9). Kind 100 (sn 2) follows with 1 (count 1), then 4 (count 12).
        List<GoodsItem> goods = Arrays.asList(goods(1, 100, 1), goods(2, 200, 9), goods(3, 200, 4), goods(4, 100, 12));
        // Row 99 matches no goods entry; it starts first to show that it is moved to the end.
        List<GidGrossProfitStaItem> rows = new ArrayList<>(Arrays.asList(row(99), row(4), row(1), row(2), row(3)));

        rows.sort(new GidGrossProfitStaItem.GidProfitKindComparator(kinds, goods));

        List<Integer> order = new ArrayList<>();
        for (GidGrossProfitStaItem r : rows) {
            order.add(r.goodsMid);
        }
        assertEquals(Arrays.asList(3, 2, 1, 4, 99), order);
    }
}
