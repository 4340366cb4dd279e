/*
 * Maps an XML sub-merchant configuration reply containing two optional string lists, JSAPI paths
 * and app-id config, on top of the shared response codes. It exposes the lists through getters and
 * can be parceled with the superclass state written first.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.BaseWepayResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class QuerysubdevconfigResponse extends BaseWepayResponse {
    /**
     * Returns the raw string as received, or null when the element was absent.
     */
    public String getAppidConfigList() {
        return appidConfigList;
    }

    public String getJsapiPathList() {
        return jsapiPathList;
    }

    //接口请求返回的参数
    @Element(name = "jsapi_path_list", data = true, required = false)
    private String jsapiPathList;

    @Element(name = "appid_config_list", data = true, required = false)
    private String appidConfigList;

    /**
     * Both lists stay null until the XML parser fills them.
     */
    public QuerysubdevconfigResponse() {
        super();
    }

    @Override
    public String toString() {
        return "QuerysubdevconfigResponse{" +
                "jsapiPathList='" + jsapiPathList + '\'' +
                ", appidConfigList='" + appidConfigList + '\'' +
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
        // Superclass fields come first, then jsapiPathList and appidConfigList, in the same order
        // the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.jsapiPathList);
        dest.writeString(this.appidConfigList);
    }

    protected QuerysubdevconfigResponse(Parcel in) {
        super(in);
        this.jsapiPathList = in.readString();
        this.appidConfigList = in.readString();
    }

    public static final Parcelable.Creator<QuerysubdevconfigResponse> CREATOR = new Parcelable.Creator<QuerysubdevconfigResponse>() {
        @Override
        public QuerysubdevconfigResponse createFromParcel(Parcel source) {
            return new QuerysubdevconfigResponse(source);
        }

        @Override
        public QuerysubdevconfigResponse[] newArray(int size) {
            return new QuerysubdevconfigResponse[size];
        }
    };
}
