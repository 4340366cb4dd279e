/*
 * Converts Mapping objects to and from JSON for Gson by handing the streaming reader and writer to
 * Mapping's static read and write.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.Mapping;

import java.io.IOException;

public class MappingTypeAdapter extends TypeAdapter<Mapping> {
    @Override
    public Mapping read(JsonReader in) throws IOException {
        // How much of the stream is consumed, and what value comes back, is decided by
        // Mapping.read.
        return Mapping.read(in);
    }

    @Override
    public void write(JsonWriter out, Mapping value) throws IOException {
        Mapping.write(out, value);
    }
}
