/*
 * Holds one row of a customer export, either a header row or a data row, together with the column
 * position of each of its nine fields. getMapItem turns the row into a map from column index to
 * cell, taking the header labels or the values depending on isTitle. clone copies a row, including
 * its column positions.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import java.util.Map;

public class ExportCustomerItem implements Cloneable{
    /**
     * Selects what getMapItem emits: true gives the *Title labels, false gives the data values.
     */
    public boolean isTitle;

    public String nameTitle;//客户名称
    public String numberTitle;//编号
    public String routeTitle;//配送路线
    public String telephoneTitle;//电话
    public String addressTitle;//地址
    public String noteTitle;//备注
    public String areaTitle;//区域
    public String clientTypeTitle;//客户类型
    public String sellerTitle;//营业员

    public String name;
    public String number;
    public String route;
    public String telephone;
    public String address;
    public String note;
    public String area;
    public String clientType;
    public String seller;

    /**
     * Column positions used as map keys. Any left unset stay 0, so they share one key.
     */
    public int nameIndex;
    public int numberIndex;
    public int routeIndex;
    public int telephoneIndex;
    public int addressIndex;
    public int noteIndex;
    public int areaIndex;
    public int clientTypeIndex;
    public int sellerIndex;

    /**
     * Keys are column indexes, so two fields with the same index collide and the later put wins.
     * With every index at 0 the map holds a single entry, seller (or sellerTitle). Null values are
     * stored as they are.
     */
    public Map<Integer, Object> getMapItem() {
        Map<Integer, Object> map = new ArrayMap<>();
        if (isTitle) {
            map.put(nameIndex, nameTitle);
            map.put(numberIndex, numberTitle);
            map.put(routeIndex, routeTitle);
            map.put(telephoneIndex, telephoneTitle);
            map.put(addressIndex, addressTitle);
            map.put(noteIndex, noteTitle);
            map.put(areaIndex, areaTitle);
            map.put(clientTypeIndex, clientTypeTitle);
            map.put(sellerIndex, sellerTitle);
        } else {
            map.put(nameIndex, name);
            map.put(numberIndex, number);
            map.put(routeIndex, route);
            map.put(telephoneIndex, telephone);
            map.put(addressIndex, address);
            map.put(noteIndex, note);
            map.put(areaIndex, area);
            map.put(clientTypeIndex, clientType);
            map.put(sellerIndex, seller);
        }

        return map;
    }

    @Override
    public ExportCustomerItem clone() throws CloneNotSupportedException {
        return (ExportCustomerItem) super.clone();
    }
}
