/*
 * Stores SinglePendingData rows in the SINGLE_PENDING_DATA table through AbstractDao. createTable
 * and dropTable manage the schema, and bindValues writes an entity's fields into a statement by
 * column position. readEntity and readKey rebuild an entity from a cursor, and
 * updateKeyAfterInsert copies the new row id back into it. The unique index on TYPE makes type a
 * second key beside _id.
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
 * DAO for table "SINGLE_PENDING_DATA": SinglePendingData keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class SinglePendingDataDao extends AbstractDao<SinglePendingData, Long> {

    public static final String TABLENAME = "SINGLE_PENDING_DATA";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }


    public SinglePendingDataDao(DaoConfig config) {
        super(config);
    }

    public SinglePendingDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index get IF NOT EXISTS, so calling
        // createTable on a schema that already has them does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SINGLE_PENDING_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"DATA\" TEXT);"); // 3: data
        // Because this index is unique, a second row whose TYPE is already stored violates the
        // constraint, which allows one record per pending type.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SINGLE_PENDING_DATA_TYPE ON \"SINGLE_PENDING_DATA\" (\"TYPE\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Drops only the table; SQLite removes the table's index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SINGLE_PENDING_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SinglePendingData entity) {
        // Clears the bindings first because a statement can be reused for several entities.
        // Without this, a null id or data would keep the previous entity's value instead of being
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so it is NULL, and on insert SQLite assigns the next rowid
        // to the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // type and time are primitives, so they are always bound, matching their NOT NULL columns.
        stmt.bindLong(2, entity.type);
        stmt.bindLong(3, entity.time);
        String data = entity.data;
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SinglePendingData entity) {
        // Binds exactly as the DatabaseStatement overload does; the two overloads must change
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.type);
        stmt.bindLong(3, entity.time);
        String data = entity.data;
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; column 0 after it is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SinglePendingData readEntity(Cursor cursor, int offset) {
        SinglePendingData entity = new SinglePendingData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SinglePendingData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull checks here, since TYPE and TIME are NOT NULL; DATA is nullable and is
        // checked.
        entity.type = cursor.getInt(offset + 1);
        entity.time = cursor.getLong(offset + 2);
        entity.data = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(SinglePendingData entity, long rowId) {
        // Receives SQLite's new rowid after an insert. Storing it in the entity lets later updates
        // and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SinglePendingData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SinglePendingData entity) {
        // Dereferences entity directly, so a null entity throws here, whereas getKey returns null
        // for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
