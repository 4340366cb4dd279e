/*
 * Carries one merchant query record of eight nullable strings, passes it between Android
 * components as a Parcelable, and defines value equality over all eight fields. equals and
 * hashCode visit the fields in the same order and handle null the same way, so equal objects share
 * a hash code. The fields are public and mutable, so changing one after the object is placed in a
 * hash-based collection leaves it filed under its old hash.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AdminMchQueryData implements Parcelable {

    public String business_code;
    public String store_name;
    public String uid_creator;
    public String merchant_shortname;
    public String service_phone;
    public String status;
    public String contactor;
    public String note;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The match is on the exact class through getClass, so a subclass instance is never equal
        // to a plain AdminMchQueryData.
        if (o == null || AdminMchQueryData.class != o.getClass()) return false;

        AdminMchQueryData that = (AdminMchQueryData) o;

        // Each comparison is null-safe: two nulls match, and a null does not match a non-null.
        if (business_code != null ? !business_code.equals(that.business_code) : that.business_code != null)
            return false;
        if (store_name != null ? !store_name.equals(that.store_name) : that.store_name != null)
            return false;
        if (uid_creator != null ? !uid_creator.equals(that.uid_creator) : that.uid_creator != null)
            return false;
        if (merchant_shortname != null ? !merchant_shortname.equals(that.merchant_shortname) : that.merchant_shortname != null)
            return false;
        if (service_phone != null ? !service_phone.equals(that.service_phone) : that.service_phone != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (contactor != null ? !contactor.equals(that.contactor) : that.contactor != null)
            return false;
        return note != null ? note.equals(that.note) : that.note == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31, and a null field contributes 0.
        // Example: with only business_code set, to a string whose hash is h, the seven later steps
        // each multiply by 31 and add 0, giving h·31^7 wrapped to int; all fields null gives 0.
        int result = business_code != null ? business_code.hashCode() : 0;
        result = 31 * result + (store_name != null ? store_name.hashCode() : 0);
        result = 31 * result + (uid_creator != null ? uid_creator.hashCode() : 0);
        result = 31 * result + (merchant_shortname != null ? merchant_shortname.hashCode() : 0);
        result = 31 * result + (service_phone != null ? service_phone.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (contactor != null ? contactor.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        return result;
    }

    public AdminMchQueryData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight strings in field order; the Parcel constructor reads them back in this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.business_code);
        dest.writeString(this.store_name);
        dest.writeString(this.uid_creator);
        dest.writeString(this.merchant_shortname);
        dest.writeString(this.service_phone);
        dest.writeString(this.status);
        dest.writeString(this.contactor);
        dest.writeString(this.note);
    }

    protected AdminMchQueryData(Parcel in) {
        this.business_code = in.readString();
        this.store_name = in.readString();
        this.uid_creator = in.readString();
        this.merchant_shortname = in.readString();
        this.service_phone = in.readString();
        this.status = in.readString();
        this.contactor = in.readString();
        this.note = in.readString();
    }

    /**
     * Factory the Parcelable framework uses to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<AdminMchQueryData> CREATOR = new Parcelable.Creator<AdminMchQueryData>() {
        @Override
        public AdminMchQueryData createFromParcel(Parcel source) {
            return new AdminMchQueryData(source);
        }

        @Override
        public AdminMchQueryData[] newArray(int size) {
            return new AdminMchQueryData[size];
        }
    };
}
