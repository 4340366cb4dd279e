/*
 * Maps CustomerDefinition entities to rows of the CUSTOMER_DEFINITION SQLite table through
 * greenDAO's AbstractDao, keyed by a Long row id. The static Properties ordinals, the column order
 * in createTable, the 1-based bind indices in both bindValues overloads and the 0-based cursor
 * offsets in readKey and readEntity all describe the same eleven-column layout, so they must
 * change together. On write the base class calls bindValues and then updateKeyAfterInsert to copy
 * the new row id back into the entity. On read it calls readEntity with the offset at which this
 * table's columns start in the cursor.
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
 * DAO for table "CUSTOMER_DEFINITION".
*/
public class CustomerDefinitionDao extends AbstractDao<CustomerDefinition, Long> {

    /**
     * Table name used in the SQL below; it must match the literal in createTable and dropTable.
     */
    public static final String TABLENAME = "CUSTOMER_DEFINITION";

    /**
     * Properties of entity CustomerDefinition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and the cursor offset read in
         * readEntity, and it is one less than its bind index in bindValues. Id is the only
         * primary-key property, and it maps to the "_id" column rather than an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Aid = new Property(2, String.class, "aid", false, "AID");
        public final static Property OrderTxt = new Property(3, String.class, "orderTxt", false, "ORDER_TXT");
        public final static Property DefinitionPid = new Property(4, String.class, "definitionPid", false, "DEFINITION_PID");
        public final static Property DefinitionBranchId = new Property(5, Long.class, "definitionBranchId", false, "DEFINITION_BRANCH_ID");
        public final static Property DefinitionPidName = new Property(6, String.class, "definitionPidName", false, "DEFINITION_PID_NAME");
        public final static Property DefinitionDepartment = new Property(7, String.class, "definitionDepartment", false, "DEFINITION_DEPARTMENT");
        public final static Property DefinitionNote = new Property(8, String.class, "definitionNote", false, "DEFINITION_NOTE");
        /**
         * Declared as primitive long, matching the NOT NULL columns CREATED_TIME and UPDATE_TIME,
         * so these two fields are read and bound without null checks.
         */
        public final static Property CreatedTime = new Property(9, long.class, "createdTime", false, "CREATED_TIME");
        public final static Property UpdateTime = new Property(10, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public CustomerDefinitionDao(DaoConfig config) {
        super(config);
    }
    
    public CustomerDefinitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its unique index. When ifNotExists is true,
        // calling createTable on an existing schema is harmless; when it is false, the second call
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the id an alias of SQLite's rowid, so a row inserted
        // with no id gets one assigned. The unique index on (PID, ORDER_TXT) then makes a second
        // insert with the same pair fail. SQLite treats NULLs as distinct in a unique index, so
        // several rows with a null PID or ORDER_TXT are still allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMER_DEFINITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"AID\" TEXT," + // 2: aid
                "\"ORDER_TXT\" TEXT," + // 3: orderTxt
                "\"DEFINITION_PID\" TEXT," + // 4: definitionPid
                "\"DEFINITION_BRANCH_ID\" INTEGER," + // 5: definitionBranchId
                "\"DEFINITION_PID_NAME\" TEXT," + // 6: definitionPidName
                "\"DEFINITION_DEPARTMENT\" TEXT," + // 7: definitionDepartment
                "\"DEFINITION_NOTE\" TEXT," + // 8: definitionNote
                "\"CREATED_TIME\" INTEGER NOT NULL ," + // 9: createdTime
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 10: updateTime
        // 创建索引
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CUSTOMER_DEFINITION_PID_ORDER_TXT" +
                " ON \"CUSTOMER_DEFINITION\"" +
                " (\"PID\" ASC,\"ORDER_TXT\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_CUSTOMER_DEFINITION_PID_ORDER_TXT, so no
        // separate index drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMER_DEFINITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomerDefinition entity) {
        // Statements can be reused across entities. Clearing first makes every nullable field
        // skipped below stay SQL NULL, instead of keeping the previous entity's value at that
        // index.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite assigns the next rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(3, aid);
        }
 
        String orderTxt = entity.getOrderTxt();
        if (orderTxt != null) {
            stmt.bindString(4, orderTxt);
        }
 
        String definitionPid = entity.getDefinitionPid();
        if (definitionPid != null) {
            stmt.bindString(5, definitionPid);
        }
 
        Long definitionBranchId = entity.getDefinitionBranchId();
        if (definitionBranchId != null) {
            stmt.bindLong(6, definitionBranchId);
        }
 
        String definitionPidName = entity.getDefinitionPidName();
        if (definitionPidName != null) {
            stmt.bindString(7, definitionPidName);
        }
 
        String definitionDepartment = entity.getDefinitionDepartment();
        if (definitionDepartment != null) {
            stmt.bindString(8, definitionDepartment);
        }
 
        String definitionNote = entity.getDefinitionNote();
        if (definitionNote != null) {
            stmt.bindString(9, definitionNote);
        }
        // Both timestamps are always bound, because their columns are NOT NULL and their getters
        // return primitives.
        stmt.bindLong(10, entity.getCreatedTime());
        stmt.bindLong(11, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomerDefinition entity) {
        // Same binding as the DatabaseStatement overload, for Android's native SQLiteStatement.
        // The two must bind identical indices.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(3, aid);
        }
 
        String orderTxt = entity.getOrderTxt();
        if (orderTxt != null) {
            stmt.bindString(4, orderTxt);
        }
 
        String definitionPid = entity.getDefinitionPid();
        if (definitionPid != null) {
            stmt.bindString(5, definitionPid);
        }
 
        Long definitionBranchId = entity.getDefinitionBranchId();
        if (definitionBranchId != null) {
            stmt.bindLong(6, definitionBranchId);
        }
 
        String definitionPidName = entity.getDefinitionPidName();
        if (definitionPidName != null) {
            stmt.bindString(7, definitionPidName);
        }
 
        String definitionDepartment = entity.getDefinitionDepartment();
        if (definitionDepartment != null) {
            stmt.bindString(8, definitionDepartment);
        }
 
        String definitionNote = entity.getDefinitionNote();
        if (definitionNote != null) {
            stmt.bindString(9, definitionNote);
        }
        stmt.bindLong(10, entity.getCreatedTime());
        stmt.bindLong(11, entity.getUpdateTime());
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be changed and
        // written back, for example through update.
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the table's starting offset. The isNull check keeps a NULL
        // id as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomerDefinition readEntity(Cursor cursor, int offset) {
        // Rebuilds a new entity from eleven consecutive columns starting at offset, turning SQL
        // NULL into Java null for the nullable fields. The two timestamps are read directly, since
        // their columns cannot be NULL.
        CustomerDefinition entity = new CustomerDefinition( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // aid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderTxt
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // definitionPid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // definitionBranchId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // definitionPidName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // definitionDepartment
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // definitionNote
            cursor.getLong(offset + 9), // createdTime
            cursor.getLong(offset + 10) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomerDefinition entity, int offset) {
        // Overwrites every field of an existing instance in the same column order, so a refreshed
        // entity keeps its identity but takes the row's current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderTxt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDefinitionPid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDefinitionBranchId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDefinitionPidName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDefinitionDepartment(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDefinitionNote(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreatedTime(cursor.getLong(offset + 9));
        entity.setUpdateTime(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CustomerDefinition entity, long rowId) {
        // Because _id aliases the rowid, the rowid SQLite returns after insert is the primary key.
        // It is written into the entity, so an entity inserted with a null id now holds, for
        // example, 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomerDefinition entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CustomerDefinition entity) {
        // Expects a non-null entity. It is true only after an id has been set or assigned on
        // insert.
        return entity.getId() != null;
    }

}
