/*
 * Records, for one order id, how many times the order was printed, shared as an image and shared
 * as Excel. PrintCountDao maps this class to its own table. The nested converter lets a whole list
 * of these be stored in a single text column as JSON.
 */
package com.evvilio.zennedor.model;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class PrintCount {

    public String orderId;

    public int printCount;

    public int shareImageCount;

    public int shareExcelCount;

    /**
     * Argument order matches the column order that PrintCountDao.readEntity passes.
     */
    public PrintCount(String orderId, int printCount, int shareImageCount, int shareExcelCount) {
        this.orderId = orderId;
        this.printCount = printCount;
        this.shareImageCount = shareImageCount;
        this.shareExcelCount = shareExcelCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrintCount() {
        return printCount;
    }

    public int getShareExcelCount() {
        return shareExcelCount;
    }

    public int getShareImageCount() {
        return shareImageCount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setShareExcelCount(int shareExcelCount) {
        this.shareExcelCount = shareExcelCount;
    }

    public void setShareImageCount(int shareImageCount) {
        this.shareImageCount = shareImageCount;
    }

    public PrintCount() {
    }

    /**
     * Round-trips the list through JsonUtil; the ArrayList<PrintCount> TypeToken makes Gson build
     * PrintCount elements rather than generic maps.
     */
    public static class PrintCountConverterL implements PropertyConverter<List<PrintCount>, String> {

        @Override
        public List<PrintCount> convertToEntityProperty(String databaseValue) {

            List<PrintCount> printCountList = JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PrintCount>>() {
            }.getType(), databaseValue);

            return printCountList;
        }

        @Override
        public String convertToDatabaseValue(List<PrintCount> entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }
}
