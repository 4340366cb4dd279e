package com.evvilio.zennedor.model.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.CrateOption;

import java.io.IOException;

/**
 * Forwards to CrateOption's static read and write, where the JSON shape is defined.
 */
public class CrateOptionTypeAdapter extends TypeAdapter<CrateOption> {
    @Override
    public CrateOption read(JsonReader in) throws IOException {
        return CrateOption.read(in);
    }

    @Override
    public void write(JsonWriter out, CrateOption value) throws IOException {
        CrateOption.write(out, value);
    }
}
