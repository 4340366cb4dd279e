package com.evvilio.common.order;

/**
 * Carries one boolean, false unless the caller sets it.
 */
public class EasySalesOrderSearchPP extends BaseParcelParam {
    public boolean flag;
}
