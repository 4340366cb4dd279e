/*
 * Maps CardGoods entities to rows of the CARD_GOODS SQLite table through greenDAO, and maps rows
 * back to entities. Properties fixes each field's ordinal and column name, and createTable lays
 * the columns out in that same order. Both bindValues overloads fill statement slot ordinal plus
 * one, and both readEntity methods read cursor column offset plus ordinal, so all four must change
 * together. After an insert, the row id SQLite returns is written back into mid as the key. The
 * only mutable state is a cached query that lists goods by prize id for the goods relation of a
 * ConsumptionDetail.
 */
package com.evvilio.network.api.bean;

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

/**
 * DAO for table "CARD_GOODS".
 */
public class CardGoodsDao extends AbstractDao<CardGoods, Long> {

    /**
     * Matches the quoted table name used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "CARD_GOODS";

    /**
     * Properties of entity CardGoods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, which is also its position in
         * createTable and its zero-based cursor position in readEntity. Mid is the only property
         * flagged as primary key, and it maps to the _id column rather than a MID column.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pgid = new Property(2, Integer.class, "pgid", false, "PGID");
        public final static Property Sn = new Property(3, String.class, "sn", false, "SN");
        /**
         * Double properties become REAL columns in createTable, Integer and Long properties become
         * INTEGER, and String properties become TEXT.
         */
        public final static Property Uprice = new Property(4, Double.class, "uprice", false, "UPRICE");
        public final static Property Discount = new Property(5, Double.class, "discount", false, "DISCOUNT");
        public final static Property Unit = new Property(6, String.class, "unit", false, "UNIT");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
        public final static Property Note = new Property(8, String.class, "note", false, "NOTE");
        /**
         * PrizeId is the column the ConsumptionDetail goods query filters on, and it is the only
         * column declared NOT NULL in createTable.
         */
        public final static Property PrizeId = new Property(9, String.class, "prizeId", false, "PRIZE_ID");
        public final static Property Op_type = new Property(10, Integer.class, "op_type", false, "OP_TYPE");
        public final static Property Introduce = new Property(11, String.class, "introduce", false, "INTRODUCE");
        public final static Property AgentNo = new Property(12, String.class, "agentNo", false, "AGENT_NO");
        public final static Property NumTotal = new Property(13, Integer.class, "numTotal", false, "NUM_TOTAL");
        public final static Property HsCode = new Property(14, String.class, "hsCode", false, "HS_CODE");
        public final static Property Specification = new Property(15, String.class, "specification", false, "SPECIFICATION");
        public final static Property ActualNet = new Property(16, Long.class, "actualNet", false, "ACTUAL_NET");
        public final static Property FinishTime = new Property(17, Long.class, "finishTime", false, "FINISH_TIME");
        public final static Property PcsTotal = new Property(18, Long.class, "pcsTotal", false, "PCS_TOTAL");
        public final static Property PriceTbox = new Property(19, Long.class, "priceTbox", false, "PRICE_TBOX");
        public final static Property WTime = new Property(20, Long.class, "wTime", false, "W_TIME");
        public final static Property WeightTbox = new Property(21, Long.class, "weightTbox", false, "WEIGHT_TBOX");
    }

    /**
     * Built on the first call to _queryConsumptionDetail_Goods and reused after that. The null
     * check and the build happen while the DAO's monitor is held.
     */
    private Query<CardGoods> consumptionDetail_GoodsQuery;

    public CardGoodsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a DaoSession; the session is passed on to the base class.
     */
    public CardGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index statement, so passing true against
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declared as INTEGER PRIMARY KEY, _id aliases SQLite's rowid, so a row inserted with mid
        // null gets an id assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: mid
                "\"NAME\" TEXT," + // 1: name
                "\"PGID\" INTEGER," + // 2: pgid
                "\"SN\" TEXT," + // 3: sn
                "\"UPRICE\" REAL," + // 4: uprice
                "\"DISCOUNT\" REAL," + // 5: discount
                "\"UNIT\" TEXT," + // 6: unit
                "\"STATUS\" INTEGER," + // 7: status
                "\"NOTE\" TEXT," + // 8: note
                "\"PRIZE_ID\" TEXT NOT NULL ," + // 9: prizeId
                "\"OP_TYPE\" INTEGER," + // 10: op_type
                "\"INTRODUCE\" TEXT," + // 11: introduce
                "\"AGENT_NO\" TEXT," + // 12: agentNo
                "\"NUM_TOTAL\" INTEGER," + // 13: numTotal
                "\"HS_CODE\" TEXT," + // 14: hsCode
                "\"SPECIFICATION\" TEXT," + // 15: specification
                "\"ACTUAL_NET\" INTEGER," + // 16: actualNet
                "\"FINISH_TIME\" INTEGER," + // 17: finishTime
                "\"PCS_TOTAL\" INTEGER," + // 18: pcsTotal
                "\"PRICE_TBOX\" INTEGER," + // 19: priceTbox
                "\"W_TIME\" INTEGER," + // 20: wTime
                "\"WEIGHT_TBOX\" INTEGER);"); // 21: weightTbox
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CARD_GOODS__id" +
                " ON \"CARD_GOODS\"" +
                " (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named here, because SQLite removes the table's index along with the
        // table. Without ifExists, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_GOODS\"";
        db.execSQL(sql);
    }

    /**
     * Serves greenDAO's Database wrapper. Slot numbers are one-based, so the property with ordinal
     * n binds at slot n+1; for example, PrizeId (ordinal 9) binds at slot 10.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CardGoods entity) {
        // Statements are reused between entities, so the old bindings are cleared first. A slot
        // skipped below because its field is null then stays SQL NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer pgid = entity.getPgid();
        if (pgid != null) {
            // Integer fields are widened to long for bindLong and land in an INTEGER column.
            stmt.bindLong(3, pgid);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(4, sn);
        }
 
        Double uprice = entity.getUprice();
        if (uprice != null) {
            stmt.bindDouble(5, uprice);
        }
 
        Double discount = entity.getDiscount();
        if (discount != null) {
            stmt.bindDouble(6, discount);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(7, unit);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(9, note);
        }
        // Bound without a null check, matching the NOT NULL column, so prizeId must be set before
        // the entity is inserted or updated. Android's bindString rejects a null value.
        stmt.bindString(10, entity.getPrizeId());
 
        Integer op_type = entity.getOp_type();
        if (op_type != null) {
            stmt.bindLong(11, op_type);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(12, introduce);
        }
 
        String agentNo = entity.getAgentNo();
        if (agentNo != null) {
            stmt.bindString(13, agentNo);
        }
 
        Integer numTotal = entity.getNumTotal();
        if (numTotal != null) {
            stmt.bindLong(14, numTotal);
        }
 
        String hsCode = entity.getHsCode();
        if (hsCode != null) {
            stmt.bindString(15, hsCode);
        }
 
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(16, specification);
        }
 
        Long actualNet = entity.getActualNet();
        if (actualNet != null) {
            stmt.bindLong(17, actualNet);
        }
 
        Long finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindLong(18, finishTime);
        }
 
        Long pcsTotal = entity.getPcsTotal();
        if (pcsTotal != null) {
            stmt.bindLong(19, pcsTotal);
        }
 
        Long priceTbox = entity.getPriceTbox();
        if (priceTbox != null) {
            stmt.bindLong(20, priceTbox);
        }
 
        Long wTime = entity.getWTime();
        if (wTime != null) {
            stmt.bindLong(21, wTime);
        }
 
        Long weightTbox = entity.getWeightTbox();
        if (weightTbox != null) {
            stmt.bindLong(22, weightTbox);
        }
    }

    /**
     * Applies the same column-to-slot mapping as the DatabaseStatement overload, but for a raw
     * Android SQLiteStatement. An edit to either overload needs the same edit in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CardGoods entity) {
        stmt.clearBindings();
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer pgid = entity.getPgid();
        if (pgid != null) {
            stmt.bindLong(3, pgid);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(4, sn);
        }
 
        Double uprice = entity.getUprice();
        if (uprice != null) {
            stmt.bindDouble(5, uprice);
        }
 
        Double discount = entity.getDiscount();
        if (discount != null) {
            stmt.bindDouble(6, discount);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(7, unit);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(9, note);
        }
        // As in the other overload, a null prizeId cannot be bound at this slot.
        stmt.bindString(10, entity.getPrizeId());
 
        Integer op_type = entity.getOp_type();
        if (op_type != null) {
            stmt.bindLong(11, op_type);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(12, introduce);
        }
 
        String agentNo = entity.getAgentNo();
        if (agentNo != null) {
            stmt.bindString(13, agentNo);
        }
 
        Integer numTotal = entity.getNumTotal();
        if (numTotal != null) {
            stmt.bindLong(14, numTotal);
        }
 
        String hsCode = entity.getHsCode();
        if (hsCode != null) {
            stmt.bindString(15, hsCode);
        }
 
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(16, specification);
        }
 
        Long actualNet = entity.getActualNet();
        if (actualNet != null) {
            stmt.bindLong(17, actualNet);
        }
 
        Long finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindLong(18, finishTime);
        }
 
        Long pcsTotal = entity.getPcsTotal();
        if (pcsTotal != null) {
            stmt.bindLong(19, pcsTotal);
        }
 
        Long priceTbox = entity.getPriceTbox();
        if (priceTbox != null) {
            stmt.bindLong(20, priceTbox);
        }
 
        Long wTime = entity.getWTime();
        if (wTime != null) {
            stmt.bindLong(21, wTime);
        }
 
        Long weightTbox = entity.getWeightTbox();
        if (weightTbox != null) {
            stmt.bindLong(22, weightTbox);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(CardGoods entity, long rowId) {
        // rowId is the value SQLite assigned or kept for the INTEGER PRIMARY KEY, so copying it
        // into mid lets later updates and deletes find this row. For example, inserting with mid
        // null into an empty table yields rowId 1, and mid becomes 1.
        entity.setMid(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, found at offset itself. A NULL there gives
        // a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CardGoods readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in column order, from offset through offset+21; with
        // offset 3, for example, mid comes from column 3 and prizeId from column 12. Each nullable
        // column is checked with isNull first, so SQL NULL becomes a Java null rather than 0 or
        // 0.0.
        CardGoods entity = new CardGoods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // pgid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sn
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // uprice
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // discount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // unit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // note
            cursor.getString(offset + 9), // prizeId
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // op_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // introduce
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // agentNo
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // numTotal
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // hsCode
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // specification
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // actualNet
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // finishTime
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // pcsTotal
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // priceTbox
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // wTime
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21) // weightTbox
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CardGoods entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the
        // constructor-based readEntity, and overwrites every field, mid included.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPgid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUprice(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setDiscount(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setUnit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setNote(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // No isNull check is needed because the column is NOT NULL.
        entity.setPrizeId(cursor.getString(offset + 9));
        entity.setOp_type(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIntroduce(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAgentNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNumTotal(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setHsCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSpecification(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setActualNet(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setFinishTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setPcsTotal(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setPriceTbox(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setWTime(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setWeightTbox(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CardGoods entity) {
        // Tolerates a null entity by returning null, whereas hasKey dereferences its argument and
        // therefore needs a non-null entity.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(CardGoods entity) {
        // Returns false while mid is unset, for example before the first insert.
        return entity.getMid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that CardGoods instances may be changed after construction, as
        // updateKeyAfterInsert and the in-place readEntity do through setters.
        return true;
    }
    
    /** Internal query to resolve the "goods" to-many relationship of ConsumptionDetail. */
    public List<CardGoods> _queryConsumptionDetail_Goods(String prizeId) {
        // Locking on the DAO means two threads calling for the first time build the query only
        // once.
        synchronized (this) {
            if (consumptionDetail_GoodsQuery == null) {
                QueryBuilder<CardGoods> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real prize id is set on every call,
                // which is what lets the built query be cached.
                queryBuilder.where(Properties.PrizeId.eq(null));
                consumptionDetail_GoodsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting the parameter
        // here cannot change a query that another thread is running.
        Query<CardGoods> query = consumptionDetail_GoodsQuery.forCurrentThread();
        query.setParameter(0, prizeId);
        // Returns every CARD_GOODS row whose PRIZE_ID equals the argument. For example, the prize
        // id "A" yields all goods stored with "A", or an empty list if none match.
        return query.list();
    }

}
