/*
 * A plain mutable holder for one order-summary entry: tags, formatted data, type, status, total,
 * contact, address, note and its OrderRecord.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;

/**
 * 订单总量信息
 */

public class OrderTotal{

    public  int tag;
    public  String dataTag;
    public  String formatData;
    public  int orderType;
    public  int orderStatus;
    public  double total;
    public  String nameAndTel;
    public  String address;
    public  String note ;
    public OrderRecord orderRecord;

}
