/*
 * Maps PidSubNameSomeThing objects to rows of an SQLite table through greenDAO. createTable and
 * dropTable manage the schema, and the bindValues pair writes an entity's fields to statement
 * parameters 1 to 8. readKey and the two readEntity methods read the same eight columns back from
 * a cursor, starting at a caller-given offset. The column order in createTable, the Properties
 * ordinals, the bind indexes (ordinal plus one) and the cursor offsets all have to agree. A unique
 * index means a given pid, type and subName triple can appear in only one row.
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
 * DAO for table "PID_SUB_NAME_SOME_THING".
 */
public class PidSubNameSomeThingDao extends AbstractDao<PidSubNameSomeThing, Long> {

    /**
     * The table name that greenDAO queries run against; it must match the name in the SQL strings
     * below.
     */
    public static final String TABLENAME = "PID_SUB_NAME_SOME_THING";

    /**
     * Properties of entity PidSubNameSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal that bindValues and readEntity rely
         * on. Id is the only primary-key property, and it is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property SubName = new Property(3, String.class, "subName", false, "SUB_NAME");
        public final static Property ValueExtra = new Property(4, String.class, "valueExtra", false, "VALUE_EXTRA");
        public final static Property GenerationTime = new Property(5, long.class, "generationTime", false, "GENERATION_TIME");
        public final static Property Count = new Property(6, long.class, "count", false, "COUNT");
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public PidSubNameSomeThingDao(DaoConfig config) {
        super(config);
    }

    public PidSubNameSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the table and the index are created only when missing, so the
        // call can run on every startup without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The primitive fields (type, generationTime, count, updateTime) are NOT NULL. The String
        // columns and _id accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PID_SUB_NAME_SOME_THING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"SUB_NAME\" TEXT," + // 3: subName
                "\"VALUE_EXTRA\" TEXT," + // 4: valueExtra
                "\"GENERATION_TIME\" INTEGER NOT NULL ," + // 5: generationTime
                "\"COUNT\" INTEGER NOT NULL ," + // 6: count
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 7: updateTime
        // index on PID, TYPE, SUB_NAME
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PID_SUB_NAME_SOME_THING_PID_TYPE_SUB_NAME ON \"PID_SUB_NAME_SOME_THING\"" +
                " (\"PID\" ASC,\"TYPE\" ASC,\"SUB_NAME\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PID_SUB_NAME_SOME_THING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PidSubNameSomeThing entity) {
        // Statements are reused across entities. Without clearing, a null field here would keep
        // the previous entity's bound value instead of becoming SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        // Primitive fields are always bound because they cannot be null and their columns are NOT
        // NULL.
        stmt.bindLong(3, entity.getType());

        String subName = entity.getSubName();
        if (subName != null) {
            stmt.bindString(4, subName);
        }

        String valueExtra = entity.getValueExtra();
        if (valueExtra != null) {
            stmt.bindString(5, valueExtra);
        }
        stmt.bindLong(6, entity.getGenerationTime());
        stmt.bindLong(7, entity.getCount());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PidSubNameSomeThing entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        stmt.bindLong(3, entity.getType());

        String subName = entity.getSubName();
        if (subName != null) {
            stmt.bindString(4, subName);
        }

        String valueExtra = entity.getValueExtra();
        if (valueExtra != null) {
            stmt.bindString(5, valueExtra);
        }
        stmt.bindLong(6, entity.getGenerationTime());
        stmt.bindLong(7, entity.getCount());
        stmt.bindLong(8, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PidSubNameSomeThing readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's eight columns start in the middle of a wider cursor; for
        // example, with offset 3, pid is read from column 4 and updateTime from column 10.
        // Nullable columns are checked with isNull so they become null rather than a default
        // value.
        PidSubNameSomeThing entity = new PidSubNameSomeThing(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
                cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // valueExtra
                cursor.getLong(offset + 5), // generationTime
                cursor.getLong(offset + 6), // count
                cursor.getLong(offset + 7) // updateTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PidSubNameSomeThing entity, int offset) {
        // Overwrites every field of an existing instance in place rather than allocating a new
        // one, using the same column layout as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setSubName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValueExtra(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGenerationTime(cursor.getLong(offset + 5));
        entity.setCount(cursor.getLong(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(PidSubNameSomeThing entity, long rowId) {
        // Once an insert succeeds, the SQLite rowid becomes the entity's id, so later updates and
        // deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PidSubNameSomeThing entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PidSubNameSomeThing entity) {
        // A null id means the entity has not been stored yet. Unlike getKey, this method calls
        // entity.getId() without first checking entity for null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True means existing rows can be updated through this DAO.
        return true;
    }
}
