/*
 * Maps PaymentRecord entities to the PAYMENT_RECORD SQLite table for greenDAO. It creates and
 * drops the table and its unique index, copies entity fields into insert and update statements,
 * rebuilds entities from cursor rows, and lists the records for one order id through a lazily
 * built query. The two list fields go to and from TEXT columns through converter instances held as
 * fields. One column order ties it all together: property ordinal n is cursor offset n in the read
 * methods and statement parameter n + 1 in both bindValues methods. Adding or moving a column
 * therefore means changing Properties, createTable, both bindValues and both readEntity methods in
 * step.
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

/**
 * DAO for table "PAYMENT_RECORD".
*/
public class PaymentRecordDao extends AbstractDao<PaymentRecord, Long> {

    /**
     * Same name as the quoted table name that createTable and dropTable spell out literally, so a
     * rename has to touch all three.
     */
    public static final String TABLENAME = "PAYMENT_RECORD";

    /**
     * Properties of entity PaymentRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, marked as primary key by the true flag, maps to the "_id" column. Each
         * ordinal here is the cursor offset used by readEntity and one less than the parameter
         * index used by bindValues; for example, Note is ordinal 12, offset 12, parameter 13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PaymentList = new Property(1, String.class, "paymentList", false, "PAYMENT_LIST");
        public final static Property OrderList = new Property(2, String.class, "orderList", false, "ORDER_LIST");
        /**
         * Backs a NOT NULL column and is bound without a null check, so an entity must carry a
         * non-null order id before it is written; it is also the column the per-order query
         * filters on.
         */
        public final static Property OrderId = new Property(3, String.class, "orderId", false, "ORDER_ID");
        public final static Property DebtTotal = new Property(4, Integer.class, "debtTotal", false, "DEBT_TOTAL");
        public final static Property Amount1 = new Property(5, Integer.class, "amount1", false, "AMOUNT1");
        public final static Property Unverified = new Property(6, Integer.class, "unverified", false, "UNVERIFIED");
        /**
         * Primitive int, unlike the boxed Integer columns around it, matching the NOT NULL AMOUNT
         * column, so it is always bound and read without a null check.
         */
        public final static Property Amount = new Property(7, int.class, "amount", false, "AMOUNT");
        public final static Property Verified = new Property(8, Integer.class, "verified", false, "VERIFIED");
        public final static Property Paytime = new Property(9, Long.class, "paytime", false, "PAYTIME");
        public final static Property Paytype = new Property(10, Long.class, "paytype", false, "PAYTYPE");
        /**
         * Paired with ORDER_ID in the unique index created by createTable, so an insert repeating
         * an existing order id and account pair fails the constraint.
         */
        public final static Property Payacccount = new Property(11, String.class, "payacccount", false, "PAYACCCOUNT");
        public final static Property Note = new Property(12, String.class, "note", false, "NOTE");
    }

    /**
     * Both converters turn the entity's list fields into a single TEXT value and back. bindValues
     * and readEntity share these instances, and a null list is never passed to them but stored as
     * SQL NULL instead.
     */
    private final PaymentRecord.PaymentList.PaymentListConverterL paymentListConverter = new PaymentRecord.PaymentList.PaymentListConverterL();
    private final PaymentRecord.OrderList.OrderListConverterL orderListConverter = new PaymentRecord.OrderList.OrderListConverterL();

    /**
     * Built on first use by _queryOrderRecord_PaymentRecord and then reused by every later call on
     * this DAO; the build is guarded by synchronized (this).
     */
    private Query<PaymentRecord> orderRecord_PaymentRecordQuery;

    public PaymentRecordDao(DaoConfig config) {
        super(config);
    }
    
    public PaymentRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the prefix goes into both the CREATE TABLE and the CREATE
        // UNIQUE INDEX statements, so calling this on a database that already has them does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so an insert that leaves
        // parameter 1 unbound gets a generated id, which updateKeyAfterInsert then copies back
        // into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"PAYMENT_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PAYMENT_LIST\" TEXT," + // 1: paymentList
                "\"ORDER_LIST\" TEXT," + // 2: orderList
                "\"ORDER_ID\" TEXT NOT NULL ," + // 3: orderId
                "\"DEBT_TOTAL\" INTEGER," + // 4: debtTotal
                "\"AMOUNT1\" INTEGER," + // 5: amount1
                "\"UNVERIFIED\" INTEGER," + // 6: unverified
                "\"AMOUNT\" INTEGER NOT NULL ," + // 7: amount
                "\"VERIFIED\" INTEGER," + // 8: verified
                "\"PAYTIME\" INTEGER," + // 9: paytime
                "\"PAYTYPE\" INTEGER," + // 10: paytype
                "\"PAYACCCOUNT\" TEXT," + // 11: payacccount
                "\"NOTE\" TEXT);"); // 12: note
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PAYMENT_RECORD_ORDER_ID_PAYACCCOUNT ON \"PAYMENT_RECORD\"" +
                " (\"ORDER_ID\" ASC,\"PAYACCCOUNT\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is missing; the unique index
        // is dropped together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAYMENT_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PaymentRecord entity) {
        // Clearing first matters because the statement is reused: parameters skipped below for
        // null fields must read as NULL, not as the previous entity's values.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the database assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        List<PaymentRecord.PaymentList> paymentList = entity.getPaymentList();
        if (paymentList != null) {
            stmt.bindString(2, paymentListConverter.convertToDatabaseValue(paymentList));
        }
 
        List<PaymentRecord.OrderList> orderList = entity.getOrderList();
        if (orderList != null) {
            stmt.bindString(3, orderListConverter.convertToDatabaseValue(orderList));
        }
        stmt.bindString(4, entity.getOrderId());
 
        Integer debtTotal = entity.getDebtTotal();
        if (debtTotal != null) {
            stmt.bindLong(5, debtTotal);
        }
 
        Integer amount1 = entity.getAmount1();
        if (amount1 != null) {
            stmt.bindLong(6, amount1);
        }
 
        Integer unverified = entity.getUnverified();
        if (unverified != null) {
            stmt.bindLong(7, unverified);
        }
        stmt.bindLong(8, entity.getAmount());
 
        Integer verified = entity.getVerified();
        if (verified != null) {
            stmt.bindLong(9, verified);
        }
 
        Long paytime = entity.getPaytime();
        if (paytime != null) {
            stmt.bindLong(10, paytime);
        }
 
        Long paytype = entity.getPaytype();
        if (paytype != null) {
            stmt.bindLong(11, paytype);
        }
 
        String payacccount = entity.getPayacccount();
        if (payacccount != null) {
            stmt.bindString(12, payacccount);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(13, note);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above, for a raw Android SQLiteStatement; the
     * two bodies must stay identical when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PaymentRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        List<PaymentRecord.PaymentList> paymentList = entity.getPaymentList();
        if (paymentList != null) {
            stmt.bindString(2, paymentListConverter.convertToDatabaseValue(paymentList));
        }
 
        List<PaymentRecord.OrderList> orderList = entity.getOrderList();
        if (orderList != null) {
            stmt.bindString(3, orderListConverter.convertToDatabaseValue(orderList));
        }
        stmt.bindString(4, entity.getOrderId());
 
        Integer debtTotal = entity.getDebtTotal();
        if (debtTotal != null) {
            stmt.bindLong(5, debtTotal);
        }
 
        Integer amount1 = entity.getAmount1();
        if (amount1 != null) {
            stmt.bindLong(6, amount1);
        }
 
        Integer unverified = entity.getUnverified();
        if (unverified != null) {
            stmt.bindLong(7, unverified);
        }
        stmt.bindLong(8, entity.getAmount());
 
        Integer verified = entity.getVerified();
        if (verified != null) {
            stmt.bindLong(9, verified);
        }
 
        Long paytime = entity.getPaytime();
        if (paytime != null) {
            stmt.bindLong(10, paytime);
        }
 
        Long paytype = entity.getPaytype();
        if (paytype != null) {
            stmt.bindLong(11, paytype);
        }
 
        String payacccount = entity.getPayacccount();
        if (payacccount != null) {
            stmt.bindString(12, payacccount);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(13, note);
        }
    }

    /**
     * offset is where this entity's columns start in the cursor row, so the key sits at offset +
     * 0; a NULL key comes back as null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PaymentRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. Every nullable column is checked with
        // isNull so SQL NULL becomes Java null, while orderId and amount, both NOT NULL, are read
        // directly.
        PaymentRecord entity = new PaymentRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : paymentListConverter.convertToEntityProperty(cursor.getString(offset + 1)), // paymentList
            cursor.isNull(offset + 2) ? null : orderListConverter.convertToEntityProperty(cursor.getString(offset + 2)), // orderList
            cursor.getString(offset + 3), // orderId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // debtTotal
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // amount1
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // unverified
            cursor.getInt(offset + 7), // amount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // verified
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // paytime
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // paytype
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // payacccount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // note
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PaymentRecord entity, int offset) {
        // Refills an existing entity in place from the same offsets, overwriting every field
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPaymentList(cursor.isNull(offset + 1) ? null : paymentListConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setOrderList(cursor.isNull(offset + 2) ? null : orderListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setOrderId(cursor.getString(offset + 3));
        entity.setDebtTotal(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAmount1(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUnverified(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAmount(cursor.getInt(offset + 7));
        entity.setVerified(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPaytime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setPaytype(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setPayacccount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNote(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PaymentRecord entity, long rowId) {
        // Receives the row id SQLite produced for the insert; storing it on the entity lets later
        // updates and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PaymentRecord entity) {
        // A null entity yields a null key rather than an exception; hasKey below has no such check
        // and needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(PaymentRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO.
        return true;
    }
    
    /** Lists the payment records that belong to the given order id. */
    public List<PaymentRecord> _queryOrderRecord_PaymentRecord(String orderId) {
        // The lock covers only the lazy build, so two threads cannot both create the shared query.
        // eq(null) declares query parameter 0, whose value each call sets below.
        synchronized (this) {
            if (orderRecord_PaymentRecordQuery == null) {
                QueryBuilder<PaymentRecord> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OrderId.eq(null));
                orderRecord_PaymentRecordQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting parameter 0
        // here does not disturb another thread running the same query with a different order id.
        Query<PaymentRecord> query = orderRecord_PaymentRecordQuery.forCurrentThread();
        query.setParameter(0, orderId);
        // Returns every record whose ORDER_ID equals orderId, or an empty list when none match.
        return query.list();
    }

}
