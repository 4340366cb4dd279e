/*
 * Maps ProfitsharingDataItem objects to and from rows of one SQLite table through greenDAO.
 * createTable and dropTable manage the schema. The bindValues pair writes an entity's fields into
 * statement parameters for inserts and updates, while readEntity and readKey read cursor rows
 * back. After an insert, updateKeyAfterInsert copies the new row id onto the entity. A lazily
 * built query, shared by all threads and guarded by a lock on the DAO, returns the items that
 * carry one order id.
 */
package com.evvilio.network.param;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import com.evvilio.zennedor.model.DaoSession;

import java.util.List;

/**
 * DAO for table "PROFITSHARING_DATA_ITEM": ProfitsharingDataItem keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class ProfitsharingDataItemDao extends AbstractDao<ProfitsharingDataItem, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out on its own, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "PROFITSHARING_DATA_ITEM";

    /**
     * Id is the only property flagged as the primary key; OrderId is the one the relationship
     * query filters on.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        /**
         * Amount is a primitive int, which is why its column is NOT NULL and why it is written and
         * read without a null check.
         */
        public final static Property Amount = new Property(2, int.class, "amount", false, "AMOUNT");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Mch_id = new Property(4, Long.class, "mch_id", false, "MCH_ID");
        public final static Property Merchant_name = new Property(5, String.class, "merchant_name", false, "MERCHANT_NAME");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Uid = new Property(7, Long.class, "uid", false, "UID");
        public final static Property Mid = new Property(8, Integer.class, "mid", false, "MID");
        public final static Property OrderId = new Property(9, String.class, "orderId", false, "ORDER_ID");
    }


    /**
     * Built on the first relationship lookup and reused after that; it is only assigned inside the
     * synchronized block.
     */
    private Query<ProfitsharingDataItem> orderRecord_WxProfitsharingDataQuery;

    public ProfitsharingDataItemDao(DaoConfig config) {
        super(config);
    }

    public ProfitsharingDataItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, it fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so an insert with a null
        // id gets a fresh id, which updateKeyAfterInsert then copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"PROFITSHARING_DATA_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"AMOUNT\" INTEGER NOT NULL ," + // 2: amount
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"MCH_ID\" INTEGER," + // 4: mch_id
                "\"MERCHANT_NAME\" TEXT," + // 5: merchant_name
                "\"TYPE\" TEXT," + // 6: type
                "\"UID\" INTEGER," + // 7: uid
                "\"MID\" INTEGER," + // 8: mid
                "\"ORDER_ID\" TEXT);"); // 9: orderId
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROFITSHARING_DATA_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProfitsharingDataItem entity) {
        // Null fields are skipped rather than bound, so clearing first is what stops a reused
        // statement from keeping the previous entity's value in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, and SQLite then assigns the next row id.
            stmt.bindLong(1, id);
        }
        String account = entity.account;
        if (account != null) {
            stmt.bindString(2, account);
        }
        // Bound every time, since a primitive int cannot be null.
        stmt.bindLong(3, entity.amount);
        String description = entity.description;
        if (description != null) {
            stmt.bindString(4, description);
        }
        Long mch_id = entity.mch_id;
        if (mch_id != null) {
            stmt.bindLong(5, mch_id);
        }
        String merchant_name = entity.merchant_name;
        if (merchant_name != null) {
            stmt.bindString(6, merchant_name);
        }
        String type = entity.type;
        if (type != null) {
            stmt.bindString(7, type);
        }
        Long uid = entity.uid;
        if (uid != null) {
            stmt.bindLong(8, uid);
        }
        Integer mid = entity.mid;
        if (mid != null) {
            // bindLong widens the Integer mid to a long.
            stmt.bindLong(9, mid);
        }
        String orderId = entity.orderId;
        if (orderId != null) {
            stmt.bindString(10, orderId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProfitsharingDataItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String account = entity.account;
        if (account != null) {
            stmt.bindString(2, account);
        }
        stmt.bindLong(3, entity.amount);
        String description = entity.description;
        if (description != null) {
            stmt.bindString(4, description);
        }
        Long mch_id = entity.mch_id;
        if (mch_id != null) {
            stmt.bindLong(5, mch_id);
        }
        String merchant_name = entity.merchant_name;
        if (merchant_name != null) {
            stmt.bindString(6, merchant_name);
        }
        String type = entity.type;
        if (type != null) {
            stmt.bindString(7, type);
        }
        Long uid = entity.uid;
        if (uid != null) {
            stmt.bindLong(8, uid);
        }
        Integer mid = entity.mid;
        if (mid != null) {
            stmt.bindLong(9, mid);
        }
        String orderId = entity.orderId;
        if (orderId != null) {
            stmt.bindString(10, orderId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with an offset of 3
        // the key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProfitsharingDataItem readEntity(Cursor cursor, int offset) {
        ProfitsharingDataItem entity = new ProfitsharingDataItem();
        // Sharing the column mapping with the refresh overload keeps new and reloaded entities
        // read the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProfitsharingDataItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.account = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // No null check here, because AMOUNT is NOT NULL.
        entity.amount = cursor.getInt(offset + 2);
        entity.description = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.mch_id = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.merchant_name = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.type = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.uid = cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7);
        // mid is read with getInt and uid with getLong, matching their Integer and Long fields.
        entity.mid = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.orderId = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    @Override
    protected final Long updateKeyAfterInsert(ProfitsharingDataItem entity, long rowId) {
        // rowId equals _id because that column is the row id; storing it on the entity lets later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProfitsharingDataItem entity) {
        // Returns null for a null entity instead of throwing; hasKey dereferences its argument, so
        // it needs a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ProfitsharingDataItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on these entities as well as inserts.
        return true;
    }

    /** Internal query to resolve the "orderRecord_WxProfitsharingData" to-many relationship by order id. */
    public List<ProfitsharingDataItem> _queryOrderRecord_WxProfitsharingData(String orderId) {
        // The lock covers only the one-time build, so two threads cannot both build and assign the
        // query.
        synchronized (this) {
            if (orderRecord_WxProfitsharingDataQuery == null) {
                QueryBuilder<ProfitsharingDataItem> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills it with setParameter.
                queryBuilder.where(Properties.OrderId.eq(null));
                orderRecord_WxProfitsharingDataQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setting the parameter here does not
        // change a query another thread is running.
        Query<ProfitsharingDataItem> query = orderRecord_WxProfitsharingDataQuery.forCurrentThread();
        query.setParameter(0, orderId);
        // A null orderId becomes ORDER_ID = NULL in SQL, which matches no row, not even rows whose
        // ORDER_ID is null; no match gives an empty list.
        return query.list();
    }
}
