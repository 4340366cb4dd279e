/*
 * Gives Gson a streaming adapter for GoodsItem that forwards reading and writing to GoodsItem's
 * static read and write methods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.GoodsItem;

import java.io.IOException;

public class GoodsItemTypeAdapter extends TypeAdapter<GoodsItem> {
    @Override
    public GoodsItem read(JsonReader in) throws IOException {
        return GoodsItem.read(in);
    }

    @Override
    public void write(JsonWriter out, GoodsItem value) throws IOException {
        // The output is exactly what GoodsItem.write emits; this method writes nothing of its own.
        GoodsItem.write(out, value);
    }
}
