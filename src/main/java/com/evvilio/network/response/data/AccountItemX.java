/*
 * Extends AccountItem with a boolean authority flag that can be set on a copy of an existing
 * account and carried through a Parcel. The copy constructor takes the source's field references,
 * so the permission, role and task lists are shared with the source and not duplicated. Parceling
 * writes the base fields first and the flag last as a single byte.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;

public class AccountItemX extends AccountItem {

    public boolean authority;

    /**
     * Copies every base field reference; authority starts false.
     */
    public AccountItemX(AccountItem src) {
        this.uid = src.uid;
        this.username = src.username;
        this.name = src.name;
        this.mobile = src.mobile;
        this.permission = src.permission;
        this.role = src.role;
        this.task = src.task;
        this.employeeId = src.employeeId;
        this.remark = src.remark;
    }

    public boolean isAuthority() {
        return authority;
    }

    public void setAuthority(boolean authority) {
        this.authority = authority;
    }

    @Override
    public String toString() {
        return "AccountItemX{" +
                "authority=" + authority +
                ", uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", permission=" + permission +
                ", role=" + role +
                ", task=" + task +
                ", employeeId='" + employeeId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields, then 1 for true or 0 for false; the Parcel constructor reads in this
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.authority ? (byte) 1 : (byte) 0);
    }

    /**
     * Any nonzero byte reads back as true.
     */
    protected AccountItemX(Parcel in) {
        super(in);
        this.authority = in.readByte() != 0;
    }

    public AccountItemX() {
    }

    /**
     * Rebuilds AccountItemX instances, including the authority flag.
     */
    public static final Creator<AccountItemX> CREATOR = new Creator<AccountItemX>() {
        @Override
        public AccountItemX createFromParcel(Parcel source) {
            return new AccountItemX(source);
        }

        @Override
        public AccountItemX[] newArray(int size) {
            return new AccountItemX[size];
        }
    };
}
