/*
 * Maps StockDiscount entities to rows of the STOCK_DISCOUNT SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long in the _id column. createTable builds the table and a
 * unique index on (AID, MCH_ID). bindValues writes entity fields into 1-based statement slots in
 * column order. The two readEntity methods read those columns back from a cursor, starting at a
 * given offset. The column order in Properties, createTable, bindValues and readEntity must stay
 * the same, because each of them finds a column by position. After an insert, updateKeyAfterInsert
 * copies the new rowid into the entity.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class StockDiscountDao extends AbstractDao<StockDiscount, Long> {

    /**
     * Same name as the quoted table name in the SQL below.
     */
    public static final String TABLENAME = "STOCK_DISCOUNT";

    /**
     * Properties of entity StockDiscount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position (0 to 7), which bindValues (plus one) and
         * readEntity (plus offset) rely on; the fourth marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        /**
         * Primitive types here match the NOT NULL columns, so these three fields always have a
         * value to bind and read.
         */
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property MainDiscount = new Property(4, int.class, "mainDiscount", false, "MAIN_DISCOUNT");
        public final static Property CoProductionDiscount = new Property(5, int.class, "coProductionDiscount", false, "CO_PRODUCTION_DISCOUNT");
        public final static Property OpId = new Property(6, String.class, "opId", false, "OP_ID");
        public final static Property OpName = new Property(7, String.class, "opName", false, "OP_NAME");
    }


    public StockDiscountDao(DaoConfig config) {
        super(config);
    }
    
    public StockDiscountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index, so with ifNotExists true both
        // statements do nothing when the table and index already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STOCK_DISCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"MAIN_DISCOUNT\" INTEGER NOT NULL ," + // 4: mainDiscount
                "\"CO_PRODUCTION_DISCOUNT\" INTEGER NOT NULL ," + // 5: coProductionDiscount
                "\"OP_ID\" TEXT," + // 6: opId
                "\"OP_NAME\" TEXT);"); // 7: opName
        // Inserting a second row with the same AID and MCH_ID fails with a constraint error;
        // SQLite treats NULLs in a unique index as distinct, so rows where either value is null
        // never clash.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_STOCK_DISCOUNT_AID_MCH_ID " + "ON \"STOCK_DISCOUNT\"" + " (\"AID\" ASC,\"MCH_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOCK_DISCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StockDiscount entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field is
        // then left unbound and stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot equals column position plus one. A null id leaves _id unbound, so SQLite
            // assigns a fresh rowid on insert because _id is INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
        // These three are primitives and are always bound, which satisfies their NOT NULL columns.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getMainDiscount());
        stmt.bindLong(6, entity.getCoProductionDiscount());
 
        String opId = entity.getOpId();
        if (opId != null) {
            stmt.bindString(7, opId);
        }
 
        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(8, opName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StockDiscount entity) {
        // Must bind the same slots as the DatabaseStatement overload so both statement types store
        // identical rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getMainDiscount());
        stmt.bindLong(6, entity.getCoProductionDiscount());
 
        String opId = entity.getOpId();
        if (opId != null) {
            stmt.bindString(7, opId);
        }
 
        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(8, opName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; with offset 3, _id is read
        // from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StockDiscount readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so they become null rather than 0; time and the
        // discounts are read directly.
        StockDiscount entity = new StockDiscount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
            cursor.getLong(offset + 3), // time
            cursor.getInt(offset + 4), // mainDiscount
            cursor.getInt(offset + 5), // coProductionDiscount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // opId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // opName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StockDiscount entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setMainDiscount(cursor.getInt(offset + 4));
        entity.setCoProductionDiscount(cursor.getInt(offset + 5));
        entity.setOpId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StockDiscount entity, long rowId) {
        // The rowid and _id are the same value because _id is declared INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StockDiscount entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StockDiscount entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows for this entity.
        return true;
    }
    
}
