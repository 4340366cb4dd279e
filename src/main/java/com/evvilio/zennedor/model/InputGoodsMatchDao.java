/*
 * Maps InputGoodsMatch entities to rows of the INPUT_GOODS_MATCH SQLite table for greenDAO's
 * AbstractDao, which runs loads, inserts and updates through the methods here. Properties fixes
 * each column's position. createTable builds the table with a unique index over name, goods name,
 * gid, mchId and pid. Both bindValues overloads write an entity into a prepared statement, each
 * readEntity rebuilds one from a cursor row, and updateKeyAfterInsert copies the new row id back
 * into the entity. Column order must stay identical across Properties, the CREATE statement,
 * binding and reading.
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
 * DAO for table "INPUT_GOODS_MATCH".
 */
public class InputGoodsMatchDao extends AbstractDao<InputGoodsMatch, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable repeat as a literal.
     */
    public static final String TABLENAME = "INPUT_GOODS_MATCH";
    /** Properties of entity InputGoodsMatch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor column index relative to the entity's offset, and the
         * statement bind index is that ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property GoodsName = new Property(2, String.class, "goodsName", false, "GOODS_NAME");
        public final static Property Pid = new Property(3, String.class, "pid", false, "PID");
        public final static Property Gid = new Property(4, Integer.class, "gid", false, "GID");
        public final static Property MchId = new Property(5, Long.class, "mchId", false, "MCH_ID");
        /**
         * Hit, Ratio, HitTime and MatchType use primitive types, so they are always bound and read
         * directly, matching their NOT NULL columns.
         */
        public final static Property Hit = new Property(6, int.class, "hit", false, "HIT");
        public final static Property Ratio = new Property(7, int.class, "ratio", false, "RATIO");
        public final static Property HitTime = new Property(8, long.class, "hitTime", false, "HIT_TIME");
        public final static Property MatchType = new Property(9, int.class, "matchType", false, "MATCH_TYPE");
    }


    public InputGoodsMatchDao(DaoConfig config) {
        super(config);
    }
    
    public InputGoodsMatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, every CREATE statement below gets IF NOT EXISTS, so repeated calls on
        // an existing schema do nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the row id alias. An insert with an
        // unbound id gets the next row id from SQLite, and updateKeyAfterInsert stores that id in
        // the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"INPUT_GOODS_MATCH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"GOODS_NAME\" TEXT," + // 2: goodsName
                "\"PID\" TEXT," + // 3: pid
                "\"GID\" INTEGER," + // 4: gid
                "\"MCH_ID\" INTEGER," + // 5: mchId
                "\"HIT\" INTEGER NOT NULL ," + // 6: hit
                "\"RATIO\" INTEGER NOT NULL ," + // 7: ratio
                "\"HIT_TIME\" INTEGER NOT NULL ," + // 8: hitTime
                "\"MATCH_TYPE\" INTEGER NOT NULL );"); // 9: matchType
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_INPUT_GOODS_MATCH_NAME ON \"INPUT_GOODS_MATCH\"" +
                " (\"NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_INPUT_GOODS_MATCH_GOODS_NAME ON \"INPUT_GOODS_MATCH\"" +
                " (\"GOODS_NAME\" ASC);");
        // Rejects a second row with the same NAME, GOODS_NAME, GID, MCH_ID and PID. SQLite counts
        // NULLs as distinct in unique indexes, so ("a","b",1,NULL,"p") can be inserted twice,
        // while ("a","b",1,5,"p") twice fails with a constraint error on a plain insert.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_INPUT_GOODS_MATCH_NAME_GOODS_NAME_GID_MCH_ID_PID ON \"INPUT_GOODS_MATCH\"" +
                " (\"NAME\" ASC,\"GOODS_NAME\" ASC,\"GID\" ASC,\"MCH_ID\" ASC,\"PID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INPUT_GOODS_MATCH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InputGoodsMatch entity) {
        // Statements are reused across entities, so clearing first makes every nullable field
        // skipped below bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based: index 1 is Properties.Id (ordinal 0), index 2 is Name
            // (ordinal 1), and so on up to 10 for MatchType.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(3, goodsName);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            // gid is an Integer but binds as a long, widening without loss.
            stmt.bindLong(5, gid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(6, mchId);
        }
        // Primitive fields are bound unconditionally, so their NOT NULL columns never receive
        // NULL.
        stmt.bindLong(7, entity.getHit());
        stmt.bindLong(8, entity.getRatio());
        stmt.bindLong(9, entity.getHitTime());
        stmt.bindLong(10, entity.getMatchType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InputGoodsMatch entity) {
        // Same column mapping as the DatabaseStatement overload, but for the raw Android statement
        // type, so any column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(3, goodsName);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(5, gid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(6, mchId);
        }
        stmt.bindLong(7, entity.getHit());
        stmt.bindLong(8, entity.getRatio());
        stmt.bindLong(9, entity.getHitTime());
        stmt.bindLong(10, entity.getMatchType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice of the cursor, and a NULL id gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InputGoodsMatch readEntity(Cursor cursor, int offset) {
        // offset lets the entity be read from a cursor whose columns start elsewhere, such as a
        // joined query, with column offset+k holding the property of ordinal k. Nullable columns
        // are checked with isNull first, so they become null instead of zero.
        InputGoodsMatch entity = new InputGoodsMatch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // goodsName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // gid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mchId
            cursor.getInt(offset + 6), // hit
            cursor.getInt(offset + 7), // ratio
            cursor.getLong(offset + 8), // hitTime
            cursor.getInt(offset + 9) // matchType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InputGoodsMatch entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoodsName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGid(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMchId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setHit(cursor.getInt(offset + 6));
        entity.setRatio(cursor.getInt(offset + 7));
        entity.setHitTime(cursor.getLong(offset + 8));
        entity.setMatchType(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(InputGoodsMatch entity, long rowId) {
        // rowId is the SQLite row id from the insert, which equals _id because _id aliases the row
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InputGoodsMatch entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(InputGoodsMatch entity) {
        // Expects a non-null entity; a null id means the row has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations for this entity.
        return true;
    }
    
}
