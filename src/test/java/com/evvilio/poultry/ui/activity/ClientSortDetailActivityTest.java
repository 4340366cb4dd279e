/*
 * Each helper builds a DetailItem with its gid, earliest order time and sort entries.
 * computeSortStatus is expected to fill progress, status and average weight on the same objects,
 * and to return them earliest order first. The assertions read the original rows, so the fields
 * must be set in place.
 */
package com.evvilio.poultry.ui.activity;

import static org.junit.Assert.assertEquals;

import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.zennedor.model.ClientSortStaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A client's sort detail rows: average weight of counted birds, percent sorted (cancelled entries
 * left out), the status that follows from it, earliest order first.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientSortDetailActivityTest {

    /**
     * Each sort entry carries only its status and whether it is cancelled.
     */
    static GoodsSort sort(GoodsSort.SortStatus status, boolean cancelled) {
        GoodsSort s = new GoodsSort();
        s.setStatus(status.getValue());
        s.setCancelStatus(cancelled);
        return s;
    }

    /**
     * The rest of the array becomes the row's sort list, in a mutable ArrayList.
     */
    static ClientSortStaItem.DetailItem row(int gid, long minOrderTime, GoodsSort... sorts) {
        ClientSortStaItem.DetailItem item = new ClientSortStaItem.DetailItem();
        item.gid = gid;
        item.minOrderTime = minOrderTime;
        item.sortList = new ArrayList<>(Arrays.asList(sorts));
        return item;
    }

    @Test
    public void progressAndStatusPerRowEarliestFirst() throws Exception {
        GoodsSort.SortStatus done = GoodsSort.SortStatus.Sorted;
        GoodsSort.SortStatus open = GoodsSort.SortStatus.Unsorted;
        // Of four entries, one is cancelled and left out, and 2 of the remaining 3 are sorted: 2/3
        // gives 66 after truncation, so the status is Started.
        ClientSortStaItem.DetailItem started = row(1, 300, sort(done, false), sort(done, false), sort(open, false), sort(open, true));
        started.isEntireZhi = true;
        // 36 net over 12 birds gives an expected average weight of 3.
        started.sortActualNet = 36;
        started.sortZhiNumber = 12;
        // No entry is sorted, so progress is 0 and the status is Unsorted.
        ClientSortStaItem.DetailItem unsorted = row(2, 100, sort(open, false), sort(open, false));
        // The cancelled entry is left out, so 1 of 1 is sorted: 100, Sorted.
        ClientSortStaItem.DetailItem sorted = row(3, 200, sort(done, false), sort(open, true));

        List<ClientSortStaItem.DetailItem> out = ClientSortDetailActivity.computeSortStatus(new ArrayList<>(Arrays.asList(started, unsorted, sorted)));

        // The order times 100, 200 and 300 give the order gid 2, 3, 1.
        assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(out.get(0).gid, out.get(1).gid, out.get(2).gid));
        assertEquals(3, started.sortAverageWeight);
        assertEquals(66, started.sortProgress.intValue());
        assertEquals(GoodsSort.SortStatus.Started.getValue().intValue(), started.sortStatus);
        assertEquals(0, unsorted.sortProgress.intValue());
        assertEquals(GoodsSort.SortStatus.Unsorted.getValue().intValue(), unsorted.sortStatus);
        assertEquals(100, sorted.sortProgress.intValue());
        assertEquals(GoodsSort.SortStatus.Sorted.getValue().intValue(), sorted.sortStatus);
    }
}
