/*
 * Maps PidAndGidSomeThing entities to rows of one SQLite table through greenDAO's AbstractDao,
 * which calls the methods here when it inserts, updates, loads and keys entities. createTable and
 * dropTable manage the schema, bindValues copies the entity's thirteen fields into a prepared
 * statement by position, and the two readEntity methods copy a cursor row back into an entity.
 * Each column's position is shared by the Properties ordinals, the CREATE TABLE order, the bind
 * indexes (ordinal plus one) and the cursor offsets, so adding or moving a column means changing
 * all four together. The "_id" row id is the key, and it is written back into the entity after an
 * insert.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PID_AND_GID_SOME_THING".
*/
public class PidAndGidSomeThingDao extends AbstractDao<PidAndGidSomeThing, Long> {

    /**
     * Table name, the same as the quoted name used in the SQL strings below.
     */
    public static final String TABLENAME = "PID_AND_GID_SOME_THING";

    /**
     * Properties of entity PidAndGidSomeThing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; the column is named "_id" rather
         * than "ID", so query code should refer to this Property instead of spelling the column
         * name by hand.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * PID and GID together form the unique index built in createTable.
         */
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Gid = new Property(2, Integer.class, "gid", false, "GID");
        public final static Property ZhiNumberPerPiece = new Property(3, Integer.class, "zhiNumberPerPiece", false, "ZHI_NUMBER_PER_PIECE");
        public final static Property QuotationUnit = new Property(4, String.class, "quotationUnit", false, "QUOTATION_UNIT");
        public final static Property InStockEnterMode = new Property(5, Integer.class, "inStockEnterMode", false, "IN_STOCK_ENTER_MODE");
        public final static Property OutStockEnterMode = new Property(6, Integer.class, "outStockEnterMode", false, "OUT_STOCK_ENTER_MODE");
        /**
         * Ordinals 7 to 10 are Boolean properties kept in INTEGER columns as 1 or 0, with a null
         * value left as SQL NULL.
         */
        public final static Property IsSinglePieceMode = new Property(7, Boolean.class, "isSinglePieceMode", false, "IS_SINGLE_PIECE_MODE");
        public final static Property StandardWeightMode = new Property(8, Boolean.class, "standardWeightMode", false, "STANDARD_WEIGHT_MODE");
        public final static Property ClientReturn = new Property(9, Boolean.class, "clientReturn", false, "CLIENT_RETURN");
        public final static Property GiveAway = new Property(10, Boolean.class, "giveAway", false, "GIVE_AWAY");
        public final static Property BbWeighingGoodsEnterMode = new Property(11, Integer.class, "bbWeighingGoodsEnterMode", false, "BB_WEIGHING_GOODS_ENTER_MODE");
        /**
         * Last column, ordinal 12, bound at parameter 13 and read at offset plus 12.
         */
        public final static Property CustomUnit = new Property(12, String.class, "customUnit", false, "CUSTOM_UNIT");
    }


    public PidAndGidSomeThingDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning session to AbstractDao along with the table configuration.
     */
    public PidAndGidSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the CREATE TABLE and the CREATE UNIQUE INDEX, so with true
        // a repeat call against an existing schema does nothing, while with false a second call
        // fails on the table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in Property ordinal order; "_id" INTEGER PRIMARY KEY is SQLite's
        // rowid alias, so an insert without an id gets one assigned. The unique index then rejects
        // a second row with the same PID and GID pair, but because SQLite treats NULLs as distinct
        // in unique indexes, rows whose PID or GID is null are not blocked by it.
        db.execSQL("CREATE TABLE " + constraint + "\"PID_AND_GID_SOME_THING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"GID\" INTEGER," + // 2: gid
                "\"ZHI_NUMBER_PER_PIECE\" INTEGER," + // 3: zhiNumberPerPiece
                "\"QUOTATION_UNIT\" TEXT," + // 4: quotationUnit
                "\"IN_STOCK_ENTER_MODE\" INTEGER," + // 5: inStockEnterMode
                "\"OUT_STOCK_ENTER_MODE\" INTEGER," + // 6: outStockEnterMode
                "\"IS_SINGLE_PIECE_MODE\" INTEGER," + // 7: isSinglePieceMode
                "\"STANDARD_WEIGHT_MODE\" INTEGER," + // 8: standardWeightMode
                "\"CLIENT_RETURN\" INTEGER," + // 9: clientReturn
                "\"GIVE_AWAY\" INTEGER," + // 10: giveAway
                "\"BB_WEIGHING_GOODS_ENTER_MODE\" INTEGER," + // 11: bbWeighingGoodsEnterMode
                "\"CUSTOM_UNIT\" TEXT);"); // 12: customUnit
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PID_AND_GID_SOME_THING_PID_GID ON \"PID_AND_GID_SOME_THING\"" +
                " (\"PID\" ASC,\"GID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops its index; without ifExists the statement fails when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PID_AND_GID_SOME_THING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PidAndGidSomeThing entity) {
        // AbstractDao reuses its statements, so old bindings are cleared first; any field left
        // unbound below then goes in as SQL NULL rather than carrying over a value from the
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Each bind index is the Property ordinal plus one, because SQLite parameters count
            // from 1: id is ordinal 0 and binds at 1.
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            // Integer values are widened to long by bindLong, which is the integer binder these
            // statements offer.
            stmt.bindLong(3, gid);
        }
 
        Integer zhiNumberPerPiece = entity.getZhiNumberPerPiece();
        if (zhiNumberPerPiece != null) {
            stmt.bindLong(4, zhiNumberPerPiece);
        }
 
        String quotationUnit = entity.getQuotationUnit();
        if (quotationUnit != null) {
            stmt.bindString(5, quotationUnit);
        }
 
        Integer inStockEnterMode = entity.getInStockEnterMode();
        if (inStockEnterMode != null) {
            stmt.bindLong(6, inStockEnterMode);
        }
 
        Integer outStockEnterMode = entity.getOutStockEnterMode();
        if (outStockEnterMode != null) {
            stmt.bindLong(7, outStockEnterMode);
        }
 
        Boolean isSinglePieceMode = entity.getIsSinglePieceMode();
        if (isSinglePieceMode != null) {
            // true binds 1 and false binds 0; for example, giveAway=false binds 0 at index 11, and
            // readEntity turns any non-zero value back into true.
            stmt.bindLong(8, isSinglePieceMode ? 1L: 0L);
        }
 
        Boolean standardWeightMode = entity.getStandardWeightMode();
        if (standardWeightMode != null) {
            stmt.bindLong(9, standardWeightMode ? 1L: 0L);
        }
 
        Boolean clientReturn = entity.getClientReturn();
        if (clientReturn != null) {
            stmt.bindLong(10, clientReturn ? 1L: 0L);
        }
 
        Boolean giveAway = entity.getGiveAway();
        if (giveAway != null) {
            stmt.bindLong(11, giveAway ? 1L: 0L);
        }
 
        Integer bbWeighingGoodsEnterMode = entity.getBbWeighingGoodsEnterMode();
        if (bbWeighingGoodsEnterMode != null) {
            stmt.bindLong(12, bbWeighingGoodsEnterMode);
        }
 
        String customUnit = entity.getCustomUnit();
        if (customUnit != null) {
            stmt.bindString(13, customUnit);
        }
    }

    /**
     * Same binding as the DatabaseStatement variant, for the platform SQLiteStatement; the two
     * must stay identical or rows written through each path would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PidAndGidSomeThing entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(3, gid);
        }
 
        Integer zhiNumberPerPiece = entity.getZhiNumberPerPiece();
        if (zhiNumberPerPiece != null) {
            stmt.bindLong(4, zhiNumberPerPiece);
        }
 
        String quotationUnit = entity.getQuotationUnit();
        if (quotationUnit != null) {
            stmt.bindString(5, quotationUnit);
        }
 
        Integer inStockEnterMode = entity.getInStockEnterMode();
        if (inStockEnterMode != null) {
            stmt.bindLong(6, inStockEnterMode);
        }
 
        Integer outStockEnterMode = entity.getOutStockEnterMode();
        if (outStockEnterMode != null) {
            stmt.bindLong(7, outStockEnterMode);
        }
 
        Boolean isSinglePieceMode = entity.getIsSinglePieceMode();
        if (isSinglePieceMode != null) {
            stmt.bindLong(8, isSinglePieceMode ? 1L: 0L);
        }
 
        Boolean standardWeightMode = entity.getStandardWeightMode();
        if (standardWeightMode != null) {
            stmt.bindLong(9, standardWeightMode ? 1L: 0L);
        }
 
        Boolean clientReturn = entity.getClientReturn();
        if (clientReturn != null) {
            stmt.bindLong(10, clientReturn ? 1L: 0L);
        }
 
        Boolean giveAway = entity.getGiveAway();
        if (giveAway != null) {
            stmt.bindLong(11, giveAway ? 1L: 0L);
        }
 
        Integer bbWeighingGoodsEnterMode = entity.getBbWeighingGoodsEnterMode();
        if (bbWeighingGoodsEnterMode != null) {
            stmt.bindLong(12, bbWeighingGoodsEnterMode);
        }
 
        String customUnit = entity.getCustomUnit();
        if (customUnit != null) {
            stmt.bindString(13, customUnit);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, shifted by offset, which is where its columns
        // start in the cursor; for example, offset 5 reads cursor column 5 when the first five
        // columns belong to something else.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PidAndGidSomeThing readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor in column order; each isNull
        // check keeps a NULL column as a null wrapper instead of letting getInt, getLong or
        // getShort turn it into a number, and Boolean columns become true for any non-zero short.
        PidAndGidSomeThing entity = new PidAndGidSomeThing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // gid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // zhiNumberPerPiece
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // quotationUnit
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // inStockEnterMode
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // outStockEnterMode
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isSinglePieceMode
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // standardWeightMode
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // clientReturn
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // giveAway
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // bbWeighingGoodsEnterMode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // customUnit
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PidAndGidSomeThing entity, int offset) {
        // Fills an existing entity in place with the same column-to-field rules as the constructor
        // path, overwriting every field, including with null where the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setZhiNumberPerPiece(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setQuotationUnit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInStockEnterMode(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOutStockEnterMode(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // A stored 2 or -1 would also read as true, since only 0 maps to false.
        entity.setIsSinglePieceMode(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setStandardWeightMode(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setClientReturn(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setGiveAway(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setBbWeighingGoodsEnterMode(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setCustomUnit(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PidAndGidSomeThing entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's id, so hasKey then returns true
        // and later updates address that row.
        entity.setId(rowId);
        // The returned value is the entity's new key.
        return rowId;
    }
    
    @Override
    public Long getKey(PidAndGidSomeThing entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PidAndGidSomeThing entity) {
        // An entity without an id counts as not yet stored; unlike getKey, this calls getId
        // directly, so entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
