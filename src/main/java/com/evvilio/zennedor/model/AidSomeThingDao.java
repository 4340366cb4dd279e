/*
 * Maps the AidSomeThing entity to and from a single SQLite table through greenDAO's AbstractDao,
 * keyed by the text column AID. createTable and dropTable issue the DDL. The Properties ordinals
 * fix one column order, and that order is followed by the DDL, by both bindValues overloads and by
 * both readEntity methods. A statement parameter index is always the ordinal plus one, and a
 * cursor column is always the offset plus the ordinal. On write, each non-null field is bound and
 * each null field is left unbound so it stores as NULL, with booleans written as 1 or 0. On read,
 * each NULL column becomes a null field, so nullable wrapper values come back as they were
 * written. The primary key comes from the entity itself, never from the SQLite row id.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AID_SOME_THING".
*/
public class AidSomeThingDao extends AbstractDao<AidSomeThing, String> {

    /**
     * Table name constant. The createTable and dropTable SQL repeat the quoted literal instead of
     * using this constant, so renaming the table means changing all three strings together.
     */
    public static final String TABLENAME = "AID_SOME_THING";

    /**
     * Properties of entity AidSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is built from an ordinal, a Java type, the entity field name, a
         * primary-key flag and a column name. Aid is the only property flagged as primary key.
         * With ordinal 0 it binds at parameter 1 and is read from cursor column offset + 0. Query
         * builders use these objects, for example Properties.Aid.eq(value), to produce conditions
         * on the AID column.
         */
        public final static Property Aid = new Property(0, String.class, "aid", true, "AID");
        /**
         * String property stored in a TEXT column. Ordinal 1 means it binds at index 2 and is read
         * from cursor column offset + 1.
         */
        public final static Property SyncTimeSize = new Property(1, String.class, "syncTimeSize", false, "SYNC_TIME_SIZE");
        /**
         * Integer properties such as this one live in INTEGER columns. They are widened to long
         * for bindLong and read back with Cursor.getInt. Ordinal 2 gives bind index 3.
         */
        public final static Property SyncPageSize = new Property(2, Integer.class, "syncPageSize", false, "SYNC_PAGE_SIZE");
        /**
         * Declared as String, not as a number, so the column is TEXT and the value is stored and
         * returned as text with no parsing in this DAO.
         */
        public final static Property WeightDecimalPlaces = new Property(3, String.class, "weightDecimalPlaces", false, "WEIGHT_DECIMAL_PLACES");
        public final static Property PrintFontSize = new Property(4, Integer.class, "printFontSize", false, "PRINT_FONT_SIZE");
        /**
         * Boolean properties map to INTEGER columns holding 1 or 0. Using the wrapper type Boolean
         * rather than boolean lets a column hold NULL and come back as null instead of false.
         */
        public final static Property AutoOutStock = new Property(5, Boolean.class, "autoOutStock", false, "AUTO_OUT_STOCK");
        public final static Property AutoInStock = new Property(6, Boolean.class, "autoInStock", false, "AUTO_IN_STOCK");
        /**
         * TEXT column at ordinal 7. As with every non-key string, a null field leaves its
         * parameter unbound, so the row stores NULL.
         */
        public final static Property WarehousePid = new Property(7, String.class, "warehousePid", false, "WAREHOUSE_PID");
        public final static Property CaQuerySuccessFul = new Property(8, Boolean.class, "caQuerySuccessFul", false, "CA_QUERY_SUCCESS_FUL");
        public final static Property OrderReserve = new Property(9, String.class, "orderReserve", false, "ORDER_RESERVE");
        public final static Property SortDataReserve = new Property(10, String.class, "sortDataReserve", false, "SORT_DATA_RESERVE");
        /**
         * Boolean at ordinal 11, which gives bind index 12 and cursor column offset + 11.
         */
        public final static Property UncollectedOrderReserve = new Property(11, Boolean.class, "uncollectedOrderReserve", false, "UNCOLLECTED_ORDER_RESERVE");
        public final static Property AutoClearCache = new Property(12, Boolean.class, "autoClearCache", false, "AUTO_CLEAR_CACHE");
        public final static Property HairyBirdWarehousePid = new Property(13, String.class, "hairyBirdWarehousePid", false, "HAIRY_BIRD_WAREHOUSE_PID");
        public final static Property ToDoListReserve = new Property(14, Boolean.class, "toDoListReserve", false, "TO_DO_LIST_RESERVE");
        /**
         * Long-typed limit, bound with bindLong directly and read with getLong, so the full 64-bit
         * range round-trips. Ordinal 15 gives bind index 16.
         */
        public final static Property SingleImportGoodsCountLimit = new Property(15, Long.class, "singleImportGoodsCountLimit", false, "SINGLE_IMPORT_GOODS_COUNT_LIMIT");
        public final static Property ExistGeneralGoodsCountLimit = new Property(16, Long.class, "existGeneralGoodsCountLimit", false, "EXIST_GENERAL_GOODS_COUNT_LIMIT");
        public final static Property SingleImportClientCountLimit = new Property(17, Long.class, "singleImportClientCountLimit", false, "SINGLE_IMPORT_CLIENT_COUNT_LIMIT");
        public final static Property ExistClientCountLimit = new Property(18, Long.class, "existClientCountLimit", false, "EXIST_CLIENT_COUNT_LIMIT");
        /**
         * The column name C_AQUERY_COUNT_LIMIT must stay exactly as the DDL spells it. A query
         * built from this Property names that column text, so editing one without the other makes
         * such queries fail on an unknown column.
         */
        public final static Property CAQueryCountLimit = new Property(19, Long.class, "cAQueryCountLimit", false, "C_AQUERY_COUNT_LIMIT");
        public final static Property CertificationOidSerialValueLimit = new Property(20, Long.class, "certificationOidSerialValueLimit", false, "CERTIFICATION_OID_SERIAL_VALUE_LIMIT");
        public final static Property CertificationSortCountLimit = new Property(21, Long.class, "certificationSortCountLimit", false, "CERTIFICATION_SORT_COUNT_LIMIT");
        public final static Property CertificationCreateOrderCountLimit = new Property(22, Long.class, "certificationCreateOrderCountLimit", false, "CERTIFICATION_CREATE_ORDER_COUNT_LIMIT");
        public final static Property ExpiredOidSerialValueLimit = new Property(23, Long.class, "expiredOidSerialValueLimit", false, "EXPIRED_OID_SERIAL_VALUE_LIMIT");
        public final static Property ExpiredSortCountLimit = new Property(24, Long.class, "expiredSortCountLimit", false, "EXPIRED_SORT_COUNT_LIMIT");
        public final static Property ExpiredCreateOrderCountLimit = new Property(25, Long.class, "expiredCreateOrderCountLimit", false, "EXPIRED_CREATE_ORDER_COUNT_LIMIT");
        public final static Property CentralizedBillingClientCountLimit = new Property(26, Long.class, "centralizedBillingClientCountLimit", false, "CENTRALIZED_BILLING_CLIENT_COUNT_LIMIT");
        public final static Property CheckedOrderCountLimit = new Property(27, Long.class, "checkedOrderCountLimit", false, "CHECKED_ORDER_COUNT_LIMIT");
        /**
         * String property at ordinal 28, stored as TEXT and bound with bindString at index 29.
         */
        public final static Property BillingDefaultPid = new Property(28, String.class, "billingDefaultPid", false, "BILLING_DEFAULT_PID");
        public final static Property StrippingMode = new Property(29, Boolean.class, "strippingMode", false, "STRIPPING_MODE");
        /**
         * Integer at ordinal 30, written with bindLong and read with getInt. Integer and Boolean
         * properties both use INTEGER columns, so only the Property type and the read call tell
         * them apart.
         */
        public final static Property LabelPrintDirection = new Property(30, Integer.class, "labelPrintDirection", false, "LABEL_PRINT_DIRECTION");
        public final static Property BracketsNewLine = new Property(31, Boolean.class, "bracketsNewLine", false, "BRACKETS_NEW_LINE");
        public final static Property AddCustomContent = new Property(32, Boolean.class, "addCustomContent", false, "ADD_CUSTOM_CONTENT");
        public final static Property SettlementMethod = new Property(33, Integer.class, "settlementMethod", false, "SETTLEMENT_METHOD");
        public final static Property PriceImportMethod = new Property(34, Integer.class, "priceImportMethod", false, "PRICE_IMPORT_METHOD");
        public final static Property OrderConsolidation = new Property(35, Boolean.class, "orderConsolidation", false, "ORDER_CONSOLIDATION");
        /**
         * The column name ends in OF0 with no separator before the digit. Like every column name
         * here, it has to match the DDL string character for character.
         */
        public final static Property FilterGoodsWithQuantityOf0 = new Property(36, Boolean.class, "filterGoodsWithQuantityOf0", false, "FILTER_GOODS_WITH_QUANTITY_OF0");
        public final static Property OrderTimeSameAsDeliveryTime = new Property(37, Boolean.class, "orderTimeSameAsDeliveryTime", false, "ORDER_TIME_SAME_AS_DELIVERY_TIME");
        public final static Property ConsolidateSettleSameGoods = new Property(38, Boolean.class, "consolidateSettleSameGoods", false, "CONSOLIDATE_SETTLE_SAME_GOODS");
        public final static Property SameHsCode = new Property(39, Boolean.class, "sameHsCode", false, "SAME_HS_CODE");
        public final static Property SameLocalName = new Property(40, Boolean.class, "sameLocalName", false, "SAME_LOCAL_NAME");
        public final static Property CombineGoodsWithDiffNoteNotAllowed = new Property(41, Boolean.class, "combineGoodsWithDiffNoteNotAllowed", false, "COMBINE_GOODS_WITH_DIFF_NOTE_NOT_ALLOWED");
        public final static Property AllowTemporaryCreateGoods = new Property(42, Boolean.class, "allowTemporaryCreateGoods", false, "ALLOW_TEMPORARY_CREATE_GOODS");
        /**
         * Integer at ordinal 43, read with getInt. The Boolean at ordinal 44 next to it is read
         * with getShort and compared with zero instead.
         */
        public final static Property AiAgent = new Property(43, Integer.class, "aiAgent", false, "AI_AGENT");
        public final static Property ForceEnterClient = new Property(44, Boolean.class, "forceEnterClient", false, "FORCE_ENTER_CLIENT");
        /**
         * Ordinals 45 to 47 are three consecutive String properties, bound with bindString at
         * indexes 46 to 48 and read with getString.
         */
        public final static Property AiQuotationDescription = new Property(45, String.class, "aiQuotationDescription", false, "AI_QUOTATION_DESCRIPTION");
        public final static Property TextOrderModelSelection = new Property(46, String.class, "textOrderModelSelection", false, "TEXT_ORDER_MODEL_SELECTION");
        public final static Property ImageOrderModelSelection = new Property(47, String.class, "imageOrderModelSelection", false, "IMAGE_ORDER_MODEL_SELECTION");
        public final static Property GoodsStandardPriceQuotation = new Property(48, Boolean.class, "goodsStandardPriceQuotation", false, "GOODS_STANDARD_PRICE_QUOTATION");
        public final static Property LocalMeasurementUnit = new Property(49, String.class, "localMeasurementUnit", false, "LOCAL_MEASUREMENT_UNIT");
        /**
         * A Long column like the count limits, bound with bindLong at index 51 and read with
         * getLong from cursor column offset + 50.
         */
        public final static Property AllQuotationDetailTableUploadTimeStamp = new Property(50, Long.class, "allQuotationDetailTableUploadTimeStamp", false, "ALL_QUOTATION_DETAIL_TABLE_UPLOAD_TIME_STAMP");
        public final static Property SortedSortModeImport = new Property(51, Boolean.class, "sortedSortModeImport", false, "SORTED_SORT_MODE_IMPORT");
        public final static Property SystemDefaultModeImport = new Property(52, Boolean.class, "systemDefaultModeImport", false, "SYSTEM_DEFAULT_MODE_IMPORT");
        public final static Property CustomTableImport = new Property(53, Boolean.class, "customTableImport", false, "CUSTOM_TABLE_IMPORT");
        /**
         * Highest ordinal, 54, so the table has 55 columns. A new property would take ordinal 55,
         * bind index 56 and cursor column offset + 55, and it must be added at that position in
         * createTable, in both bindValues methods and in both readEntity methods.
         */
        public final static Property ShowZeroQuantityGoods = new Property(54, Boolean.class, "showZeroQuantityGoods", false, "SHOW_ZERO_QUANTITY_GOODS");
    }


    /**
     * Passes the DaoConfig to AbstractDao unchanged; no session is attached in this form.
     */
    public AidSomeThingDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the config. Nothing else differs from
     * the single-argument constructor.
     */
    public AidSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "AID_SOME_THING",
        // so running it against a database that already has the table does nothing. With false the
        // statement fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in Properties ordinal order, 0 to 54. Only AID is NOT NULL and PRIMARY
        // KEY; every other column accepts NULL, which the null-skipping binds depend on. Because
        // AID is declared TEXT, it is not an alias for the SQLite rowid. A plain insert of a
        // second row with an existing aid therefore violates the primary key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"AID_SOME_THING\" (" +
                "\"AID\" TEXT PRIMARY KEY NOT NULL ," + // 0: aid
                "\"SYNC_TIME_SIZE\" TEXT," + // 1: syncTimeSize
                "\"SYNC_PAGE_SIZE\" INTEGER," + // 2: syncPageSize
                "\"WEIGHT_DECIMAL_PLACES\" TEXT," + // 3: weightDecimalPlaces
                "\"PRINT_FONT_SIZE\" INTEGER," + // 4: printFontSize
                "\"AUTO_OUT_STOCK\" INTEGER," + // 5: autoOutStock
                "\"AUTO_IN_STOCK\" INTEGER," + // 6: autoInStock
                "\"WAREHOUSE_PID\" TEXT," + // 7: warehousePid
                "\"CA_QUERY_SUCCESS_FUL\" INTEGER," + // 8: caQuerySuccessFul
                "\"ORDER_RESERVE\" TEXT," + // 9: orderReserve
                "\"SORT_DATA_RESERVE\" TEXT," + // 10: sortDataReserve
                "\"UNCOLLECTED_ORDER_RESERVE\" INTEGER," + // 11: uncollectedOrderReserve
                "\"AUTO_CLEAR_CACHE\" INTEGER," + // 12: autoClearCache
                "\"HAIRY_BIRD_WAREHOUSE_PID\" TEXT," + // 13: hairyBirdWarehousePid
                "\"TO_DO_LIST_RESERVE\" INTEGER," + // 14: toDoListReserve
                "\"SINGLE_IMPORT_GOODS_COUNT_LIMIT\" INTEGER," + // 15: singleImportGoodsCountLimit
                "\"EXIST_GENERAL_GOODS_COUNT_LIMIT\" INTEGER," + // 16: existGeneralGoodsCountLimit
                "\"SINGLE_IMPORT_CLIENT_COUNT_LIMIT\" INTEGER," + // 17: singleImportClientCountLimit
                "\"EXIST_CLIENT_COUNT_LIMIT\" INTEGER," + // 18: existClientCountLimit
                "\"C_AQUERY_COUNT_LIMIT\" INTEGER," + // 19: cAQueryCountLimit
                "\"CERTIFICATION_OID_SERIAL_VALUE_LIMIT\" INTEGER," + // 20: certificationOidSerialValueLimit
                "\"CERTIFICATION_SORT_COUNT_LIMIT\" INTEGER," + // 21: certificationSortCountLimit
                "\"CERTIFICATION_CREATE_ORDER_COUNT_LIMIT\" INTEGER," + // 22: certificationCreateOrderCountLimit
                "\"EXPIRED_OID_SERIAL_VALUE_LIMIT\" INTEGER," + // 23: expiredOidSerialValueLimit
                "\"EXPIRED_SORT_COUNT_LIMIT\" INTEGER," + // 24: expiredSortCountLimit
                "\"EXPIRED_CREATE_ORDER_COUNT_LIMIT\" INTEGER," + // 25: expiredCreateOrderCountLimit
                "\"CENTRALIZED_BILLING_CLIENT_COUNT_LIMIT\" INTEGER," + // 26: centralizedBillingClientCountLimit
                "\"CHECKED_ORDER_COUNT_LIMIT\" INTEGER," + // 27: checkedOrderCountLimit
                "\"BILLING_DEFAULT_PID\" TEXT," + // 28: billingDefaultPid
                "\"STRIPPING_MODE\" INTEGER," + // 29: strippingMode
                "\"LABEL_PRINT_DIRECTION\" INTEGER," + // 30: labelPrintDirection
                "\"BRACKETS_NEW_LINE\" INTEGER," + // 31: bracketsNewLine
                "\"ADD_CUSTOM_CONTENT\" INTEGER," + // 32: addCustomContent
                "\"SETTLEMENT_METHOD\" INTEGER," + // 33: settlementMethod
                "\"PRICE_IMPORT_METHOD\" INTEGER," + // 34: priceImportMethod
                "\"ORDER_CONSOLIDATION\" INTEGER," + // 35: orderConsolidation
                "\"FILTER_GOODS_WITH_QUANTITY_OF0\" INTEGER," + // 36: filterGoodsWithQuantityOf0
                "\"ORDER_TIME_SAME_AS_DELIVERY_TIME\" INTEGER," + // 37: orderTimeSameAsDeliveryTime
                "\"CONSOLIDATE_SETTLE_SAME_GOODS\" INTEGER," + // 38: consolidateSettleSameGoods
                "\"SAME_HS_CODE\" INTEGER," + // 39: sameHsCode
                "\"SAME_LOCAL_NAME\" INTEGER," + // 40: sameLocalName
                "\"COMBINE_GOODS_WITH_DIFF_NOTE_NOT_ALLOWED\" INTEGER," + // 41: combineGoodsWithDiffNoteNotAllowed
                "\"ALLOW_TEMPORARY_CREATE_GOODS\" INTEGER," + // 42: allowTemporaryCreateGoods
                "\"AI_AGENT\" INTEGER," + // 43: aiAgent
                "\"FORCE_ENTER_CLIENT\" INTEGER," + // 44: forceEnterClient
                "\"AI_QUOTATION_DESCRIPTION\" TEXT," + // 45: aiQuotationDescription
                "\"TEXT_ORDER_MODEL_SELECTION\" TEXT," + // 46: textOrderModelSelection
                "\"IMAGE_ORDER_MODEL_SELECTION\" TEXT," + // 47: imageOrderModelSelection
                "\"GOODS_STANDARD_PRICE_QUOTATION\" INTEGER," + // 48: goodsStandardPriceQuotation
                "\"LOCAL_MEASUREMENT_UNIT\" TEXT," + // 49: localMeasurementUnit
                "\"ALL_QUOTATION_DETAIL_TABLE_UPLOAD_TIME_STAMP\" INTEGER," + // 50: allQuotationDetailTableUploadTimeStamp
                "\"SORTED_SORT_MODE_IMPORT\" INTEGER," + // 51: sortedSortModeImport
                "\"SYSTEM_DEFAULT_MODE_IMPORT\" INTEGER," + // 52: systemDefaultModeImport
                "\"CUSTOM_TABLE_IMPORT\" INTEGER," + // 53: customTableImport
                "\"SHOW_ZERO_QUANTITY_GOODS\" INTEGER);"); // 54: showZeroQuantityGoods
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS makes dropping a missing table a no-op instead of an error. When the table
        // does exist, all its rows are discarded with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AID_SOME_THING\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement whose parameters follow column order. Each parameter index is the
     * property ordinal plus one, because SQLite numbers parameters from 1; for example,
     * showZeroQuantityGoods at ordinal 54 binds at index 55.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AidSomeThing entity) {
        // Clearing comes first because compiled statements are reused. A parameter left from the
        // previous entity would otherwise be written for a field that is null in this one. A
        // cleared parameter binds as NULL.
        stmt.clearBindings();
 
        // A null aid leaves parameter 1 unbound, so the NOT NULL primary-key column receives NULL
        // and SQLite rejects the insert with a constraint error.
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
 
        // String field bound as text at index 2; a null value leaves the column NULL.
        String syncTimeSize = entity.getSyncTimeSize();
        if (syncTimeSize != null) {
            stmt.bindString(2, syncTimeSize);
        }
 
        // Integer fields are auto-unboxed and widened for bindLong. For example, a syncPageSize of
        // 50 binds 50L at index 3.
        Integer syncPageSize = entity.getSyncPageSize();
        if (syncPageSize != null) {
            stmt.bindLong(3, syncPageSize);
        }
 
        // Bound with bindString, not bindLong, because the entity holds this value as a String.
        // Index 4 matches ordinal 3.
        String weightDecimalPlaces = entity.getWeightDecimalPlaces();
        if (weightDecimalPlaces != null) {
            stmt.bindString(4, weightDecimalPlaces);
        }
 
        Integer printFontSize = entity.getPrintFontSize();
        if (printFontSize != null) {
            stmt.bindLong(5, printFontSize);
        }
 
        // Booleans bind as 1L or 0L. For example, autoOutStock true goes to index 6 as 1 and false
        // as 0, while null stays NULL, giving three distinct stored states.
        Boolean autoOutStock = entity.getAutoOutStock();
        if (autoOutStock != null) {
            stmt.bindLong(6, autoOutStock ? 1L: 0L);
        }
 
        // Same boolean encoding at index 7 for ordinal 6.
        Boolean autoInStock = entity.getAutoInStock();
        if (autoInStock != null) {
            stmt.bindLong(7, autoInStock ? 1L: 0L);
        }
 
        String warehousePid = entity.getWarehousePid();
        if (warehousePid != null) {
            stmt.bindString(8, warehousePid);
        }
 
        // Boolean at index 9. A stored 0 and a stored NULL read back differently: false and null
        // respectively.
        Boolean caQuerySuccessFul = entity.getCaQuerySuccessFul();
        if (caQuerySuccessFul != null) {
            stmt.bindLong(9, caQuerySuccessFul ? 1L: 0L);
        }
 
        String orderReserve = entity.getOrderReserve();
        if (orderReserve != null) {
            stmt.bindString(10, orderReserve);
        }
 
        String sortDataReserve = entity.getSortDataReserve();
        if (sortDataReserve != null) {
            stmt.bindString(11, sortDataReserve);
        }
 
        Boolean uncollectedOrderReserve = entity.getUncollectedOrderReserve();
        if (uncollectedOrderReserve != null) {
            stmt.bindLong(12, uncollectedOrderReserve ? 1L: 0L);
        }
 
        Boolean autoClearCache = entity.getAutoClearCache();
        if (autoClearCache != null) {
            stmt.bindLong(13, autoClearCache ? 1L: 0L);
        }
 
        // String at index 14 for ordinal 13, bound only when non-null.
        String hairyBirdWarehousePid = entity.getHairyBirdWarehousePid();
        if (hairyBirdWarehousePid != null) {
            stmt.bindString(14, hairyBirdWarehousePid);
        }
 
        Boolean toDoListReserve = entity.getToDoListReserve();
        if (toDoListReserve != null) {
            stmt.bindLong(15, toDoListReserve ? 1L: 0L);
        }
 
        // Long limits bind unchanged at index ordinal + 1, here 16 for ordinal 15.
        Long singleImportGoodsCountLimit = entity.getSingleImportGoodsCountLimit();
        if (singleImportGoodsCountLimit != null) {
            stmt.bindLong(16, singleImportGoodsCountLimit);
        }
 
        Long existGeneralGoodsCountLimit = entity.getExistGeneralGoodsCountLimit();
        if (existGeneralGoodsCountLimit != null) {
            stmt.bindLong(17, existGeneralGoodsCountLimit);
        }
 
        Long singleImportClientCountLimit = entity.getSingleImportClientCountLimit();
        if (singleImportClientCountLimit != null) {
            stmt.bindLong(18, singleImportClientCountLimit);
        }
 
        Long existClientCountLimit = entity.getExistClientCountLimit();
        if (existClientCountLimit != null) {
            stmt.bindLong(19, existClientCountLimit);
        }
 
        // The getter keeps the capitalised CA spelling of the property, while the local variable
        // starts in lowercase. Index 20 matches ordinal 19.
        Long cAQueryCountLimit = entity.getCAQueryCountLimit();
        if (cAQueryCountLimit != null) {
            stmt.bindLong(20, cAQueryCountLimit);
        }
 
        Long certificationOidSerialValueLimit = entity.getCertificationOidSerialValueLimit();
        if (certificationOidSerialValueLimit != null) {
            stmt.bindLong(21, certificationOidSerialValueLimit);
        }
 
        Long certificationSortCountLimit = entity.getCertificationSortCountLimit();
        if (certificationSortCountLimit != null) {
            stmt.bindLong(22, certificationSortCountLimit);
        }
 
        Long certificationCreateOrderCountLimit = entity.getCertificationCreateOrderCountLimit();
        if (certificationCreateOrderCountLimit != null) {
            stmt.bindLong(23, certificationCreateOrderCountLimit);
        }
 
        Long expiredOidSerialValueLimit = entity.getExpiredOidSerialValueLimit();
        if (expiredOidSerialValueLimit != null) {
            stmt.bindLong(24, expiredOidSerialValueLimit);
        }
 
        Long expiredSortCountLimit = entity.getExpiredSortCountLimit();
        if (expiredSortCountLimit != null) {
            stmt.bindLong(25, expiredSortCountLimit);
        }
 
        Long expiredCreateOrderCountLimit = entity.getExpiredCreateOrderCountLimit();
        if (expiredCreateOrderCountLimit != null) {
            stmt.bindLong(26, expiredCreateOrderCountLimit);
        }
 
        Long centralizedBillingClientCountLimit = entity.getCentralizedBillingClientCountLimit();
        if (centralizedBillingClientCountLimit != null) {
            stmt.bindLong(27, centralizedBillingClientCountLimit);
        }
 
        Long checkedOrderCountLimit = entity.getCheckedOrderCountLimit();
        if (checkedOrderCountLimit != null) {
            stmt.bindLong(28, checkedOrderCountLimit);
        }
 
        // String at index 29 for ordinal 28.
        String billingDefaultPid = entity.getBillingDefaultPid();
        if (billingDefaultPid != null) {
            stmt.bindString(29, billingDefaultPid);
        }
 
        Boolean strippingMode = entity.getStrippingMode();
        if (strippingMode != null) {
            stmt.bindLong(30, strippingMode ? 1L: 0L);
        }
 
        // Integer at index 31. It widens to long here and is narrowed back by getInt on read.
        Integer labelPrintDirection = entity.getLabelPrintDirection();
        if (labelPrintDirection != null) {
            stmt.bindLong(31, labelPrintDirection);
        }
 
        Boolean bracketsNewLine = entity.getBracketsNewLine();
        if (bracketsNewLine != null) {
            stmt.bindLong(32, bracketsNewLine ? 1L: 0L);
        }
 
        Boolean addCustomContent = entity.getAddCustomContent();
        if (addCustomContent != null) {
            stmt.bindLong(33, addCustomContent ? 1L: 0L);
        }
 
        // Integers at indexes 34 and 35 are stored exactly as given. This DAO applies no range
        // check to them.
        Integer settlementMethod = entity.getSettlementMethod();
        if (settlementMethod != null) {
            stmt.bindLong(34, settlementMethod);
        }
 
        Integer priceImportMethod = entity.getPriceImportMethod();
        if (priceImportMethod != null) {
            stmt.bindLong(35, priceImportMethod);
        }
 
        Boolean orderConsolidation = entity.getOrderConsolidation();
        if (orderConsolidation != null) {
            stmt.bindLong(36, orderConsolidation ? 1L: 0L);
        }
 
        Boolean filterGoodsWithQuantityOf0 = entity.getFilterGoodsWithQuantityOf0();
        if (filterGoodsWithQuantityOf0 != null) {
            stmt.bindLong(37, filterGoodsWithQuantityOf0 ? 1L: 0L);
        }
 
        Boolean orderTimeSameAsDeliveryTime = entity.getOrderTimeSameAsDeliveryTime();
        if (orderTimeSameAsDeliveryTime != null) {
            stmt.bindLong(38, orderTimeSameAsDeliveryTime ? 1L: 0L);
        }
 
        Boolean consolidateSettleSameGoods = entity.getConsolidateSettleSameGoods();
        if (consolidateSettleSameGoods != null) {
            stmt.bindLong(39, consolidateSettleSameGoods ? 1L: 0L);
        }
 
        Boolean sameHsCode = entity.getSameHsCode();
        if (sameHsCode != null) {
            stmt.bindLong(40, sameHsCode ? 1L: 0L);
        }
 
        Boolean sameLocalName = entity.getSameLocalName();
        if (sameLocalName != null) {
            stmt.bindLong(41, sameLocalName ? 1L: 0L);
        }
 
        Boolean combineGoodsWithDiffNoteNotAllowed = entity.getCombineGoodsWithDiffNoteNotAllowed();
        if (combineGoodsWithDiffNoteNotAllowed != null) {
            stmt.bindLong(42, combineGoodsWithDiffNoteNotAllowed ? 1L: 0L);
        }
 
        Boolean allowTemporaryCreateGoods = entity.getAllowTemporaryCreateGoods();
        if (allowTemporaryCreateGoods != null) {
            stmt.bindLong(43, allowTemporaryCreateGoods ? 1L: 0L);
        }
 
        // Integer at index 44. The Boolean bound next at 45 uses 1L or 0L instead of the raw
        // number.
        Integer aiAgent = entity.getAiAgent();
        if (aiAgent != null) {
            stmt.bindLong(44, aiAgent);
        }
 
        Boolean forceEnterClient = entity.getForceEnterClient();
        if (forceEnterClient != null) {
            stmt.bindLong(45, forceEnterClient ? 1L: 0L);
        }
 
        // First of three strings at indexes 46 to 48, each skipped when null.
        String aiQuotationDescription = entity.getAiQuotationDescription();
        if (aiQuotationDescription != null) {
            stmt.bindString(46, aiQuotationDescription);
        }
 
        String textOrderModelSelection = entity.getTextOrderModelSelection();
        if (textOrderModelSelection != null) {
            stmt.bindString(47, textOrderModelSelection);
        }
 
        String imageOrderModelSelection = entity.getImageOrderModelSelection();
        if (imageOrderModelSelection != null) {
            stmt.bindString(48, imageOrderModelSelection);
        }
 
        // Boolean at index 49, encoded as 1L or 0L.
        Boolean goodsStandardPriceQuotation = entity.getGoodsStandardPriceQuotation();
        if (goodsStandardPriceQuotation != null) {
            stmt.bindLong(49, goodsStandardPriceQuotation ? 1L: 0L);
        }
 
        // String at index 50, placed between the Boolean at 49 and the Long at 51.
        String localMeasurementUnit = entity.getLocalMeasurementUnit();
        if (localMeasurementUnit != null) {
            stmt.bindString(50, localMeasurementUnit);
        }
 
        // Stored as a plain long with no conversion, so the column holds exactly the number the
        // entity holds.
        Long allQuotationDetailTableUploadTimeStamp = entity.getAllQuotationDetailTableUploadTimeStamp();
        if (allQuotationDetailTableUploadTimeStamp != null) {
            stmt.bindLong(51, allQuotationDetailTableUploadTimeStamp);
        }
 
        Boolean sortedSortModeImport = entity.getSortedSortModeImport();
        if (sortedSortModeImport != null) {
            stmt.bindLong(52, sortedSortModeImport ? 1L: 0L);
        }
 
        Boolean systemDefaultModeImport = entity.getSystemDefaultModeImport();
        if (systemDefaultModeImport != null) {
            stmt.bindLong(53, systemDefaultModeImport ? 1L: 0L);
        }
 
        Boolean customTableImport = entity.getCustomTableImport();
        if (customTableImport != null) {
            stmt.bindLong(54, customTableImport ? 1L: 0L);
        }
 
        // Last parameter, index 55 for ordinal 54. The statement must have one placeholder per
        // column, 55 in all, for the indexes to line up.
        Boolean showZeroQuantityGoods = entity.getShowZeroQuantityGoods();
        if (showZeroQuantityGoods != null) {
            stmt.bindLong(55, showZeroQuantityGoods ? 1L: 0L);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement. The
     * base class calls one or the other depending on which statement type it is working with, so
     * both bodies must keep the same order and indexes. Otherwise rows would differ depending on
     * which path wrote them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AidSomeThing entity) {
        // Same reason as in the other overload: a reused SQLiteStatement keeps its earlier
        // bindings until they are cleared.
        stmt.clearBindings();
 
        // Primary key at parameter 1, the ordinal 0 column AID. If it is left unbound, the NOT
        // NULL constraint rejects the row.
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
 
        String syncTimeSize = entity.getSyncTimeSize();
        if (syncTimeSize != null) {
            stmt.bindString(2, syncTimeSize);
        }
 
        Integer syncPageSize = entity.getSyncPageSize();
        if (syncPageSize != null) {
            stmt.bindLong(3, syncPageSize);
        }
 
        String weightDecimalPlaces = entity.getWeightDecimalPlaces();
        if (weightDecimalPlaces != null) {
            stmt.bindString(4, weightDecimalPlaces);
        }
 
        Integer printFontSize = entity.getPrintFontSize();
        if (printFontSize != null) {
            stmt.bindLong(5, printFontSize);
        }
 
        // Boolean encoding is identical to the other overload, 1L for true and 0L for false, so
        // rows written by either path read back the same.
        Boolean autoOutStock = entity.getAutoOutStock();
        if (autoOutStock != null) {
            stmt.bindLong(6, autoOutStock ? 1L: 0L);
        }
 
        Boolean autoInStock = entity.getAutoInStock();
        if (autoInStock != null) {
            stmt.bindLong(7, autoInStock ? 1L: 0L);
        }
 
        String warehousePid = entity.getWarehousePid();
        if (warehousePid != null) {
            stmt.bindString(8, warehousePid);
        }
 
        Boolean caQuerySuccessFul = entity.getCaQuerySuccessFul();
        if (caQuerySuccessFul != null) {
            stmt.bindLong(9, caQuerySuccessFul ? 1L: 0L);
        }
 
        String orderReserve = entity.getOrderReserve();
        if (orderReserve != null) {
            stmt.bindString(10, orderReserve);
        }
 
        String sortDataReserve = entity.getSortDataReserve();
        if (sortDataReserve != null) {
            stmt.bindString(11, sortDataReserve);
        }
 
        Boolean uncollectedOrderReserve = entity.getUncollectedOrderReserve();
        if (uncollectedOrderReserve != null) {
            stmt.bindLong(12, uncollectedOrderReserve ? 1L: 0L);
        }
 
        Boolean autoClearCache = entity.getAutoClearCache();
        if (autoClearCache != null) {
            stmt.bindLong(13, autoClearCache ? 1L: 0L);
        }
 
        String hairyBirdWarehousePid = entity.getHairyBirdWarehousePid();
        if (hairyBirdWarehousePid != null) {
            stmt.bindString(14, hairyBirdWarehousePid);
        }
 
        Boolean toDoListReserve = entity.getToDoListReserve();
        if (toDoListReserve != null) {
            stmt.bindLong(15, toDoListReserve ? 1L: 0L);
        }
 
        Long singleImportGoodsCountLimit = entity.getSingleImportGoodsCountLimit();
        if (singleImportGoodsCountLimit != null) {
            stmt.bindLong(16, singleImportGoodsCountLimit);
        }
 
        Long existGeneralGoodsCountLimit = entity.getExistGeneralGoodsCountLimit();
        if (existGeneralGoodsCountLimit != null) {
            stmt.bindLong(17, existGeneralGoodsCountLimit);
        }
 
        Long singleImportClientCountLimit = entity.getSingleImportClientCountLimit();
        if (singleImportClientCountLimit != null) {
            stmt.bindLong(18, singleImportClientCountLimit);
        }
 
        Long existClientCountLimit = entity.getExistClientCountLimit();
        if (existClientCountLimit != null) {
            stmt.bindLong(19, existClientCountLimit);
        }
 
        Long cAQueryCountLimit = entity.getCAQueryCountLimit();
        if (cAQueryCountLimit != null) {
            stmt.bindLong(20, cAQueryCountLimit);
        }
 
        Long certificationOidSerialValueLimit = entity.getCertificationOidSerialValueLimit();
        if (certificationOidSerialValueLimit != null) {
            stmt.bindLong(21, certificationOidSerialValueLimit);
        }
 
        Long certificationSortCountLimit = entity.getCertificationSortCountLimit();
        if (certificationSortCountLimit != null) {
            stmt.bindLong(22, certificationSortCountLimit);
        }
 
        Long certificationCreateOrderCountLimit = entity.getCertificationCreateOrderCountLimit();
        if (certificationCreateOrderCountLimit != null) {
            stmt.bindLong(23, certificationCreateOrderCountLimit);
        }
 
        Long expiredOidSerialValueLimit = entity.getExpiredOidSerialValueLimit();
        if (expiredOidSerialValueLimit != null) {
            stmt.bindLong(24, expiredOidSerialValueLimit);
        }
 
        Long expiredSortCountLimit = entity.getExpiredSortCountLimit();
        if (expiredSortCountLimit != null) {
            stmt.bindLong(25, expiredSortCountLimit);
        }
 
        Long expiredCreateOrderCountLimit = entity.getExpiredCreateOrderCountLimit();
        if (expiredCreateOrderCountLimit != null) {
            stmt.bindLong(26, expiredCreateOrderCountLimit);
        }
 
        Long centralizedBillingClientCountLimit = entity.getCentralizedBillingClientCountLimit();
        if (centralizedBillingClientCountLimit != null) {
            stmt.bindLong(27, centralizedBillingClientCountLimit);
        }
 
        Long checkedOrderCountLimit = entity.getCheckedOrderCountLimit();
        if (checkedOrderCountLimit != null) {
            stmt.bindLong(28, checkedOrderCountLimit);
        }
 
        String billingDefaultPid = entity.getBillingDefaultPid();
        if (billingDefaultPid != null) {
            stmt.bindString(29, billingDefaultPid);
        }
 
        Boolean strippingMode = entity.getStrippingMode();
        if (strippingMode != null) {
            stmt.bindLong(30, strippingMode ? 1L: 0L);
        }
 
        Integer labelPrintDirection = entity.getLabelPrintDirection();
        if (labelPrintDirection != null) {
            stmt.bindLong(31, labelPrintDirection);
        }
 
        Boolean bracketsNewLine = entity.getBracketsNewLine();
        if (bracketsNewLine != null) {
            stmt.bindLong(32, bracketsNewLine ? 1L: 0L);
        }
 
        Boolean addCustomContent = entity.getAddCustomContent();
        if (addCustomContent != null) {
            stmt.bindLong(33, addCustomContent ? 1L: 0L);
        }
 
        Integer settlementMethod = entity.getSettlementMethod();
        if (settlementMethod != null) {
            stmt.bindLong(34, settlementMethod);
        }
 
        Integer priceImportMethod = entity.getPriceImportMethod();
        if (priceImportMethod != null) {
            stmt.bindLong(35, priceImportMethod);
        }
 
        Boolean orderConsolidation = entity.getOrderConsolidation();
        if (orderConsolidation != null) {
            stmt.bindLong(36, orderConsolidation ? 1L: 0L);
        }
 
        Boolean filterGoodsWithQuantityOf0 = entity.getFilterGoodsWithQuantityOf0();
        if (filterGoodsWithQuantityOf0 != null) {
            stmt.bindLong(37, filterGoodsWithQuantityOf0 ? 1L: 0L);
        }
 
        Boolean orderTimeSameAsDeliveryTime = entity.getOrderTimeSameAsDeliveryTime();
        if (orderTimeSameAsDeliveryTime != null) {
            stmt.bindLong(38, orderTimeSameAsDeliveryTime ? 1L: 0L);
        }
 
        Boolean consolidateSettleSameGoods = entity.getConsolidateSettleSameGoods();
        if (consolidateSettleSameGoods != null) {
            stmt.bindLong(39, consolidateSettleSameGoods ? 1L: 0L);
        }
 
        Boolean sameHsCode = entity.getSameHsCode();
        if (sameHsCode != null) {
            stmt.bindLong(40, sameHsCode ? 1L: 0L);
        }
 
        Boolean sameLocalName = entity.getSameLocalName();
        if (sameLocalName != null) {
            stmt.bindLong(41, sameLocalName ? 1L: 0L);
        }
 
        Boolean combineGoodsWithDiffNoteNotAllowed = entity.getCombineGoodsWithDiffNoteNotAllowed();
        if (combineGoodsWithDiffNoteNotAllowed != null) {
            stmt.bindLong(42, combineGoodsWithDiffNoteNotAllowed ? 1L: 0L);
        }
 
        Boolean allowTemporaryCreateGoods = entity.getAllowTemporaryCreateGoods();
        if (allowTemporaryCreateGoods != null) {
            stmt.bindLong(43, allowTemporaryCreateGoods ? 1L: 0L);
        }
 
        Integer aiAgent = entity.getAiAgent();
        if (aiAgent != null) {
            stmt.bindLong(44, aiAgent);
        }
 
        Boolean forceEnterClient = entity.getForceEnterClient();
        if (forceEnterClient != null) {
            stmt.bindLong(45, forceEnterClient ? 1L: 0L);
        }
 
        String aiQuotationDescription = entity.getAiQuotationDescription();
        if (aiQuotationDescription != null) {
            stmt.bindString(46, aiQuotationDescription);
        }
 
        String textOrderModelSelection = entity.getTextOrderModelSelection();
        if (textOrderModelSelection != null) {
            stmt.bindString(47, textOrderModelSelection);
        }
 
        String imageOrderModelSelection = entity.getImageOrderModelSelection();
        if (imageOrderModelSelection != null) {
            stmt.bindString(48, imageOrderModelSelection);
        }
 
        Boolean goodsStandardPriceQuotation = entity.getGoodsStandardPriceQuotation();
        if (goodsStandardPriceQuotation != null) {
            stmt.bindLong(49, goodsStandardPriceQuotation ? 1L: 0L);
        }
 
        String localMeasurementUnit = entity.getLocalMeasurementUnit();
        if (localMeasurementUnit != null) {
            stmt.bindString(50, localMeasurementUnit);
        }
 
        // Long timestamp bound as-is at index 51, matching the other overload.
        Long allQuotationDetailTableUploadTimeStamp = entity.getAllQuotationDetailTableUploadTimeStamp();
        if (allQuotationDetailTableUploadTimeStamp != null) {
            stmt.bindLong(51, allQuotationDetailTableUploadTimeStamp);
        }
 
        Boolean sortedSortModeImport = entity.getSortedSortModeImport();
        if (sortedSortModeImport != null) {
            stmt.bindLong(52, sortedSortModeImport ? 1L: 0L);
        }
 
        Boolean systemDefaultModeImport = entity.getSystemDefaultModeImport();
        if (systemDefaultModeImport != null) {
            stmt.bindLong(53, systemDefaultModeImport ? 1L: 0L);
        }
 
        Boolean customTableImport = entity.getCustomTableImport();
        if (customTableImport != null) {
            stmt.bindLong(54, customTableImport ? 1L: 0L);
        }
 
        // Closing bind at index 55 mirrors the other overload. Adding a column means adding it to
        // both methods at the same index.
        Boolean showZeroQuantityGoods = entity.getShowZeroQuantityGoods();
        if (showZeroQuantityGoods != null) {
            stmt.bindLong(55, showZeroQuantityGoods ? 1L: 0L);
        }
    }

    /**
     * Reads only the primary key, from column offset + 0, so the base class can get the key
     * without decoding the other 54 columns. A NULL AID yields null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity by passing all 55 column values to the AidSomeThing constructor in
     * ordinal order. The offset is the cursor position of the AID column: 0 for a plain query, and
     * larger when these columns follow others in a row. For example, with offset 10,
     * showZeroQuantityGoods is read from cursor column 64.
     */
    @Override
    public AidSomeThing readEntity(Cursor cursor, int offset) {
        // Each argument checks isNull first, because getInt, getLong and getShort return
        // primitives and cannot report NULL. Without the check, an unset field would come back as
        // 0 or false. Booleans decode as getShort != 0: 1 gives true, 0 gives false, and any other
        // nonzero integer also gives true.
        AidSomeThing entity = new AidSomeThing(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // aid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // syncTimeSize
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // syncPageSize
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // weightDecimalPlaces
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // printFontSize
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // autoOutStock
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // autoInStock
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // warehousePid
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // caQuerySuccessFul
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // orderReserve
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sortDataReserve
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // uncollectedOrderReserve
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // autoClearCache
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // hairyBirdWarehousePid
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // toDoListReserve
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // singleImportGoodsCountLimit
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // existGeneralGoodsCountLimit
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // singleImportClientCountLimit
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // existClientCountLimit
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // cAQueryCountLimit
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // certificationOidSerialValueLimit
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // certificationSortCountLimit
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // certificationCreateOrderCountLimit
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // expiredOidSerialValueLimit
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // expiredSortCountLimit
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // expiredCreateOrderCountLimit
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // centralizedBillingClientCountLimit
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // checkedOrderCountLimit
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // billingDefaultPid
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // strippingMode
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // labelPrintDirection
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // bracketsNewLine
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // addCustomContent
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // settlementMethod
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // priceImportMethod
            cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0, // orderConsolidation
            cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0, // filterGoodsWithQuantityOf0
            cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0, // orderTimeSameAsDeliveryTime
            cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0, // consolidateSettleSameGoods
            cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0, // sameHsCode
            cursor.isNull(offset + 40) ? null : cursor.getShort(offset + 40) != 0, // sameLocalName
            cursor.isNull(offset + 41) ? null : cursor.getShort(offset + 41) != 0, // combineGoodsWithDiffNoteNotAllowed
            cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0, // allowTemporaryCreateGoods
            cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43), // aiAgent
            cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0, // forceEnterClient
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // aiQuotationDescription
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // textOrderModelSelection
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // imageOrderModelSelection
            cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0, // goodsStandardPriceQuotation
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // localMeasurementUnit
            cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50), // allQuotationDetailTableUploadTimeStamp
            cursor.isNull(offset + 51) ? null : cursor.getShort(offset + 51) != 0, // sortedSortModeImport
            cursor.isNull(offset + 52) ? null : cursor.getShort(offset + 52) != 0, // systemDefaultModeImport
            cursor.isNull(offset + 53) ? null : cursor.getShort(offset + 53) != 0, // customTableImport
            cursor.isNull(offset + 54) ? null : cursor.getShort(offset + 54) != 0 // showZeroQuantityGoods
        );
        // The entity is fully populated from the current cursor row and keeps no reference to the
        // cursor.
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place from the same column layout. Every setter is called,
     * so a NULL column overwrites a previously set value with null rather than leaving the old
     * value in place.
     */
    @Override
    public void readEntity(Cursor cursor, AidSomeThing entity, int offset) {
        // The key is overwritten too. Reading the same row puts the same aid back, but reading a
        // different row changes which record the object stands for.
        entity.setAid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // String column at offset + 1; NULL becomes null.
        entity.setSyncTimeSize(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Integer column read with getInt; a NULL column gives null rather than 0.
        entity.setSyncPageSize(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWeightDecimalPlaces(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrintFontSize(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // Boolean columns decode as in the constructor path, with getShort != 0.
        entity.setAutoOutStock(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAutoInStock(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setWarehousePid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCaQuerySuccessFul(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setOrderReserve(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSortDataReserve(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUncollectedOrderReserve(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setAutoClearCache(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setHairyBirdWarehousePid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToDoListReserve(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setSingleImportGoodsCountLimit(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setExistGeneralGoodsCountLimit(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setSingleImportClientCountLimit(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setExistClientCountLimit(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        // The setter keeps the capitalised CA spelling used by the getter in bindValues; the
        // column is offset + 19.
        entity.setCAQueryCountLimit(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setCertificationOidSerialValueLimit(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setCertificationSortCountLimit(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setCertificationCreateOrderCountLimit(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setExpiredOidSerialValueLimit(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setExpiredSortCountLimit(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setExpiredCreateOrderCountLimit(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setCentralizedBillingClientCountLimit(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setCheckedOrderCountLimit(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        // String column at offset + 28, the same position the constructor path reads.
        entity.setBillingDefaultPid(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setStrippingMode(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setLabelPrintDirection(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setBracketsNewLine(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setAddCustomContent(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setSettlementMethod(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setPriceImportMethod(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setOrderConsolidation(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setFilterGoodsWithQuantityOf0(cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0);
        entity.setOrderTimeSameAsDeliveryTime(cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
        entity.setConsolidateSettleSameGoods(cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0);
        entity.setSameHsCode(cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0);
        entity.setSameLocalName(cursor.isNull(offset + 40) ? null : cursor.getShort(offset + 40) != 0);
        entity.setCombineGoodsWithDiffNoteNotAllowed(cursor.isNull(offset + 41) ? null : cursor.getShort(offset + 41) != 0);
        entity.setAllowTemporaryCreateGoods(cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0);
        // Integer column at offset + 43, read with getInt, not with the getShort test used for
        // booleans.
        entity.setAiAgent(cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43));
        entity.setForceEnterClient(cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0);
        // Three string columns, offset + 45 to offset + 47, each set in ordinal order.
        entity.setAiQuotationDescription(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setTextOrderModelSelection(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setImageOrderModelSelection(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setGoodsStandardPriceQuotation(cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0);
        entity.setLocalMeasurementUnit(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        // Timestamp column at offset + 50, read as a long.
        entity.setAllQuotationDetailTableUploadTimeStamp(cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50));
        entity.setSortedSortModeImport(cursor.isNull(offset + 51) ? null : cursor.getShort(offset + 51) != 0);
        entity.setSystemDefaultModeImport(cursor.isNull(offset + 52) ? null : cursor.getShort(offset + 52) != 0);
        entity.setCustomTableImport(cursor.isNull(offset + 53) ? null : cursor.getShort(offset + 53) != 0);
        // Last column, offset + 54. The setter calls follow ordinals, and that order is what must
        // match the table; the order of fields in the entity class does not matter here.
        entity.setShowZeroQuantityGoods(cursor.isNull(offset + 54) ? null : cursor.getShort(offset + 54) != 0);
     }
    
    /**
     * AID is a TEXT key, not the SQLite rowid, so the rowId from the insert is ignored. The key
     * stays whatever aid the entity already holds.
     */
    @Override
    protected final String updateKeyAfterInsert(AidSomeThing entity, long rowId) {
        return entity.getAid();
    }
    
    /**
     * Null-safe: a null entity gives a null key instead of an exception.
     */
    @Override
    public String getKey(AidSomeThing entity) {
        if(entity != null) {
            return entity.getAid();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey, since getAid is called on it directly. An entity
     * counts as keyed as soon as aid is set, whether or not a matching row exists yet.
     */
    @Override
    public boolean hasKey(AidSomeThing entity) {
        return entity.getAid() != null;
    }

    /**
     * Reports to the base class that entities of this type are updateable. That matches the key
     * handling above: a primary key is always read from the entity through getKey.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
