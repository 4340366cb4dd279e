/*
 * Maps TraceList objects to rows of the SQLite table TRACE_LIST through the greenDAO base class,
 * which calls these methods when it writes or reads rows. Each of the 40 fields has one fixed
 * position. That position is its Properties ordinal, its column order in createTable, its
 * statement parameter (ordinal + 1) and its cursor column (offset + ordinal), and all four must
 * stay in step. Writes go through one of the two bindValues overloads, reads through readEntity,
 * and the list held in tracePic passes through tracePicConverter in both directions. The key is
 * the Long mid, stored in "_id", which is filled in from the rowid after an insert when it was
 * null.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.network.api.converter.StringConverterL;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRACE_LIST".
 */
public class TraceListDao extends AbstractDao<TraceList, Long> {

    /**
     * Must match the quoted table name written into the SQL of createTable and dropTable; renaming
     * one without the others points the DAO at a different table.
     */
    public static final String TABLENAME = "TRACE_LIST";
    /**
     * One converter instance per DAO, used for exactly one field, tracePic: both bindValues
     * overloads turn the list into a string, and both readEntity methods turn the stored string
     * back into a list.
     */
    private final StringConverterL tracePicConverter = new StringConverterL();

    /**
     * Properties of entity TraceList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks this as the primary key. The first argument is the
         * ordinal used for indexing: mid sits at cursor column offset + 0 and at statement
         * parameter 1. Each property below follows the same rule, so Note3 with ordinal 39 is read
         * from offset + 39 and bound at parameter 40.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property Nscmode = new Property(1, String.class, "nscmode", false, "NSCMODE");
        public final static Property ProductName = new Property(2, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductPc = new Property(3, String.class, "productPc", false, "PRODUCT_PC");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Exp = new Property(5, String.class, "exp", false, "EXP");
        public final static Property Aid = new Property(6, String.class, "aid", false, "AID");
        /**
         * A Long property, so its column is INTEGER and it is bound with bindLong and read with
         * getLong, unlike the TEXT columns around it.
         */
        public final static Property MchId = new Property(7, Long.class, "mchId", false, "MCH_ID");
        public final static Property MchName = new Property(8, String.class, "mchName", false, "MCH_NAME");
        public final static Property MchCode = new Property(9, String.class, "mchCode", false, "MCH_CODE");
        public final static Property TraceCode = new Property(10, String.class, "traceCode", false, "TRACE_CODE");
        public final static Property ProductCode = new Property(11, String.class, "productCode", false, "PRODUCT_CODE");
        public final static Property TraceUrl = new Property(12, String.class, "traceUrl", false, "TRACE_URL");
        public final static Property QcreportId = new Property(13, String.class, "qcreportId", false, "QCREPORT_ID");
        public final static Property SupplierName = new Property(14, String.class, "supplierName", false, "SUPPLIER_NAME");
        public final static Property SupplierCode = new Property(15, String.class, "supplierCode", false, "SUPPLIER_CODE");
        public final static Property SupplierId = new Property(16, String.class, "supplierId", false, "SUPPLIER_ID");
        public final static Property SupplierAddress = new Property(17, String.class, "supplierAddress", false, "SUPPLIER_ADDRESS");
        public final static Property Origincountry = new Property(18, String.class, "origincountry", false, "ORIGINCOUNTRY");
        /**
         * IN_TIME_WH, OUT_TIME_WH, DEPARTURETIME and ARRIVALTIME are also Long, so they are stored
         * as INTEGER and carry whatever number the entity holds, with no conversion in this class.
         */
        public final static Property InTimeWh = new Property(19, Long.class, "inTimeWh", false, "IN_TIME_WH");
        public final static Property OutTimeWh = new Property(20, Long.class, "outTimeWh", false, "OUT_TIME_WH");
        public final static Property OpidWh = new Property(21, String.class, "opidWh", false, "OPID_WH");
        public final static Property OpnameWh = new Property(22, String.class, "opnameWh", false, "OPNAME_WH");
        public final static Property Assemblycountry = new Property(23, String.class, "assemblycountry", false, "ASSEMBLYCOUNTRY");
        public final static Property CarNo = new Property(24, String.class, "carNo", false, "CAR_NO");
        public final static Property Departureplace = new Property(25, String.class, "departureplace", false, "DEPARTUREPLACE");
        public final static Property TransMode = new Property(26, String.class, "transMode", false, "TRANS_MODE");
        public final static Property Departuretime = new Property(27, Long.class, "departuretime", false, "DEPARTURETIME");
        public final static Property Arrivaltime = new Property(28, Long.class, "arrivaltime", false, "ARRIVALTIME");
        public final static Property EnduserName = new Property(29, String.class, "enduserName", false, "ENDUSER_NAME");
        public final static Property EnduserAddress = new Property(30, String.class, "enduserAddress", false, "ENDUSER_ADDRESS");
        public final static Property EnduserId = new Property(31, String.class, "enduserId", false, "ENDUSER_ID");
        public final static Property LoadingId = new Property(32, String.class, "loadingId", false, "LOADING_ID");
        public final static Property LoadingName = new Property(33, String.class, "loadingName", false, "LOADING_NAME");
        public final static Property UnloadId = new Property(34, String.class, "unloadId", false, "UNLOAD_ID");
        public final static Property UnloadName = new Property(35, String.class, "unloadName", false, "UNLOAD_NAME");
        /**
         * Declared with String.class although the entity field is a List<String>. The column holds
         * the converter's string form, so query conditions on this property compare against that
         * stored text, not against single list elements.
         */
        public final static Property TracePic = new Property(36, String.class, "tracePic", false, "TRACE_PIC");
        public final static Property Note1 = new Property(37, String.class, "note1", false, "NOTE1");
        public final static Property Note2 = new Property(38, String.class, "note2", false, "NOTE2");
        public final static Property Note3 = new Property(39, String.class, "note3", false, "NOTE3");
    }


    /**
     * Builds a DAO without a session; the base class receives only the configuration.
     */
    public TraceListDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO with its owning DaoSession, which the base class keeps.
     */
    public TraceListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false the SQL is a plain CREATE TABLE, which SQLite rejects with an
        // error if TRACE_LIST already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must equal the Properties ordinals, because reads use positions, not
        // names. "_id" is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid, so a row
        // inserted with a NULL "_id" gets a new number assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACE_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: mid
                "\"NSCMODE\" TEXT," + // 1: nscmode
                "\"PRODUCT_NAME\" TEXT," + // 2: productName
                "\"PRODUCT_PC\" TEXT," + // 3: productPc
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"EXP\" TEXT," + // 5: exp
                "\"AID\" TEXT," + // 6: aid
                "\"MCH_ID\" INTEGER," + // 7: mchId
                "\"MCH_NAME\" TEXT," + // 8: mchName
                "\"MCH_CODE\" TEXT," + // 9: mchCode
                "\"TRACE_CODE\" TEXT," + // 10: traceCode
                "\"PRODUCT_CODE\" TEXT," + // 11: productCode
                "\"TRACE_URL\" TEXT," + // 12: traceUrl
                "\"QCREPORT_ID\" TEXT," + // 13: qcreportId
                "\"SUPPLIER_NAME\" TEXT," + // 14: supplierName
                "\"SUPPLIER_CODE\" TEXT," + // 15: supplierCode
                "\"SUPPLIER_ID\" TEXT," + // 16: supplierId
                "\"SUPPLIER_ADDRESS\" TEXT," + // 17: supplierAddress
                "\"ORIGINCOUNTRY\" TEXT," + // 18: origincountry
                "\"IN_TIME_WH\" INTEGER," + // 19: inTimeWh
                "\"OUT_TIME_WH\" INTEGER," + // 20: outTimeWh
                "\"OPID_WH\" TEXT," + // 21: opidWh
                "\"OPNAME_WH\" TEXT," + // 22: opnameWh
                "\"ASSEMBLYCOUNTRY\" TEXT," + // 23: assemblycountry
                "\"CAR_NO\" TEXT," + // 24: carNo
                "\"DEPARTUREPLACE\" TEXT," + // 25: departureplace
                "\"TRANS_MODE\" TEXT," + // 26: transMode
                "\"DEPARTURETIME\" INTEGER," + // 27: departuretime
                "\"ARRIVALTIME\" INTEGER," + // 28: arrivaltime
                "\"ENDUSER_NAME\" TEXT," + // 29: enduserName
                "\"ENDUSER_ADDRESS\" TEXT," + // 30: enduserAddress
                "\"ENDUSER_ID\" TEXT," + // 31: enduserId
                "\"LOADING_ID\" TEXT," + // 32: loadingId
                "\"LOADING_NAME\" TEXT," + // 33: loadingName
                "\"UNLOAD_ID\" TEXT," + // 34: unloadId
                "\"UNLOAD_NAME\" TEXT," + // 35: unloadName
                "\"TRACE_PIC\" TEXT," + // 36: tracePic
                "\"NOTE1\" TEXT," + // 37: note1
                "\"NOTE2\" TEXT," + // 38: note2
                "\"NOTE3\" TEXT);"); // 39: note3
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error
        // instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACE_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TraceList entity) {
        // The statement may be reused across entities, and null fields are skipped below rather
        // than bound. Clearing first resets every parameter to NULL, so a skipped field is written
        // as NULL instead of keeping the previous entity's value at that index.
        stmt.clearBindings();

        // A null mid leaves parameter 1 as NULL. For an insert, SQLite then picks the rowid, which
        // updateKeyAfterInsert copies back into the entity.
        Long mid = entity.getMid();
        if (mid != null) {
            // SQL parameters are 1-based, so each field binds at its Properties ordinal plus one:
            // mid has ordinal 0 and binds at 1.
            stmt.bindLong(1, mid);
        }

        String nscmode = entity.getNscmode();
        if (nscmode != null) {
            stmt.bindString(2, nscmode);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(3, productName);
        }

        String productPc = entity.getProductPc();
        if (productPc != null) {
            stmt.bindString(4, productPc);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(6, exp);
        }

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(7, aid);
        }

        // The Long is unboxed for bindLong, which is safe only because of the null check just
        // above.
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(8, mchId);
        }

        String mchName = entity.getMchName();
        if (mchName != null) {
            stmt.bindString(9, mchName);
        }

        String mchCode = entity.getMchCode();
        if (mchCode != null) {
            stmt.bindString(10, mchCode);
        }

        String traceCode = entity.getTraceCode();
        if (traceCode != null) {
            stmt.bindString(11, traceCode);
        }

        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(12, productCode);
        }

        String traceUrl = entity.getTraceUrl();
        if (traceUrl != null) {
            stmt.bindString(13, traceUrl);
        }

        String qcreportId = entity.getQcreportId();
        if (qcreportId != null) {
            stmt.bindString(14, qcreportId);
        }

        String supplierName = entity.getSupplierName();
        if (supplierName != null) {
            stmt.bindString(15, supplierName);
        }

        String supplierCode = entity.getSupplierCode();
        if (supplierCode != null) {
            stmt.bindString(16, supplierCode);
        }

        String supplierId = entity.getSupplierId();
        if (supplierId != null) {
            stmt.bindString(17, supplierId);
        }

        String supplierAddress = entity.getSupplierAddress();
        if (supplierAddress != null) {
            stmt.bindString(18, supplierAddress);
        }

        String origincountry = entity.getOrigincountry();
        if (origincountry != null) {
            stmt.bindString(19, origincountry);
        }

        Long inTimeWh = entity.getInTimeWh();
        if (inTimeWh != null) {
            stmt.bindLong(20, inTimeWh);
        }

        Long outTimeWh = entity.getOutTimeWh();
        if (outTimeWh != null) {
            stmt.bindLong(21, outTimeWh);
        }

        String opidWh = entity.getOpidWh();
        if (opidWh != null) {
            stmt.bindString(22, opidWh);
        }

        String opnameWh = entity.getOpnameWh();
        if (opnameWh != null) {
            stmt.bindString(23, opnameWh);
        }

        String assemblycountry = entity.getAssemblycountry();
        if (assemblycountry != null) {
            stmt.bindString(24, assemblycountry);
        }

        String carNo = entity.getCarNo();
        if (carNo != null) {
            stmt.bindString(25, carNo);
        }

        String departureplace = entity.getDepartureplace();
        if (departureplace != null) {
            stmt.bindString(26, departureplace);
        }

        String transMode = entity.getTransMode();
        if (transMode != null) {
            stmt.bindString(27, transMode);
        }

        Long departuretime = entity.getDeparturetime();
        if (departuretime != null) {
            stmt.bindLong(28, departuretime);
        }

        Long arrivaltime = entity.getArrivaltime();
        if (arrivaltime != null) {
            stmt.bindLong(29, arrivaltime);
        }

        String enduserName = entity.getEnduserName();
        if (enduserName != null) {
            stmt.bindString(30, enduserName);
        }

        String enduserAddress = entity.getEnduserAddress();
        if (enduserAddress != null) {
            stmt.bindString(31, enduserAddress);
        }

        String enduserId = entity.getEnduserId();
        if (enduserId != null) {
            stmt.bindString(32, enduserId);
        }

        String loadingId = entity.getLoadingId();
        if (loadingId != null) {
            stmt.bindString(33, loadingId);
        }

        String loadingName = entity.getLoadingName();
        if (loadingName != null) {
            stmt.bindString(34, loadingName);
        }

        String unloadId = entity.getUnloadId();
        if (unloadId != null) {
            stmt.bindString(35, unloadId);
        }

        String unloadName = entity.getUnloadName();
        if (unloadName != null) {
            stmt.bindString(36, unloadName);
        }
 
        // The list is flattened to one string by the converter before binding at parameter 37
        // (ordinal 36 + 1). A null list stays NULL. A non-null list, including an empty one, is
        // always passed to the converter.
        List<String> tracePic = entity.getTracePic();
        if (tracePic != null) {
            stmt.bindString(37, tracePicConverter.convertToDatabaseValue(tracePic));
        }
 
        java.lang.String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(38, note1);
        }
 
        java.lang.String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(39, note2);
        }
 
        // The last of the 40 parameters, matching the 40 columns of createTable. Adding a column
        // means adding its binding in both overloads at the next index.
        java.lang.String note3 = entity.getNote3();
        if (note3 != null) {
            stmt.bindString(40, note3);
        }
    }

    /**
     * Same parameter mapping as the DatabaseStatement overload, but for Android's SQLiteStatement.
     * The two bind identical indices, so any column change needs the same edit in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TraceList entity) {
        // Resets all parameters to NULL for the same reason as in the other overload: fields that
        // are null are never bound below.
        stmt.clearBindings();

        // A null mid leaves parameter 1 unbound, so it is NULL and SQLite assigns the rowid on
        // insert.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }

        String nscmode = entity.getNscmode();
        if (nscmode != null) {
            stmt.bindString(2, nscmode);
        }

        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(3, productName);
        }

        String productPc = entity.getProductPc();
        if (productPc != null) {
            stmt.bindString(4, productPc);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(6, exp);
        }

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(7, aid);
        }

        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(8, mchId);
        }

        String mchName = entity.getMchName();
        if (mchName != null) {
            stmt.bindString(9, mchName);
        }

        String mchCode = entity.getMchCode();
        if (mchCode != null) {
            stmt.bindString(10, mchCode);
        }

        String traceCode = entity.getTraceCode();
        if (traceCode != null) {
            stmt.bindString(11, traceCode);
        }

        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(12, productCode);
        }

        String traceUrl = entity.getTraceUrl();
        if (traceUrl != null) {
            stmt.bindString(13, traceUrl);
        }

        String qcreportId = entity.getQcreportId();
        if (qcreportId != null) {
            stmt.bindString(14, qcreportId);
        }

        String supplierName = entity.getSupplierName();
        if (supplierName != null) {
            stmt.bindString(15, supplierName);
        }

        String supplierCode = entity.getSupplierCode();
        if (supplierCode != null) {
            stmt.bindString(16, supplierCode);
        }

        String supplierId = entity.getSupplierId();
        if (supplierId != null) {
            stmt.bindString(17, supplierId);
        }

        String supplierAddress = entity.getSupplierAddress();
        if (supplierAddress != null) {
            stmt.bindString(18, supplierAddress);
        }

        String origincountry = entity.getOrigincountry();
        if (origincountry != null) {
            stmt.bindString(19, origincountry);
        }

        Long inTimeWh = entity.getInTimeWh();
        if (inTimeWh != null) {
            stmt.bindLong(20, inTimeWh);
        }

        Long outTimeWh = entity.getOutTimeWh();
        if (outTimeWh != null) {
            stmt.bindLong(21, outTimeWh);
        }

        String opidWh = entity.getOpidWh();
        if (opidWh != null) {
            stmt.bindString(22, opidWh);
        }

        String opnameWh = entity.getOpnameWh();
        if (opnameWh != null) {
            stmt.bindString(23, opnameWh);
        }

        String assemblycountry = entity.getAssemblycountry();
        if (assemblycountry != null) {
            stmt.bindString(24, assemblycountry);
        }

        String carNo = entity.getCarNo();
        if (carNo != null) {
            stmt.bindString(25, carNo);
        }

        String departureplace = entity.getDepartureplace();
        if (departureplace != null) {
            stmt.bindString(26, departureplace);
        }

        String transMode = entity.getTransMode();
        if (transMode != null) {
            stmt.bindString(27, transMode);
        }

        Long departuretime = entity.getDeparturetime();
        if (departuretime != null) {
            stmt.bindLong(28, departuretime);
        }

        Long arrivaltime = entity.getArrivaltime();
        if (arrivaltime != null) {
            stmt.bindLong(29, arrivaltime);
        }

        String enduserName = entity.getEnduserName();
        if (enduserName != null) {
            stmt.bindString(30, enduserName);
        }

        String enduserAddress = entity.getEnduserAddress();
        if (enduserAddress != null) {
            stmt.bindString(31, enduserAddress);
        }

        String enduserId = entity.getEnduserId();
        if (enduserId != null) {
            stmt.bindString(32, enduserId);
        }

        String loadingId = entity.getLoadingId();
        if (loadingId != null) {
            stmt.bindString(33, loadingId);
        }

        String loadingName = entity.getLoadingName();
        if (loadingName != null) {
            stmt.bindString(34, loadingName);
        }

        String unloadId = entity.getUnloadId();
        if (unloadId != null) {
            stmt.bindString(35, unloadId);
        }

        String unloadName = entity.getUnloadName();
        if (unloadName != null) {
            stmt.bindString(36, unloadName);
        }
 
        // The list is converted to its stored string only when it is not null. The result goes to
        // parameter 37, the TRACE_PIC column.
        List<String> tracePic = entity.getTracePic();
        if (tracePic != null) {
            stmt.bindString(37, tracePicConverter.convertToDatabaseValue(tracePic));
        }
 
        java.lang.String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(38, note1);
        }
 
        java.lang.String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(39, note2);
        }
 
        java.lang.String note3 = entity.getNote3();
        if (note3 != null) {
            stmt.bindString(40, note3);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index where this entity's columns start in the cursor row; it is nonzero
        // when other columns come first. NULL is checked so that a missing key reads as null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TraceList readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position to the TraceList constructor, so their order must
        // follow the column order. Every column is tested with isNull first because Android's
        // getLong returns 0 for NULL: a NULL MCH_ID therefore becomes null, not 0L, and stays NULL
        // if the entity is saved again.
        TraceList entity = new TraceList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nscmode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // productPc
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // exp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // aid
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // mchId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mchName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mchCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // traceCode
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // productCode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // traceUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // qcreportId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // supplierName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // supplierCode
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // supplierId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // supplierAddress
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // origincountry
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // inTimeWh
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // outTimeWh
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // opidWh
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // opnameWh
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // assemblycountry
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // carNo
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // departureplace
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // transMode
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // departuretime
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // arrivaltime
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // enduserName
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // enduserAddress
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // enduserId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // loadingId
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // loadingName
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // unloadId
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // unloadName
            cursor.isNull(offset + 36) ? null : tracePicConverter.convertToEntityProperty(cursor.getString(offset + 36)), // tracePic
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // note1
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // note2
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // note3
        );
        // A new instance per row; the entity caching done by the base class is not handled here.
        return entity;
    }
     

    /**
     * Fills an existing entity in place instead of creating one, using the same offset + ordinal
     * positions as the creating readEntity. Every field is overwritten, with NULL columns setting
     * the field to null.
     */
    @Override
    public void readEntity(Cursor cursor, TraceList entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNscmode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProductPc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMchId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setMchName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMchCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTraceCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProductCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTraceUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setQcreportId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSupplierName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSupplierCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSupplierId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSupplierAddress(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOrigincountry(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setInTimeWh(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setOutTimeWh(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setOpidWh(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOpnameWh(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAssemblycountry(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCarNo(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDepartureplace(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTransMode(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDeparturetime(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setArrivaltime(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setEnduserName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setEnduserAddress(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setEnduserId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setLoadingId(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setLoadingName(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setUnloadId(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setUnloadName(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // TRACE_PIC is the only column not copied directly. A NULL column yields a null list, and
        // any stored string, including an empty one, goes through convertToEntityProperty.
        entity.setTracePic(cursor.isNull(offset + 36) ? null : tracePicConverter.convertToEntityProperty(cursor.getString(offset + 36)));
        entity.setNote1(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setNote2(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setNote3(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
    }


    @Override
    public boolean hasKey(TraceList entity) {
        // Looks only at whether mid is set, not whether a row with that key exists in the table.
        return entity.getMid() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(TraceList entity, long rowId) {
        // rowId is the rowid SQLite returned for the insert. Because "_id" is INTEGER PRIMARY KEY
        // it is the same value, so an entity inserted with mid null that gets rowId 7 now holds
        // mid 7.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TraceList entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows this DAO to issue UPDATE statements for TraceList rows, which go
        // through the same bindValues mapping.
        return true;
    }
    
}
