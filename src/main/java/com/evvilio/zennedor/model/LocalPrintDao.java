/*
 * Maps LocalPrint rows to and from SQLite through greenDAO's AbstractDao. Both bindValues
 * overloads write an entity into an insert or update statement. The readEntity pair and readKey
 * rebuild it from a cursor, and updateKeyAfterInsert copies the new row id back. Only
 * localPrintModule goes through a converter; the other fields map straight to their columns.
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
 * DAO for table "LOCAL_PRINT": LocalPrint keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class LocalPrintDao extends AbstractDao<LocalPrint, Long> {

    public static final String TABLENAME = "LOCAL_PRINT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Unit = new Property(2, String.class, "unit", false, "UNIT");
        /**
         * Declared as String because the column holds the converter's string form, not the
         * LocalPrintModule object.
         */
        public final static Property LocalPrintModule = new Property(3, String.class, "localPrintModule", false, "LOCAL_PRINT_MODULE");
    }

    /**
     * Shared by every bind and read call of this DAO; the converter class has no fields.
     */
    private final LocalPrint.LocalPrintModuleConverter localPrintModuleConverter = new LocalPrint.LocalPrintModuleConverter();

    public LocalPrintDao(DaoConfig config) {
        super(config);
    }

    public LocalPrintDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, both the table and the index get IF NOT EXISTS, so running this on an
        // existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_PRINT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"UNIT\" TEXT," + // 2: unit
                "\"LOCAL_PRINT_MODULE\" TEXT);"); // 3: localPrintModule
        // SQLite treats NULLs as distinct in a unique index, so several rows with a null PID can
        // coexist; only non-null pids are limited to one row, and a plain insert of a duplicate
        // fails.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LOCAL_PRINT_PID ON \"LOCAL_PRINT\" (\"PID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_PRINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalPrint entity) {
        // The statement is reused, so old bindings are cleared first; any parameter skipped below
        // for a null field is then bound as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves the INTEGER PRIMARY KEY unbound, so SQLite assigns a new row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(3, unit);
        }
        LocalPrint.LocalPrintModule localPrintModule = entity.getLocalPrintModule();
        if (localPrintModule != null) {
            // A null module leaves the column NULL; otherwise the converter's string is stored.
            stmt.bindString(4, localPrintModuleConverter.convertToDatabaseValue(localPrintModule));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalPrint entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(3, unit);
        }
        LocalPrint.LocalPrintModule localPrintModule = entity.getLocalPrintModule();
        if (localPrintModule != null) {
            stmt.bindString(4, localPrintModuleConverter.convertToDatabaseValue(localPrintModule));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so every index is relative to
        // it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalPrint readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order of createTable; a NULL module column yields a null
        // module without calling the converter.
        return new LocalPrint(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : localPrintModuleConverter.convertToEntityProperty(cursor.getString(offset + 3))
        );
    }

    @Override
    public void readEntity(Cursor cursor, LocalPrint entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnit(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalPrintModule(cursor.isNull(offset + 3) ? null : localPrintModuleConverter.convertToEntityProperty(cursor.getString(offset + 3)));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalPrint entity, long rowId) {
        // Called by greenDAO after an insert so the entity carries the row id SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalPrint entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LocalPrint entity) {
        // greenDAO's save inserts when this is false and updates otherwise.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
