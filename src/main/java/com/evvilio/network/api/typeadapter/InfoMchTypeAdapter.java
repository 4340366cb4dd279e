/*
 * Connects InfoMch to Gson: read and write forward the JsonReader or JsonWriter to InfoMch's
 * static methods of the same names.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.InfoMch;

import java.io.IOException;

public class InfoMchTypeAdapter extends TypeAdapter<InfoMch> {
    @Override
    public InfoMch read(JsonReader in) throws IOException {
        // Whatever InfoMch.read returns, null included, is handed back to the caller unchanged.
        return InfoMch.read(in);
    }

    @Override
    public void write(JsonWriter out, InfoMch value) throws IOException {
        InfoMch.write(out, value);
    }
}
