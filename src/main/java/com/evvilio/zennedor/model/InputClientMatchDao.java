/*
 * Maps InputClientMatch entities to rows of the INPUT_CLIENT_MATCH SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. The static createTable and dropTable build or remove the
 * table and its three indexes. The base class calls the instance methods to bind an entity into an
 * insert or update statement and to rebuild entities from cursor rows. Every method shares one
 * column order, from id to matchType, so a new column must be added at the same place in each.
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
 * DAO for table "INPUT_CLIENT_MATCH".
*/
public class InputClientMatchDao extends AbstractDao<InputClientMatch, Long> {

    public static final String TABLENAME = "INPUT_CLIENT_MATCH";

    /**
     * Properties of entity InputClientMatch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column. Each ordinal equals the cursor
         * offset read in readEntity and is one less than the index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ClientName = new Property(2, String.class, "clientName", false, "CLIENT_NAME");
        public final static Property Pid = new Property(3, String.class, "pid", false, "PID");
        public final static Property MchId = new Property(4, Long.class, "mchId", false, "MCH_ID");
        /**
         * Properties backed by primitives (hit, ratio, hitTime, matchType) are NOT NULL columns
         * and are always bound. The String and boxed ones above may hold NULL.
         */
        public final static Property Hit = new Property(5, int.class, "hit", false, "HIT");
        public final static Property Ratio = new Property(6, int.class, "ratio", false, "RATIO");
        public final static Property HitTime = new Property(7, long.class, "hitTime", false, "HIT_TIME");
        public final static Property MatchType = new Property(8, int.class, "matchType", false, "MATCH_TYPE");
    }


    public InputClientMatchDao(DaoConfig config) {
        super(config);
    }
    
    public InputClientMatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the table and every index, so calling with ifNotExists true on an
        // existing schema raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INPUT_CLIENT_MATCH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CLIENT_NAME\" TEXT," + // 2: clientName
                "\"PID\" TEXT," + // 3: pid
                "\"MCH_ID\" INTEGER," + // 4: mchId
                "\"HIT\" INTEGER NOT NULL ," + // 5: hit
                "\"RATIO\" INTEGER NOT NULL ," + // 6: ratio
                "\"HIT_TIME\" INTEGER NOT NULL ," + // 7: hitTime
                "\"MATCH_TYPE\" INTEGER NOT NULL );"); // 8: matchType
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_INPUT_CLIENT_MATCH_NAME ON \"INPUT_CLIENT_MATCH\"" +
                " (\"NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_INPUT_CLIENT_MATCH_CLIENT_NAME ON \"INPUT_CLIENT_MATCH\"" +
                " (\"CLIENT_NAME\" ASC);");
        // Unique over (NAME, MCH_ID), so inserting a second row with the same pair fails with a
        // constraint error. SQLite treats NULLs as distinct, so rows with a null MCH_ID never
        // collide here.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_INPUT_CLIENT_MATCH_NAME_MCH_ID ON \"INPUT_CLIENT_MATCH\"" +
                " (\"NAME\" ASC,\"MCH_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INPUT_CLIENT_MATCH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, InputClientMatch entity) {
        // A null field is simply left unbound, so without clearing, a reused statement would keep
        // the previous entity's value instead of writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id leaves "_id" NULL, which makes SQLite pick a new rowid on insert;
            // updateKeyAfterInsert then copies it back into the entity.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(3, clientName);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(5, mchId);
        }
        // Primitive getters cannot return null, so these four are bound unconditionally, with ints
        // widened to long.
        stmt.bindLong(6, entity.getHit());
        stmt.bindLong(7, entity.getRatio());
        stmt.bindLong(8, entity.getHitTime());
        stmt.bindLong(9, entity.getMatchType());
    }

    /**
     * Same binding for the Android SQLiteStatement overload; both versions must change together
     * when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InputClientMatch entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(3, clientName);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(5, mchId);
        }
        stmt.bindLong(6, entity.getHit());
        stmt.bindLong(7, entity.getRatio());
        stmt.bindLong(8, entity.getHitTime());
        stmt.bindLong(9, entity.getMatchType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is non-zero when other
        // columns come first in the selected row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public InputClientMatch readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so that they come back as null rather than 0;
        // the NOT NULL columns are read directly.
        InputClientMatch entity = new InputClientMatch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clientName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // mchId
            cursor.getInt(offset + 5), // hit
            cursor.getInt(offset + 6), // ratio
            cursor.getLong(offset + 7), // hitTime
            cursor.getInt(offset + 8) // matchType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, InputClientMatch entity, int offset) {
        // Refreshes an existing instance in place with the same offsets as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClientName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMchId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHit(cursor.getInt(offset + 5));
        entity.setRatio(cursor.getInt(offset + 6));
        entity.setHitTime(cursor.getLong(offset + 7));
        entity.setMatchType(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(InputClientMatch entity, long rowId) {
        // rowId is the value SQLite assigned to the new row. Storing it in the entity lets later
        // updates and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InputClientMatch entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InputClientMatch entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity type.
        return true;
    }
    
}
