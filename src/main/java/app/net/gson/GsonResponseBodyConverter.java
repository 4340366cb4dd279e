/*
 * Turns a response body into a T by streaming its characters through a JsonReader to the
 * TypeAdapter, then closing the body.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import app.log.Logger;

import retrofit2.Converter;

import okhttp3.ResponseBody;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "c";

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Logger.log(TAG, "convert 1");
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        Logger.log(TAG, "convert 2");
        // The finally block closes the body whether read returns or throws, so a parse error still
        // releases it.
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
