/*
 * Carries one print job's connection target, order id, paper settings and payload (raw bytes,
 * typed buffers, image and pdf paths), along with result callbacks and an id list. It is
 * Parcelable for passing between components and Cloneable for quick copies. Only part of the state
 * survives parcelling, while clone keeps every field. The nested PrintUnit enum converts between
 * unit int codes and their display strings and builds the list of unit choices.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PrintContentParam implements Parcelable,Cloneable{

    public String ip;

    public String orderId;

    public int port;

    public int paperWidth;

    public int connectCount;

    public byte[] dataBuffer;

    public List<PmPrintReceipt.DataBuffer> dataBufferList;

    public List<String> imageList;

    public List<String> pdfList;

    public Integer localPrintServicePaperType;



    /**
     * The two consumers and longIdList are not written to the Parcel, so an instance rebuilt from
     * a Parcel has all three null; clone does carry them over.
     */
    public Consumer<String> consumer;
    public Consumer<List<Long>> longIdListConsumer;
    public List<Long> longIdList;
    public
    Integer pageWaitingTime;

    public PrintContentParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order exactly, including ip and
        // port at the end even though they are declared first.
        dest.writeString(this.orderId);
        dest.writeInt(this.paperWidth);
        dest.writeInt(this.connectCount);
        dest.writeByteArray(this.dataBuffer);
        // Elements are written as a typed list and rebuilt with PmPrintReceipt.DataBuffer.CREATOR, so the
        // element type must stay the same.
        dest.writeTypedList(this.dataBufferList);
        dest.writeStringList(this.imageList);
        dest.writeStringList(this.pdfList);
        // Nullable Integers use a presence byte followed by the int only when present;
        // pageWaitingTime below follows the same scheme.
        if (this.localPrintServicePaperType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.localPrintServicePaperType);
        }
        if (this.pageWaitingTime == null){
            dest.writeByte((byte)0);
        }else{
            dest.writeByte((byte)1);
            dest.writeInt(this.pageWaitingTime);
        }
        dest.writeString(this.ip);
        dest.writeInt(this.port);
    }

    protected PrintContentParam(Parcel in) {
        this.orderId = in.readString();
        this.paperWidth = in.readInt();
        this.connectCount = in.readInt();
        this.dataBuffer = in.createByteArray();
        this.dataBufferList = in.createTypedArrayList(PmPrintReceipt.DataBuffer.CREATOR);
        this.imageList = in.createStringArrayList();
        this.pdfList = in.createStringArrayList();
        if (in.readByte() == 0) {
            this.localPrintServicePaperType = null;
        } else {
            this.localPrintServicePaperType = in.readInt();
        }
        if (in.readByte() == (byte)0){
            this.pageWaitingTime = null;
        }else{
            this.pageWaitingTime = in.readInt();
        }
        this.ip = in.readString();
        this.port = in.readInt();
    }

    @Override
    public PrintContentParam clone() {
        try {
            return (PrintContentParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, super.clone does not throw here; the checked
            // exception is wrapped so clone declares none.
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    public static final Creator<PrintContentParam> CREATOR = new Creator<PrintContentParam>() {
        @Override
        public PrintContentParam createFromParcel(Parcel source) {
            return new PrintContentParam(source);
        }

        @Override
        public PrintContentParam[] newArray(int size) {
            return new PrintContentParam[size];
        }
    };

    public enum PrintUnit {
        NONE(0,""),
        JIN(1,"斤"),
        GJ(2,"公斤"),
        ORIGINAL_UNIT(3,"原始单位"),
        SIMAJIN(4,"司马斤"),
        KG(5,"KG");

        /**
         * Order is JIN, GJ, then SIMAJIN only when isSimaJin is true, then ORIGINAL_UNIT; NONE and
         * KG are never included.
         */
        public static List<String> getDescribeList(boolean isSimaJin){
            List<String> unitStrList = new ArrayList<>();
            unitStrList.add(JIN.getDescribe());
            unitStrList.add(GJ.getDescribe());
            if (isSimaJin){
                unitStrList.add(SIMAJIN.getDescribe());
            }
            unitStrList.add(ORIGINAL_UNIT.getDescribe());

            return unitStrList;
        }

        /**
         * Unlike getDescribe(Integer), this has no ORIGINAL_UNIT branch, so code 3 returns NONE's
         * empty description; null or unknown codes also give the empty string.
         */
        public static String getUnit(Integer priceUnit){
            if (JIN.value.equals(priceUnit)){
                return JIN.describe;
            }else if (GJ.value.equals(priceUnit)){
                return GJ.describe;
            }else if (SIMAJIN.value.equals(priceUnit)){
                return SIMAJIN.describe;
            }else if (KG.value.equals(priceUnit)){
                return KG.describe;
            }else{
                return NONE.describe;
            }
        }
        private Integer value;
        private String describe;

        PrintUnit(Integer value, String Describe) {
            this.value = value;
            this.describe = Describe;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Full code-to-description map; a null or unknown code, including 0, returns the empty
         * string.
         */
        public static String getDescribe(Integer value) {
            if (JIN.value.equals(value)) {
                return JIN.describe;
            } else if (GJ.value.equals(value)) {
                return GJ.describe;
            } else if (ORIGINAL_UNIT.value.equals(value)) {
                return ORIGINAL_UNIT.describe;
            } else if (SIMAJIN.value.equals(value)) {
                return SIMAJIN.describe;
            } else if ( KG.value.equals(value)){
                return KG.describe;
            } else{
                return NONE.describe;
            }
        }

        /**
         * Reverse lookup; any unmatched string, including null, yields NONE's code 0 and never
         * null.
         */
        public static Integer getValue(String value) {
            if (JIN.describe.equals(value)) {
                return JIN.value;
            } else if (GJ.describe.equals(value)) {
                return GJ.value;
            } else if (ORIGINAL_UNIT.describe.equals(value)) {
                return ORIGINAL_UNIT.value;
            } else if (SIMAJIN.describe.equals(value)) {
                return SIMAJIN.value;
            }else if (KG.describe.equals(value)){
                return KG.value;
            }else{
                return NONE.value;
            }
        }

        /**
         * 对是否为斤，公斤，司马斤做出判断，如果是就返回当前值而不是默认值
         */
        public static String getUnit(String unit,String defaultUnit){
            // KG and ORIGINAL_UNIT descriptions are not accepted here and fall back to
            // defaultUnit.
            if (GJ.describe.equals(unit)||SIMAJIN.describe.equals(unit)||JIN.describe.equals(unit)){
                return unit;
            }else{
                return defaultUnit;
            }
        }
    }
}
