/*
 * Adapts GoodsOption, a type from the zennedor.model package, to Gson by passing the JSON stream
 * to its static read and write methods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.GoodsOption;

import java.io.IOException;

public class GoodsOptionTypeAdapter extends TypeAdapter<GoodsOption> {
    @Override
    public GoodsOption read(JsonReader in) throws IOException {
        // The returned object is built entirely by GoodsOption.read.
        return GoodsOption.read(in);
    }

    @Override
    public void write(JsonWriter out, GoodsOption value) throws IOException {
        GoodsOption.write(out, value);
    }
}
