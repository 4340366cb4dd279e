/*
 * Holds a group of goods sorts under one data-source string, with a start and end time and a
 * count. The nested comparator orders groups by the declaration order of the DataSources constant
 * that each source string maps to. Groups whose source maps to no constant sort after all groups
 * whose source does.
 */
package com.evvilio.poultry.model;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DataSourceGroup {
    public long startTime;
    public long endTime;
    public int count;
    public String source;

    public List<GoodsSort> sorts;

    /**
     * The no-arg constructor starts with an empty mutable list so callers can add sorts directly;
     * the two-arg constructor keeps the caller's list as given.
     */
    public DataSourceGroup() {
        sorts = new ArrayList<>();
    }

    public DataSourceGroup(String source, List<GoodsSort> sorts) {
        this.source = source;
        this.sorts = sorts;
    }

    public static class DataSourceComparator implements Comparator<DataSourceGroup> {
        @Override
        public int compare(DataSourceGroup o1, DataSourceGroup o2) {
            DataSources dataSources1 = DataSources.getEnum(o1.source);
            DataSources dataSources2 = DataSources.getEnum(o2.source);
            // A null lookup result means the source is unrecognized: two unrecognized groups tie,
            // and one unrecognized group sorts after a recognized one.
            if (dataSources1 == null && dataSources2 == null) {
                return 0;
            }
            if (dataSources1 == null) {
                return 1;
            }
            if (dataSources2 == null) {
                return -1;
            }

            // Compares enum positions, e.g. sources declared at ordinals 0 and 2 give -1, so the
            // earlier-declared source comes first.
            int index1 = dataSources1.ordinal();
            int index2 = dataSources2.ordinal();
            if (index1 > index2) {
                return 1;
            }
            if (index1 < index2) {
                return -1;
            }
            return 0;
        }
    }
}
