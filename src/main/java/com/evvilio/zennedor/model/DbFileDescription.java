/*
 * Plain holder that Gson fills from JSON; keys match the field names, except that userVersion is
 * read from "user_version".
 */
package com.evvilio.zennedor.model;

import com.google.gson.annotations.SerializedName;

public class DbFileDescription {
    public String url;
    public String normalMd5;
    public String compressedMd5;
    @SerializedName("user_version")
    public Integer userVersion;
    public long size;

}
