/*
 * greenDAO data access object that maps Mapping to an eight-column MAPPING table whose primary key
 * is the text column PRIZE_ID. The column ordinals in Properties, the column order in createTable,
 * the 1-based bind positions in both bindValues overloads and the cursor offsets in readKey and
 * readEntity all describe one layout, so they must change together. Keys come from prizeId rather
 * than the SQLite row id, so a Mapping counts as keyed only once prizeId is set.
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

public class MappingDao extends AbstractDao<Mapping, String> {

    public static final String TABLENAME = "MAPPING";

    /**
     * Properties of entity Mapping.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used as the cursor offset in readEntity; only
         * PrizeId is flagged as primary key.
         */
        public final static Property Aid = new Property(0, String.class, "aid", false, "AID");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Branch_id = new Property(2, Long.class, "branch_id", false, "BRANCH_ID");
        public final static Property Mch_id = new Property(3, Long.class, "mch_id", false, "MCH_ID");
        public final static Property Branch_mode = new Property(4, Boolean.class, "branch_mode", false, "BRANCH_MODE");
        public final static Property Pid_name = new Property(5, String.class, "pid_name", false, "PID_NAME");
        public final static Property Uid = new Property(6, String.class, "uid", false, "UID");
        public final static Property PrizeId = new Property(7, String.class, "prizeId", true, "PRIZE_ID");
    }


    public MappingDao(DaoConfig config) {
        super(config);
    }

    public MappingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BRANCH_MODE is an INTEGER column holding 1 for true and 0 for false, as bound in
        // bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"MAPPING\" (" +
                "\"AID\" TEXT," + // 0: aid
                "\"PID\" TEXT," + // 1: pid
                "\"BRANCH_ID\" INTEGER," + // 2: branch_id
                "\"MCH_ID\" INTEGER," + // 3: mch_id
                "\"BRANCH_MODE\" INTEGER," + // 4: branch_mode
                "\"PID_NAME\" TEXT," + // 5: pid_name
                "\"UID\" TEXT," + // 6: uid
                "\"PRIZE_ID\" TEXT PRIMARY KEY NOT NULL );"); // 7: prizeId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAPPING\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions are ordinal plus one, so prizeId at ordinal 7 binds to position 8.
     * clearBindings first is needed because statements are reused: a null field is skipped and
     * stays NULL instead of keeping the previous entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Mapping entity) {
        stmt.clearBindings();

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }

        Long branch_id = entity.getBranch_id();
        if (branch_id != null) {
            stmt.bindLong(3, branch_id);
        }

        Long mch_id = entity.getMch_id();
        if (mch_id != null) {
            stmt.bindLong(4, mch_id);
        }

        Boolean branch_mode = entity.getBranch_mode();
        if (branch_mode != null) {
            stmt.bindLong(5, branch_mode ? 1L : 0L);
        }

        String pid_name = entity.getPid_name();
        if (pid_name != null) {
            stmt.bindString(6, pid_name);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(7, uid);
        }

        // A null prizeId is left unbound, so the NOT NULL constraint on PRIZE_ID rejects the
        // insert.
        String prizeId = entity.getPrizeId();
        if (prizeId != null) {
            stmt.bindString(8, prizeId);
        }
    }

    /**
     * Same bindings for the platform SQLiteStatement; keep this overload identical to the
     * DatabaseStatement one above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Mapping entity) {
        stmt.clearBindings();

        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }

        Long branch_id = entity.getBranch_id();
        if (branch_id != null) {
            stmt.bindLong(3, branch_id);
        }

        Long mch_id = entity.getMch_id();
        if (mch_id != null) {
            stmt.bindLong(4, mch_id);
        }

        Boolean branch_mode = entity.getBranch_mode();
        if (branch_mode != null) {
            stmt.bindLong(5, branch_mode ? 1L : 0L);
        }

        String pid_name = entity.getPid_name();
        if (pid_name != null) {
            stmt.bindString(6, pid_name);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(7, uid);
        }

        String prizeId = entity.getPrizeId();
        if (prizeId != null) {
            stmt.bindString(8, prizeId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset 7 is the PRIZE_ID column, so the key is read without building the whole entity.
        return cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    /**
     * Reads a new entity from the cursor. Should not close the Cursor.
     */
    @Override
    public Mapping readEntity(Cursor cursor, int offset) {
        // branch_mode is read as a short and any non-zero value becomes true; each column that is
        // SQL NULL becomes a null field.
        Mapping entity = new Mapping(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // aid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // branch_id
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mch_id
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // branch_mode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pid_name
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // prizeId
        );
        return entity;
    }

    /**
     * Reads the cursor row at the given offset into an existing entity.
     */
    @Override
    public void readEntity(Cursor cursor, Mapping entity, int offset) {
        // Overwrites every field of an existing instance, including setting fields to null for
        // NULL columns, rather than merging.
        entity.setAid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBranch_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMch_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setBranch_mode(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setPid_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrizeId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * The key is prizeId, not the row id, so it is returned unchanged after insert.
     */
    @Override
    protected final String updateKeyAfterInsert(Mapping entity, long rowId) {
        // rowId is ignored, and a null prizeId is returned as null.
        return entity.getPrizeId();
    }

    @Override
    public String getKey(Mapping entity) {
        if (entity != null) {
            return entity.getPrizeId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Mapping entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null argument.
        return entity.getPrizeId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO update calls, which locate rows through the PRIZE_ID key.
        return true;
    }

}
