/*
 * Pairs a PrintModule with a list of its field names as a parameter object built through the
 * two-argument constructor. The class declares Parcelable with a CREATOR that routes to the Parcel
 * constructor. describeContents reports 0, meaning the contents hold no file descriptors.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.common.order.BaseParcelParam;

import java.util.List;

public class PrintModuleDisplaySettingPP extends BaseParcelParam implements Parcelable {

    public static final Creator<PrintModuleDisplaySettingPP> CREATOR = new Creator<PrintModuleDisplaySettingPP>() {
        @Override
        public PrintModuleDisplaySettingPP createFromParcel(Parcel in) {
            return new PrintModuleDisplaySettingPP(in);
        }

        @Override
        public PrintModuleDisplaySettingPP[] newArray(int size) {
            return new PrintModuleDisplaySettingPP[size];
        }
    };

    public PrintModule printModule;

    public List<PrintModule.FieldName> fieldNames;

    /**
     * There is no no-argument constructor, so callers supply both values here; each is stored as
     * given and may be null.
     */
    public PrintModuleDisplaySettingPP(PrintModule printModule, List<PrintModule.FieldName> fieldNames) {
        this.printModule = printModule;
        this.fieldNames = fieldNames;
    }

    protected PrintModuleDisplaySettingPP(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
