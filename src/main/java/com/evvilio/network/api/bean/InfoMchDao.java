/*
 * Maps InfoMch to the INFO_MCH table through greenDAO's AbstractDao. It creates and drops the
 * table and binds entity fields to statement parameters for writes. It also rebuilds or refreshes
 * entities from cursor columns, and manages the Long id key, including copying the row id back
 * after an insert. Column positions are shared by Properties, createTable, the bind methods and
 * the read methods, so all four must change together. A lazily built, parameterized query returns
 * the rows whose PRIZE_ID matches a given value.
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

public class InfoMchDao extends AbstractDao<InfoMch, Long> {

    public static final String TABLENAME = "INFO_MCH";

    /**
     * Properties of entity InfoMch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the row and the cursor offset the read methods
         * use. The column "_id" is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Level = new Property(1, int.class, "level", false, "LEVEL");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property MchId = new Property(3, Long.class, "mchId", false, "MCH_ID");
        public final static Property MchName = new Property(4, String.class, "mchName", false, "MCH_NAME");
        public final static Property MchSn = new Property(5, String.class, "mchSn", false, "MCH_SN");
        public final static Property Note = new Property(6, String.class, "note", false, "NOTE");
        public final static Property Mid = new Property(7, Long.class, "mid", false, "MID");
        public final static Property PrizeId = new Property(8, String.class, "prizeId", false, "PRIZE_ID");
    }

    /**
     * Internal query to resolve the "infoMch" to-many relationship of ConsumptionDetail.
     */
    private Query<InfoMch> consumptionDetail_InfoMchQuery;

    public InfoMchDao(DaoConfig config) {
        super(config);
    }

    public InfoMchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // PRIZE_ID is NOT NULL, and MID gets a unique index, so a second row with the same
        // non-null MID is rejected. SQLite still allows several rows with a NULL MID in a unique
        // index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INFO_MCH\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEVEL\" INTEGER NOT NULL ," + // 1: level
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"MCH_ID\" INTEGER," + // 3: mchId
                "\"MCH_NAME\" TEXT," + // 4: mchName
                "\"MCH_SN\" TEXT," + // 5: mchSn
                "\"NOTE\" TEXT," + // 6: note
                "\"MID\" INTEGER," + // 7: mid
                "\"PRIZE_ID\" TEXT NOT NULL );"); // 8: prizeId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_INFO_MCH_MID" +
                " ON \"INFO_MCH\"" +
                " (\"MID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // The ifExists flag adds IF EXISTS, so dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFO_MCH\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, InfoMch entity) {
        // Bindings are cleared first because the statement is reused. A parameter left unbound
        // after clearing stores NULL, which is how null fields reach the table. Parameter indices
        // are the property ordinal plus one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLevel());
        stmt.bindLong(3, entity.getStatus());

        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(4, mchId);
        }

        String mchName = entity.getMchName();
        if (mchName != null) {
            stmt.bindString(5, mchName);
        }

        String mchSn = entity.getMchSn();
        if (mchSn != null) {
            stmt.bindString(6, mchSn);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(7, note);
        }

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(8, mid);
        }
        // PrizeId is bound without a null check, matching the NOT NULL column, so it must be set
        // before the entity is written.
        stmt.bindString(9, entity.getPrizeId());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InfoMch entity) {
        // Mirrors the DatabaseStatement overload above for the platform SQLiteStatement, so both
        // overloads must be kept in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLevel());
        stmt.bindLong(3, entity.getStatus());

        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(4, mchId);
        }

        String mchName = entity.getMchName();
        if (mchName != null) {
            stmt.bindString(5, mchName);
        }

        String mchSn = entity.getMchSn();
        if (mchSn != null) {
            stmt.bindString(6, mchSn);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(7, note);
        }

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(8, mid);
        }
        stmt.bindString(9, entity.getPrizeId());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset locates this entity's columns inside a possibly wider row, and the key is
        // always at offset plus zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public InfoMch readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. Level, status and prizeId are read
        // without a null check, matching their NOT NULL columns.
        InfoMch entity = new InfoMch( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // level
                cursor.getInt(offset + 2), // status
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mchId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mchName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mchSn
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // note
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // mid
                cursor.getString(offset + 8) // prizeId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, InfoMch entity, int offset) {
        // Refreshes an existing instance in place, column by column. Its transientUse holder is
        // left as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLevel(cursor.getInt(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setMchId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMchName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMchSn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNote(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPrizeId(cursor.getString(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(InfoMch entity, long rowId) {
        // Copies the SQLite row id into the entity, so it has a key as soon as the insert returns.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(InfoMch entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InfoMch entity) {
        // Expects a non-null entity. A false result means the entity has not yet been assigned a
        // row id.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Internal query to resolve the "infoMch" to-many relationship of ConsumptionDetail.
     */
    public List<InfoMch> _queryConsumptionDetail_InfoMch(java.lang.String prizeId) {
        // The query is built only once, under the DAO's monitor. Its null equality value is a
        // placeholder that setParameter replaces on every call.
        synchronized (this) {
            if (consumptionDetail_InfoMchQuery == null) {
                QueryBuilder<InfoMch> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PrizeId.eq((java.lang.String) null));
                consumptionDetail_InfoMchQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting parameter 0 here
        // does not disturb callers on other threads. The list holds every InfoMch row whose
        // PRIZE_ID equals the argument.
        Query<InfoMch> query = consumptionDetail_InfoMchQuery.forCurrentThread();
        query.setParameter(0, prizeId);
        return query.list();
    }

}
