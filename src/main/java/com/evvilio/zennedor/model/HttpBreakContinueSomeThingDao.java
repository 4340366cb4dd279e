/*
 * Maps HttpBreakContinueSomeThing entities to one SQLite table through greenDAO's AbstractDao,
 * which calls the overrides here. createTable and dropTable manage the schema. Both bindValues
 * methods write an entity's twelve fields to statement parameters 1 to 12, and both readEntity
 * methods read them back from cursor columns offset to offset+11. The column order in createTable,
 * the bind indexes, the cursor offsets and the Properties ordinals must all stay in step; a field
 * moved in one place but not the others lands in the wrong column. After an insert,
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

public class HttpBreakContinueSomeThingDao extends AbstractDao<HttpBreakContinueSomeThing, Long> {

    /**
     * createTable, dropTable and the index statement spell the table name out as literals instead
     * of reading this constant, so renaming the table means changing each of them.
     */
    public static final String TABLENAME = "HTTP_BREAK_CONTINUE_SOME_THING";

    public HttpBreakContinueSomeThingDao(DaoConfig config) {
        super(config);
    }

    public HttpBreakContinueSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS to both the table and the index statement, so calling
        // createTable on a database that already has them does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite makes it the row id and assigns one when NULL is
        // inserted. Boolean syncFailed is kept as INTEGER 1 or 0. The unique index created next
        // allows one row per (AID, MCH_ID, INTERFACE_TYPE) triple, but SQLite treats NULLs as
        // distinct, so rows with any of the three null never clash.
        db.execSQL("CREATE TABLE " + constraint + "\"HTTP_BREAK_CONTINUE_SOME_THING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"INTERFACE_TYPE\" TEXT," + // 3: interfaceType
                "\"PAGE_INDEX\" INTEGER," + // 4: pageIndex
                "\"PAGE_SIZE\" INTEGER," + // 5: pageSize
                "\"LAST_ANCHOR\" INTEGER," + // 6: lastAnchor
                "\"END_TIME\" INTEGER," + // 7: endTime
                "\"SAVE_TIME\" INTEGER," + // 8: saveTime
                "\"PAGE_COUNT\" INTEGER," + // 9: pageCount
                "\"TOTAL_NUMBER\" INTEGER," + // 10: totalNumber
                "\"SYNC_FAILED\" INTEGER);"); // 11: syncFailed
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HTTP_BREAK_CONTINUE_SOME_THING_AID_MCH_ID_INTERFACE_TYPE" +
                " ON \"HTTP_BREAK_CONTINUE_SOME_THING\"" +
                " (\"AID\" ASC,\"MCH_ID\" ASC,\"INTERFACE_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTTP_BREAK_CONTINUE_SOME_THING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HttpBreakContinueSomeThing entity) {
        // The statement may be reused, and a null field is simply not bound. Clearing first makes
        // that parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so an insert stores NULL and SQLite picks the row id.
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
 
        String interfaceType = entity.getInterfaceType();
        if (interfaceType != null) {
            stmt.bindString(4, interfaceType);
        }
 
        // Integer fields widen to long for bindLong; readEntity narrows them back with getInt.
        Integer pageIndex = entity.getPageIndex();
        if (pageIndex != null) {
            stmt.bindLong(5, pageIndex);
        }
 
        Integer pageSize = entity.getPageSize();
        if (pageSize != null) {
            stmt.bindLong(6, pageSize);
        }
 
        Long lastAnchor = entity.getLastAnchor();
        if (lastAnchor != null) {
            stmt.bindLong(7, lastAnchor);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime);
        }
 
        Long saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindLong(9, saveTime);
        }
 
        Integer pageCount = entity.getPageCount();
        if (pageCount != null) {
            stmt.bindLong(10, pageCount);
        }
 
        Integer totalNumber = entity.getTotalNumber();
        if (totalNumber != null) {
            stmt.bindLong(11, totalNumber);
        }
 
        // Stored as 1 for true and 0 for false; null stays NULL, which readEntity turns back into
        // null.
        Boolean syncFailed = entity.getSyncFailed();
        if (syncFailed != null) {
            stmt.bindLong(12, syncFailed ? 1L: 0L);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement form above, but for a raw Android
     * SQLiteStatement; any change to one must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HttpBreakContinueSomeThing entity) {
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
 
        String interfaceType = entity.getInterfaceType();
        if (interfaceType != null) {
            stmt.bindString(4, interfaceType);
        }
 
        Integer pageIndex = entity.getPageIndex();
        if (pageIndex != null) {
            stmt.bindLong(5, pageIndex);
        }
 
        Integer pageSize = entity.getPageSize();
        if (pageSize != null) {
            stmt.bindLong(6, pageSize);
        }
 
        Long lastAnchor = entity.getLastAnchor();
        if (lastAnchor != null) {
            stmt.bindLong(7, lastAnchor);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime);
        }
 
        Long saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindLong(9, saveTime);
        }
 
        Integer pageCount = entity.getPageCount();
        if (pageCount != null) {
            stmt.bindLong(10, pageCount);
        }
 
        Integer totalNumber = entity.getTotalNumber();
        if (totalNumber != null) {
            stmt.bindLong(11, totalNumber);
        }
 
        Boolean syncFailed = entity.getSyncFailed();
        if (syncFailed != null) {
            stmt.bindLong(12, syncFailed ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column that holds this entity's first column; a NULL id yields null
        // instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HttpBreakContinueSomeThing readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its twelve-argument constructor, whose parameter order must
        // match columns offset+0 to offset+11. Each NULL column becomes null, and syncFailed is
        // true for any non-zero value, so a stored 1 reads as true and 0 as false.
        HttpBreakContinueSomeThing entity = new HttpBreakContinueSomeThing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // interfaceType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // pageIndex
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // pageSize
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // lastAnchor
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // saveTime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // pageCount
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // totalNumber
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // syncFailed
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HttpBreakContinueSomeThing entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form
        // above, overwriting every field, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setInterfaceType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPageIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPageSize(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLastAnchor(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSaveTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setPageCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTotalNumber(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSyncFailed(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HttpBreakContinueSomeThing entity, long rowId) {
        // rowId equals _id because that column is INTEGER PRIMARY KEY; writing it into the entity
        // gives it the key that getKey and hasKey read.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HttpBreakContinueSomeThing entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HttpBreakContinueSomeThing entity) {
        // Unlike getKey, this dereferences entity directly, so the entity must be non-null. It is
        // true once the entity carries an id, for example after updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on these entities.
        return true;
    }
    
    /** Properties of entity HttpBreakContinueSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must equal the cursor offset used in readEntity, and Id is the only
         * key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property InterfaceType = new Property(3, String.class, "interfaceType", false, "INTERFACE_TYPE");
        public final static Property PageIndex = new Property(4, Integer.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property PageSize = new Property(5, Integer.class, "pageSize", false, "PAGE_SIZE");
        public final static Property LastAnchor = new Property(6, Long.class, "lastAnchor", false, "LAST_ANCHOR");
        public final static Property EndTime = new Property(7, Long.class, "endTime", false, "END_TIME");
        public final static Property SaveTime = new Property(8, Long.class, "saveTime", false, "SAVE_TIME");
        public final static Property PageCount = new Property(9, Integer.class, "pageCount", false, "PAGE_COUNT");
        public final static Property TotalNumber = new Property(10, Integer.class, "totalNumber", false, "TOTAL_NUMBER");
        /**
         * Declared Boolean while the column stores INTEGER 1 or 0, a conversion that bindValues
         * and readEntity perform.
         */
        public final static Property SyncFailed = new Property(11, Boolean.class, "syncFailed", false, "SYNC_FAILED");
    }

}
