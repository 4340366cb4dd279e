/*
 * Maps OidSomeThing objects to the OID_SOME_THING table through greenDAO's AbstractDao, keyed by
 * the order id string. createTable and dropTable issue the table DDL. bindValues writes the four
 * fields as statement parameters 1 to 4, and both readEntity methods read them back from cursor
 * columns offset to offset+3 in the same order. The Properties ordinals follow that order too. The
 * key is the text order id rather than a row id, so updateKeyAfterInsert hands back the entity's
 * own id.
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
 * DAO for table "OID_SOME_THING".
 */
public class OidSomeThingDao extends AbstractDao<com.evvilio.zennedor.model.OidSomeThing, String> {
    public static final String TABLENAME = "OID_SOME_THING";
    public OidSomeThingDao(DaoConfig config) {
        super(config);
    }
    
    public OidSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adding IF NOT EXISTS lets a repeated create call succeed on a database that already has
        // the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OID_SOME_THING\" (" + //
                "\"ORDER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: orderId
                "\"PRINT_COUNT\" INTEGER NOT NULL ," + // 1: printCount
                "\"SHARE_IMAGE_COUNT\" INTEGER NOT NULL ," + // 2: shareImageCount
                "\"SHARE_EXCEL_COUNT\" INTEGER NOT NULL );"); // 3: shareExcelCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OID_SOME_THING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, com.evvilio.zennedor.model.OidSomeThing entity) {
        // Bindings are cleared first, so a null orderId leaves parameter 1 as NULL instead of a
        // value left from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
        // The int counters are widened to long for binding.
        stmt.bindLong(2, entity.getPrintCount());
        stmt.bindLong(3, entity.getShareImageCount());
        stmt.bindLong(4, entity.getShareExcelCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, com.evvilio.zennedor.model.OidSomeThing entity) {
        // This overload must bind exactly as the DatabaseStatement one does, because greenDAO can
        // use either statement type.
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
        // The key sits in the first column of the row at the given offset, and a NULL column gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public com.evvilio.zennedor.model.OidSomeThing readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order 0 to 3 used in createTable and
        // bindValues.
        com.evvilio.zennedor.model.OidSomeThing entity = new com.evvilio.zennedor.model.OidSomeThing( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderId
            cursor.getInt(offset + 1), // printCount
            cursor.getInt(offset + 2), // shareImageCount
            cursor.getInt(offset + 3) // shareExcelCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, com.evvilio.zennedor.model.OidSomeThing entity, int offset) {
        // Overwrites every field of an existing entity in place instead of allocating a new one.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPrintCount(cursor.getInt(offset + 1));
        entity.setShareImageCount(cursor.getInt(offset + 2));
        entity.setShareExcelCount(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(com.evvilio.zennedor.model.OidSomeThing entity, long rowId) {
        // The rowId is ignored, and the entity keeps its own text key.
        return entity.getOrderId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(com.evvilio.zennedor.model.OidSomeThing entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates against existing rows of this entity.
        return true;
    }
    
    @Override
    public boolean hasKey(com.evvilio.zennedor.model.OidSomeThing entity) {
        // The entity itself must be non-null here. Only a null orderId counts as having no key.
        return entity.getOrderId() != null;
    }
    

    /** Properties of entity OidSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is flagged as the primary key. Every ordinal must match the column position
         * used in bindValues and readEntity.
         */
        public final static Property OrderId = new Property(0, String.class, "orderId", true, "ORDER_ID");
        public final static Property PrintCount = new Property(1, int.class, "printCount", false, "PRINT_COUNT");
        public final static Property ShareImageCount = new Property(2, int.class, "shareImageCount", false, "SHARE_IMAGE_COUNT");
        public final static Property ShareExcelCount = new Property(3, int.class, "shareExcelCount", false, "SHARE_EXCEL_COUNT");
    }

}
