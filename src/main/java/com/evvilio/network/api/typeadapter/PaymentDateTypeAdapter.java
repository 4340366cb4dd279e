/*
 * Adapts ConsumptionDetail.PaymentDate to Gson using instance methods rather than static ones:
 * reading goes through a new object, writing asks the value to write itself.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.io.IOException;

public class PaymentDateTypeAdapter extends TypeAdapter<ConsumptionDetail.PaymentDate> {
    @Override
    public ConsumptionDetail.PaymentDate read(JsonReader in) throws IOException {
        // A fresh PaymentDate is created on every call and the result of its read is returned, so
        // no instance is shared between conversions.
        return new ConsumptionDetail.PaymentDate().read(in);
    }

    @Override
    public void write(JsonWriter out, ConsumptionDetail.PaymentDate value) throws IOException {
        // write is an instance call on value, so value must be non-null here.
        value.write(out);
    }
}
