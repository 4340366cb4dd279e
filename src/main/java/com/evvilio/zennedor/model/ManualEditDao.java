/*
 * Maps ManualEdit objects to rows of the SQLite table MANUAL_EDIT through greenDAO's AbstractDao,
 * which calls the hooks overridden here on insert, update, query and refresh. createTable and
 * dropTable manage the schema. The bindValues overloads copy fields into statement parameters, and
 * the readEntity overloads copy cursor columns back. Properties ties them together: ordinal n is
 * bound to parameter n + 1 and read from cursor column offset + n, in the same order as the CREATE
 * TABLE column list, so all four must change together. The key is tempMid, held in _id and taken
 * from the SQLite row id after an insert.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MANUAL_EDIT".
*/
public class ManualEditDao extends AbstractDao<ManualEdit, Long> {

    /**
     * Table name for this entity. createTable and dropTable spell the name out again in their SQL
     * rather than using this constant, so a rename must touch all three places.
     */
    public static final String TABLENAME = "MANUAL_EDIT";

    /**
     * Properties of entity ManualEdit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the position bindValues uses (plus one) and readEntity uses (plus
         * offset), so ordinals must stay contiguous from 0 and match the CREATE TABLE order.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property NameFL = new Property(1, String.class, "nameFL", false, "NAME_FL");
        /**
         * Integer-typed properties live in INTEGER columns. bindValues widens them with bindLong
         * and readEntity reads them back with getInt.
         */
        public final static Property OrderNet = new Property(2, Integer.class, "orderNet", false, "ORDER_NET");
        public final static Property ActualNet = new Property(3, Integer.class, "actualNet", false, "ACTUAL_NET");
        public final static Property Uprice = new Property(4, Integer.class, "uprice", false, "UPRICE");
        public final static Property Unit = new Property(5, String.class, "unit", false, "UNIT");
        public final static Property Num = new Property(6, Integer.class, "num", false, "NUM");
        public final static Property Specification = new Property(7, String.class, "specification", false, "SPECIFICATION");
        public final static Property HsCode = new Property(8, String.class, "hsCode", false, "HS_CODE");
        public final static Property Amount = new Property(9, Integer.class, "amount", false, "AMOUNT");
        public final static Property Gid = new Property(10, Integer.class, "gid", false, "GID");
        public final static Property Exp = new Property(11, String.class, "exp", false, "EXP");
        public final static Property Note1 = new Property(12, String.class, "note1", false, "NOTE1");
        public final static Property Note1FL = new Property(13, String.class, "note1FL", false, "NOTE1_FL");
        public final static Property Note2 = new Property(14, String.class, "note2", false, "NOTE2");
        public final static Property Note3 = new Property(15, String.class, "note3", false, "NOTE3");
        public final static Property Pid = new Property(16, String.class, "pid", false, "PID");
        /**
         * Long-typed properties also map to INTEGER columns. They are bound with bindLong and read
         * with getLong, so they keep the full 64-bit range end to end.
         */
        public final static Property BranchId = new Property(17, Long.class, "branchId", false, "BRANCH_ID");
        public final static Property PidName = new Property(18, String.class, "pidName", false, "PID_NAME");
        public final static Property PidNameFL = new Property(19, String.class, "pidNameFL", false, "PID_NAME_FL");
        public final static Property OrderNo = new Property(20, String.class, "orderNo", false, "ORDER_NO");
        /**
         * The only text column declared NOT NULL. Both bindValues overloads and both readEntity
         * overloads skip the null check for it, so every ManualEdit written through this DAO needs
         * a non-null oid.
         */
        public final static Property Oid = new Property(21, String.class, "oid", false, "OID");
        /**
         * The time fields are plain Long values in INTEGER columns; this DAO stores whatever
         * number the entity holds and applies no unit or conversion.
         */
        public final static Property OrderTime = new Property(22, Long.class, "orderTime", false, "ORDER_TIME");
        public final static Property FinishTime = new Property(23, Long.class, "finishTime", false, "FINISH_TIME");
        public final static Property SortedTime = new Property(24, Long.class, "sortedTime", false, "SORTED_TIME");
        public final static Property DeliveryTime = new Property(25, Long.class, "deliveryTime", false, "DELIVERY_TIME");
        public final static Property QuotUnit = new Property(26, String.class, "quotUnit", false, "QUOT_UNIT");
        public final static Property SecondUnit = new Property(27, String.class, "secondUnit", false, "SECOND_UNIT");
        public final static Property CustomerUnit = new Property(28, String.class, "customerUnit", false, "CUSTOMER_UNIT");
        /**
         * Boolean properties occupy INTEGER columns holding 1 for true and 0 for false, and null
         * stays SQL NULL. Example: returned = true is bound as 1L at parameter 30, then read as
         * getShort(offset + 29) = 1, which is != 0 and gives true.
         */
        public final static Property Returned = new Property(29, Boolean.class, "returned", false, "RETURNED");
        public final static Property CopyStatus = new Property(30, Boolean.class, "copyStatus", false, "COPY_STATUS");
        public final static Property TaxRate = new Property(31, Long.class, "taxRate", false, "TAX_RATE");
        public final static Property Tax = new Property(32, Long.class, "tax", false, "TAX");
        public final static Property OrderType = new Property(33, Long.class, "orderType", false, "ORDER_TYPE");
        public final static Property Creator = new Property(34, String.class, "creator", false, "CREATOR");
        public final static Property CreatorId = new Property(35, String.class, "creatorId", false, "CREATOR_ID");
        public final static Property Content = new Property(36, String.class, "content", false, "CONTENT");
        public final static Property WhNo = new Property(37, String.class, "whNo", false, "WH_NO");
        public final static Property DepartmentId = new Property(38, String.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property ContactUnit = new Property(39, String.class, "contactUnit", false, "CONTACT_UNIT");
        public final static Property InType = new Property(40, Long.class, "inType", false, "IN_TYPE");
        public final static Property OutType = new Property(41, Long.class, "outType", false, "OUT_TYPE");
        public final static Property CoType = new Property(42, Long.class, "coType", false, "CO_TYPE");
        public final static Property SortedStatus = new Property(43, Boolean.class, "sortedStatus", false, "SORTED_STATUS");
        public final static Property CancelStatus = new Property(44, Boolean.class, "cancelStatus", false, "CANCEL_STATUS");
        public final static Property SStatus = new Property(45, Long.class, "sStatus", false, "S_STATUS");
        public final static Property TStatus = new Property(46, Long.class, "tStatus", false, "T_STATUS");
        public final static Property Note4 = new Property(47, String.class, "note4", false, "NOTE4");
        public final static Property Note5 = new Property(48, String.class, "note5", false, "NOTE5");
        public final static Property OpId = new Property(49, String.class, "opId", false, "OP_ID");
        public final static Property OpName = new Property(50, String.class, "opName", false, "OP_NAME");
        public final static Property Status = new Property(51, Integer.class, "status", false, "STATUS");
        public final static Property PrintNum = new Property(52, Integer.class, "printNum", false, "PRINT_NUM");
        public final static Property MainKindName = new Property(53, String.class, "mainKindName", false, "MAIN_KIND_NAME");
        public final static Property MainKindMid = new Property(54, Long.class, "mainKindMid", false, "MAIN_KIND_MID");
        /**
         * MID carries the unique index IDX_MANUAL_EDIT_MID, so two rows cannot share a non-null
         * mid. SQLite still allows several rows whose mid is NULL, since NULLs count as distinct
         * in a unique index.
         */
        public final static Property Mid = new Property(55, Long.class, "mid", false, "MID");
        /**
         * The primary key and the only Property flagged true. It maps to _id, which createTable
         * declares INTEGER PRIMARY KEY, making it the SQLite row id. getKey, hasKey, readKey and
         * updateKeyAfterInsert all work through this field.
         */
        public final static Property TempMid = new Property(56, Long.class, "tempMid", true, "_id");
        /**
         * Primitive int, unlike the boxed Integer fields, so it cannot be null. Its column is NOT
         * NULL and it is bound and read without null checks.
         */
        public final static Property GoodsInPrice = new Property(57, int.class, "goodsInPrice", false, "GOODS_IN_PRICE");
        /**
         * Primitive boolean with a NOT NULL column, as is ReturnGoodsFlag below; both are always
         * written as 1 or 0.
         */
        public final static Property DelStatus = new Property(58, boolean.class, "delStatus", false, "DEL_STATUS");
        public final static Property ReturnGoodsFlag = new Property(59, boolean.class, "returnGoodsFlag", false, "RETURN_GOODS_FLAG");
        public final static Property CreateTime = new Property(60, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * The entity holds a List<CrateOption>, but the column is TEXT. tboxListConverter turns
         * the list into a string on write and back into a list on read.
         */
        public final static Property TboxList = new Property(61, String.class, "tboxList", false, "TBOX_LIST");
    }

    /**
     * One converter instance per DAO, shared by both bindValues overloads and both readEntity
     * overloads. A null list or a NULL column bypasses it in both directions.
     */
    private final CrateOption.CrateOptionConverterL tboxListConverter = new CrateOption.CrateOptionConverterL();

    /**
     * Passes the configuration straight to AbstractDao with no DaoSession.
     */
    public ManualEditDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant for a DAO that belongs to a DaoSession; both arguments go to AbstractDao unchanged.
     */
    public ManualEditDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on its index. With ifNotExists true, a repeat call
        // on an existing database leaves both in place. With false, the CREATE TABLE fails if the
        // table already exists. Example: true yields CREATE TABLE IF NOT EXISTS "MANUAL_EDIT" and
        // CREATE UNIQUE INDEX IF NOT EXISTS IDX_MANUAL_EDIT_MID.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Properties ordinal order, as the trailing comments show, keeping
        // the DDL in step with the bind and cursor positions. _id INTEGER PRIMARY KEY makes
        // tempMid an alias of the row id. The four NOT NULL columns match the four fields that are
        // bound and read without null checks.
        db.execSQL("CREATE TABLE " + constraint + "\"MANUAL_EDIT\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"NAME_FL\" TEXT," + // 1: nameFL
                "\"ORDER_NET\" INTEGER," + // 2: orderNet
                "\"ACTUAL_NET\" INTEGER," + // 3: actualNet
                "\"UPRICE\" INTEGER," + // 4: uprice
                "\"UNIT\" TEXT," + // 5: unit
                "\"NUM\" INTEGER," + // 6: num
                "\"SPECIFICATION\" TEXT," + // 7: specification
                "\"HS_CODE\" TEXT," + // 8: hsCode
                "\"AMOUNT\" INTEGER," + // 9: amount
                "\"GID\" INTEGER," + // 10: gid
                "\"EXP\" TEXT," + // 11: exp
                "\"NOTE1\" TEXT," + // 12: note1
                "\"NOTE1_FL\" TEXT," + // 13: note1FL
                "\"NOTE2\" TEXT," + // 14: note2
                "\"NOTE3\" TEXT," + // 15: note3
                "\"PID\" TEXT," + // 16: pid
                "\"BRANCH_ID\" INTEGER," + // 17: branchId
                "\"PID_NAME\" TEXT," + // 18: pidName
                "\"PID_NAME_FL\" TEXT," + // 19: pidNameFL
                "\"ORDER_NO\" TEXT," + // 20: orderNo
                "\"OID\" TEXT NOT NULL ," + // 21: oid
                "\"ORDER_TIME\" INTEGER," + // 22: orderTime
                "\"FINISH_TIME\" INTEGER," + // 23: finishTime
                "\"SORTED_TIME\" INTEGER," + // 24: sortedTime
                "\"DELIVERY_TIME\" INTEGER," + // 25: deliveryTime
                "\"QUOT_UNIT\" TEXT," + // 26: quotUnit
                "\"SECOND_UNIT\" TEXT," + // 27: secondUnit
                "\"CUSTOMER_UNIT\" TEXT," + // 28: customerUnit
                "\"RETURNED\" INTEGER," + // 29: returned
                "\"COPY_STATUS\" INTEGER," + // 30: copyStatus
                "\"TAX_RATE\" INTEGER," + // 31: taxRate
                "\"TAX\" INTEGER," + // 32: tax
                "\"ORDER_TYPE\" INTEGER," + // 33: orderType
                "\"CREATOR\" TEXT," + // 34: creator
                "\"CREATOR_ID\" TEXT," + // 35: creatorId
                "\"CONTENT\" TEXT," + // 36: content
                "\"WH_NO\" TEXT," + // 37: whNo
                "\"DEPARTMENT_ID\" TEXT," + // 38: departmentId
                "\"CONTACT_UNIT\" TEXT," + // 39: contactUnit
                "\"IN_TYPE\" INTEGER," + // 40: inType
                "\"OUT_TYPE\" INTEGER," + // 41: outType
                "\"CO_TYPE\" INTEGER," + // 42: coType
                "\"SORTED_STATUS\" INTEGER," + // 43: sortedStatus
                "\"CANCEL_STATUS\" INTEGER," + // 44: cancelStatus
                "\"S_STATUS\" INTEGER," + // 45: sStatus
                "\"T_STATUS\" INTEGER," + // 46: tStatus
                "\"NOTE4\" TEXT," + // 47: note4
                "\"NOTE5\" TEXT," + // 48: note5
                "\"OP_ID\" TEXT," + // 49: opId
                "\"OP_NAME\" TEXT," + // 50: opName
                "\"STATUS\" INTEGER," + // 51: status
                "\"PRINT_NUM\" INTEGER," + // 52: printNum
                "\"MAIN_KIND_NAME\" TEXT," + // 53: mainKindName
                "\"MAIN_KIND_MID\" INTEGER," + // 54: mainKindMid
                "\"MID\" INTEGER," + // 55: mid
                "\"_id\" INTEGER PRIMARY KEY ," + // 56: tempMid
                "\"GOODS_IN_PRICE\" INTEGER NOT NULL ," + // 57: goodsInPrice
                "\"DEL_STATUS\" INTEGER NOT NULL ," + // 58: delStatus
                "\"RETURN_GOODS_FLAG\" INTEGER NOT NULL ," + // 59: returnGoodsFlag
                "\"CREATE_TIME\" INTEGER," + // 60: createTime
                "\"TBOX_LIST\" TEXT);"); // 61: tboxList
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MANUAL_EDIT_MID ON \"MANUAL_EDIT\"" +
                " (\"MID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table is not an error. SQLite removes the
        // unique MID index together with its table, so no separate index step is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MANUAL_EDIT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ManualEdit entity) {
        // Resets every parameter to NULL first. The null checks below only skip a bind, so without
        // this reset a reused statement would keep the previous entity's value for any field that
        // is now null.
        stmt.clearBindings();
 
        // Parameters are 1-based, so each field's index is its Properties ordinal plus one.
        // Example: name (ordinal 0) goes to parameter 1, and tboxList (ordinal 61) goes to
        // parameter 62.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String nameFL = entity.getNameFL();
        if (nameFL != null) {
            stmt.bindString(2, nameFL);
        }
 
        // Integer values are widened to long for bindLong, which stores them in the INTEGER column
        // without loss.
        Integer orderNet = entity.getOrderNet();
        if (orderNet != null) {
            stmt.bindLong(3, orderNet);
        }
 
        Integer actualNet = entity.getActualNet();
        if (actualNet != null) {
            stmt.bindLong(4, actualNet);
        }
 
        Integer uprice = entity.getUprice();
        if (uprice != null) {
            stmt.bindLong(5, uprice);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(6, unit);
        }
 
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(7, num);
        }
 
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(8, specification);
        }
 
        String hsCode = entity.getHsCode();
        if (hsCode != null) {
            stmt.bindString(9, hsCode);
        }
 
        Integer amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(10, amount);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(11, gid);
        }
 
        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(12, exp);
        }
 
        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(13, note1);
        }
 
        String note1FL = entity.getNote1FL();
        if (note1FL != null) {
            stmt.bindString(14, note1FL);
        }
 
        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(15, note2);
        }
 
        String note3 = entity.getNote3();
        if (note3 != null) {
            stmt.bindString(16, note3);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(17, pid);
        }
 
        Long branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindLong(18, branchId);
        }
 
        String pidName = entity.getPidName();
        if (pidName != null) {
            stmt.bindString(19, pidName);
        }
 
        String pidNameFL = entity.getPidNameFL();
        if (pidNameFL != null) {
            stmt.bindString(20, pidNameFL);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(21, orderNo);
        }
        // oid is bound without a null check because OID is NOT NULL, so callers must set oid
        // before any insert or update through this DAO.
        stmt.bindString(22, entity.getOid());
 
        Long orderTime = entity.getOrderTime();
        if (orderTime != null) {
            stmt.bindLong(23, orderTime);
        }
 
        Long finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindLong(24, finishTime);
        }
 
        Long sortedTime = entity.getSortedTime();
        if (sortedTime != null) {
            stmt.bindLong(25, sortedTime);
        }
 
        Long deliveryTime = entity.getDeliveryTime();
        if (deliveryTime != null) {
            stmt.bindLong(26, deliveryTime);
        }
 
        String quotUnit = entity.getQuotUnit();
        if (quotUnit != null) {
            stmt.bindString(27, quotUnit);
        }
 
        String secondUnit = entity.getSecondUnit();
        if (secondUnit != null) {
            stmt.bindString(28, secondUnit);
        }
 
        String customerUnit = entity.getCustomerUnit();
        if (customerUnit != null) {
            stmt.bindString(29, customerUnit);
        }
 
        // Booleans become 1L or 0L, the form readEntity decodes with getShort(...) != 0. A null
        // Boolean is left unbound and stays NULL.
        Boolean returned = entity.getReturned();
        if (returned != null) {
            stmt.bindLong(30, returned ? 1L: 0L);
        }
 
        Boolean copyStatus = entity.getCopyStatus();
        if (copyStatus != null) {
            stmt.bindLong(31, copyStatus ? 1L: 0L);
        }
 
        Long taxRate = entity.getTaxRate();
        if (taxRate != null) {
            stmt.bindLong(32, taxRate);
        }
 
        Long tax = entity.getTax();
        if (tax != null) {
            stmt.bindLong(33, tax);
        }
 
        Long orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindLong(34, orderType);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(35, creator);
        }
 
        String creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindString(36, creatorId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(37, content);
        }
 
        String whNo = entity.getWhNo();
        if (whNo != null) {
            stmt.bindString(38, whNo);
        }
 
        String departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindString(39, departmentId);
        }
 
        String contactUnit = entity.getContactUnit();
        if (contactUnit != null) {
            stmt.bindString(40, contactUnit);
        }
 
        Long inType = entity.getInType();
        if (inType != null) {
            stmt.bindLong(41, inType);
        }
 
        Long outType = entity.getOutType();
        if (outType != null) {
            stmt.bindLong(42, outType);
        }
 
        Long coType = entity.getCoType();
        if (coType != null) {
            stmt.bindLong(43, coType);
        }
 
        Boolean sortedStatus = entity.getSortedStatus();
        if (sortedStatus != null) {
            stmt.bindLong(44, sortedStatus ? 1L: 0L);
        }
 
        Boolean cancelStatus = entity.getCancelStatus();
        if (cancelStatus != null) {
            stmt.bindLong(45, cancelStatus ? 1L: 0L);
        }
 
        Long sStatus = entity.getSStatus();
        if (sStatus != null) {
            stmt.bindLong(46, sStatus);
        }
 
        Long tStatus = entity.getTStatus();
        if (tStatus != null) {
            stmt.bindLong(47, tStatus);
        }
 
        String note4 = entity.getNote4();
        if (note4 != null) {
            stmt.bindString(48, note4);
        }
 
        String note5 = entity.getNote5();
        if (note5 != null) {
            stmt.bindString(49, note5);
        }
 
        String opId = entity.getOpId();
        if (opId != null) {
            stmt.bindString(50, opId);
        }
 
        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(51, opName);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(52, status);
        }
 
        Integer printNum = entity.getPrintNum();
        if (printNum != null) {
            stmt.bindLong(53, printNum);
        }
 
        String mainKindName = entity.getMainKindName();
        if (mainKindName != null) {
            stmt.bindString(54, mainKindName);
        }
 
        Long mainKindMid = entity.getMainKindMid();
        if (mainKindMid != null) {
            stmt.bindLong(55, mainKindMid);
        }
 
        // mid may be null, leaving the column NULL. A non-null mid that another row already holds
        // makes the statement fail on the unique MID index when it runs.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(56, mid);
        }
 
        // A null tempMid leaves parameter 57 NULL, and for an INTEGER PRIMARY KEY column SQLite
        // then assigns a fresh row id on insert. A non-null tempMid is written as that exact id.
        Long tempMid = entity.getTempMid();
        if (tempMid != null) {
            stmt.bindLong(57, tempMid);
        }
        // goodsInPrice is a primitive int, so it is bound on every call, which satisfies its NOT
        // NULL column.
        stmt.bindLong(58, entity.getGoodsInPrice());
        // The two primitive booleans are always bound as 1L or 0L, never NULL, matching their NOT
        // NULL columns.
        stmt.bindLong(59, entity.getDelStatus() ? 1L: 0L);
        stmt.bindLong(60, entity.getReturnGoodsFlag() ? 1L: 0L);
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(61, createTime);
        }
 
        // tboxList is stored as the converter's string form. A null list leaves the TEXT column
        // NULL, which readEntity turns back into a null list, so null survives a round trip. A
        // non-null list round-trips only as faithfully as the converter does.
        List<CrateOption> tboxList = entity.getTboxList();
        if (tboxList != null) {
            stmt.bindString(62, tboxListConverter.convertToDatabaseValue(tboxList));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ManualEdit entity) {
        // Does the same work against Android's SQLiteStatement instead of greenDAO's
        // DatabaseStatement wrapper. The parameter-to-field mapping is identical, so any column
        // change must be copied into both overloads.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String nameFL = entity.getNameFL();
        if (nameFL != null) {
            stmt.bindString(2, nameFL);
        }
 
        Integer orderNet = entity.getOrderNet();
        if (orderNet != null) {
            stmt.bindLong(3, orderNet);
        }
 
        Integer actualNet = entity.getActualNet();
        if (actualNet != null) {
            stmt.bindLong(4, actualNet);
        }
 
        Integer uprice = entity.getUprice();
        if (uprice != null) {
            stmt.bindLong(5, uprice);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(6, unit);
        }
 
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(7, num);
        }
 
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(8, specification);
        }
 
        String hsCode = entity.getHsCode();
        if (hsCode != null) {
            stmt.bindString(9, hsCode);
        }
 
        Integer amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(10, amount);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(11, gid);
        }
 
        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(12, exp);
        }
 
        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(13, note1);
        }
 
        String note1FL = entity.getNote1FL();
        if (note1FL != null) {
            stmt.bindString(14, note1FL);
        }
 
        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(15, note2);
        }
 
        String note3 = entity.getNote3();
        if (note3 != null) {
            stmt.bindString(16, note3);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(17, pid);
        }
 
        Long branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindLong(18, branchId);
        }
 
        String pidName = entity.getPidName();
        if (pidName != null) {
            stmt.bindString(19, pidName);
        }
 
        String pidNameFL = entity.getPidNameFL();
        if (pidNameFL != null) {
            stmt.bindString(20, pidNameFL);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(21, orderNo);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so a missing oid fails here before anything reaches SQLite.
        stmt.bindString(22, entity.getOid());
 
        Long orderTime = entity.getOrderTime();
        if (orderTime != null) {
            stmt.bindLong(23, orderTime);
        }
 
        Long finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindLong(24, finishTime);
        }
 
        Long sortedTime = entity.getSortedTime();
        if (sortedTime != null) {
            stmt.bindLong(25, sortedTime);
        }
 
        Long deliveryTime = entity.getDeliveryTime();
        if (deliveryTime != null) {
            stmt.bindLong(26, deliveryTime);
        }
 
        String quotUnit = entity.getQuotUnit();
        if (quotUnit != null) {
            stmt.bindString(27, quotUnit);
        }
 
        String secondUnit = entity.getSecondUnit();
        if (secondUnit != null) {
            stmt.bindString(28, secondUnit);
        }
 
        String customerUnit = entity.getCustomerUnit();
        if (customerUnit != null) {
            stmt.bindString(29, customerUnit);
        }
 
        Boolean returned = entity.getReturned();
        if (returned != null) {
            stmt.bindLong(30, returned ? 1L: 0L);
        }
 
        Boolean copyStatus = entity.getCopyStatus();
        if (copyStatus != null) {
            stmt.bindLong(31, copyStatus ? 1L: 0L);
        }
 
        Long taxRate = entity.getTaxRate();
        if (taxRate != null) {
            stmt.bindLong(32, taxRate);
        }
 
        Long tax = entity.getTax();
        if (tax != null) {
            stmt.bindLong(33, tax);
        }
 
        Long orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindLong(34, orderType);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(35, creator);
        }
 
        String creatorId = entity.getCreatorId();
        if (creatorId != null) {
            stmt.bindString(36, creatorId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(37, content);
        }
 
        String whNo = entity.getWhNo();
        if (whNo != null) {
            stmt.bindString(38, whNo);
        }
 
        String departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindString(39, departmentId);
        }
 
        String contactUnit = entity.getContactUnit();
        if (contactUnit != null) {
            stmt.bindString(40, contactUnit);
        }
 
        Long inType = entity.getInType();
        if (inType != null) {
            stmt.bindLong(41, inType);
        }
 
        Long outType = entity.getOutType();
        if (outType != null) {
            stmt.bindLong(42, outType);
        }
 
        Long coType = entity.getCoType();
        if (coType != null) {
            stmt.bindLong(43, coType);
        }
 
        Boolean sortedStatus = entity.getSortedStatus();
        if (sortedStatus != null) {
            stmt.bindLong(44, sortedStatus ? 1L: 0L);
        }
 
        Boolean cancelStatus = entity.getCancelStatus();
        if (cancelStatus != null) {
            stmt.bindLong(45, cancelStatus ? 1L: 0L);
        }
 
        Long sStatus = entity.getSStatus();
        if (sStatus != null) {
            stmt.bindLong(46, sStatus);
        }
 
        Long tStatus = entity.getTStatus();
        if (tStatus != null) {
            stmt.bindLong(47, tStatus);
        }
 
        String note4 = entity.getNote4();
        if (note4 != null) {
            stmt.bindString(48, note4);
        }
 
        String note5 = entity.getNote5();
        if (note5 != null) {
            stmt.bindString(49, note5);
        }
 
        String opId = entity.getOpId();
        if (opId != null) {
            stmt.bindString(50, opId);
        }
 
        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(51, opName);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(52, status);
        }
 
        Integer printNum = entity.getPrintNum();
        if (printNum != null) {
            stmt.bindLong(53, printNum);
        }
 
        String mainKindName = entity.getMainKindName();
        if (mainKindName != null) {
            stmt.bindString(54, mainKindName);
        }
 
        Long mainKindMid = entity.getMainKindMid();
        if (mainKindMid != null) {
            stmt.bindLong(55, mainKindMid);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(56, mid);
        }
 
        Long tempMid = entity.getTempMid();
        if (tempMid != null) {
            stmt.bindLong(57, tempMid);
        }
        // These unconditional binds mirror the other overload. Turning one of these primitive
        // fields into a boxed type would need a null check here and a change to the NOT NULL
        // column at the same time.
        stmt.bindLong(58, entity.getGoodsInPrice());
        stmt.bindLong(59, entity.getDelStatus() ? 1L: 0L);
        stmt.bindLong(60, entity.getReturnGoodsFlag() ? 1L: 0L);
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(61, createTime);
        }
 
        List<CrateOption> tboxList = entity.getTboxList();
        if (tboxList != null) {
            // Both overloads use the same converter, so a list written through either statement
            // type reads back identically through readEntity.
            stmt.bindString(62, tboxListConverter.convertToDatabaseValue(tboxList));
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, tempMid's ordinal 56 past the entity's start offset. Example:
        // with offset 0 the key is column 56; if the entity's columns start after 10 other
        // columns, it is column 66. A NULL _id yields a null key.
        return cursor.isNull(offset + 56) ? null : cursor.getLong(offset + 56);
    }    

    /** @inheritdoc */
    @Override
    public ManualEdit readEntity(Cursor cursor, int offset) {
        // Builds a new ManualEdit through its all-fields constructor, so the arguments must stay
        // in ordinal order, matching that constructor's parameters. The primitive cursor getters
        // cannot return null, so isNull is checked first to map NULL to a null field. The NOT NULL
        // columns oid, goodsInPrice, delStatus and returnGoodsFlag are read directly.
        ManualEdit entity = new ManualEdit( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nameFL
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // orderNet
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // actualNet
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // uprice
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // unit
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // num
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // specification
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // hsCode
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // amount
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // gid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // exp
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // note1
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // note1FL
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // note2
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // note3
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pid
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // branchId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // pidName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // pidNameFL
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // orderNo
            cursor.getString(offset + 21), // oid
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // orderTime
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // finishTime
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // sortedTime
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // deliveryTime
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // quotUnit
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // secondUnit
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // customerUnit
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // returned
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // copyStatus
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // taxRate
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // tax
            cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33), // orderType
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // creator
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // creatorId
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // content
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // whNo
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // departmentId
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // contactUnit
            cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40), // inType
            cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41), // outType
            cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42), // coType
            cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0, // sortedStatus
            cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0, // cancelStatus
            cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45), // sStatus
            cursor.isNull(offset + 46) ? null : cursor.getLong(offset + 46), // tStatus
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // note4
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // note5
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // opId
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // opName
            cursor.isNull(offset + 51) ? null : cursor.getInt(offset + 51), // status
            cursor.isNull(offset + 52) ? null : cursor.getInt(offset + 52), // printNum
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // mainKindName
            cursor.isNull(offset + 54) ? null : cursor.getLong(offset + 54), // mainKindMid
            cursor.isNull(offset + 55) ? null : cursor.getLong(offset + 55), // mid
            cursor.isNull(offset + 56) ? null : cursor.getLong(offset + 56), // tempMid
            cursor.getInt(offset + 57), // goodsInPrice
            cursor.getShort(offset + 58) != 0, // delStatus
            cursor.getShort(offset + 59) != 0, // returnGoodsFlag
            cursor.isNull(offset + 60) ? null : cursor.getLong(offset + 60), // createTime
            cursor.isNull(offset + 61) ? null : tboxListConverter.convertToEntityProperty(cursor.getString(offset + 61)) // tboxList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ManualEdit entity, int offset) {
        // Refills an existing ManualEdit in the same column order as the constructor-based
        // readEntity. Every setter is called, with null for NULL columns, so no field keeps an
        // older value.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNameFL(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrderNet(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setActualNet(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUprice(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUnit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSpecification(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHsCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAmount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setGid(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setExp(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNote1(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNote1FL(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNote2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNote3(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Long fields are read with getLong, the counterpart of the bindLong used when writing
        // them.
        entity.setBranchId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setPidName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPidNameFL(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOrderNo(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Read without isNull because the OID column is NOT NULL, the same rule bindValues relies
        // on when writing.
        entity.setOid(cursor.getString(offset + 21));
        entity.setOrderTime(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setFinishTime(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setSortedTime(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setDeliveryTime(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setQuotUnit(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSecondUnit(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setCustomerUnit(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // Boolean columns are read through getShort and compared with zero. A NULL column gives a
        // null Boolean rather than false, keeping true, false and unset apart.
        entity.setReturned(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setCopyStatus(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setTaxRate(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setTax(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        entity.setOrderType(cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33));
        entity.setCreator(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setCreatorId(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setContent(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setWhNo(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setDepartmentId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setContactUnit(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setInType(cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40));
        entity.setOutType(cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41));
        entity.setCoType(cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42));
        entity.setSortedStatus(cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0);
        entity.setCancelStatus(cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0);
        entity.setSStatus(cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45));
        entity.setTStatus(cursor.isNull(offset + 46) ? null : cursor.getLong(offset + 46));
        entity.setNote4(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setNote5(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setOpId(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setOpName(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setStatus(cursor.isNull(offset + 51) ? null : cursor.getInt(offset + 51));
        entity.setPrintNum(cursor.isNull(offset + 52) ? null : cursor.getInt(offset + 52));
        entity.setMainKindName(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setMainKindMid(cursor.isNull(offset + 54) ? null : cursor.getLong(offset + 54));
        // mid is read back as stored. Its unique index means at most one row can match a lookup by
        // a non-null mid.
        entity.setMid(cursor.isNull(offset + 55) ? null : cursor.getLong(offset + 55));
        // tempMid is overwritten too, so after this call the entity carries the key of the row it
        // was read from.
        entity.setTempMid(cursor.isNull(offset + 56) ? null : cursor.getLong(offset + 56));
        // These three primitive fields are read without isNull, relying on their NOT NULL columns.
        entity.setGoodsInPrice(cursor.getInt(offset + 57));
        // Any non-zero stored value decodes as true. Example: 1 gives true and 0 gives false, and
        // a stray 2 would also give true.
        entity.setDelStatus(cursor.getShort(offset + 58) != 0);
        entity.setReturnGoodsFlag(cursor.getShort(offset + 59) != 0);
        entity.setCreateTime(cursor.isNull(offset + 60) ? null : cursor.getLong(offset + 60));
        // A NULL column gives a null list without calling the converter; otherwise the stored
        // string is passed to it.
        entity.setTboxList(cursor.isNull(offset + 61) ? null : tboxListConverter.convertToEntityProperty(cursor.getString(offset + 61)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ManualEdit entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the row id SQLite returns from the insert is the key
        // itself. Writing it into tempMid lets later update, delete and load calls find the row.
        // Example: inserting with tempMid null into an empty table gives rowId 1, so tempMid
        // becomes 1 and 1L is returned as the key.
        entity.setTempMid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ManualEdit entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getTempMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(ManualEdit entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null entity. It
        // returns true only once tempMid is set, either by the caller or by updateKeyAfterInsert.
        return entity.getTempMid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns a constant true to AbstractDao for every ManualEdit, so the answer never depends
        // on the entity's field values.
        return true;
    }
    
}
