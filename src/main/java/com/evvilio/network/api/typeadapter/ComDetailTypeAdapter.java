/*
 * Serialises ComDetail through Gson's streaming API by delegating both directions to ComDetail's
 * static read and write methods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.ComDetail;

import java.io.IOException;

public class ComDetailTypeAdapter extends TypeAdapter<ComDetail> {
    @Override
    public ComDetail read(JsonReader in) throws IOException {
        // The adapter holds no fields, so it carries no state from one conversion to the next.
        return ComDetail.read(in);
    }

    @Override
    public void write(JsonWriter out, ComDetail value) throws IOException {
        ComDetail.write(out, value);
    }
}
