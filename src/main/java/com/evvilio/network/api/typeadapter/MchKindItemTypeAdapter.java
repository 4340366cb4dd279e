/*
 * Serialises MchKindItem with Gson by delegating both reading and writing to MchKindItem's static
 * read and write methods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.MchKindItem;

import java.io.IOException;

public class MchKindItemTypeAdapter extends TypeAdapter<MchKindItem> {
    @Override
    public MchKindItem read(JsonReader in) throws IOException {
        // The nested MchKindItem.MchSubKindItem type has its own adapter,
        // MchSubKindItemTypeAdapter, rather than being handled here.
        return MchKindItem.read(in);
    }

    @Override
    public void write(JsonWriter out, MchKindItem value) throws IOException {
        MchKindItem.write(out, value);
    }
}
