/*
 * Reads and writes a JSON response carrying code, message, total_num and a list of order records,
 * with OrderRecordResponseTypeAdapter named as its Gson adapter. read walks one JSON object key by
 * key, filling inherited fields and passing the data array to OrderRecord.readArray. write emits
 * the same keys and passes the list to OrderRecord.write.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.OriginPlatformResponse;
import com.evvilio.network.api.typeadapter.OrderRecordResponseTypeAdapter;

import app.log.Logger;

import java.io.IOException;
import java.util.List;

@JsonAdapter(OrderRecordResponseTypeAdapter.class)
public class OrderRecordResponse extends OriginPlatformResponse {

    private static final String TAG = OrderRecordResponse.class.getSimpleName();

    private List<OrderRecord> data;

    /**
     * Expects the reader to be at the start of an object and leaves it just past the closing
     * brace. Keys may come in any order. An unknown key has its whole value skipped, so nested
     * content does not upset the walk, and a missing key leaves its field at the default.
     */
    public static OrderRecordResponse read(JsonReader in) throws IOException {
        OrderRecordResponse response = new OrderRecordResponse();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "code":
                    response.code = in.nextInt();
                    break;
                case "message":
                    response.message = in.nextString();
                    break;
                case "total_num":
                    response.totalNum = in.nextInt();
                    break;
                case "data":
                    response.data = OrderRecord.readArray(in);
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        Logger.info(TAG, "read end");
        return response;
    }


    public static void write(JsonWriter out, OrderRecordResponse value) throws IOException {
        out.beginObject();
        // With null serialization off, a null message drops both its name and its value rather
        // than writing null. This setting stays on the shared writer after this call returns.
        out.setSerializeNulls(false);
        out.name("code").value(value.code);
        out.name("message").value(value.message);
        out.name("total_num").value(value.totalNum);
        // A null list leaves out the data key altogether.
        if (value.data != null) {
            out.name("data");
            OrderRecord.write(out, value.data);
        }
        out.endObject();
    }

    public List<OrderRecord> getData() {
        return data;
    }

    public void setData(List<OrderRecord> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ConsumptionDetailResponse{" +
                "data=" + data +
                '}';
    }

}
