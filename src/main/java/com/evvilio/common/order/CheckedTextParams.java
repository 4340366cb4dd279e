package com.evvilio.common.order;

import java.util.List;

/**
 * Title, every text the picker offers (dataList) and the texts that start checked (checkedList);
 * no constructor, so everything starts null.
 */
public class CheckedTextParams extends BaseParcelParam {
    public String title;
    public List<String> dataList;
    public List<String> checkedList;
}
