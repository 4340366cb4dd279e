/*
 * Parses and writes a paged list of GoodsSort with a JsonReader or JsonWriter, and the JsonAdapter
 * annotation points Gson at a dedicated type adapter for this class. read accepts keys in any
 * order. It fills code, message, total_num and data, and skips any other key; a missing key leaves
 * its field at the default. write emits code, message and total_num, and emits data only when it
 * is non-null.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.OriginPlatformResponse;
import com.evvilio.network.api.typeadapter.GoodsSortResponseTypeAdapter;

import java.io.IOException;
import java.util.List;

@JsonAdapter(GoodsSortResponseTypeAdapter.class)
public class GoodsSortResponse extends OriginPlatformResponse {
    private static final String TAG = "GoodsSortResponse";

    private List<GoodsSort> data;

    /**
     * Expects the reader to be positioned at the start of a JSON object; it leaves the reader just
     * past that object's end.
     */
    public static GoodsSortResponse read(JsonReader reader) throws IOException {
        GoodsSortResponse value = new GoodsSortResponse();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "total_num":
                    value.totalNum = reader.nextInt();
                    break;
                case "data":
                    // GoodsSort.readArray must use up the whole data value, or the next nextName
                    // call fails.
                    value.setData(GoodsSort.readArray(reader));
                    break;
                case "code":
                    value.code = reader.nextInt();
                    break;
                case "message":
                    value.message = reader.nextString();
                    break;
                default:
                    // Skipping keeps the reader in step over unknown keys, nested objects
                    // included.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return value;
    }

    public static void write(JsonWriter writer, GoodsSortResponse value) throws IOException {
        writer.beginObject();
        // The setting stays on the writer afterwards; with it off, a null message is dropped along
        // with its key.
        writer.setSerializeNulls(false);
        writer.name("code").value(value.code);
        writer.name("message").value(value.message);
        writer.name("total_num").value(value.totalNum);
        // A null list leaves out the data key entirely, so read on that output leaves data null.
        if (value.data != null) {
            writer.name("data");
            GoodsSort.write(writer, value.data);
        }
        writer.endObject();
    }

    public List<GoodsSort> getData() {
        return data;
    }

    public void setData(List<GoodsSort> data) {
        this.data = data;
    }

    /**
     * Prints only data, under the label shown, and leaves out code, message and totalNum.
     */
    @Override
    public String toString() {
        return "ConsumptionDetailResponse{" +
                "data=" + data +
                '}';
    }
}
