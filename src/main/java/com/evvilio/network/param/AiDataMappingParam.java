/*
 * Request that maps AI data for a store. pid_data entries tie a pid to a branch and name, and
 * gid_data entries tie a pid and gid to goods names and remarks. getParamMapByReflect turns it
 * into a flat string map for sending.
 */
package com.evvilio.network.param;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class AiDataMappingParam {
    public String aid;
    @SerializedName("pid_data")
    public List<PidData> pidData;
    @SerializedName("gid_data")
    public List<GidData> gidData;

    /**
     * Entry for pid_data; Gson uses the SerializedName keys when the list is encoded.
     */
    public static class PidData {
        public String pid;
        @SerializedName("branch_id")
        public Long branchId;
        @SerializedName("pid_name")
        public String pidName;
    }

    public static class GidData {
        public String pid;
        public Integer gid;
        @SerializedName("goods_name")
        public String goodsName;
        @SerializedName("pid_name")
        public String pidName;
        public String remark;
    }

    /**
     * Same reflection scheme as the other params. pid_data and gid_data are flattened to JSON
     * through Gson, and a null list is omitted.
     */
    public HashMap<String, String> getParamMapByReflect() {
        final HashMap<String, String> map = new HashMap<>();
        // Only this class's own fields are read, so the nested entry types appear only inside the
        // JSON strings of the two lists.
        final Field[] declaredFields = AiDataMappingParam.class.getDeclaredFields();
        for (Field field : declaredFields) {
            try {
                field.setAccessible(true);
                final Object object = field.get(this);
                if (object == null) {
                    continue;
                }
                final SerializedName annotation = field.getAnnotation(SerializedName.class);
                // A pidData list holding pid "p1" with branchId 2 and no name encodes as
                // [{"pid":"p1","branch_id":2}], since Gson skips null fields by default.
                final String value = object instanceof List ? new Gson().toJson(object) : object.toString();
                if (annotation != null) {
                    map.put(annotation.value(), value);
                } else {
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return map;
    }

    public AiDataMappingParam(String aid) {
        this.aid = aid;
    }

    public AiDataMappingParam() {
    }
}
