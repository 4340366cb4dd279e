package com.evvilio.zennedor.model.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.param.PaymentRecord;

import java.io.IOException;

/**
 * Forwards to PaymentRecord's static read and write, where the JSON shape is defined.
 */
public class PaymentRecordAdapter extends TypeAdapter<PaymentRecord> {
    @Override
    public PaymentRecord read(JsonReader in) throws IOException {
        return PaymentRecord.read(in);
    }

    @Override
    public void write(JsonWriter out, PaymentRecord value) throws IOException {
        PaymentRecord.write(out, value);
    }
}
