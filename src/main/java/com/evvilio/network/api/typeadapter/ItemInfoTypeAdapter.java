/*
 * Gson adapter for ItemInfo whose two methods each pass the stream to ItemInfo's static read or
 * write without further logic.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.ItemInfo;

import java.io.IOException;

public class ItemInfoTypeAdapter extends TypeAdapter<ItemInfo> {
    @Override
    public ItemInfo read(JsonReader in) throws IOException {
        return ItemInfo.read(in);
    }

    @Override
    public void write(JsonWriter out, ItemInfo value) throws IOException {
        // Any IOException raised by ItemInfo.write propagates to the caller uncaught.
        ItemInfo.write(out, value);
    }
}
