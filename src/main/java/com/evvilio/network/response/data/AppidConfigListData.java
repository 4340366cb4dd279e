/*
 * Wraps the appid_config_list key as a list of items, each pairing a sub_appid string with a
 * subscribe_appid string.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppidConfigListData {

    public @SerializedName("appid_config_list")
    List<AppidConfigItem> appidConfigList;

    public static class AppidConfigItem {
        public @SerializedName("sub_appid")
        String subAppid;
        public @SerializedName("subscribe_appid")
        String subscribeAppid;

    }
}
