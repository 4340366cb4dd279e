/*
 * Maps ItemNote objects to rows of the SQLite table ITEM_NOTE through greenDAO's AbstractDao,
 * which calls into this class on every insert, update, load and refresh. Each field's ordinal in
 * Properties drives three parallel paths: createTable lays the columns out in that order, both
 * bindValues overloads bind field n at statement parameter n+1, and both readEntity methods read
 * field n from cursor column offset+n. Three list-valued fields are stored as TEXT through
 * converter instances held by the DAO and shared by the write and read paths. The one query of its
 * own lists the notes for an order id, using a statement that is built once and then cached on the
 * DAO.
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
 * DAO for table "ITEM_NOTE".
*/
public class ItemNoteDao extends AbstractDao<ItemNote, Long> {

    /**
     * Table name used by the DDL and by queries; the SQL strings below quote it literally, so any
     * rename has to be made in those strings as well.
     */
    public static final String TABLENAME = "ITEM_NOTE";

    /**
     * Properties of entity ItemNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. Id is the only key property and maps to "_id", the INTEGER PRIMARY KEY column, so
         * its value is the SQLite rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Primitive double, so the column is REAL NOT NULL and the bind and read code never checks
         * it for null; an unset count is stored as 0.0.
         */
        public final static Property Count = new Property(2, double.class, "count", false, "COUNT");
        /**
         * Primitive int, stored as INTEGER NOT NULL; like count, it is always bound and always
         * read without a null check.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Net = new Property(4, Integer.class, "net", false, "NET");
        public final static Property Wastage = new Property(5, Integer.class, "wastage", false, "WASTAGE");
        public final static Property Tbox = new Property(6, Integer.class, "tbox", false, "TBOX");
        public final static Property TboxPrice = new Property(7, Integer.class, "tboxPrice", false, "TBOX_PRICE");
        public final static Property TboxWeight = new Property(8, Integer.class, "tboxWeight", false, "TBOX_WEIGHT");
        public final static Property TboxNote = new Property(9, String.class, "tboxNote", false, "TBOX_NOTE");
        public final static Property Introduce = new Property(10, String.class, "introduce", false, "INTRODUCE");
        public final static Property IntroduceNum = new Property(11, Integer.class, "introduceNum", false, "INTRODUCE_NUM");
        public final static Property Factor = new Property(12, Integer.class, "factor", false, "FACTOR");
        /**
         * Primitive long mapped to an INTEGER NOT NULL column, so it is bound unconditionally at
         * parameter 14 (ordinal 13 + 1).
         */
        public final static Property SubMtbp = new Property(13, long.class, "subMtbp", false, "SUB_MTBP");
        public final static Property Note = new Property(14, String.class, "note", false, "NOTE");
        public final static Property DeltaCount = new Property(15, Double.class, "deltaCount", false, "DELTA_COUNT");
        public final static Property SettlementPrice = new Property(16, Double.class, "settlementPrice", false, "SETTLEMENT_PRICE");
        public final static Property Price = new Property(17, Double.class, "price", false, "PRICE");
        public final static Property Uprice = new Property(18, Double.class, "uprice", false, "UPRICE");
        public final static Property Unit = new Property(19, String.class, "unit", false, "UNIT");
        public final static Property Hs_code = new Property(20, String.class, "hs_code", false, "HS_CODE");
        public final static Property Specification = new Property(21, String.class, "specification", false, "SPECIFICATION");
        public final static Property P_discount = new Property(22, Double.class, "p_discount", false, "P_DISCOUNT");
        public final static Property M_discount = new Property(23, Double.class, "m_discount", false, "M_DISCOUNT");
        public final static Property Gid = new Property(24, Integer.class, "gid", false, "GID");
        public final static Property Sort = new Property(25, Long.class, "sort", false, "SORT");
        /**
         * Declared as String even though the entity holds a List of CrateOption, because the
         * column holds the converter's text form rather than the list itself.
         */
        public final static Property TboxList = new Property(26, String.class, "tboxList", false, "TBOX_LIST");
        public final static Property PaymentList = new Property(27, String.class, "paymentList", false, "PAYMENT_LIST");
        public final static Property OrderList = new Property(28, String.class, "orderList", false, "ORDER_LIST");
        public final static Property DebtTotal = new Property(29, Integer.class, "debtTotal", false, "DEBT_TOTAL");
        public final static Property Amount1 = new Property(30, Integer.class, "amount1", false, "AMOUNT1");
        public final static Property Unverified = new Property(31, Integer.class, "unverified", false, "UNVERIFIED");
        /**
         * Primitive int with a NOT NULL column, bound unconditionally at parameter 33 and read as
         * a plain int from offset+32.
         */
        public final static Property Amount = new Property(32, int.class, "amount", false, "AMOUNT");
        public final static Property Verified = new Property(33, Integer.class, "verified", false, "VERIFIED");
        /**
         * MID has a unique index, so two rows cannot share the same non-null mid value.
         */
        public final static Property Mid = new Property(34, Long.class, "mid", false, "MID");
        /**
         * ORDER_ID is TEXT NOT NULL and indexed; it is also the filter column for
         * _queryOrderRecord_ItemNote.
         */
        public final static Property OrderId = new Property(35, String.class, "orderId", false, "ORDER_ID");
        public final static Property MchId = new Property(36, Long.class, "mchId", false, "MCH_ID");
        public final static Property Num = new Property(37, Integer.class, "num", false, "NUM");
        public final static Property CarNo = new Property(38, String.class, "carNo", false, "CAR_NO");
        /**
         * Boolean fields have no SQLite type of their own, so this one is stored as INTEGER 1 or 0
         * and read back as non-zero → true.
         */
        public final static Property Returned = new Property(39, Boolean.class, "returned", false, "RETURNED");
        public final static Property PackageNo = new Property(40, String.class, "packageNo", false, "PACKAGE_NO");
        public final static Property QuoteUnit = new Property(41, String.class, "quoteUnit", false, "QUOTE_UNIT");
        public final static Property PidName = new Property(42, String.class, "pidName", false, "PID_NAME");
        public final static Property OrderNo = new Property(43, String.class, "orderNo", false, "ORDER_NO");
        public final static Property HkNet = new Property(44, Long.class, "hkNet", false, "HK_NET");
        public final static Property OrderNet = new Property(45, Long.class, "orderNet", false, "ORDER_NET");
        public final static Property Note1 = new Property(46, String.class, "note1", false, "NOTE1");
        public final static Property Note2 = new Property(47, String.class, "note2", false, "NOTE2");
        public final static Property Status = new Property(48, Long.class, "status", false, "STATUS");
        public final static Property NetS = new Property(49, Long.class, "netS", false, "NET_S");
        public final static Property PriceS = new Property(50, Long.class, "priceS", false, "PRICE_S");
    }

    /**
     * The converter instances are created once per DAO and shared by both bindValues overloads and
     * both readEntity methods, so the text a converter writes is always read back by the same
     * converter class.
     */
    private final CrateOption.CrateOptionConverterL tboxListConverter = new CrateOption.CrateOptionConverterL();
    private final ItemNote.PaymentList.PaymentListConverterL paymentListConverter = new ItemNote.PaymentList.PaymentListConverterL();
    private final ItemNote.OrderList.OrderListConverterL orderListConverter = new ItemNote.OrderList.OrderListConverterL();

    /**
     * Query for notes by order id; it stays null until the first call to
     * _queryOrderRecord_ItemNote builds it, and that built query is reused on every later call.
     */
    private Query<ItemNote> orderRecord_ItemNoteQuery;

    /**
     * Hands the column and statement configuration to AbstractDao; this constructor gives no
     * session.
     */
    public ItemNoteDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also passes the session, which AbstractDao keeps
     * for session-level features.
     */
    public ItemNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the same "IF NOT EXISTS " prefix is also put into every CREATE
        // INDEX, so running this against an existing schema succeeds for the table and for all
        // four indexes.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here has to match the Properties ordinals, because reads use fixed
        // cursor positions: ORDER_ID is the 36th column, and readEntity fetches it at offset+35.
        db.execSQL("CREATE TABLE " + constraint + "\"ITEM_NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COUNT\" REAL NOT NULL ," + // 2: count
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"NET\" INTEGER," + // 4: net
                "\"WASTAGE\" INTEGER," + // 5: wastage
                "\"TBOX\" INTEGER," + // 6: tbox
                "\"TBOX_PRICE\" INTEGER," + // 7: tboxPrice
                "\"TBOX_WEIGHT\" INTEGER," + // 8: tboxWeight
                "\"TBOX_NOTE\" TEXT," + // 9: tboxNote
                "\"INTRODUCE\" TEXT," + // 10: introduce
                "\"INTRODUCE_NUM\" INTEGER," + // 11: introduceNum
                "\"FACTOR\" INTEGER," + // 12: factor
                "\"SUB_MTBP\" INTEGER NOT NULL ," + // 13: subMtbp
                "\"NOTE\" TEXT," + // 14: note
                "\"DELTA_COUNT\" REAL," + // 15: deltaCount
                "\"SETTLEMENT_PRICE\" REAL," + // 16: settlementPrice
                "\"PRICE\" REAL," + // 17: price
                "\"UPRICE\" REAL," + // 18: uprice
                "\"UNIT\" TEXT," + // 19: unit
                "\"HS_CODE\" TEXT," + // 20: hs_code
                "\"SPECIFICATION\" TEXT," + // 21: specification
                "\"P_DISCOUNT\" REAL," + // 22: p_discount
                "\"M_DISCOUNT\" REAL," + // 23: m_discount
                "\"GID\" INTEGER," + // 24: gid
                "\"SORT\" INTEGER," + // 25: sort
                "\"TBOX_LIST\" TEXT," + // 26: tboxList
                "\"PAYMENT_LIST\" TEXT," + // 27: paymentList
                "\"ORDER_LIST\" TEXT," + // 28: orderList
                "\"DEBT_TOTAL\" INTEGER," + // 29: debtTotal
                "\"AMOUNT1\" INTEGER," + // 30: amount1
                "\"UNVERIFIED\" INTEGER," + // 31: unverified
                "\"AMOUNT\" INTEGER NOT NULL ," + // 32: amount
                "\"VERIFIED\" INTEGER," + // 33: verified
                "\"MID\" INTEGER," + // 34: mid
                "\"ORDER_ID\" TEXT NOT NULL ," + // 35: orderId
                "\"MCH_ID\" INTEGER," + // 36: mchId
                "\"NUM\" INTEGER," + // 37: num
                "\"CAR_NO\" TEXT," + // 38: carNo
                "\"RETURNED\" INTEGER," + // 39: returned
                "\"PACKAGE_NO\" TEXT," + // 40: packageNo
                "\"QUOTE_UNIT\" TEXT," + // 41: quoteUnit
                "\"PID_NAME\" TEXT," + // 42: pidName
                "\"ORDER_NO\" TEXT," + // 43: orderNo
                "\"HK_NET\" INTEGER," + // 44: hkNet
                "\"ORDER_NET\" INTEGER," + // 45: orderNet
                "\"NOTE1\" TEXT," + // 46: note1
                "\"NOTE2\" TEXT," + // 47: note2
                "\"STATUS\" INTEGER," + // 48: status
                "\"NET_S\" INTEGER," + // 49: netS
                "\"PRICE_S\" INTEGER);"); // 50: priceS
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ITEM_NOTE_INTRODUCE ON \"ITEM_NOTE\"" +
                " (\"INTRODUCE\" ASC);");
        // Plain ascending index on INTRODUCE_NUM; INTRODUCE just before it gets the same kind of
        // index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ITEM_NOTE_INTRODUCE_NUM ON \"ITEM_NOTE\"" +
                " (\"INTRODUCE_NUM\" ASC);");
        // Index on ORDER_ID, which the equality filter in _queryOrderRecord_ItemNote can use.
        db.execSQL("CREATE INDEX " + constraint + "IDX_ITEM_NOTE_ORDER_ID ON \"ITEM_NOTE\"" +
                " (\"ORDER_ID\" ASC);");
        // Unique index on MID. SQLite treats NULLs as distinct, so many rows may leave mid empty,
        // but inserting a second row with an existing non-null mid fails with a constraint error;
        // an insert-or-replace instead deletes the older conflicting row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ITEM_NOTE_MID_DESC ON \"ITEM_NOTE\"" +
                " (\"MID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite also drops its four indexes, so they need no separate DROP
        // statements; ifExists avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM_NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemNote entity) {
        // The statement is reused for many entities. Clearing first means every parameter that is
        // skipped below stays NULL, so a null field in this entity cannot inherit a value bound
        // for the previous one.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL, so SQLite assigns the next rowid on insert and
        // updateKeyAfterInsert later copies it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // count and type are primitives, so they are bound on every call with no null branch; this
        // matches their NOT NULL columns.
        stmt.bindDouble(3, entity.getCount());
        stmt.bindLong(4, entity.getType());
 
        Integer net = entity.getNet();
        if (net != null) {
            stmt.bindLong(5, net);
        }
 
        Integer wastage = entity.getWastage();
        if (wastage != null) {
            stmt.bindLong(6, wastage);
        }
 
        Integer tbox = entity.getTbox();
        if (tbox != null) {
            stmt.bindLong(7, tbox);
        }
 
        Integer tboxPrice = entity.getTboxPrice();
        if (tboxPrice != null) {
            stmt.bindLong(8, tboxPrice);
        }
 
        Integer tboxWeight = entity.getTboxWeight();
        if (tboxWeight != null) {
            stmt.bindLong(9, tboxWeight);
        }
 
        String tboxNote = entity.getTboxNote();
        if (tboxNote != null) {
            stmt.bindString(10, tboxNote);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(11, introduce);
        }
 
        Integer introduceNum = entity.getIntroduceNum();
        if (introduceNum != null) {
            stmt.bindLong(12, introduceNum);
        }
 
        Integer factor = entity.getFactor();
        if (factor != null) {
            stmt.bindLong(13, factor);
        }
        stmt.bindLong(14, entity.getSubMtbp());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(15, note);
        }
 
        Double deltaCount = entity.getDeltaCount();
        if (deltaCount != null) {
            stmt.bindDouble(16, deltaCount);
        }
 
        Double settlementPrice = entity.getSettlementPrice();
        if (settlementPrice != null) {
            stmt.bindDouble(17, settlementPrice);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(18, price);
        }
 
        Double uprice = entity.getUprice();
        if (uprice != null) {
            stmt.bindDouble(19, uprice);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(20, unit);
        }
 
        String hs_code = entity.getHs_code();
        if (hs_code != null) {
            stmt.bindString(21, hs_code);
        }
 
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(22, specification);
        }
 
        Double p_discount = entity.getP_discount();
        if (p_discount != null) {
            stmt.bindDouble(23, p_discount);
        }
 
        Double m_discount = entity.getM_discount();
        if (m_discount != null) {
            stmt.bindDouble(24, m_discount);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(25, gid);
        }
 
        Long sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(26, sort);
        }
 
        // The three lists are serialized by their converters only when they are non-null. A null
        // list leaves the column NULL, and readEntity then hands back null without calling the
        // converter.
        List<CrateOption> tboxList = entity.getTboxList();
        if (tboxList != null) {
            stmt.bindString(27, tboxListConverter.convertToDatabaseValue(tboxList));
        }
 
        List<ItemNote.PaymentList> paymentList = entity.getPaymentList();
        if (paymentList != null) {
            stmt.bindString(28, paymentListConverter.convertToDatabaseValue(paymentList));
        }
 
        List<ItemNote.OrderList> orderList = entity.getOrderList();
        if (orderList != null) {
            stmt.bindString(29, orderListConverter.convertToDatabaseValue(orderList));
        }
 
        Integer debtTotal = entity.getDebtTotal();
        if (debtTotal != null) {
            stmt.bindLong(30, debtTotal);
        }
 
        Integer amount1 = entity.getAmount1();
        if (amount1 != null) {
            stmt.bindLong(31, amount1);
        }
 
        Integer unverified = entity.getUnverified();
        if (unverified != null) {
            stmt.bindLong(32, unverified);
        }
        // amount is a primitive int and always bound, so 0 is stored when it was never set.
        stmt.bindLong(33, entity.getAmount());
 
        Integer verified = entity.getVerified();
        if (verified != null) {
            stmt.bindLong(34, verified);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(35, mid);
        }
        // orderId is bound without a null check, so the entity must already have a non-null order
        // id before it is written; the column is also NOT NULL.
        stmt.bindString(36, entity.getOrderId());
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(37, mchId);
        }
 
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(38, num);
        }
 
        String carNo = entity.getCarNo();
        if (carNo != null) {
            stmt.bindString(39, carNo);
        }
 
        Boolean returned = entity.getReturned();
        if (returned != null) {
            // The Boolean is written as 1 or 0. For example, returned = false binds 0 at parameter
            // 40, which readEntity reads back as getShort(offset+39) != 0 → false.
            stmt.bindLong(40, returned ? 1L: 0L);
        }
 
        String packageNo = entity.getPackageNo();
        if (packageNo != null) {
            stmt.bindString(41, packageNo);
        }
 
        String quoteUnit = entity.getQuoteUnit();
        if (quoteUnit != null) {
            stmt.bindString(42, quoteUnit);
        }
 
        String pidName = entity.getPidName();
        if (pidName != null) {
            stmt.bindString(43, pidName);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(44, orderNo);
        }
 
        Long hkNet = entity.getHkNet();
        if (hkNet != null) {
            stmt.bindLong(45, hkNet);
        }
 
        Long orderNet = entity.getOrderNet();
        if (orderNet != null) {
            stmt.bindLong(46, orderNet);
        }
 
        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(47, note1);
        }
 
        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(48, note2);
        }
 
        Long status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(49, status);
        }
 
        Long netS = entity.getNetS();
        if (netS != null) {
            stmt.bindLong(50, netS);
        }
 
        // priceS is the last property (ordinal 50), so parameter 51 is the highest index; this
        // count has to equal the number of columns in the statement.
        Long priceS = entity.getPriceS();
        if (priceS != null) {
            stmt.bindLong(51, priceS);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement. Either
     * overload can serve a write, so both have to keep the same order, indices and null rules.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemNote entity) {
        // Clears leftovers from the previous use of the statement, for the same reason as in the
        // other overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindDouble(3, entity.getCount());
        stmt.bindLong(4, entity.getType());
 
        Integer net = entity.getNet();
        if (net != null) {
            stmt.bindLong(5, net);
        }
 
        Integer wastage = entity.getWastage();
        if (wastage != null) {
            stmt.bindLong(6, wastage);
        }
 
        Integer tbox = entity.getTbox();
        if (tbox != null) {
            stmt.bindLong(7, tbox);
        }
 
        Integer tboxPrice = entity.getTboxPrice();
        if (tboxPrice != null) {
            stmt.bindLong(8, tboxPrice);
        }
 
        Integer tboxWeight = entity.getTboxWeight();
        if (tboxWeight != null) {
            stmt.bindLong(9, tboxWeight);
        }
 
        String tboxNote = entity.getTboxNote();
        if (tboxNote != null) {
            stmt.bindString(10, tboxNote);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(11, introduce);
        }
 
        Integer introduceNum = entity.getIntroduceNum();
        if (introduceNum != null) {
            stmt.bindLong(12, introduceNum);
        }
 
        Integer factor = entity.getFactor();
        if (factor != null) {
            stmt.bindLong(13, factor);
        }
        stmt.bindLong(14, entity.getSubMtbp());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(15, note);
        }
 
        Double deltaCount = entity.getDeltaCount();
        if (deltaCount != null) {
            stmt.bindDouble(16, deltaCount);
        }
 
        Double settlementPrice = entity.getSettlementPrice();
        if (settlementPrice != null) {
            stmt.bindDouble(17, settlementPrice);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(18, price);
        }
 
        Double uprice = entity.getUprice();
        if (uprice != null) {
            stmt.bindDouble(19, uprice);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(20, unit);
        }
 
        String hs_code = entity.getHs_code();
        if (hs_code != null) {
            stmt.bindString(21, hs_code);
        }
 
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(22, specification);
        }
 
        Double p_discount = entity.getP_discount();
        if (p_discount != null) {
            stmt.bindDouble(23, p_discount);
        }
 
        Double m_discount = entity.getM_discount();
        if (m_discount != null) {
            stmt.bindDouble(24, m_discount);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(25, gid);
        }
 
        Long sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(26, sort);
        }
 
        List<CrateOption> tboxList = entity.getTboxList();
        if (tboxList != null) {
            stmt.bindString(27, tboxListConverter.convertToDatabaseValue(tboxList));
        }
 
        List<ItemNote.PaymentList> paymentList = entity.getPaymentList();
        if (paymentList != null) {
            stmt.bindString(28, paymentListConverter.convertToDatabaseValue(paymentList));
        }
 
        List<ItemNote.OrderList> orderList = entity.getOrderList();
        if (orderList != null) {
            stmt.bindString(29, orderListConverter.convertToDatabaseValue(orderList));
        }
 
        Integer debtTotal = entity.getDebtTotal();
        if (debtTotal != null) {
            stmt.bindLong(30, debtTotal);
        }
 
        Integer amount1 = entity.getAmount1();
        if (amount1 != null) {
            stmt.bindLong(31, amount1);
        }
 
        Integer unverified = entity.getUnverified();
        if (unverified != null) {
            stmt.bindLong(32, unverified);
        }
        stmt.bindLong(33, entity.getAmount());
 
        Integer verified = entity.getVerified();
        if (verified != null) {
            stmt.bindLong(34, verified);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(35, mid);
        }
        // The NOT NULL order id is bound unconditionally here too.
        stmt.bindString(36, entity.getOrderId());
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(37, mchId);
        }
 
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(38, num);
        }
 
        String carNo = entity.getCarNo();
        if (carNo != null) {
            stmt.bindString(39, carNo);
        }
 
        Boolean returned = entity.getReturned();
        if (returned != null) {
            // Stores 1 for true and 0 for false, as in the other overload.
            stmt.bindLong(40, returned ? 1L: 0L);
        }
 
        String packageNo = entity.getPackageNo();
        if (packageNo != null) {
            stmt.bindString(41, packageNo);
        }
 
        String quoteUnit = entity.getQuoteUnit();
        if (quoteUnit != null) {
            stmt.bindString(42, quoteUnit);
        }
 
        String pidName = entity.getPidName();
        if (pidName != null) {
            stmt.bindString(43, pidName);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(44, orderNo);
        }
 
        Long hkNet = entity.getHkNet();
        if (hkNet != null) {
            stmt.bindLong(45, hkNet);
        }
 
        Long orderNet = entity.getOrderNet();
        if (orderNet != null) {
            stmt.bindLong(46, orderNet);
        }
 
        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(47, note1);
        }
 
        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(48, note2);
        }
 
        Long status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(49, status);
        }
 
        Long netS = entity.getNetS();
        if (netS != null) {
            stmt.bindLong(50, netS);
        }
 
        Long priceS = entity.getPriceS();
        if (priceS != null) {
            stmt.bindLong(51, priceS);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. A NULL there gives a null
        // key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ItemNote readEntity(Cursor cursor, int offset) {
        // The arguments must follow the parameter order of ItemNote's constructor, which matches
        // the ordinals. Nullable columns go through isNull so they become null, while NOT NULL
        // primitives are read directly.
        ItemNote entity = new ItemNote( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getDouble(offset + 2), // count
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // net
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // wastage
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // tbox
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tboxPrice
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // tboxWeight
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tboxNote
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // introduce
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // introduceNum
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // factor
            cursor.getLong(offset + 13), // subMtbp
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // note
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // deltaCount
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // settlementPrice
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // price
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // uprice
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // unit
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // hs_code
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // specification
            cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22), // p_discount
            cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23), // m_discount
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // gid
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // sort
            cursor.isNull(offset + 26) ? null : tboxListConverter.convertToEntityProperty(cursor.getString(offset + 26)), // tboxList
            cursor.isNull(offset + 27) ? null : paymentListConverter.convertToEntityProperty(cursor.getString(offset + 27)), // paymentList
            cursor.isNull(offset + 28) ? null : orderListConverter.convertToEntityProperty(cursor.getString(offset + 28)), // orderList
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // debtTotal
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // amount1
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // unverified
            cursor.getInt(offset + 32), // amount
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // verified
            cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34), // mid
            cursor.getString(offset + 35), // orderId
            cursor.isNull(offset + 36) ? null : cursor.getLong(offset + 36), // mchId
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // num
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // carNo
            cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0, // returned
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // packageNo
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // quoteUnit
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // pidName
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // orderNo
            cursor.isNull(offset + 44) ? null : cursor.getLong(offset + 44), // hkNet
            cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45), // orderNet
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // note1
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // note2
            cursor.isNull(offset + 48) ? null : cursor.getLong(offset + 48), // status
            cursor.isNull(offset + 49) ? null : cursor.getLong(offset + 49), // netS
            cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50) // priceS
        );
        // The new instance is returned without any key handling here; AbstractDao manages identity
        // and caching by key.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ItemNote entity, int offset) {
        // Refills an existing instance from the cursor and overwrites every field, including
        // setting nullable ones back to null, so no state from before the reload survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getDouble(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setNet(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setWastage(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTbox(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTboxPrice(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTboxWeight(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTboxNote(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIntroduce(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIntroduceNum(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setFactor(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSubMtbp(cursor.getLong(offset + 13));
        entity.setNote(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDeltaCount(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setSettlementPrice(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setPrice(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setUprice(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setUnit(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setHs_code(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSpecification(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setP_discount(cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22));
        entity.setM_discount(cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23));
        entity.setGid(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setSort(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        // The converters run only on non-NULL text; a NULL column gives a null list, mirroring the
        // null check in bindValues.
        entity.setTboxList(cursor.isNull(offset + 26) ? null : tboxListConverter.convertToEntityProperty(cursor.getString(offset + 26)));
        entity.setPaymentList(cursor.isNull(offset + 27) ? null : paymentListConverter.convertToEntityProperty(cursor.getString(offset + 27)));
        entity.setOrderList(cursor.isNull(offset + 28) ? null : orderListConverter.convertToEntityProperty(cursor.getString(offset + 28)));
        entity.setDebtTotal(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setAmount1(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setUnverified(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setAmount(cursor.getInt(offset + 32));
        entity.setVerified(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setMid(cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34));
        // orderId is read without an isNull check because the column is NOT NULL.
        entity.setOrderId(cursor.getString(offset + 35));
        entity.setMchId(cursor.isNull(offset + 36) ? null : cursor.getLong(offset + 36));
        entity.setNum(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setCarNo(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // Any non-zero stored value reads as true; only 0 reads as false.
        entity.setReturned(cursor.isNull(offset + 39) ? null : cursor.getShort(offset + 39) != 0);
        entity.setPackageNo(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setQuoteUnit(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setPidName(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setOrderNo(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setHkNet(cursor.isNull(offset + 44) ? null : cursor.getLong(offset + 44));
        entity.setOrderNet(cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45));
        entity.setNote1(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setNote2(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setStatus(cursor.isNull(offset + 48) ? null : cursor.getLong(offset + 48));
        entity.setNetS(cursor.isNull(offset + 49) ? null : cursor.getLong(offset + 49));
        entity.setPriceS(cursor.isNull(offset + 50) ? null : cursor.getLong(offset + 50));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ItemNote entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the rowid returned by the insert is the new primary
        // key, and writing it into the entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ItemNote entity) {
        // Accepts null and returns null, so callers can pass an absent entity without a check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ItemNote entity) {
        // Unlike getKey, this reads the id from the entity without a null check, so the entity
        // must not be null. A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update existing rows of this entity.
        return true;
    }
    
    /** Internal query for the item notes of an order record, by order id. */
    public List<ItemNote> _queryOrderRecord_ItemNote(String orderId) {
        // Locking on the DAO means concurrent first calls build the query only once instead of
        // racing to assign the field.
        synchronized (this) {
            if (orderRecord_ItemNoteQuery == null) {
                QueryBuilder<ItemNote> queryBuilder = queryBuilder();
                // The null passed to eq is a placeholder that becomes parameter 0 of the built
                // query, and each call fills it in later.
                queryBuilder.where(Properties.OrderId.eq(null));
                orderRecord_ItemNoteQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // cannot affect a list() running in another thread.
        Query<ItemNote> query = orderRecord_ItemNoteQuery.forCurrentThread();
        // Sets the order id for this call. The result is every row whose ORDER_ID equals it, or an
        // empty list if none match.
        query.setParameter(0, orderId);
        return query.list();
    }

}
