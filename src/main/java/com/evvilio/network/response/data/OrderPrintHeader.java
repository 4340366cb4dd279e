/*
 * Holds header strings for a printed order and a TableHeaderCheckable that selects parts of it.
 * Five is* methods, for order id, order time, client name, phone and address, return false when
 * tableHeaderCheckable is null and otherwise return the matching flag. The remaining fields have
 * no such check here.
 */
package com.evvilio.network.response.data;

import java.util.List;

public class OrderPrintHeader {

    public String orderId;

    public String merchantAddress;

    public String heading;

    public List<String> dataList;

    public String clientPhone;

    public String clientName;

    public String merchantPhone;

    public String orderTime;

    /**
     * May be null, which makes every is* method return false.
     */
    public TableHeaderCheckable tableHeaderCheckable;

    public String clientAddress;

    public String serial;

    public String receivePayment;

    public String orderTimePrefix;

    public boolean turnoverBoxMode;

    public String receivePaymentCapital;


    public boolean isOrderId(){
      if (tableHeaderCheckable == null){
          return false;
      }
      return tableHeaderCheckable.orderId;
    }

    public boolean isOrderTime(){
        if (tableHeaderCheckable == null){
            return false;
        }
        return tableHeaderCheckable.orderTime;
    }

    public boolean isClientName(){
        if (tableHeaderCheckable == null){
            return false;
        }

        return tableHeaderCheckable.clientName;
    }

    public boolean isClientPhone(){
        if (tableHeaderCheckable == null){
            return false;
        }
        return tableHeaderCheckable.clientPhone;
    }

    public boolean isClientAddress(){
        if (tableHeaderCheckable == null){
            return false;
        }
        return tableHeaderCheckable.clientAddress;
    }
}
