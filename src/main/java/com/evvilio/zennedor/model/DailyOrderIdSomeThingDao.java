/*
 * Persists DailyOrderIdSomeThing rows in DAILY_ORDER_ID_SOME_THING through greenDAO, keyed by the
 * orderId string instead of a row id. bindValues writes the three fields by 1-based index and
 * readEntity reads them back from 0-based cursor offsets, so the Properties ordinals, the
 * createTable columns and both directions must stay aligned. The dailyChecked Boolean is stored as
 * an INTEGER that may be NULL.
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
 * DAO for table "DAILY_ORDER_ID_SOME_THING".
*/
public class DailyOrderIdSomeThingDao extends AbstractDao<DailyOrderIdSomeThing, String> {

    public static final String TABLENAME = "DAILY_ORDER_ID_SOME_THING";

    /**
     * Properties of entity DailyOrderIdSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is the string orderId, so an entity's key is known before it is
         * inserted.
         */
        public final static Property OrderId = new Property(0, String.class, "orderId", true, "ORDER_ID");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property DailyChecked = new Property(2, Boolean.class, "dailyChecked", false, "DAILY_CHECKED");
    }


    public DailyOrderIdSomeThingDao(DaoConfig config) {
        super(config);
    }
    
    public DailyOrderIdSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORDER_ID is a TEXT primary key declared NOT NULL, so inserting an entity with a null
        // orderId fails. Because the key is not a rowid alias, SQLite never assigns it.
        // DAILY_CHECKED stays nullable to keep the "not recorded" state.
        db.execSQL("CREATE TABLE " + constraint + "\"DAILY_ORDER_ID_SOME_THING\" (" + //
                "\"ORDER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: orderId
                "\"DATE\" TEXT," + // 1: date
                "\"DAILY_CHECKED\" INTEGER);"); // 2: dailyChecked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAILY_ORDER_ID_SOME_THING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyOrderIdSomeThing entity) {
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        Boolean dailyChecked = entity.getDailyChecked();
        if (dailyChecked != null) {
            // true is stored as 1 and false as 0. A null flag is left unbound after clearBindings,
            // so the column holds NULL.
            stmt.bindLong(3, dailyChecked ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyOrderIdSomeThing entity) {
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        Boolean dailyChecked = entity.getDailyChecked();
        if (dailyChecked != null) {
            stmt.bindLong(3, dailyChecked ? 1L: 0L);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DailyOrderIdSomeThing readEntity(Cursor cursor, int offset) {
        // A NULL DAILY_CHECKED reads back as null. Any nonzero value reads as true, so 1 becomes
        // true and 0 becomes false, matching how it was written.
        DailyOrderIdSomeThing entity = new DailyOrderIdSomeThing( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // dailyChecked
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DailyOrderIdSomeThing entity, int offset) {
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDailyChecked(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DailyOrderIdSomeThing entity, long rowId) {
        // The rowid SQLite returns is ignored, because the key is the entity's own orderId and the
        // insert does not change it.
        return entity.getOrderId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DailyOrderIdSomeThing entity) {
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DailyOrderIdSomeThing entity) {
        // Expects a non-null entity; the result is true whenever an orderId has been set.
        return entity.getOrderId() != null;
    }

}
