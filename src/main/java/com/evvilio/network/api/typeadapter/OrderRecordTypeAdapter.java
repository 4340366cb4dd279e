/*
 * Converts single OrderRecord objects to and from JSON by forwarding Gson's stream to
 * OrderRecord's static read and write methods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.OrderRecord;

import java.io.IOException;

public class OrderRecordTypeAdapter extends TypeAdapter<OrderRecord> {
    @Override
    public OrderRecord read(JsonReader in) throws IOException {
        return OrderRecord.read(in);
    }

    @Override
    public void write(JsonWriter out, OrderRecord value) throws IOException {
        // Writes exactly what OrderRecord.write emits, adding no wrapping object around it.
        OrderRecord.write(out, value);
    }
}
