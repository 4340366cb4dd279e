/*
 * Maps DepartmentUsed entities to the DEPARTMENT_USED table through greenDAO's AbstractDao.
 * Properties ordinals fix each column's position, bindValues binds at ordinal plus one, and
 * readEntity reads at offset plus ordinal, so all three must stay aligned. createTable also builds
 * a unique index on name and pid. An insert copies the new row id back into the entity.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DepartmentUsedDao extends AbstractDao<DepartmentUsed, Long> {

    public static final String TABLENAME = "DEPARTMENT_USED";

    public static class Properties {
        /**
         * Ordinal 0 is the key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
    }


    public DepartmentUsedDao(DaoConfig config) {
        super(config);
    }
    
    public DepartmentUsedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the table and to every index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEPARTMENT_USED\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PID\" TEXT," + // 2: pid
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 3: createTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPARTMENT_USED_NAME ON \"DEPARTMENT_USED\"" +
                " (\"NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_DEPARTMENT_USED_PID ON \"DEPARTMENT_USED\"" +
                " (\"PID\" ASC);");
        // A second row with the same name and pid fails this constraint. SQLite treats NULLs as
        // distinct, so rows with a null name or pid do not collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DEPARTMENT_USED_NAME_PID ON \"DEPARTMENT_USED\"" +
                " (\"NAME\" ASC,\"PID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPARTMENT_USED\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DepartmentUsed entity) {
        // Clears bindings so a null field stays SQL NULL instead of keeping a value bound for an
        // earlier entity when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id lets SQLite assign the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        // createTime is a primitive, so it is always bound, which matches its NOT NULL column.
        stmt.bindLong(4, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DepartmentUsed entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        stmt.bindLong(4, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start partway into a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DepartmentUsed readEntity(Cursor cursor, int offset) {
        DepartmentUsed entity = new DepartmentUsed(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pid
            cursor.getLong(offset + 3) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DepartmentUsed entity, int offset) {
        // Refills an existing entity in place, with the same column order as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DepartmentUsed entity, long rowId) {
        // Gives the entity its generated id so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DepartmentUsed entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DepartmentUsed entity) {
        // A null id marks an entity not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
