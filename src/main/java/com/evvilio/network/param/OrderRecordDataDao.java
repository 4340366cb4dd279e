/*
 * Maps OrderRecordData entities to and from the ORDER_RECORD_DATA SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id stored in the _id column. createTable and dropTable manage the
 * schema. On writes, the base class calls bindValues to fill insert or update statements. On
 * reads, it calls readKey and readEntity to turn cursor rows back into entities. The Properties
 * ordinals, the column order in createTable, the bind indexes and the cursor offsets all follow
 * one numbering, so a column added or moved must change in every one of them. list_modify passes
 * through a converter on both paths, and a lazily built, cached query returns all records that
 * share one order id.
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

public class OrderRecordDataDao extends AbstractDao<OrderRecordData, Long> {

    /**
     * The same name is also written literally into the SQL of createTable, dropTable and the
     * index, so a rename must touch all of them.
     */
    public static final String TABLENAME = "ORDER_RECORD_DATA";

    /**
     * Properties of entity OrderRecordData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position, so the column with ordinal i is read at cursor
         * index offset + i and bound at statement index i + 1. Id is the only key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Operator = new Property(1, Long.class, "operator", false, "OPERATOR");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property List_modify = new Property(3, String.class, "list_modify", false, "LIST_MODIFY");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property Paytype = new Property(6, Integer.class, "paytype", false, "PAYTYPE");
        /**
         * Price is the only primitive-typed property, matching its REAL NOT NULL column, so it is
         * always bound and read with no null check.
         */
        public final static Property Price = new Property(7, Double.TYPE, "price", false, "PRICE");
        public final static Property Amount = new Property(8, Integer.class, "amount", false, "AMOUNT");
        public final static Property Amount1 = new Property(9, Integer.class, "amount1", false, "AMOUNT1");
        public final static Property Deposit = new Property(10, Integer.class, "deposit", false, "DEPOSIT");
        public final static Property Price1 = new Property(11, Long.class, "price1", false, "PRICE1");
        public final static Property DebtReturn = new Property(12, Integer.class, "debtReturn", false, "DEBT_RETURN");
        public final static Property DebetActual = new Property(13, Integer.class, "debetActual", false, "DEBET_ACTUAL");
        public final static Property PreDebt = new Property(14, Integer.class, "preDebt", false, "PRE_DEBT");
        public final static Property TboxAmount = new Property(15, Integer.class, "tboxAmount", false, "TBOX_AMOUNT");
        public final static Property Remark = new Property(16, String.class, "remark", false, "REMARK");
        public final static Property Note1 = new Property(17, String.class, "note1", false, "NOTE1");
        public final static Property Note2 = new Property(18, String.class, "note2", false, "NOTE2");
        public final static Property Note3 = new Property(19, String.class, "note3", false, "NOTE3");
        public final static Property Op_type = new Property(20, Integer.class, "op_type", false, "OP_TYPE");
        public final static Property Mid = new Property(21, Integer.class, "mid", false, "MID");
        /**
         * OrderId is the other NOT NULL column and is the column that _queryOrderRecord_RecordData
         * filters on.
         */
        public final static Property OrderId = new Property(22, String.class, "orderId", false, "ORDER_ID");
    }

    /**
     * Turns the List of ModifyItem into the TEXT stored in LIST_MODIFY when binding, and back into
     * a list when reading; a null list or NULL column never reaches the converter.
     */
    private final OrderModifyMchParam.ModifyItem.ListModifyConverterL list_modifyConverter = new OrderModifyMchParam.ModifyItem.ListModifyConverterL();

    /**
     * Built on first use by _queryOrderRecord_RecordData and then reused by every thread; the
     * build is guarded by synchronizing on this DAO.
     */
    private Query<OrderRecordData> orderRecord_RecordDataQuery;

    public OrderRecordDataDao(DaoConfig config) {
        super(config);
    }

    public OrderRecordDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The optional clause is applied to both the table and the index statements, so with
        // ifNotExists true the call succeeds on a database where both already exist.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, _id declared INTEGER PRIMARY KEY is an alias of the rowid, which is why
        // updateKeyAfterInsert can take the row id returned by insert as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_RECORD_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OPERATOR\" INTEGER," + // 1: operator
                "\"TYPE\" INTEGER," + // 2: type
                "\"LIST_MODIFY\" TEXT," + // 3: list_modify
                "\"TIME\" TEXT," + // 4: time
                "\"ADDRESS\" TEXT," + // 5: address
                "\"PAYTYPE\" INTEGER," + // 6: paytype
                "\"PRICE\" REAL NOT NULL ," + // 7: price
                "\"AMOUNT\" INTEGER," + // 8: amount
                "\"AMOUNT1\" INTEGER," + // 9: amount1
                "\"DEPOSIT\" INTEGER," + // 10: deposit
                "\"PRICE1\" INTEGER," + // 11: price1
                "\"DEBT_RETURN\" INTEGER," + // 12: debtReturn
                "\"DEBET_ACTUAL\" INTEGER," + // 13: debetActual
                "\"PRE_DEBT\" INTEGER," + // 14: preDebt
                "\"TBOX_AMOUNT\" INTEGER," + // 15: tboxAmount
                "\"REMARK\" TEXT," + // 16: remark
                "\"NOTE1\" TEXT," + // 17: note1
                "\"NOTE2\" TEXT," + // 18: note2
                "\"NOTE3\" TEXT," + // 19: note3
                "\"OP_TYPE\" INTEGER," + // 20: op_type
                "\"MID\" INTEGER," + // 21: mid
                "\"ORDER_ID\" TEXT NOT NULL );"); // 22: orderId
        // The unique index makes an insert with an already stored non-null MID fail, while SQLite
        // still accepts any number of rows whose MID is NULL, since NULLs never match in a unique
        // index.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ORDER_RECORD_DATA_MID_DESC ON \"ORDER_RECORD_DATA\"" +
                " (\"MID\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes with the table, so this also drops
        // IDX_ORDER_RECORD_DATA_MID_DESC.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_RECORD_DATA\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderRecordData entity) {
        // greenDAO reuses its statements across entities, so without clearing, a field skipped
        // below for being null would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        // Each nullable field is bound only when set, at index ordinal + 1: id (ordinal 0) goes to
        // 1 and orderId (ordinal 22) to 23. A null id leaves _id NULL, letting SQLite choose the
        // row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long operator = entity.getOperator();
        if (operator != null) {
            stmt.bindLong(2, operator);
        }

        // Integer values widen to long for bindLong; SQLite stores both as INTEGER.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        // The list is serialized to a single string by the converter before binding.
        List<OrderModifyMchParam.ModifyItem> list_modify = entity.getList_modify();
        if (list_modify != null) {
            stmt.bindString(4, list_modifyConverter.convertToDatabaseValue(list_modify));
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }

        Integer paytype = entity.getPaytype();
        if (paytype != null) {
            stmt.bindLong(7, paytype);
        }
        // Bound unconditionally because price is a primitive double and the column is NOT NULL.
        stmt.bindDouble(8, entity.getPrice());

        Integer amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(9, amount);
        }

        Integer amount1 = entity.getAmount1();
        if (amount1 != null) {
            stmt.bindLong(10, amount1);
        }

        Integer deposit = entity.getDeposit();
        if (deposit != null) {
            stmt.bindLong(11, deposit);
        }

        Long price1 = entity.getPrice1();
        if (price1 != null) {
            stmt.bindLong(12, price1);
        }

        Integer debtReturn = entity.getDebtReturn();
        if (debtReturn != null) {
            stmt.bindLong(13, debtReturn);
        }

        Integer debetActual = entity.getDebetActual();
        if (debetActual != null) {
            stmt.bindLong(14, debetActual);
        }

        Integer preDebt = entity.getPreDebt();
        if (preDebt != null) {
            stmt.bindLong(15, preDebt);
        }

        Integer tboxAmount = entity.getTboxAmount();
        if (tboxAmount != null) {
            stmt.bindLong(16, tboxAmount);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }

        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(18, note1);
        }

        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(19, note2);
        }

        String note3 = entity.getNote3();
        if (note3 != null) {
            stmt.bindString(20, note3);
        }

        Integer op_type = entity.getOp_type();
        if (op_type != null) {
            stmt.bindLong(21, op_type);
        }

        Integer mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(22, mid);
        }
        // Bound with no null check, so callers must set orderId before insert or update; the
        // column is NOT NULL.
        stmt.bindString(23, entity.getOrderId());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderRecordData entity) {
        // Same binding as the DatabaseStatement overload, index for index, on a raw Android
        // SQLiteStatement; the two must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long operator = entity.getOperator();
        if (operator != null) {
            stmt.bindLong(2, operator);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        List<OrderModifyMchParam.ModifyItem> list_modify = entity.getList_modify();
        if (list_modify != null) {
            stmt.bindString(4, list_modifyConverter.convertToDatabaseValue(list_modify));
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }

        Integer paytype = entity.getPaytype();
        if (paytype != null) {
            stmt.bindLong(7, paytype);
        }
        stmt.bindDouble(8, entity.getPrice());

        Integer amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(9, amount);
        }

        Integer amount1 = entity.getAmount1();
        if (amount1 != null) {
            stmt.bindLong(10, amount1);
        }

        Integer deposit = entity.getDeposit();
        if (deposit != null) {
            stmt.bindLong(11, deposit);
        }

        Long price1 = entity.getPrice1();
        if (price1 != null) {
            stmt.bindLong(12, price1);
        }

        Integer debtReturn = entity.getDebtReturn();
        if (debtReturn != null) {
            stmt.bindLong(13, debtReturn);
        }

        Integer debetActual = entity.getDebetActual();
        if (debetActual != null) {
            stmt.bindLong(14, debetActual);
        }

        Integer preDebt = entity.getPreDebt();
        if (preDebt != null) {
            stmt.bindLong(15, preDebt);
        }

        Integer tboxAmount = entity.getTboxAmount();
        if (tboxAmount != null) {
            stmt.bindLong(16, tboxAmount);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }

        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(18, note1);
        }

        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(19, note2);
        }

        String note3 = entity.getNote3();
        if (note3 != null) {
            stmt.bindString(20, note3);
        }

        Integer op_type = entity.getOp_type();
        if (op_type != null) {
            stmt.bindLong(21, op_type);
        }

        Integer mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(22, mid);
        }
        stmt.bindString(23, entity.getOrderId());
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on these entities, which reuse bindValues to fill
        // the statement.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so the base class can find an entity by id without
        // building it; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public OrderRecordData readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so column i sits at offset + i;
        // with offset 0, price is cursor column 7 and orderId column 22. Arguments must follow the
        // OrderRecordData constructor's parameter order, and NULL cells become null except for
        // price and orderId, which are read directly because their columns are NOT NULL.
        OrderRecordData entity = new OrderRecordData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // operator
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
                cursor.isNull(offset + 3) ? null : list_modifyConverter.convertToEntityProperty(cursor.getString(offset + 3)), // list_modify
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // paytype
                cursor.getDouble(offset + 7), // price
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // amount
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // amount1
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // deposit
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // price1
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // debtReturn
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // debetActual
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // preDebt
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // tboxAmount
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // remark
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // note1
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // note2
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // note3
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // op_type
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // mid
                cursor.getString(offset + 22) // orderId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, OrderRecordData entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets and null
        // rules as the constructing readEntity, so both must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperator(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setList_modify(cursor.isNull(offset + 3) ? null : list_modifyConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPaytype(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPrice(cursor.getDouble(offset + 7));
        entity.setAmount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAmount1(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDeposit(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPrice1(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDebtReturn(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setDebetActual(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setPreDebt(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setTboxAmount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setRemark(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNote1(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNote2(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNote3(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOp_type(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setMid(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setOrderId(cursor.getString(offset + 22));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(OrderRecordData entity, long rowId) {
        // Because _id aliases the rowid, the row id returned by insert is the new key: an insert
        // returning 12 leaves entity.getId() at 12 and returns 12.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(OrderRecordData entity) {
        // Null-safe: a null entity gives a null key rather than an exception.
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
    public boolean hasKey(OrderRecordData entity) {
        // True only when the entity carries an id; a null entity argument throws
        // NullPointerException here, unlike in getKey.
        return entity.getId() != null;
    }

    /**
     * Internal query to resolve the "recordData" to-many relationship of Order_record.
     */
    public List<OrderRecordData> _queryOrderRecord_RecordData(String orderId) {
        // The lock ensures only one thread builds and stores the shared query; later calls skip
        // the build.
        synchronized (this) {
            if (orderRecord_RecordDataQuery == null) {
                QueryBuilder<OrderRecordData> queryBuilder = queryBuilder();
                // The condition is built with parameter 0 on ORDER_ID, whose value each call sets
                // through setParameter.
                queryBuilder.where(Properties.OrderId.eq(null));
                orderRecord_RecordDataQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting parameter 0 here
        // cannot clash with another thread's orderId.
        Query<OrderRecordData> query = orderRecord_RecordDataQuery.forCurrentThread();
        query.setParameter(0, orderId);
        // Runs the query and loads every matching row into a list, which is empty when no record
        // has this order id.
        return query.list();
    }

}
