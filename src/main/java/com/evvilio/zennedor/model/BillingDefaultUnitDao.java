/*
 * Maps BillingDefaultUnit objects to and from SQLite rows through greenDAO's AbstractDao, which
 * calls the overrides here. The table has five columns in a fixed order. The Properties ordinals,
 * the bind slots (ordinal plus one) and the cursor offsets all follow that order, so adding or
 * reordering a column means changing all of them together. A unique index over AID, MCH_ID and GID
 * keeps one unit per combination. Null fields are bound as SQL NULL and read back as null.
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
 * DAO for table "BILLING_DEFAULT_UNIT".
*/
public class BillingDefaultUnitDao extends AbstractDao<BillingDefaultUnit, Long> {

    public static final String TABLENAME = "BILLING_DEFAULT_UNIT";

    /**
     * Properties of entity BillingDefaultUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key mapped to the _id column. The other ordinals match the
         * column positions that readEntity reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property Gid = new Property(3, Integer.class, "gid", false, "GID");
        public final static Property Unit = new Property(4, String.class, "unit", false, "UNIT");
    }


    public BillingDefaultUnitDao(DaoConfig config) {
        super(config);
    }
    
    public BillingDefaultUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the same prefix guards both the table and the index, so
        // calling this on an existing database does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The second statement adds the unique index. Inserting a row whose aid, mchId and gid all
        // equal an existing row's violates it. Rows with NULL in any of these columns do not
        // collide, because SQLite treats NULLs as distinct in unique indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"BILLING_DEFAULT_UNIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"GID\" INTEGER," + // 3: gid
                "\"UNIT\" TEXT);"); // 4: unit
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BILLING_DEFAULT_UNIT_AID_MCH_ID_GID" +
                " ON \"BILLING_DEFAULT_UNIT\"" +
                " (\"AID\" ASC,\"MCH_ID\" ASC,\"GID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BILLING_DEFAULT_UNIT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BillingDefaultUnit entity) {
        // Null fields are skipped below, so clearing first makes them bind as NULL instead of
        // keeping a value from a previously bound entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot numbers are one-based, one above the Properties ordinal.
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            // gid is widened from Integer to long for binding, and readEntity reads it back with
            // getInt.
            stmt.bindLong(4, gid);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(5, unit);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BillingDefaultUnit entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement, so
        // both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(4, gid);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(5, unit);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so column k is read at
        // offset plus k.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BillingDefaultUnit readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a null field instead of
        // zero or an empty value.
        BillingDefaultUnit entity = new BillingDefaultUnit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // unit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BillingDefaultUnit entity, int offset) {
        // Fills an existing entity in place, overwriting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUnit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BillingDefaultUnit entity, long rowId) {
        // Stores the SQLite row id on the entity after insert. hasKey then becomes true and later
        // updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BillingDefaultUnit entity) {
        // Returns null for a null entity, whereas hasKey below requires a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BillingDefaultUnit entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows existing rows to be updated by key.
        return true;
    }
    
}
