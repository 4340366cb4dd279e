package com.evvilio.zennedor.model.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.SortRecordList;

import java.io.IOException;

/**
 * Forwards to SortRecordList's static read and write, where the JSON shape is defined.
 */
public class SortRecordListTypeAdapter extends TypeAdapter<SortRecordList> {
    @Override
    public SortRecordList read(JsonReader in) throws IOException {
        return SortRecordList.read(in);
    }

    @Override
    public void write(JsonWriter out, SortRecordList value) throws IOException {
        SortRecordList.write(out, value);
    }
}
