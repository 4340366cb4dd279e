/*
 * Maps GoodsInStudy objects to rows of the GOODS_IN_STUDY SQLite table for greenDAO. Properties
 * fixes each field's ordinal and column name, and createTable and dropTable manage the schema and
 * its index. bindValues writes an entity into a statement, while readKey and the readEntity pair
 * turn a cursor row back into an entity. All of these rely on one column order, from _id at 0 to
 * TIME at 15, so adding or moving a field means changing every method together. The key is the
 * nullable id, filled in after insert.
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
 * DAO for table "GOODS_IN_STUDY".
*/
public class GoodsInStudyDao extends AbstractDao<GoodsInStudy, Long> {

    /**
     * Table name that greenDAO uses to build statements; createTable and dropTable repeat the same
     * name inline.
     */
    public static final String TABLENAME = "GOODS_IN_STUDY";

    /**
     * Properties of entity GoodsInStudy.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal that readEntity offsets use. Only Id
         * is marked as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property Pid = new Property(3, String.class, "pid", false, "PID");
        public final static Property Gid = new Property(4, Integer.class, "gid", false, "GID");
        public final static Property Gross = new Property(5, Integer.class, "gross", false, "GROSS");
        public final static Property Net = new Property(6, Integer.class, "net", false, "NET");
        public final static Property Rate = new Property(7, Integer.class, "rate", false, "RATE");
        /**
         * ORDER is an SQL keyword, which is why createTable quotes every identifier.
         */
        public final static Property Order = new Property(8, String.class, "order", false, "ORDER");
        public final static Property Netpbox = new Property(9, Integer.class, "netpbox", false, "NETPBOX");
        public final static Property BoxNum = new Property(10, Integer.class, "boxNum", false, "BOX_NUM");
        public final static Property BoxWeightUnit = new Property(11, Integer.class, "boxWeightUnit", false, "BOX_WEIGHT_UNIT");
        public final static Property BoxWeightTotal = new Property(12, Integer.class, "boxWeightTotal", false, "BOX_WEIGHT_TOTAL");
        public final static Property Uprice = new Property(13, Integer.class, "uprice", false, "UPRICE");
        public final static Property Unit = new Property(14, String.class, "unit", false, "UNIT");
        public final static Property Time = new Property(15, Long.class, "time", false, "TIME");
    }


    public GoodsInStudyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that ties the DAO to a DaoSession.
     */
    public GoodsInStudyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table or the index is skipped if it already exists,
        // so the call does not fail on an existing schema. The second statement adds a non-unique
        // index over AID, MCH_ID, PID and GID. It can serve filters on a leading run of those
        // columns.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS_IN_STUDY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"PID\" TEXT," + // 3: pid
                "\"GID\" INTEGER," + // 4: gid
                "\"GROSS\" INTEGER," + // 5: gross
                "\"NET\" INTEGER," + // 6: net
                "\"RATE\" INTEGER," + // 7: rate
                "\"ORDER\" TEXT," + // 8: order
                "\"NETPBOX\" INTEGER," + // 9: netpbox
                "\"BOX_NUM\" INTEGER," + // 10: boxNum
                "\"BOX_WEIGHT_UNIT\" INTEGER," + // 11: boxWeightUnit
                "\"BOX_WEIGHT_TOTAL\" INTEGER," + // 12: boxWeightTotal
                "\"UPRICE\" INTEGER," + // 13: uprice
                "\"UNIT\" TEXT," + // 14: unit
                "\"TIME\" INTEGER);"); // 15: time
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_IN_STUDY_AID_MCH_ID_PID_GID " +
                "ON \"GOODS_IN_STUDY\"" +
                " (\"AID\" ASC,\"MCH_ID\" ASC,\"PID\" ASC,\"GID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS_IN_STUDY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GoodsInStudy entity) {
        // A statement may be reused across entities, and a null field skips its bind. Clearing
        // first makes that column NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one past the Property ordinal: id binds at 1 and time at
            // 16. When id is null the _id slot stays NULL, and SQLite assigns a new row id on
            // insert.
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
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            // Integer fields are widened for bindLong: gid 7 is bound at position 5 as 7L.
            stmt.bindLong(5, gid);
        }
 
        Integer gross = entity.getGross();
        if (gross != null) {
            stmt.bindLong(6, gross);
        }
 
        Integer net = entity.getNet();
        if (net != null) {
            stmt.bindLong(7, net);
        }
 
        Integer rate = entity.getRate();
        if (rate != null) {
            stmt.bindLong(8, rate);
        }
 
        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(9, order);
        }
 
        Integer netpbox = entity.getNetpbox();
        if (netpbox != null) {
            stmt.bindLong(10, netpbox);
        }
 
        Integer boxNum = entity.getBoxNum();
        if (boxNum != null) {
            stmt.bindLong(11, boxNum);
        }
 
        Integer boxWeightUnit = entity.getBoxWeightUnit();
        if (boxWeightUnit != null) {
            stmt.bindLong(12, boxWeightUnit);
        }
 
        Integer boxWeightTotal = entity.getBoxWeightTotal();
        if (boxWeightTotal != null) {
            stmt.bindLong(13, boxWeightTotal);
        }
 
        Integer uprice = entity.getUprice();
        if (uprice != null) {
            stmt.bindLong(14, uprice);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(15, unit);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(16, time);
        }
    }

    /**
     * Repeats the DatabaseStatement overload for Android's SQLiteStatement; the two must bind the
     * same positions in the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoodsInStudy entity) {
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
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(5, gid);
        }
 
        Integer gross = entity.getGross();
        if (gross != null) {
            stmt.bindLong(6, gross);
        }
 
        Integer net = entity.getNet();
        if (net != null) {
            stmt.bindLong(7, net);
        }
 
        Integer rate = entity.getRate();
        if (rate != null) {
            stmt.bindLong(8, rate);
        }
 
        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(9, order);
        }
 
        Integer netpbox = entity.getNetpbox();
        if (netpbox != null) {
            stmt.bindLong(10, netpbox);
        }
 
        Integer boxNum = entity.getBoxNum();
        if (boxNum != null) {
            stmt.bindLong(11, boxNum);
        }
 
        Integer boxWeightUnit = entity.getBoxWeightUnit();
        if (boxWeightUnit != null) {
            stmt.bindLong(12, boxWeightUnit);
        }
 
        Integer boxWeightTotal = entity.getBoxWeightTotal();
        if (boxWeightTotal != null) {
            stmt.bindLong(13, boxWeightTotal);
        }
 
        Integer uprice = entity.getUprice();
        if (uprice != null) {
            stmt.bindLong(14, uprice);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(15, unit);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(16, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, matching Id's ordinal, and a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoodsInStudy readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is nonzero when other
        // columns come first in the row. Each column index is offset plus the Property ordinal,
        // and a NULL column becomes null, not 0 or an empty string.
        GoodsInStudy entity = new GoodsInStudy( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // gid
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // gross
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // net
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // rate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // order
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // netpbox
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // boxNum
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // boxWeightUnit
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // boxWeightTotal
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // uprice
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // unit
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GoodsInStudy entity, int offset) {
        // Overwrites every field of the given entity and sets null where a column is NULL, so no
        // earlier value survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGid(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGross(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setNet(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRate(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setOrder(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNetpbox(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setBoxNum(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setBoxWeightUnit(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setBoxWeightTotal(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setUprice(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setUnit(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GoodsInStudy entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id is the _id value, so storing rowId
        // makes the entity match its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GoodsInStudy entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GoodsInStudy entity) {
        // Unlike getKey, this reads the id directly, so the entity must not be null. It returns
        // true once an id is set, for example by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity by their _id key.
        return true;
    }
    
}
