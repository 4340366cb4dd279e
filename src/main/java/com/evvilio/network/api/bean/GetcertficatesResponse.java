/*
 * Holds an XML response read with Simple XML from a root element named xml, adding a certificates
 * string to the fields of BaseWepayResponse. Because strict is false, elements with no matching
 * field are ignored instead of failing the parse. The class is also Parcelable: writeToParcel
 * writes the base fields through super and then certificates, and the Parcel constructor reads
 * them back in that same order, so a field added on one side must be added at the same place on
 * the other.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.BaseWepayResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class GetcertficatesResponse extends BaseWepayResponse {

    /**
     * data = true marks the element as CDATA text, and required = false lets a response without it
     * parse, leaving certificates null.
     */
    @Element(name = "certificates", data = true, required = false)
    private String certificates;

    public GetcertficatesResponse() {
    }

    public String getCertificates() {
        return certificates;
    }

    @Override
    public String toString() {
        // Prints certificates together with the return and error fields inherited from the base
        // response.
        return "GetcertficatesResponse{" +
                "certificates='" + certificates + '\'' +
                ", returnCode='" + returnCode + '\'' +
                ", returnMsg='" + returnMsg + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errCodeDes='" + errCodeDes + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first, and the Parcel constructor reads them first in the
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.certificates);
    }

    /**
     * super(in) consumes the base fields before certificates is read; changing this order would
     * give certificates the wrong value.
     */
    protected GetcertficatesResponse(Parcel in) {
        super(in);
        this.certificates = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<GetcertficatesResponse> CREATOR = new Parcelable.Creator<GetcertficatesResponse>() {
        @Override
        public GetcertficatesResponse createFromParcel(Parcel source) {
            return new GetcertficatesResponse(source);
        }

        @Override
        public GetcertficatesResponse[] newArray(int size) {
            return new GetcertficatesResponse[size];
        }
    };
}
