/*
 * greenDAO data-access class for PrintCount rows in PRINT_COUNT, with the text order id as primary
 * key and three integer counters. createTable and dropTable manage the schema. bindValues writes
 * an entity into a statement, and readEntity rebuilds one from a cursor. Column positions must
 * agree across Property ordinals 0 to 3, the SQL column order, bind indexes 1 to 4 and cursor
 * offsets +0 to +3.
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
 * DAO for table "PRINT_COUNT".
*/
public class PrintCountDao extends AbstractDao<PrintCount, String> {

    public static final String TABLENAME = "PRINT_COUNT";

    /**
     * Properties of entity PrintCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; its String type matches the DAO's key type
         * parameter.
         */
        public final static Property OrderId = new Property(0, String.class, "orderId", true, "ORDER_ID");
        public final static Property PrintCount = new Property(1, int.class, "printCount", false, "PRINT_COUNT");
        public final static Property ShareImageCount = new Property(2, int.class, "shareImageCount", false, "SHARE_IMAGE_COUNT");
        public final static Property ShareExcelCount = new Property(3, int.class, "shareExcelCount", false, "SHARE_EXCEL_COUNT");
    }


    public PrintCountDao(DaoConfig config) {
        super(config);
    }
    
    public PrintCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRINT_COUNT\" (" + //
                "\"ORDER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: orderId
                "\"PRINT_COUNT\" INTEGER NOT NULL ," + // 1: printCount
                "\"SHARE_IMAGE_COUNT\" INTEGER NOT NULL ," + // 2: shareImageCount
                "\"SHARE_EXCEL_COUNT\" INTEGER NOT NULL );"); // 3: shareExcelCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRINT_COUNT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PrintCount entity) {
        // Bindings are cleared first because statements are reused; a null orderId leaves index 1
        // unbound, which SQLite treats as NULL.
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
        stmt.bindLong(2, entity.getPrintCount());
        stmt.bindLong(3, entity.getShareImageCount());
        stmt.bindLong(4, entity.getShareExcelCount());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PrintCount entity) {
        // Same binding as the DatabaseStatement overload above; the two must be kept identical.
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
        stmt.bindLong(2, entity.getPrintCount());
        stmt.bindLong(3, entity.getShareImageCount());
        stmt.bindLong(4, entity.getShareExcelCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the row's first column, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PrintCount readEntity(Cursor cursor, int offset) {
        PrintCount entity = new PrintCount( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderId
            cursor.getInt(offset + 1), // printCount
            cursor.getInt(offset + 2), // shareImageCount
            cursor.getInt(offset + 3) // shareExcelCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PrintCount entity, int offset) {
        // Refills an existing instance in place, using the same column order as the
        // constructor-based readEntity.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPrintCount(cursor.getInt(offset + 1));
        entity.setShareImageCount(cursor.getInt(offset + 2));
        entity.setShareExcelCount(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(PrintCount entity, long rowId) {
        // rowId is ignored because the key is the order id, not SQLite's row id.
        return entity.getOrderId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PrintCount entity) {
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing PrintCount rows be updated through this DAO.
        return true;
    }

    @Override
    public boolean hasKey(PrintCount entity) {
        // An entity with a null orderId counts as having no key.
        return entity.getOrderId()!=null;
    }
    
}
