/*
 * Holds a prize id, a branch id, a row id and a list of per-goods values, and turns them into and
 * out of JSON by hand with Gson's streaming JsonReader and JsonWriter. The static read and write
 * methods handle only prizedId and goodsValues, passing each list element to GidAndValue, so
 * branchId and id are never part of this JSON. GidAndValueConverterL lets a greenDAO DAO keep the
 * goodsValues list in a single text column as a string.
 */
package com.evvilio.zennedor.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.typeadapter.PrizeIdAndGoodsValuesTypeAdapter;
import com.evvilio.network.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Gson uses the named adapter class for this type instead of reflective field mapping.
 */
@JsonAdapter(PrizeIdAndGoodsValuesTypeAdapter.class)
public class PidAndGoodsValues {
    /**
     * default source
     */
    public static final int SOURCE_DEFAULT = 0;

    /**
     * source of order
     */
    public static final int SOURCE_ORDER = 1;

    /**
     * source of read cache
     */
    public static final int SOURCE_CACHE = 2;

    public String prizedId;

    public Long branchId;

    private Long id;

    public List<GidAndValue> goodsValues;

    public PidAndGoodsValues(String prizedId, Long branchId, Long id, List<GidAndValue> goodsValues) {
        this.prizedId = prizedId;
        this.branchId = branchId;
        this.id = id;
        this.goodsValues = goodsValues;
    }

    public PidAndGoodsValues() {
    }

    public Long getBranchId() {
        return this.branchId;
    }

    /**
     * Null-safe variant: a row stored without a branch gives 0L here, while getBranchId returns
     * the null itself.
     */
    public Long getBranchIdX() {
        return this.branchId == null? 0 : this.branchId;
    }

    public List<GidAndValue> getGoodsValues() {
        return this.goodsValues;
    }

    public Long getId() {
        return this.id;
    }

    public String getPrizedId() {
        return this.prizedId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public void setGoodsValues(List<GidAndValue> goodsValues) {
        this.goodsValues = goodsValues;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPrizedId(String prizedId) {
        this.prizedId = prizedId;
    }

    /**
     * Expects the reader to be positioned at an object; unknown names are skipped, so extra fields
     * do not break parsing, and names that are absent leave their fields null. A JSON null for
     * prizedId makes nextString throw IllegalStateException.
     */
    public static PidAndGoodsValues read(JsonReader reader) throws IOException {
    PidAndGoodsValues instance = new PidAndGoodsValues();
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
      case "prizedId":
        instance.prizedId = reader.nextString();
        break;
      case "goodsValues":
        instance.goodsValues = GidAndValue.readArray(reader);
        break;
      default:
        reader.skipValue();
      }
    }
    reader.endObject();
    return instance;
  }

  /**
   * Reads array elements in order; an empty array gives an empty list, not null.
   */
  public static List<PidAndGoodsValues> readArray(JsonReader reader) throws IOException {
    List<PidAndGoodsValues> list = new ArrayList<PidAndGoodsValues>();
    reader.beginArray();
    while (reader.hasNext()) {
      list.add(read(reader));
    }
    reader.endArray();
    return list;
  }

  public static void write(JsonWriter writer, PidAndGoodsValues instance) throws IOException {
    writer.beginObject();
    // With null serialization off, a null prizedId drops its name from the output entirely; the
    // setting stays on the writer after this method returns.
    writer.setSerializeNulls(false);
    writer.name("prizedId").value(instance.prizedId);
    // A null list is left out, while an empty list is written as [].
    if (instance.goodsValues != null) {
      writer.name("goodsValues");
      GidAndValue.write(writer, instance.goodsValues);
    }
    writer.endObject();
  }

  public static void write(JsonWriter writer, List<PidAndGoodsValues> instances) throws IOException {
    writer.beginArray();
    // The list and each of its elements must be non-null, because write reads every element's
    // fields.
    for (PidAndGoodsValues instance : instances) {
      write(writer, instance);
    }
    writer.endArray();
  }

    public static class GidAndValue {

    public Integer gid;

    /**
     * A primitive, so a missing "value" reads as 0.0 and is never null.
     */
    public double value;
    /**
     * The JSON methods in this class do not touch this field, so it stays null after read and is
     * absent from written JSON.
     */
    public Integer source;

    public static GidAndValue read(JsonReader reader) throws IOException {
        GidAndValue instance = new GidAndValue();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "gid":
                    instance.gid = reader.nextInt();
                    break;
                case "value":
                    instance.value = reader.nextDouble();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return instance;
    }

    public static List<GidAndValue> readArray(JsonReader reader) throws IOException {
        List<GidAndValue> list = new ArrayList<GidAndValue>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(read(reader));
        }
        reader.endArray();
        return list;
    }

    public static void write(JsonWriter writer, GidAndValue instance) throws IOException {
        writer.beginObject();
        writer.setSerializeNulls(false);
        writer.name("gid").value(instance.gid);
        // In non-lenient mode, JsonWriter rejects NaN and infinite doubles with
        // IllegalArgumentException.
        writer.name("value").value(instance.value);
        writer.endObject();
    }

    public static void write(JsonWriter writer, List<GidAndValue> instances) throws IOException {
        writer.beginArray();
        for (GidAndValue instance : instances) {
            write(writer, instance);
        }
        writer.endArray();
    }
        public GidAndValue(Integer gid, double value) {
            this.gid = gid;
            this.value = value;
        }

        public GidAndValue() {
        }

        public static class GidAndValueConverterL implements PropertyConverter<List<GidAndValue>, String> {
            @Override
            public List<GidAndValue> convertToEntityProperty(String databaseValue) {
                // Passes the full generic type ArrayList<GidAndValue> so the element type is still
                // known at runtime despite erasure; the cast to List is unchecked.
                return (List<GidAndValue>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<GidAndValue>>(){}.getType(), databaseValue);
            }

            @Override
            public String convertToDatabaseValue(List<GidAndValue> entityProperty) {
                // PidAndGoodsValuesDao calls this only for a non-null list, so NULL columns never
                // reach it.
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }
}
