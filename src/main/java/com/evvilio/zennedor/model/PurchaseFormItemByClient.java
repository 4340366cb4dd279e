/*
 * Groups GoodsSort entries under one client name and a pid and passes them through an Android
 * Parcel. It also provides a comparator that orders such groups by pid, read as a whole number.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

public class PurchaseFormItemByClient implements Parcelable {
    public String pid;
    public String clientName;
    public List<GoodsSort> sortList;

    public PurchaseFormItemByClient() {
    }

    public String getClientName() {
        return clientName;
    }

    public List<GoodsSort> getSortList() {
        return sortList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order pid, clientName, sortList must match the Parcel constructor.
        dest.writeString(this.pid);
        dest.writeString(this.clientName);
        dest.writeTypedList(this.sortList);
    }

    protected PurchaseFormItemByClient(Parcel in) {
        this.pid = in.readString();
        this.clientName = in.readString();
        this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    public static final Creator<PurchaseFormItemByClient> CREATOR = new Creator<PurchaseFormItemByClient>() {
        @Override
        public PurchaseFormItemByClient createFromParcel(Parcel source) {
            return new PurchaseFormItemByClient(source);
        }

        @Override
        public PurchaseFormItemByClient[] newArray(int size) {
            return new PurchaseFormItemByClient[size];
        }
    };

    public static class PrizeIdAscendingComparator implements Comparator<PurchaseFormItemByClient> {
        /**
         * A pid that is null or not a whole number, such as "a1", prints the exception and counts
         * as 0. Such groups therefore sort together with a pid of "0" and before positive pids.
         */
        long getValue(String pid) {
            long value;
            try {
                value = Long.parseLong(pid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                value = 0;
            }
            return value;
        }

        @Override
        public int compare(PurchaseFormItemByClient o1, PurchaseFormItemByClient o2) {
            // Numeric comparison puts "9" before "12", where string order would put "12" first.
            // Branching on the two values, instead of subtracting them, cannot overflow.
            long value1 = getValue(o1.pid), value2 = getValue(o2.pid);
            if (value1 > value2) {
                return 1;
            } else if (value1 < value2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
