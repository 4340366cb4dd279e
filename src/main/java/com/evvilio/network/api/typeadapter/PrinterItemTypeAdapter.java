/*
 * Gson adapter for PrinterItem that sends reading and writing straight to PrinterItem's static
 * read and write methods.
 */
package com.evvilio.network.api.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.bean.PrinterItem;

import java.io.IOException;

public class PrinterItemTypeAdapter extends TypeAdapter<PrinterItem> {
    @Override
    public PrinterItem read(JsonReader in) throws IOException {
        // Parsing rules and any defaults for missing fields are whatever PrinterItem.read applies.
        return PrinterItem.read(in);
    }

    @Override
    public void write(JsonWriter out, PrinterItem value) throws IOException {
        PrinterItem.write(out, value);
    }
}
