package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for one story entry; the JSON key private maps to priv because private is a Java
 * keyword.
 */
public class DynamicStoryData {

    public String ts;
    public String title;
    public String splash;
    public String nickname;
    public String uid;
    public String sid;
    public String expire;
    public String sharekey;
    @SerializedName("private")
    public String priv;
    public int type;
    public String comments;
    public ArrayList<String> praises;
    public String gender;
    public String curts;
    public String avatar;
    /**
     * Starts as an empty string, so it stays empty rather than null when the response omits
     * fcount.
     */
    public String fcount="";

}
