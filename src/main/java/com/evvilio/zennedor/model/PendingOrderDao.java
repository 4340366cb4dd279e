/*
 * Maps PendingOrder entities to the PENDING_ORDER SQLite table for greenDAO. Properties fixes each
 * field's column and ordinal, and createTable builds matching columns plus a unique index. The two
 * bindValues overloads write an entity into an insert or update statement, and the readEntity
 * methods rebuild one from a cursor row. Column position is the shared contract: property ordinal
 * k is cursor offset plus k and statement parameter k plus 1, so changing a column means changing
 * all of these together.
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
 * DAO for table "PENDING_ORDER".
 */
public class PendingOrderDao extends AbstractDao<PendingOrder, Long> {

    public static final String TABLENAME = "PENDING_ORDER";

    /**
     * Properties of entity PendingOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the cursor offsets in
         * readEntity. Only Id is the primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
        public final static Property PidName = new Property(3, String.class, "pidName", false, "PID_NAME");
        public final static Property BranchId = new Property(4, Long.class, "branchId", false, "BRANCH_ID");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property Uuid = new Property(6, String.class, "uuid", false, "UUID");
        public final static Property DataId = new Property(7, String.class, "dataId", false, "DATA_ID");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property GenerateOrder = new Property(9, boolean.class, "generateOrder", false, "GENERATE_ORDER");
    }


    public PendingOrderDao(DaoConfig config) {
        super(config);
    }

    public PendingOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table and the index are both skipped when they
        // already exist, so repeating the call does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so a null id gets a value
        // assigned on insert. TYPE, TIME and GENERATE_ORDER are NOT NULL because they map to
        // primitives. The unique index on TYPE and UUID rejects a second row with the same pair,
        // but SQLite treats NULL UUIDs as distinct, so rows without a uuid are not limited by it.
        db.execSQL("CREATE TABLE " + constraint + "\"PENDING_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"PID\" TEXT," + // 2: pid
                "\"PID_NAME\" TEXT," + // 3: pidName
                "\"BRANCH_ID\" INTEGER," + // 4: branchId
                "\"DATA\" TEXT," + // 5: data
                "\"UUID\" TEXT," + // 6: uuid
                "\"DATA_ID\" TEXT," + // 7: dataId
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"GENERATE_ORDER\" INTEGER NOT NULL );"); // 9: generateOrder
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PENDING_ORDER_TYPE_UUID ON \"PENDING_ORDER\"" +
                " (\"TYPE\" ASC,\"UUID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PENDING_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PendingOrder entity) {
        // Clearing first matters because null fields are skipped below. An unbound parameter is
        // NULL, whereas a value left over from a previous entity would otherwise be reused.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The parameter index is the column ordinal plus one. Primitive fields are always bound.
        stmt.bindLong(2, entity.getType());

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }

        String pidName = entity.getPidName();
        if (pidName != null) {
            stmt.bindString(4, pidName);
        }

        Long branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindLong(5, branchId);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(7, uuid);
        }

        String dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindString(8, dataId);
        }
        stmt.bindLong(9, entity.getTime());
        // The boolean is stored as 1 or 0.
        stmt.bindLong(10, entity.getGenerateOrder() ? 1L : 0L);
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for the platform SQLiteStatement,
     * so both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PendingOrder entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }

        String pidName = entity.getPidName();
        if (pidName != null) {
            stmt.bindString(4, pidName);
        }

        Long branchId = entity.getBranchId();
        if (branchId != null) {
            stmt.bindLong(5, branchId);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(7, uuid);
        }

        String dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindString(8, dataId);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getGenerateOrder() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the row segment that starts at offset, and NULL
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PendingOrder readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which equals column order. Nullable columns
        // are checked with isNull first so that NULL comes back as a Java null.
        PendingOrder entity = new PendingOrder( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pidName
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // branchId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uuid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dataId
                cursor.getLong(offset + 8), // time
                cursor.getShort(offset + 9) != 0 // generateOrder
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PendingOrder entity, int offset) {
        // Refills an existing entity in place with the same column mapping, leaving checked and
        // serialNumber untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPidName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBranchId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDataId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        // Any nonzero value reads as true.
        entity.setGenerateOrder(cursor.getShort(offset + 9) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(PendingOrder entity, long rowId) {
        // Copies the SQLite row id into the entity after an insert, so a later update or delete
        // can find it by key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(PendingOrder entity) {
        // A null entity returns a null key instead of failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(PendingOrder entity) {
        // Unlike getKey, this does not handle a null entity. A null id means the entity has not
        // been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity.
        return true;
    }

}
