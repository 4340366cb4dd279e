/*
 * Maps QuickGoodsMatch objects to rows of one SQLite table through greenDAO's AbstractDao. The
 * static createTable and dropTable create and remove the table. The bindValues methods copy an
 * entity's fields into an insert or update statement, and the readEntity methods copy a cursor row
 * back, starting at a column offset. Key handling runs through the id: readKey, getKey and hasKey
 * read it, and updateKeyAfterInsert writes the new row id back into the entity.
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
 * DAO for table "QUICK_GOODS_MATCH": QuickGoodsMatch keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class QuickGoodsMatchDao extends AbstractDao<QuickGoodsMatch, Long> {

    public static final String TABLENAME = "QUICK_GOODS_MATCH";

    /**
     * Each Property gives the ordinal, Java type, field name, whether it is the key, and the
     * column name; the ordinal is the column's position in createTable and in each cursor row.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property GoodsName = new Property(2, String.class, "goodsName", false, "GOODS_NAME");
        public final static Property Gid = new Property(3, Integer.class, "gid", false, "GID");
        public final static Property MchId = new Property(4, Long.class, "mchId", false, "MCH_ID");
        public final static Property Hit = new Property(5, int.class, "hit", false, "HIT");
        public final static Property Ratio = new Property(6, int.class, "ratio", false, "RATIO");
        public final static Property HitTime = new Property(7, long.class, "hitTime", false, "HIT_TIME");
        public final static Property MatchType = new Property(8, int.class, "matchType", false, "MATCH_TYPE");
    }


    public QuickGoodsMatchDao(DaoConfig config) {
        super(config);
    }

    public QuickGoodsMatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement gets "IF NOT EXISTS ", so calling it on a database that
     * already has the table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUICK_GOODS_MATCH\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"GOODS_NAME\" TEXT," + // 2: goodsName
                "\"GID\" INTEGER," + // 3: gid
                "\"MCH_ID\" INTEGER," + // 4: mchId
                "\"HIT\" INTEGER NOT NULL ," + // 5: hit
                "\"RATIO\" INTEGER NOT NULL ," + // 6: ratio
                "\"HIT_TIME\" INTEGER NOT NULL ," + // 7: hitTime
                "\"MATCH_TYPE\" INTEGER NOT NULL );"); // 8: matchType
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUICK_GOODS_MATCH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuickGoodsMatch entity) {
        // The clear matters because greenDAO reuses statements: a null field below binds nothing,
        // so without the clear the parameter would keep the previous entity's value instead of
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and on insert SQLite's INTEGER PRIMARY KEY then
        // takes a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
        String goodsName = entity.goodsName;
        if (goodsName != null) {
            stmt.bindString(3, goodsName);
        }
        Integer gid = entity.gid;
        // gid is an Integer and is widened to long for bindLong; the read side narrows it back
        // with getInt.
        if (gid != null) {
            stmt.bindLong(4, gid);
        }
        Long mchId = entity.mchId;
        if (mchId != null) {
            stmt.bindLong(5, mchId);
        }
        // The last four fields are primitives and their columns are NOT NULL, so they are always
        // bound, with no null check.
        stmt.bindLong(6, entity.hit);
        stmt.bindLong(7, entity.ratio);
        stmt.bindLong(8, entity.hitTime);
        stmt.bindLong(9, entity.matchType);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuickGoodsMatch entity) {
        // Same bindings as the DatabaseStatement version, for the platform SQLiteStatement; the
        // two must be changed together, or the two statement paths would store different rows.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }
        String goodsName = entity.goodsName;
        if (goodsName != null) {
            stmt.bindString(3, goodsName);
        }
        Integer gid = entity.gid;
        if (gid != null) {
            stmt.bindLong(4, gid);
        }
        Long mchId = entity.mchId;
        if (mchId != null) {
            stmt.bindLong(5, mchId);
        }
        stmt.bindLong(6, entity.hit);
        stmt.bindLong(7, entity.ratio);
        stmt.bindLong(8, entity.hitTime);
        stmt.bindLong(9, entity.matchType);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QuickGoodsMatch readEntity(Cursor cursor, int offset) {
        // Builds the entity with the no-argument constructor and fills it through the
        // three-argument readEntity, so both read paths share one column mapping.
        QuickGoodsMatch entity = new QuickGoodsMatch();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QuickGoodsMatch entity, int offset) {
        // Nullable columns go through isNull first, so a NULL id, name, goodsName, gid or mchId
        // stays null in the entity; the last four columns are NOT NULL and are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.goodsName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.gid = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.mchId = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.hit = cursor.getInt(offset + 5);
        entity.ratio = cursor.getInt(offset + 6);
        entity.hitTime = cursor.getLong(offset + 7);
        entity.matchType = cursor.getInt(offset + 8);
    }

    @Override
    protected final Long updateKeyAfterInsert(QuickGoodsMatch entity, long rowId) {
        // Gives the entity the row id SQLite assigned, so an entity inserted with a null id has
        // its key afterwards; for example, if SQLite assigns row 8, id becomes 8 and 8 is
        // returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QuickGoodsMatch entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(QuickGoodsMatch entity) {
        // Expects a non-null entity; it is true only once an id is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets refresh reload an entity that is already in memory, in place,
        // through readEntity(cursor, entity, offset).
        return true;
    }
}
