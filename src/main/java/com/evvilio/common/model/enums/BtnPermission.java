/*
 * Lists button-level permissions, each with a numeric code, a display label and the account roles
 * allowed to use it. The role lists are built once at class load from AccountItem.Account
 * constants through their getValue() codes, so getRoleList() holds integer role codes that can be
 * compared with a user's role. Static helpers convert between codes and labels, and
 * getDescribeList turns a list of granted codes into labels. Codes must stay unique because the
 * lookups stop at the first match.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import com.evvilio.network.response.data.AccountItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单个按钮权限设置类型 list->permission
 */
public enum BtnPermission {
    /**
     * The arguments after the label are the roles allowed to use the button; ClientDebtSetting,
     * for example, omits BASE, so BASE accounts never get it.
     */
    ClientDebtReconciliation(101, "欠款对账"
            ,AccountItem.Account.ROOT
            ,AccountItem.Account.BASE
            ,AccountItem.Account.FinanceAccount),

    ClientLabelSetting(102, "标签设置"
            ,AccountItem.Account.ROOT
            ,AccountItem.Account.BASE
            ,AccountItem.Account.FinanceAccount),

    ClientPaymentConditionSetting(103, "收款条件设置"
            ,AccountItem.Account.ROOT
            ,AccountItem.Account.BASE
            ,AccountItem.Account.FinanceAccount),

    ClientDebtForward(104, "欠款转结"
            ,AccountItem.Account.ROOT
            ,AccountItem.Account.BASE
            ,AccountItem.Account.FinanceAccount),

    ClientSalesSupplyOrder(105, "销货补单"
            ,AccountItem.Account.ROOT
            ,AccountItem.Account.BASE
            ,AccountItem.Account.BILLING
            ,AccountItem.Account.FinanceAccount),

    ClientAdvanceReceivedFromCustomers(106, "预收款"
            ,AccountItem.Account.ROOT
            ,AccountItem.Account.BASE
            ,AccountItem.Account.FinanceAccount),

    ClientDebtSetting(107, "欠款设置"
            ,AccountItem.Account.ROOT
            ,AccountItem.Account.FinanceAccount),

    ClientOrderGoods(108, "下单商品"
            , AccountItem.Account.ROOT
            , AccountItem.Account.BASE
            , AccountItem.Account.BILLING
            , AccountItem.Account.FinanceAccount),

    ClientEditClient(109, "编辑客户"
            , AccountItem.Account.ROOT
            , AccountItem.Account.BASE),

    /**
     * ClientOptions and GoodsOptions share the same label, so getValue(String) for that label
     * returns 110, the first one declared, and getDescribeArray() lists the label twice.
     */
    ClientOptions(110,"选项",
            AccountItem.Account.ROOT, AccountItem.Account.BASE),

    GoodsOptions(201,"选项",
            AccountItem.Account.ROOT, AccountItem.Account.BASE),

    GoodsCreateKind(202,"新建分类",
            AccountItem.Account.ROOT, AccountItem.Account.BASE),

    GoodsDetailEdit(203,"编辑",
            AccountItem.Account.ROOT, AccountItem.Account.BASE),

    GoodsDetailSetting(204,"设置",
            AccountItem.Account.ROOT, AccountItem.Account.BASE),

    GoodsDetailShelf(205,"商品上架",
            AccountItem.Account.ROOT, AccountItem.Account.BASE),

    SortResort(308,"分拣/重新分拣",
            AccountItem.Account.ROOT, AccountItem.Account.BASE,
            AccountItem.Account.PhoneSortAccount);

    private int value;
    private String describe;
    /**
     * Role codes, not Account constants, allowed for this button; filled once in the constructor
     * and returned directly by getRoleList().
     */
    private List<Integer> roleList;

    /**
     * The other constructors chain to this one, so roleList is never null, even for a constant
     * declared without roles.
     */
    BtnPermission(int value, String describe){
        this.value = value;
        this.describe = describe;
        this.roleList = new ArrayList<>();
    }

    /**
     * Form used by every constant here; null accounts are skipped, and each remaining account is
     * stored as its integer code.
     */
    BtnPermission(int value, String describe, AccountItem.Account ... arrays){
        this(value, describe);
        if (arrays != null) {
            for (AccountItem.Account item : arrays) {
                if (item != null)
                    this.roleList.add(item.getValue());
            }
        }
    }

    /**
     * Takes raw role codes instead of Account constants; a null array adds nothing, while null
     * elements inside it are added as they are.
     */
    BtnPermission(int value, String describe, Integer ... roleIntArray){
        this(value, describe);
        if (roleIntArray != null)
            this.roleList.addAll(Arrays.asList(roleIntArray));
    }

    public static String[] getDescribeArray(){
        BtnPermission[] values = BtnPermission.values();
        String[] describeArray = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            describeArray[i] = values[i].describe;
        }
        return describeArray;
    }

    /**
     * Turns granted codes into labels and drops codes that have no constant; a null list gives an
     * empty list, and elements must be non-null because each one is unboxed to int.
     */
    public static List<String> getDescribeList(List<Integer> valueList){
        List<String> describeList = new ArrayList<>();
        if (valueList != null){
            for (Integer value : valueList) {
                String describe = BtnPermission.getDescribe(value);
                if (!TextUtils.isEmpty(describe)) {
                    describeList.add(describe);
                }
            }
        }
        return describeList;
    }

    public String getDescribe(){
        return describe;
    }

    public List<Integer> getRoleList() {
        return roleList;
    }

    public int getValue() {
        return value;
    }

    /**
     * The first constant whose code matches wins; an unknown code returns null, which
     * getDescribeList filters out through TextUtils.isEmpty.
     */
    public static String getDescribe(int value){
        BtnPermission e = null;
        for(BtnPermission item : values()){
            if(item.value == value){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getDescribe();
        return null;
    }

    /**
     * Reverse lookup by exact label; because labels repeat, the result is the earliest declared
     * constant with that label.
     */
    public static Integer getValue(String describe){
        BtnPermission e = null;
        for(BtnPermission item : values()){
            if(item.describe.equals(describe)){
                e = item;
                break;
            }
        }
        if (e != null)
            return e.getValue();
        return null;
    }
}
