/*
 * Handles the nested MchKindItem.MchSubKindItem type for Gson, separately from MchKindItem itself,
 * by calling the nested class's static read and write.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.MchKindItem;

import java.io.IOException;

public class MchSubKindItemTypeAdapter extends TypeAdapter<MchKindItem.MchSubKindItem> {
    @Override
    public MchKindItem.MchSubKindItem read(JsonReader in) throws IOException {
        // Only MchKindItem is imported, so the nested type is always reached through its outer
        // class name.
        return MchKindItem.MchSubKindItem.read(in);
    }

    @Override
    public void write(JsonWriter out, MchKindItem.MchSubKindItem value) throws IOException {
        MchKindItem.MchSubKindItem.write(out, value);
    }
}
