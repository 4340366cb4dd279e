/*
 * Converts PidAndGoodsValues, a zennedor.model type, to and from JSON for Gson by calling its
 * static read and write methods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.PidAndGoodsValues;

import java.io.IOException;

public class PrizeIdAndGoodsValuesTypeAdapter extends TypeAdapter<PidAndGoodsValues> {
    @Override
    public PidAndGoodsValues read(JsonReader in) throws IOException {
        // Returns the result of PidAndGoodsValues.read unchanged, with no checks added.
        return PidAndGoodsValues.read(in);
    }

    @Override
    public void write(JsonWriter out, PidAndGoodsValues value) throws IOException {
        PidAndGoodsValues.write(out, value);
    }
}
