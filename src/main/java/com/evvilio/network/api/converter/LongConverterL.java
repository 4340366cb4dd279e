package com.evvilio.network.api.converter;

import com.evvilio.network.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of Long values in one text column as a JSON array.
 */
public class LongConverterL implements PropertyConverter<List<Long>, String> {

    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {
        return (List<Long>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<Long>>(){}.getType(), databaseValue);
    }

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {
        return JsonUtil.parseObject2Str(entityProperty);
    }
}
