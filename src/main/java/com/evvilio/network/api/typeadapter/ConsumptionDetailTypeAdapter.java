/*
 * Converts whole ConsumptionDetail objects to and from JSON; both directions are one call into
 * ConsumptionDetail's static read and write.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.io.IOException;

public class ConsumptionDetailTypeAdapter extends TypeAdapter<ConsumptionDetail> {
    @Override
    public ConsumptionDetail read(JsonReader in) throws IOException {
        // Nested Address and PaymentDate values have their own adapters; whether
        // ConsumptionDetail.read uses them is decided inside that class.
        return ConsumptionDetail.read(in);
    }

    @Override
    public void write(JsonWriter out, ConsumptionDetail value) throws IOException {
        ConsumptionDetail.write(out, value);
    }
}
