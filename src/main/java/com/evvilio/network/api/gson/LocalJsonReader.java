/*
 * LocalJsonReader wraps a Gson JsonReader, and each next method first calls skipNull. skipNull
 * looks at the next token and consumes it when it is a JSON null, so the method returns null
 * instead of making the reader throw; otherwise the plain reader call runs. The reader is shared
 * with the caller, and each call advances it by exactly one value.
 */
package com.evvilio.network.api.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads values from a JsonReader where a JSON null is allowed: each next method consumes the null
 * and returns null instead of failing.
 */
public class LocalJsonReader {
    private final JsonReader reader;

    public LocalJsonReader(JsonReader reader) {
        this.reader = reader;
    }

    /**
     * Consumes the null token when it reports true, so callers must not read that value again.
     */
    private boolean skipNull() throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return true;
        }
        return false;
    }

    public String nextString() throws IOException {
        return skipNull() ? null : reader.nextString();
    }

    public Long nextLong() throws IOException {
        return skipNull() ? null : reader.nextLong();
    }

    /**
     * A non-integer number such as 1.5 still makes the underlying nextInt throw.
     */
    public Integer nextInt() throws IOException {
        return skipNull() ? null : reader.nextInt();
    }

    public Double nextDouble() throws IOException {
        return skipNull() ? null : reader.nextDouble();
    }

    public Boolean nextBoolean() throws IOException {
        return skipNull() ? null : reader.nextBoolean();
    }

    /**
     * A JSON null for the whole list returns null, and null elements inside the list come back as
     * null entries.
     */
    public List<String> readStringList() throws IOException {
        if (skipNull()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(nextString());
        }
        reader.endArray();
        return list;
    }

    /**
     * Collects elements into a list first because the count is unknown until endArray. For
     * example, [3,4] becomes int[]{3,4}. A null element throws, because elements use
     * reader.nextInt directly.
     */
    public int[] readIntArray() throws IOException {
        if (skipNull()) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(reader.nextInt());
        }
        reader.endArray();
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
