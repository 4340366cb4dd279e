package com.evvilio.zennedor.model.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.param.ItemNote;

import java.io.IOException;

/**
 * Forwards to ItemNote's static read and write, where the JSON shape is defined.
 */
public class ItemNoteTypeAdapter extends TypeAdapter<ItemNote> {
    @Override
    public ItemNote read(JsonReader in) throws IOException {
        return ItemNote.read(in);
    }

    @Override
    public void write(JsonWriter out, ItemNote value) throws IOException {
        ItemNote.write(out, value);
    }
}
