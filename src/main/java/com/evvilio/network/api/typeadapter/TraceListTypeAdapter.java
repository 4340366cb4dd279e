/*
 * Gson adapter for TraceList; reading and writing are each a single call to the matching static
 * method on TraceList.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.TraceList;

import java.io.IOException;

public class TraceListTypeAdapter extends TypeAdapter<TraceList> {
    @Override
    public TraceList read(JsonReader in) throws IOException {
        // The whole TraceList value is parsed by TraceList.read, with this method adding no
        // checks.
        return TraceList.read(in);
    }

    @Override
    public void write(JsonWriter out, TraceList value) throws IOException {
        TraceList.write(out, value);
    }
}
