/*
 * Bridges Gson to ConsumptionDetail.Address by passing the stream reader and writer straight to
 * that class's static read and write methods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.io.IOException;

public class AddressTypeAdapter extends TypeAdapter<ConsumptionDetail.Address> {
    @Override
    public ConsumptionDetail.Address read(JsonReader in) throws IOException {
        // Field parsing and null handling belong entirely to Address.read; nothing is checked
        // here.
        return ConsumptionDetail.Address.read(in);
    }

    @Override
    public void write(JsonWriter out, ConsumptionDetail.Address value) throws IOException {
        ConsumptionDetail.Address.write(out, value);
    }
}
