/*
 * LocalJsonWriter wraps a caller's JsonWriter and is the writing counterpart of LocalJsonReader's
 * list methods. name returns this so that a name and its value can be chained, as in
 * name("ids").writeIntArray(a).
 */
package com.evvilio.network.api.gson;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Writes lists and arrays to a JsonWriter; a null list or array is written as JSON null.
 */
public class LocalJsonWriter {
    private final JsonWriter writer;

    public LocalJsonWriter(JsonWriter writer) {
        this.writer = writer;
    }

    public LocalJsonWriter name(String name) throws IOException {
        writer.name(name);
        return this;
    }

    /**
     * A null list writes JSON null, an empty list writes [], and each element goes through
     * writer.value.
     */
    public void writeStringsList(List<String> list) throws IOException {
        if (list == null) {
            writer.nullValue();
            return;
        }
        writer.beginArray();
        for (String item : list) {
            writer.value(item);
        }
        writer.endArray();
    }

    /**
     * For example, {1,2} is written as [1,2] and null as null.
     */
    public void writeIntArray(int[] array) throws IOException {
        if (array == null) {
            writer.nullValue();
            return;
        }
        writer.beginArray();
        for (int item : array) {
            writer.value(item);
        }
        writer.endArray();
    }
}
