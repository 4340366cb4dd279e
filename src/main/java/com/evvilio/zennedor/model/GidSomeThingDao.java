/*
 * Maps GidSomeThing entities to the GID_SOME_THING SQLite table for greenDAO, keyed by the Integer
 * gid column. createTable and dropTable issue the DDL, the two bindValues overloads copy entity
 * fields into the parameters of an insert or update statement, and readEntity and readKey copy
 * cursor columns back. Column position is shared state across all of these: the Property ordinals,
 * the CREATE TABLE column order, bind index minus one and cursor offset must agree, so adding or
 * moving a column means changing every one of them together. Boolean fields are kept as INTEGER 0
 * or 1, and a null field is stored and read back as SQL NULL.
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
 * The key type is Integer to match the gid column, which is what readKey, getKey and
 * updateKeyAfterInsert hand back.
 */
public class GidSomeThingDao extends AbstractDao<GidSomeThing, Integer> {

    /**
     * createTable and dropTable write the same table name as their own quoted literal, so renaming
     * the table means changing it there too.
     */
    public static final String TABLENAME = "GID_SOME_THING";

    /**
     * Properties of entity GidSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal that greenDAO uses as the cursor
         * offset. Gid is the only property that passes true, which marks it as the primary key.
         */
        public final static Property Gid = new Property(0, Integer.class, "gid", true, "GID");
        public final static Property BbEntireZhiEnterMode = new Property(1, Integer.class, "bbEntireZhiEnterMode", false, "BB_ENTIRE_ZHI_ENTER_MODE");
        public final static Property ZhiNumberPerPieceByZhi = new Property(2, Integer.class, "zhiNumberPerPieceByZhi", false, "ZHI_NUMBER_PER_PIECE_BY_ZHI");
        public final static Property QuantityPerPieceByZhi = new Property(3, Integer.class, "quantityPerPieceByZhi", false, "QUANTITY_PER_PIECE_BY_ZHI");
        public final static Property ZhiNumberPerPieceByPiece = new Property(4, Integer.class, "zhiNumberPerPieceByPiece", false, "ZHI_NUMBER_PER_PIECE_BY_PIECE");
        public final static Property QuantityPerPieceByPiece = new Property(5, Integer.class, "quantityPerPieceByPiece", false, "QUANTITY_PER_PIECE_BY_PIECE");
        public final static Property DailyInStockAppraisalPrice = new Property(6, Integer.class, "dailyInStockAppraisalPrice", false, "DAILY_IN_STOCK_APPRAISAL_PRICE");
        public final static Property DailyOutStockAppraisalPrice = new Property(7, Integer.class, "dailyOutStockAppraisalPrice", false, "DAILY_OUT_STOCK_APPRAISAL_PRICE");
        /**
         * Boolean properties map to INTEGER columns holding 1 for true and 0 for false, the values
         * bindValues writes.
         */
        public final static Property MultiPieceOneCode = new Property(8, Boolean.class, "multiPieceOneCode", false, "MULTI_PIECE_ONE_CODE");
        public final static Property SaleOutStockChecked = new Property(9, Boolean.class, "saleOutStockChecked", false, "SALE_OUT_STOCK_CHECKED");
    }


    /**
     * Both constructors only pass the config, and the session if there is one, on to AbstractDao.
     */
    public GidSomeThingDao(DaoConfig config) {
        super(config);
    }
    
    public GidSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GID_SOME_THING\" (" + //
                "\"GID\" INTEGER PRIMARY KEY ," + // 0: gid
                "\"BB_ENTIRE_ZHI_ENTER_MODE\" INTEGER," + // 1: bbEntireZhiEnterMode
                "\"ZHI_NUMBER_PER_PIECE_BY_ZHI\" INTEGER," + // 2: zhiNumberPerPieceByZhi
                "\"QUANTITY_PER_PIECE_BY_ZHI\" INTEGER," + // 3: quantityPerPieceByZhi
                "\"ZHI_NUMBER_PER_PIECE_BY_PIECE\" INTEGER," + // 4: zhiNumberPerPieceByPiece
                "\"QUANTITY_PER_PIECE_BY_PIECE\" INTEGER," + // 5: quantityPerPieceByPiece
                "\"DAILY_IN_STOCK_APPRAISAL_PRICE\" INTEGER," + // 6: dailyInStockAppraisalPrice
                "\"DAILY_OUT_STOCK_APPRAISAL_PRICE\" INTEGER," + // 7: dailyOutStockAppraisalPrice
                "\"MULTI_PIECE_ONE_CODE\" INTEGER," + // 8: multiPieceOneCode
                "\"SALE_OUT_STOCK_CHECKED\" INTEGER);"); // 9: saleOutStockChecked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is missing; with true, the
        // drop becomes a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GID_SOME_THING\"";
        db.execSQL(sql);
    }

    /**
     * Bind index n takes the Property with ordinal n-1. For example, quantityPerPieceByZhi
     * (ordinal 3) goes to index 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GidSomeThing entity) {
        // Clearing first sets every parameter to NULL. A field that is null for this entity is
        // skipped below, so it is written as NULL instead of keeping a value bound for an earlier
        // entity when the statement is reused.
        stmt.clearBindings();
 
        // A null gid leaves parameter 1 NULL. Because GID is an INTEGER PRIMARY KEY, SQLite then
        // assigns the row id on insert, but updateKeyAfterInsert returns the entity's own gid and
        // does not copy rowId into it.
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(1, gid);
        }
 
        Integer bbEntireZhiEnterMode = entity.getBbEntireZhiEnterMode();
        if (bbEntireZhiEnterMode != null) {
            stmt.bindLong(2, bbEntireZhiEnterMode);
        }
 
        Integer zhiNumberPerPieceByZhi = entity.getZhiNumberPerPieceByZhi();
        if (zhiNumberPerPieceByZhi != null) {
            stmt.bindLong(3, zhiNumberPerPieceByZhi);
        }
 
        Integer quantityPerPieceByZhi = entity.getQuantityPerPieceByZhi();
        if (quantityPerPieceByZhi != null) {
            stmt.bindLong(4, quantityPerPieceByZhi);
        }
 
        Integer zhiNumberPerPieceByPiece = entity.getZhiNumberPerPieceByPiece();
        if (zhiNumberPerPieceByPiece != null) {
            stmt.bindLong(5, zhiNumberPerPieceByPiece);
        }
 
        Integer quantityPerPieceByPiece = entity.getQuantityPerPieceByPiece();
        if (quantityPerPieceByPiece != null) {
            stmt.bindLong(6, quantityPerPieceByPiece);
        }
 
        Integer dailyInStockAppraisalPrice = entity.getDailyInStockAppraisalPrice();
        if (dailyInStockAppraisalPrice != null) {
            stmt.bindLong(7, dailyInStockAppraisalPrice);
        }
 
        Integer dailyOutStockAppraisalPrice = entity.getDailyOutStockAppraisalPrice();
        if (dailyOutStockAppraisalPrice != null) {
            stmt.bindLong(8, dailyOutStockAppraisalPrice);
        }
 
        Boolean multiPieceOneCode = entity.getMultiPieceOneCode();
        if (multiPieceOneCode != null) {
            // true is written as 1 and false as 0, while null stays NULL, so the column holds
            // three states.
            stmt.bindLong(9, multiPieceOneCode ? 1L: 0L);
        }
 
        Boolean saleOutStockChecked = entity.getSaleOutStockChecked();
        if (saleOutStockChecked != null) {
            stmt.bindLong(10, saleOutStockChecked ? 1L: 0L);
        }
    }

    /**
     * Binds the same values on a raw Android SQLiteStatement. The index-to-field order here must
     * stay identical to the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GidSomeThing entity) {
        stmt.clearBindings();
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(1, gid);
        }
 
        Integer bbEntireZhiEnterMode = entity.getBbEntireZhiEnterMode();
        if (bbEntireZhiEnterMode != null) {
            stmt.bindLong(2, bbEntireZhiEnterMode);
        }
 
        Integer zhiNumberPerPieceByZhi = entity.getZhiNumberPerPieceByZhi();
        if (zhiNumberPerPieceByZhi != null) {
            stmt.bindLong(3, zhiNumberPerPieceByZhi);
        }
 
        Integer quantityPerPieceByZhi = entity.getQuantityPerPieceByZhi();
        if (quantityPerPieceByZhi != null) {
            stmt.bindLong(4, quantityPerPieceByZhi);
        }
 
        Integer zhiNumberPerPieceByPiece = entity.getZhiNumberPerPieceByPiece();
        if (zhiNumberPerPieceByPiece != null) {
            stmt.bindLong(5, zhiNumberPerPieceByPiece);
        }
 
        Integer quantityPerPieceByPiece = entity.getQuantityPerPieceByPiece();
        if (quantityPerPieceByPiece != null) {
            stmt.bindLong(6, quantityPerPieceByPiece);
        }
 
        Integer dailyInStockAppraisalPrice = entity.getDailyInStockAppraisalPrice();
        if (dailyInStockAppraisalPrice != null) {
            stmt.bindLong(7, dailyInStockAppraisalPrice);
        }
 
        Integer dailyOutStockAppraisalPrice = entity.getDailyOutStockAppraisalPrice();
        if (dailyOutStockAppraisalPrice != null) {
            stmt.bindLong(8, dailyOutStockAppraisalPrice);
        }
 
        Boolean multiPieceOneCode = entity.getMultiPieceOneCode();
        if (multiPieceOneCode != null) {
            stmt.bindLong(9, multiPieceOneCode ? 1L: 0L);
        }
 
        Boolean saleOutStockChecked = entity.getSaleOutStockChecked();
        if (saleOutStockChecked != null) {
            stmt.bindLong(10, saleOutStockChecked ? 1L: 0L);
        }
    }

    /**
     * Reads only the key column at offset and returns null for a NULL GID, so a missing key is not
     * turned into 0.
     */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GidSomeThing readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, offset+0 to offset+9, where offset is where this table's
        // columns begin in the cursor row (0 when the row holds only these columns). The booleans
        // are read as getShort != 0, so any nonzero value, such as 2, reads as true.
        GidSomeThing entity = new GidSomeThing( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // gid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // bbEntireZhiEnterMode
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // zhiNumberPerPieceByZhi
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // quantityPerPieceByZhi
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // zhiNumberPerPieceByPiece
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // quantityPerPieceByPiece
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // dailyInStockAppraisalPrice
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // dailyOutStockAppraisalPrice
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // multiPieceOneCode
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // saleOutStockChecked
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GidSomeThing entity, int offset) {
        // Overwrites every field of an existing entity in place, gid included, with the same null
        // and boolean handling as the constructor form above.
        entity.setGid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setBbEntireZhiEnterMode(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setZhiNumberPerPieceByZhi(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setQuantityPerPieceByZhi(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setZhiNumberPerPieceByPiece(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setQuantityPerPieceByPiece(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDailyInStockAppraisalPrice(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDailyOutStockAppraisalPrice(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMultiPieceOneCode(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setSaleOutStockChecked(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Integer updateKeyAfterInsert(GidSomeThing entity, long rowId) {
        // Unknown primary key strategy for this entity, doing nothing ...
        return entity.getGid();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(GidSomeThing entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getGid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GidSomeThing entity) {
        // Returns true only when gid is set. Unlike getKey, this dereferences entity, so it must
        // not be called with null.
        return entity.getGid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
