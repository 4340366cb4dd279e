/*
 * Stores IntelliSalesSettingCache objects in one SQLite table for greenDAO's AbstractDao base
 * class. createTable and dropTable manage the schema. bindValues writes an entity's twelve fields
 * into a prepared statement, and readEntity reads them back from a cursor row. Only the id goes
 * through getId and setId; every other field is read and assigned directly, so those fields must
 * stay accessible from this package. The key methods let the base class set and read the row id
 * after inserts.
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
 * DAO for table "INTELLI_SALES_SETTING_CACHE": IntelliSalesSettingCache keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class IntelliSalesSettingCacheDao extends AbstractDao<IntelliSalesSettingCache, Long> {

    public static final String TABLENAME = "INTELLI_SALES_SETTING_CACHE";

    /**
     * The first Property argument is the cursor offset and, plus one, the bind index: Note at 11
     * is read from offset + 11 and bound at 12.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderName = new Property(1, String.class, "orderName", false, "ORDER_NAME");
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
        public final static Property BranchId = new Property(3, Long.class, "branchId", false, "BRANCH_ID");
        public final static Property OrderNote = new Property(4, String.class, "orderNote", false, "ORDER_NOTE");
        public final static Property OrderDeliveryTime = new Property(5, Long.class, "orderDeliveryTime", false, "ORDER_DELIVERY_TIME");
        public final static Property OrderNo = new Property(6, String.class, "orderNo", false, "ORDER_NO");
        public final static Property OrderTime = new Property(7, Long.class, "orderTime", false, "ORDER_TIME");
        public final static Property DeliveryTime = new Property(8, Long.class, "deliveryTime", false, "DELIVERY_TIME");
        public final static Property Department = new Property(9, String.class, "department", false, "DEPARTMENT");
        public final static Property DocumentNumber = new Property(10, String.class, "documentNumber", false, "DOCUMENT_NUMBER");
        public final static Property Note = new Property(11, String.class, "note", false, "NOTE");
    }


    public IntelliSalesSettingCacheDao(DaoConfig config) {
        super(config);
    }

    public IntelliSalesSettingCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Every column except _id is nullable, which is why each field is null-checked in both
     * directions. With ifNotExists true, an existing table is kept as is, even if its columns
     * differ.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INTELLI_SALES_SETTING_CACHE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORDER_NAME\" TEXT," + // 1: orderName
                "\"PID\" TEXT," + // 2: pid
                "\"BRANCH_ID\" INTEGER," + // 3: branchId
                "\"ORDER_NOTE\" TEXT," + // 4: orderNote
                "\"ORDER_DELIVERY_TIME\" INTEGER," + // 5: orderDeliveryTime
                "\"ORDER_NO\" TEXT," + // 6: orderNo
                "\"ORDER_TIME\" INTEGER," + // 7: orderTime
                "\"DELIVERY_TIME\" INTEGER," + // 8: deliveryTime
                "\"DEPARTMENT\" TEXT," + // 9: department
                "\"DOCUMENT_NUMBER\" TEXT," + // 10: documentNumber
                "\"NOTE\" TEXT);"); // 11: note
    }

    /**
     * With ifExists false, dropping a table that does not exist makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTELLI_SALES_SETTING_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IntelliSalesSettingCache entity) {
        // The statement can be reused across entities, so clearing stops a field that is null now
        // from keeping the previous entity's value; unbound indexes are stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves the primary key NULL, so SQLite picks a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String orderName = entity.orderName;
        if (orderName != null) {
            stmt.bindString(2, orderName);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        // branchId and the three time values are Long and go into INTEGER columns; a null Long is
        // skipped rather than unboxed, which would throw.
        Long branchId = entity.branchId;
        if (branchId != null) {
            stmt.bindLong(4, branchId);
        }
        String orderNote = entity.orderNote;
        if (orderNote != null) {
            stmt.bindString(5, orderNote);
        }
        Long orderDeliveryTime = entity.orderDeliveryTime;
        if (orderDeliveryTime != null) {
            stmt.bindLong(6, orderDeliveryTime);
        }
        String orderNo = entity.orderNo;
        if (orderNo != null) {
            stmt.bindString(7, orderNo);
        }
        Long orderTime = entity.orderTime;
        if (orderTime != null) {
            stmt.bindLong(8, orderTime);
        }
        Long deliveryTime = entity.deliveryTime;
        if (deliveryTime != null) {
            stmt.bindLong(9, deliveryTime);
        }
        String department = entity.department;
        if (department != null) {
            stmt.bindString(10, department);
        }
        String documentNumber = entity.documentNumber;
        if (documentNumber != null) {
            stmt.bindString(11, documentNumber);
        }
        String note = entity.note;
        if (note != null) {
            stmt.bindString(12, note);
        }
    }

    /**
     * Binds the same twelve indexes as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement; a change to one must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IntelliSalesSettingCache entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String orderName = entity.orderName;
        if (orderName != null) {
            stmt.bindString(2, orderName);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        Long branchId = entity.branchId;
        if (branchId != null) {
            stmt.bindLong(4, branchId);
        }
        String orderNote = entity.orderNote;
        if (orderNote != null) {
            stmt.bindString(5, orderNote);
        }
        Long orderDeliveryTime = entity.orderDeliveryTime;
        if (orderDeliveryTime != null) {
            stmt.bindLong(6, orderDeliveryTime);
        }
        String orderNo = entity.orderNo;
        if (orderNo != null) {
            stmt.bindString(7, orderNo);
        }
        Long orderTime = entity.orderTime;
        if (orderTime != null) {
            stmt.bindLong(8, orderTime);
        }
        Long deliveryTime = entity.deliveryTime;
        if (deliveryTime != null) {
            stmt.bindLong(9, deliveryTime);
        }
        String department = entity.department;
        if (department != null) {
            stmt.bindString(10, department);
        }
        String documentNumber = entity.documentNumber;
        if (documentNumber != null) {
            stmt.bindString(11, documentNumber);
        }
        String note = entity.note;
        if (note != null) {
            stmt.bindString(12, note);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; NULL gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IntelliSalesSettingCache readEntity(Cursor cursor, int offset) {
        // Builds an empty object with the no-argument constructor and fills it through the
        // overload below, so the column order lives in one place for reading.
        IntelliSalesSettingCache entity = new IntelliSalesSettingCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IntelliSalesSettingCache entity, int offset) {
        // The base class also uses this overload to overwrite an existing object in place, so
        // every field is assigned, including nulls, and none keeps an old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.orderName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.pid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.branchId = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.orderNote = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.orderDeliveryTime = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.orderNo = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.orderTime = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
        entity.deliveryTime = cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
        entity.department = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.documentNumber = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.note = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
    }

    @Override
    protected final Long updateKeyAfterInsert(IntelliSalesSettingCache entity, long rowId) {
        // rowId is the id SQLite returned for the insert; storing it lets later updates and
        // deletes address this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IntelliSalesSettingCache entity) {
        // Gives null both for a null entity and for an entity not yet given an id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(IntelliSalesSettingCache entity) {
        // Expects a non-null entity; true once the caller or updateKeyAfterInsert has set an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes the base class's batch inserts write each new row id back into its
        // entity.
        return true;
    }
}
