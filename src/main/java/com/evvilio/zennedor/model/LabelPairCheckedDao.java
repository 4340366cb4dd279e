/*
 * Maps LabelPairChecked entities to rows of the LABEL_PAIR_CHECKED SQLite table for greenDAO's
 * AbstractDao, which runs the inserts, loads and updates and calls the hooks defined here.
 * Properties fixes each field's column position. createTable lays the columns out in that same
 * order, bindValues writes an entity into statement slots at position plus one, and the two
 * readEntity methods read a row back from a cursor at offset plus position. The id is the primary
 * key: when it is null it is left unbound, SQLite assigns a row id, and updateKeyAfterInsert
 * copies that id into the entity. A unique index allows at most one row for each combination of
 * aid, activity mode, module type, field name and output format.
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
 * DAO for table "LABEL_PAIR_CHECKED".
*/
public class LabelPairCheckedDao extends AbstractDao<LabelPairChecked, Long> {

    /**
     * createTable and dropTable spell out the same table name in their SQL text instead of reading
     * this constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "LABEL_PAIR_CHECKED";

    /**
     * Properties of entity LabelPairChecked.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 16 are the cursor positions used by readEntity and, plus one, the bind
         * slots used by bindValues. Adding or moving a property means changing both of those and
         * the createTable column list in the same way.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property ActivityMode = new Property(2, int.class, "activityMode", false, "ACTIVITY_MODE");
        public final static Property ModuleType = new Property(3, String.class, "moduleType", false, "MODULE_TYPE");
        public final static Property FieldName = new Property(4, String.class, "fieldName", false, "FIELD_NAME");
        public final static Property OutputFormat = new Property(5, String.class, "outputFormat", false, "OUTPUT_FORMAT");
        public final static Property PreFieldName = new Property(6, String.class, "preFieldName", false, "PRE_FIELD_NAME");
        public final static Property InsertTime = new Property(7, long.class, "insertTime", false, "INSERT_TIME");
        public final static Property Index = new Property(8, int.class, "index", false, "INDEX");
        public final static Property Tag = new Property(9, String.class, "tag", false, "TAG");
        public final static Property PrintTag = new Property(10, String.class, "printTag", false, "PRINT_TAG");
        public final static Property PrintTag1 = new Property(11, String.class, "printTag1", false, "PRINT_TAG1");
        /**
         * checked and custom are primitive booleans stored in NOT NULL columns as 0 or 1. The
         * Boolean properties, such as CheckedUnchangeable, allow a NULL column, and a NULL column
         * reads back as null, not false.
         */
        public final static Property Checked = new Property(12, boolean.class, "checked", false, "CHECKED");
        public final static Property CheckedUnchangeable = new Property(13, Boolean.class, "checkedUnchangeable", false, "CHECKED_UNCHANGEABLE");
        public final static Property Custom = new Property(14, boolean.class, "custom", false, "CUSTOM");
        public final static Property ExportDataVisible = new Property(15, Boolean.class, "exportDataVisible", false, "EXPORT_DATA_VISIBLE");
        public final static Property ExportDataChecked = new Property(16, Boolean.class, "exportDataChecked", false, "EXPORT_DATA_CHECKED");
    }


    public LabelPairCheckedDao(DaoConfig config) {
        super(config);
    }
    
    public LabelPairCheckedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, both the table and the unique index get IF NOT EXISTS, so a
        // repeat call on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must equal the Properties ordinals. Because _id is INTEGER PRIMARY
        // KEY, SQLite fills it from the row id when the bound value is NULL. INDEX is an SQL
        // keyword, which is why every column name is double-quoted.
        db.execSQL("CREATE TABLE " + constraint + "\"LABEL_PAIR_CHECKED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"ACTIVITY_MODE\" INTEGER NOT NULL ," + // 2: activityMode
                "\"MODULE_TYPE\" TEXT," + // 3: moduleType
                "\"FIELD_NAME\" TEXT," + // 4: fieldName
                "\"OUTPUT_FORMAT\" TEXT," + // 5: outputFormat
                "\"PRE_FIELD_NAME\" TEXT," + // 6: preFieldName
                "\"INSERT_TIME\" INTEGER NOT NULL ," + // 7: insertTime
                "\"INDEX\" INTEGER NOT NULL ," + // 8: index
                "\"TAG\" TEXT," + // 9: tag
                "\"PRINT_TAG\" TEXT," + // 10: printTag
                "\"PRINT_TAG1\" TEXT," + // 11: printTag1
                "\"CHECKED\" INTEGER NOT NULL ," + // 12: checked
                "\"CHECKED_UNCHANGEABLE\" INTEGER," + // 13: checkedUnchangeable
                "\"CUSTOM\" INTEGER NOT NULL ," + // 14: custom
                "\"EXPORT_DATA_VISIBLE\" INTEGER," + // 15: exportDataVisible
                "\"EXPORT_DATA_CHECKED\" INTEGER);"); // 16: exportDataChecked
        // A second row with the same aid, activity mode, module type, field name and output format
        // violates this index, so a plain insert of it fails. SQLite treats NULLs as distinct in
        // unique indexes, so rows whose key columns contain a NULL never collide with each other.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LABEL_PAIR_CHECKED_AID_ACTIVITY_MODE_MODULE_TYPE_FIELD_NAME_OUTPUT_FORMAT ON \"LABEL_PAIR_CHECKED\"" +
                " (\"AID\" ASC,\"ACTIVITY_MODE\" ASC,\"MODULE_TYPE\" ASC,\"FIELD_NAME\" ASC,\"OUTPUT_FORMAT\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LABEL_PAIR_CHECKED\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LabelPairChecked entity) {
        // The statement is reused from entity to entity and a null field is never bound. Clearing
        // first is what makes such a slot NULL instead of leaving the previous entity's value in
        // it.
        stmt.clearBindings();
 
        // Bind slots start at 1, so each slot is the Properties ordinal plus one. A null id leaves
        // slot 1 NULL, which makes SQLite choose the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        // activityMode, insertTime and index are primitives, so they are always bound, which
        // matches their NOT NULL columns.
        stmt.bindLong(3, entity.getActivityMode());
 
        String moduleType = entity.getModuleType();
        if (moduleType != null) {
            stmt.bindString(4, moduleType);
        }
 
        String fieldName = entity.getFieldName();
        if (fieldName != null) {
            stmt.bindString(5, fieldName);
        }
 
        String outputFormat = entity.getOutputFormat();
        if (outputFormat != null) {
            stmt.bindString(6, outputFormat);
        }
 
        String preFieldName = entity.getPreFieldName();
        if (preFieldName != null) {
            stmt.bindString(7, preFieldName);
        }
        stmt.bindLong(8, entity.getInsertTime());
        stmt.bindLong(9, entity.getIndex());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
 
        String printTag = entity.getPrintTag();
        if (printTag != null) {
            stmt.bindString(11, printTag);
        }
 
        String printTag1 = entity.getPrintTag1();
        if (printTag1 != null) {
            stmt.bindString(12, printTag1);
        }
        // Booleans are stored as 1 or 0. For example, checked true binds 1L into slot 13, the
        // CHECKED column.
        stmt.bindLong(13, entity.getChecked() ? 1L: 0L);
 
        // A null Boolean leaves slot 14 unbound, so CHECKED_UNCHANGEABLE is stored as NULL.
        // readEntity turns that NULL back into null, not false.
        Boolean checkedUnchangeable = entity.getCheckedUnchangeable();
        if (checkedUnchangeable != null) {
            stmt.bindLong(14, checkedUnchangeable ? 1L: 0L);
        }
        stmt.bindLong(15, entity.getCustom() ? 1L: 0L);
 
        Boolean exportDataVisible = entity.getExportDataVisible();
        if (exportDataVisible != null) {
            stmt.bindLong(16, exportDataVisible ? 1L: 0L);
        }
 
        Boolean exportDataChecked = entity.getExportDataChecked();
        if (exportDataChecked != null) {
            stmt.bindLong(17, exportDataChecked ? 1L: 0L);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, but for Android's
     * SQLiteStatement. When a column is added, both overloads must change together, or the two
     * statement paths will store different data.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LabelPairChecked entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        stmt.bindLong(3, entity.getActivityMode());
 
        String moduleType = entity.getModuleType();
        if (moduleType != null) {
            stmt.bindString(4, moduleType);
        }
 
        String fieldName = entity.getFieldName();
        if (fieldName != null) {
            stmt.bindString(5, fieldName);
        }
 
        String outputFormat = entity.getOutputFormat();
        if (outputFormat != null) {
            stmt.bindString(6, outputFormat);
        }
 
        String preFieldName = entity.getPreFieldName();
        if (preFieldName != null) {
            stmt.bindString(7, preFieldName);
        }
        stmt.bindLong(8, entity.getInsertTime());
        stmt.bindLong(9, entity.getIndex());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
 
        String printTag = entity.getPrintTag();
        if (printTag != null) {
            stmt.bindString(11, printTag);
        }
 
        String printTag1 = entity.getPrintTag1();
        if (printTag1 != null) {
            stmt.bindString(12, printTag1);
        }
        stmt.bindLong(13, entity.getChecked() ? 1L: 0L);
 
        Boolean checkedUnchangeable = entity.getCheckedUnchangeable();
        if (checkedUnchangeable != null) {
            stmt.bindLong(14, checkedUnchangeable ? 1L: 0L);
        }
        stmt.bindLong(15, entity.getCustom() ? 1L: 0L);
 
        Boolean exportDataVisible = entity.getExportDataVisible();
        if (exportDataVisible != null) {
            stmt.bindLong(16, exportDataVisible ? 1L: 0L);
        }
 
        Boolean exportDataChecked = entity.getExportDataChecked();
        if (exportDataChecked != null) {
            stmt.bindLong(17, exportDataChecked ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a row, for example after another
        // table's columns in a joined cursor. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LabelPairChecked readEntity(Cursor cursor, int offset) {
        // The arguments follow the LabelPairChecked constructor's parameter order, which matches
        // column positions 0 to 16. Boolean columns are read as getShort != 0, so any non-zero
        // value counts as true. The nullable columns check isNull first, so NULL becomes null.
        LabelPairChecked entity = new LabelPairChecked( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.getInt(offset + 2), // activityMode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // moduleType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fieldName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // outputFormat
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // preFieldName
            cursor.getLong(offset + 7), // insertTime
            cursor.getInt(offset + 8), // index
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // printTag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // printTag1
            cursor.getShort(offset + 12) != 0, // checked
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // checkedUnchangeable
            cursor.getShort(offset + 14) != 0, // custom
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // exportDataVisible
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0 // exportDataChecked
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LabelPairChecked entity, int offset) {
        // Refills an existing entity in place, one column at a time, using the same null rules and
        // positions as the readEntity that builds a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActivityMode(cursor.getInt(offset + 2));
        entity.setModuleType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFieldName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOutputFormat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPreFieldName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInsertTime(cursor.getLong(offset + 7));
        entity.setIndex(cursor.getInt(offset + 8));
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPrintTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPrintTag1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChecked(cursor.getShort(offset + 12) != 0);
        entity.setCheckedUnchangeable(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setCustom(cursor.getShort(offset + 14) != 0);
        entity.setExportDataVisible(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setExportDataChecked(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LabelPairChecked entity, long rowId) {
        // rowId is the id SQLite assigned on insert, and because _id is INTEGER PRIMARY KEY it is
        // also the key. For example, an entity inserted with a null id that lands in row 42 ends
        // up with id 42. Later updates and deletes then find the row by that id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LabelPairChecked entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LabelPairChecked entity) {
        // Unlike getKey, this calls a method on the entity, so a null entity throws
        // NullPointerException. A null id makes the entity count as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
