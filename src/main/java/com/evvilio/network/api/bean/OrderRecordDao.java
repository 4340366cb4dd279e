/*
 * Maps OrderRecord objects to and from the ORDER_RECORD SQLite table through greenDAO's
 * AbstractDao, keyed by the text ORDER_ID column. The Properties ordinals, the CREATE TABLE column
 * order, the one-based bind indexes in both bindValues methods and the cursor offsets in
 * readEntity all follow the same 38-column sequence, so a column change has to be made in every
 * one of them together. The printer content list is turned into TEXT and back by one converter
 * instance shared by writes and reads. Deep loading joins CUSTOMER_INFO and DELIVERY_TIME on
 * ORDER_ID in a cached SELECT and reads each joined entity from its own slice of the row, which
 * needs the DaoSession passed to the two-argument constructor.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "ORDER_RECORD".
*/
public class OrderRecordDao extends AbstractDao<OrderRecord, String> {

    /**
     * Table name used in the DDL below; the deep SELECT and the DROP statement spell the same name
     * out literally, so a rename has to touch those strings as well.
     */
    public static final String TABLENAME = "ORDER_RECORD";

    /**
     * Properties of entity OrderRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's zero-based position: it equals the cursor offset used in
         * readEntity and is one less than the bind index in bindValues, so ordinal 0 (price) is
         * bound at index 1 and read at offset + 0.
         */
        public final static Property Price = new Property(0, double.class, "price", false, "PRICE");
        public final static Property Note = new Property(1, String.class, "note", false, "NOTE");
        public final static Property Note1 = new Property(2, String.class, "note1", false, "NOTE1");
        public final static Property Note2 = new Property(3, String.class, "note2", false, "NOTE2");
        public final static Property Uid = new Property(4, String.class, "uid", false, "UID");
        public final static Property Pid = new Property(5, String.class, "pid", false, "PID");
        public final static Property Aid = new Property(6, String.class, "aid", false, "AID");
        public final static Property Auth = new Property(7, String.class, "auth", false, "AUTH");
        public final static Property T = new Property(8, long.class, "t", false, "T");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property Address2 = new Property(10, String.class, "address2", false, "ADDRESS2");
        public final static Property FinishTime = new Property(11, long.class, "finishTime", false, "FINISH_TIME");
        /**
         * The only property flagged as primary key; ordinal 12 is why readKey reads offset + 12
         * and why bindValues puts orderId at index 13.
         */
        public final static Property OrderId = new Property(12, String.class, "orderId", true, "ORDER_ID");
        public final static Property OrderNo = new Property(13, String.class, "orderNo", false, "ORDER_NO");
        public final static Property Content = new Property(14, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(15, int.class, "type", false, "TYPE");
        public final static Property OrderTime = new Property(16, long.class, "orderTime", false, "ORDER_TIME");
        public final static Property Pcid = new Property(17, String.class, "pcid", false, "PCID");
        public final static Property WxProfitsharingId = new Property(18, String.class, "wxProfitsharingId", false, "WX_PROFITSHARING_ID");
        /**
         * A primitive boolean kept in an INTEGER NOT NULL column as 1 or 0; it is read back as
         * true for any non-zero value.
         */
        public final static Property WxProfitsharingTag = new Property(19, boolean.class, "wxProfitsharingTag", false, "WX_PROFITSHARING_TAG");
        public final static Property WxTransactionId = new Property(20, String.class, "wxTransactionId", false, "WX_TRANSACTION_ID");
        public final static Property Paytype = new Property(21, int.class, "paytype", false, "PAYTYPE");
        public final static Property TradeType = new Property(22, int.class, "tradeType", false, "TRADE_TYPE");
        /**
         * Boxed Long, so the MCH_ID column may hold NULL, which is left unbound on write and read
         * back as null rather than zero.
         */
        public final static Property MchId = new Property(23, Long.class, "mchId", false, "MCH_ID");
        public final static Property Name = new Property(24, String.class, "name", false, "NAME");
        public final static Property Tag = new Property(25, int.class, "tag", false, "TAG");
        public final static Property OrderStatus = new Property(26, int.class, "orderStatus", false, "ORDER_STATUS");
        public final static Property OrderType = new Property(27, int.class, "orderType", false, "ORDER_TYPE");
        /**
         * Typed as String for queries, but the entity holds a list that the converter serialises
         * to this TEXT column.
         */
        public final static Property PrinterContent = new Property(28, String.class, "printerContent", false, "PRINTER_CONTENT");
        public final static Property PrinterSignal = new Property(29, int.class, "printerSignal", false, "PRINTER_SIGNAL");
        public final static Property Reward = new Property(30, double.class, "reward", false, "REWARD");
        public final static Property Serial = new Property(31, int.class, "serial", false, "SERIAL");
        public final static Property WxCouponUse = new Property(32, boolean.class, "wxCouponUse", false, "WX_COUPON_USE");
        /**
         * Boxed Boolean with three states: NULL in the column maps to null, 1 to true and 0 to
         * false, so null and false stay distinct.
         */
        public final static Property Local = new Property(33, Boolean.class, "local", false, "LOCAL");
        public final static Property SortedMode = new Property(34, Boolean.class, "sortedMode", false, "SORTED_MODE");
        public final static Property BranchId = new Property(35, Long.class, "branchId", false, "BRANCH_ID");
        public final static Property PrintNum = new Property(36, Integer.class, "printNum", false, "PRINT_NUM");
        public final static Property Note3 = new Property(37, String.class, "note3", false, "NOTE3");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it, and the deep methods dereference it to reach the CustomerInfo
     * and DeliveryTime DAOs.
     */
    private DaoSession daoSession;

    /**
     * One converter per DAO instance, used by both bindValues methods on write and both readEntity
     * methods on read, so the stored TEXT format is whatever this converter produces and accepts.
     */
    private final CreateOrderMinusMchParam.PrinterContent.PrinterContentConverterL printerContentConverter = new CreateOrderMinusMchParam.PrinterContent.PrinterContentConverterL();

    /**
     * Lazily built deep SELECT text; once set it is reused by every later loadDeep and queryDeep
     * call on this instance.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so only the plain AbstractDao operations are usable from a DAO built
     * this way.
     */
    public OrderRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session besides handing it to the base class, because the
     * deep-join code needs the session's other DAOs.
     */
    public OrderRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both statements, so with ifNotExists true neither the table
        // nor the index creation fails when they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order; primitive fields get NOT NULL while boxed and
        // String fields allow NULL, matching which values bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_RECORD\" (" + //
                "\"PRICE\" REAL NOT NULL ," + // 0: price
                "\"NOTE\" TEXT," + // 1: note
                "\"NOTE1\" TEXT," + // 2: note1
                "\"NOTE2\" TEXT," + // 3: note2
                "\"UID\" TEXT," + // 4: uid
                "\"PID\" TEXT," + // 5: pid
                "\"AID\" TEXT," + // 6: aid
                "\"AUTH\" TEXT," + // 7: auth
                "\"T\" INTEGER NOT NULL ," + // 8: t
                "\"ADDRESS\" TEXT," + // 9: address
                "\"ADDRESS2\" TEXT," + // 10: address2
                "\"FINISH_TIME\" INTEGER NOT NULL ," + // 11: finishTime
                "\"ORDER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 12: orderId
                "\"ORDER_NO\" TEXT," + // 13: orderNo
                "\"CONTENT\" TEXT," + // 14: content
                "\"TYPE\" INTEGER NOT NULL ," + // 15: type
                "\"ORDER_TIME\" INTEGER NOT NULL ," + // 16: orderTime
                "\"PCID\" TEXT," + // 17: pcid
                "\"WX_PROFITSHARING_ID\" TEXT," + // 18: wxProfitsharingId
                "\"WX_PROFITSHARING_TAG\" INTEGER NOT NULL ," + // 19: wxProfitsharingTag
                "\"WX_TRANSACTION_ID\" TEXT," + // 20: wxTransactionId
                "\"PAYTYPE\" INTEGER NOT NULL ," + // 21: paytype
                "\"TRADE_TYPE\" INTEGER NOT NULL ," + // 22: tradeType
                "\"MCH_ID\" INTEGER," + // 23: mchId
                "\"NAME\" TEXT," + // 24: name
                "\"TAG\" INTEGER NOT NULL ," + // 25: tag
                "\"ORDER_STATUS\" INTEGER NOT NULL ," + // 26: orderStatus
                "\"ORDER_TYPE\" INTEGER NOT NULL ," + // 27: orderType
                "\"PRINTER_CONTENT\" TEXT," + // 28: printerContent
                "\"PRINTER_SIGNAL\" INTEGER NOT NULL ," + // 29: printerSignal
                "\"REWARD\" REAL NOT NULL ," + // 30: reward
                "\"SERIAL\" INTEGER NOT NULL ," + // 31: serial
                "\"WX_COUPON_USE\" INTEGER NOT NULL ," + // 32: wxCouponUse
                "\"LOCAL\" INTEGER," + // 33: local
                "\"SORTED_MODE\" INTEGER," + // 34: sortedMode
                "\"BRANCH_ID\" INTEGER," + // 35: branchId
                "\"PRINT_NUM\" INTEGER," + // 36: printNum
                "\"NOTE3\" TEXT);"); // 37: note3
        // Unique index on the primary key column in descending order, created under the same IF
        // NOT EXISTS choice as the table.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ORDER_RECORD_ORDER_ID_DESC ON \"ORDER_RECORD\"" +
                " (\"ORDER_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail; the index
        // goes with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO statement for insert or update; each bind index is the property ordinal
     * plus one, and a null String or boxed field is skipped so its column gets NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderRecord entity) {
        // Statements are reused between entities, so old bindings are cleared first; without this
        // a field that is null now would keep the previous entity's value.
        stmt.clearBindings();
        // Primitive fields are always bound since they cannot be null, matching their NOT NULL
        // columns.
        stmt.bindDouble(1, entity.getPrice());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(2, note);
        }
 
        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(3, note1);
        }
 
        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(4, note2);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(6, pid);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(7, aid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(8, auth);
        }
        stmt.bindLong(9, entity.getT());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(11, address2);
        }
        stmt.bindLong(12, entity.getFinishTime());
 
        // If orderId is null the key is left unbound, and the NOT NULL primary key constraint
        // makes the insert fail.
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(13, orderId);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(14, orderNo);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }
        stmt.bindLong(16, entity.getType());
        stmt.bindLong(17, entity.getOrderTime());
 
        String pcid = entity.getPcid();
        if (pcid != null) {
            stmt.bindString(18, pcid);
        }
 
        String wxProfitsharingId = entity.getWxProfitsharingId();
        if (wxProfitsharingId != null) {
            stmt.bindString(19, wxProfitsharingId);
        }
        // Booleans become 1L or 0L because SQLite has no boolean type; readEntity turns non-zero
        // back into true.
        stmt.bindLong(20, entity.getWxProfitsharingTag() ? 1L: 0L);
 
        String wxTransactionId = entity.getWxTransactionId();
        if (wxTransactionId != null) {
            stmt.bindString(21, wxTransactionId);
        }
        stmt.bindLong(22, entity.getPaytype());
        stmt.bindLong(23, entity.getTradeType());
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(24, mchId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(25, name);
        }
        stmt.bindLong(26, entity.getTag());
        stmt.bindLong(27, entity.getOrderStatus());
        stmt.bindLong(28, entity.getOrderType());
 
        // A null list leaves PRINTER_CONTENT as NULL; a non-null list is stored as the converter's
        // string at index 29, ordinal 28.
        List<CreateOrderMinusMchParam.PrinterContent> printerContent = entity.getPrinterContent();
        if (printerContent != null) {
            stmt.bindString(29, printerContentConverter.convertToDatabaseValue(printerContent));
        }
        stmt.bindLong(30, entity.getPrinterSignal());
        stmt.bindDouble(31, entity.getReward());
        stmt.bindLong(32, entity.getSerial());
        stmt.bindLong(33, entity.getWxCouponUse() ? 1L: 0L);
 
        // Null is left unbound rather than bound as 0, so that readEntity can return null instead
        // of false.
        Boolean local = entity.getLocal();
        if (local != null) {
            stmt.bindLong(34, local ? 1L: 0L);
        }
 
        Boolean sortedMode = entity.getSortedMode();
        if (sortedMode != null) {
            stmt.bindLong(35, sortedMode ? 1L: 0L);
        }
 
        Long branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindLong(36, branchId);
        }
 
        // Unboxed into bindLong only after the null check, which avoids a NullPointerException on
        // a missing print count.
        Integer printNum = entity.getPrintNum();
        if (printNum != null) {
            stmt.bindLong(37, printNum);
        }
 
        String note3 = entity.getNote3();
        if (note3 != null) {
            stmt.bindString(38, note3);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for the Android SQLiteStatement; the two
     * must be changed in step or rows written through one path will differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderRecord entity) {
        stmt.clearBindings();
        stmt.bindDouble(1, entity.getPrice());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(2, note);
        }
 
        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(3, note1);
        }
 
        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(4, note2);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(6, pid);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(7, aid);
        }
 
        String auth = entity.getAuth();
        if (auth != null) {
            stmt.bindString(8, auth);
        }
        stmt.bindLong(9, entity.getT());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(11, address2);
        }
        stmt.bindLong(12, entity.getFinishTime());
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(13, orderId);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(14, orderNo);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }
        stmt.bindLong(16, entity.getType());
        stmt.bindLong(17, entity.getOrderTime());
 
        String pcid = entity.getPcid();
        if (pcid != null) {
            stmt.bindString(18, pcid);
        }
 
        String wxProfitsharingId = entity.getWxProfitsharingId();
        if (wxProfitsharingId != null) {
            stmt.bindString(19, wxProfitsharingId);
        }
        stmt.bindLong(20, entity.getWxProfitsharingTag() ? 1L: 0L);
 
        String wxTransactionId = entity.getWxTransactionId();
        if (wxTransactionId != null) {
            stmt.bindString(21, wxTransactionId);
        }
        stmt.bindLong(22, entity.getPaytype());
        stmt.bindLong(23, entity.getTradeType());
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(24, mchId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(25, name);
        }
        stmt.bindLong(26, entity.getTag());
        stmt.bindLong(27, entity.getOrderStatus());
        stmt.bindLong(28, entity.getOrderType());
 
        List<CreateOrderMinusMchParam.PrinterContent> printerContent = entity.getPrinterContent();
        if (printerContent != null) {
            stmt.bindString(29, printerContentConverter.convertToDatabaseValue(printerContent));
        }
        stmt.bindLong(30, entity.getPrinterSignal());
        stmt.bindDouble(31, entity.getReward());
        stmt.bindLong(32, entity.getSerial());
        stmt.bindLong(33, entity.getWxCouponUse() ? 1L: 0L);
 
        Boolean local = entity.getLocal();
        if (local != null) {
            stmt.bindLong(34, local ? 1L: 0L);
        }
 
        Boolean sortedMode = entity.getSortedMode();
        if (sortedMode != null) {
            stmt.bindLong(35, sortedMode ? 1L: 0L);
        }
 
        Long branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindLong(36, branchId);
        }
 
        Integer printNum = entity.getPrintNum();
        if (printNum != null) {
            stmt.bindLong(37, printNum);
        }
 
        String note3 = entity.getNote3();
        if (note3 != null) {
            stmt.bindString(38, note3);
        }
    }

    /**
     * After the base class registers the entity, hands it this DAO's session; with the
     * one-argument constructor that session is null.
     */
    @Override
    protected final void attachEntity(OrderRecord entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Null-safe: a null entity gives a null key instead of an exception.
     */
    @Override
    public String getKey(OrderRecord entity) {
        if(entity != null) {
            return entity.getOrderId();
        } else {
            return null;
        }
    }

    /**
     * Not null-safe: a null entity throws here, unlike getKey.
     */
    @Override
    public boolean hasKey(OrderRecord entity) {
        return entity.getOrderId() != null;
    }

    /**
     * Tells the base class that OrderRecord entities are updateable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds the join once: all ORDER_RECORD columns as alias T, then CUSTOMER_INFO as T0 and
     * DELIVERY_TIME as T1, in exactly the column order loadCurrentDeep slices. The LEFT JOINs keep
     * an order row even when no customer or delivery row shares its ORDER_ID.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCustomerInfoDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDeliveryTimeDao().getAllColumns());
            builder.append(" FROM ORDER_RECORD T");
            builder.append(" LEFT JOIN CUSTOMER_INFO T0 ON T.\"ORDER_ID\"=T0.\"ORDER_ID\"");
            builder.append(" LEFT JOIN DELIVERY_TIME T1 ON T.\"ORDER_ID\"=T1.\"ORDER_ID\"");
            // Trailing space lets callers append text directly, as loadDeep does with "WHERE " and
            // queryDeep does with its where string.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row by offset: the order itself starts at 0, CustomerInfo starts right
     * after this table's 38 columns, and DeliveryTime starts after CustomerInfo's columns as well.
     * For example, if CustomerInfo had 5 columns, DeliveryTime would be read from offset 43.
     */
    protected OrderRecord loadCurrentDeep(Cursor cursor, boolean lock) {
        OrderRecord entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        entity.setCustomerInfo(loadCurrentOther(daoSession.getCustomerInfoDao(), cursor, offset));
        // The offset has to be advanced by CustomerInfo's column count before reading
        // DeliveryTime, or the delivery fields would be read from the customer columns.
        offset += daoSession.getCustomerInfoDao().getAllColumns().length;

        entity.setDeliveryTime(loadCurrentOther(daoSession.getDeliveryTimeDao(), cursor, offset));

        return entity;    
    }

    /**
     * Loads one order with its joined entities by key; a null key returns null without any query.
     * The key is passed as its toString text and compared with T."ORDER_ID" in the WHERE clause
     * built from the primary key columns.
     */
    public OrderRecord loadDeep(Long key) {
        // Fails unless the entity has exactly one primary key column, which the single-value WHERE
        // below needs.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; a first row that is not also the last means more than one match,
            // which is reported as an IllegalStateException with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity scope lock is held here, unlike the list
            // loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    

    /** Reads all available rows from the given cursor and returns a list of new OrderRecord objects. */
    public List<OrderRecord> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count; an empty cursor returns an empty list without
        // touching the identity scope.
        int count = cursor.getCount();
        List<OrderRecord> list = new ArrayList<OrderRecord>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole batch and room for all rows is reserved, so
            // each row is loaded with lock false; the finally block unlocks it even if a row fails
            // to load. The cursor is not closed here.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps the list loader and closes the cursor afterwards, whether loading succeeds or throws.
     */
    protected List<OrderRecord> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<OrderRecord> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended straight after the deep SELECT, so it must start with a
        // clause such as WHERE and refer to columns through the aliases T, T0 and T1; selectionArg
        // fills its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /**
     * Builds a new entity from the row starting at offset, which lets the same code read this
     * table inside a wider joined row. Nullable columns are checked with isNull first; NOT NULL
     * columns are read directly.
     */
    @Override
    public OrderRecord readEntity(Cursor cursor, int offset) {
        OrderRecord entity = new OrderRecord( //
            cursor.getDouble(offset + 0), // price
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // note
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // note1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // note2
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // aid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // auth
            cursor.getLong(offset + 8), // t
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address2
            cursor.getLong(offset + 11), // finishTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // orderId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // orderNo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // content
            cursor.getInt(offset + 15), // type
            cursor.getLong(offset + 16), // orderTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // pcid
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // wxProfitsharingId
            cursor.getShort(offset + 19) != 0, // wxProfitsharingTag
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // wxTransactionId
            cursor.getInt(offset + 21), // paytype
            cursor.getInt(offset + 22), // tradeType
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // mchId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // name
            cursor.getInt(offset + 25), // tag
            cursor.getInt(offset + 26), // orderStatus
            cursor.getInt(offset + 27), // orderType
            cursor.isNull(offset + 28) ? null : printerContentConverter.convertToEntityProperty(cursor.getString(offset + 28)), // printerContent
            cursor.getInt(offset + 29), // printerSignal
            cursor.getDouble(offset + 30), // reward
            cursor.getInt(offset + 31), // serial
            cursor.getShort(offset + 32) != 0, // wxCouponUse
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // local
            cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0, // sortedMode
            cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35), // branchId
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // printNum
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37) // note3
        );
        return entity;
    }
     
    /**
     * Same column mapping as the constructor-based readEntity but overwrites the fields of an
     * existing entity, so both methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, OrderRecord entity, int offset) {
        entity.setPrice(cursor.getDouble(offset + 0));
        entity.setNote(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNote1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNote2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuth(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setT(cursor.getLong(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddress2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFinishTime(cursor.getLong(offset + 11));
        entity.setOrderId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrderNo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setType(cursor.getInt(offset + 15));
        entity.setOrderTime(cursor.getLong(offset + 16));
        entity.setPcid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWxProfitsharingId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setWxProfitsharingTag(cursor.getShort(offset + 19) != 0);
        entity.setWxTransactionId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPaytype(cursor.getInt(offset + 21));
        entity.setTradeType(cursor.getInt(offset + 22));
        entity.setMchId(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTag(cursor.getInt(offset + 25));
        entity.setOrderStatus(cursor.getInt(offset + 26));
        entity.setOrderType(cursor.getInt(offset + 27));
        // A NULL column gives a null list; otherwise the stored text goes back through the
        // converter that bindValues wrote it with.
        entity.setPrinterContent(cursor.isNull(offset + 28) ? null : printerContentConverter.convertToEntityProperty(cursor.getString(offset + 28)));
        entity.setPrinterSignal(cursor.getInt(offset + 29));
        entity.setReward(cursor.getDouble(offset + 30));
        entity.setSerial(cursor.getInt(offset + 31));
        entity.setWxCouponUse(cursor.getShort(offset + 32) != 0);
        entity.setLocal(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        entity.setSortedMode(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
        entity.setBranchId(cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35));
        entity.setPrintNum(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setNote3(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
     }
    
    /**
     * The key is the text ORDER_ID set before insert, so SQLite's rowId is not used for it.
     */
    @Override
    protected final String updateKeyAfterInsert(OrderRecord entity, long rowId) {
        return entity.getOrderId();
    }
    
    /**
     * Offset 12 is the ORDER_ID ordinal, so the key is read from the same position the entity's
     * orderId comes from.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
    }
    
}
