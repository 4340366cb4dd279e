/*
 * Passes a title, a page name and an EventId through a Parcel for an icon display setting.
 * writeToParcel writes the two strings and then the EventId, and the Parcel constructor reads them
 * back in that same order.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvinix.library.rxbus.EventId;
import com.evvilio.common.order.BaseParcelParam;

public class IconDisplaySettingPP extends BaseParcelParam implements Parcelable {

    public String title;
    public String pageName;

    public EventId eventId;

    public IconDisplaySettingPP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.pageName);
        dest.writeParcelable(this.eventId, flags);
    }

    protected IconDisplaySettingPP(Parcel in) {
        this.title = in.readString();
        this.pageName = in.readString();
        // Passing EventId's class loader lets the nested Parcelable be rebuilt; a null eventId
        // written through writeParcelable comes back as null.
        this.eventId = in.readParcelable(EventId.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IconDisplaySettingPP> CREATOR = new Parcelable.Creator<IconDisplaySettingPP>() {
        @Override
        public IconDisplaySettingPP createFromParcel(Parcel source) {
            return new IconDisplaySettingPP(source);
        }

        @Override
        public IconDisplaySettingPP[] newArray(int size) {
            return new IconDisplaySettingPP[size];
        }
    };
}
