/*
 * Stores TextParseSetting objects in one SQLite table through greenDAO's AbstractDao hooks. Writes
 * go through bindValues, which binds each non-null field at its column's index. Reads go through
 * readEntity, which rebuilds the object from a cursor starting at a given offset. All ten columns
 * are nullable. The Boolean selfAgent is kept as an INTEGER of 1 or 0, so NULL stays distinct from
 * false. After an insert, updateKeyAfterInsert copies the row id into the entity's id.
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
 * DAO for table "TEXT_PARSE_SETTING": TextParseSetting keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class TextParseSettingDao extends AbstractDao<TextParseSetting, Long> {

    public static final String TABLENAME = "TEXT_PARSE_SETTING";

    /**
     * Ordinal n here is cursor offset n and bind index n + 1, so adding a field means updating
     * these descriptors together with createTable, bindValues and readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
        public final static Property PageSource = new Property(3, String.class, "pageSource", false, "PAGE_SOURCE");
        public final static Property FileType = new Property(4, String.class, "fileType", false, "FILE_TYPE");
        public final static Property SelfAgent = new Property(5, Boolean.class, "selfAgent", false, "SELF_AGENT");
        public final static Property AgentId = new Property(6, Long.class, "agentId", false, "AGENT_ID");
        public final static Property AgentName = new Property(7, String.class, "agentName", false, "AGENT_NAME");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property SubName = new Property(9, String.class, "subName", false, "SUB_NAME");
    }


    public TextParseSettingDao(DaoConfig config) {
        super(config);
    }

    public TextParseSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * None of the columns carries NOT NULL, so a row may hold NULL for every field except the row
     * id.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEXT_PARSE_SETTING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"PID\" TEXT," + // 2: pid
                "\"PAGE_SOURCE\" TEXT," + // 3: pageSource
                "\"FILE_TYPE\" TEXT," + // 4: fileType
                "\"SELF_AGENT\" INTEGER," + // 5: selfAgent
                "\"AGENT_ID\" INTEGER," + // 6: agentId
                "\"AGENT_NAME\" TEXT," + // 7: agentName
                "\"REMARK\" TEXT," + // 8: remark
                "\"SUB_NAME\" TEXT);"); // 9: subName
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEXT_PARSE_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TextParseSetting entity) {
        // The statement is reused. A null field binds nothing, so only clearing guarantees that
        // the parameter is NULL rather than a value left from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        String pageSource = entity.pageSource;
        if (pageSource != null) {
            stmt.bindString(4, pageSource);
        }
        String fileType = entity.fileType;
        if (fileType != null) {
            stmt.bindString(5, fileType);
        }
        Boolean selfAgent = entity.selfAgent;
        if (selfAgent != null) {
            // Stored as 1 for true and 0 for false. A null Boolean leaves the parameter NULL, so
            // null, true and false all survive a round trip.
            stmt.bindLong(6, selfAgent ? 1L : 0L);
        }
        Long agentId = entity.agentId;
        if (agentId != null) {
            stmt.bindLong(7, agentId);
        }
        String agentName = entity.agentName;
        if (agentName != null) {
            stmt.bindString(8, agentName);
        }
        String remark = entity.remark;
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        String subName = entity.subName;
        if (subName != null) {
            stmt.bindString(10, subName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TextParseSetting entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        String pageSource = entity.pageSource;
        if (pageSource != null) {
            stmt.bindString(4, pageSource);
        }
        String fileType = entity.fileType;
        if (fileType != null) {
            stmt.bindString(5, fileType);
        }
        Boolean selfAgent = entity.selfAgent;
        if (selfAgent != null) {
            stmt.bindLong(6, selfAgent ? 1L : 0L);
        }
        Long agentId = entity.agentId;
        if (agentId != null) {
            stmt.bindLong(7, agentId);
        }
        String agentName = entity.agentName;
        if (agentName != null) {
            stmt.bindString(8, agentName);
        }
        String remark = entity.remark;
        if (remark != null) {
            stmt.bindString(9, remark);
        }
        String subName = entity.subName;
        if (subName != null) {
            stmt.bindString(10, subName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key, at offset + 0, without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TextParseSetting readEntity(Cursor cursor, int offset) {
        TextParseSetting entity = new TextParseSetting();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TextParseSetting entity, int offset) {
        // Each column is checked with isNull first because the primitive cursor getters cannot
        // return null. Without the check, a NULL column would not become a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.aid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.pid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.pageSource = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.fileType = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        // Any nonzero stored value reads as true. For example, 1 gives true, 0 gives false and
        // NULL gives null.
        entity.selfAgent = cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0;
        entity.agentId = cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6);
        entity.agentName = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.remark = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.subName = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    @Override
    protected final Long updateKeyAfterInsert(TextParseSetting entity, long rowId) {
        // The insert's row id equals _id, so the entity now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TextParseSetting entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TextParseSetting entity) {
        // Needs a non-null entity. It returns false while id is still null, as it is before the
        // first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao run update calls on these entities.
        return true;
    }
}
