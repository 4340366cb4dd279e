/*
 * Holds the display strings, attribute text and category lists for one goods entry, with plain
 * getters for the text fields. The nested comparator orders such entries by looking up each
 * entry's goodsName in a GoodsItem list given at construction. It then compares the sn of that
 * goods' main kind, and then the goods' count. Both lookup maps are filled once in the constructor
 * and only read by compare, so the comparator reflects the lists as they were when it was built.
 */
package com.evvilio.poultry.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;

public class GoodsDetail {
    public String goodsName;
    public String typeText;
    public Integer flag;
    public String statusText;

    public String spec; // 规格
    public String unit; // 单位
    public String color; // 颜色
    public String packing; // 包装
    public String brand; // 品牌

    public String weightText;
    public String zhiText;
    public String jianText;
    public String pieceText;

    public String amountText;
    public String priceText;
    public String dateText;
    public String payText;
    public String balanceText;

    public String supplier; // 供应商
    public String customer; // 客户
    public String address;
    public String phone;
    public String remark;

    public String barcode;
    public String grade; // 等级
    public String origin; // 产地

    public String creator; // 创建人
    public String modifier; // 修改人

    public List<GoodsStock> details;

    public List<GoodsSort> categories;
    public List<GoodsSort> subCategories;
    public List<GoodsSort> grades; // 等级
    public List<GoodsSort> origins; // 产地
    public List<GoodsSort> brands; // 品牌
    public List<GoodsSort> tags; // 标签
    public List<ItemNote> notes; // 备注
    public Integer sortNo;

    public String getPhone() {
        return phone;
    }

    public String getBalanceText() {
        return balanceText;
    }

    public String getPayText() {
        return payText;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getDateText() {
        return dateText;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getCreator() {
        return creator;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddress() {
        return address;
    }

    public String getSpec() {
        return spec;
    }

    public String getOrigin() {
        return origin;
    }

    public String getBrand() {
        return brand;
    }

    public String getUnit() {
        return unit;
    }

    public String getCustomer() {
        return customer;
    }

    public String getPacking() {
        return packing;
    }

    public String getColor() {
        return color;
    }

    public String getPieceText() {
        return pieceText;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getGrade() {
        return grade;
    }

    public String getAmountText() {
        return amountText;
    }

    public String getZhiText() {
        return zhiText;
    }

    public String getWeightText() {
        return weightText;
    }

    public String getJianText() {
        return jianText;
    }


    public String getModifier() {
        return modifier;
    }

    public static class GoodsDetailComparator implements Comparator<GoodsDetail> {

        /**
         * Maps a kind's mid to its sn. A kind whose sn is null is stored with a null value, which
         * mainKindSnOf treats the same as an absent kind.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        /**
         * Keyed by goods name, so when two goods share a name the later one in the list replaces
         * the earlier one and both names resolve to it.
         */
        ArrayMap<String, GoodsItem> goodsByName = new ArrayMap<>();

        /**
         * Either list may be null, which leaves that map empty. With an empty goods map every
         * compare returns 0.
         */
        public GoodsDetailComparator(List<MchKindItem> kindItems, List<GoodsItem> goodsItems) {
            if (kindItems != null) {
                for (MchKindItem kind : kindItems) {
                    kindSnMap.put(kind.mid, kind.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem it : goodsItems) {
                    goodsByName.put(it.name, it);
                }
            }
        }

        /**
         * Returns 0 for a main kind that is unknown or has no sn, so such goods sort together with
         * kinds whose sn is 0.
         */
        private long mainKindSnOf(GoodsItem goods) {
            Long sn = kindSnMap.get(goods.mainKindMid);
            if (sn == null) {
                return 0;
            }
            return sn;
        }

        private GoodsItem goodsNamed(String name) {
            return goodsByName.get(name);
        }

        @Override
        public int compare(GoodsDetail g1, GoodsDetail g2) {
            GoodsItem gi1 = goodsNamed(g1.goodsName);
            GoodsItem gi2 = goodsNamed(g2.goodsName);
            if (gi1 == null && gi2 == null) {
                return 0;
            }
            if (gi1 == null) {
                return 1;
            }
            if (gi2 == null) {
                return -1;
            }
            long k1 = mainKindSnOf(gi1);
            long k2 = mainKindSnOf(gi2);
            if (k1 > k2) {
                return 1;
            }
            if (k1 < k2) {
                return -1;
            }

            if (gi1.count > gi2.count) {
                return 1;
            }
            if (gi1.count < gi2.count) {
                return -1;
            }
            return 0;
        }
    }
}
