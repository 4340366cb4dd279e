/*
 * Maps GoodsSort entities to and from the GOODS_SORT SQLite table for greenDAO, and can also load
 * each row together with a TraceList row joined on the same "_id". One column order, ordinals 0 to
 * 60, ties together the Properties list, the CREATE TABLE statement, the bind indexes (ordinal
 * plus one) and the cursor offsets in readEntity, so all of them must change in step. The session
 * given to the two-argument constructor is shared by attachEntity, the deep-select builder and the
 * deep loaders, which reach the TraceList DAO through it. The query for one oid's rows is built
 * once and then reused per thread.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "GOODS_SORT".
*/
public class GoodsSortDao extends AbstractDao<GoodsSort, Long> {

    /**
     * Table name used by greenDAO; the SQL strings in createTable, dropTable and getSelectDeep
     * spell "GOODS_SORT" literally, so a rename has to edit those too.
     */
    public static final String TABLENAME = "GOODS_SORT";

    /**
     * Properties of entity GoodsSort.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in every statement this DAO builds, so Name
         * at ordinal 0 is bind index 1 and cursor column offset + 0.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property NameFL = new Property(1, String.class, "nameFL", false, "NAME_FL");
        /**
         * Integer-typed properties are stored in INTEGER columns, widened to long by bindLong when
         * written and read back with getInt.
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
         * Long-typed properties also map to INTEGER columns but are read back with getLong, so
         * they keep the full 64-bit range.
         */
        public final static Property BranchId = new Property(17, Long.class, "branchId", false, "BRANCH_ID");
        public final static Property PidName = new Property(18, String.class, "pidName", false, "PID_NAME");
        public final static Property PidNameFL = new Property(19, String.class, "pidNameFL", false, "PID_NAME_FL");
        public final static Property OrderNo = new Property(20, String.class, "orderNo", false, "ORDER_NO");
        /**
         * This is the only property whose column is declared NOT NULL. bindValues binds it without
         * a null check and readEntity reads it without one, so an entity must carry a non-null oid
         * before it is inserted or updated.
         */
        public final static Property Oid = new Property(21, String.class, "oid", false, "OID");
        public final static Property OrderTime = new Property(22, Long.class, "orderTime", false, "ORDER_TIME");
        public final static Property FinishTime = new Property(23, Long.class, "finishTime", false, "FINISH_TIME");
        public final static Property SortedTime = new Property(24, Long.class, "sortedTime", false, "SORTED_TIME");
        public final static Property DeliveryTime = new Property(25, Long.class, "deliveryTime", false, "DELIVERY_TIME");
        public final static Property QuotUnit = new Property(26, String.class, "quotUnit", false, "QUOT_UNIT");
        public final static Property SecondUnit = new Property(27, String.class, "secondUnit", false, "SECOND_UNIT");
        public final static Property CustomerUnit = new Property(28, String.class, "customerUnit", false, "CUSTOMER_UNIT");
        /**
         * Boolean properties have no SQLite type of their own: they are written as 1 or 0 and read
         * back as true for any nonzero value.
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
        /**
         * Mid is the only primary key (flag true) and maps to the "_id" column at ordinal 53.
         * readKey reads it at offset + 53, and the deep join matches it against TRACE_LIST."_id".
         */
        public final static Property Mid = new Property(53, Long.class, "mid", true, "_id");
        public final static Property OpType = new Property(54, Integer.class, "opType", false, "OP_TYPE");
        public final static Property MainKindName = new Property(55, String.class, "mainKindName", false, "MAIN_KIND_NAME");
        public final static Property MainKindMid = new Property(56, Long.class, "mainKindMid", false, "MAIN_KIND_MID");
        public final static Property AutoScroll = new Property(57, Boolean.class, "autoScroll", false, "AUTO_SCROLL");
        public final static Property FailedUpload = new Property(58, Boolean.class, "failedUpload", false, "FAILED_UPLOAD");
        public final static Property BatchNumberDate = new Property(59, Long.class, "batchNumberDate", false, "BATCH_NUMBER_DATE");
        /**
         * MchId has the last ordinal, 60, so a GOODS_SORT row has 61 columns and the joined
         * TraceList columns in a deep select begin at index 61.
         */
        public final static Property MchId = new Property(60, Long.class, "mchId", false, "MCH_ID");
    };

    /**
     * Session from the two-argument constructor. attachEntity hands it to every entity, and the
     * deep methods call getTraceListDao on it, so those methods need a DAO built with that
     * constructor.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session; daoSession stays null, and attachEntity then passes null
     * to each entity.
     */
    public GoodsSortDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is kept both in the superclass and in this class's own field, because
     * attachEntity and the deep loaders read the local field.
     */
    public GoodsSortDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the table and all five indexes, so a call with ifNotExists true
        // can run against an existing schema without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals: "_id" sits at position 53, between
        // PRINT_NUM and OP_TYPE rather than first, and readKey and the bind indexes depend on that
        // position. Because "_id" is declared INTEGER PRIMARY KEY, SQLite assigns it when a row is
        // inserted with that column NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_SORT\" (" + //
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
                "\"_id\" INTEGER PRIMARY KEY ," + // 53: mid
                "\"OP_TYPE\" INTEGER," + // 54: opType
                "\"MAIN_KIND_NAME\" TEXT," + // 55: mainKindName
                "\"MAIN_KIND_MID\" INTEGER," + // 56: mainKindMid
                "\"AUTO_SCROLL\" INTEGER," + // 57: autoScroll
                "\"FAILED_UPLOAD\" INTEGER," + // 58: failedUpload
                "\"BATCH_NUMBER_DATE\" INTEGER," + // 59: batchNumberDate
                "\"MCH_ID\" INTEGER);"); // 60: mchId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_SORT_EXP ON \"GOODS_SORT\"" +
                " (\"EXP\" ASC);");
        // The OID index serves the where clause of _queryOrderRecord_SortedList, which filters on
        // that column alone.
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_SORT_OID ON \"GOODS_SORT\"" +
                " (\"OID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_SORT_WH_NO ON \"GOODS_SORT\"" +
                " (\"WH_NO\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_SORT_SORTED_STATUS ON \"GOODS_SORT\"" +
                " (\"SORTED_STATUS\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_SORT_STATUS ON \"GOODS_SORT\"" +
                " (\"STATUS\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite removes the five indexes created above together with
        // their table. With ifExists false, dropping a table that does not exist makes execSQL
        // fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_SORT\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared INSERT or UPDATE statement through greenDAO's DatabaseStatement wrapper.
     * The overload below does the same for a raw SQLiteStatement, and the two must stay identical
     * index for index.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsSort entity) {
        // Clearing first resets every parameter to NULL. A null field, which is skipped below, is
        // therefore written as SQL NULL instead of keeping the previous entity's value in a reused
        // statement.
        stmt.clearBindings();
 
        // Each field is read through its getter and bound only when non-null, leaving the cleared
        // NULL in place otherwise.
        String name = entity.getName();
        if (name != null) {
            // The bind index is the Property ordinal plus one because SQLite numbers parameters
            // from 1: name, ordinal 0, binds at 1.
            stmt.bindString(1, name);
        }
 
        String nameFL = entity.getNameFL();
        if (nameFL != null) {
            stmt.bindString(2, nameFL);
        }
 
        Integer orderNet = entity.getOrderNet();
        if (orderNet != null) {
            // bindLong widens the Integer to long; SQLite stores it as INTEGER without loss.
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
        // Bound unconditionally because the OID column is NOT NULL; a null oid does not turn into
        // SQL NULL here, so callers must set it before inserting or updating.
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
            // True binds 1 and false binds 0; readEntity turns any nonzero value back into true.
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
 
        // Mid, ordinal 53, binds at 54. When it is null the "_id" parameter stays NULL, SQLite
        // picks a new key on insert, and updateKeyAfterInsert copies that key back into the
        // entity.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(54, mid);
        }
 
        Integer opType = entity.getOpType();
        if (opType != null) {
            stmt.bindLong(55, opType);
        }
 
        String mainKindName = entity.getMainKindName();
        if (mainKindName != null) {
            stmt.bindString(56, mainKindName);
        }
 
        Long mainKindMid = entity.getMainKindMid();
        if (mainKindMid != null) {
            stmt.bindLong(57, mainKindMid);
        }
 
        Boolean autoScroll = entity.getAutoScroll();
        if (autoScroll != null) {
            stmt.bindLong(58, autoScroll ? 1L: 0L);
        }
 
        Boolean failedUpload = entity.getFailedUpload();
        if (failedUpload != null) {
            stmt.bindLong(59, failedUpload ? 1L: 0L);
        }
 
        Long batchNumberDate = entity.getBatchNumberDate();
        if (batchNumberDate != null) {
            stmt.bindLong(60, batchNumberDate);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            // MchId is the last parameter, 61, matching the table's 61 columns.
            stmt.bindLong(61, mchId);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written against Android's SQLiteStatement. A
     * column added to one overload must be added to the other at the same index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsSort entity) {
        // Resets all 61 parameters to NULL so that skipped null fields are stored as NULL.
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
        // Unconditional bind of the NOT NULL oid column, as in the other overload.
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
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(54, mid);
        }
 
        Integer opType = entity.getOpType();
        if (opType != null) {
            stmt.bindLong(55, opType);
        }
 
        String mainKindName = entity.getMainKindName();
        if (mainKindName != null) {
            stmt.bindString(56, mainKindName);
        }
 
        Long mainKindMid = entity.getMainKindMid();
        if (mainKindMid != null) {
            stmt.bindLong(57, mainKindMid);
        }
 
        Boolean autoScroll = entity.getAutoScroll();
        if (autoScroll != null) {
            stmt.bindLong(58, autoScroll ? 1L: 0L);
        }
 
        Boolean failedUpload = entity.getFailedUpload();
        if (failedUpload != null) {
            stmt.bindLong(59, failedUpload ? 1L: 0L);
        }
 
        Long batchNumberDate = entity.getBatchNumberDate();
        if (batchNumberDate != null) {
            stmt.bindLong(60, batchNumberDate);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(61, mchId);
        }
    }

    /**
     * After the superclass attaches the entity, the entity also receives this DAO's session; with
     * the one-argument constructor that session is null.
     */
    @Override
    protected final void attachEntity(GoodsSort entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Text of the deep SELECT, built on first use by getSelectDeep and reused by loadDeep and
     * queryDeep.
     */
    private String selectDeep;

    /**
     * Builds the prefix: all GOODS_SORT columns under alias T, then all TraceList columns under
     * alias T0, from GOODS_SORT left-joined to TRACE_LIST on equal "_id". The result ends with a
     * space and has no WHERE, so callers append their own clause.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // appendColumns writes each column as T."NAME", T."NAME_FL" and so on in ordinal
            // order, which is the order loadCurrentDeep reads back from column 0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The TraceList columns follow the 61 GOODS_SORT columns, so in the cursor they start
            // at index 61.
            SqlUtils.appendColumns(builder, "T0", daoSession.getTraceListDao().getAllColumns());
            builder.append(" FROM GOODS_SORT T");
            // A LEFT JOIN keeps GOODS_SORT rows that have no TRACE_LIST match; their T0 columns
            // come back NULL.
            builder.append(" LEFT JOIN TRACE_LIST T0 ON T.\"_id\"=T0.\"_id\"");
            // The trailing space lets "WHERE " or a caller's clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined cursor row: the GoodsSort part starting at column 0, then the TraceList
     * part right after it. The lock flag is passed to loadCurrent and tells it whether to lock the
     * identity scope itself.
     */
    protected GoodsSort loadCurrentDeep(Cursor cursor, boolean lock) {
        GoodsSort entity = loadCurrent(cursor, 0, lock);
        // The offset equals the number of GOODS_SORT columns, 61, which is where getSelectDeep
        // placed the first T0 column.
        int offset = getAllColumns().length;

        // loadCurrentOther reads the TraceList entity from the columns starting at that offset,
        // using the TraceList DAO from the session.
        entity.setTraceList(loadCurrentOther(daoSession.getTraceListDao(), cursor, offset));

        return entity;    
    }

    /**
     * Loads one GoodsSort by its Mid, with its TraceList attached, in a single query.
     */
    public GoodsSort loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column; here Mid is that column.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        // The cached prefix is copied into a new builder, so the WHERE clause added here never
        // becomes part of selectDeep.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key is matched against the GOODS_SORT alias, not T0.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument; because "_id" has integer affinity, SQLite
        // converts the text to a number for the comparison.
        String[] keyArray = new String[] { key.toString() };
        // db is the inherited database handle; rawQuery puts keyArray's single value into the one
        // ? placeholder.
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no GOODS_SORT entry has that key, and null is returned.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row throws. With the join on "_id", this happens when several
                // TRACE_LIST rows share the "_id" of the matched GOODS_SORT row.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not run inside a lock held by the caller.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GoodsSort objects. */
    public List<GoodsSort> loadAllDeepFromCursor(Cursor cursor) {
        // count sizes both the list and the identity-scope reservation up front.
        int count = cursor.getCount();
        List<GoodsSort> list = new ArrayList<GoodsSort>(count);
        
        // An empty cursor skips the loop and the lock, and an empty list is returned.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch, which is why each loadCurrentDeep
                // call below passes lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Each row yields a new GoodsSort with its joined TraceList, in cursor order.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally means a failure while reading a row does not leave the
                // identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor so the cursor is closed even when reading fails; the caller
     * gives up the cursor when calling this.
     */
    protected List<GoodsSort> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    
    
    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GoodsSort> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the deep SELECT, which ends in a space, so it
        // must begin with WHERE or another clause such as ORDER BY and must name columns with the
        // T or T0 alias, for example queryDeep("WHERE T.\"OID\"=?", oid). The arguments fill its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        // The list is fully built and the cursor closed before this method returns.
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the "_id" column at position 53 of the row. A plain or deep cursor
        // starts the GoodsSort part at 0, so offset 0 reads column 53.
        return cursor.isNull(offset + 53) ? null : cursor.getLong(offset + 53);
    }    
 
    /** @inheritdoc */
    @Override
    public GoodsSort readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 61 consecutive columns starting at offset, passing them in
        // Property ordinal order. Each nullable column is checked with isNull first because
        // getInt, getLong and getShort return primitives and cannot yield null for a NULL column.
        GoodsSort entity = new GoodsSort( //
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
            cursor.isNull(offset + 53) ? null : cursor.getLong(offset + 53), // mid
            cursor.isNull(offset + 54) ? null : cursor.getInt(offset + 54), // opType
            cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // mainKindName
            cursor.isNull(offset + 56) ? null : cursor.getLong(offset + 56), // mainKindMid
            cursor.isNull(offset + 57) ? null : cursor.getShort(offset + 57) != 0, // autoScroll
            cursor.isNull(offset + 58) ? null : cursor.getShort(offset + 58) != 0, // failedUpload
            cursor.isNull(offset + 59) ? null : cursor.getLong(offset + 59), // batchNumberDate
            cursor.isNull(offset + 60) ? null : cursor.getLong(offset + 60) // mchId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GoodsSort entity, int offset) {
        // Overwrites every field of an existing entity from the row at offset instead of creating
        // a new one; fields whose columns are NULL become null.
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
        entity.setBranchId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setPidName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPidNameFL(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOrderNo(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // oid is read without an isNull check because its column is NOT NULL.
        entity.setOid(cursor.getString(offset + 21));
        entity.setOrderTime(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setFinishTime(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setSortedTime(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setDeliveryTime(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setQuotUnit(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSecondUnit(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setCustomerUnit(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // A stored 0 gives false, any other number gives true, and NULL stays null.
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
        // The key is restored from offset + 53 along with the other fields.
        entity.setMid(cursor.isNull(offset + 53) ? null : cursor.getLong(offset + 53));
        entity.setOpType(cursor.isNull(offset + 54) ? null : cursor.getInt(offset + 54));
        entity.setMainKindName(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setMainKindMid(cursor.isNull(offset + 56) ? null : cursor.getLong(offset + 56));
        entity.setAutoScroll(cursor.isNull(offset + 57) ? null : cursor.getShort(offset + 57) != 0);
        entity.setFailedUpload(cursor.isNull(offset + 58) ? null : cursor.getShort(offset + 58) != 0);
        entity.setBatchNumberDate(cursor.isNull(offset + 59) ? null : cursor.getLong(offset + 59));
        entity.setMchId(cursor.isNull(offset + 60) ? null : cursor.getLong(offset + 60));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GoodsSort entity, long rowId) {
        // After an insert, the new SQLite row id is the "_id" value, since "_id" is an INTEGER
        // PRIMARY KEY. Storing it in mid lets later updates and deletes find the row.
        entity.setMid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GoodsSort entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoodsSort entity) {
        // The key counts as present only when Mid is non-null; unlike getKey, a null entity here
        // throws NullPointerException.
        return entity.getMid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue UPDATE statements for this entity type through
        // bindValues.
        return true;
    }
    
    /** Internal query to resolve the "sortedList" to-many relationship of OrderRecord. */
    public List<GoodsSort> _queryOrderRecord_SortedList(String oid) {
        // The shared query is built once under this DAO's monitor, so two threads cannot both
        // build it and assign it.
        synchronized (this) {
            if (orderRecord_SortedListQuery == null) {
                QueryBuilder<GoodsSort> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 for OID; the real value is set on each
                // call below.
                queryBuilder.where(Properties.Oid.eq(null));
                orderRecord_SortedListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns the query instance for the calling thread, so setting its
        // parameter does not disturb other threads using the same built query.
        Query<GoodsSort> query = orderRecord_SortedListQuery.forCurrentThread();
        // Slot 0 is the OID placeholder: passing oid "A1" returns every GOODS_SORT row whose OID
        // equals "A1".
        query.setParameter(0, oid);
        // list runs the query and returns all matching rows, or an empty list when there are none.
        return query.list();
    }

    /**
     * Null until the first call to _queryOrderRecord_SortedList builds it; every later call reuses
     * it.
     */
    private Query<GoodsSort> orderRecord_SortedListQuery;
    
}
