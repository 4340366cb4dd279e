/*
 * A greenDAO data-access class that maps AiPurchase to the AI_PURCHASE table. Properties fixes
 * each field's ordinal and column name. bindValues writes fields into insert and update statements
 * at ordinal + 1, and readEntity reads them from cursor columns at offset + ordinal. A unique
 * index on (PID, GID) makes the database reject a second row with the same pid and gid pair. A row
 * inserted without an id gets the new row id written back through updateKeyAfterInsert.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AiPurchaseDao extends AbstractDao< AiPurchase, Long > {

    public static final String TABLENAME = "AI_PURCHASE";

    /**
     * The ordinals 0–3 must match both the bind positions (ordinal + 1) and the cursor offsets
     * used below. Id is marked as the primary key and maps to the "_id" column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Gid = new Property(2, Integer.class, "gid", false, "GID");
        public final static Property SupplierPid = new Property(3, String.class, "supplierPid", false, "SUPPLIER_PID");
    }


    public AiPurchaseDao(DaoConfig config) {
        super(config);
    }

    public AiPurchaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, both the table and the index statements gain IF NOT EXISTS, so
        // calling this on an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes the id the SQLite row id, so inserting with a null id
        // assigns the next row id. In the unique index SQLite treats NULLs as distinct, so rows
        // with a null pid or gid never conflict with each other.
        db.execSQL("CREATE TABLE " + constraint + "\"AI_PURCHASE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"GID\" INTEGER," + // 2: gid
                "\"SUPPLIER_PID\" TEXT);"); // 3: supplierPid
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AI_PURCHASE_PID_GID" +
                " ON \"AI_PURCHASE\" (\"PID\" ASC,\"GID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AI_PURCHASE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AiPurchase entity) {
        // Clearing first means any field left unbound below is NULL rather than a value left over
        // from the previous entity. The index is ordinal + 1 because SQL parameters start at 1.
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

        String supplierPid = entity.getSupplierPid();
        if (supplierPid != null) {
            stmt.bindString(4, supplierPid);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AiPurchase entity) {
        // Binds the same values at the same positions as the DatabaseStatement overload, for a raw
        // SQLiteStatement.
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

        String supplierPid = entity.getSupplierPid();
        if (supplierPid != null) {
            stmt.bindString(4, supplierPid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column at the given offset. offset lets the same code read a row whose
        // columns start partway through a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AiPurchase readEntity(Cursor cursor, int offset) {
        // Each column goes through isNull first, so a NULL GID becomes a null Integer rather than
        // 0.
        AiPurchase entity = new AiPurchase( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // gid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // supplierPid
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AiPurchase entity, int offset) {
        // Fills an existing entity in place, using the same column order as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSupplierPid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AiPurchase entity, long rowId) {
        // Stores the row id that SQLite assigned, so the entity knows its key right after insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AiPurchase entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AiPurchase entity) {
        // An entity with a null id counts as not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows this DAO to update existing rows by key.
        return true;
    }

}
