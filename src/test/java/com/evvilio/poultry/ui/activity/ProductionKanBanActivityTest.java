package com.evvilio.poultry.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The board by route counts each route's cards from the route labels: only route-management
 * labels count, the later of two labels of one name wins, a route without a label keeps its count.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductionKanBanActivityTest {

    static ItemInfo label(int type, String name, int count) {
        ItemInfo info = new ItemInfo();
        info.type = type;
        info.name = name;
        info.count = count;
        return info;
    }

    static RouteSummaryStaItem route(String name) {
        RouteSummaryStaItem item = new RouteSummaryStaItem();
        item.name = name;
        return item;
    }

    @Test
    public void routeLabelCountsFillRoutesByName() throws Exception {
        int routeManage = ItemInfo.LabelType.RouteManage.getValue();
        RouteSummaryStaItem east = route("东线");
        RouteSummaryStaItem west = route("西线");
        List<ItemInfo> labels = Arrays.asList(label(routeManage, "东线", 3), label(routeManage + 1, "西线", 9),
                label(routeManage, "东线", 5));

        List<RouteSummaryStaItem> out = ProductionKanBanActivity.fillRouteLabelCounts(Arrays.asList(east, west), labels);

        assertEquals(2, out.size());
        assertEquals(Integer.valueOf(5), east.labelCount);
        assertNull(west.labelCount);
    }
}
