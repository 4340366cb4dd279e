/*
 * Bundles a ConsumptionDetail with its order records, checked columns, names and remark. Nested
 * types group bundles under a name and describe one checked column. Two comparators order bundles.
 * One delegates to ConsumptionDetail.compare; the other first ranks by the position of the
 * detail's mch_auth name in a list of ItemInfo.
 */
package com.evvilio.poultry.model;

import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.Comparator;
import java.util.List;

public class OrderBundle {
    public ConsumptionDetail detail;
    public List<OrderRecord> orders;
    public List<CheckedColumn> columns;
    public List<String> names;
    public String remark;

    /**
     * Leaves orders, columns and names null; only detail and remark are set.
     */
    public OrderBundle(ConsumptionDetail detail, String remark) {
        this.detail = detail;
        this.remark = remark;
    }

    public OrderBundle(List<OrderRecord> orderRecords, ConsumptionDetail detail, String remark) {
        this.orders = orderRecords;
        this.detail = detail;
        this.remark = remark;
    }

    public static class OrderGroup {
        public String groupName;
        public List<OrderBundle> orderList;
    }

    public static class CheckedColumn {
        public int columnIndex;
        public String columnName;
        public ColumnPairChecked pairChecked;

        public CheckedColumn(ColumnPairChecked pairChecked) {
            this.pairChecked = pairChecked;
        }

        public CheckedColumn(int columnIndex, String columnName, ColumnPairChecked pairChecked) {
            this.columnIndex = columnIndex;
            this.columnName = columnName;
            this.pairChecked = pairChecked;
        }
    }

    public static class ConsumptionDetailComparator implements Comparator<OrderBundle> {
        @Override
        public int compare(OrderBundle o1, OrderBundle o2) {
            return ConsumptionDetail.compare(o1.detail, o2.detail);
        }
    }

    /**
     * Ranks bundles by the number ItemInfo.count stored for the detail's mch_auth name. Names not
     * in the list rank last, and ties fall back to ConsumptionDetail.compare. Each bundle's detail
     * must be non-null.
     */
    public static class MchAuthComparator implements Comparator<OrderBundle> {
        androidx.collection.ArrayMap<String, Integer> indexByName = new androidx.collection.ArrayMap<>();

        /**
         * A null list leaves the map empty, so every bundle ranks MAX_VALUE and the order comes
         * entirely from ConsumptionDetail.compare. A repeated name keeps the last count.
         */
        public MchAuthComparator(List<ItemInfo> itemInfos) {
            if (itemInfos != null) {
                for (ItemInfo itemInfo : itemInfos) {
                    indexByName.put(itemInfo.getName(), itemInfo.count);
                }
            }
        }

        private int indexOf(String name) {
            Integer index = indexByName.get(name);
            if (index == null) {
                return Integer.MAX_VALUE;//未找到的列，排在最后
            }
            return index;
        }


        @Override
        public int compare(OrderBundle o1, OrderBundle o2) {
            // With counts 2 and 5 for two names, the bundle whose name maps to 2 comes first; two
            // unknown names both give MAX_VALUE and go to the tie-break.
            int index1=indexOf( o1.detail.getMch_auth());
            int index2=indexOf( o2.detail.getMch_auth());
            if(index1>index2){
                return 1;
            }else if(index1<index2){
                return -1;
            }else{
                return ConsumptionDetail.compare(o1.detail, o2.detail);
            }
        }
    }
}
