package model.group;

import com.evvilio.poultry.model.GoodsSortGroup;
import com.evvilio.poultry.model.GoodsSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sub-orders of one batch number (name), with their goods summed per order type: cutting
 * (itemsByCode, listed as secondaryItems), weighed goods-in (itemsById, listed as items) and
 * sorting (itemsByKey, listed as tertiaryItems), each keyed by goods id. quantity sums the
 * summaries counted in number units and zhiNumber the weighed goods-in zhi counts.
 */
public class OrderGroup extends GoodsSortGroup {
    public List<com.evvilio.network.api.bean.GoodsSort> sorts;
    public Map<Integer, GoodsSummary> itemsByCode = new HashMap<>();
    public Map<Integer, GoodsSummary> itemsById = new HashMap<>();
    public Map<Integer, GoodsSummary> itemsByKey = new HashMap<>();
    public List<GoodsSummary> secondaryItems = new ArrayList<>();
    public List<GoodsSummary> items = new ArrayList<>();
    public List<GoodsSummary> tertiaryItems = new ArrayList<>();
    public int quantity;
    public int zhiNumber;
}
