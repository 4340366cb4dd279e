/*
 * Lets Gson stream OrderRecordResponse values by passing the JsonReader or JsonWriter to
 * OrderRecordResponse's static read and write methods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.OrderRecordResponse;

import java.io.IOException;

public class OrderRecordResponseTypeAdapter extends TypeAdapter<OrderRecordResponse> {
    @Override
    public OrderRecordResponse read(JsonReader in) throws IOException {
        // Single OrderRecord values have OrderRecordTypeAdapter; whether this response's parsing
        // calls it is up to OrderRecordResponse.read.
        return OrderRecordResponse.read(in);
    }

    @Override
    public void write(JsonWriter out, OrderRecordResponse value) throws IOException {
        OrderRecordResponse.write(out, value);
    }
}
