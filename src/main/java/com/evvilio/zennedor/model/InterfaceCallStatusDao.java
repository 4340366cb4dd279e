/*
 * Stores InterfaceCallStatus objects in one SQLite table, with the interface type unique across
 * rows, for greenDAO's AbstractDao base class. bindValues and readEntity move the two fields
 * between objects and rows in column order, and the key methods carry the row id after inserts.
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
 * DAO for table "INTERFACE_CALL_STATUS": InterfaceCallStatus keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class InterfaceCallStatusDao extends AbstractDao<InterfaceCallStatus, Long> {

    public static final String TABLENAME = "INTERFACE_CALL_STATUS";

    public static class Properties {
        /**
         * The first Property argument is the cursor offset; the bind index is one more.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InterfaceType = new Property(1, String.class, "interfaceType", false, "INTERFACE_TYPE");
    }


    public InterfaceCallStatusDao(DaoConfig config) {
        super(config);
    }

    public InterfaceCallStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The same constraint prefix guards both the table and the index, so with ifNotExists
        // true, an existing table or index is kept unchanged.
        db.execSQL("CREATE TABLE " + constraint + "\"INTERFACE_CALL_STATUS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INTERFACE_TYPE\" TEXT);"); // 1: interfaceType
        // The unique index makes a plain insert fail when another row already has the same
        // interface type; SQLite's unique indexes still allow several rows whose type is NULL.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_INTERFACE_CALL_STATUS_INTERFACE_TYPE ON \"INTERFACE_CALL_STATUS\" (\"INTERFACE_TYPE\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTERFACE_CALL_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InterfaceCallStatus entity) {
        // Clearing stops a reused statement from keeping the previous entity's type when this
        // one's is null.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves the key NULL, so SQLite assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String interfaceType = entity.interfaceType;
        if (interfaceType != null) {
            stmt.bindString(2, interfaceType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InterfaceCallStatus entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String interfaceType = entity.interfaceType;
        if (interfaceType != null) {
            stmt.bindString(2, interfaceType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InterfaceCallStatus readEntity(Cursor cursor, int offset) {
        // Creates an empty object and fills it through the overload below, so reading uses one
        // column order.
        InterfaceCallStatus entity = new InterfaceCallStatus();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InterfaceCallStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.interfaceType = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(InterfaceCallStatus entity, long rowId) {
        // Stores the row id SQLite returned, so later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InterfaceCallStatus entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(InterfaceCallStatus entity) {
        // Expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes batch inserts write each new row id back into its entity.
        return true;
    }
}
