/*
 * Holds one spreadsheet row of customer data during import, keeping for each field its header
 * title, cell value and column index. isTitleCompleted reports whether the six required headers
 * were found. isDataOk validates the values and leaves the first problem in errMsg, and clone
 * makes a shallow copy.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import app.util.StringUtils;
import com.evvilio.network.api.InternalError;

public class ImportCustomerItem implements Cloneable {
    public static final int DATA_ITEM_NUMBER = 4;

    public String nameTitle;
    public String name;
    /**
     * The index fields are int, so an unset index reads as 0, the same as the first column.
     */
    public int nameIndex;
    public String numberTitle;
    public String number;
    public int numberIndex;

    public String routeTitle;
    public String route;
    public int routeIndex;
    public String telephoneTitle;
    public String telephone;
    public int telephoneIndex;
    public String addressTitle;
    public String address;
    public int addressIndex;
    public String noteTitle;
    public String note;
    public int noteIndex;
    public String areaTitle;
    public String area;
    public int areaIndex;
    public String clientTypeTitle;
    public String clientType;
    public int clientTypeIndex;
    public String sellerTitle;
    public String seller;
    public int sellerIndex;

    public String errMsg;

    public ImportCustomerItem() {
    }

    /**
     * The else-if chain stops at the first failing field, so errMsg names only that one: the
     * field's title plus a limit note, with a null title shown as the text null. Only name and
     * telephone are required; for example, a 33-character name fails with nameTitle and the
     * 32-character note.
     */
    public boolean isDataOk() {
        if (TextUtils.isEmpty(name) || name.length() > 32) {    // 1~32个字符，必填，客户名称
            errMsg = nameTitle + "(必填，限制32个字符)";
            return false;
        } else if (!TextUtils.isEmpty(number) && number.length() > 30) { // 30个字符，非必填，客户编号
            errMsg = numberTitle + "(限制30个字符)";
            return false;
        } else if (!TextUtils.isEmpty(route) && route.length() > 30) { // 30个字符，非必填，路线
            errMsg = routeTitle + "(限制30个字符)";
            return false;
        } else if (TextUtils.isEmpty(telephone) || telephone.length() > 20 || !StringUtils.isDigits(telephone)) {  // 1~20个字符，必填，客户电话
            errMsg = telephoneTitle + "(必填，限制20个字符)";
            return false;
        } else if (!TextUtils.isEmpty(address) && address.length() > 30) { // 30个字符，非必填，客户地址
            errMsg = addressTitle + "(限制30个字符)";
            return false;
        } else if (!TextUtils.isEmpty(note) && note.length() > 30) { // 30个字符，非必填，客户备注
            errMsg = noteTitle + "(限制30个字符)";
            return false;
        } else if (!TextUtils.isEmpty(area) && area.length() > 30) { // 30个字符，非必填，地区
            errMsg = areaTitle + "(限制30个字符)";
            return false;
        } else if (!TextUtils.isEmpty(clientType) && clientType.length() > 30) { // 30个字符，非必填，客户类型
            errMsg = clientTypeTitle + "(限制30个字符)";
            return false;
        } else if (!TextUtils.isEmpty(seller) && seller.length() > 30) { // 30个字符，非必填，所属业务员
            errMsg = sellerTitle + "(限制30个字符)";
            return false;
        } else
            return true;
    }

    /**
     * 判断必须的标题是否为空
     * @return true-标题正常(不为空)
     */
    public boolean isTitleCompleted() {
        // Requires the name, number, route, telephone, address and note titles; the area, client
        // type and seller titles may be missing.
        if (TextUtils.isEmpty(nameTitle)) {
            return false;
        }

        if (TextUtils.isEmpty(numberTitle)) {
            return false;
        }

        if (TextUtils.isEmpty(routeTitle)) {
            return false;
        }

        if (TextUtils.isEmpty(telephoneTitle)) {
            return false;
        }

        if (TextUtils.isEmpty(addressTitle)) {
            return false;
        }

        return !TextUtils.isEmpty(noteTitle);
    }

    /**
     * Makes a shallow copy; all fields are Strings or ints, so the copy shares no mutable state
     * with the source.
     */
    @Override
    public ImportCustomerItem clone() {
        try {
            return (ImportCustomerItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
