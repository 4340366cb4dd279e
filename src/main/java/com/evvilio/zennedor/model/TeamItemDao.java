/*
 * Maps TeamItem objects to rows of the SQLite table TEAM_ITEM through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity's
 * fields into an insert or update statement, and readEntity and readKey turn cursor columns back
 * into fields. All of these share one column order: a Property's ordinal is its cursor offset and,
 * plus one, its 1-based bind index, so adding or moving a column means changing every method
 * together. _queryPriceCal_TeamList keeps one cached query and reuses it with a new gid on each
 * call.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "TEAM_ITEM".
 */
public class TeamItemDao extends AbstractDao<TeamItem, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out again instead of using this
     * constant, so a rename must change both places.
     */
    public static final String TABLENAME = "TEAM_ITEM";

    /**
     * Properties of entity TeamItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal, which matches the offsets in
         * readEntity and, plus one, the bind indexes in bindValues. The last argument is the SQL
         * column name. Only Id is marked as the primary key, and it is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, Integer.class, "gid", false, "GID");
        public final static Property TeamName = new Property(2, String.class, "teamName", false, "TEAM_NAME");
        public final static Property TeamSn = new Property(3, int.class, "teamSn", false, "TEAM_SN");
        public final static Property TeamId = new Property(4, int.class, "teamId", false, "TEAM_ID");
        public final static Property PriceType = new Property(5, Integer.class, "priceType", false, "PRICE_TYPE");
        public final static Property CostRate = new Property(6, Integer.class, "costRate", false, "COST_RATE");
        public final static Property CostValue = new Property(7, Integer.class, "costValue", false, "COST_VALUE");
        public final static Property StandardRate = new Property(8, Integer.class, "standardRate", false, "STANDARD_RATE");
        public final static Property StandardValue = new Property(9, Integer.class, "standardValue", false, "STANDARD_VALUE");
        public final static Property Gm = new Property(10, Integer.class, "gm", false, "GM");
        public final static Property PriceFix = new Property(11, Integer.class, "priceFix", false, "PRICE_FIX");
        public final static Property Note = new Property(12, String.class, "note", false, "NOTE");
        public final static Property Time = new Property(13, Long.class, "time", false, "TIME");
        public final static Property OpName = new Property(14, String.class, "opName", false, "OP_NAME");
        public final static Property OpSn = new Property(15, String.class, "opSn", false, "OP_SN");
    }

    /**
     * Built on the first _queryPriceCal_TeamList call and shared by later calls; the null check
     * and the assignment run while synchronized on this DAO.
     */
    private Query<TeamItem> priceCal_TeamListQuery;

    public TeamItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the DaoSession to AbstractDao, while the one-argument form passes
     * only the config.
     */
    public TeamItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds the same IF NOT EXISTS prefix to both the table and the index
        // statement, so with true a repeated call leaves an existing schema as it is, giving
        // CREATE TABLE IF NOT EXISTS "TEAM_ITEM".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so an insert that leaves
        // it unbound gets a new id. GID, TEAM_SN and TEAM_ID are NOT NULL and the other columns
        // may be NULL. The unique index created afterwards stops two rows from sharing the same
        // GID and TEAM_ID pair.
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GID\" INTEGER NOT NULL ," + // 1: gid
                "\"TEAM_NAME\" TEXT," + // 2: teamName
                "\"TEAM_SN\" INTEGER NOT NULL ," + // 3: teamSn
                "\"TEAM_ID\" INTEGER NOT NULL ," + // 4: teamId
                "\"PRICE_TYPE\" INTEGER," + // 5: priceType
                "\"COST_RATE\" INTEGER," + // 6: costRate
                "\"COST_VALUE\" INTEGER," + // 7: costValue
                "\"STANDARD_RATE\" INTEGER," + // 8: standardRate
                "\"STANDARD_VALUE\" INTEGER," + // 9: standardValue
                "\"GM\" INTEGER," + // 10: gm
                "\"PRICE_FIX\" INTEGER," + // 11: priceFix
                "\"NOTE\" TEXT," + // 12: note
                "\"TIME\" INTEGER," + // 13: time
                "\"OP_NAME\" TEXT," + // 14: opName
                "\"OP_SN\" TEXT);"); // 15: opSn
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TEAM_ITEM_GID_TEAM_ID ON \"TEAM_ITEM\"" +
                " (\"GID\" ASC,\"TEAM_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error if the table is missing; dropping the table
        // also removes its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeamItem entity) {
        // Statements are reused across entities, so the bindings are cleared first. A nullable
        // field that is null is then left unbound and goes in as NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, which lets SQLite pick the row id on insert;
        // updateKeyAfterInsert then copies that id into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // gid, teamSn and teamId are bound without a null check, which matches their NOT NULL
        // columns.
        stmt.bindLong(2, entity.getGid());
 
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(3, teamName);
        }
        stmt.bindLong(4, entity.getTeamSn());
        stmt.bindLong(5, entity.getTeamId());
 
        Integer priceType = entity.getPriceType();
        if (priceType != null) {
            stmt.bindLong(6, priceType);
        }
 
        Integer costRate = entity.getCostRate();
        if (costRate != null) {
            stmt.bindLong(7, costRate);
        }
 
        Integer costValue = entity.getCostValue();
        if (costValue != null) {
            stmt.bindLong(8, costValue);
        }
 
        Integer standardRate = entity.getStandardRate();
        if (standardRate != null) {
            stmt.bindLong(9, standardRate);
        }
 
        Integer standardValue = entity.getStandardValue();
        if (standardValue != null) {
            stmt.bindLong(10, standardValue);
        }
 
        Integer gm = entity.getGm();
        if (gm != null) {
            stmt.bindLong(11, gm);
        }
 
        Integer priceFix = entity.getPriceFix();
        if (priceFix != null) {
            stmt.bindLong(12, priceFix);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(13, note);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(14, time);
        }
 
        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(15, opName);
        }
 
        String opSn = entity.getOpSn();
        if (opSn != null) {
            stmt.bindString(16, opSn);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload above, for Android's
     * SQLiteStatement. The indexes and null handling must stay identical in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TeamItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGid());
 
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(3, teamName);
        }
        stmt.bindLong(4, entity.getTeamSn());
        stmt.bindLong(5, entity.getTeamId());
 
        Integer priceType = entity.getPriceType();
        if (priceType != null) {
            stmt.bindLong(6, priceType);
        }
 
        Integer costRate = entity.getCostRate();
        if (costRate != null) {
            stmt.bindLong(7, costRate);
        }
 
        Integer costValue = entity.getCostValue();
        if (costValue != null) {
            stmt.bindLong(8, costValue);
        }
 
        Integer standardRate = entity.getStandardRate();
        if (standardRate != null) {
            stmt.bindLong(9, standardRate);
        }
 
        Integer standardValue = entity.getStandardValue();
        if (standardValue != null) {
            stmt.bindLong(10, standardValue);
        }
 
        Integer gm = entity.getGm();
        if (gm != null) {
            stmt.bindLong(11, gm);
        }
 
        Integer priceFix = entity.getPriceFix();
        if (priceFix != null) {
            stmt.bindLong(12, priceFix);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(13, note);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(14, time);
        }
 
        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(15, opName);
        }
 
        String opSn = entity.getOpSn();
        if (opSn != null) {
            stmt.bindString(16, opSn);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block. offset lets that block start
        // anywhere in the cursor row, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TeamItem readEntity(Cursor cursor, int offset) {
        // Reads columns in Properties ordinal order, starting from offset. Nullable columns are
        // checked with isNull so that NULL becomes a Java null, while the NOT NULL gid, teamSn and
        // teamId are read directly with getInt. For example, with offset 3 the gid comes from
        // cursor column 4.
        TeamItem entity = new TeamItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teamName
            cursor.getInt(offset + 3), // teamSn
            cursor.getInt(offset + 4), // teamId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // priceType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // costRate
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // costValue
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // standardRate
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // standardValue
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // gm
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // priceFix
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // note
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // opName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // opSn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TeamItem entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the readEntity above
        // and overwrites every field, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.getInt(offset + 1));
        entity.setTeamName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeamSn(cursor.getInt(offset + 3));
        entity.setTeamId(cursor.getInt(offset + 4));
        entity.setPriceType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCostRate(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCostValue(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStandardRate(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStandardValue(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setGm(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPriceFix(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setNote(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setOpName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOpSn(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TeamItem entity, long rowId) {
        // rowId is the value SQLite returned for the new row, which is the _id value because that
        // column is the rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TeamItem entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TeamItem entity) {
        // Unlike getKey, this expects a non-null entity; an entity without an id counts as not yet
        // stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update statements for this entity type.
        return true;
    }
    
    /** Internal query returning the team items with the given gid. */
    public List<TeamItem> _queryPriceCal_TeamList(Integer gid) {
        // The lock covers only the first build, so concurrent first callers still build the query
        // just once; after that the shared template is read without locking.
        synchronized (this) {
            if (priceCal_TeamListQuery == null) {
                QueryBuilder<TeamItem> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in the GID condition; each call supplies
                // the real gid through setParameter.
                queryBuilder.where(Properties.Gid.eq(null));
                priceCal_TeamListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance that belongs to the calling thread, so setting
        // the parameter here cannot change the value another thread is using. The result holds
        // every row whose GID equals gid; for example, gid 7 returns all rows stored under GID 7.
        Query<TeamItem> query = priceCal_TeamListQuery.forCurrentThread();
        query.setParameter(0, gid);
        return query.list();
    }

}
