/*
 * Maps GidHistory objects to the GID_HISTORY SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues copies entity fields into statement
 * slots 1 to 7, and readEntity and readKey read the same fields back from cursor columns offset+0
 * to offset+6. updateKeyAfterInsert stores the assigned row id in the entity. The Properties
 * ordinals, the column order in CREATE TABLE, the bind slots and the cursor offsets all follow one
 * order, so a column change has to be made in every one of them.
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
 * DAO for table "GID_HISTORY".
*/
public class GidHistoryDao extends AbstractDao<GidHistory, Long> {

    public static final String TABLENAME = "GID_HISTORY";

    /**
     * Properties of entity GidHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property is its column position; Id is the primary key, mapped to
         * the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property Gid = new Property(3, Integer.class, "gid", false, "GID");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property GoodsName = new Property(5, String.class, "goodsName", false, "GOODS_NAME");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }


    public GidHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public GidHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the prefix is empty, and the statements fail if the table or the
        // index already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GID_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"GID\" INTEGER," + // 3: gid
                "\"TIME\" INTEGER," + // 4: time
                "\"GOODS_NAME\" TEXT," + // 5: goodsName
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
        // Only one row may hold a given AID, MCH_ID, GID and TYPE; SQLite treats NULLs as distinct
        // in a unique index, so rows with a null in any of the first three columns never collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GID_HISTORY_AID_MCH_ID_GID_TYPE ON \"GID_HISTORY\"" +
                " (\"AID\" ASC,\"MCH_ID\" ASC,\"GID\" ASC,\"TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GID_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GidHistory entity) {
        // Clears earlier bindings so a null field leaves its slot NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so the INTEGER PRIMARY KEY receives NULL on insert and SQLite
        // picks the row id.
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
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(6, goodsName);
        }
        // Type is primitive and is always bound, matching its NOT NULL column.
        stmt.bindLong(7, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GidHistory entity) {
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
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(6, goodsName);
        }
        stmt.bindLong(7, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is cursor column offset+0, returned as null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GidHistory readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order; offset lets the entity be read from a
        // cursor where its columns start after other columns.
        GidHistory entity = new GidHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goodsName
            cursor.getInt(offset + 6) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GidHistory entity, int offset) {
        // Overwrites an existing instance in place; transientUse is left as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGoodsName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GidHistory entity, long rowId) {
        // After an insert the entity takes the SQLite row id, for example 42, so later updates and
        // deletes can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GidHistory entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GidHistory entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
