/*
 * Maps GoodsSortExp to the GOODS_SORT table through greenDAO, with EXP as column 0 and STATUS as
 * column 1. The table has no primary key: the key methods return null or false, so rows cannot be
 * looked up or updated by key. The two bindValues overloads write an entity into an insert
 * statement, and the two readEntity overloads build or refill an entity from a cursor row starting
 * at the given offset.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GOODS_SORT".
*/
public class GoodsSortExpDao extends AbstractDao<GoodsSortExp, Void> {

    public static final String TABLENAME = "GOODS_SORT";

    /**
     * Properties of entity GoodsSortExp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and 1 match cursor offsets +0 and +1; SQL bind positions are one-based, so
         * they bind to 1 and 2.
         */
        public final static Property Exp = new Property(0, String.class, "exp", false, "EXP");
        public final static Property Status = new Property(1, Integer.class, "status", false, "STATUS");
    }


    public GoodsSortExpDao(DaoConfig config) {
        super(config);
    }
    
    public GoodsSortExpDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsSortExp entity) {
        // Bindings are cleared first, so a null field is bound as NULL instead of keeping the
        // previous entity's value in a reused statement.
        stmt.clearBindings();
 
        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(1, exp);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(2, status);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the Android SQLiteStatement path; both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsSortExp entity) {
        stmt.clearBindings();
 
        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(1, exp);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(2, status);
        }
    }

    /**
     * There is no key column, so no key is read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public GoodsSortExp readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as null; without them getInt would return 0 for a null
        // status.
        GoodsSortExp entity = new GoodsSortExp( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // exp
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GoodsSortExp entity, int offset) {
        entity.setExp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
     }
    
    /**
     * The SQLite row id from an insert is discarded because the entity has no key field to store
     * it in.
     */
    @Override
    protected final Void updateKeyAfterInsert(GoodsSortExp entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(GoodsSortExp entity) {
        return null;
    }

    /**
     * Returning false tells greenDAO the entity never has a key.
     */
    @Override
    public boolean hasKey(GoodsSortExp entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
