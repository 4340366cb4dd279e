/*
 * Maps QuotationLearning objects to the QUOTATION_LEARNING table through the greenDAO base class.
 * The table layout is defined in three places that must agree: the Properties ordinals, the CREATE
 * TABLE column order, and the positions used in bindValues and readEntity. A Property's ordinal
 * equals its cursor offset and is one less than its statement parameter index. The id column is
 * the key: it is read with readKey, written back after insert from the row id, and checked with
 * hasKey.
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
 * DAO for table "QUOTATION_LEARNING".
 */
public class QuotationLearningDao extends AbstractDao<QuotationLearning, Long> {

    public static final String TABLENAME = "QUOTATION_LEARNING";

    /**
     * Properties of entity QuotationLearning.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 13 match the column order in createTable and the cursor offsets in
         * readEntity; only _id is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Gid = new Property(2, Integer.class, "gid", false, "GID");
        public final static Property CardLevel = new Property(3, String.class, "cardLevel", false, "CARD_LEVEL");
        public final static Property GoodsInPrice = new Property(4, int.class, "goodsInPrice", false, "GOODS_IN_PRICE");
        public final static Property QuotationPrice = new Property(5, int.class, "quotationPrice", false, "QUOTATION_PRICE");
        public final static Property GrossProfit = new Property(6, int.class, "grossProfit", false, "GROSS_PROFIT");
        public final static Property GrossProfitRate = new Property(7, Integer.class, "grossProfitRate", false, "GROSS_PROFIT_RATE");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property WeekDay = new Property(9, int.class, "weekDay", false, "WEEK_DAY");
        public final static Property LunarDate = new Property(10, String.class, "lunarDate", false, "LUNAR_DATE");
        public final static Property MainKindMid = new Property(11, Long.class, "mainKindMid", false, "MAIN_KIND_MID");
        public final static Property SubKindMid = new Property(12, Long.class, "subKindMid", false, "SUB_KIND_MID");
        public final static Property Hit = new Property(13, int.class, "hit", false, "HIT");
    }


    public QuotationLearningDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session variant lets the base class reach the owning DaoSession.
     */
    public QuotationLearningDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement skips creation instead of failing when the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive fields are NOT NULL, while wrapper fields get nullable columns; an
        // INTEGER PRIMARY KEY in SQLite aliases the rowid, so inserting with no id makes SQLite
        // assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"QUOTATION_LEARNING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"GID\" INTEGER," + // 2: gid
                "\"CARD_LEVEL\" TEXT," + // 3: cardLevel
                "\"GOODS_IN_PRICE\" INTEGER NOT NULL ," + // 4: goodsInPrice
                "\"QUOTATION_PRICE\" INTEGER NOT NULL ," + // 5: quotationPrice
                "\"GROSS_PROFIT\" INTEGER NOT NULL ," + // 6: grossProfit
                "\"GROSS_PROFIT_RATE\" INTEGER," + // 7: grossProfitRate
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"WEEK_DAY\" INTEGER NOT NULL ," + // 9: weekDay
                "\"LUNAR_DATE\" TEXT," + // 10: lunarDate
                "\"MAIN_KIND_MID\" INTEGER," + // 11: mainKindMid
                "\"SUB_KIND_MID\" INTEGER," + // 12: subKindMid
                "\"HIT\" INTEGER NOT NULL );"); // 13: hit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that does not exist does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUOTATION_LEARNING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuotationLearning entity) {
        // Clearing first matters for a reused statement: a null field leaves its parameter
        // unbound, and SQLite treats an unbound parameter as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indices are 1-based, so this is column ordinal 0; an unbound id lets
            // SQLite choose the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            // Integer values are widened and bound with bindLong, because the statement has no int
            // binder.
            stmt.bindLong(3, gid);
        }
 
        String cardLevel = entity.getCardLevel();
        if (cardLevel != null) {
            stmt.bindString(4, cardLevel);
        }
        // Primitive fields are always bound, which satisfies their NOT NULL columns.
        stmt.bindLong(5, entity.getGoodsInPrice());
        stmt.bindLong(6, entity.getQuotationPrice());
        stmt.bindLong(7, entity.getGrossProfit());
 
        Integer grossProfitRate = entity.getGrossProfitRate();
        if (grossProfitRate != null) {
            stmt.bindLong(8, grossProfitRate);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getWeekDay());
 
        String lunarDate = entity.getLunarDate();
        if (lunarDate != null) {
            stmt.bindString(11, lunarDate);
        }
 
        Long mainKindMid = entity.getMainKindMid();
        if (mainKindMid != null) {
            stmt.bindLong(12, mainKindMid);
        }
 
        Long subKindMid = entity.getSubKindMid();
        if (subKindMid != null) {
            stmt.bindLong(13, subKindMid);
        }
        stmt.bindLong(14, entity.getHit());
    }

    /**
     * Same binding for the platform SQLiteStatement, so changes to the column layout must be made
     * in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuotationLearning entity) {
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
 
        String cardLevel = entity.getCardLevel();
        if (cardLevel != null) {
            stmt.bindString(4, cardLevel);
        }
        stmt.bindLong(5, entity.getGoodsInPrice());
        stmt.bindLong(6, entity.getQuotationPrice());
        stmt.bindLong(7, entity.getGrossProfit());
 
        Integer grossProfitRate = entity.getGrossProfitRate();
        if (grossProfitRate != null) {
            stmt.bindLong(8, grossProfitRate);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getWeekDay());
 
        String lunarDate = entity.getLunarDate();
        if (lunarDate != null) {
            stmt.bindString(11, lunarDate);
        }
 
        Long mainKindMid = entity.getMainKindMid();
        if (mainKindMid != null) {
            stmt.bindLong(12, mainKindMid);
        }
 
        Long subKindMid = entity.getSubKindMid();
        if (subKindMid != null) {
            stmt.bindLong(13, subKindMid);
        }
        stmt.bindLong(14, entity.getHit());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, and a NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QuotationLearning readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a row; with offset 0, hit is
        // read from column 13, and each nullable column is checked with isNull so it becomes null
        // instead of 0.
        QuotationLearning entity = new QuotationLearning(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // gid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardLevel
            cursor.getInt(offset + 4), // goodsInPrice
            cursor.getInt(offset + 5), // quotationPrice
            cursor.getInt(offset + 6), // grossProfit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // grossProfitRate
            cursor.getLong(offset + 8), // time
            cursor.getInt(offset + 9), // weekDay
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lunarDate
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // mainKindMid
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // subKindMid
            cursor.getInt(offset + 13) // hit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuotationLearning entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same null handling as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCardLevel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoodsInPrice(cursor.getInt(offset + 4));
        entity.setQuotationPrice(cursor.getInt(offset + 5));
        entity.setGrossProfit(cursor.getInt(offset + 6));
        entity.setGrossProfitRate(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setWeekDay(cursor.getInt(offset + 9));
        entity.setLunarDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMainKindMid(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setSubKindMid(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setHit(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QuotationLearning entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes can find
        // the row by id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QuotationLearning entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuotationLearning entity) {
        // Returns false while id is null, for example before the first insert; unlike getKey, it
        // does not accept a null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
