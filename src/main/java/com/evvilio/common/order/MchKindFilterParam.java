/*
 * Holds filter state for merchant kinds: a keyword, the chosen kind and sub-kind, a selection flag
 * and a page number.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.MchKindItem;

/**
 * 商户分类参数
 */
public class MchKindFilterParam extends PageParam {
    public String keyword;
    public MchKindItem kindItem;
    public MchKindItem.MchSubKindItem subKindItem;
    public boolean selected;
    /**
     * Boxed, so null is a third state besides true and false.
     */
    public Boolean enabled;
    public int page;
}
