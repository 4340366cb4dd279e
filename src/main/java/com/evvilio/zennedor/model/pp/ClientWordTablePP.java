/*
 * Parcelable and cloneable holder of a client type, a pid and two title strings. The parcel holds
 * the int first and then pid, title and addTitle in that order. The two-argument constructor fills
 * only the type and pid.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;

public class ClientWordTablePP extends BaseParcelParam implements Parcelable,Cloneable {

    public int clientType;

    public String pid;

    /*当前选中的标示名称或客户或者分店名称*/
    public String title;

    /*自定义平台标示名称*/
    public String addTitle;

    public ClientWordTablePP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.clientType);
        dest.writeString(this.pid);
        dest.writeString(this.title);
        dest.writeString(this.addTitle);
    }

    /**
     * Leaves title and addTitle null until they are assigned through the public fields.
     */
    public ClientWordTablePP(int clientType, String pid) {
        this.clientType = clientType;
        this.pid = pid;
    }

    /**
     * Reads the int first and then the three strings in writeToParcel's order; a mismatch would
     * put pid's text into title.
     */
    protected ClientWordTablePP(Parcel in) {
        this.clientType = in.readInt();
        this.pid = in.readString();
        this.title = in.readString();
        this.addTitle = in.readString();
    }

    public static final Creator<ClientWordTablePP> CREATOR = new Creator<ClientWordTablePP>() {
        @Override
        public ClientWordTablePP createFromParcel(Parcel source) {
            return new ClientWordTablePP(source);
        }

        @Override
        public ClientWordTablePP[] newArray(int size) {
            return new ClientWordTablePP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ClientWordTablePP clone() {
        try {
            return (ClientWordTablePP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
