/*
 * Stores LocalPidRelatedSetting objects in one SQLite table, with one row per pid enforced by a
 * unique index, for greenDAO's AbstractDao base class. bindValues writes the id, the pid and the
 * flag; the flag goes in as 1 or 0 in an INTEGER column. readEntity turns that value back into a
 * Boolean, keeping NULL as null. The key methods let the base class store and read the row id
 * after inserts.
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
 * DAO for table "LOCAL_PID_RELATED_SETTING": LocalPidRelatedSetting keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class LocalPidRelatedSettingDao extends AbstractDao<LocalPidRelatedSetting, Long> {

    public static final String TABLENAME = "LOCAL_PID_RELATED_SETTING";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        /**
         * The column is INTEGER because SQLite has no boolean type; see bindValues and readEntity
         * for the conversion.
         */
        public final static Property IsImportLocalGoodsHsCodeChecked = new Property(2, Boolean.class, "isImportLocalGoodsHsCodeChecked", false, "IS_IMPORT_LOCAL_GOODS_HS_CODE_CHECKED");
    }


    public LocalPidRelatedSettingDao(DaoConfig config) {
        super(config);
    }

    public LocalPidRelatedSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * One prefix guards both statements, so with ifNotExists true, an existing table or index is
     * kept as is.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_PID_RELATED_SETTING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"IS_IMPORT_LOCAL_GOODS_HS_CODE_CHECKED\" INTEGER);"); // 2: isImportLocalGoodsHsCodeChecked
        // A plain insert for a pid that already has a row fails on this index; SQLite still allows
        // several rows whose pid is NULL.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LOCAL_PID_RELATED_SETTING_PID ON \"LOCAL_PID_RELATED_SETTING\" (\"PID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_PID_RELATED_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalPidRelatedSetting entity) {
        // Clearing stops a reused statement from keeping the previous entity's pid or flag when
        // this one's is null.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        Boolean isImportLocalGoodsHsCodeChecked = entity.isImportLocalGoodsHsCodeChecked;
        if (isImportLocalGoodsHsCodeChecked != null) {
            // true is stored as 1 and false as 0; a null flag is left unbound, so the column is
            // NULL.
            stmt.bindLong(3, isImportLocalGoodsHsCodeChecked ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalPidRelatedSetting entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        Boolean isImportLocalGoodsHsCodeChecked = entity.isImportLocalGoodsHsCodeChecked;
        if (isImportLocalGoodsHsCodeChecked != null) {
            // Must match the DatabaseStatement overload: 1 for true, 0 for false, unbound for
            // null.
            stmt.bindLong(3, isImportLocalGoodsHsCodeChecked ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalPidRelatedSetting readEntity(Cursor cursor, int offset) {
        // Creates an empty object and fills it through the overload below, which holds the single
        // reading order.
        LocalPidRelatedSetting entity = new LocalPidRelatedSetting();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalPidRelatedSetting entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.pid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // Any non-zero value reads as true, so 1 gives true, 0 gives false, and NULL gives null.
        entity.isImportLocalGoodsHsCodeChecked = cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalPidRelatedSetting entity, long rowId) {
        // Stores the row id SQLite returned, which later updates and deletes use.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalPidRelatedSetting entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LocalPidRelatedSetting entity) {
        // Expects a non-null entity; true once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes batch inserts write each new row id back into its entity.
        return true;
    }
}
