/*
 * Wraps a single ColumnPairChecked value, null until assigned; only the default constructor
 * exists.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.ColumnPairChecked;

public class ColumnPairPP extends BaseParcelParam {
    public ColumnPairChecked pair;
}
