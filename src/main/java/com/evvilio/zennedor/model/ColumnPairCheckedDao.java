/*
 * Maps ColumnPairChecked objects to rows of a SQLite table for greenDAO. createTable and dropTable
 * manage the schema, both bindValues methods write an entity's eleven columns into a statement,
 * and readEntity fills an entity from a cursor row. Three settings objects each pass through their
 * own converter into a text column. activityMode, index and checked are primitives, bound on every
 * write and declared NOT NULL, while every other column may hold NULL. No index is created beyond
 * the primary key.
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
 * DAO for table "COLUMN_PAIR_CHECKED": ColumnPairChecked keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class ColumnPairCheckedDao extends AbstractDao<ColumnPairChecked, Long> {

    public static final String TABLENAME = "COLUMN_PAIR_CHECKED";

    /**
     * Ordinals 0 to 10 fix the column order that createTable, the bind indexes (ordinal + 1) and
     * the cursor offsets all follow.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property ActivityMode = new Property(2, int.class, "activityMode", false, "ACTIVITY_MODE");
        public final static Property ModuleType = new Property(3, String.class, "moduleType", false, "MODULE_TYPE");
        /**
         * INDEX is an SQL keyword, which works as a column name only because createTable
         * double-quotes every column.
         */
        public final static Property Index = new Property(4, int.class, "index", false, "INDEX");
        public final static Property IndexName = new Property(5, String.class, "indexName", false, "INDEX_NAME");
        public final static Property ColumnName = new Property(6, String.class, "columnName", false, "COLUMN_NAME");
        public final static Property ColumnSetting = new Property(7, String.class, "columnSetting", false, "COLUMN_SETTING");
        public final static Property BusinessOneColumnSetting = new Property(8, String.class, "businessOneColumnSetting", false, "BUSINESS_ONE_COLUMN_SETTING");
        /**
         * The column name runs GPT and ORDER together with no underscore; queries must use this
         * exact spelling, as createTable does.
         */
        public final static Property DailyGPTOrderSetting = new Property(9, String.class, "dailyGPTOrderSetting", false, "DAILY_GPTORDER_SETTING");
        public final static Property Checked = new Property(10, boolean.class, "checked", false, "CHECKED");
    }

    /**
     * One converter per settings type, each used by both bindValues methods and readEntity so
     * writes and reads agree on the text form.
     */
    private final ColumnPairChecked.KindColumnSetting.Converter columnSettingConverter = new ColumnPairChecked.KindColumnSetting.Converter();
    private final ColumnPairChecked.BusinessOneColumnSetting.BusinessOneColumnSettingConverter businessOneColumnSettingConverter = new ColumnPairChecked.BusinessOneColumnSetting.BusinessOneColumnSettingConverter();
    private final ColumnPairChecked.DailyGPTOrderSetting.DailyGPTOrderSettingConverter dailyGPTOrderSettingConverter = new ColumnPairChecked.DailyGPTOrderSetting.DailyGPTOrderSettingConverter();

    public ColumnPairCheckedDao(DaoConfig config) {
        super(config);
    }

    public ColumnPairCheckedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the CREATE TABLE gains IF NOT EXISTS and does nothing on an existing
     * table instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The three NOT NULL columns match the int and boolean fields, which always have a value
        // to bind.
        db.execSQL("CREATE TABLE " + constraint + "\"COLUMN_PAIR_CHECKED\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"ACTIVITY_MODE\" INTEGER NOT NULL ," + // 2: activityMode
                "\"MODULE_TYPE\" TEXT," + // 3: moduleType
                "\"INDEX\" INTEGER NOT NULL ," + // 4: index
                "\"INDEX_NAME\" TEXT," + // 5: indexName
                "\"COLUMN_NAME\" TEXT," + // 6: columnName
                "\"COLUMN_SETTING\" TEXT," + // 7: columnSetting
                "\"BUSINESS_ONE_COLUMN_SETTING\" TEXT," + // 8: businessOneColumnSetting
                "\"DAILY_GPTORDER_SETTING\" TEXT," + // 9: dailyGPTOrderSetting
                "\"CHECKED\" INTEGER NOT NULL );"); // 10: checked
    }

    /**
     * With ifExists false, dropping a table that does not exist makes the statement fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLUMN_PAIR_CHECKED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ColumnPairChecked entity) {
        // Clearing matters because null fields skip their bind; without it a reused statement
        // would keep the previous entity's value in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Leaving the id unbound when null lets SQLite assign the row id, later copied back by
            // updateKeyAfterInsert.
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        // An int cannot be null, so it is bound on every call, which keeps the NOT NULL column
        // filled.
        stmt.bindLong(3, entity.activityMode);
        String moduleType = entity.moduleType;
        if (moduleType != null) {
            stmt.bindString(4, moduleType);
        }
        stmt.bindLong(5, entity.index);
        String indexName = entity.indexName;
        if (indexName != null) {
            stmt.bindString(6, indexName);
        }
        String columnName = entity.columnName;
        if (columnName != null) {
            stmt.bindString(7, columnName);
        }
        ColumnPairChecked.KindColumnSetting columnSetting = entity.columnSetting;
        if (columnSetting != null) {
            // A null settings object leaves column 8 NULL, and readEntity then restores null
            // without calling the converter.
            stmt.bindString(8, columnSettingConverter.convertToDatabaseValue(columnSetting));
        }
        ColumnPairChecked.BusinessOneColumnSetting businessOneColumnSetting = entity.businessOneColumnSetting;
        if (businessOneColumnSetting != null) {
            stmt.bindString(9, businessOneColumnSettingConverter.convertToDatabaseValue(businessOneColumnSetting));
        }
        ColumnPairChecked.DailyGPTOrderSetting dailyGPTOrderSetting = entity.dailyGPTOrderSetting;
        if (dailyGPTOrderSetting != null) {
            stmt.bindString(10, dailyGPTOrderSettingConverter.convertToDatabaseValue(dailyGPTOrderSetting));
        }
        // The boolean is stored in an INTEGER column as 1 for true and 0 for false.
        stmt.bindLong(11, entity.checked ? 1L : 0L);
    }

    /**
     * Binds the same eleven columns in the same order as the DatabaseStatement overload, for a
     * plain Android SQLiteStatement; both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ColumnPairChecked entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        stmt.bindLong(3, entity.activityMode);
        String moduleType = entity.moduleType;
        if (moduleType != null) {
            stmt.bindString(4, moduleType);
        }
        stmt.bindLong(5, entity.index);
        String indexName = entity.indexName;
        if (indexName != null) {
            stmt.bindString(6, indexName);
        }
        String columnName = entity.columnName;
        if (columnName != null) {
            stmt.bindString(7, columnName);
        }
        ColumnPairChecked.KindColumnSetting columnSetting = entity.columnSetting;
        if (columnSetting != null) {
            stmt.bindString(8, columnSettingConverter.convertToDatabaseValue(columnSetting));
        }
        ColumnPairChecked.BusinessOneColumnSetting businessOneColumnSetting = entity.businessOneColumnSetting;
        if (businessOneColumnSetting != null) {
            stmt.bindString(9, businessOneColumnSettingConverter.convertToDatabaseValue(businessOneColumnSetting));
        }
        ColumnPairChecked.DailyGPTOrderSetting dailyGPTOrderSetting = entity.dailyGPTOrderSetting;
        if (dailyGPTOrderSetting != null) {
            stmt.bindString(10, dailyGPTOrderSettingConverter.convertToDatabaseValue(dailyGPTOrderSetting));
        }
        stmt.bindLong(11, entity.checked ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row; the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ColumnPairChecked readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and hands it to the three-argument readEntity, so the column
        // mapping lives in one place.
        ColumnPairChecked entity = new ColumnPairChecked();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ColumnPairChecked entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.aid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // The column is declared NOT NULL, so it is read with no isNull check, unlike the nullable
        // columns around it.
        entity.activityMode = cursor.getInt(offset + 2);
        entity.moduleType = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.index = cursor.getInt(offset + 4);
        entity.indexName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.columnName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.columnSetting = cursor.isNull(offset + 7) ? null : columnSettingConverter.convertToEntityProperty(cursor.getString(offset + 7));
        entity.businessOneColumnSetting = cursor.isNull(offset + 8) ? null : businessOneColumnSettingConverter.convertToEntityProperty(cursor.getString(offset + 8));
        entity.dailyGPTOrderSetting = cursor.isNull(offset + 9) ? null : dailyGPTOrderSettingConverter.convertToEntityProperty(cursor.getString(offset + 9));
        // Any nonzero stored value reads back as true: 1 gives true and 0 gives false, matching
        // what bindValues writes.
        entity.checked = cursor.getShort(offset + 10) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(ColumnPairChecked entity, long rowId) {
        // Stores the SQLite row id in the entity so later updates and deletes find its row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ColumnPairChecked entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ColumnPairChecked entity) {
        // An entity counts as stored once its id is set; greenDAO's save uses this to choose
        // between update and insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
