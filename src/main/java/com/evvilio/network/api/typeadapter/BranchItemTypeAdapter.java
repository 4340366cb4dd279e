/*
 * Lets Gson read and write BranchItem values by forwarding each stream call to BranchItem's own
 * static read and write.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.BranchItem;

import java.io.IOException;

public class BranchItemTypeAdapter extends TypeAdapter<BranchItem> {
    @Override
    public BranchItem read(JsonReader in) throws IOException {
        return BranchItem.read(in);
    }

    @Override
    public void write(JsonWriter out, BranchItem value) throws IOException {
        // The value goes to BranchItem.write unchanged, including a null one, since no check comes
        // first.
        BranchItem.write(out, value);
    }
}
