package com.evvilio.network.api.converter;

import com.evvilio.network.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of String values in one text column as a JSON array.
 */
public class StringConverterL implements PropertyConverter<List<String>, String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        return (List<String>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<String>>(){}.getType(), databaseValue);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return JsonUtil.parseObject2Str(entityProperty);
    }
}
