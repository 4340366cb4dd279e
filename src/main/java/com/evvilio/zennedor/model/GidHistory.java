/*
 * Holds one history row: a gid with its aid, mchId, time, goods name and type, stored and loaded
 * by GidHistoryDao through the constructor, getters and setters. A name first letter rides along
 * in a lazily created TransientUse holder that the DAO never writes, so it is lost whenever an
 * entity is read back from the table. TimeComparator orders entries newest first. CountComparator
 * orders them by the count of the GoodsItem whose mid equals each entry's gid, and places entries
 * with no match last.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class GidHistory {
    public static final int GOODS_STANDARD_QUOTATION_GOODS_TYPE = 1;
    /**
     * Row key, null until the row is inserted; the DAO binds it only when it is set and writes the
     * new row id back after an insert.
     */
    private Long id;
    public String aid;
    public Long mchId;
    public Integer gid;
    public Long time;
    public String goodsName;
    /**
     * Primitive, so never null; it is stored in a NOT NULL column and is one of the four columns
     * of the DAO's unique index.
     */
    public int type;
    public GidHistory(Long id, String aid, Long mchId, Integer gid, Long time,
                      String goodsName, int type) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.gid = gid;
        this.time = time;
        this.goodsName = goodsName;
        this.type = type;
    }
    public GidHistory() {
    }
    public String getAid() {
        return this.aid;
    }
    public Integer getGid() {
        return this.gid;
    }
    public String getGoodsName() {
        return this.goodsName;
    }
    public Long getId() {
        return this.id;
    }
    public Long getMchId() {
        return this.mchId;
    }
    public Long getTime() {
        return this.time;
    }
    public int getType() {
        return this.type;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public void setGid(Integer gid) {
        this.gid = gid;
    }
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }
    public void setTime(Long time) {
        this.time = time;
    }
    public void setType(int type) {
        this.type = type;
    }


    /**
     * Null until setNameFirstLetter first runs; no DAO column maps it.
     */
    public TransientUse transientUse;

    public String getNameFirstLetter() {
        TransientUse transientUse = this.transientUse;
        // An entity whose holder was never created answers null, the same as one whose letter was
        // set to null.
        if (transientUse == null) {
            return null;
        }
        return transientUse.nameFirstLetter;
    }

    public void setNameFirstLetter(String nameFirstLetter) {
        // 懒创建 transientUse
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
        }
        transientUse.nameFirstLetter = nameFirstLetter;
    }

    public static class TransientUse implements Parcelable {

        /* 货品名称首字母 */

        public String nameFirstLetter;

        public String getNameFirstLetter() {
            return nameFirstLetter;
        }

        public void setNameFirstLetter(String nameFirstLetter) {
            this.nameFirstLetter = nameFirstLetter;
        }

        public TransientUse() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only the letter; the Parcel constructor below must read fields in this same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nameFirstLetter);
        }

        protected TransientUse(Parcel in) {
            this.nameFirstLetter = in.readString();
        }

        public static final Parcelable.Creator<TransientUse> CREATOR = new Parcelable.Creator<TransientUse>() {
            @Override
            public TransientUse createFromParcel(Parcel source) {
                return new TransientUse(source);
            }

            @Override
            public TransientUse[] newArray(int size) {
                return new TransientUse[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class check, so a subclass instance is never equal to a TransientUse.
            if (o == null || TransientUse.class != o.getClass()) return false;
            TransientUse that = (TransientUse) o;
            return Objects.equals(nameFirstLetter, that.nameFirstLetter);
        }

        @Override
        public int hashCode() {
            // A null letter hashes to 0, matching equals, which treats two null letters as equal.
            return nameFirstLetter != null ? nameFirstLetter.hashCode() : 0;
        }
    }
    public static class TimeComparator implements Comparator<GidHistory> {
        public TimeComparator() {
        }

        @Override
        public int compare(GidHistory o1, GidHistory o2) {
            // A null time counts as 0, so with times 9, null and 5 the order is 9, 5, then the
            // null entry.
            long t1 = o1.getTime() == null ? 0 : o1.getTime();
            long t2 = o2.getTime() == null ? 0 : o2.getTime();
            // 降序排列
            if (t1 > t2) {
                return -1;
            } else if (t1 < t2) {
                return 1;
            } else if (t1 == t2) {
                return 0;
            }
            return 0;
        }
    }

    /**
     * 按商品数量升序排序的比较器
     */
    public static class CountComparator implements Comparator<GidHistory> {

        /**
         * Goods keyed by mid; if two goods share a mid, the later one in the list replaces the
         * earlier one.
         */
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        public CountComparator(List<GoodsItem> goodsList) {
            if (goodsList != null) {
                for (GoodsItem item : goodsList) {
                    goodsMap.put(item.getMid(), item);
                }
            }
        }

        private GoodsItem getGoodsItem(GidHistory item) {
            return goodsMap.get(item.getGid());
        }

        @Override
        public int compare(GidHistory o1, GidHistory o2) {
            GoodsItem it1 = getGoodsItem(o1);
            GoodsItem it2 = getGoodsItem(o2);

            // Entries whose gid has no goods sort after all matched ones and tie among themselves.
            if (it1 == null && it2 == null) {
                return 0;
            }
            if (it1 == null) {
                return 1;
            }
            if (it2 == null) {
                return -1;
            }

            // Ascending by count: counts 3 and 1 put the count-1 entry first.
            int c1 = it1.count;
            int c2 = it2.count;

            if (c1 > c2) {
                return 1;
            }
            else if (c1 < c2) {
                return -1;
            }
            else{
                return 0;
            }
        }
    }
}
