/*
 * Maps LocalQuotation rows to and from SQLite through greenDAO's AbstractDao. Both bindValues
 * overloads write the same four parameters, and both read paths go through the three-argument
 * readEntity. gid and pid are nullable columns and quotationPrice is INTEGER NOT NULL. The unique
 * index spans PID, then GID, so each pair may appear only once.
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
 * DAO for table "LOCAL_QUOTATION": LocalQuotation keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class LocalQuotationDao extends AbstractDao<LocalQuotation, Long> {

    public static final String TABLENAME = "LOCAL_QUOTATION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Integer rather than int, so a goods id can be missing and stored as NULL.
         */
        public final static Property Gid = new Property(1, Integer.class, "gid", false, "GID");
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
        public final static Property QuotationPrice = new Property(3, int.class, "quotationPrice", false, "QUOTATION_PRICE");
    }


    public LocalQuotationDao(DaoConfig config) {
        super(config);
    }

    public LocalQuotationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, both the table and the composite index are created only when absent.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_QUOTATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GID\" INTEGER," + // 1: gid
                "\"PID\" TEXT," + // 2: pid
                "\"QUOTATION_PRICE\" INTEGER NOT NULL );"); // 3: quotationPrice
        // Inserting a row whose pid and gid both match an existing row fails on this index; under
        // SQLite's rules, rows where either value is NULL are not held to it.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LOCAL_QUOTATION_PID_GID ON \"LOCAL_QUOTATION\" (\"PID\" ASC,\"GID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_QUOTATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalQuotation entity) {
        // Clears earlier parameters of the reused statement; any parameter skipped below stays
        // NULL, so a null id lets SQLite assign the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer gid = entity.gid;
        if (gid != null) {
            // The Integer is unboxed and widened to long for the INTEGER column.
            stmt.bindLong(2, gid);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        // Always bound, as the int widened to long, since the column is NOT NULL.
        stmt.bindLong(4, entity.quotationPrice);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalQuotation entity) {
        // Mirror of the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer gid = entity.gid;
        if (gid != null) {
            stmt.bindLong(2, gid);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        stmt.bindLong(4, entity.quotationPrice);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalQuotation readEntity(Cursor cursor, int offset) {
        LocalQuotation entity = new LocalQuotation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalQuotation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A NULL column gives a null gid rather than 0.
        entity.gid = cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1);
        entity.pid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // No null check: the NOT NULL column always holds a value.
        entity.quotationPrice = cursor.getInt(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalQuotation entity, long rowId) {
        // Sets the id SQLite assigned, so later saves of this object update the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalQuotation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LocalQuotation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
