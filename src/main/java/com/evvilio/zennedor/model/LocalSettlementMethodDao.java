/*
 * Stores and loads LocalSettlementMethod records in the SQLite table LOCAL_SETTLEMENT_METHOD
 * through greenDAO's AbstractDao, which calls the overrides here whenever it inserts, updates or
 * reads a row. The 14 columns keep one fixed order everywhere: Properties ordinals 0 to 13, the
 * column list in createTable, the bind parameters 1 to 14 in both bindValues methods, and the
 * cursor positions offset+0 to offset+13 in the read methods. A change to one column must be made
 * in every one of these places. Boolean fields are stored as INTEGER 1 or 0, and a null field is
 * left unbound so it is written as NULL. The PID column has a unique index, and the row id SQLite
 * assigns on insert is copied back into the entity.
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
 * DAO for table "LOCAL_SETTLEMENT_METHOD".
*/
public class LocalSettlementMethodDao extends AbstractDao<LocalSettlementMethod, Long> {

    /**
     * Used unquoted here, while the SQL below writes the same name inside double quotes.
     */
    public static final String TABLENAME = "LOCAL_SETTLEMENT_METHOD";

    /**
     * Properties of entity LocalSettlementMethod.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal, so it must equal this column's
         * position in createTable and in readEntity. The flag true marks Id as the primary key,
         * which maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * PID has a unique index, so inserting a second row with the same non-null PID fails.
         * SQLite still allows several rows whose PID is NULL.
         */
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property SettlementMethod = new Property(2, Integer.class, "settlementMethod", false, "SETTLEMENT_METHOD");
        public final static Property PriceImportMethod = new Property(3, Integer.class, "priceImportMethod", false, "PRICE_IMPORT_METHOD");
        /**
         * Boolean properties such as this one are held in INTEGER columns as 1 or 0, or as NULL
         * when the field is null.
         */
        public final static Property OrderConsolidation = new Property(4, Boolean.class, "orderConsolidation", false, "ORDER_CONSOLIDATION");
        public final static Property FilterGoodsWithQuantityOf0 = new Property(5, Boolean.class, "filterGoodsWithQuantityOf0", false, "FILTER_GOODS_WITH_QUANTITY_OF0");
        public final static Property OrderTimeSameAsDeliveryTime = new Property(6, Boolean.class, "orderTimeSameAsDeliveryTime", false, "ORDER_TIME_SAME_AS_DELIVERY_TIME");
        public final static Property ConsolidateSettleSameGoods = new Property(7, Boolean.class, "consolidateSettleSameGoods", false, "CONSOLIDATE_SETTLE_SAME_GOODS");
        public final static Property SameHsCode = new Property(8, Boolean.class, "sameHsCode", false, "SAME_HS_CODE");
        public final static Property SameLocalName = new Property(9, Boolean.class, "sameLocalName", false, "SAME_LOCAL_NAME");
        public final static Property CombineGoodsWithDiffNoteNotAllowed = new Property(10, Boolean.class, "combineGoodsWithDiffNoteNotAllowed", false, "COMBINE_GOODS_WITH_DIFF_NOTE_NOT_ALLOWED");
        public final static Property ReserveDecimalsWei = new Property(11, Integer.class, "reserveDecimalsWei", false, "RESERVE_DECIMALS_WEI");
        public final static Property CarryType = new Property(12, Integer.class, "carryType", false, "CARRY_TYPE");
        public final static Property SingleItemAmountReserveDecimals = new Property(13, Integer.class, "singleItemAmountReserveDecimals", false, "SINGLE_ITEM_AMOUNT_RESERVE_DECIMALS");
    }

    /**
     * Builds the DAO without a session.
     */
    public LocalSettlementMethodDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao along with the table config.
     */
    public LocalSettlementMethodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and the unique index, so a call with
        // ifNotExists true does not fail when either one already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An "INTEGER PRIMARY KEY" column is SQLite's alias for the rowid. An insert with a NULL
        // _id therefore gets a new id, which updateKeyAfterInsert then writes back into the
        // entity. This statement also creates the unique ascending index on PID.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_SETTLEMENT_METHOD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"SETTLEMENT_METHOD\" INTEGER," + // 2: settlementMethod
                "\"PRICE_IMPORT_METHOD\" INTEGER," + // 3: priceImportMethod
                "\"ORDER_CONSOLIDATION\" INTEGER," + // 4: orderConsolidation
                "\"FILTER_GOODS_WITH_QUANTITY_OF0\" INTEGER," + // 5: filterGoodsWithQuantityOf0
                "\"ORDER_TIME_SAME_AS_DELIVERY_TIME\" INTEGER," + // 6: orderTimeSameAsDeliveryTime
                "\"CONSOLIDATE_SETTLE_SAME_GOODS\" INTEGER," + // 7: consolidateSettleSameGoods
                "\"SAME_HS_CODE\" INTEGER," + // 8: sameHsCode
                "\"SAME_LOCAL_NAME\" INTEGER," + // 9: sameLocalName
                "\"COMBINE_GOODS_WITH_DIFF_NOTE_NOT_ALLOWED\" INTEGER," + // 10: combineGoodsWithDiffNoteNotAllowed
                "\"RESERVE_DECIMALS_WEI\" INTEGER," + // 11: reserveDecimalsWei
                "\"CARRY_TYPE\" INTEGER," + // 12: carryType
                "\"SINGLE_ITEM_AMOUNT_RESERVE_DECIMALS\" INTEGER);"); // 13: singleItemAmountReserveDecimals
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LOCAL_SETTLEMENT_METHOD_PID ON \"LOCAL_SETTLEMENT_METHOD\"" +
                " (\"PID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails if the table is missing. Dropping the table
        // also removes its PID index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_SETTLEMENT_METHOD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalSettlementMethod entity) {
        // The statement is reused for every row. Without clearing it, a null field, which is
        // skipped below, would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        // Integer fields are widened to long for bindLong. A null field leaves its column NULL
        // rather than 0.
        Integer settlementMethod = entity.getSettlementMethod();
        if (settlementMethod != null) {
            stmt.bindLong(3, settlementMethod);
        }
 
        Integer priceImportMethod = entity.getPriceImportMethod();
        if (priceImportMethod != null) {
            stmt.bindLong(4, priceImportMethod);
        }
 
        // Maps true to 1 and false to 0, while null stays NULL. Each boolean column therefore
        // holds one of three states, which readEntity restores.
        Boolean orderConsolidation = entity.getOrderConsolidation();
        if (orderConsolidation != null) {
            stmt.bindLong(5, orderConsolidation ? 1L: 0L);
        }
 
        Boolean filterGoodsWithQuantityOf0 = entity.getFilterGoodsWithQuantityOf0();
        if (filterGoodsWithQuantityOf0 != null) {
            stmt.bindLong(6, filterGoodsWithQuantityOf0 ? 1L: 0L);
        }
 
        Boolean orderTimeSameAsDeliveryTime = entity.getOrderTimeSameAsDeliveryTime();
        if (orderTimeSameAsDeliveryTime != null) {
            stmt.bindLong(7, orderTimeSameAsDeliveryTime ? 1L: 0L);
        }
 
        Boolean consolidateSettleSameGoods = entity.getConsolidateSettleSameGoods();
        if (consolidateSettleSameGoods != null) {
            stmt.bindLong(8, consolidateSettleSameGoods ? 1L: 0L);
        }
 
        Boolean sameHsCode = entity.getSameHsCode();
        if (sameHsCode != null) {
            stmt.bindLong(9, sameHsCode ? 1L: 0L);
        }
 
        Boolean sameLocalName = entity.getSameLocalName();
        if (sameLocalName != null) {
            stmt.bindLong(10, sameLocalName ? 1L: 0L);
        }
 
        Boolean combineGoodsWithDiffNoteNotAllowed = entity.getCombineGoodsWithDiffNoteNotAllowed();
        if (combineGoodsWithDiffNoteNotAllowed != null) {
            stmt.bindLong(11, combineGoodsWithDiffNoteNotAllowed ? 1L: 0L);
        }
 
        // The three integer settings bind to parameters 12, 13 and 14, matching ordinals 11, 12
        // and 13 plus one.
        Integer reserveDecimalsWei = entity.getReserveDecimalsWei();
        if (reserveDecimalsWei != null) {
            stmt.bindLong(12, reserveDecimalsWei);
        }
 
        Integer carryType = entity.getCarryType();
        if (carryType != null) {
            stmt.bindLong(13, carryType);
        }
 
        Integer singleItemAmountReserveDecimals = entity.getSingleItemAmountReserveDecimals();
        if (singleItemAmountReserveDecimals != null) {
            stmt.bindLong(14, singleItemAmountReserveDecimals);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version but for Android's own
     * SQLiteStatement. Both methods must bind the same parameters in the same order, or rows
     * written through the two paths will differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalSettlementMethod entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        Integer settlementMethod = entity.getSettlementMethod();
        if (settlementMethod != null) {
            stmt.bindLong(3, settlementMethod);
        }
 
        Integer priceImportMethod = entity.getPriceImportMethod();
        if (priceImportMethod != null) {
            stmt.bindLong(4, priceImportMethod);
        }
 
        Boolean orderConsolidation = entity.getOrderConsolidation();
        if (orderConsolidation != null) {
            stmt.bindLong(5, orderConsolidation ? 1L: 0L);
        }
 
        Boolean filterGoodsWithQuantityOf0 = entity.getFilterGoodsWithQuantityOf0();
        if (filterGoodsWithQuantityOf0 != null) {
            stmt.bindLong(6, filterGoodsWithQuantityOf0 ? 1L: 0L);
        }
 
        Boolean orderTimeSameAsDeliveryTime = entity.getOrderTimeSameAsDeliveryTime();
        if (orderTimeSameAsDeliveryTime != null) {
            stmt.bindLong(7, orderTimeSameAsDeliveryTime ? 1L: 0L);
        }
 
        Boolean consolidateSettleSameGoods = entity.getConsolidateSettleSameGoods();
        if (consolidateSettleSameGoods != null) {
            stmt.bindLong(8, consolidateSettleSameGoods ? 1L: 0L);
        }
 
        Boolean sameHsCode = entity.getSameHsCode();
        if (sameHsCode != null) {
            stmt.bindLong(9, sameHsCode ? 1L: 0L);
        }
 
        Boolean sameLocalName = entity.getSameLocalName();
        if (sameLocalName != null) {
            stmt.bindLong(10, sameLocalName ? 1L: 0L);
        }
 
        Boolean combineGoodsWithDiffNoteNotAllowed = entity.getCombineGoodsWithDiffNoteNotAllowed();
        if (combineGoodsWithDiffNoteNotAllowed != null) {
            stmt.bindLong(11, combineGoodsWithDiffNoteNotAllowed ? 1L: 0L);
        }
 
        Integer reserveDecimalsWei = entity.getReserveDecimalsWei();
        if (reserveDecimalsWei != null) {
            stmt.bindLong(12, reserveDecimalsWei);
        }
 
        Integer carryType = entity.getCarryType();
        if (carryType != null) {
            stmt.bindLong(13, carryType);
        }
 
        Integer singleItemAmountReserveDecimals = entity.getSingleItemAmountReserveDecimals();
        if (singleItemAmountReserveDecimals != null) {
            stmt.bindLong(14, singleItemAmountReserveDecimals);
        }
    }

    /**
     * Reads only the key column. The offset lets this row's columns start partway into a wider
     * cursor row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalSettlementMethod readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the entity constructor's parameter order, which
        // here is the same as the column order. Each column is null-checked first, so a NULL
        // column gives a null field instead of 0 or false.
        LocalSettlementMethod entity = new LocalSettlementMethod( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // settlementMethod
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // priceImportMethod
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // orderConsolidation
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // filterGoodsWithQuantityOf0
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // orderTimeSameAsDeliveryTime
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // consolidateSettleSameGoods
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // sameHsCode
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // sameLocalName
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // combineGoodsWithDiffNoteNotAllowed
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // reserveDecimalsWei
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // carryType
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // singleItemAmountReserveDecimals
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalSettlementMethod entity, int offset) {
        // Refreshes an existing instance in place instead of creating a new one, using the same
        // offsets and conversions as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSettlementMethod(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPriceImportMethod(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOrderConsolidation(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setFilterGoodsWithQuantityOf0(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setOrderTimeSameAsDeliveryTime(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setConsolidateSettleSameGoods(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setSameHsCode(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setSameLocalName(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setCombineGoodsWithDiffNoteNotAllowed(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setReserveDecimalsWei(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCarryType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSingleItemAmountReserveDecimals(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LocalSettlementMethod entity, long rowId) {
        // The rowid returned by the insert is the _id value, since _id aliases the rowid. Storing
        // it lets later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalSettlementMethod entity) {
        // A null entity returns a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(LocalSettlementMethod entity) {
        // Unlike getKey, this calls getId directly, so the entity must not be null. An entity that
        // has not been inserted has no id and gives false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity.
        return true;
    }

}
