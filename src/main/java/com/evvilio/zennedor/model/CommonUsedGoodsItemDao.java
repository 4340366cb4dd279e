/*
 * Stores CommonUsedGoodsItem objects in one SQLite table for greenDAO's AbstractDao base class.
 * createTable and dropTable manage the schema. bindValues copies an entity into a prepared insert
 * or update statement, and the readEntity pair rebuild objects from cursor rows.
 * updateKeyAfterInsert, getKey and hasKey let the base class track each row id. Writing and
 * reading both depend on one column order, so a column added or moved must change Properties,
 * createTable, both bindValues and both readEntity methods together.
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
 * DAO for table "COMMON_USED_GOODS_ITEM": CommonUsedGoodsItem keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class CommonUsedGoodsItemDao extends AbstractDao<CommonUsedGoodsItem, Long> {

    /**
     * The quoted table name in createTable and dropTable is spelled out separately, so renaming
     * the table means editing all three strings.
     */
    public static final String TABLENAME = "COMMON_USED_GOODS_ITEM";

    /**
     * The first Property argument is the column position: for example, Time at 6 is read from
     * offset + 6 and bound at index 7.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property Pid = new Property(3, String.class, "pid", false, "PID");
        public final static Property Gid = new Property(4, Integer.class, "gid", false, "GID");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
    }

    public CommonUsedGoodsItemDao(DaoConfig config) {
        super(config);
    }

    public CommonUsedGoodsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is left untouched even if its columns differ from
     * these; with false, execSQL fails when the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON_USED_GOODS_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"PID\" TEXT," + // 3: pid
                "\"GID\" INTEGER," + // 4: gid
                "\"TYPE\" INTEGER," + // 5: type
                "\"TIME\" INTEGER NOT NULL );"); // 6: time
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMON_USED_GOODS_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommonUsedGoodsItem entity) {
        // The statement can be reused across entities, so without clearing, a field that is null
        // now would keep the previous entity's value instead of becoming SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 NULL, so SQLite assigns a new row id to the INTEGER PRIMARY KEY
        // on insert.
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
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(5, gid);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
        // time is a primitive and is always bound, which matches the NOT NULL column; an object
        // built with the empty constructor stores 0.
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommonUsedGoodsItem entity) {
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
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(5, gid);
        }
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; a NULL there gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CommonUsedGoodsItem readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which is the column order. TIME
        // needs no null check because its column is NOT NULL.
        return new CommonUsedGoodsItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
            cursor.getLong(offset + 6)
        );
    }

    @Override
    public void readEntity(Cursor cursor, CommonUsedGoodsItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGid(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(CommonUsedGoodsItem entity, long rowId) {
        // rowId is the id SQLite returned for the insert; writing it back lets later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CommonUsedGoodsItem entity) {
        // Gives null for a null entity and for an entity whose id is still null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CommonUsedGoodsItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes the base class's batch inserts write each new row id back into its
        // entity.
        return true;
    }
}
