/*
 * Maps DeliveryTime objects to rows of the DELIVERY_TIME SQLite table for greenDAO, with the order
 * id as the String primary key. The column order TIME1 to TIME4 then ORDER_ID is shared by
 * createTable, the Property ordinals, bindValues (parameters 1 to 5) and the cursor readers
 * (offset + 0 to 4), so changing one means changing all. Null fields are left unbound, so they are
 * stored as SQL NULL and read back as null.
 */
package com.evvilio.network.param;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DeliveryTimeDao extends AbstractDao<com.evvilio.network.param.DeliveryTime, String> {

    public static final String TABLENAME = "DELIVERY_TIME";

    /**
     * Properties of entity DeliveryTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used for cursor offsets, and only OrderId is
         * flagged as the primary key.
         */
        public final static Property Time1 = new Property(0, Long.class, "time1", false, "TIME1");
        public final static Property Time2 = new Property(1, Long.class, "time2", false, "TIME2");
        public final static Property Time3 = new Property(2, Long.class, "time3", false, "TIME3");
        public final static Property Time4 = new Property(3, Long.class, "time4", false, "TIME4");
        public final static Property OrderId = new Property(4, String.class, "orderId", true, "ORDER_ID");
    }


    public DeliveryTimeDao(DaoConfig config) {
        super(config);
    }

    public DeliveryTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_TIME\" (" +
                "\"TIME1\" INTEGER," + // 0: time1
                "\"TIME2\" INTEGER," + // 1: time2
                "\"TIME3\" INTEGER," + // 2: time3
                "\"TIME4\" INTEGER," + // 3: time4
                "\"ORDER_ID\" TEXT PRIMARY KEY NOT NULL );"); // 4: orderId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, com.evvilio.network.param.DeliveryTime entity) {
        // The statement is reused across entities, so clearing first stops a null field skipped
        // below from keeping the previous entity's value.
        stmt.clearBindings();

        Long time1 = entity.getTime1();
        if (time1 != null) {
            stmt.bindLong(1, time1);
        }

        Long time2 = entity.getTime2();
        if (time2 != null) {
            stmt.bindLong(2, time2);
        }

        Long time3 = entity.getTime3();
        if (time3 != null) {
            stmt.bindLong(3, time3);
        }

        Long time4 = entity.getTime4();
        if (time4 != null) {
            stmt.bindLong(4, time4);
        }

        // ORDER_ID is NOT NULL, so an entity with a null orderId leaves parameter 5 as NULL and
        // the insert fails on that constraint.
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(5, orderId);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for the platform SQLiteStatement; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, com.evvilio.network.param.DeliveryTime entity) {
        stmt.clearBindings();

        Long time1 = entity.getTime1();
        if (time1 != null) {
            stmt.bindLong(1, time1);
        }

        Long time2 = entity.getTime2();
        if (time2 != null) {
            stmt.bindLong(2, time2);
        }

        Long time3 = entity.getTime3();
        if (time3 != null) {
            stmt.bindLong(3, time3);
        }

        Long time4 = entity.getTime4();
        if (time4 != null) {
            stmt.bindLong(4, time4);
        }

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(5, orderId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // ORDER_ID is the fifth column of this entity's columns, hence offset + 4.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    /**
     * @inheritdoc
     */
    @Override
    public com.evvilio.network.param.DeliveryTime readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. isNull is checked for each
        // column because getLong on NULL would give 0 instead of null.
        com.evvilio.network.param.DeliveryTime entity = new com.evvilio.network.param.DeliveryTime(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // time1
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time2
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time3
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time4
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // orderId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, com.evvilio.network.param.DeliveryTime entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the reader
        // that builds a new one.
        entity.setTime1(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime2(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTime3(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTime4(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOrderId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * The SQLite row id is ignored because the key is the order id, which is already on the
     * entity.
     */
    @Override
    protected final String updateKeyAfterInsert(com.evvilio.network.param.DeliveryTime entity, long rowId) {
        return entity.getOrderId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(com.evvilio.network.param.DeliveryTime entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(com.evvilio.network.param.DeliveryTime entity) {
        // An entity counts as keyed only when its order id is non-null.
        return entity.getOrderId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets stored rows be updated, each found by its order id.
        return true;
    }

}
