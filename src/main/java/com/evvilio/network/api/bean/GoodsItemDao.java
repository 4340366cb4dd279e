/*
 * Stores GoodsItem entities in the SQLite table GOODS_ITEM and reads them back, keyed by the
 * Integer column MID, on top of greenDAO's AbstractDao. Writes copy 43 fields by position into a
 * prepared statement. Reads pull the same positions back out of a cursor, and two converters turn
 * the pics and option lists into single TEXT values and back. The deep queries LEFT JOIN
 * COM_DETAIL on MID = GID, so each loaded item also gets its ComDetail attached. The column order
 * in Properties, createTable, bindValues and readEntity must agree, because every read and bind is
 * by position.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.network.api.converter.StringConverterL;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "GOODS_ITEM".
*/
public class GoodsItemDao extends AbstractDao<GoodsItem, Integer> {

    /**
     * Table name used by the DROP statement and available to callers building their own SQL;
     * createTable and getSelectDeep write the name out literally, so renaming the table means
     * changing all of them.
     */
    public static final String TABLENAME = "GOODS_ITEM";

    /**
     * Properties of entity GoodsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's first argument is its ordinal, which is both its cursor column index
         * (offset + ordinal) and, plus one, its 1-based bind index. For example, Price has ordinal
         * 3, so it is read at offset + 3 and bound at index 4.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property NameFirstLetter = new Property(1, String.class, "nameFirstLetter", false, "NAME_FIRST_LETTER");
        public final static Property AliasFirstLetter = new Property(2, String.class, "aliasFirstLetter", false, "ALIAS_FIRST_LETTER");
        public final static Property Price = new Property(3, Double.class, "price", false, "PRICE");
        public final static Property SettlementMoney = new Property(4, Double.class, "settlementMoney", false, "SETTLEMENT_MONEY");
        public final static Property Checked = new Property(5, Boolean.class, "checked", false, "CHECKED");
        public final static Property Count = new Property(6, Integer.class, "count", false, "COUNT");
        /**
         * Declared as primitive int, so the column is NOT NULL, bindValues always binds it, and
         * readEntity reads it without a null check.
         */
        public final static Property DeltaCount = new Property(7, int.class, "deltaCount", false, "DELTA_COUNT");
        public final static Property MchId = new Property(8, Long.class, "mchId", false, "MCH_ID");
        public final static Property Mch_name = new Property(9, String.class, "mch_name", false, "MCH_NAME");
        public final static Property Note = new Property(10, String.class, "note", false, "NOTE");
        public final static Property Pics = new Property(11, String.class, "pics", false, "PICS");
        public final static Property Option = new Property(12, String.class, "option", false, "OPTION");
        public final static Property Type = new Property(13, Integer.class, "type", false, "TYPE");
        public final static Property Model = new Property(14, String.class, "model", false, "MODEL");
        public final static Property MDiscount = new Property(15, Double.class, "mDiscount", false, "M_DISCOUNT");
        public final static Property MainKindMtbp = new Property(16, Integer.class, "mainKindMtbp", false, "MAIN_KIND_MTBP");
        public final static Property Status = new Property(17, Integer.class, "status", false, "STATUS");
        public final static Property Unit = new Property(18, String.class, "unit", false, "UNIT");
        /**
         * Primitive boolean, stored as a NOT NULL INTEGER of 1 or 0, and always bound and read
         * without a null check.
         */
        public final static Property PriceFromScan = new Property(19, boolean.class, "priceFromScan", false, "PRICE_FROM_SCAN");
        public final static Property PackageFee = new Property(20, Double.class, "packageFee", false, "PACKAGE_FEE");
        public final static Property RewardFee = new Property(21, Double.class, "rewardFee", false, "REWARD_FEE");
        public final static Property NumLtd = new Property(22, Integer.class, "numLtd", false, "NUM_LTD");
        public final static Property NumTotal = new Property(23, Long.class, "numTotal", false, "NUM_TOTAL");
        public final static Property ExpireTime = new Property(24, String.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property Visible = new Property(25, Integer.class, "visible", false, "VISIBLE");
        public final static Property VipLevel = new Property(26, Integer.class, "vipLevel", false, "VIP_LEVEL");
        public final static Property HsCode = new Property(27, String.class, "hsCode", false, "HS_CODE");
        public final static Property Specification = new Property(28, String.class, "specification", false, "SPECIFICATION");
        public final static Property PPrice = new Property(29, Double.class, "pPrice", false, "P_PRICE");
        public final static Property MainKindName = new Property(30, String.class, "mainKindName", false, "MAIN_KIND_NAME");
        public final static Property MainKindMid = new Property(31, Long.class, "mainKindMid", false, "MAIN_KIND_MID");
        public final static Property SubKindName = new Property(32, String.class, "subKindName", false, "SUB_KIND_NAME");
        public final static Property SubKindMid = new Property(33, Long.class, "subKindMid", false, "SUB_KIND_MID");
        public final static Property SubMtbp = new Property(34, Integer.class, "subMtbp", false, "SUB_MTBP");
        public final static Property Introduce = new Property(35, String.class, "introduce", false, "INTRODUCE");
        public final static Property Distribution = new Property(36, Integer.class, "distribution", false, "DISTRIBUTION");
        public final static Property AgentNo = new Property(37, String.class, "agentNo", false, "AGENT_NO");
        public final static Property MchSn = new Property(38, String.class, "mchSn", false, "MCH_SN");
        public final static Property Restriction = new Property(39, Integer.class, "restriction", false, "RESTRICTION");
        public final static Property AdMode = new Property(40, Integer.class, "adMode", false, "AD_MODE");
        public final static Property Op_type = new Property(41, Integer.class, "op_type", false, "OP_TYPE");
        /**
         * The only property flagged as primary key. Its ordinal 42 makes it the last of the 43
         * columns, which readKey and the bind index 43 both depend on.
         */
        public final static Property Mid = new Property(42, Integer.class, "mid", true, "MID");
    }

    /**
     * One converter instance shared by both bindValues methods and both readEntity methods. It
     * turns the List<String> of pics into a single TEXT value for the PICS column and back.
     */
    private final StringConverterL picsConverter = new StringConverterL();
    /**
     * Converts the List<GoodsOption> to and from the single TEXT value in the OPTION column, for
     * both writes and reads.
     */
    private final GoodsOption.GoodsOptionConverterL optionConverter = new GoodsOption.GoodsOptionConverterL();

    /**
     * Set only by the two-argument constructor. getSelectDeep and loadCurrentDeep dereference it
     * to reach the ComDetail DAO, so the deep methods need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Cached deep SELECT text, built once on first use and reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    /**
     * Builds SELECT <all GOODS_ITEM columns as T>,<all COM_DETAIL columns as T0> FROM GOODS_ITEM T
     * LEFT JOIN COM_DETAIL T0 ON T."MID"=T0."GID" and ends with a space. The LEFT JOIN keeps items
     * that have no matching detail row; their T0 columns come back NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The GOODS_ITEM columns come first. loadCurrentDeep reads them from index 0, so this
            // order must not change.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getComDetailDao().getAllColumns());
            builder.append(" FROM GOODS_ITEM T");
            builder.append(" LEFT JOIN COM_DETAIL T0 ON T.\"MID\"=T0.\"GID\"");
            // The trailing space lets loadDeep append "WHERE " and queryDeep append the caller's
            // clause without joining words together.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row. The GoodsItem comes from columns 0 to 42, then the ComDetail from the
     * columns after them. With 43 GOODS_ITEM columns, the ComDetail's first column is at index 43.
     */
    protected GoodsItem loadCurrentDeep(Cursor cursor, boolean lock) {
        GoodsItem entity = loadCurrent(cursor, 0, lock);
        // The offset equals the number of GOODS_ITEM columns because getSelectDeep lists them
        // before the COM_DETAIL columns.
        int offset = getAllColumns().length;

        entity.setComDetail(loadCurrentOther(daoSession.getComDetailDao(), cursor, offset));

        return entity;    
    }

    /**
     * Loads one item and its joined detail by primary key. A null key returns null without
     * querying, and no matching row also returns null.
     */
    public GoodsItem loadDeep(Long key) {
        // Makes sure the entity has exactly one primary key column before the WHERE clause is
        // built from getPkColumns.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key column with a placeholder (T."MID"=?), which is filled from keyArray
        // below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes only string arguments, so the key is passed as its toString form.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // moveToFirst returns false when the cursor is empty, which is the not-found case.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock = true because no batch lock is held here, unlike loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the not-found return and the exception
            // above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GoodsItem objects. */
    public List<GoodsItem> loadAllDeepFromCursor(Cursor cursor) {
        // The row count presizes the list and tells the identity scope how much room to reserve.
        int count = cursor.getCount();
        List<GoodsItem> list = new ArrayList<GoodsItem>(count);
        
        // An empty cursor skips the loop and the locking and returns an empty list.
        if (cursor.moveToFirst()) {
            // When the config has an identity scope, it is locked once for the whole batch, which
            // is why each row is loaded with lock = false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                // do/while because moveToFirst has already positioned the cursor on the first row.
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so that a failure while reading a row does not leave the
                // identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Reads every row and then closes the cursor, even if reading throws, so callers never have to
     * close it.
     */
    protected List<GoodsItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GoodsItem> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended straight after the deep SELECT, so it must begin with its
        // own keyword, for example queryDeep("WHERE T.\"NAME\"=?", name). Columns are best
        // qualified with T or T0 because both tables are in scope.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    /**
     * Builds the DAO without a session, which leaves daoSession null.
     */
    public GoodsItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session for the deep queries and for attachEntity.
     */
    public GoodsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and the index statements, so with ifNotExists
        // true, repeating the call does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order. MID as INTEGER PRIMARY KEY is SQLite's alias for
        // the rowid, and the index on NAME serves lookups and sorting by name.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_ITEM\" (" +
                "\"NAME\" TEXT," + // 0: name
                "\"NAME_FIRST_LETTER\" TEXT," + // 1: nameFirstLetter
                "\"ALIAS_FIRST_LETTER\" TEXT," + // 2: aliasFirstLetter
                "\"PRICE\" REAL," + // 3: price
                "\"SETTLEMENT_MONEY\" REAL," + // 4: settlementMoney
                "\"CHECKED\" INTEGER," + // 5: checked
                "\"COUNT\" INTEGER," + // 6: count
                "\"DELTA_COUNT\" INTEGER NOT NULL ," + // 7: deltaCount
                "\"MCH_ID\" INTEGER," + // 8: mchId
                "\"MCH_NAME\" TEXT," + // 9: mch_name
                "\"NOTE\" TEXT," + // 10: note
                "\"PICS\" TEXT," + // 11: pics
                "\"OPTION\" TEXT," + // 12: option
                "\"TYPE\" INTEGER," + // 13: type
                "\"MODEL\" TEXT," + // 14: model
                "\"M_DISCOUNT\" REAL," + // 15: mDiscount
                "\"MAIN_KIND_MTBP\" INTEGER," + // 16: mainKindMtbp
                "\"STATUS\" INTEGER," + // 17: status
                "\"UNIT\" TEXT," + // 18: unit
                "\"PRICE_FROM_SCAN\" INTEGER NOT NULL ," + // 19: priceFromScan
                "\"PACKAGE_FEE\" REAL," + // 20: packageFee
                "\"REWARD_FEE\" REAL," + // 21: rewardFee
                "\"NUM_LTD\" INTEGER," + // 22: numLtd
                "\"NUM_TOTAL\" INTEGER," + // 23: numTotal
                "\"EXPIRE_TIME\" TEXT," + // 24: expireTime
                "\"VISIBLE\" INTEGER," + // 25: visible
                "\"VIP_LEVEL\" INTEGER," + // 26: vipLevel
                "\"HS_CODE\" TEXT," + // 27: hsCode
                "\"SPECIFICATION\" TEXT," + // 28: specification
                "\"P_PRICE\" REAL," + // 29: pPrice
                "\"MAIN_KIND_NAME\" TEXT," + // 30: mainKindName
                "\"MAIN_KIND_MID\" INTEGER," + // 31: mainKindMid
                "\"SUB_KIND_NAME\" TEXT," + // 32: subKindName
                "\"SUB_KIND_MID\" INTEGER," + // 33: subKindMid
                "\"SUB_MTBP\" INTEGER," + // 34: subMtbp
                "\"INTRODUCE\" TEXT," + // 35: introduce
                "\"DISTRIBUTION\" INTEGER," + // 36: distribution
                "\"AGENT_NO\" TEXT," + // 37: agentNo
                "\"MCH_SN\" TEXT," + // 38: mchSn
                "\"RESTRICTION\" INTEGER," + // 39: restriction
                "\"AD_MODE\" INTEGER," + // 40: adMode
                "\"OP_TYPE\" INTEGER," + // 41: op_type
                "\"MID\" INTEGER PRIMARY KEY );"); // 42: mid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_ITEM_NAME ON \"GOODS_ITEM\"" +
                " (\"NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsItem entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first resets every parameter to NULL, so a value left over from the
        // previous entity cannot be written into this row.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the property ordinal: name, ordinal 0, binds at 1.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String nameFirstLetter = entity.getNameFirstLetter();
        if (nameFirstLetter != null) {
            stmt.bindString(2, nameFirstLetter);
        }
 
        String aliasFirstLetter = entity.getAliasFirstLetter();
        if (aliasFirstLetter != null) {
            stmt.bindString(3, aliasFirstLetter);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(4, price);
        }
 
        Double settlementMoney = entity.getSettlementMoney();
        if (settlementMoney != null) {
            stmt.bindDouble(5, settlementMoney);
        }
 
        Boolean checked = entity.getChecked();
        if (checked != null) {
            // A Boolean is stored as 1 or 0. A null value is not bound, so the column stays NULL
            // and readEntity reads it back as null.
            stmt.bindLong(6, checked ? 1L: 0L);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(7, count);
        }
        // Bound without a null check because the getter returns a primitive and the column is NOT
        // NULL.
        stmt.bindLong(8, entity.getDeltaCount());
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(9, mchId);
        }
 
        String mch_name = entity.getMch_name();
        if (mch_name != null) {
            stmt.bindString(10, mch_name);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
 
        List<String> pics = entity.getPics();
        if (pics != null) {
            // The list is stored as one string. A null list stays NULL, which readEntity maps back
            // to null rather than running the converter.
            stmt.bindString(12, picsConverter.convertToDatabaseValue(pics));
        }
 
        List<GoodsOption> option = entity.getOption();
        if (option != null) {
            // The option list is encoded as TEXT by the GoodsOption converter. A null list leaves
            // the column NULL.
            stmt.bindString(13, optionConverter.convertToDatabaseValue(option));
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(14, type);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(15, model);
        }
 
        Double mDiscount = entity.getMDiscount();
        if (mDiscount != null) {
            stmt.bindDouble(16, mDiscount);
        }
 
        Integer mainKindMtbp = entity.getMainKindMtbp();
        if (mainKindMtbp != null) {
            stmt.bindLong(17, mainKindMtbp);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(18, status);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(19, unit);
        }
        // Always bound as 1 or 0 to satisfy the NOT NULL column.
        stmt.bindLong(20, entity.getPriceFromScan() ? 1L: 0L);
 
        Double packageFee = entity.getPackageFee();
        if (packageFee != null) {
            stmt.bindDouble(21, packageFee);
        }
 
        Double rewardFee = entity.getRewardFee();
        if (rewardFee != null) {
            stmt.bindDouble(22, rewardFee);
        }
 
        Integer numLtd = entity.getNumLtd();
        if (numLtd != null) {
            stmt.bindLong(23, numLtd);
        }
 
        Long numTotal = entity.getNumTotal();
        if (numTotal != null) {
            // numTotal is a Long and binds as a 64-bit integer, matching the getLong read at
            // offset + 23.
            stmt.bindLong(24, numTotal);
        }
 
        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(25, expireTime);
        }
 
        Integer visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(26, visible);
        }
 
        Integer vipLevel = entity.getVipLevel();
        if (vipLevel != null) {
            stmt.bindLong(27, vipLevel);
        }
 
        String hsCode = entity.getHsCode();
        if (hsCode != null) {
            stmt.bindString(28, hsCode);
        }
 
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(29, specification);
        }
 
        Double pPrice = entity.getPPrice();
        if (pPrice != null) {
            stmt.bindDouble(30, pPrice);
        }
 
        String mainKindName = entity.getMainKindName();
        if (mainKindName != null) {
            stmt.bindString(31, mainKindName);
        }
 
        Long mainKindMid = entity.getMainKindMid();
        if (mainKindMid != null) {
            stmt.bindLong(32, mainKindMid);
        }
 
        String subKindName = entity.getSubKindName();
        if (subKindName != null) {
            stmt.bindString(33, subKindName);
        }
 
        Long subKindMid = entity.getSubKindMid();
        if (subKindMid != null) {
            stmt.bindLong(34, subKindMid);
        }
 
        Integer subMtbp = entity.getSubMtbp();
        if (subMtbp != null) {
            stmt.bindLong(35, subMtbp);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(36, introduce);
        }
 
        Integer distribution = entity.getDistribution();
        if (distribution != null) {
            stmt.bindLong(37, distribution);
        }
 
        String agentNo = entity.getAgentNo();
        if (agentNo != null) {
            stmt.bindString(38, agentNo);
        }
 
        String mchSn = entity.getMchSn();
        if (mchSn != null) {
            stmt.bindString(39, mchSn);
        }
 
        Integer restriction = entity.getRestriction();
        if (restriction != null) {
            stmt.bindLong(40, restriction);
        }
 
        Integer adMode = entity.getAdMode();
        if (adMode != null) {
            stmt.bindLong(41, adMode);
        }
 
        Integer op_type = entity.getOp_type();
        if (op_type != null) {
            stmt.bindLong(42, op_type);
        }
 
        // The key binds last, at index 43. A null mid leaves the parameter NULL.
        Integer mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(43, mid);
        }
    }

    /**
     * Same binding as the SQLiteStatement version but through greenDAO's DatabaseStatement
     * wrapper. Any change to one version must be made to the other, or the two write paths would
     * store different rows.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsItem entity) {
        // Cleared for the same reason as above: skipped nulls must not inherit the previous
        // entity's values.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String nameFirstLetter = entity.getNameFirstLetter();
        if (nameFirstLetter != null) {
            stmt.bindString(2, nameFirstLetter);
        }
 
        String aliasFirstLetter = entity.getAliasFirstLetter();
        if (aliasFirstLetter != null) {
            stmt.bindString(3, aliasFirstLetter);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(4, price);
        }
 
        Double settlementMoney = entity.getSettlementMoney();
        if (settlementMoney != null) {
            stmt.bindDouble(5, settlementMoney);
        }
 
        Boolean checked = entity.getChecked();
        if (checked != null) {
            stmt.bindLong(6, checked ? 1L: 0L);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(7, count);
        }
        // deltaCount is primitive and always bound, matching the NOT NULL column.
        stmt.bindLong(8, entity.getDeltaCount());
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(9, mchId);
        }
 
        String mch_name = entity.getMch_name();
        if (mch_name != null) {
            stmt.bindString(10, mch_name);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
 
        List<String> pics = entity.getPics();
        if (pics != null) {
            // Converted with the same picsConverter as the other write path and the reads, so
            // every path uses one format.
            stmt.bindString(12, picsConverter.convertToDatabaseValue(pics));
        }
 
        List<GoodsOption> option = entity.getOption();
        if (option != null) {
            stmt.bindString(13, optionConverter.convertToDatabaseValue(option));
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(14, type);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(15, model);
        }
 
        Double mDiscount = entity.getMDiscount();
        if (mDiscount != null) {
            stmt.bindDouble(16, mDiscount);
        }
 
        Integer mainKindMtbp = entity.getMainKindMtbp();
        if (mainKindMtbp != null) {
            stmt.bindLong(17, mainKindMtbp);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(18, status);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(19, unit);
        }
        // priceFromScan is always bound as 1 or 0.
        stmt.bindLong(20, entity.getPriceFromScan() ? 1L: 0L);
 
        Double packageFee = entity.getPackageFee();
        if (packageFee != null) {
            stmt.bindDouble(21, packageFee);
        }
 
        Double rewardFee = entity.getRewardFee();
        if (rewardFee != null) {
            stmt.bindDouble(22, rewardFee);
        }
 
        Integer numLtd = entity.getNumLtd();
        if (numLtd != null) {
            stmt.bindLong(23, numLtd);
        }
 
        Long numTotal = entity.getNumTotal();
        if (numTotal != null) {
            stmt.bindLong(24, numTotal);
        }
 
        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(25, expireTime);
        }
 
        Integer visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(26, visible);
        }
 
        Integer vipLevel = entity.getVipLevel();
        if (vipLevel != null) {
            stmt.bindLong(27, vipLevel);
        }
 
        String hsCode = entity.getHsCode();
        if (hsCode != null) {
            stmt.bindString(28, hsCode);
        }
 
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(29, specification);
        }
 
        Double pPrice = entity.getPPrice();
        if (pPrice != null) {
            stmt.bindDouble(30, pPrice);
        }
 
        String mainKindName = entity.getMainKindName();
        if (mainKindName != null) {
            stmt.bindString(31, mainKindName);
        }
 
        Long mainKindMid = entity.getMainKindMid();
        if (mainKindMid != null) {
            stmt.bindLong(32, mainKindMid);
        }
 
        String subKindName = entity.getSubKindName();
        if (subKindName != null) {
            stmt.bindString(33, subKindName);
        }
 
        Long subKindMid = entity.getSubKindMid();
        if (subKindMid != null) {
            stmt.bindLong(34, subKindMid);
        }
 
        Integer subMtbp = entity.getSubMtbp();
        if (subMtbp != null) {
            stmt.bindLong(35, subMtbp);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(36, introduce);
        }
 
        Integer distribution = entity.getDistribution();
        if (distribution != null) {
            stmt.bindLong(37, distribution);
        }
 
        String agentNo = entity.getAgentNo();
        if (agentNo != null) {
            stmt.bindString(38, agentNo);
        }
 
        String mchSn = entity.getMchSn();
        if (mchSn != null) {
            stmt.bindString(39, mchSn);
        }
 
        Integer restriction = entity.getRestriction();
        if (restriction != null) {
            stmt.bindLong(40, restriction);
        }
 
        Integer adMode = entity.getAdMode();
        if (adMode != null) {
            stmt.bindLong(41, adMode);
        }
 
        Integer op_type = entity.getOp_type();
        if (op_type != null) {
            stmt.bindLong(42, op_type);
        }
 
        Integer mid = entity.getMid();
        if (mid != null) {
            // The key binds at 43, the last placeholder, as in the other bindValues.
            stmt.bindLong(43, mid);
        }
    }

    /**
     * Lets the base class register the entity, then hands this DAO's session to the entity. With
     * the one-argument constructor, that session is null.
     */
    @Override
    protected final void attachEntity(GoodsItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * The key is the last of the 43 columns. The offset is non-zero when the GOODS_ITEM columns do
     * not start at index 0 of the row.
     */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42);
    }    
 
    /**
     * Builds a new entity from the constructor arguments in ordinal order. Nullable columns are
     * checked with isNull so that NULL becomes null rather than a zero. A Boolean is read as
     * getShort != 0, so a stored 1 gives true and 0 gives false.
     */
    @Override
    public GoodsItem readEntity(Cursor cursor, int offset) {
        GoodsItem entity = new GoodsItem(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nameFirstLetter
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // aliasFirstLetter
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // price
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // settlementMoney
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // checked
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // count
            cursor.getInt(offset + 7), // deltaCount
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // mchId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mch_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // note
            cursor.isNull(offset + 11) ? null : picsConverter.convertToEntityProperty(cursor.getString(offset + 11)), // pics
            cursor.isNull(offset + 12) ? null : optionConverter.convertToEntityProperty(cursor.getString(offset + 12)), // option
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // model
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // mDiscount
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // mainKindMtbp
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // status
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // unit
            cursor.getShort(offset + 19) != 0, // priceFromScan
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // packageFee
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // rewardFee
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // numLtd
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // numTotal
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // expireTime
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // visible
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // vipLevel
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // hsCode
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // specification
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // pPrice
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // mainKindName
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // mainKindMid
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // subKindName
            cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33), // subKindMid
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // subMtbp
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // introduce
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // distribution
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // agentNo
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // mchSn
            cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39), // restriction
            cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40), // adMode
            cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41), // op_type
            cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42) // mid
        );
        // The entity is returned unattached; attaching and identity-scope handling are left to the
        // base class's loading code.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row instead of creating a new one,
     * using the same offsets and null rules as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, GoodsItem entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNameFirstLetter(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAliasFirstLetter(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setSettlementMoney(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setChecked(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // No null check because deltaCount is primitive and its column is NOT NULL.
        entity.setDeltaCount(cursor.getInt(offset + 7));
        entity.setMchId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setMch_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNote(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Decodes the PICS text with the same converter used when binding, so the list written is
        // the list read.
        entity.setPics(cursor.isNull(offset + 11) ? null : picsConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        // Decodes the OPTION text back into a List<GoodsOption> through the matching converter.
        entity.setOption(cursor.isNull(offset + 12) ? null : optionConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setModel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMDiscount(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setMainKindMtbp(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setStatus(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setUnit(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // priceFromScan is NOT NULL, so it is read directly and 1 maps to true.
        entity.setPriceFromScan(cursor.getShort(offset + 19) != 0);
        entity.setPackageFee(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setRewardFee(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setNumLtd(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setNumTotal(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setExpireTime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVisible(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setVipLevel(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setHsCode(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSpecification(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPPrice(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setMainKindName(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setMainKindMid(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setSubKindName(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setSubKindMid(cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33));
        entity.setSubMtbp(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setIntroduce(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setDistribution(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setAgentNo(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setMchSn(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setRestriction(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setAdMode(cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40));
        entity.setOp_type(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
        // Refreshes the key too, from the last column at offset + 42.
        entity.setMid(cursor.isNull(offset + 42) ? null : cursor.getInt(offset + 42));
     }
    
    /**
     * The rowId from the insert is not used; the key is whatever mid the entity already holds.
     */
    @Override
    protected final Integer updateKeyAfterInsert(GoodsItem entity, long rowId) {
        return entity.getMid();
    }
    
    /**
     * Null-safe: a null entity gives a null key instead of throwing.
     */
    @Override
    public Integer getKey(GoodsItem entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as keyed only when its mid is set. Unlike getKey, this dereferences the
     * entity without a null check.
     */
    @Override
    public boolean hasKey(GoodsItem entity) {
        return entity.getMid() != null;
    }

    /**
     * Returning true lets the base class update and refresh existing rows of this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
