/*
 * Maps PriceCal entities to the PRICE_CAL table through greenDAO. The table has four columns, and
 * gid is the INTEGER primary key supplied by the entity rather than generated. Each column's
 * position must agree across Properties, createTable, both bindValues methods and both readEntity
 * methods, in the order gid, aid, mch_id, mid. When the DAO is built with a session, attachEntity
 * hands that session to each loaded or inserted entity, which its delete, refresh, update and lazy
 * team-list getter need.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PriceCalDao extends AbstractDao<PriceCal, Integer> {

    public static final String TABLENAME = "PRICE_CAL";

    private DaoSession daoSession;


    public static class Properties {
        /**
         * The first constructor argument is the column ordinal used as the cursor offset, and true
         * marks Gid as the primary key.
         */
        public final static Property Gid = new Property(0, Integer.class, "gid", true, "GID");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property Mch_id = new Property(2, Long.class, "mch_id", false, "MCH_ID");
        public final static Property Mid = new Property(3, Integer.class, "mid", false, "MID");
    }

    public PriceCalDao(DaoConfig config) {
        super(config);
    }

    public PriceCalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // One flag controls IF NOT EXISTS for both the table and the MID index, so createTable can
        // run again on an existing database when ifNotExists is true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE_CAL\" (" + //
                "\"GID\" INTEGER PRIMARY KEY ," + // 0: gid
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mch_id
                "\"MID\" INTEGER);"); // 3: mid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRICE_CAL_MID ON \"PRICE_CAL\"" + " (\"MID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE_CAL\"";
        db.execSQL(sql);
    }

    /**
     * Statement parameters are 1-based while property ordinals are 0-based. clearBindings runs
     * first so that a null field on a reused statement binds NULL instead of keeping the previous
     * entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PriceCal entity) {
        stmt.clearBindings();

        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(1, gid);
        }

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }

        Long mch_id = entity.getMch_id();
        if (mch_id != null) {
            stmt.bindLong(3, mch_id);
        }

        Integer mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(4, mid);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for a raw SQLiteStatement; any column change must be
     * made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PriceCal entity) {
        stmt.clearBindings();

        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(1, gid);
        }

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }

        Long mch_id = entity.getMch_id();
        if (mch_id != null) {
            stmt.bindLong(3, mch_id);
        }

        Integer mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(4, mid);
        }
    }

    /**
     * Hands the session to the entity; with the single-argument constructor daoSession is null, so
     * the entity's delete, refresh and update throw DaoException.
     */
    @Override
    protected final void attachEntity(PriceCal entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }

    /**
     * offset is where this entity's columns begin in the row, so gid is read at offset, aid at
     * offset + 1, and so on; a NULL column becomes null.
     */
    @Override
    public PriceCal readEntity(Cursor cursor, int offset) {
        PriceCal entity = new PriceCal( //
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // gid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mch_id
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // mid
        );
        return entity;
    }

    /**
     * Overwrites the fields of an existing instance instead of creating one, as refresh requires.
     */
    @Override
    public void readEntity(Cursor cursor, PriceCal entity, int offset) {
        entity.setGid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMch_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /**
     * Returns the entity's own gid and ignores rowId, so an insert does not assign the key back to
     * the entity.
     */
    @Override
    protected final Integer updateKeyAfterInsert(PriceCal entity, long rowId) {
        return entity.getGid();
    }

    @Override
    public Integer getKey(PriceCal entity) {
        if (entity != null) {
            return entity.getGid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PriceCal entity) {
        return entity.getGid() != null;
    }

    /**
     * Allows update and refresh on PRICE_CAL rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
