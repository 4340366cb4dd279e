/*
 * Maps QuickNote objects to rows of a five-column SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the table, and bindValues fills insert and update statements
 * from the entity's getters. readEntity turns a cursor row, read from a given column offset, back
 * into a QuickNote. The id is the key, and updateKeyAfterInsert stores the new row id in it after
 * an insert.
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
 * DAO for table "QUICK_NOTE": QuickNote keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class QuickNoteDao extends AbstractDao<QuickNote, Long> {

    public static final String TABLENAME = "QUICK_NOTE";

    /**
     * Ordinal is each column's position in createTable and in the cursor row; only Id is marked as
     * the key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property NoteType = new Property(3, Integer.class, "noteType", false, "NOTE_TYPE");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
    }


    public QuickNoteDao(DaoConfig config) {
        super(config);
    }

    public QuickNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists adds "IF NOT EXISTS ", so the call is harmless on a database that already holds
     * the table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUICK_NOTE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"NAME\" TEXT," + // 2: name
                "\"NOTE_TYPE\" INTEGER," + // 3: noteType
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 4: createTime
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUICK_NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuickNote entity) {
        // The clear is needed because a null uid, name or noteType binds nothing and would
        // otherwise keep a value from the statement's previous use.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        Integer noteType = entity.getNoteType();
        if (noteType != null) {
            stmt.bindLong(4, noteType);
        }
        // createTime is a primitive long with a NOT NULL column, so it is bound every time.
        stmt.bindLong(5, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuickNote entity) {
        // Mirrors the DatabaseStatement version for the platform SQLiteStatement; both must bind
        // the same index for each field.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        Integer noteType = entity.getNoteType();
        if (noteType != null) {
            stmt.bindLong(4, noteType);
        }
        stmt.bindLong(5, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QuickNote readEntity(Cursor cursor, int offset) {
        // Builds the note in one call to the all-arguments constructor; the arguments must follow
        // its order of id, uid, name, noteType and createTime, which here matches the column
        // order.
        return new QuickNote(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
            cursor.getLong(offset + 4)
        );
    }

    @Override
    public void readEntity(Cursor cursor, QuickNote entity, int offset) {
        // Fills an existing note in place, as the DAO does when it reloads an entity it already
        // holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNoteType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(QuickNote entity, long rowId) {
        // After an insert, the row id SQLite assigned becomes the note's id and is returned as the
        // key; for example, row 12 gives id 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QuickNote entity) {
        // Returns null for a null entity, and for a note that has no id set yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(QuickNote entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
