/*
 * Connects UnitCompleteItem to its SQLite table through the hooks greenDAO's AbstractDao calls.
 * The nullable fields pid, gid and type are skipped when null during binding and checked with
 * isNull when read. createTime is a primitive in a NOT NULL column and is bound and read directly.
 * Writes clear the reused statement first, reads rebuild the object from a cursor offset, and an
 * insert's row id is copied back into id.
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
 * DAO for table "UNIT_COMPLETE_ITEM": UnitCompleteItem keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class UnitCompleteItemDao extends AbstractDao<UnitCompleteItem, Long> {

    public static final String TABLENAME = "UNIT_COMPLETE_ITEM";

    /**
     * CreateTime uses long.class rather than Long, matching the primitive field and the NOT NULL
     * column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Gid = new Property(2, Integer.class, "gid", false, "GID");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
    }


    public UnitCompleteItemDao(DaoConfig config) {
        super(config);
    }

    public UnitCompleteItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * CREATE_TIME is NOT NULL, so an insert must supply a value, and bindValues always binds one.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UNIT_COMPLETE_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"GID\" INTEGER," + // 2: gid
                "\"TYPE\" INTEGER," + // 3: type
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 4: createTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNIT_COMPLETE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnitCompleteItem entity) {
        // Clearing first lets a skipped null field go in as NULL instead of keeping the previous
        // entity's value in the reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        Integer gid = entity.gid;
        if (gid != null) {
            // gid and type widen from Integer to long for binding and come back through getInt.
            stmt.bindLong(3, gid);
        }
        Integer type = entity.type;
        if (type != null) {
            stmt.bindLong(4, type);
        }
        // Bound unconditionally, because the field is a primitive and the column rejects NULL.
        stmt.bindLong(5, entity.createTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnitCompleteItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        Integer gid = entity.gid;
        if (gid != null) {
            stmt.bindLong(3, gid);
        }
        Integer type = entity.type;
        if (type != null) {
            stmt.bindLong(4, type);
        }
        stmt.bindLong(5, entity.createTime);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UnitCompleteItem readEntity(Cursor cursor, int offset) {
        UnitCompleteItem entity = new UnitCompleteItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UnitCompleteItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.pid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.gid = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.type = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        // There is no isNull check because the column is NOT NULL.
        entity.createTime = cursor.getLong(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(UnitCompleteItem entity, long rowId) {
        // _id is the row id, so the insert's row id becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UnitCompleteItem entity) {
        // Returns null for a null entity. hasKey, by contrast, needs a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UnitCompleteItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao run update calls on these entities.
        return true;
    }
}
