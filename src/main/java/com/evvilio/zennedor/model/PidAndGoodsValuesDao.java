/*
 * Stores PidAndGoodsValues entities in one SQLite table through greenDAO's AbstractDao, which
 * calls these methods on insert, update and load. The goodsValues list is kept in one TEXT column:
 * GidAndValueConverterL turns it into a string when binding and parses it back when reading. The
 * "_id" key is the third column, so it sits at cursor offset plus 2 and bind index 3. Creating the
 * schema also adds a unique index over prize id and branch id.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PID_AND_GOODS_VALUES".
*/
public class PidAndGoodsValuesDao extends AbstractDao<PidAndGoodsValues, Long> {

    public static final String TABLENAME = "PID_AND_GOODS_VALUES";

    /**
     * Properties of entity PidAndGoodsValues.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property PrizedId = new Property(0, String.class, "prizedId", false, "PRIZED_ID");
        public final static Property BranchId = new Property(1, Long.class, "branchId", false, "BRANCH_ID");
        /**
         * The key is ordinal 2, not 0; readKey, both readEntity methods and bind index 3 all
         * depend on this position.
         */
        public final static Property Id = new Property(2, Long.class, "id", true, "_id");
        /**
         * Typed as String because the column holds the converter's text, not the list itself.
         */
        public final static Property GoodsValues = new Property(3, String.class, "goodsValues", false, "GOODS_VALUES");
    }

    /**
     * One converter per DAO, reused for every bind and read.
     */
    private final PidAndGoodsValues.GidAndValue.GidAndValueConverterL goodsValuesConverter = new PidAndGoodsValues.GidAndValue.GidAndValueConverterL();

    public PidAndGoodsValuesDao(DaoConfig config) {
        super(config);
    }
    
    public PidAndGoodsValuesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix goes on both the table and the index statement, so with true a repeat call
        // does nothing, and with false it fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow Property ordinal order, with "_id" third as SQLite's rowid alias. The
        // unique index rejects a second row with the same PRIZED_ID and BRANCH_ID pair, and its
        // DESC ordering does not change which pairs count as equal. NULLs are distinct in SQLite
        // unique indexes, so rows with a null branchId or prizedId are not blocked by it.
        db.execSQL("CREATE TABLE " + constraint + "\"PID_AND_GOODS_VALUES\" (" + //
                "\"PRIZED_ID\" TEXT," + // 0: prizedId
                "\"BRANCH_ID\" INTEGER," + // 1: branchId
                "\"_id\" INTEGER PRIMARY KEY ," + // 2: id
                "\"GOODS_VALUES\" TEXT);"); // 3: goodsValues
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PID_AND_GOODS_VALUES_PRIZED_ID_DESC_BRANCH_ID_DESC ON \"PID_AND_GOODS_VALUES\"" +
                " (\"PRIZED_ID\" DESC,\"BRANCH_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops its index; without ifExists the statement fails when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PID_AND_GOODS_VALUES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PidAndGoodsValues entity) {
        // AbstractDao reuses its statements, so bindings are cleared first, and fields skipped
        // below are stored as SQL NULL.
        stmt.clearBindings();
 
        String prizedId = entity.getPrizedId();
        if (prizedId != null) {
            stmt.bindString(1, prizedId);
        }
 
        Long branchId = entity.getBranchId();
        if (branchId != null) {
            // A null branchId stays NULL here, not 0; getBranchIdX is what reads it back as 0.
            stmt.bindLong(2, branchId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // id binds at 3 because it is the third column.
            stmt.bindLong(3, id);
        }
 
        List<PidAndGoodsValues.GidAndValue> goodsValues = entity.getGoodsValues();
        if (goodsValues != null) {
            // Only a non-null list is converted, so an empty list is stored as the converter's
            // text while null stays SQL NULL, and the two remain distinct after reading.
            stmt.bindString(4, goodsValuesConverter.convertToDatabaseValue(goodsValues));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PidAndGoodsValues entity) {
        stmt.clearBindings();
 
        String prizedId = entity.getPrizedId();
        if (prizedId != null) {
            stmt.bindString(1, prizedId);
        }
 
        Long branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindLong(2, branchId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
 
        List<PidAndGoodsValues.GidAndValue> goodsValues = entity.getGoodsValues();
        if (goodsValues != null) {
            stmt.bindString(4, goodsValuesConverter.convertToDatabaseValue(goodsValues));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset plus 2, the "_id" position; offset plus 0 would return the
        // prize id column instead.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    @Override
    public PidAndGoodsValues readEntity(Cursor cursor, int offset) {
        // The converter runs only for a non-NULL GOODS_VALUES column, so a NULL column gives a
        // null list rather than being passed to the parser.
        PidAndGoodsValues entity = new PidAndGoodsValues( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // prizedId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // branchId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : goodsValuesConverter.convertToEntityProperty(cursor.getString(offset + 3)) // goodsValues
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PidAndGoodsValues entity, int offset) {
        // Refreshes an existing entity in place, overwriting all four fields, with null wherever
        // the row holds NULL.
        entity.setPrizedId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBranchId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGoodsValues(cursor.isNull(offset + 3) ? null : goodsValuesConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PidAndGoodsValues entity, long rowId) {
        // The SQLite row id becomes the entity's id and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PidAndGoodsValues entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PidAndGoodsValues entity) {
        // entity must not be null, since getId is called on it directly; a null id marks an entity
        // that has not been stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
