/*
 * Maps LocalPurchaseSetting rows to and from SQLite through greenDAO's AbstractDao. The four
 * boolean flags are stored in INTEGER NOT NULL columns holding 1 or 0, while id and pid may be
 * NULL. Reading builds an empty entity and lets the three-argument readEntity fill it, so both
 * read paths share one mapping. createTable adds a unique index on PID.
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
 * DAO for table "LOCAL_PURCHASE_SETTING": LocalPurchaseSetting keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class LocalPurchaseSettingDao extends AbstractDao<LocalPurchaseSetting, Long> {

    public static final String TABLENAME = "LOCAL_PURCHASE_SETTING";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        /**
         * Mapped to primitive boolean, so these columns can't hold NULL and a row always carries
         * all four flags.
         */
        public final static Property IsChecked = new Property(2, boolean.class, "isChecked", false, "IS_CHECKED");
        public final static Property SortedMode = new Property(3, boolean.class, "sortedMode", false, "SORTED_MODE");
        public final static Property NameChecked = new Property(4, boolean.class, "nameChecked", false, "NAME_CHECKED");
        public final static Property SnChecked = new Property(5, boolean.class, "snChecked", false, "SN_CHECKED");
    }


    public LocalPurchaseSettingDao(DaoConfig config) {
        super(config);
    }

    public LocalPurchaseSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS applies to both the table and its index, so running this again on an
        // existing schema changes nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_PURCHASE_SETTING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"IS_CHECKED\" INTEGER NOT NULL ," + // 2: isChecked
                "\"SORTED_MODE\" INTEGER NOT NULL ," + // 3: sortedMode
                "\"NAME_CHECKED\" INTEGER NOT NULL ," + // 4: nameChecked
                "\"SN_CHECKED\" INTEGER NOT NULL );"); // 5: snChecked
        // A second row with the same non-null PID breaks this index; several rows may still share
        // a NULL PID under SQLite's unique rules.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LOCAL_PURCHASE_SETTING_PID ON \"LOCAL_PURCHASE_SETTING\" (\"PID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_PURCHASE_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalPurchaseSetting entity) {
        // Clears old parameters because the statement is reused; an unbound id or pid goes in as
        // NULL, and a NULL id makes SQLite pick the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        // Flags are written as 1 or 0 in every case, matching the NOT NULL columns: true becomes
        // 1, false becomes 0.
        stmt.bindLong(3, entity.isChecked ? 1L : 0L);
        stmt.bindLong(4, entity.sortedMode ? 1L : 0L);
        stmt.bindLong(5, entity.nameChecked ? 1L : 0L);
        stmt.bindLong(6, entity.snChecked ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalPurchaseSetting entity) {
        // Same bindings as the DatabaseStatement overload for the platform statement type; keep
        // the two in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(2, pid);
        }
        stmt.bindLong(3, entity.isChecked ? 1L : 0L);
        stmt.bindLong(4, entity.sortedMode ? 1L : 0L);
        stmt.bindLong(5, entity.nameChecked ? 1L : 0L);
        stmt.bindLong(6, entity.snChecked ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalPurchaseSetting readEntity(Cursor cursor, int offset) {
        LocalPurchaseSetting entity = new LocalPurchaseSetting();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalPurchaseSetting entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.pid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // Any non-zero value reads as true, so a stored 1 yields true and 0 yields false.
        entity.isChecked = cursor.getShort(offset + 2) != 0;
        entity.sortedMode = cursor.getShort(offset + 3) != 0;
        entity.nameChecked = cursor.getShort(offset + 4) != 0;
        entity.snChecked = cursor.getShort(offset + 5) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalPurchaseSetting entity, long rowId) {
        // Called after an insert so the entity holds the row id SQLite assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalPurchaseSetting entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LocalPurchaseSetting entity) {
        // save() inserts when this is false and updates otherwise.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
