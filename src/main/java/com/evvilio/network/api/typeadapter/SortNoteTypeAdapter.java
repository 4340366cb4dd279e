/*
 * Streams SortNote, from the zennedor.model package, to and from JSON by delegating to SortNote's
 * static read and write.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.SortNote;

import java.io.IOException;

public class SortNoteTypeAdapter extends TypeAdapter<SortNote> {
    @Override
    public SortNote read(JsonReader in) throws IOException {
        return SortNote.read(in);
    }

    @Override
    public void write(JsonWriter out, SortNote value) throws IOException {
        // No checks or transformations happen before SortNote.write runs.
        SortNote.write(out, value);
    }
}
