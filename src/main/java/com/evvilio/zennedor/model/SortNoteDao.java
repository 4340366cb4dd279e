/*
 * Stores SortNote rows in the SORT_NOTE table through AbstractDao. createTable and dropTable
 * manage the schema. The two bindValues overloads write an entity into a statement by column
 * position, and the two readEntity overloads read it back from a cursor. updateKeyAfterInsert
 * stores the rowid SQLite assigns. TIME is the only column declared NOT NULL, matching the one
 * primitive field.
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
 * DAO for table "SORT_NOTE": SortNote keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class SortNoteDao extends AbstractDao<SortNote, Long> {

    public static final String TABLENAME = "SORT_NOTE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property ClientName = new Property(3, String.class, "clientName", false, "CLIENT_NAME");
        public final static Property GoodsName = new Property(4, String.class, "goodsName", false, "GOODS_NAME");
        public final static Property Note = new Property(5, String.class, "note", false, "NOTE");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
    }


    public SortNoteDao(DaoConfig config) {
        super(config);
    }

    public SortNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of the CREATE failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SORT_NOTE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"CLIENT_NAME\" TEXT," + // 3: clientName
                "\"GOODS_NAME\" TEXT," + // 4: goodsName
                "\"NOTE\" TEXT," + // 5: note
                "\"TIME\" INTEGER NOT NULL );"); // 6: time
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SORT_NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SortNote entity) {
        // Bindings are cleared first so that on a reused statement each null field skipped below
        // binds NULL rather than the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite gives the row the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(4, clientName);
        }
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(5, goodsName);
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
        // time is always bound because it is a primitive, and TIME is NOT NULL.
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SortNote entity) {
        // Binds exactly as the DatabaseStatement overload does; the two overloads must change
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
        String clientName = entity.getClientName();
        if (clientName != null) {
            stmt.bindString(4, clientName);
        }
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(5, goodsName);
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of _id in the cursor row; the other columns follow it in
        // Properties order.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SortNote readEntity(Cursor cursor, int offset) {
        // Every nullable column is tested with isNull first, because getLong returns 0 for NULL
        // and a null mchId would otherwise come back as 0.
        return new SortNote(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.getLong(offset + 6)
        );
    }

    @Override
    public void readEntity(Cursor cursor, SortNote entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setClientName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoodsName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // No null check is needed here, since TIME is NOT NULL.
        entity.setTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(SortNote entity, long rowId) {
        // Copies the rowid from the insert into the entity so that later updates and deletes
        // target the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SortNote entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SortNote entity) {
        // Dereferences entity, so a null entity throws here, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
