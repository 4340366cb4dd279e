/*
 * Holds a list of GoodsSort entries to be ordered by hand, with a title, an id, a detail-button
 * switch and an itemNameNote1 flag.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.List;

public class ManualSortPP extends BaseParcelParam{

    public List<GoodsSort> sortedList;
    public boolean detailBtnVisible;
    public boolean itemNameNote1;

    public String title;

    public String pid;

    public ManualSortPP() {
    }

    public String getPid() {
        return pid;
    }


}
