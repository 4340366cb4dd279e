/*
 * Groups three GoodsSort lists in one object. The three-argument constructor stores the given
 * lists as they are, while the empty constructor leaves all three null.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.GoodsSort;

import java.util.List;

public class MultiGoodsSort {

    public List<GoodsSort> goodsSortList1;
    public List<GoodsSort> goodsSortList2;
    public List<GoodsSort> goodsSortList3;

    public MultiGoodsSort(){

    }

    public MultiGoodsSort(List<GoodsSort> goodsSortList1,
                          List<GoodsSort> goodsSortList2,
                          List<GoodsSort> goodsSortList3){
        this.goodsSortList1 = goodsSortList1;
        this.goodsSortList2 = goodsSortList2;
        this.goodsSortList3 = goodsSortList3;
    }

}
