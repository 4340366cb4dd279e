/*
 * A greenDAO mapping between LocalDecimalFormat and the LOCAL_DECIMAL_FORMAT table, keyed by the
 * aid string, so each aid has at most one row. Unlike a rowid key, the caller must set aid before
 * inserting. The Properties ordinals, CREATE TABLE column order, bind indexes and cursor offsets
 * must stay aligned.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LocalDecimalFormatDao extends AbstractDao<LocalDecimalFormat, String> {

    public static final String TABLENAME = "LOCAL_DECIMAL_FORMAT";


    public static class Properties {
        /**
         * Aid is marked as the primary key and stored in column "AID"; the other two columns map
         * the int settings.
         */
        public final static Property Aid = new Property(0, String.class, "aid", true, "AID");
        public final static Property ReserveDecimals = new Property(1, int.class, "reserveDecimals", false, "RESERVE_DECIMALS");
        public final static Property CarryType = new Property(2, int.class, "carryType", false, "CARRY_TYPE");
    }


    public LocalDecimalFormatDao(DaoConfig config) {
        super(config);
    }

    public LocalDecimalFormatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AID is TEXT PRIMARY KEY NOT NULL, so an entity with a null aid, whose bind is skipped
        // and which therefore writes NULL, is rejected by SQLite on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_DECIMAL_FORMAT\" (" +
                "\"AID\" TEXT PRIMARY KEY NOT NULL ," + // 0: aid
                "\"RESERVE_DECIMALS\" INTEGER NOT NULL ," + // 1: reserveDecimals
                "\"CARRY_TYPE\" INTEGER NOT NULL );"); // 2: carryType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_DECIMAL_FORMAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalDecimalFormat entity) {
        // Cleared first so that a skipped null aid does not carry over a value bound for an
        // earlier entity.
        stmt.clearBindings();
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
        // Both settings are primitives and are always bound.
        stmt.bindLong(2, entity.getReserveDecimals());
        stmt.bindLong(3, entity.getCarryType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalDecimalFormat entity) {
        stmt.clearBindings();
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
        stmt.bindLong(2, entity.getReserveDecimals());
        stmt.bindLong(3, entity.getCarryType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public LocalDecimalFormat readEntity(Cursor cursor, int offset) {
        // The aid column is checked for NULL; the two integer columns are read directly because
        // the schema declares them NOT NULL.
        LocalDecimalFormat entity = new LocalDecimalFormat(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // aid
            cursor.getInt(offset + 1), // reserveDecimals
            cursor.getInt(offset + 2) // carryType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalDecimalFormat entity, int offset) {
        // Fills an existing entity in place from the same three columns.
        entity.setAid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setReserveDecimals(cursor.getInt(offset + 1));
        entity.setCarryType(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(LocalDecimalFormat entity, long rowId) {
        return entity.getAid();
    }
    
    @Override
    public String getKey(LocalDecimalFormat entity) {
        if(entity != null) {
            return entity.getAid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalDecimalFormat entity) {
        // Throws on a null entity, whereas getKey above returns null for one.
        return entity.getAid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
