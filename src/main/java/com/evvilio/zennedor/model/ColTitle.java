/*
 * Holds a column title with its display name, a selected flag and an optional GoodsItem; the
 * fields are public, so callers can set them directly.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsItem;

public class ColTitle {

    public String name;
    public boolean selected;
    public GoodsItem goodsItem;

    public ColTitle() {
    }

    public ColTitle(String name){
        this.name = name;
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }


}
