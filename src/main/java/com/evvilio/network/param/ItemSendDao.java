/*
 * Maps ItemSend objects to rows of the ITEM_SEND SQLite table through greenDAO's AbstractDao, with
 * id as the Long key. Properties fixes each field's ordinal and column name; the bind methods
 * write values at ordinal plus one, and the read methods read at cursor offset plus ordinal, so
 * all three must change together. After an insert the new row id is stored back into the entity.
 * _queryOrderRecord_ItemSend lists the items whose ORDER_ID equals a given value.
 */
package com.evvilio.network.param;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ItemSendDao extends AbstractDao<ItemSend, Long> {

    public static final String TABLENAME = "ITEM_SEND";

    /**
     * Properties of entity ItemSend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; it must match the column order in createTable
         * and the order of the arguments readEntity passes to the ItemSend constructor.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
        public final static Property Price = new Property(3, int.class, "price", false, "PRICE");
        public final static Property Note = new Property(4, String.class, "note", false, "NOTE");
        public final static Property Mid = new Property(5, Long.class, "mid", false, "MID");
        public final static Property OrderId = new Property(6, String.class, "orderId", false, "ORDER_ID");
    }

    /**
     * Built once, on first use, and then reused for every order id.
     */
    private Query<ItemSend> orderRecord_ItemSendQuery;

    public ItemSendDao(DaoConfig config) {
        super(config);
    }

    public ItemSendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS choice applies to both the table and its index, so calling this
        // with true does not fail when they already exist.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ITEM_SEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COUNT\" INTEGER NOT NULL ," + // 2: count
                "\"PRICE\" INTEGER NOT NULL ," + // 3: price
                "\"NOTE\" TEXT," + // 4: note
                "\"MID\" INTEGER," + // 5: mid
                "\"ORDER_ID\" TEXT NOT NULL );"); // 6: orderId
        // The unique index on MID rejects a second row with the same non-null mid; SQLite still
        // allows many rows whose MID is NULL.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ITEM_SEND_MID_DESC ON \"ITEM_SEND\"" +
                " (\"MID\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM_SEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemSend entity) {
        // Clearing first matters because the statement is reused: a null name, note or mid is
        // simply not bound, so it must not keep the previous entity's value, and is stored as NULL
        // instead.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound to the primary key, and SQLite assigns a new row id
            // on insert.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getCount());
        stmt.bindLong(4, entity.getPrice());

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(6, mid);
        }
        stmt.bindString(7, entity.getOrderId());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemSend entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getCount());
        stmt.bindLong(4, entity.getPrice());

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(6, mid);
        }
        stmt.bindString(7, entity.getOrderId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 past the offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ItemSend readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first; count and price are read directly
        // because their columns are NOT NULL.
        ItemSend entity = new ItemSend( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getInt(offset + 2), // count
                cursor.getInt(offset + 3), // price
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // note
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mid
                cursor.getString(offset + 6) // orderId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ItemSend entity, int offset) {
        // Refills an existing entity in place, using the same column positions as the method
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setPrice(cursor.getInt(offset + 3));
        entity.setNote(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setOrderId(cursor.getString(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ItemSend entity, long rowId) {
        // Writes the row id from the insert back into the entity, so later updates and deletes can
        // find the row by key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ItemSend entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ItemSend entity) {
        // Unlike getKey, this does not check for a null entity.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public List<ItemSend> _queryOrderRecord_ItemSend(String orderId) {
        synchronized (this) {
            // The lock only guards building the shared query; eq(null) just creates the parameter
            // slot that setParameter fills below.
            if (orderRecord_ItemSendQuery == null) {
                QueryBuilder<ItemSend> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OrderId.eq(null));
                orderRecord_ItemSendQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 here
        // cannot disturb a call on another thread.
        Query<ItemSend> query = orderRecord_ItemSendQuery.forCurrentThread();
        query.setParameter(0, orderId);
        return query.list();
    }

}
