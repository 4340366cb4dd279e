/*
 * Maps PriceHistory to the PRICE_HISTORY SQLite table for greenDAO: it creates and drops the
 * table, binds an entity's fields to statement slots for writes, and builds or refills entities
 * from cursor rows. createTable, both bindValues methods, readEntity and Properties all share one
 * column order, so each 1-based bind index is the 0-based read offset plus one. A nullable field
 * is skipped when binding after clearBindings, which leaves that slot NULL, and it is read back as
 * null. teamId is the only column that is always bound and is read as a plain int. The _id column
 * is the row key, which updateKeyAfterInsert copies back into the entity after an insert.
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
 * Keyed by Long ids held in the _id column, an INTEGER PRIMARY KEY, so SQLite assigns a value
 * whenever NULL is bound there.
 */
public class PriceHistoryDao extends AbstractDao<PriceHistory, Long> {

    /**
     * The same name appears quoted in createTable and dropTable, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "PRICE_HISTORY";

    public PriceHistoryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both constructors pass the configuration to AbstractDao; this one also passes the session.
     */
    public PriceHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a call on a database that already has the table leaves the table
        // and both indexes as they are; with false, a second call fails because the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every bind and read below relies on this column order. _id as INTEGER PRIMARY KEY
        // aliases SQLite's rowid, and TEAM_ID is the only NOT NULL column, matching the primitive
        // teamId.
        db.execSQL("CREATE TABLE " + constraint + "\"PRICE_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER," + // 1: time
                "\"GID\" INTEGER," + // 2: gid
                "\"PRICE_TYPE\" INTEGER," + // 3: priceType
                "\"COST_RATE\" INTEGER," + // 4: costRate
                "\"COST_DIF\" INTEGER," + // 5: costDif
                "\"GM\" INTEGER," + // 6: gm
                "\"PRICE_FIX\" INTEGER," + // 7: priceFix
                "\"PRICE\" INTEGER," + // 8: price
                "\"COST\" INTEGER," + // 9: cost
                "\"STANDARD\" INTEGER," + // 10: standard
                "\"PID\" TEXT," + // 11: pid
                "\"TEAM_NAME\" TEXT," + // 12: teamName
                "\"TEAM_ID\" INTEGER NOT NULL ," + // 13: teamId
                "\"OP_NAME\" TEXT," + // 14: opName
                "\"OP_SN\" TEXT," + // 15: opSn
                "\"OPMODE\" TEXT," + // 16: opmode
                "\"NOTE\" TEXT," + // 17: note
                "\"LATEST\" INTEGER);"); // 18: latest
        // Serves filters on LATEST alone; the composite index below cannot serve those because
        // LATEST is its last column.
        db.execSQL("CREATE INDEX " + constraint +"IDX_PRICE_HISTORY_LATEST ON \"PRICE_HISTORY\"" +
                " (\"LATEST\" ASC);");
        // Serves lookups by goods, team and LATEST. It is not unique: a goods and team pair keeps
        // every past price as a row with LATEST 0 beside its one latest row.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PRICE_HISTORY_GID_TEAM_ID_LATEST ON " +
                "\"PRICE_HISTORY\" (\"GID\" ASC,\"TEAM_ID\" ASC,\"LATEST\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops only the table; SQLite removes its indexes with it, so a later createTable
        // rebuilds the table and both indexes.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRICE_HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Slots are 1-based and follow createTable's column order. clearBindings must come first: a
     * reused statement would otherwise keep the previous entity's value in any slot that is
     * skipped here because the field is null.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PriceHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so the insert writes NULL and SQLite picks a new rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(3, gid);
        }

        Integer priceType = entity.getPriceType();
        if (priceType != null) {
            stmt.bindLong(4, priceType);
        }

        Integer costRate = entity.getCostRate();
        if (costRate != null) {
            stmt.bindLong(5, costRate);
        }

        Integer costDif = entity.getCostDif();
        if (costDif != null) {
            stmt.bindLong(6, costDif);
        }

        Integer gm = entity.getGm();
        if (gm != null) {
            stmt.bindLong(7, gm);
        }

        Integer priceFix = entity.getPriceFix();
        if (priceFix != null) {
            stmt.bindLong(8, priceFix);
        }

        Integer price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(9, price);
        }

        Integer cost = entity.getCost();
        if (cost != null) {
            stmt.bindLong(10, cost);
        }

        Integer standard = entity.getStandard();
        if (standard != null) {
            stmt.bindLong(11, standard);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(12, pid);
        }

        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(13, teamName);
        }
        // Bound with no null check because teamId is an int: an unset team is stored as 0, never
        // NULL.
        stmt.bindLong(14, entity.getTeamId());

        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(15, opName);
        }

        String opSn = entity.getOpSn();
        if (opSn != null) {
            stmt.bindString(16, opSn);
        }

        String opmode = entity.getOpmode();
        if (opmode != null) {
            stmt.bindString(17, opmode);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(18, note);
        }

        Boolean latest = entity.getLatest();
        if (latest != null) {
            // Stored as 1 or 0; null leaves the column NULL, which readEntity turns back into
            // null.
            stmt.bindLong(19, latest ? 1L: 0L);
        }
    }

    /**
     * Binds the same slots for Android's own statement type; a change to one bindValues must be
     * made to the other, or writes through the two paths store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PriceHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(3, gid);
        }

        Integer priceType = entity.getPriceType();
        if (priceType != null) {
            stmt.bindLong(4, priceType);
        }

        Integer costRate = entity.getCostRate();
        if (costRate != null) {
            stmt.bindLong(5, costRate);
        }

        Integer costDif = entity.getCostDif();
        if (costDif != null) {
            stmt.bindLong(6, costDif);
        }

        Integer gm = entity.getGm();
        if (gm != null) {
            stmt.bindLong(7, gm);
        }

        Integer priceFix = entity.getPriceFix();
        if (priceFix != null) {
            stmt.bindLong(8, priceFix);
        }

        Integer price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(9, price);
        }

        Integer cost = entity.getCost();
        if (cost != null) {
            stmt.bindLong(10, cost);
        }

        Integer standard = entity.getStandard();
        if (standard != null) {
            stmt.bindLong(11, standard);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(12, pid);
        }

        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(13, teamName);
        }
        stmt.bindLong(14, entity.getTeamId());

        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(15, opName);
        }

        String opSn = entity.getOpSn();
        if (opSn != null) {
            stmt.bindString(16, opSn);
        }

        String opmode = entity.getOpmode();
        if (opmode != null) {
            stmt.bindString(17, opmode);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(18, note);
        }

        Boolean latest = entity.getLatest();
        if (latest != null) {
            stmt.bindLong(19, latest ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is always at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PriceHistory readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which matches the column order. Each nullable
        // column is checked with isNull first because the numeric getters cannot return null. For
        // LATEST, 1 reads back as true, 0 as false, and NULL as null.
        PriceHistory entity = new PriceHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // gid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // priceType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // costRate
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // costDif
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // gm
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // priceFix
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // price
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // cost
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // standard
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // teamName
            cursor.getInt(offset + 13), // teamId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // opName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // opSn
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // opmode
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // note
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0 // latest
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriceHistory entity, int offset) {
        // Refills an existing entity in place with the same column mapping and overwrites every
        // field, so a NULL column clears the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPriceType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCostRate(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCostDif(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setGm(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPriceFix(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPrice(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCost(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setStandard(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTeamName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Read without an isNull check because the column is NOT NULL.
        entity.setTeamId(cursor.getInt(offset + 13));
        entity.setOpName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOpSn(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOpmode(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNote(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLatest(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PriceHistory entity, long rowId) {
        // Copies SQLite's new rowid into the entity, so a later update or delete through the same
        // object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PriceHistory entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PriceHistory entity) {
        // Unlike getKey, this reads from the entity directly, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that these entities may be updated in place.
        return true;
    }

    /**
     * Properties of entity PriceHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match the read offsets, and column names match createTable. Id is the only
         * property flagged as the primary key, and TeamId alone uses int.class because its column
         * is NOT NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property Gid = new Property(2, Integer.class, "gid", false, "GID");
        public final static Property PriceType = new Property(3, Integer.class, "priceType", false, "PRICE_TYPE");
        public final static Property CostRate = new Property(4, Integer.class, "costRate", false, "COST_RATE");
        public final static Property CostDif = new Property(5, Integer.class, "costDif", false, "COST_DIF");
        public final static Property Gm = new Property(6, Integer.class, "gm", false, "GM");
        public final static Property PriceFix = new Property(7, Integer.class, "priceFix", false, "PRICE_FIX");
        public final static Property Price = new Property(8, Integer.class, "price", false, "PRICE");
        public final static Property Cost = new Property(9, Integer.class, "cost", false, "COST");
        public final static Property Standard = new Property(10, Integer.class, "standard", false, "STANDARD");
        public final static Property Pid = new Property(11, String.class, "pid", false, "PID");
        public final static Property TeamName = new Property(12, String.class, "teamName", false, "TEAM_NAME");
        public final static Property TeamId = new Property(13, int.class, "teamId", false, "TEAM_ID");
        public final static Property OpName = new Property(14, String.class, "opName", false, "OP_NAME");
        public final static Property OpSn = new Property(15, String.class, "opSn", false, "OP_SN");
        public final static Property Opmode = new Property(16, String.class, "opmode", false, "OPMODE");
        public final static Property Note = new Property(17, String.class, "note", false, "NOTE");
        public final static Property Latest = new Property(18, Boolean.class, "latest", false, "LATEST");
    }

}
