/*
 * Maps PidBranchIdSubNameSomeThing entities to and from one SQLite table through greenDAO's
 * AbstractDao with a Long key. createTable builds the table plus a unique index over pid, branch
 * id, type and sub name. bindValues writes an entity's fields into statement parameters 1 to 9,
 * and readEntity reads them back from cursor columns starting at an offset. Both sides rely on the
 * same column order, which Properties records as ordinals 0 to 8. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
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
 * DAO for table "PID_BRANCH_ID_SUB_NAME_SOME_THING".
 */
public class PidBranchIdSubNameSomeThingDao extends AbstractDao<PidBranchIdSubNameSomeThing, Long> {

    public static final String TABLENAME = "PID_BRANCH_ID_SUB_NAME_SOME_THING";

    /**
     * Properties of entity PidBranchIdSubNameSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position: it matches the cursor offset used in readEntity and
         * is one less than the bind index used in bindValues; for example, SubName is ordinal 4,
         * read at offset+4 and bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property BranchId = new Property(2, Long.class, "branchId", false, "BRANCH_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property SubName = new Property(4, String.class, "subName", false, "SUB_NAME");
        public final static Property ValueExtra = new Property(5, String.class, "valueExtra", false, "VALUE_EXTRA");
        public final static Property GenerationTime = new Property(6, long.class, "generationTime", false, "GENERATION_TIME");
        public final static Property Count = new Property(7, long.class, "count", false, "COUNT");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public PidBranchIdSubNameSomeThingDao(DaoConfig config) {
        super(config);
    }
    
    public PidBranchIdSubNameSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index, so calling this again with
        // ifNotExists true leaves existing objects in place.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" aliases SQLite's rowid, so an insert with a null id gets a
        // generated key; columns backed by primitive fields are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PID_BRANCH_ID_SUB_NAME_SOME_THING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"BRANCH_ID\" INTEGER," + // 2: branchId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"SUB_NAME\" TEXT," + // 4: subName
                "\"VALUE_EXTRA\" TEXT," + // 5: valueExtra
                "\"GENERATION_TIME\" INTEGER NOT NULL ," + // 6: generationTime
                "\"COUNT\" INTEGER NOT NULL ," + // 7: count
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 8: updateTime
        // Rejects a second row with the same pid, branch id, type and sub name. SQLite treats
        // NULLs as distinct in unique indexes, so rows with a null in any of the nullable key
        // columns never conflict.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PID_BRANCH_ID_SUB_NAME_SOME_THING_PID_BRANCH_ID_TYPE_SUB_NAME ON \"PID_BRANCH_ID_SUB_NAME_SOME_THING\"" +
                " (\"PID\" ASC,\"BRANCH_ID\" ASC,\"TYPE\" ASC,\"SUB_NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PID_BRANCH_ID_SUB_NAME_SOME_THING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PidBranchIdSubNameSomeThing entity) {
        // Statements are reused, so old bindings are cleared first; any parameter left unbound for
        // a null field is then written as NULL rather than a previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        Long branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindLong(3, branchId);
        }
        // Primitive fields are always bound since they cannot be null.
        stmt.bindLong(4, entity.getType());
 
        String subName = entity.getSubName();
        if (subName != null) {
            stmt.bindString(5, subName);
        }
 
        String valueExtra = entity.getValueExtra();
        if (valueExtra != null) {
            stmt.bindString(6, valueExtra);
        }
        stmt.bindLong(7, entity.getGenerationTime());
        stmt.bindLong(8, entity.getCount());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PidBranchIdSubNameSomeThing entity) {
        // Binds the same way as the DatabaseStatement overload, but for a raw Android
        // SQLiteStatement; keep both in step when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        Long branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindLong(3, branchId);
        }
        stmt.bindLong(4, entity.getType());
 
        String subName = entity.getSubName();
        if (subName != null) {
            stmt.bindString(5, subName);
        }
 
        String valueExtra = entity.getValueExtra();
        if (valueExtra != null) {
            stmt.bindString(6, valueExtra);
        }
        stmt.bindLong(7, entity.getGenerationTime());
        stmt.bindLong(8, entity.getCount());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so a null _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PidBranchIdSubNameSomeThing readEntity(Cursor cursor, int offset) {
        // Columns start at offset so this entity's columns can sit after others in a joined
        // cursor. Nullable columns are checked with isNull before reading, and NOT NULL ones are
        // read directly.
        PidBranchIdSubNameSomeThing entity = new PidBranchIdSubNameSomeThing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // branchId
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // valueExtra
            cursor.getLong(offset + 6), // generationTime
            cursor.getLong(offset + 7), // count
            cursor.getLong(offset + 8) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PidBranchIdSubNameSomeThing entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBranchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSubName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setValueExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGenerationTime(cursor.getLong(offset + 6));
        entity.setCount(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PidBranchIdSubNameSomeThing entity, long rowId) {
        // Stores the generated row id so later updates and deletes address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PidBranchIdSubNameSomeThing entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PidBranchIdSubNameSomeThing entity) {
        // Requires a non-null entity; returns true once an id has been assigned or read.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity.
        return true;
    }
    
}
