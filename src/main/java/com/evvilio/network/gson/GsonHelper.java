/*
 * Holds one Gson built with default GsonBuilder settings in a single enum constant, and getGson
 * returns that same instance to every caller.
 */
package com.evvilio.network.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public enum  GsonHelper {
    Instance;
    private Gson gson;

    GsonHelper() { gson = new GsonBuilder().create(); }
    public Gson getGson() { return gson; }
}
