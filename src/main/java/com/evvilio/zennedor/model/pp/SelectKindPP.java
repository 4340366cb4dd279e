/*
 * Plain holder of a kind type and a list of selected ids.
 */
package com.evvilio.zennedor.model.pp;

import java.util.List;

public class SelectKindPP {

    public int kindType;
    public List<Long> selectedMidList; // 已选中的中类

}
