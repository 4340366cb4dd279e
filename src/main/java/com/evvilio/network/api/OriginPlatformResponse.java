/*
 * Status-only envelope with code, message and total_num, plus static read and write methods that
 * stream it through Gson's JsonReader and JsonWriter. read skips every other key together with its
 * whole value, so a payload with data or unknown fields still yields these three.
 */
package com.evvilio.network.api;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(value = OriginPlatformResponse.class)
public class OriginPlatformResponse {
  public Integer code;
  public String message;
  @SerializedName(value = "total_num")
  public int totalNum;

  public static void write(JsonWriter out, OriginPlatformResponse value) throws IOException {
    out.beginObject();
    out.setSerializeNulls(false);
    // With null serialization off, a null code or message drops its name and value pair instead of
    // writing null.
    out.name("code").value(value.code);
    out.name("message").value(value.message);
    out.name("total_num").value(value.totalNum);
    out.endObject();
  }

  public static OriginPlatformResponse read(JsonReader in) throws IOException {
    OriginPlatformResponse response = new OriginPlatformResponse();
    in.beginObject();
    while (in.hasNext()) {
      String fieldName = in.nextName();
      switch (fieldName) {
        case "code": {
          // nextInt throws when code is JSON null or non-numeric text, so such a reply fails to
          // parse rather than leaving code null.
          response.code = in.nextInt();
          break;
        }
        case "message":
          // nextString likewise throws on a JSON null message.
          response.message = in.nextString();
          break;
        case "total_num": {
          response.totalNum = in.nextInt();
          break;
        }
        default:
          in.skipValue();
      }
    }
    in.endObject();//消耗掉“｝”
    return response;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getTotalNum() {
    return totalNum;
  }

  public void setTotalNum(int totalNum) {
    this.totalNum = totalNum;
  }
}
