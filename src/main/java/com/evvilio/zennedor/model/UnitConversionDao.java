/*
 * Maps UnitConversion objects to rows of the UNIT_CONVERSION SQLite table for greenDAO's
 * AbstractDao. AbstractDao calls bindValues to write an entity into an insert or update statement,
 * readKey and readEntity to build entities from cursor rows, and updateKeyAfterInsert to store the
 * row id that SQLite assigned. Four places share one column order: the Properties ordinals, the
 * createTable column list, the 1-based bind indexes and the 0-based cursor offsets. A column added
 * or moved in one of them must be changed the same way in the other three, or values land in the
 * wrong fields.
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
 * DAO for table "UNIT_CONVERSION": UnitConversion keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class UnitConversionDao extends AbstractDao<UnitConversion, Long> {

    public static final String TABLENAME = "UNIT_CONVERSION";

    /**
     * Column metadata for greenDAO queries: the first argument is the ordinal (the cursor offset
     * and bind index minus one) and the last is the SQL column name. Primitive Java types (int,
     * long) correspond to NOT NULL columns; Long, String and Integer columns may hold NULL.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property Gid = new Property(2, int.class, "gid", false, "GID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property CreatorUid = new Property(4, String.class, "creatorUid", false, "CREATOR_UID");
        public final static Property Unit = new Property(5, String.class, "unit", false, "UNIT");
        public final static Property SecondUnit = new Property(6, String.class, "secondUnit", false, "SECOND_UNIT");
        public final static Property Rate = new Property(7, Integer.class, "rate", false, "RATE");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
    }


    public UnitConversionDao(DaoConfig config) {
        super(config);
    }

    public UnitConversionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does nothing
     * when the table already exists; with false SQLite raises an error in that case. Declaring _id
     * as INTEGER PRIMARY KEY makes it the rowid, so an insert with a NULL id gets a new number.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UNIT_CONVERSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"GID\" INTEGER NOT NULL ," + // 2: gid
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"CREATOR_UID\" TEXT," + // 4: creatorUid
                "\"UNIT\" TEXT," + // 5: unit
                "\"SECOND_UNIT\" TEXT," + // 6: secondUnit
                "\"RATE\" INTEGER," + // 7: rate
                "\"TIME\" INTEGER NOT NULL );"); // 8: time
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNIT_CONVERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnitConversion entity) {
        // Clearing first matters because the statement can be reused: a slot this entity leaves
        // unbound (a null field) must be NULL and not the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, so SQLite picks the rowid, which updateKeyAfterInsert
        // then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        // gid, type and time are primitives and are always bound, which matches their NOT NULL
        // columns.
        stmt.bindLong(3, entity.gid);
        stmt.bindLong(4, entity.type);
        String creatorUid = entity.creatorUid;
        if (creatorUid != null) {
            stmt.bindString(5, creatorUid);
        }
        String unit = entity.unit;
        if (unit != null) {
            stmt.bindString(6, unit);
        }
        String secondUnit = entity.secondUnit;
        if (secondUnit != null) {
            stmt.bindString(7, secondUnit);
        }
        Integer rate = entity.rate;
        if (rate != null) {
            // The Integer rate is widened to long for binding; a null rate stays NULL.
            stmt.bindLong(8, rate);
        }
        stmt.bindLong(9, entity.time);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnitConversion entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        stmt.bindLong(3, entity.gid);
        stmt.bindLong(4, entity.type);
        String creatorUid = entity.creatorUid;
        if (creatorUid != null) {
            stmt.bindString(5, creatorUid);
        }
        String unit = entity.unit;
        if (unit != null) {
            stmt.bindString(6, unit);
        }
        String secondUnit = entity.secondUnit;
        if (secondUnit != null) {
            stmt.bindString(7, secondUnit);
        }
        Integer rate = entity.rate;
        if (rate != null) {
            stmt.bindLong(8, rate);
        }
        stmt.bindLong(9, entity.time);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0 (_id); a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UnitConversion readEntity(Cursor cursor, int offset) {
        UnitConversion entity = new UnitConversion();
        // Delegates to the three-argument overload so that both ways of reading share one column
        // mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UnitConversion entity, int offset) {
        // offset lets an entity be read from a row whose columns start later, as in a join: with
        // offset 3, id comes from column 3 and time from column 11.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.aid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // The NOT NULL columns are read without an isNull check.
        entity.gid = cursor.getInt(offset + 2);
        entity.type = cursor.getInt(offset + 3);
        entity.creatorUid = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.unit = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.secondUnit = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.rate = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.time = cursor.getLong(offset + 8);
    }

    @Override
    protected final Long updateKeyAfterInsert(UnitConversion entity, long rowId) {
        // Storing rowId as the id lets later update or delete calls on this same object find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UnitConversion entity) {
        // getKey returns null for a null entity, but hasKey below calls getId directly and needs a
        // non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UnitConversion entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
}
