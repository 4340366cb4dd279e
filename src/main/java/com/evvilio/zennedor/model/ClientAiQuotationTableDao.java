/*
 * Maps ClientAiQuotationTable objects to rows of a SQLite table for greenDAO. createTable and
 * dropTable manage the schema, both bindValues methods write an entity's fields into an insert or
 * update statement, and readEntity fills an entity back from a cursor row. The goods item list is
 * stored as text through one converter instance shared by every write and read. A unique index
 * over aid, mchId and pid allows at most one row per combination in which all three are non-null,
 * since SQLite treats NULLs in a unique index as distinct.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "CLIENT_AI_QUOTATION_TABLE": ClientAiQuotationTable keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class ClientAiQuotationTableDao extends AbstractDao<ClientAiQuotationTable, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out instead of using the constant, so
     * a rename must touch all three.
     */
    public static final String TABLENAME = "CLIENT_AI_QUOTATION_TABLE";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
     * QuotationList is typed String because that is its stored form, not the field's List type.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property Pid = new Property(3, String.class, "pid", false, "PID");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property Uid = new Property(5, String.class, "uid", false, "UID");
        public final static Property Username = new Property(6, String.class, "username", false, "USERNAME");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property QuotationTxt = new Property(8, String.class, "quotationTxt", false, "QUOTATION_TXT");
        public final static Property QuotationList = new Property(9, String.class, "quotationList", false, "QUOTATION_LIST");
    }

    /**
     * The same instance serves both bindValues methods and readEntity, so writing and reading the
     * list use one text format.
     */
    private final AiQuotationTable.QuotationPGoodsItem.ConverterL quotationListConverter = new AiQuotationTable.QuotationPGoodsItem.ConverterL();

    public ClientAiQuotationTableDao(DaoConfig config) {
        super(config);
    }

    public ClientAiQuotationTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, both the table and the index statement gain IF NOT EXISTS, so running
     * it against an existing schema leaves it as it is instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLIENT_AI_QUOTATION_TABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"PID\" TEXT," + // 3: pid
                "\"TIME\" INTEGER," + // 4: time
                "\"UID\" TEXT," + // 5: uid
                "\"USERNAME\" TEXT," + // 6: username
                "\"NAME\" TEXT," + // 7: name
                "\"QUOTATION_TXT\" TEXT," + // 8: quotationTxt
                "\"QUOTATION_LIST\" TEXT);"); // 9: quotationList
        // An insert repeating an existing non-null aid, mchId and pid triple violates this index
        // and is rejected by SQLite rather than adding a second row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CLIENT_AI_QUOTATION_TABLE_AID_MCH_ID_PID ON \"CLIENT_AI_QUOTATION_TABLE\" (\"AID\" ASC,\"MCH_ID\" ASC,\"PID\" ASC);");
    }

    /**
     * Dropping the table in SQLite also drops its unique index; with ifExists false a missing
     * table makes the statement fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLIENT_AI_QUOTATION_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClientAiQuotationTable entity) {
        // Clearing first matters because a null field skips its bind; without it a reused
        // statement would keep the previous entity's value in that slot instead of binding NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Leaving index 1 unbound for a null id lets SQLite assign the row id, which
            // updateKeyAfterInsert then copies into the entity.
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        Long mchId = entity.mchId;
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(4, pid);
        }
        Long time = entity.time;
        if (time != null) {
            stmt.bindLong(5, time);
        }
        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(6, uid);
        }
        String username = entity.username;
        if (username != null) {
            stmt.bindString(7, username);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(8, name);
        }
        String quotationTxt = entity.quotationTxt;
        if (quotationTxt != null) {
            stmt.bindString(9, quotationTxt);
        }
        List<AiQuotationTable.QuotationPGoodsItem> quotationList = entity.quotationList;
        if (quotationList != null) {
            // A null list leaves column 10 NULL, and readEntity then restores null without calling
            // the converter.
            stmt.bindString(10, quotationListConverter.convertToDatabaseValue(quotationList));
        }
    }

    /**
     * Binds the same ten columns in the same order as the DatabaseStatement overload, for a plain
     * Android SQLiteStatement; both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClientAiQuotationTable entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        Long mchId = entity.mchId;
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
        String pid = entity.pid;
        if (pid != null) {
            stmt.bindString(4, pid);
        }
        Long time = entity.time;
        if (time != null) {
            stmt.bindLong(5, time);
        }
        String uid = entity.uid;
        if (uid != null) {
            stmt.bindString(6, uid);
        }
        String username = entity.username;
        if (username != null) {
            stmt.bindString(7, username);
        }
        String name = entity.name;
        if (name != null) {
            stmt.bindString(8, name);
        }
        String quotationTxt = entity.quotationTxt;
        if (quotationTxt != null) {
            stmt.bindString(9, quotationTxt);
        }
        List<AiQuotationTable.QuotationPGoodsItem> quotationList = entity.quotationList;
        if (quotationList != null) {
            stmt.bindString(10, quotationListConverter.convertToDatabaseValue(quotationList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row; the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClientAiQuotationTable readEntity(Cursor cursor, int offset) {
        // Creates an empty table and hands it to the three-argument readEntity, so the column
        // mapping lives in one place.
        ClientAiQuotationTable entity = new ClientAiQuotationTable();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ClientAiQuotationTable entity, int offset) {
        // Each offset + n matches ordinal n in Properties; a NULL column becomes a null field,
        // never 0 or empty text.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.aid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.mchId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.pid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.time = cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4);
        entity.uid = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.username = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.name = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.quotationTxt = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.quotationList = cursor.isNull(offset + 9) ? null : quotationListConverter.convertToEntityProperty(cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ClientAiQuotationTable entity, long rowId) {
        // Stores the SQLite row id in the entity so later updates and deletes find its row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClientAiQuotationTable entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ClientAiQuotationTable entity) {
        // An entity counts as stored once its id is set; greenDAO's save uses this to choose
        // between update and insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
