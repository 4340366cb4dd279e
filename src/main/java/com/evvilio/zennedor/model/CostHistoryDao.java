/*
 * Maps CostHistory objects to rows of the COST_HISTORY SQLite table through greenDAO. createTable
 * and dropTable manage the schema, and Properties describes each column. bindValues copies an
 * entity into an insert or update statement, and the readEntity methods copy a cursor row back.
 * Column positions must agree across all of them: Properties ordinal n is cursor column offset + n
 * and statement parameter n + 1, in CREATE TABLE order.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CostHistoryDao extends AbstractDao<CostHistory, Long> {

    public static final String TABLENAME = "COST_HISTORY";

    public CostHistoryDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }

    public CostHistoryDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    /**
     * With ifNotExists true the statement adds IF NOT EXISTS, so running it on an existing table
     * does nothing instead of failing. Because _id is INTEGER PRIMARY KEY it aliases SQLite's
     * rowid, so an insert with a null id lets SQLite choose one.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"COST_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GID\" INTEGER," + // 1: gid
                "\"TIME\" INTEGER," + // 2: time
                "\"COST\" INTEGER NOT NULL ," + // 3: cost
                "\"OP_NAME\" TEXT," + // 4: opName
                "\"OP_SN\" TEXT," + // 5: opSn
                "\"NOTE\" TEXT);"); // 6: note
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COST_HISTORY\"";
        db.execSQL(sql);
    }

    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and its column is named _id rather than ID.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Gid = new Property(1, Integer.class, "gid", false, "GID");
        public static final Property Time = new Property(2, Long.class, "time", false, "TIME");
        public static final Property Cost = new Property(3, int.class, "cost", false, "COST");
        public static final Property OpName = new Property(4, String.class, "opName", false, "OP_NAME");
        public static final Property OpSn = new Property(5, String.class, "opSn", false, "OP_SN");
        public static final Property Note = new Property(6, String.class, "note", false, "NOTE");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CostHistory entity) {
        // clearBindings runs first because statements are reused: a null field is simply left
        // unbound, and without clearing it would keep the previous entity's value instead of
        // becoming NULL. For example note is ordinal 6, so it binds at parameter 7.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer gid = entity.getGid();
        if (gid != null) {
            // The Integer gid is widened to long because bindLong is the statement's only integer
            // binder.
            stmt.bindLong(2, gid);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
        // Bound unconditionally: a primitive int cannot be null, which keeps the NOT NULL column
        // satisfied.
        stmt.bindLong(4, entity.getCost());

        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(5, opName);
        }

        String opSn = entity.getOpSn();
        if (opSn != null) {
            stmt.bindString(6, opSn);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(7, note);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CostHistory entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement; a
        // column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(2, gid);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
        stmt.bindLong(4, entity.getCost());

        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(5, opName);
        }

        String opSn = entity.getOpSn();
        if (opSn != null) {
            stmt.bindString(6, opSn);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(7, note);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the row's offset; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CostHistory readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a row, such as after another
        // table's columns in a join: with offset 4, id comes from column 4 and note from column
        // 10. Cost is read without a null check because its column is NOT NULL.
        CostHistory entity = new CostHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // gid
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
                cursor.getInt(offset + 3), // cost
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // opName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // opSn
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // note
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CostHistory entity, int offset) {
        // Refills an existing object in place, using the same column positions as the
        // constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCost(cursor.getInt(offset + 3));
        entity.setOpName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOpSn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNote(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(CostHistory entity, long rowId) {
        // After an insert the SQLite row id becomes the entity's id, so later updates and deletes
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CostHistory entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CostHistory entity) {
        // Unlike getKey this dereferences the entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
