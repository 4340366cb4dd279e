/*
 * Reads and writes GoodsSortResponse through Gson's stream API, with each direction a single call
 * to the class's own static read or write.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.GoodsSortResponse;

import java.io.IOException;

public class GoodsSortResponseTypeAdapter extends TypeAdapter<GoodsSortResponse>{
    @Override
    public GoodsSortResponse read(JsonReader in) throws IOException {
        // Any IOException from GoodsSortResponse.read passes straight to the caller, since nothing
        // here catches it.
        return GoodsSortResponse.read(in);
    }

    @Override
    public void write(JsonWriter out, GoodsSortResponse value) throws IOException {
        GoodsSortResponse.write(out, value);
    }
}
