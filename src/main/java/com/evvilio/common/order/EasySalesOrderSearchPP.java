package com.evvilio.common.order;

/**
 * fromBilling is false unless the caller sets it; it is handed on to the order detail page.
 */
public class EasySalesOrderSearchPP extends BaseParcelParam {
    public boolean fromBilling;
}
