/*
 * Holds a module string, a Latlng coordinate pair, a POI address and name, and a city name, and
 * moves them between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * walk the fields in one fixed order. CREATOR is the entry point the framework calls to rebuild
 * instances. PoiAddress only groups an address with a name and has no parcel support of its own.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TencentLocationPickerResponse implements Parcelable {
    public String module;

    public static class Latlng implements Parcelable {
        public Double lat;
        public Double lng;
        public Latlng() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // lat and lng must be non-null here, because writeDouble takes a primitive and each
            // Double is unboxed.
            dest.writeDouble(this.lat);
            dest.writeDouble(this.lng);
        }

        /**
         * Reads in the same order writeToParcel wrote; swapping these two lines would exchange
         * latitude and longitude without any error.
         */
        protected Latlng(Parcel in) {
            this.lat = in.readDouble();
            this.lng = in.readDouble();
        }

        public static final Parcelable.Creator<Latlng> CREATOR = new Parcelable.Creator<Latlng>() {
            @Override
            public Latlng createFromParcel(Parcel source) {
                return new Latlng(source);
            }

            @Override
            public Latlng[] newArray(int size) {
                return new Latlng[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public Latlng latlng;

    public static class PoiAddress {
        public String poiaddress;
        public String poiname;

        public PoiAddress() {
        }

        public PoiAddress(String poiaddress, String poiname) {
            this.poiaddress = poiaddress;
            this.poiname = poiname;
        }
    }

    public String poiaddress;
    public String poiname;
    public String cityname;

    public TencentLocationPickerResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.module);
        // writeParcelable records the class name ahead of Latlng's own fields and also accepts a
        // null latlng, so readParcelable in the constructor must stay at this same position.
        dest.writeParcelable(this.latlng, flags);
        dest.writeString(this.poiaddress);
        dest.writeString(this.poiname);
        dest.writeString(this.cityname);
    }

    protected TencentLocationPickerResponse(Parcel in) {
        this.module = in.readString();
        // Latlng's class loader lets the framework resolve the class name recorded in the parcel.
        this.latlng = in.readParcelable(Latlng.class.getClassLoader());
        this.poiaddress = in.readString();
        this.poiname = in.readString();
        this.cityname = in.readString();
    }

    public static final Parcelable.Creator<TencentLocationPickerResponse> CREATOR = new Parcelable.Creator<TencentLocationPickerResponse>() {
        @Override
        public TencentLocationPickerResponse createFromParcel(Parcel source) {
            return new TencentLocationPickerResponse(source);
        }

        @Override
        public TencentLocationPickerResponse[] newArray(int size) {
            return new TencentLocationPickerResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
