/*
 * Maps TboxData to the SQLite table TBOX_DATA through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, bindValues turns an entity into statement parameters, and
 * readEntity and readKey rebuild it from a cursor using column offsets 0 to 3. Those offsets must
 * match the Properties ordinals and the CREATE TABLE column order. The crate-option list is stored
 * as one TEXT column through a converter, and after an insert updateKeyAfterInsert copies the
 * SQLite row id into the entity. A lazily built, cached query returns all rows for one order id.
 */
package com.evvilio.network.param;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "TBOX_DATA".
*/
public class TboxDataDao extends AbstractDao<TboxData, Long> {

    public static final String TABLENAME = "TBOX_DATA";

    /**
     * Properties of entity TboxData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal passed first to each Property is its column position; it is the cursor
         * offset in readEntity and, plus one, the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TboxReturnList = new Property(1, String.class, "tboxReturnList", false, "TBOX_RETURN_LIST");
        public final static Property Mid = new Property(2, Integer.class, "mid", false, "MID");
        public final static Property OrderId = new Property(3, String.class, "orderId", false, "ORDER_ID");
    }

    /**
     * Turns the crate-option list into the TEXT stored in TBOX_RETURN_LIST and back again; one
     * instance serves every read and write of this DAO.
     */
    private final CrateOption.CrateOptionConverterL tboxReturnListConverter = new CrateOption.CrateOptionConverterL();
    /**
     * Built on the first call to _queryOrderRecord_TboxData and reused after that.
     */
    private Query<TboxData> orderRecord_TboxDataQuery;

    public TboxDataDao(DaoConfig config) {
        super(config);
    }
    
    public TboxDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index creation do nothing when they
        // already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index that follows allows only one row per non-null MID value, because SQLite
        // treats NULLs as distinct, and inserting a second row with the same mid fails with a
        // constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"TBOX_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TBOX_RETURN_LIST\" TEXT," + // 1: tboxReturnList
                "\"MID\" INTEGER," + // 2: mid
                "\"ORDER_ID\" TEXT NOT NULL );"); // 3: orderId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TBOX_DATA_MID_DESC ON \"TBOX_DATA\"" +
                " (\"MID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBOX_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TboxData entity) {
        // The statement is reused, so clearing first makes a skipped parameter NULL rather than a
        // value left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id binds nothing, so SQLite assigns a new row id to the INTEGER PRIMARY KEY
        // column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        List<CrateOption> tboxReturnList = entity.getTboxReturnList();
        if (tboxReturnList != null) {
            stmt.bindString(2, tboxReturnListConverter.convertToDatabaseValue(tboxReturnList));
        }
 
        Integer mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(3, mid);
        }
        // orderId is bound without a null test, in line with the NOT NULL ORDER_ID column.
        stmt.bindString(4, entity.getOrderId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TboxData entity) {
        // Same bindings as the DatabaseStatement overload above, for the plain Android statement;
        // the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        List<CrateOption> tboxReturnList = entity.getTboxReturnList();
        if (tboxReturnList != null) {
            stmt.bindString(2, tboxReturnListConverter.convertToDatabaseValue(tboxReturnList));
        }
 
        Integer mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(3, mid);
        }
        stmt.bindString(4, entity.getOrderId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and column 0 of the
        // entity is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TboxData readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first because getLong and getInt return 0 for
        // NULL, which would blur missing and zero. ORDER_ID is read directly since the table
        // declares it NOT NULL.
        TboxData entity = new TboxData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : tboxReturnListConverter.convertToEntityProperty(cursor.getString(offset + 1)), // tboxReturnList
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // mid
            cursor.getString(offset + 3) // orderId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TboxData entity, int offset) {
        // Refills an existing entity instead of allocating one, with the same column mapping as
        // the overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTboxReturnList(cursor.isNull(offset + 1) ? null : tboxReturnListConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOrderId(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TboxData entity, long rowId) {
        // Example: an insert that SQLite stores as row 42 leaves the entity's id at 42, so later
        // updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TboxData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TboxData entity) {
        // True once an id is present, either set by the caller or written by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "tboxData" to-many relationship of OrderRecord. */
    public List<TboxData> _queryOrderRecord_TboxData(String orderId) {
        // The lock makes sure the shared query is built once even when threads race; the eq(null)
        // value is only a placeholder for parameter 0.
        synchronized (this) {
            if (orderRecord_TboxDataQuery == null) {
                QueryBuilder<TboxData> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OrderId.eq(null));
                orderRecord_TboxDataQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting parameter 0
        // does not disturb other threads using the cached query.
        Query<TboxData> query = orderRecord_TboxDataQuery.forCurrentThread();
        query.setParameter(0, orderId);
        return query.list();
    }

}
