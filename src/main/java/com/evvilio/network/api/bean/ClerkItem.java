/*
 * Holds one staff record as it moves through the network API, along with merchant fields, and lets
 * it travel between Android components as a Parcelable. Code fills the public fields directly, and
 * the SerializedName annotation tells Gson which JSON key belongs to staffPosition. writeToParcel
 * and the Parcel constructor copy all sixteen fields in one fixed order, and both sides must keep
 * that order. equals and hashCode compare only the op_type, mid and staff_* fields. Two items that
 * differ only in merchant data therefore count as equal. The nested enums translate between
 * numeric or string codes and their display text.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClerkItem implements Parcelable {
    /**
     * Boxed so an unset value stays null; equals, hashCode and the parcel round trip all carry
     * that null through unchanged.
     */
    public Integer op_type; // ClerkItem.OP_TYPE_*
    public Integer mid;

    public String staff_uid;
    public String staff_name;
    public String staff_auth_level;
    public String staff_sn;
    public String staff_pics;
    public String staff_birthday;
    public String staff_sex;
    /**
     * Gson binds the JSON key staff_position to this camelCase field; every other field here
     * relies on its own name matching its key.
     */
    @SerializedName("staff_position")
    public Integer staffPosition;
    public String staff_hiredate;
    public String staff_note1;
    public String staff_note2;

    /**
     * The three mch_* fields go into the parcel but are left out of equals and hashCode.
     */
    public Long mch_id;
    public String mch_name;
    public String mch_sn;

    public static int OP_TYPE_ADD = 1;
    public static int OP_TYPE_UPDATE = 2;
    public static int OP_TYPE_DEL = 3;


   public ClerkItem(){}

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses an exact class check, so a subclass instance never equals a ClerkItem. Each field is
     * compared in a null-aware way, where two nulls match, and the first mismatch returns false at
     * once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ClerkItem.class != o.getClass()) return false;

        ClerkItem clerkItem = (ClerkItem) o;

        if (op_type != null ? !op_type.equals(clerkItem.op_type) : clerkItem.op_type != null)
            return false;
        if (mid != null ? !mid.equals(clerkItem.mid) : clerkItem.mid != null) return false;
        if (staff_uid != null ? !staff_uid.equals(clerkItem.staff_uid) : clerkItem.staff_uid != null)
            return false;
        if (staff_name != null ? !staff_name.equals(clerkItem.staff_name) : clerkItem.staff_name != null)
            return false;
        if (staff_auth_level != null ? !staff_auth_level.equals(clerkItem.staff_auth_level) : clerkItem.staff_auth_level != null)
            return false;
        if (staff_sn != null ? !staff_sn.equals(clerkItem.staff_sn) : clerkItem.staff_sn != null)
            return false;
        if (staff_pics != null ? !staff_pics.equals(clerkItem.staff_pics) : clerkItem.staff_pics != null)
            return false;
        if (staff_birthday != null ? !staff_birthday.equals(clerkItem.staff_birthday) : clerkItem.staff_birthday != null)
            return false;
        if (staff_sex != null ? !staff_sex.equals(clerkItem.staff_sex) : clerkItem.staff_sex != null)
            return false;
        if (staffPosition != null ? !staffPosition.equals(clerkItem.staffPosition) : clerkItem.staffPosition != null)
            return false;
        if (staff_hiredate != null ? !staff_hiredate.equals(clerkItem.staff_hiredate) : clerkItem.staff_hiredate != null)
            return false;
        if (staff_note1 != null ? !staff_note1.equals(clerkItem.staff_note1) : clerkItem.staff_note1 != null)
            return false;
        return staff_note2 != null ? staff_note2.equals(clerkItem.staff_note2) : clerkItem.staff_note2 == null;

    }

    /**
     * Folds the same thirteen fields that equals compares, using the multiply-by-31 scheme with 0
     * for null. Items that are equal therefore always get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = op_type != null ? op_type.hashCode() : 0;
        result = 31 * result + (mid != null ? mid.hashCode() : 0);
        result = 31 * result + (staff_uid != null ? staff_uid.hashCode() : 0);
        result = 31 * result + (staff_name != null ? staff_name.hashCode() : 0);
        result = 31 * result + (staff_auth_level != null ? staff_auth_level.hashCode() : 0);
        result = 31 * result + (staff_sn != null ? staff_sn.hashCode() : 0);
        result = 31 * result + (staff_pics != null ? staff_pics.hashCode() : 0);
        result = 31 * result + (staff_birthday != null ? staff_birthday.hashCode() : 0);
        result = 31 * result + (staff_sex != null ? staff_sex.hashCode() : 0);
        result = 31 * result + (staffPosition != null ? staffPosition.hashCode() : 0);
        result = 31 * result + (staff_hiredate != null ? staff_hiredate.hashCode() : 0);
        result = 31 * result + (staff_note1 != null ? staff_note1.hashCode() : 0);
        result = 31 * result + (staff_note2 != null ? staff_note2.hashCode() : 0);
        return result;
    }

    /**
     * Boxed numbers go through writeValue, which records a type tag so that null round-trips;
     * writeString carries null for strings. This sequence must match the Parcel constructor field
     * for field, or every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.op_type);
        dest.writeValue(this.mid);
        dest.writeString(this.staff_uid);
        dest.writeString(this.staff_name);
        dest.writeString(this.staff_auth_level);
        dest.writeString(this.staff_sn);
        dest.writeString(this.staff_pics);
        dest.writeString(this.staff_birthday);
        dest.writeString(this.staff_sex);
        dest.writeValue(this.staffPosition);
        dest.writeString(this.staff_hiredate);
        dest.writeString(this.staff_note1);
        dest.writeString(this.staff_note2);
        dest.writeValue(this.mch_id);
        dest.writeString(this.mch_name);
        dest.writeString(this.mch_sn);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. readValue returns the tagged object, or
     * null, which is then cast to the matching boxed type.
     */
    protected ClerkItem(Parcel in) {
        this.op_type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.staff_uid = in.readString();
        this.staff_name = in.readString();
        this.staff_auth_level = in.readString();
        this.staff_sn = in.readString();
        this.staff_pics = in.readString();
        this.staff_birthday = in.readString();
        this.staff_sex = in.readString();
        this.staffPosition = (Integer) in.readValue(Integer.class.getClassLoader());
        this.staff_hiredate = in.readString();
        this.staff_note1 = in.readString();
        this.staff_note2 = in.readString();
        this.mch_id = (Long) in.readValue(Long.class.getClassLoader());
        this.mch_name = in.readString();
        this.mch_sn = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild single items and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<ClerkItem> CREATOR = new Parcelable.Creator<ClerkItem>() {
        @Override
        public ClerkItem createFromParcel(Parcel source) {
            return new ClerkItem(source);
        }

        @Override
        public ClerkItem[] newArray(int size) {
            return new ClerkItem[size];
        }
    };



    /**
     * Two-level scale in which each constant pairs a numeric code with its display text.
     */
    public enum StaffPositionSimple {
        SECOND_LEVEL(2, "二级"),
        FIRST_LEVEL(1, "一级");

        private int value;
        private String describe;

        StaffPositionSimple(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Lists the texts in declaration order, so index 0 is SECOND_LEVEL (code 2) and index 1 is
         * FIRST_LEVEL (code 1). An index picked from this array is not the code itself.
         */
        public static String[] getDescribeArray(){
            StaffPositionSimple[] staffPositionSimples = StaffPositionSimple.values();
            String[] descriptArray = new String[staffPositionSimples.length];
            for(int i = 0; i <staffPositionSimples.length;i++){
                descriptArray[i] = staffPositionSimples[i].getDescribe();
            }
            return descriptArray;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Checks the code against each constant in turn; any code other than 1 or 2, such as 0 or
         * 3, gives null.
         */
        public static String getDescribe(int value){
            if(FIRST_LEVEL.value == value){
                return FIRST_LEVEL.describe;
            }else if(SECOND_LEVEL.value == value){
                return SECOND_LEVEL.describe;
            }else{
                return null;
            }
        }


        /**
         * Calls equals on the constant's own text, so a null argument falls through to the null
         * result instead of throwing. Callers must check that null Integer before unboxing it.
         */
        public static Integer getValue(String describe){
            if(FIRST_LEVEL.describe.equals(describe)){
                return FIRST_LEVEL.value;
            }else if(SECOND_LEVEL.describe.equals(describe)){
                return SECOND_LEVEL.value;
            }else{
                return null;
            }
        }



    }

    /**
     * Three-level scale with codes 3 down to 1.
     */
    public enum StaffPosition {
        SUBSHOPMANAGER(3, "分店经理"),
        SUBSHOPSUPERVISOR(2, "分店主管"),
        CLERK(1, "店员");

        private int value;
        private String describe;

        StaffPosition(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Texts follow declaration order, so index i holds the text for code 3 - i. For example,
         * index 0 is SUBSHOPMANAGER (3) and index 2 is CLERK (1).
         */
        public static String[] getDescribeArray(){
            StaffPosition[] staffPositions = StaffPosition.values();
            String[] descriptArray = new String[staffPositions.length];
            for(int i = 0; i <staffPositions.length;i++){
                descriptArray[i] = staffPositions[i].getDescribe();
            }
            return descriptArray;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown codes, for example 0 or 4, return null.
         */
        public static String getDescribe(int value){
            if(SUBSHOPMANAGER.value == value){
                return SUBSHOPMANAGER.describe;
            }else if(SUBSHOPSUPERVISOR.value == value){
                return SUBSHOPSUPERVISOR.describe;
            }else if(CLERK.value == value){
                return CLERK.describe;
            }else{
                return null;
            }
        }

        /**
         * Matches the text exactly and returns null for anything else, including null. Unboxing
         * that result without a check throws NullPointerException.
         */
        public static Integer getValue(String describe){
            if(SUBSHOPMANAGER.describe.equals(describe)){
                return SUBSHOPMANAGER.value;
            }else if(SUBSHOPSUPERVISOR.describe.equals(describe)){
                return SUBSHOPSUPERVISOR.value;
            }else if(CLERK.describe.equals(describe)){
                return CLERK.value;
            }else{
                return null;
            }
        }
    }

    /**
     * Each value string is identical to its constant's name. Unlike the two position enums, this
     * one has no static lookup, so a stored string must be matched through valueOf or a loop over
     * values().
     */
    public enum StaffAuthLevel {
        MAINSTAFF("MAINSTAFF",""),
        STAFF("STAFF","普通职"),
        IDEVICE("IDEVICE","智能设备"),
        AGENT("AGENT","社区团长"),
        SUBWH("SUBWH","提货点");

        private String value;
        private String describe;

        StaffAuthLevel(String value,String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }
    }
}
