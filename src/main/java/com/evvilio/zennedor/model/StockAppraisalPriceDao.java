/*
 * Maps StockAppraisalPrice objects to SQLite rows through the hooks greenDAO's AbstractDao calls.
 * bindValues fills insert and update statements, readKey and readEntity rebuild objects from
 * cursor rows, and updateKeyAfterInsert stores the new row id back into the entity. Adding or
 * moving a column means editing Properties, createTable, both bindValues overloads and readEntity
 * together. A nullable field that is null is left unbound, so its column gets NULL. itemType is a
 * primitive in a NOT NULL column and is always bound.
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
 * DAO for table "STOCK_APPRAISAL_PRICE": StockAppraisalPrice keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class StockAppraisalPriceDao extends AbstractDao<StockAppraisalPrice, Long> {

    public static final String TABLENAME = "STOCK_APPRAISAL_PRICE";

    /**
     * Column descriptors used to build queries. Each one holds the ordinal, the Java type, the
     * field name, whether it is the primary key, and the column name.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property BatchNumber = new Property(3, String.class, "batchNumber", false, "BATCH_NUMBER");
        public final static Property Gid = new Property(4, Integer.class, "gid", false, "GID");
        public final static Property ItemType = new Property(5, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property UnitPrice = new Property(6, Integer.class, "unitPrice", false, "UNIT_PRICE");
    }


    public StockAppraisalPriceDao(DaoConfig config) {
        super(config);
    }

    public StockAppraisalPriceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is left alone instead of making the statement fail.
     * Because _id is an INTEGER PRIMARY KEY, it is the SQLite row id.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STOCK_APPRAISAL_PRICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"BATCH_NUMBER\" TEXT," + // 3: batchNumber
                "\"GID\" INTEGER," + // 4: gid
                "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 5: itemType
                "\"UNIT_PRICE\" INTEGER);"); // 6: unitPrice
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOCK_APPRAISAL_PRICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StockAppraisalPrice entity) {
        // The statement is reused across entities. Clearing first makes every parameter that a
        // null field skips go in as NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        Long mchId = entity.mchId;
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
        String batchNumber = entity.batchNumber;
        if (batchNumber != null) {
            stmt.bindString(4, batchNumber);
        }
        Integer gid = entity.gid;
        if (gid != null) {
            // The Integer gid widens to long for binding, and readEntity narrows it back with
            // getInt.
            stmt.bindLong(5, gid);
        }
        stmt.bindLong(6, entity.itemType);
        Integer unitPrice = entity.unitPrice;
        if (unitPrice != null) {
            stmt.bindLong(7, unitPrice);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StockAppraisalPrice entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        Long mchId = entity.mchId;
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
        String batchNumber = entity.batchNumber;
        if (batchNumber != null) {
            stmt.bindString(4, batchNumber);
        }
        Integer gid = entity.gid;
        if (gid != null) {
            stmt.bindLong(5, gid);
        }
        stmt.bindLong(6, entity.itemType);
        Integer unitPrice = entity.unitPrice;
        if (unitPrice != null) {
            stmt.bindLong(7, unitPrice);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so table column k is read
        // at offset + k.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StockAppraisalPrice readEntity(Cursor cursor, int offset) {
        StockAppraisalPrice entity = new StockAppraisalPrice();
        // Fills a fresh object through the three-argument readEntity, so both read paths share one
        // column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StockAppraisalPrice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.aid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.mchId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.batchNumber = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.gid = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        // There is no isNull check because the column is NOT NULL and an int field cannot hold
        // null.
        entity.itemType = cursor.getInt(offset + 5);
        entity.unitPrice = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(StockAppraisalPrice entity, long rowId) {
        // _id is the row id, so the insert's row id is the new key. Writing it back lets later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StockAppraisalPrice entity) {
        // Accepts a null entity, unlike hasKey, which dereferences its argument and so needs a
        // non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StockAppraisalPrice entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that update calls are allowed for this entity type.
        return true;
    }
}
