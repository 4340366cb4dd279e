/*
 * Stores one visibility flag for each table-footer item so the set can be passed through an
 * Android Parcel. The is-getters only return the matching field. writeToParcel writes the seven
 * flags as single bytes in declaration order, and the Parcel constructor reads them back in that
 * same order. CREATOR is used by Android to rebuild the object.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表尾各个内容是否可见
 * */
public class TableTailCheckable implements Parcelable {

    public boolean totalReceivable;  // 总应收
    public boolean historicalDebt;  // 历史欠款
    public boolean debt;  // 应收欠款
    public boolean debtReturn;  // 欠款返款
    public boolean actualPaid;  // 实收
    public boolean debtFoward;  // 还款后欠款
    public boolean debtTotal;  // 欠款合计

    public TableTailCheckable() {
    }

    public boolean isActualPaid() {
        return actualPaid;
    }

    public boolean isDebt() {
        return debt;
    }

    public boolean isDebtFoward() {
        return debtFoward;
    }

    public boolean isDebtReturn() {
        return debtReturn;
    }

    public boolean isDebtTotal() {
        return debtTotal;
    }

    public boolean isHistoricalDebt() {
        return historicalDebt;
    }

    public boolean isTotalReceivable() {
        return totalReceivable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false. The sequence must stay identical to the reads in the
        // Parcel constructor, since the Parcel stores position rather than names.
        dest.writeByte(this.totalReceivable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.historicalDebt ? (byte) 1 : (byte) 0);
        dest.writeByte(this.debt ? (byte) 1 : (byte) 0);
        dest.writeByte(this.debtReturn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.actualPaid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.debtFoward ? (byte) 1 : (byte) 0);
        dest.writeByte(this.debtTotal ? (byte) 1 : (byte) 0);
    }

    protected TableTailCheckable(Parcel in) {
        // Any nonzero byte counts as true. A missing or extra read here would shift every later
        // flag by one position.
        this.totalReceivable = in.readByte() != 0;
        this.historicalDebt = in.readByte() != 0;
        this.debt = in.readByte() != 0;
        this.debtReturn = in.readByte() != 0;
        this.actualPaid = in.readByte() != 0;
        this.debtFoward = in.readByte() != 0;
        this.debtTotal = in.readByte() != 0;
    }

    /**
     * Creator is the nested Parcelable.Creator type, reached through the Parcelable import.
     * newArray allocates an array whose slots start null.
     */
    public static final Creator<TableTailCheckable> CREATOR = new Creator<TableTailCheckable>() {
        @Override
        public TableTailCheckable createFromParcel(Parcel source) {
            return new TableTailCheckable(source);
        }

        @Override
        public TableTailCheckable[] newArray(int size) {
            return new TableTailCheckable[size];
        }
    };
}
