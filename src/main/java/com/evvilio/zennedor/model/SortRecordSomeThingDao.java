/*
 * Stores SortRecordSomeThing objects in a two-column table through greenDAO's AbstractDao, using
 * mid as the primary key in the "_id" column and isRead as a 0/1 integer. Writes clear the
 * statement and bind mid only when it is non-null. A null mid therefore lets SQLite choose the
 * rowid, which updateKeyAfterInsert then copies back into mid. Reads map cursor offset 0 to mid
 * and offset 1 to isRead, so the column order and these offsets must stay aligned.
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
 * DAO for table "SORT_RECORD_SOME_THING".
*/
public class SortRecordSomeThingDao extends AbstractDao<SortRecordSomeThing, Long> {

    public static final String TABLENAME = "SORT_RECORD_SOME_THING";

    /**
     * Properties of entity SortRecordSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is both cursor offset 0 and bind index 1, and mid doubles as the row's primary
         * key.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        /**
         * The field is a primitive boolean, so it is never null, matching the INTEGER NOT NULL
         * column.
         */
        public final static Property IsRead = new Property(1, boolean.class, "isRead", false, "IS_READ");
    }


    public SortRecordSomeThingDao(DaoConfig config) {
        super(config);
    }
    
    public SortRecordSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY it is SQLite's rowid, so each row's mid is unique.
        db.execSQL("CREATE TABLE " + constraint + "\"SORT_RECORD_SOME_THING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: mid
                "\"IS_READ\" INTEGER NOT NULL );"); // 1: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SORT_RECORD_SOME_THING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SortRecordSomeThing entity) {
        // Clearing first stops a mid bound for a previous entity from leaking into this statement
        // when this entity's mid is null.
        stmt.clearBindings();
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        // true is stored as 1 and false as 0, and the parameter is always bound because the column
        // is NOT NULL.
        stmt.bindLong(2, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SortRecordSomeThing entity) {
        stmt.clearBindings();
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        stmt.bindLong(2, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SortRecordSomeThing readEntity(Cursor cursor, int offset) {
        // Any nonzero IS_READ reads back as true, so 2 gives true and 0 gives false.
        SortRecordSomeThing entity = new SortRecordSomeThing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.getShort(offset + 1) != 0 // isRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SortRecordSomeThing entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsRead(cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SortRecordSomeThing entity, long rowId) {
        // The new row's rowid becomes mid, since mid is stored in the rowid alias column.
        entity.setMid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SortRecordSomeThing entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SortRecordSomeThing entity) {
        // Needs a non-null entity; a null mid reports that no key is set.
        return entity.getMid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
