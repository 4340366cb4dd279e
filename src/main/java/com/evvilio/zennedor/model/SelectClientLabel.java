/*
 * Holds the client filter choices of a selection screen and can be passed through a Parcel. Sort
 * order and display mode are stored as the description strings of the nested enums, not as their
 * int values. Each enum therefore offers lookups both ways: from description to value, which falls
 * back to NONE's 0, and from value to description, which falls back to null. getDefault builds the
 * starting state, and the card level list is converted through CardUserParam.CardLevel in both
 * directions.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.param.CardUserParam;

import java.util.ArrayList;
import java.util.List;

public class SelectClientLabel implements Parcelable {

    /**
     * 筛选
     */
    public List<ItemInfo> filters;
    /**
     * Holds card level descriptions, not values; getCardLevelValue and isCardLevelOk convert them
     * through CardUserParam.CardLevel.
     */
    public List<String> clientLevel;

    /**
     * 排序
     */
    public String sortType;


    /**
     * 客户显示
     */
    public String clientDisplay;

    /**
     * Each constant pairs an int value with a display description; NONE has value 0 and an empty
     * description.
     */
    public enum SortType {
        NONE(0, ""),
        ReceivePaymentTime(1, "收款时间"),
        AmountOwed(2, "欠款金额");
        private int value;
        private String describe;
        SortType(int v,String d){
            value = v;
            describe = d;
        }
        public String getDescribe(){
            return describe;
        }
        public int getValue(){
            return value;
        }
        /**
         * Compares the text only against the two real constants, so null, an unknown text or
         * NONE's empty description all return 0. For example, the ReceivePaymentTime description
         * gives 1.
         */
        public static Integer getValue(String s){
            if(ReceivePaymentTime.describe.equals(s)){
                return ReceivePaymentTime.value;
            }
            if(AmountOwed.describe.equals(s)){
                return AmountOwed.value;
            }
            return NONE.value;
        }
        /**
         * Unlike the string lookup, this falls back to null rather than to NONE's description, so
         * 0 and any value other than 1 or 2 return null.
         */
        public static String getDescribe(int value){
            if(ReceivePaymentTime.value == value){
                return ReceivePaymentTime.describe;
            }
            if(AmountOwed.value == value){
                return AmountOwed.describe;
            }
            return null;
        }
    }
    public enum ClientDisplay {
        NONE(0, ""),
        AllClient(1, "所有客户"),
        DebtedClient(2, "欠款客户"),
        SettledClient(3, "结清客户");
        private int value;
        private String describe;
        ClientDisplay(int v,String d){
            value = v;
            describe = d;
        }
        public String getDescribe(){
            return describe;
        }
        public int getValue(){
            return value;
        }
        /**
         * Matches only AllClient, DebtedClient and SettledClient; any other text, including null,
         * yields NONE's value 0.
         */
        public static Integer getValue(String s){
            if(AllClient.describe.equals(s)){
                return AllClient.value;
            }
            if(DebtedClient.describe.equals(s)){
                return DebtedClient.value;
            }
            if(SettledClient.describe.equals(s)){
                return SettledClient.value;
            }
            return NONE.value;
        }
        /**
         * Returns null for 0 and for any value other than 1, 2 or 3.
         */
        public static String getDescribe(int value){
            if(AllClient.value == value){
                return AllClient.describe;
            }
            if(DebtedClient.value == value){
                return DebtedClient.describe;
            }
            if(SettledClient.value == value){
                return SettledClient.describe;
            }
            return null;
        }
    }
    public enum DebtStatus {
        NONE(0, ""),
        All(1, "所有"),
        Debted(2, "欠款"),
        Settled(3, "结清");
        private int value;
        private String describe;
        DebtStatus(int v,String d){
            value = v;
            describe = d;
        }
        public String getDescribe(){
            return describe;
        }
        public int getValue(){
            return value;
        }
        /**
         * The descriptions of All, Debted and Settled map to 1, 2 and 3; anything else maps to 0.
         */
        public static Integer getValue(String s){
            if(All.describe.equals(s)){
                return All.value;
            }
            if(Debted.describe.equals(s)){
                return Debted.value;
            }
            if(Settled.describe.equals(s)){
                return Settled.value;
            }
            return NONE.value;
        }
        public static String getDescribe(int value){
            if(All.value == value){
                return All.describe;
            }
            if(Debted.value == value){
                return Debted.describe;
            }
            if(Settled.value == value){
                return Settled.describe;
            }
            return null;
        }
    }

    public SelectClientLabel() {
    }

    /**
     * Starts with an empty filter list and four card levels in the order GOLD, SILVER, NORMAL,
     * FIT. It sorts by ReceivePaymentTime and shows AllClient, and each choice is stored as its
     * description.
     */
    public static SelectClientLabel getDefault() {
        SelectClientLabel label = new SelectClientLabel();
        label.filters = new ArrayList<>();
        label.clientLevel = new ArrayList<>();
        label.clientLevel.add(CardUserParam.CardLevel.GOLD.getDescribe());
        label.clientLevel.add(CardUserParam.CardLevel.SILVER.getDescribe());
        label.clientLevel.add(CardUserParam.CardLevel.NORMAL.getDescribe());
        label.clientLevel.add(CardUserParam.CardLevel.FIT.getDescribe());
        label.sortType = SortType.ReceivePaymentTime.describe;
        label.clientDisplay = ClientDisplay.AllClient.describe;
        return label;
    }

    /**
     * Converts each stored description to its card level value, keeping list order; a null
     * clientLevel gives an empty list instead of failing.
     */
    public List<String> getCardLevelValue() {
        List<String> result = new ArrayList<>();
        if (clientLevel != null) {
            for (String level : clientLevel) {
                result.add(CardUserParam.CardLevel.getValue(level));
            }
        }
        return result;
    }

    /**
     * Converts the given level to its description and looks it up in clientLevel, so unlike
     * getCardLevelValue this needs clientLevel to be non-null.
     */
    public boolean isCardLevelOk(String level) {
        String levelDescription = CardUserParam.CardLevel.getDescribe(level);
        return clientLevel.contains(levelDescription);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; reordering either side
        // shifts every later read.
        dest.writeTypedList(this.filters);
        dest.writeStringList(this.clientLevel);
        dest.writeString(this.sortType);
        dest.writeString(this.clientDisplay);
    }

    protected SelectClientLabel(Parcel in) {
        // Reads the fields back in the same order writeToParcel wrote them.
        this.filters = in.createTypedArrayList(ItemInfo.CREATOR);
        this.clientLevel = in.createStringArrayList();
        this.sortType = in.readString();
        this.clientDisplay = in.readString();
    }

    public static final Creator<SelectClientLabel> CREATOR = new Creator<SelectClientLabel>() {
        @Override
        public SelectClientLabel createFromParcel(Parcel source) {
            return new SelectClientLabel(source);
        }

        @Override
        public SelectClientLabel[] newArray(int size) {
            return new SelectClientLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
