/*
 * Stores a scale connection setting as a name and a code. It also supplies a greenDAO property
 * converter that writes the whole object into one string column as JSON and parses it back.
 */
package com.evvilio.common.scale.model;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ConnectConfig {

    public String name;
    public String code;

    public ConnectConfig(String name, String code) {
        this.name = name;
        this.code = code;
    }


    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public static class ScaleSpecConverter implements PropertyConverter<ConnectConfig, String> {

        @Override
        public ConnectConfig convertToEntityProperty(String s) {
            // The anonymous TypeToken subclass captures ConnectConfig as the target type for
            // parsing the stored string.
            return JsonUtil.parseJStr2Object(new TypeToken<ConnectConfig>() {
            }.getType(), s);
        }

        @Override
        public String convertToDatabaseValue(ConnectConfig connectConfig) {
            return JsonUtil.parseObject2Str(connectConfig);
        }
    }
}
