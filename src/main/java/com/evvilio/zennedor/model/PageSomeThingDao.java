/*
 * Maps PageSomeThing objects to rows of the SQLite table PAGE_SOME_THING for greenDAO's
 * AbstractDao, keyed by a nullable Long stored in the _id column. createTable and dropTable manage
 * the schema, which includes a unique index over the AID and PAGE_NAME pair. The two bindValues
 * overloads write an entity's 33 fields into statement parameters 1 to 33, and readKey and the two
 * readEntity methods read them back from cursor columns offset to offset+32 in the same order.
 * Five list fields pass through converter objects held by this DAO, which turn each list into a
 * String for a TEXT column and back. The Properties ordinals, the CREATE TABLE column order, the
 * bind indexes (ordinal plus one) and the cursor offsets must all stay aligned.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.network.api.converter.IntegerConverterL;
import com.evvilio.network.api.converter.LongConverterL;
import com.evvilio.network.api.converter.StringConverterL;

import app.data.model.agent.AgentNoItem;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long type argument is the key type, matching what getKey, readKey and updateKeyAfterInsert
 * return from the _id column.
 */
public class PageSomeThingDao extends AbstractDao<PageSomeThing, Long> {

    /**
     * Matches the quoted table name hard-coded in createTable and dropTable, so renaming it here
     * alone would leave queries and schema pointing at different tables.
     */
    public static final String TABLENAME = "PAGE_SOME_THING";

    /**
     * Properties of entity PageSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; this is
         * the only property flagged as primary key, and its ordinal 0 is both the readKey offset
         * and, plus one, bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * AID and PAGE_NAME together form the unique index made in createTable, so inserting a
         * second row with the same non-null pair fails with a constraint error; SQLite treats
         * NULLs as distinct there, so rows with a null AID or PAGE_NAME never collide.
         */
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property PageName = new Property(2, String.class, "pageName", false, "PAGE_NAME");
        /**
         * Boolean properties like this one are kept as INTEGER columns holding 0 or 1, with NULL
         * meaning the field is unset.
         */
        public final static Property AutoFetchPQPrice = new Property(3, Boolean.class, "autoFetchPQPrice", false, "AUTO_FETCH_PQPRICE");
        public final static Property SingleTable = new Property(4, Boolean.class, "singleTable", false, "SINGLE_TABLE");
        public final static Property KindStaAndDisplay = new Property(5, Boolean.class, "kindStaAndDisplay", false, "KIND_STA_AND_DISPLAY");
        public final static Property AllClient = new Property(6, Boolean.class, "allClient", false, "ALL_CLIENT");
        public final static Property ExportUnit = new Property(7, String.class, "exportUnit", false, "EXPORT_UNIT");
        public final static Property MergeIntoOneLine = new Property(8, Boolean.class, "mergeIntoOneLine", false, "MERGE_INTO_ONE_LINE");
        public final static Property HideLabelPrinted = new Property(9, Boolean.class, "hideLabelPrinted", false, "HIDE_LABEL_PRINTED");
        public final static Property ClientName = new Property(10, Boolean.class, "clientName", false, "CLIENT_NAME");
        public final static Property RouteDisplay = new Property(11, Boolean.class, "routeDisplay", false, "ROUTE_DISPLAY");
        public final static Property GoodsNoteDisplay = new Property(12, Boolean.class, "goodsNoteDisplay", false, "GOODS_NOTE_DISPLAY");
        public final static Property SalesFilterOrderDate = new Property(13, Integer.class, "salesFilterOrderDate", false, "SALES_FILTER_ORDER_DATE");
        /**
         * The Integer properties at ordinals 13 to 15, 23 and 29 are nullable and are read back
         * with getInt, so a value outside the int range written by other code would not survive a
         * round trip.
         */
        public final static Property NegativeInventoryEnable = new Property(14, Integer.class, "negativeInventoryEnable", false, "NEGATIVE_INVENTORY_ENABLE");
        public final static Property GoodsOutStockAmountMust = new Property(15, Integer.class, "goodsOutStockAmountMust", false, "GOODS_OUT_STOCK_AMOUNT_MUST");
        public final static Property SalesFilterPid = new Property(16, String.class, "salesFilterPid", false, "SALES_FILTER_PID");
        /**
         * Declared with String.class although the entity holds a List<String>, because the column
         * stores the list as text produced by warehousePidListConverter; query conditions on this
         * property compare against that text form.
         */
        public final static Property WarehousePidList = new Property(17, String.class, "warehousePidList", false, "WAREHOUSE_PID_LIST");
        public final static Property BillingSettingDefaultPid = new Property(18, String.class, "billingSettingDefaultPid", false, "BILLING_SETTING_DEFAULT_PID");
        /**
         * The only property with a primitive type, pairing with the NOT NULL column and the
         * unconditional bind and read of this field.
         */
        public final static Property BillingSettingPsfFree = new Property(19, long.class, "billingSettingPsfFree", false, "BILLING_SETTING_PSF_FREE");
        public final static Property BillingSettingDefaultDeliveryTime = new Property(20, String.class, "billingSettingDefaultDeliveryTime", false, "BILLING_SETTING_DEFAULT_DELIVERY_TIME");
        public final static Property BillingSettingLimitedNumberOfDigits = new Property(21, String.class, "billingSettingLimitedNumberOfDigits", false, "BILLING_SETTING_LIMITED_NUMBER_OF_DIGITS");
        public final static Property BillingSettingSearchPosition = new Property(22, String.class, "billingSettingSearchPosition", false, "BILLING_SETTING_SEARCH_POSITION");
        public final static Property InventoryType = new Property(23, Integer.class, "inventoryType", false, "INVENTORY_TYPE");
        public final static Property InventoryGidList = new Property(24, String.class, "inventoryGidList", false, "INVENTORY_GID_LIST");
        public final static Property InventoryAgentNoList = new Property(25, String.class, "inventoryAgentNoList", false, "INVENTORY_AGENT_NO_LIST");
        public final static Property InventoryMainKindMidList = new Property(26, String.class, "inventoryMainKindMidList", false, "INVENTORY_MAIN_KIND_MID_LIST");
        public final static Property InventorySubKindMidList = new Property(27, String.class, "inventorySubKindMidList", false, "INVENTORY_SUB_KIND_MID_LIST");
        public final static Property WarehousePid = new Property(28, String.class, "warehousePid", false, "WAREHOUSE_PID");
        public final static Property InventoryMethod = new Property(29, Integer.class, "inventoryMethod", false, "INVENTORY_METHOD");
        public final static Property ArrangementMode = new Property(30, String.class, "arrangementMode", false, "ARRANGEMENT_MODE");
        public final static Property AutoPendingOrder = new Property(31, Boolean.class, "autoPendingOrder", false, "AUTO_PENDING_ORDER");
        /**
         * Ordinal 32 is the last, giving 33 columns; a new property needs matching edits in
         * createTable, both bindValues overloads, both readEntity methods and the entity's
         * constructor.
         */
        public final static Property ParseSpecification = new Property(32, String.class, "parseSpecification", false, "PARSE_SPECIFICATION");
    }

    /**
     * Each converter is used in both directions, by bindValues to produce the stored text and by
     * readEntity to parse it, so what convertToDatabaseValue writes must be something
     * convertToEntityProperty can read back.
     */
    private final StringConverterL warehousePidListConverter = new StringConverterL();
    /**
     * Converts the List<Integer> of inventoryGidList to and from the INVENTORY_GID_LIST text
     * column.
     */
    private final IntegerConverterL inventoryGidListConverter = new IntegerConverterL();
    /**
     * Converts the List<AgentNoItem> of inventoryAgentNoList, using the converter nested in
     * AgentNoItem.
     */
    private final AgentNoItem.AgentNoListConverter inventoryAgentNoListConverter = new AgentNoItem.AgentNoListConverter();
    /**
     * The main and sub kind lists each get their own LongConverterL instance although both hold
     * List<Long>, one per column.
     */
    private final LongConverterL inventoryMainKindMidListConverter = new LongConverterL();
    private final LongConverterL inventorySubKindMidListConverter = new LongConverterL();


    /**
     * Builds the DAO from a config alone, with no owning session.
     */
    public PageSomeThingDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to a DaoSession, the form a session uses when it creates its DAOs.
     */
    public PageSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for the table and for the unique index on AID and PAGE_NAME, so
        // with ifNotExists true a repeated call skips both, while with false an existing table
        // makes the first statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert that
        // leaves it unbound gets a new id assigned; BILLING_SETTING_PSF_FREE is the only column
        // declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_SOME_THING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"PAGE_NAME\" TEXT," + // 2: pageName
                "\"AUTO_FETCH_PQPRICE\" INTEGER," + // 3: autoFetchPQPrice
                "\"SINGLE_TABLE\" INTEGER," + // 4: singleTable
                "\"KIND_STA_AND_DISPLAY\" INTEGER," + // 5: kindStaAndDisplay
                "\"ALL_CLIENT\" INTEGER," + // 6: allClient
                "\"EXPORT_UNIT\" TEXT," + // 7: exportUnit
                "\"MERGE_INTO_ONE_LINE\" INTEGER," + // 8: mergeIntoOneLine
                "\"HIDE_LABEL_PRINTED\" INTEGER," + // 9: hideLabelPrinted
                "\"CLIENT_NAME\" INTEGER," + // 10: clientName
                "\"ROUTE_DISPLAY\" INTEGER," + // 11: routeDisplay
                "\"GOODS_NOTE_DISPLAY\" INTEGER," + // 12: goodsNoteDisplay
                "\"SALES_FILTER_ORDER_DATE\" INTEGER," + // 13: salesFilterOrderDate
                "\"NEGATIVE_INVENTORY_ENABLE\" INTEGER," + // 14: negativeInventoryEnable
                "\"GOODS_OUT_STOCK_AMOUNT_MUST\" INTEGER," + // 15: goodsOutStockAmountMust
                "\"SALES_FILTER_PID\" TEXT," + // 16: salesFilterPid
                "\"WAREHOUSE_PID_LIST\" TEXT," + // 17: warehousePidList
                "\"BILLING_SETTING_DEFAULT_PID\" TEXT," + // 18: billingSettingDefaultPid
                "\"BILLING_SETTING_PSF_FREE\" INTEGER NOT NULL ," + // 19: billingSettingPsfFree
                "\"BILLING_SETTING_DEFAULT_DELIVERY_TIME\" TEXT," + // 20: billingSettingDefaultDeliveryTime
                "\"BILLING_SETTING_LIMITED_NUMBER_OF_DIGITS\" TEXT," + // 21: billingSettingLimitedNumberOfDigits
                "\"BILLING_SETTING_SEARCH_POSITION\" TEXT," + // 22: billingSettingSearchPosition
                "\"INVENTORY_TYPE\" INTEGER," + // 23: inventoryType
                "\"INVENTORY_GID_LIST\" TEXT," + // 24: inventoryGidList
                "\"INVENTORY_AGENT_NO_LIST\" TEXT," + // 25: inventoryAgentNoList
                "\"INVENTORY_MAIN_KIND_MID_LIST\" TEXT," + // 26: inventoryMainKindMidList
                "\"INVENTORY_SUB_KIND_MID_LIST\" TEXT," + // 27: inventorySubKindMidList
                "\"WAREHOUSE_PID\" TEXT," + // 28: warehousePid
                "\"INVENTORY_METHOD\" INTEGER," + // 29: inventoryMethod
                "\"ARRANGEMENT_MODE\" TEXT," + // 30: arrangementMode
                "\"AUTO_PENDING_ORDER\" INTEGER," + // 31: autoPendingOrder
                "\"PARSE_SPECIFICATION\" TEXT);"); // 32: parseSpecification
        // 创建唯一索引，防止重复出现
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PAGE_SOME_THING_AID_PAGE_NAME" +
                " ON \"PAGE_SOME_THING\"" +
                " (\"AID\" ASC,\"PAGE_NAME\" ASC);");

    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; SQLite drops the table's unique
        // index together with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_SOME_THING\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, with parameter n holding the column at
     * ordinal n-1; fields that are null are not bound at all.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PageSomeThing entity) {
        // Resets every parameter to NULL first, so a field skipped below because it is null is
        // written as NULL rather than keeping a value left from an earlier entity bound to the
        // same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and SQLite chooses the row id on insert;
            // updateKeyAfterInsert then copies it into the entity.
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(3, pageName);
        }
 
        Boolean autoFetchPQPrice = entity.getAutoFetchPQPrice();
        if (autoFetchPQPrice != null) {
            // Three states are kept: true binds 1, false binds 0 and null leaves NULL, for example
            // Boolean.FALSE ends up as 0 in AUTO_FETCH_PQPRICE.
            stmt.bindLong(4, autoFetchPQPrice ? 1L: 0L);
        }
 
        Boolean singleTable = entity.getSingleTable();
        if (singleTable != null) {
            stmt.bindLong(5, singleTable ? 1L: 0L);
        }
 
        Boolean kindStaAndDisplay = entity.getKindStaAndDisplay();
        if (kindStaAndDisplay != null) {
            stmt.bindLong(6, kindStaAndDisplay ? 1L: 0L);
        }
 
        Boolean allClient = entity.getAllClient();
        if (allClient != null) {
            stmt.bindLong(7, allClient ? 1L: 0L);
        }
 
        String exportUnit = entity.getExportUnit();
        if (exportUnit != null) {
            stmt.bindString(8, exportUnit);
        }
 
        Boolean mergeIntoOneLine = entity.getMergeIntoOneLine();
        if (mergeIntoOneLine != null) {
            stmt.bindLong(9, mergeIntoOneLine ? 1L: 0L);
        }
 
        Boolean hideLabelPrinted = entity.getHideLabelPrinted();
        if (hideLabelPrinted != null) {
            stmt.bindLong(10, hideLabelPrinted ? 1L: 0L);
        }
 
        Boolean clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindLong(11, clientName ? 1L: 0L);
        }
 
        Boolean routeDisplay = entity.getRouteDisplay();
        if (routeDisplay != null) {
            stmt.bindLong(12, routeDisplay ? 1L: 0L);
        }
 
        Boolean goodsNoteDisplay = entity.getGoodsNoteDisplay();
        if (goodsNoteDisplay != null) {
            stmt.bindLong(13, goodsNoteDisplay ? 1L: 0L);
        }
 
        Integer salesFilterOrderDate = entity.getSalesFilterOrderDate();
        if (salesFilterOrderDate != null) {
            // The Integer is unboxed and widened to long, as bindLong is the only integer binder
            // on the statement.
            stmt.bindLong(14, salesFilterOrderDate);
        }
 
        Integer negativeInventoryEnable = entity.getNegativeInventoryEnable();
        if (negativeInventoryEnable != null) {
            stmt.bindLong(15, negativeInventoryEnable);
        }
 
        Integer goodsOutStockAmountMust = entity.getGoodsOutStockAmountMust();
        if (goodsOutStockAmountMust != null) {
            stmt.bindLong(16, goodsOutStockAmountMust);
        }
 
        String salesFilterPid = entity.getSalesFilterPid();
        if (salesFilterPid != null) {
            stmt.bindString(17, salesFilterPid);
        }
 
        List<String> warehousePidList = entity.getWarehousePidList();
        if (warehousePidList != null) {
            // Only a null list is skipped; an empty list still goes through the converter, and
            // whatever text it returns is stored.
            stmt.bindString(18, warehousePidListConverter.convertToDatabaseValue(warehousePidList));
        }
 
        String billingSettingDefaultPid = entity.getBillingSettingDefaultPid();
        if (billingSettingDefaultPid != null) {
            stmt.bindString(19, billingSettingDefaultPid);
        }
        // Bound with no null check, so this column is written on every insert and update, which
        // the NOT NULL constraint requires.
        stmt.bindLong(20, entity.getBillingSettingPsfFree());
 
        String billingSettingDefaultDeliveryTime = entity.getBillingSettingDefaultDeliveryTime();
        if (billingSettingDefaultDeliveryTime != null) {
            stmt.bindString(21, billingSettingDefaultDeliveryTime);
        }
 
        String billingSettingLimitedNumberOfDigits = entity.getBillingSettingLimitedNumberOfDigits();
        if (billingSettingLimitedNumberOfDigits != null) {
            stmt.bindString(22, billingSettingLimitedNumberOfDigits);
        }
 
        String billingSettingSearchPosition = entity.getBillingSettingSearchPosition();
        if (billingSettingSearchPosition != null) {
            stmt.bindString(23, billingSettingSearchPosition);
        }
 
        Integer inventoryType = entity.getInventoryType();
        if (inventoryType != null) {
            stmt.bindLong(24, inventoryType);
        }
 
        List<Integer> inventoryGidList = entity.getInventoryGidList();
        if (inventoryGidList != null) {
            // The List<Integer> is stored as the converter's text, so the INTEGER affinity of its
            // elements is not kept in the column.
            stmt.bindString(25, inventoryGidListConverter.convertToDatabaseValue(inventoryGidList));
        }
 
        List<AgentNoItem> inventoryAgentNoList = entity.getInventoryAgentNoList();
        if (inventoryAgentNoList != null) {
            stmt.bindString(26, inventoryAgentNoListConverter.convertToDatabaseValue(inventoryAgentNoList));
        }
 
        List<Long> inventoryMainKindMidList = entity.getInventoryMainKindMidList();
        if (inventoryMainKindMidList != null) {
            stmt.bindString(27, inventoryMainKindMidListConverter.convertToDatabaseValue(inventoryMainKindMidList));
        }
 
        List<Long> inventorySubKindMidList = entity.getInventorySubKindMidList();
        if (inventorySubKindMidList != null) {
            stmt.bindString(28, inventorySubKindMidListConverter.convertToDatabaseValue(inventorySubKindMidList));
        }
 
        String warehousePid = entity.getWarehousePid();
        if (warehousePid != null) {
            stmt.bindString(29, warehousePid);
        }
 
        Integer inventoryMethod = entity.getInventoryMethod();
        if (inventoryMethod != null) {
            stmt.bindLong(30, inventoryMethod);
        }
 
        String arrangementMode = entity.getArrangementMode();
        if (arrangementMode != null) {
            stmt.bindString(31, arrangementMode);
        }
 
        Boolean autoPendingOrder = entity.getAutoPendingOrder();
        if (autoPendingOrder != null) {
            // The second Boolean group ends here; autoPendingOrder follows the same 1, 0 or NULL
            // encoding as the earlier flags.
            stmt.bindLong(32, autoPendingOrder ? 1L: 0L);
        }
 
        String parseSpecification = entity.getParseSpecification();
        if (parseSpecification != null) {
            // Parameter 33 is the last, matching ordinal 32 of ParseSpecification.
            stmt.bindString(33, parseSpecification);
        }
    }

    /**
     * Same bindings for an Android SQLiteStatement, which AbstractDao uses when the raw statement
     * is of that type; any change to one overload must be mirrored in the other, or rows will be
     * written differently depending on which path runs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PageSomeThing entity) {
        // As in the other overload, clearing first keeps skipped null fields as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(3, pageName);
        }
 
        Boolean autoFetchPQPrice = entity.getAutoFetchPQPrice();
        if (autoFetchPQPrice != null) {
            stmt.bindLong(4, autoFetchPQPrice ? 1L: 0L);
        }
 
        Boolean singleTable = entity.getSingleTable();
        if (singleTable != null) {
            stmt.bindLong(5, singleTable ? 1L: 0L);
        }
 
        Boolean kindStaAndDisplay = entity.getKindStaAndDisplay();
        if (kindStaAndDisplay != null) {
            stmt.bindLong(6, kindStaAndDisplay ? 1L: 0L);
        }
 
        Boolean allClient = entity.getAllClient();
        if (allClient != null) {
            stmt.bindLong(7, allClient ? 1L: 0L);
        }
 
        String exportUnit = entity.getExportUnit();
        if (exportUnit != null) {
            stmt.bindString(8, exportUnit);
        }
 
        Boolean mergeIntoOneLine = entity.getMergeIntoOneLine();
        if (mergeIntoOneLine != null) {
            stmt.bindLong(9, mergeIntoOneLine ? 1L: 0L);
        }
 
        Boolean hideLabelPrinted = entity.getHideLabelPrinted();
        if (hideLabelPrinted != null) {
            stmt.bindLong(10, hideLabelPrinted ? 1L: 0L);
        }
 
        Boolean clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindLong(11, clientName ? 1L: 0L);
        }
 
        Boolean routeDisplay = entity.getRouteDisplay();
        if (routeDisplay != null) {
            stmt.bindLong(12, routeDisplay ? 1L: 0L);
        }
 
        Boolean goodsNoteDisplay = entity.getGoodsNoteDisplay();
        if (goodsNoteDisplay != null) {
            stmt.bindLong(13, goodsNoteDisplay ? 1L: 0L);
        }
 
        Integer salesFilterOrderDate = entity.getSalesFilterOrderDate();
        if (salesFilterOrderDate != null) {
            stmt.bindLong(14, salesFilterOrderDate);
        }
 
        Integer negativeInventoryEnable = entity.getNegativeInventoryEnable();
        if (negativeInventoryEnable != null) {
            stmt.bindLong(15, negativeInventoryEnable);
        }
 
        Integer goodsOutStockAmountMust = entity.getGoodsOutStockAmountMust();
        if (goodsOutStockAmountMust != null) {
            stmt.bindLong(16, goodsOutStockAmountMust);
        }
 
        String salesFilterPid = entity.getSalesFilterPid();
        if (salesFilterPid != null) {
            stmt.bindString(17, salesFilterPid);
        }
 
        List<String> warehousePidList = entity.getWarehousePidList();
        if (warehousePidList != null) {
            stmt.bindString(18, warehousePidListConverter.convertToDatabaseValue(warehousePidList));
        }
 
        String billingSettingDefaultPid = entity.getBillingSettingDefaultPid();
        if (billingSettingDefaultPid != null) {
            stmt.bindString(19, billingSettingDefaultPid);
        }
        // The always-bound field sits between parameters that may stay NULL, so its index 20 must
        // stay in step with the ordinal 19 of BillingSettingPsfFree.
        stmt.bindLong(20, entity.getBillingSettingPsfFree());
 
        String billingSettingDefaultDeliveryTime = entity.getBillingSettingDefaultDeliveryTime();
        if (billingSettingDefaultDeliveryTime != null) {
            stmt.bindString(21, billingSettingDefaultDeliveryTime);
        }
 
        String billingSettingLimitedNumberOfDigits = entity.getBillingSettingLimitedNumberOfDigits();
        if (billingSettingLimitedNumberOfDigits != null) {
            stmt.bindString(22, billingSettingLimitedNumberOfDigits);
        }
 
        String billingSettingSearchPosition = entity.getBillingSettingSearchPosition();
        if (billingSettingSearchPosition != null) {
            stmt.bindString(23, billingSettingSearchPosition);
        }
 
        Integer inventoryType = entity.getInventoryType();
        if (inventoryType != null) {
            stmt.bindLong(24, inventoryType);
        }
 
        List<Integer> inventoryGidList = entity.getInventoryGidList();
        if (inventoryGidList != null) {
            // Each list converter is reached only with a non-null list; a null list leaves its
            // parameter NULL.
            stmt.bindString(25, inventoryGidListConverter.convertToDatabaseValue(inventoryGidList));
        }
 
        List<AgentNoItem> inventoryAgentNoList = entity.getInventoryAgentNoList();
        if (inventoryAgentNoList != null) {
            stmt.bindString(26, inventoryAgentNoListConverter.convertToDatabaseValue(inventoryAgentNoList));
        }
 
        List<Long> inventoryMainKindMidList = entity.getInventoryMainKindMidList();
        if (inventoryMainKindMidList != null) {
            stmt.bindString(27, inventoryMainKindMidListConverter.convertToDatabaseValue(inventoryMainKindMidList));
        }
 
        List<Long> inventorySubKindMidList = entity.getInventorySubKindMidList();
        if (inventorySubKindMidList != null) {
            stmt.bindString(28, inventorySubKindMidListConverter.convertToDatabaseValue(inventorySubKindMidList));
        }
 
        String warehousePid = entity.getWarehousePid();
        if (warehousePid != null) {
            stmt.bindString(29, warehousePid);
        }
 
        Integer inventoryMethod = entity.getInventoryMethod();
        if (inventoryMethod != null) {
            stmt.bindLong(30, inventoryMethod);
        }
 
        String arrangementMode = entity.getArrangementMode();
        if (arrangementMode != null) {
            stmt.bindString(31, arrangementMode);
        }
 
        Boolean autoPendingOrder = entity.getAutoPendingOrder();
        if (autoPendingOrder != null) {
            stmt.bindLong(32, autoPendingOrder ? 1L: 0L);
        }
 
        String parseSpecification = entity.getParseSpecification();
        if (parseSpecification != null) {
            stmt.bindString(33, parseSpecification);
        }
    }

    /**
     * Reads only the key, from the first column of this entity's block, so offset lets it work
     * when the entity's columns do not start at column 0 of the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row, passing the 33 values in ordinal order, which must
     * match the parameter order of the PageSomeThing constructor.
     */
    @Override
    public PageSomeThing readEntity(Cursor cursor, int offset) {
        PageSomeThing entity = new PageSomeThing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pageName
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // autoFetchPQPrice
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // singleTable
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // kindStaAndDisplay
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // allClient
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // exportUnit
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // mergeIntoOneLine
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // hideLabelPrinted
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // clientName
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // routeDisplay
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // goodsNoteDisplay
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // salesFilterOrderDate
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // negativeInventoryEnable
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // goodsOutStockAmountMust
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // salesFilterPid
            cursor.isNull(offset + 17) ? null : warehousePidListConverter.convertToEntityProperty(cursor.getString(offset + 17)), // warehousePidList
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // billingSettingDefaultPid
            cursor.getLong(offset + 19), // billingSettingPsfFree
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // billingSettingDefaultDeliveryTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // billingSettingLimitedNumberOfDigits
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // billingSettingSearchPosition
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // inventoryType
            cursor.isNull(offset + 24) ? null : inventoryGidListConverter.convertToEntityProperty(cursor.getString(offset + 24)), // inventoryGidList
            cursor.isNull(offset + 25) ? null : inventoryAgentNoListConverter.convertToEntityProperty(cursor.getString(offset + 25)), // inventoryAgentNoList
            cursor.isNull(offset + 26) ? null : inventoryMainKindMidListConverter.convertToEntityProperty(cursor.getString(offset + 26)), // inventoryMainKindMidList
            cursor.isNull(offset + 27) ? null : inventorySubKindMidListConverter.convertToEntityProperty(cursor.getString(offset + 27)), // inventorySubKindMidList
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // warehousePid
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // inventoryMethod
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // arrangementMode
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // autoPendingOrder
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32) // parseSpecification
        );
        // Every nullable column is checked with isNull first, so NULL becomes a Java null; Boolean
        // columns become true for any non-zero value, so a stored 1 or 2 both read as true and 0
        // as false.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity, id included, from one cursor row, using the
     * same offsets and conversions as the constructor form above; the two must be kept in sync.
     */
    @Override
    public void readEntity(Cursor cursor, PageSomeThing entity, int offset) {
        // Reading the id from the row means the entity takes whatever key the row has, even if it
        // held a different one before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAutoFetchPQPrice(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setSingleTable(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setKindStaAndDisplay(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAllClient(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setExportUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMergeIntoOneLine(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setHideLabelPrinted(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setClientName(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setRouteDisplay(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setGoodsNoteDisplay(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setSalesFilterOrderDate(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setNegativeInventoryEnable(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setGoodsOutStockAmountMust(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSalesFilterPid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // The converter is called only for a non-null column, so convertToEntityProperty is never
        // handed a null string by this DAO.
        entity.setWarehousePidList(cursor.isNull(offset + 17) ? null : warehousePidListConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setBillingSettingDefaultPid(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Read with no isNull check, relying on the NOT NULL column to always hold a value.
        entity.setBillingSettingPsfFree(cursor.getLong(offset + 19));
        entity.setBillingSettingDefaultDeliveryTime(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setBillingSettingLimitedNumberOfDigits(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setBillingSettingSearchPosition(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setInventoryType(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setInventoryGidList(cursor.isNull(offset + 24) ? null : inventoryGidListConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        entity.setInventoryAgentNoList(cursor.isNull(offset + 25) ? null : inventoryAgentNoListConverter.convertToEntityProperty(cursor.getString(offset + 25)));
        entity.setInventoryMainKindMidList(cursor.isNull(offset + 26) ? null : inventoryMainKindMidListConverter.convertToEntityProperty(cursor.getString(offset + 26)));
        entity.setInventorySubKindMidList(cursor.isNull(offset + 27) ? null : inventorySubKindMidListConverter.convertToEntityProperty(cursor.getString(offset + 27)));
        entity.setWarehousePid(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setInventoryMethod(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setArrangementMode(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // The last Boolean column, decoded as in the constructor form: NULL to null, non-zero to
        // true, zero to false.
        entity.setAutoPendingOrder(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setParseSpecification(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
     }
    
    /**
     * After an insert, rowId is the value SQLite stored in _id, since that column is the rowid;
     * writing it back lets later update, delete and hasKey calls find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PageSomeThing entity, long rowId) {
        entity.setId(rowId);
        // For example, if SQLite assigns row 8, the entity's id becomes 8 and 8 is returned as its
        // key.
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing, and null for an entity not yet inserted.
     */
    @Override
    public Long getKey(PageSomeThing entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, dereferences entity directly, so callers pass a non-null entity; the result
     * is true once an id is set by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(PageSomeThing entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that fields can be set after construction, which the
     * setter-based readEntity and updateKeyAfterInsert rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
