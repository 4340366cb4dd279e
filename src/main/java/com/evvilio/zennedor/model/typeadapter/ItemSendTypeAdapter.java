package com.evvilio.zennedor.model.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.param.ItemSend;

import java.io.IOException;

/**
 * Forwards to ItemSend's static read and write, where the JSON shape is defined.
 */
public class ItemSendTypeAdapter extends TypeAdapter<ItemSend> {
    @Override
    public ItemSend read(JsonReader in) throws IOException {
        return ItemSend.read(in);
    }

    @Override
    public void write(JsonWriter out, ItemSend value) throws IOException {
        ItemSend.write(out, value);
    }
}
