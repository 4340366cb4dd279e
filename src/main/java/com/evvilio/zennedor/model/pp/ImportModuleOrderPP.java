/*
 * Carries the contents of an imported spreadsheet: the first sheet as a list of rows, and a list
 * of SheetData for the sheets. Instances are built through the two-list constructor or by
 * assigning the fields, and clone returns a copy of the object through super.clone.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.file.excel.SheetData;
import com.evvilio.common.order.BaseParcelParam;

import java.util.List;
import java.util.Map;

public class ImportModuleOrderPP extends BaseParcelParam implements Parcelable, Cloneable {

    /**
     * Each row is a map that keys a cell's value by its column index; the values may be of any
     * type.
     */
    public List<Map<Integer, Object>> firstSheetExcelList;
    public List<SheetData> sheetList;

    public ImportModuleOrderPP() {
    }

    public ImportModuleOrderPP(List<Map<Integer, Object>> firstSheetExcelList, List<SheetData> sheetList) {
        this.firstSheetExcelList = firstSheetExcelList;
        this.sheetList = sheetList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected ImportModuleOrderPP(Parcel in) {

    }

    public static final Parcelable.Creator<ImportModuleOrderPP> CREATOR = new Parcelable.Creator<ImportModuleOrderPP>() {
        @Override
        public ImportModuleOrderPP createFromParcel(Parcel source) {
            return new ImportModuleOrderPP(source);
        }

        @Override
        public ImportModuleOrderPP[] newArray(int size) {
            return new ImportModuleOrderPP[size];
        }
    };

    @Override
    public ImportModuleOrderPP clone() {
        try {
            return (ImportModuleOrderPP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
