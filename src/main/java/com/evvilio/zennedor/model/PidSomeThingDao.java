/*
 * Maps PidSomeThing objects to and from rows of the PID_SOME_THING SQLite table through greenDAO's
 * AbstractDao, with the text column PID as the primary key. The static createTable and dropTable
 * build and remove the table. Four things must list the same 23 columns in the same order: the
 * Properties ordinals, the column order in createTable, the 1-based bind indexes in bindValues and
 * the 0-based cursor positions in readEntity. Writes flow from entity getters through bindValues
 * into a statement, and reads flow from a cursor through readEntity into the constructor or
 * setters. Boolean fields are stored as 0/1 integers, and the two List<Integer> fields pass
 * through IntegerConverterL instances held by the DAO.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.network.api.converter.IntegerConverterL;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PID_SOME_THING".
*/
public class PidSomeThingDao extends AbstractDao<PidSomeThing, String> {

    /**
     * Table name used by the base class and matched by the literal quoted names in createTable and
     * dropTable; renaming one without the others would point them at different tables.
     */
    public static final String TABLENAME = "PID_SOME_THING";

    /**
     * Properties of entity PidSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key (fourth argument true); its column
         * holds the String key returned by getKey and readKey.
         */
        public final static Property Pid = new Property(0, String.class, "pid", true, "PID");
        /**
         * Non-key text properties map to nullable TEXT columns; the third argument is the entity
         * field name, the last the column name.
         */
        public final static Property IncomingMaterialWarehousePid = new Property(1, String.class, "incomingMaterialWarehousePid", false, "INCOMING_MATERIAL_WAREHOUSE_PID");
        public final static Property InStockWarehousePid = new Property(2, String.class, "inStockWarehousePid", false, "IN_STOCK_WAREHOUSE_PID");
        /**
         * Integer properties persist as INTEGER columns, bound with bindLong and read back with
         * getInt.
         */
        public final static Property SlaughterUnitPriceByZhi = new Property(3, Integer.class, "slaughterUnitPriceByZhi", false, "SLAUGHTER_UNIT_PRICE_BY_ZHI");
        public final static Property SegmentUnitPriceByZhi = new Property(4, Integer.class, "segmentUnitPriceByZhi", false, "SEGMENT_UNIT_PRICE_BY_ZHI");
        /**
         * Typed String because the column stores the converter's text form while the entity field
         * is a List<Integer>; ordinal 6 works the same way.
         */
        public final static Property DailyProductionSalesBalanceGidList = new Property(5, String.class, "dailyProductionSalesBalanceGidList", false, "DAILY_PRODUCTION_SALES_BALANCE_GID_LIST");
        public final static Property BatchQueryGidList = new Property(6, String.class, "batchQueryGidList", false, "BATCH_QUERY_GID_LIST");
        public final static Property BatchQueryProductType = new Property(7, Integer.class, "batchQueryProductType", false, "BATCH_QUERY_PRODUCT_TYPE");
        public final static Property BatchQueryDepartmentLimit = new Property(8, Integer.class, "batchQueryDepartmentLimit", false, "BATCH_QUERY_DEPARTMENT_LIMIT");
        public final static Property ParseOrderFormat = new Property(9, Integer.class, "parseOrderFormat", false, "PARSE_ORDER_FORMAT");
        public final static Property IStatementBreak = new Property(10, Integer.class, "iStatementBreak", false, "I_STATEMENT_BREAK");
        /**
         * Boolean properties, here and at ordinal 20, live in INTEGER columns as 1 for true and 0
         * for false.
         */
        public final static Property DateWordTableInit = new Property(11, Boolean.class, "dateWordTableInit", false, "DATE_WORD_TABLE_INIT");
        public final static Property BillingType = new Property(12, Integer.class, "billingType", false, "BILLING_TYPE");
        public final static Property ExportDailyReportDetailSettingPidIndex = new Property(13, Integer.class, "exportDailyReportDetailSettingPidIndex", false, "EXPORT_DAILY_REPORT_DETAIL_SETTING_PID_INDEX");
        public final static Property AutoClearSerialNumber = new Property(14, String.class, "autoClearSerialNumber", false, "AUTO_CLEAR_SERIAL_NUMBER");
        public final static Property CashierPid = new Property(15, String.class, "cashierPid", false, "CASHIER_PID");
        public final static Property LocalPagePrompt = new Property(16, String.class, "localPagePrompt", false, "LOCAL_PAGE_PROMPT");
        public final static Property ImageModelSelection = new Property(17, String.class, "imageModelSelection", false, "IMAGE_MODEL_SELECTION");
        public final static Property OrderAgent = new Property(18, Integer.class, "orderAgent", false, "ORDER_AGENT");
        public final static Property OrderModelSelection = new Property(19, String.class, "orderModelSelection", false, "ORDER_MODEL_SELECTION");
        public final static Property PlusAutoWrap = new Property(20, Boolean.class, "plusAutoWrap", false, "PLUS_AUTO_WRAP");
        public final static Property ClientQuotationText = new Property(21, String.class, "clientQuotationText", false, "CLIENT_QUOTATION_TEXT");
        /**
         * The last ordinal, 22, matches the last column in createTable and bind index 23.
         */
        public final static Property DeliveryTimeText = new Property(22, String.class, "deliveryTimeText", false, "DELIVERY_TIME_TEXT");
    }

    /**
     * Turns the entity's List<Integer> into the TEXT value of column 5 on write and back on read;
     * it is never given a null list, because the null checks leave the column NULL instead.
     */
    private final IntegerConverterL dailyProductionSalesBalanceGidListConverter = new IntegerConverterL();
    /**
     * Separate converter for column 6, used the same way as the one above.
     */
    private final IntegerConverterL batchQueryGidListConverter = new IntegerConverterL();

    /**
     * Config-only constructor, with no DaoSession passed to the base class.
     */
    public PidSomeThingDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when the DAO belongs to a DaoSession, which is handed to the base class.
     */
    public PidSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the cursor positions in
        // readEntity. PID is TEXT PRIMARY KEY NOT NULL, so a row whose pid was left unbound is
        // rejected by SQLite. Booleans are declared INTEGER and the two lists TEXT, since SQLite
        // has no boolean or array type.
        db.execSQL("CREATE TABLE " + constraint + "\"PID_SOME_THING\" (" + //
                "\"PID\" TEXT PRIMARY KEY NOT NULL ," + // 0: pid
                "\"INCOMING_MATERIAL_WAREHOUSE_PID\" TEXT," + // 1: incomingMaterialWarehousePid
                "\"IN_STOCK_WAREHOUSE_PID\" TEXT," + // 2: inStockWarehousePid
                "\"SLAUGHTER_UNIT_PRICE_BY_ZHI\" INTEGER," + // 3: slaughterUnitPriceByZhi
                "\"SEGMENT_UNIT_PRICE_BY_ZHI\" INTEGER," + // 4: segmentUnitPriceByZhi
                "\"DAILY_PRODUCTION_SALES_BALANCE_GID_LIST\" TEXT," + // 5: dailyProductionSalesBalanceGidList
                "\"BATCH_QUERY_GID_LIST\" TEXT," + // 6: batchQueryGidList
                "\"BATCH_QUERY_PRODUCT_TYPE\" INTEGER," + // 7: batchQueryProductType
                "\"BATCH_QUERY_DEPARTMENT_LIMIT\" INTEGER," + // 8: batchQueryDepartmentLimit
                "\"PARSE_ORDER_FORMAT\" INTEGER," + // 9: parseOrderFormat
                "\"I_STATEMENT_BREAK\" INTEGER," + // 10: iStatementBreak
                "\"DATE_WORD_TABLE_INIT\" INTEGER," + // 11: dateWordTableInit
                "\"BILLING_TYPE\" INTEGER," + // 12: billingType
                "\"EXPORT_DAILY_REPORT_DETAIL_SETTING_PID_INDEX\" INTEGER," + // 13: exportDailyReportDetailSettingPidIndex
                "\"AUTO_CLEAR_SERIAL_NUMBER\" TEXT," + // 14: autoClearSerialNumber
                "\"CASHIER_PID\" TEXT," + // 15: cashierPid
                "\"LOCAL_PAGE_PROMPT\" TEXT," + // 16: localPagePrompt
                "\"IMAGE_MODEL_SELECTION\" TEXT," + // 17: imageModelSelection
                "\"ORDER_AGENT\" INTEGER," + // 18: orderAgent
                "\"ORDER_MODEL_SELECTION\" TEXT," + // 19: orderModelSelection
                "\"PLUS_AUTO_WRAP\" INTEGER," + // 20: plusAutoWrap
                "\"CLIENT_QUOTATION_TEXT\" TEXT," + // 21: clientQuotationText
                "\"DELIVERY_TIME_TEXT\" TEXT);"); // 22: deliveryTimeText
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping an absent table is a no-op; without it a missing
        // table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PID_SOME_THING\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity for greenDAO's Database wrapper; the
     * SQLiteStatement overload below must bind the same values at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PidSomeThing entity) {
        // Clearing first matters because statements are reused: a field that is null now is
        // skipped below, and without the reset it would keep the value bound for the previous
        // entity instead of becoming NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so column ordinal n is bound at n + 1; pid (ordinal 0) goes to
        // index 1 and deliveryTimeText (ordinal 22) to index 23.
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(1, pid);
        }
 
        String incomingMaterialWarehousePid = entity.getIncomingMaterialWarehousePid();
        if (incomingMaterialWarehousePid != null) {
            stmt.bindString(2, incomingMaterialWarehousePid);
        }
 
        String inStockWarehousePid = entity.getInStockWarehousePid();
        if (inStockWarehousePid != null) {
            stmt.bindString(3, inStockWarehousePid);
        }
 
        // Integer values widen to long for bindLong; a null Integer is skipped and stays NULL in
        // the row.
        Integer slaughterUnitPriceByZhi = entity.getSlaughterUnitPriceByZhi();
        if (slaughterUnitPriceByZhi != null) {
            stmt.bindLong(4, slaughterUnitPriceByZhi);
        }
 
        Integer segmentUnitPriceByZhi = entity.getSegmentUnitPriceByZhi();
        if (segmentUnitPriceByZhi != null) {
            stmt.bindLong(5, segmentUnitPriceByZhi);
        }
 
        // The list is stored as the single string the converter produces; an empty but non-null
        // list still goes through the converter, so only a null list yields a NULL column.
        List<Integer> dailyProductionSalesBalanceGidList = entity.getDailyProductionSalesBalanceGidList();
        if (dailyProductionSalesBalanceGidList != null) {
            stmt.bindString(6, dailyProductionSalesBalanceGidListConverter.convertToDatabaseValue(dailyProductionSalesBalanceGidList));
        }
 
        List<Integer> batchQueryGidList = entity.getBatchQueryGidList();
        if (batchQueryGidList != null) {
            stmt.bindString(7, batchQueryGidListConverter.convertToDatabaseValue(batchQueryGidList));
        }
 
        Integer batchQueryProductType = entity.getBatchQueryProductType();
        if (batchQueryProductType != null) {
            stmt.bindLong(8, batchQueryProductType);
        }
 
        Integer batchQueryDepartmentLimit = entity.getBatchQueryDepartmentLimit();
        if (batchQueryDepartmentLimit != null) {
            stmt.bindLong(9, batchQueryDepartmentLimit);
        }
 
        Integer parseOrderFormat = entity.getParseOrderFormat();
        if (parseOrderFormat != null) {
            stmt.bindLong(10, parseOrderFormat);
        }
 
        Integer iStatementBreak = entity.getIStatementBreak();
        if (iStatementBreak != null) {
            stmt.bindLong(11, iStatementBreak);
        }
 
        // Booleans map true to 1 and false to 0; readEntity turns any non-zero value back into
        // true.
        Boolean dateWordTableInit = entity.getDateWordTableInit();
        if (dateWordTableInit != null) {
            stmt.bindLong(12, dateWordTableInit ? 1L: 0L);
        }
 
        Integer billingType = entity.getBillingType();
        if (billingType != null) {
            stmt.bindLong(13, billingType);
        }
 
        Integer exportDailyReportDetailSettingPidIndex = entity.getExportDailyReportDetailSettingPidIndex();
        if (exportDailyReportDetailSettingPidIndex != null) {
            stmt.bindLong(14, exportDailyReportDetailSettingPidIndex);
        }
 
        String autoClearSerialNumber = entity.getAutoClearSerialNumber();
        if (autoClearSerialNumber != null) {
            stmt.bindString(15, autoClearSerialNumber);
        }
 
        String cashierPid = entity.getCashierPid();
        if (cashierPid != null) {
            stmt.bindString(16, cashierPid);
        }
 
        String localPagePrompt = entity.getLocalPagePrompt();
        if (localPagePrompt != null) {
            stmt.bindString(17, localPagePrompt);
        }
 
        String imageModelSelection = entity.getImageModelSelection();
        if (imageModelSelection != null) {
            stmt.bindString(18, imageModelSelection);
        }
 
        Integer orderAgent = entity.getOrderAgent();
        if (orderAgent != null) {
            stmt.bindLong(19, orderAgent);
        }
 
        String orderModelSelection = entity.getOrderModelSelection();
        if (orderModelSelection != null) {
            stmt.bindString(20, orderModelSelection);
        }
 
        Boolean plusAutoWrap = entity.getPlusAutoWrap();
        if (plusAutoWrap != null) {
            stmt.bindLong(21, plusAutoWrap ? 1L: 0L);
        }
 
        String clientQuotationText = entity.getClientQuotationText();
        if (clientQuotationText != null) {
            stmt.bindString(22, clientQuotationText);
        }
 
        // Last column, at index 23; any column added to the table needs a matching bind here and
        // in the other overload.
        String deliveryTimeText = entity.getDeliveryTimeText();
        if (deliveryTimeText != null) {
            stmt.bindString(23, deliveryTimeText);
        }
    }

    /**
     * Same binding as the Database overload but for a raw Android SQLiteStatement; the two copies
     * have to be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PidSomeThing entity) {
        // Reset for the same reason as in the other overload, so skipped null fields end up NULL
        // rather than stale.
        stmt.clearBindings();
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(1, pid);
        }
 
        String incomingMaterialWarehousePid = entity.getIncomingMaterialWarehousePid();
        if (incomingMaterialWarehousePid != null) {
            stmt.bindString(2, incomingMaterialWarehousePid);
        }
 
        String inStockWarehousePid = entity.getInStockWarehousePid();
        if (inStockWarehousePid != null) {
            stmt.bindString(3, inStockWarehousePid);
        }
 
        Integer slaughterUnitPriceByZhi = entity.getSlaughterUnitPriceByZhi();
        if (slaughterUnitPriceByZhi != null) {
            stmt.bindLong(4, slaughterUnitPriceByZhi);
        }
 
        Integer segmentUnitPriceByZhi = entity.getSegmentUnitPriceByZhi();
        if (segmentUnitPriceByZhi != null) {
            stmt.bindLong(5, segmentUnitPriceByZhi);
        }
 
        // Each converter instance is used only for its own column, the same pairing as on the read
        // side.
        List<Integer> dailyProductionSalesBalanceGidList = entity.getDailyProductionSalesBalanceGidList();
        if (dailyProductionSalesBalanceGidList != null) {
            stmt.bindString(6, dailyProductionSalesBalanceGidListConverter.convertToDatabaseValue(dailyProductionSalesBalanceGidList));
        }
 
        List<Integer> batchQueryGidList = entity.getBatchQueryGidList();
        if (batchQueryGidList != null) {
            stmt.bindString(7, batchQueryGidListConverter.convertToDatabaseValue(batchQueryGidList));
        }
 
        Integer batchQueryProductType = entity.getBatchQueryProductType();
        if (batchQueryProductType != null) {
            stmt.bindLong(8, batchQueryProductType);
        }
 
        Integer batchQueryDepartmentLimit = entity.getBatchQueryDepartmentLimit();
        if (batchQueryDepartmentLimit != null) {
            stmt.bindLong(9, batchQueryDepartmentLimit);
        }
 
        Integer parseOrderFormat = entity.getParseOrderFormat();
        if (parseOrderFormat != null) {
            stmt.bindLong(10, parseOrderFormat);
        }
 
        Integer iStatementBreak = entity.getIStatementBreak();
        if (iStatementBreak != null) {
            stmt.bindLong(11, iStatementBreak);
        }
 
        // For example, Boolean.FALSE binds 0L at index 12 rather than leaving the column NULL;
        // only a null Boolean leaves it NULL.
        Boolean dateWordTableInit = entity.getDateWordTableInit();
        if (dateWordTableInit != null) {
            stmt.bindLong(12, dateWordTableInit ? 1L: 0L);
        }
 
        Integer billingType = entity.getBillingType();
        if (billingType != null) {
            stmt.bindLong(13, billingType);
        }
 
        Integer exportDailyReportDetailSettingPidIndex = entity.getExportDailyReportDetailSettingPidIndex();
        if (exportDailyReportDetailSettingPidIndex != null) {
            stmt.bindLong(14, exportDailyReportDetailSettingPidIndex);
        }
 
        String autoClearSerialNumber = entity.getAutoClearSerialNumber();
        if (autoClearSerialNumber != null) {
            stmt.bindString(15, autoClearSerialNumber);
        }
 
        String cashierPid = entity.getCashierPid();
        if (cashierPid != null) {
            stmt.bindString(16, cashierPid);
        }
 
        String localPagePrompt = entity.getLocalPagePrompt();
        if (localPagePrompt != null) {
            stmt.bindString(17, localPagePrompt);
        }
 
        String imageModelSelection = entity.getImageModelSelection();
        if (imageModelSelection != null) {
            stmt.bindString(18, imageModelSelection);
        }
 
        Integer orderAgent = entity.getOrderAgent();
        if (orderAgent != null) {
            stmt.bindLong(19, orderAgent);
        }
 
        String orderModelSelection = entity.getOrderModelSelection();
        if (orderModelSelection != null) {
            stmt.bindString(20, orderModelSelection);
        }
 
        Boolean plusAutoWrap = entity.getPlusAutoWrap();
        if (plusAutoWrap != null) {
            stmt.bindLong(21, plusAutoWrap ? 1L: 0L);
        }
 
        String clientQuotationText = entity.getClientQuotationText();
        if (clientQuotationText != null) {
            stmt.bindString(22, clientQuotationText);
        }
 
        String deliveryTimeText = entity.getDeliveryTimeText();
        if (deliveryTimeText != null) {
            stmt.bindString(23, deliveryTimeText);
        }
    }

    /**
     * Reads only the key column, which sits first among this entity's columns; offset is where
     * those columns begin in the cursor, 0 for a plain query on this table.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL PID yields a null key, not an empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row, reading column offset + n for ordinal n; the
     * constructor arguments are positional and must follow the column order exactly.
     */
    @Override
    public PidSomeThing readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first so NULL becomes a null object instead of 0 or
        // false. Booleans come back as getShort != 0, so a stored 1 becomes true, and the list
        // columns are read as strings and handed to their converters.
        PidSomeThing entity = new PidSomeThing( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // incomingMaterialWarehousePid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // inStockWarehousePid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // slaughterUnitPriceByZhi
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // segmentUnitPriceByZhi
            cursor.isNull(offset + 5) ? null : dailyProductionSalesBalanceGidListConverter.convertToEntityProperty(cursor.getString(offset + 5)), // dailyProductionSalesBalanceGidList
            cursor.isNull(offset + 6) ? null : batchQueryGidListConverter.convertToEntityProperty(cursor.getString(offset + 6)), // batchQueryGidList
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // batchQueryProductType
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // batchQueryDepartmentLimit
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // parseOrderFormat
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // iStatementBreak
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // dateWordTableInit
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // billingType
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // exportDailyReportDetailSettingPidIndex
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // autoClearSerialNumber
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cashierPid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // localPagePrompt
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // imageModelSelection
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // orderAgent
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // orderModelSelection
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // plusAutoWrap
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // clientQuotationText
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // deliveryTimeText
        );
        return entity;
    }
     
    /**
     * Refills an existing entity from the row through setters, with the same offsets and
     * conversions as the constructor-based overload; every field is overwritten, and those whose
     * column is NULL are set to null.
     */
    @Override
    public void readEntity(Cursor cursor, PidSomeThing entity, int offset) {
        // Pid is overwritten too, so the entity takes the row's key even if it held a different
        // one before.
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIncomingMaterialWarehousePid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInStockWarehousePid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSlaughterUnitPriceByZhi(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSegmentUnitPriceByZhi(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // The stored text is converted back to a list that replaces whatever list reference the
        // entity held; a NULL column sets the field to null.
        entity.setDailyProductionSalesBalanceGidList(cursor.isNull(offset + 5) ? null : dailyProductionSalesBalanceGidListConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setBatchQueryGidList(cursor.isNull(offset + 6) ? null : batchQueryGidListConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setBatchQueryProductType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setBatchQueryDepartmentLimit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setParseOrderFormat(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIStatementBreak(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false.
        entity.setDateWordTableInit(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setBillingType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setExportDailyReportDetailSettingPidIndex(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setAutoClearSerialNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCashierPid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocalPagePrompt(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setImageModelSelection(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOrderAgent(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setOrderModelSelection(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPlusAutoWrap(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setClientQuotationText(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // Final column, offset + 22; a new column would need a setter call here, a constructor
        // argument above and a bind in both bindValues overloads.
        entity.setDeliveryTimeText(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /**
     * The key is the pid text the caller supplied, not the SQLite rowId, so rowId is ignored and
     * the entity's own pid is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(PidSomeThing entity, long rowId) {
        return entity.getPid();
    }
    
    @Override
    public String getKey(PidSomeThing entity) {
        // Null-tolerant: a null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PidSomeThing entity) {
        // Unlike getKey, this dereferences entity directly, so a null entity throws
        // NullPointerException; any non-null pid counts as having a key.
        return entity.getPid() != null;
    }

    /**
     * Reports to the base class that PidSomeThing objects are mutable, in line with the
     * setter-based readEntity that refills an existing instance.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
