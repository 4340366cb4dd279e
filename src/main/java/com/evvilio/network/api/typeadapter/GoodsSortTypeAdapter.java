/*
 * Streams GoodsSort to and from JSON for Gson by delegating read and write to static methods of
 * GoodsSort itself.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.GoodsSort;

import java.io.IOException;

public class GoodsSortTypeAdapter extends TypeAdapter<GoodsSort> {
    @Override
    public GoodsSort read(JsonReader in) throws IOException {
        return GoodsSort.read(in);
    }

    @Override
    public void write(JsonWriter out, GoodsSort value) throws IOException {
        // The JSON layout written is defined by GoodsSort.write alone.
        GoodsSort.write(out, value);
    }
}
