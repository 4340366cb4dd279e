/*
 * Holds a recharge record as a plain list of Double values.
 */
package com.evvilio.network.api.bean;

import java.util.List;

public class RechargeRecordItem {
    public List<Double> recharge;
}
