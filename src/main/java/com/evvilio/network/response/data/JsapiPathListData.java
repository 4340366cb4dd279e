package com.evvilio.network.response.data;

import com.google.gson.x.c;

import java.util.List;

/**
 * This is the only field. It has no initializer, so it is null until assigned.
 */
public class JsapiPathListData {
    @c("jsapi_path_list")
    public List<String> jsapiPathList;
}
