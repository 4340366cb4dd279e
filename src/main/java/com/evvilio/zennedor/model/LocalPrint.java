/*
 * Holds one client's local print settings as a greenDAO entity. LocalPrintDao writes id, pid and
 * unit to their own columns and passes localPrintModule through LocalPrintModuleConverter, which
 * turns it into a string for one column and back when rows are read. The unique PID index in
 * LocalPrintDao allows at most one row per non-null pid.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.util.JsonUtil;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Print settings kept locally for one client (pid): the print unit and the order sub-templates.
 */
public class LocalPrint {
    /**
     * Null until the row is inserted; LocalPrintDao then sets it from the SQLite row id.
     */
    public Long id;
    public String pid;
    public String unit;
    public LocalPrintModule localPrintModule;

    /**
     * Leaves id null so the first insert creates a new row; unit and localPrintModule stay null
     * and are stored as SQL NULL.
     */
    public LocalPrint(String pid) {
        this.pid = pid;
    }

    /** The sub-template names chosen for one client's sales, delivery and quotation orders. */
    public static class LocalPrintModule {
        public String salesOrderSubName;
        public String deliveryOrderSubName;
        public String quotationOrderSubName;
    }

    /**
     * LocalPrintDao calls this only with non-null values in either direction, so neither method
     * receives null from it.
     */
    public static class LocalPrintModuleConverter implements PropertyConverter<LocalPrintModule, String> {
        @Override
        public LocalPrintModule convertToEntityProperty(String databaseValue) {
            return JsonUtil.parseJStr2Object(LocalPrintModule.class, databaseValue);
        }

        @Override
        public String convertToDatabaseValue(LocalPrintModule entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }
    public LocalPrint() {
    }

    public LocalPrint(Long id, String pid, String unit, LocalPrintModule localPrintModule) {
        this.id = id;
        this.pid = pid;
        this.unit = unit;
        this.localPrintModule = localPrintModule;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public LocalPrintModule getLocalPrintModule() {
        return this.localPrintModule;
    }

    public void setLocalPrintModule(LocalPrintModule localPrintModule) {
        this.localPrintModule = localPrintModule;
    }
}
