/*
 * Maps UidSomeThing objects to a three-column SQLite table for greenDAO's AbstractDao. bindValues
 * writes id, uid and activityCache at bind indexes 1 to 3, and readEntity reads them back from
 * cursor offsets 0 to 2. updateKeyAfterInsert copies the insert's row id into id. createTable also
 * builds a unique index on UID, so the table holds at most one row per non-null uid, while SQLite
 * still allows several NULL uids.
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
 * DAO for table "UID_SOME_THING": UidSomeThing keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class UidSomeThingDao extends AbstractDao<UidSomeThing, Long> {

    public static final String TABLENAME = "UID_SOME_THING";

    /**
     * The uid descriptor is the one to use when looking up a user's single row.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property ActivityCache = new Property(2, String.class, "activityCache", false, "ACTIVITY_CACHE");
    }


    public UidSomeThingDao(DaoConfig config) {
        super(config);
    }

    public UidSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UID_SOME_THING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"ACTIVITY_CACHE\" TEXT);"); // 2: activityCache
        // The unique index rejects an insert of a second row with a uid already present. The same
        // IF NOT EXISTS choice applies here, so a repeated call with ifNotExists true leaves the
        // index as it is.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_UID_SOME_THING_UID ON \"UID_SOME_THING\" (\"UID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so the unique index needs no separate
        // drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UID_SOME_THING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UidSomeThing entity) {
        // Clears old parameters so that a null uid or activityCache goes in as NULL rather than as
        // the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String activityCache = entity.activityCache;
        if (activityCache != null) {
            stmt.bindString(3, activityCache);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UidSomeThing entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String activityCache = entity.activityCache;
        if (activityCache != null) {
            stmt.bindString(3, activityCache);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UidSomeThing readEntity(Cursor cursor, int offset) {
        UidSomeThing entity = new UidSomeThing();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UidSomeThing entity, int offset) {
        // Reads start at offset, so the same code works when these columns follow others in a
        // joined row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.uid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.activityCache = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(UidSomeThing entity, long rowId) {
        // The new row id is also the _id value, so it becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UidSomeThing entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UidSomeThing entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
