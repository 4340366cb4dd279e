/*
 * Maps OrderRecordId objects to rows of the ORDER_RECORD table, keyed by the text orderId. Writing
 * goes through one of two bindValues overloads, which bind the eleven fields by 1-based index.
 * Reading goes through readEntity, which either builds a new object with the eleven-argument
 * constructor or refills an existing one through setters. The Properties ordinals, bind indexes
 * and cursor offsets all describe the same column order, so a change to one must be made to all.
 * Reference-typed fields are stored as NULL when null and read back as null, while the primitive
 * fields are always written.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORDER_RECORD".
 */
public class OrderRecordIdDao extends AbstractDao<OrderRecordId, String> {

    public static final String TABLENAME = "ORDER_RECORD";

    /**
     * Properties of entity OrderRecordId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column, which is cursor offset 0 and bind index 1.
         */
        public final static Property OrderId = new Property(0, String.class, "orderId", true, "ORDER_ID");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        /**
         * Declared as Long so the column can hold NULL, unlike FinishTime, which uses long and
         * always has a value.
         */
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property OrderType = new Property(3, int.class, "orderType", false, "ORDER_TYPE");
        public final static Property OrderStatus = new Property(4, int.class, "orderStatus", false, "ORDER_STATUS");
        public final static Property Pid = new Property(5, String.class, "pid", false, "PID");
        public final static Property BranchId = new Property(6, String.class, "branchId", false, "BRANCH_ID");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property FinishTime = new Property(9, long.class, "finishTime", false, "FINISH_TIME");
        public final static Property Note = new Property(10, String.class, "note", false, "NOTE");
    }


    public OrderRecordIdDao(DaoConfig config) {
        super(config);
    }
    
    public OrderRecordIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

        @Override
    protected final void bindValues(DatabaseStatement stmt, OrderRecordId entity) {
        // Null fields are skipped below, so clearing is what keeps them from carrying over the
        // previous entity's binding on a reused statement.
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        // With a null orderId the key column is left unbound, and getKey and hasKey treat the
        // entity as having no key.
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            // The Long is unboxed only after the null check; unboxing a null mchId would throw.
            stmt.bindLong(3, mchId);
        }
        // The int fields are always bound, so an unset type or status is stored as 0.
        stmt.bindLong(4, entity.getOrderType());
        stmt.bindLong(5, entity.getOrderStatus());
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(6, pid);
        }
 
        String branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindString(7, branchId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        // Also always bound; an unset finishTime is stored as 0.
        stmt.bindLong(10, entity.getFinishTime());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderRecordId entity) {
        // Must stay identical to the DatabaseStatement overload so that either statement type
        // produces the same row.
        stmt.clearBindings();
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(1, orderId);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
        stmt.bindLong(4, entity.getOrderType());
        stmt.bindLong(5, entity.getOrderStatus());
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(6, pid);
        }
 
        String branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindString(7, branchId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        stmt.bindLong(10, entity.getFinishTime());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks this entity's first column in the cursor row, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public OrderRecordId readEntity(Cursor cursor, int offset) {
        // Argument order must match the constructor; for example with offset 0, column 2 becomes
        // mchId (null when NULL) and column 9 becomes finishTime.
        OrderRecordId entity = new OrderRecordId( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orderId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
            cursor.getInt(offset + 3), // orderType
            cursor.getInt(offset + 4), // orderStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // branchId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.getLong(offset + 9), // finishTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // note
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrderRecordId entity, int offset) {
        // Refills an existing instance, so every field is overwritten, and reference fields are
        // set back to null when their column is NULL.
        entity.setOrderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOrderType(cursor.getInt(offset + 3));
        entity.setOrderStatus(cursor.getInt(offset + 4));
        entity.setPid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBranchId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFinishTime(cursor.getLong(offset + 9));
        entity.setNote(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(OrderRecordId entity, long rowId) {
        // The key is the text orderId, so rowId is ignored and the entity keeps the id it already
        // had.
        return entity.getOrderId();
    }
    
    @Override
    public String getKey(OrderRecordId entity) {
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderRecordId entity) {
        // True only when orderId is set.
        return entity.getOrderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
