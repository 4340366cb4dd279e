package com.evvilio.network.api.converter;

import com.evvilio.network.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of Integer values in one text column as a JSON array.
 */
public class IntegerConverterL implements PropertyConverter<List<Integer>, String> {

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        return (List<Integer>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<Integer>>(){}.getType(), databaseValue);
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        return JsonUtil.parseObject2Str(entityProperty);
    }
}
