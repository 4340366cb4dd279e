/*
 * Holds the list of strings read from the JSON key jsapi_path_list.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsapiPathListData {
    @SerializedName("jsapi_path_list")
    public List<String> jsapiPathList;
}
