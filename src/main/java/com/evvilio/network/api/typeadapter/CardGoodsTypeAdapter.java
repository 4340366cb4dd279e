/*
 * Gson type adapter for CardGoods whose read and write each make a single call to the matching
 * static method on CardGoods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.CardGoods;

import java.io.IOException;

public class CardGoodsTypeAdapter extends TypeAdapter<CardGoods> {
    @Override
    public CardGoods read(JsonReader in) throws IOException {
        // Returns whatever CardGoods.read builds, so changes to the JSON format belong in that
        // class.
        return CardGoods.read(in);
    }

    @Override
    public void write(JsonWriter out, CardGoods value) throws IOException {
        CardGoods.write(out, value);
    }
}
