package com.evvilio.common.order;

import java.util.List;

/**
 * Title plus two string lists; no constructor, so everything starts null.
 */
public class CheckedTextParams extends BaseParcelParam {
    public String title;
    public List<String> items;
    public List<String> extraItems;
}
