/*
 * Maps ComDetail entities to rows of the SQLite table COM_DETAIL through greenDAO's AbstractDao.
 * The table has 23 columns: 21 TEXT columns, a GID INTEGER PRIMARY KEY and an MCH_ID INTEGER
 * column. The same column order is used in every place: the Property ordinals, the CREATE TABLE
 * column list, the cursor offsets read by both readEntity methods, and the statement positions
 * bound by both bindValues methods (position = ordinal + 1). The entity's Integer gid is the key
 * used by readKey, getKey, hasKey and updateKeyAfterInsert. createTable must have run on the
 * database before any statement built from these bindings can succeed.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COM_DETAIL".
 */
public class ComDetailDao extends AbstractDao<ComDetail, Integer> {

    /**
     * Table name constant; it matches the quoted name hard-coded in createTable and dropTable, so
     * a rename must change all three.
     */
    public static final String TABLENAME = "COM_DETAIL";

    /**
     * Properties of entity ComDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its zero-based column index, which readEntity uses as
         * the cursor offset and bindValues uses plus one as the parameter position (ename: ordinal
         * 0 to position 1). The fourth argument marks the primary key and is false for every
         * property except Gid.
         */
        public final static Property Ename = new Property(0, String.class, "ename", false, "ENAME");
        public final static Property Unspsc = new Property(1, String.class, "unspsc", false, "UNSPSC");
        public final static Property Brand = new Property(2, String.class, "brand", false, "BRAND");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Width = new Property(4, String.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, String.class, "height", false, "HEIGHT");
        public final static Property Depth = new Property(6, String.class, "depth", false, "DEPTH");
        public final static Property Origincountry = new Property(7, String.class, "origincountry", false, "ORIGINCOUNTRY");
        public final static Property Originplace = new Property(8, String.class, "originplace", false, "ORIGINPLACE");
        public final static Property Assemblycountry = new Property(9, String.class, "assemblycountry", false, "ASSEMBLYCOUNTRY");
        public final static Property Barcodetype = new Property(10, String.class, "barcodetype", false, "BARCODETYPE");
        public final static Property Grossweight = new Property(11, String.class, "grossweight", false, "GROSSWEIGHT");
        public final static Property Netcontent = new Property(12, String.class, "netcontent", false, "NETCONTENT");
        public final static Property Netweight = new Property(13, String.class, "netweight", false, "NETWEIGHT");
        public final static Property Description = new Property(14, String.class, "description", false, "DESCRIPTION");
        public final static Property Keyword = new Property(15, String.class, "keyword", false, "KEYWORD");
        /**
         * Catena, like every property from Ename to SupplierName, is a String stored as TEXT, so
         * numeric-looking values such as width or grossweight are kept as text and are not
         * converted.
         */
        public final static Property Catena = new Property(16, String.class, "catena", false, "CATENA");
        public final static Property Isbasicunit = new Property(17, String.class, "isbasicunit", false, "ISBASICUNIT");
        public final static Property Packagetype = new Property(18, String.class, "packagetype", false, "PACKAGETYPE");
        public final static Property SupplierSn = new Property(19, String.class, "supplierSn", false, "SUPPLIER_SN");
        public final static Property SupplierName = new Property(20, String.class, "supplierName", false, "SUPPLIER_NAME");
        /**
         * Gid is the only primary-key property, and its Integer type matches the DAO's key type
         * parameter. Its ordinal 21 is the offset read by readKey.
         */
        public final static Property Gid = new Property(21, Integer.class, "gid", true, "GID");
        /**
         * MchId is a Long stored in an INTEGER column at ordinal 22, which is bound at position
         * 23, the last one.
         */
        public final static Property MchId = new Property(22, Long.class, "mchId", false, "MCH_ID");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session attached.
     */
    public ComDetailDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO from a DaoConfig and attaches it to the given DaoSession.
     */
    public ComDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the clause "IF NOT EXISTS " is inserted, so running the
        // statement against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are declared in ordinal order, and readEntity and bindValues rely on that
        // order; moving one column shifts every later offset. In SQLite, a column declared INTEGER
        // PRIMARY KEY such as GID is an alias for the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"COM_DETAIL\" (" +
                "\"ENAME\" TEXT," + // 0: ename
                "\"UNSPSC\" TEXT," + // 1: unspsc
                "\"BRAND\" TEXT," + // 2: brand
                "\"TYPE\" TEXT," + // 3: type
                "\"WIDTH\" TEXT," + // 4: width
                "\"HEIGHT\" TEXT," + // 5: height
                "\"DEPTH\" TEXT," + // 6: depth
                "\"ORIGINCOUNTRY\" TEXT," + // 7: origincountry
                "\"ORIGINPLACE\" TEXT," + // 8: originplace
                "\"ASSEMBLYCOUNTRY\" TEXT," + // 9: assemblycountry
                "\"BARCODETYPE\" TEXT," + // 10: barcodetype
                "\"GROSSWEIGHT\" TEXT," + // 11: grossweight
                "\"NETCONTENT\" TEXT," + // 12: netcontent
                "\"NETWEIGHT\" TEXT," + // 13: netweight
                "\"DESCRIPTION\" TEXT," + // 14: description
                "\"KEYWORD\" TEXT," + // 15: keyword
                "\"CATENA\" TEXT," + // 16: catena
                "\"ISBASICUNIT\" TEXT," + // 17: isbasicunit
                "\"PACKAGETYPE\" TEXT," + // 18: packagetype
                "\"SUPPLIER_SN\" TEXT," + // 19: supplierSn
                "\"SUPPLIER_NAME\" TEXT," + // 20: supplierName
                "\"GID\" INTEGER PRIMARY KEY ," + // 21: gid
                "\"MCH_ID\" INTEGER);"); // 22: mchId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the SQL becomes DROP TABLE IF EXISTS "COM_DETAIL". Without it,
        // dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COM_DETAIL\"";
        db.execSQL(sql);
    }

    /**
     * Binds all 23 fields of the entity to the statement's parameters 1 through 23, in ordinal
     * order. For example, supplierName has ordinal 20 and goes to position 21, and mchId has
     * ordinal 22 and goes to position 23.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ComDetail entity) {
        // The statement is reused from one entity to the next, so the bindings are cleared first.
        // A null field is then skipped and its parameter stays unbound, which SQLite treats as
        // NULL; without the clear, it would keep the previous entity's value.
        stmt.clearBindings();
 
        String ename = entity.getEname();
        if (ename != null) {
            stmt.bindString(1, ename);
        }
 
        String unspsc = entity.getUnspsc();
        if (unspsc != null) {
            stmt.bindString(2, unspsc);
        }
 
        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(3, brand);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String width = entity.getWidth();
        if (width != null) {
            stmt.bindString(5, width);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(6, height);
        }
 
        String depth = entity.getDepth();
        if (depth != null) {
            stmt.bindString(7, depth);
        }
 
        String origincountry = entity.getOrigincountry();
        if (origincountry != null) {
            stmt.bindString(8, origincountry);
        }
 
        String originplace = entity.getOriginplace();
        if (originplace != null) {
            stmt.bindString(9, originplace);
        }
 
        String assemblycountry = entity.getAssemblycountry();
        if (assemblycountry != null) {
            stmt.bindString(10, assemblycountry);
        }
 
        String barcodetype = entity.getBarcodetype();
        if (barcodetype != null) {
            stmt.bindString(11, barcodetype);
        }
 
        String grossweight = entity.getGrossweight();
        if (grossweight != null) {
            stmt.bindString(12, grossweight);
        }
 
        String netcontent = entity.getNetcontent();
        if (netcontent != null) {
            stmt.bindString(13, netcontent);
        }
 
        String netweight = entity.getNetweight();
        if (netweight != null) {
            stmt.bindString(14, netweight);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(16, keyword);
        }
 
        String catena = entity.getCatena();
        if (catena != null) {
            stmt.bindString(17, catena);
        }
 
        String isbasicunit = entity.getIsbasicunit();
        if (isbasicunit != null) {
            stmt.bindString(18, isbasicunit);
        }
 
        String packagetype = entity.getPackagetype();
        if (packagetype != null) {
            stmt.bindString(19, packagetype);
        }
 
        String supplierSn = entity.getSupplierSn();
        if (supplierSn != null) {
            stmt.bindString(20, supplierSn);
        }
 
        String supplierName = entity.getSupplierName();
        if (supplierName != null) {
            stmt.bindString(21, supplierName);
        }
 
        // gid is an Integer and is widened to long for bindLong. Leaving it unbound when null
        // stores NULL in the GID column.
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(22, gid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(23, mchId);
        }
    }

    /**
     * Overload for Android's own SQLiteStatement. It binds exactly as the DatabaseStatement
     * version does, so a change to the column order must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ComDetail entity) {
        // Cleared for the same reason as in the other overload, so that a null field cannot
        // inherit a value bound for an earlier entity.
        stmt.clearBindings();
 
        String ename = entity.getEname();
        if (ename != null) {
            stmt.bindString(1, ename);
        }
 
        String unspsc = entity.getUnspsc();
        if (unspsc != null) {
            stmt.bindString(2, unspsc);
        }
 
        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(3, brand);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String width = entity.getWidth();
        if (width != null) {
            stmt.bindString(5, width);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(6, height);
        }
 
        String depth = entity.getDepth();
        if (depth != null) {
            stmt.bindString(7, depth);
        }
 
        String origincountry = entity.getOrigincountry();
        if (origincountry != null) {
            stmt.bindString(8, origincountry);
        }
 
        String originplace = entity.getOriginplace();
        if (originplace != null) {
            stmt.bindString(9, originplace);
        }
 
        String assemblycountry = entity.getAssemblycountry();
        if (assemblycountry != null) {
            stmt.bindString(10, assemblycountry);
        }
 
        String barcodetype = entity.getBarcodetype();
        if (barcodetype != null) {
            stmt.bindString(11, barcodetype);
        }
 
        String grossweight = entity.getGrossweight();
        if (grossweight != null) {
            stmt.bindString(12, grossweight);
        }
 
        String netcontent = entity.getNetcontent();
        if (netcontent != null) {
            stmt.bindString(13, netcontent);
        }
 
        String netweight = entity.getNetweight();
        if (netweight != null) {
            stmt.bindString(14, netweight);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(16, keyword);
        }
 
        String catena = entity.getCatena();
        if (catena != null) {
            stmt.bindString(17, catena);
        }
 
        String isbasicunit = entity.getIsbasicunit();
        if (isbasicunit != null) {
            stmt.bindString(18, isbasicunit);
        }
 
        String packagetype = entity.getPackagetype();
        if (packagetype != null) {
            stmt.bindString(19, packagetype);
        }
 
        String supplierSn = entity.getSupplierSn();
        if (supplierSn != null) {
            stmt.bindString(20, supplierSn);
        }
 
        String supplierName = entity.getSupplierName();
        if (supplierName != null) {
            stmt.bindString(21, supplierName);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(22, gid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(23, mchId);
        }
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 21, the GID column. offset is the index of the
        // entity's first column in the cursor row. A NULL GID gives a null key rather than a
        // number.
        return cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21);
    }    

    /** @inheritdoc */
    @Override
    public ComDetail readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 23 cursor columns, passing them to the constructor in
        // ordinal order. Each column is checked with isNull first, so a NULL value becomes a null
        // field and not whatever getString, getInt or getLong would return for a NULL.
        ComDetail entity = new ComDetail(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ename
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // unspsc
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // brand
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // width
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // height
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // depth
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // origincountry
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // originplace
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // assemblycountry
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // barcodetype
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // grossweight
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // netcontent
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // netweight
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // description
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // keyword
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // catena
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // isbasicunit
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // packagetype
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // supplierSn
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // supplierName
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // gid
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22) // mchId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ComDetail entity, int offset) {
        // Overwrites every field of an existing instance from the same offsets as the constructor
        // path, so a NULL column also clears a field that was set before.
        entity.setEname(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnspsc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBrand(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWidth(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeight(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDepth(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrigincountry(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOriginplace(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAssemblycountry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBarcodetype(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGrossweight(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNetcontent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNetweight(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDescription(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setKeyword(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCatena(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsbasicunit(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPackagetype(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSupplierSn(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSupplierName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setGid(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setMchId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final Integer updateKeyAfterInsert(ComDetail entity, long rowId) {
        // The key returned after an insert is the gid already held by the entity, and the rowId
        // argument is not used.
        return entity.getGid();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(ComDetail entity) {
        // getKey accepts a null entity and returns a null key for it.
        if(entity != null) {
            return entity.getGid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ComDetail entity) {
        // hasKey calls entity.getGid() without a null check, so entity must not be null. It is
        // true only when gid has been set.
        return entity.getGid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
