/*
 * Maps TableItem objects to rows of the TABLE_ITEM SQLite table through greenDAO's AbstractDao,
 * with no primary key (key type Void). The Properties ordinals, the column order in createTable,
 * the 1-based bind positions in both bindValues methods and the 0-based cursor offsets in both
 * readEntity methods all follow one 18-field order, so field n is bound at n + 1 and read at
 * offset + n. Writes go from entity through bindValues into a statement; reads go from a cursor
 * row through readEntity into a new or existing entity. Booleans are stored as 1 or 0, and only
 * String and Boolean wrapper fields may be stored as NULL.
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
 * DAO for table "TABLE_ITEM".
*/
public class TableItemDao extends AbstractDao<TableItem, Void> {

    /**
     * Must match the quoted table name written literally in the createTable and dropTable SQL; the
     * SQL does not read this constant.
     */
    public static final String TABLENAME = "TABLE_ITEM";

    /**
     * Properties of entity TableItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag (false for all 18)
         * and column name; the ordinal is the column's place in the row, so Aid at 0 is bound at 1
         * and read at offset + 0.
         */
        public final static Property Aid = new Property(0, String.class, "aid", false, "AID");
        public final static Property LabelType = new Property(1, String.class, "labelType", false, "LABEL_TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property NameChinese = new Property(3, String.class, "nameChinese", false, "NAME_CHINESE");
        public final static Property PrintTag = new Property(4, String.class, "printTag", false, "PRINT_TAG");
        public final static Property CustomFieldName = new Property(5, String.class, "customFieldName", false, "CUSTOM_FIELD_NAME");
        public final static Property CustomFieldNameChinese = new Property(6, String.class, "customFieldNameChinese", false, "CUSTOM_FIELD_NAME_CHINESE");
        /**
         * Primitive int and boolean properties map to NOT NULL columns, while the Boolean wrapper
         * properties from ordinal 13 on, like the String ones, may hold NULL.
         */
        public final static Property Index = new Property(7, int.class, "index", false, "INDEX");
        public final static Property FontSize = new Property(8, int.class, "fontSize", false, "FONT_SIZE");
        public final static Property TextAlign = new Property(9, int.class, "textAlign", false, "TEXT_ALIGN");
        public final static Property ShowHeadsUp = new Property(10, boolean.class, "showHeadsUp", false, "SHOW_HEADS_UP");
        public final static Property Checked = new Property(11, boolean.class, "checked", false, "CHECKED");
        public final static Property Changeable = new Property(12, boolean.class, "changeable", false, "CHANGEABLE");
        public final static Property CustomFieldChecked = new Property(13, Boolean.class, "customFieldChecked", false, "CUSTOM_FIELD_CHECKED");
        public final static Property Custom = new Property(14, Boolean.class, "custom", false, "CUSTOM");
        public final static Property Custom1FieldName = new Property(15, String.class, "custom1FieldName", false, "CUSTOM1_FIELD_NAME");
        public final static Property Custom1FieldNameChinese = new Property(16, String.class, "custom1FieldNameChinese", false, "CUSTOM1_FIELD_NAME_CHINESE");
        public final static Property Custom1FieldChecked = new Property(17, Boolean.class, "custom1FieldChecked", false, "CUSTOM1_FIELD_CHECKED");
    }


    /**
     * Builds the DAO from its config alone, without a session.
     */
    public TableItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session form, for a DAO created within a DaoSession.
     */
    public TableItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements get IF NOT EXISTS, so
        // running this against an existing schema does not fail; with false, a second run makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index created after the table allows one row per (AID, LABEL_TYPE, NAME)
        // combination, so an insert repeating all three non-null values fails; SQLite treats NULLs
        // as distinct in a unique index, so rows with a null in any of the three are not rejected
        // as duplicates.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_ITEM\" (" + //
                "\"AID\" TEXT," + // 0: aid
                "\"LABEL_TYPE\" TEXT," + // 1: labelType
                "\"NAME\" TEXT," + // 2: name
                "\"NAME_CHINESE\" TEXT," + // 3: nameChinese
                "\"PRINT_TAG\" TEXT," + // 4: printTag
                "\"CUSTOM_FIELD_NAME\" TEXT," + // 5: customFieldName
                "\"CUSTOM_FIELD_NAME_CHINESE\" TEXT," + // 6: customFieldNameChinese
                "\"INDEX\" INTEGER NOT NULL ," + // 7: index
                "\"FONT_SIZE\" INTEGER NOT NULL ," + // 8: fontSize
                "\"TEXT_ALIGN\" INTEGER NOT NULL ," + // 9: textAlign
                "\"SHOW_HEADS_UP\" INTEGER NOT NULL ," + // 10: showHeadsUp
                "\"CHECKED\" INTEGER NOT NULL ," + // 11: checked
                "\"CHANGEABLE\" INTEGER NOT NULL ," + // 12: changeable
                "\"CUSTOM_FIELD_CHECKED\" INTEGER," + // 13: customFieldChecked
                "\"CUSTOM\" INTEGER," + // 14: custom
                "\"CUSTOM1_FIELD_NAME\" TEXT," + // 15: custom1FieldName
                "\"CUSTOM1_FIELD_NAME_CHINESE\" TEXT," + // 16: custom1FieldNameChinese
                "\"CUSTOM1_FIELD_CHECKED\" INTEGER);"); // 17: custom1FieldChecked
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TABLE_ITEM_AID_LABEL_TYPE_NAME ON \"TABLE_ITEM\"" +
                " (\"AID\" ASC,\"LABEL_TYPE\" ASC,\"NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes dropping a missing table a no-op; SQLite removes the unique index
        // together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TableItem entity) {
        // Clearing first matters because a null field is skipped rather than bound: without it, a
        // value left from the previous entity bound to this reused statement would be written
        // again, while after clearing every unbound position stores NULL.
        stmt.clearBindings();
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
 
        String labelType = entity.getLabelType();
        if (labelType != null) {
            stmt.bindString(2, labelType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String nameChinese = entity.getNameChinese();
        if (nameChinese != null) {
            stmt.bindString(4, nameChinese);
        }
 
        String printTag = entity.getPrintTag();
        if (printTag != null) {
            stmt.bindString(5, printTag);
        }
 
        String customFieldName = entity.getCustomFieldName();
        if (customFieldName != null) {
            stmt.bindString(6, customFieldName);
        }
 
        String customFieldNameChinese = entity.getCustomFieldNameChinese();
        if (customFieldNameChinese != null) {
            stmt.bindString(7, customFieldNameChinese);
        }
        // Primitive fields are always bound; int is widened to long, so fontSize 12 binds as 12L.
        stmt.bindLong(8, entity.getIndex());
        stmt.bindLong(9, entity.getFontSize());
        stmt.bindLong(10, entity.getTextAlign());
        // Booleans become 1L or 0L; readEntity turns any non-zero stored value back into true.
        stmt.bindLong(11, entity.getShowHeadsUp() ? 1L: 0L);
        stmt.bindLong(12, entity.getChecked() ? 1L: 0L);
        stmt.bindLong(13, entity.getChangeable() ? 1L: 0L);
 
        // A null Boolean leaves position 14 unbound, so NULL is stored and the three states true,
        // false and null survive a round trip through readEntity.
        Boolean customFieldChecked = entity.getCustomFieldChecked();
        if (customFieldChecked != null) {
            stmt.bindLong(14, customFieldChecked ? 1L: 0L);
        }
 
        Boolean custom = entity.getCustom();
        if (custom != null) {
            stmt.bindLong(15, custom ? 1L: 0L);
        }
 
        // Position 16 belongs to ordinal 15; the local names here differ from the property names,
        // but the getter called decides the column.
        String custom1Field = entity.getCustom1FieldName();
        if (custom1Field != null) {
            stmt.bindString(16, custom1Field);
        }
 
        String customField1Chinese = entity.getCustom1FieldNameChinese();
        if (customField1Chinese != null) {
            stmt.bindString(17, customField1Chinese);
        }
 
        Boolean customField1Checked = entity.getCustom1FieldChecked();
        if (customField1Checked != null) {
            stmt.bindLong(18, customField1Checked ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TableItem entity) {
        // Same binding as the DatabaseStatement overload, but on Android's SQLiteStatement;
        // positions and null handling must stay identical in both, or the same entity would be
        // stored differently depending on which statement type is passed in.
        stmt.clearBindings();
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
 
        String labelType = entity.getLabelType();
        if (labelType != null) {
            stmt.bindString(2, labelType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String nameChinese = entity.getNameChinese();
        if (nameChinese != null) {
            stmt.bindString(4, nameChinese);
        }
 
        String printTag = entity.getPrintTag();
        if (printTag != null) {
            stmt.bindString(5, printTag);
        }
 
        String customFieldName = entity.getCustomFieldName();
        if (customFieldName != null) {
            stmt.bindString(6, customFieldName);
        }
 
        String customFieldNameChinese = entity.getCustomFieldNameChinese();
        if (customFieldNameChinese != null) {
            stmt.bindString(7, customFieldNameChinese);
        }
        stmt.bindLong(8, entity.getIndex());
        stmt.bindLong(9, entity.getFontSize());
        stmt.bindLong(10, entity.getTextAlign());
        stmt.bindLong(11, entity.getShowHeadsUp() ? 1L: 0L);
        stmt.bindLong(12, entity.getChecked() ? 1L: 0L);
        stmt.bindLong(13, entity.getChangeable() ? 1L: 0L);
 
        Boolean customFieldChecked = entity.getCustomFieldChecked();
        if (customFieldChecked != null) {
            stmt.bindLong(14, customFieldChecked ? 1L: 0L);
        }
 
        Boolean custom = entity.getCustom();
        if (custom != null) {
            stmt.bindLong(15, custom ? 1L: 0L);
        }
 
        String custom1Field = entity.getCustom1FieldName();
        if (custom1Field != null) {
            stmt.bindString(16, custom1Field);
        }
 
        String customField1Chinese = entity.getCustom1FieldNameChinese();
        if (customField1Chinese != null) {
            stmt.bindString(17, customField1Chinese);
        }
 
        Boolean customField1Checked = entity.getCustom1FieldChecked();
        if (customField1Checked != null) {
            stmt.bindLong(18, customField1Checked ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and null is returned for any offset.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public TableItem readEntity(Cursor cursor, int offset) {
        // Arguments go to the TableItem constructor in ordinal order; offset is the cursor column
        // where this entity's fields begin, e.g. with offset 5, aid comes from column 5 and
        // custom1FieldChecked from column 22. Nullable columns are checked with isNull before
        // reading, while NOT NULL columns are read directly.
        TableItem entity = new TableItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // aid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // labelType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nameChinese
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // printTag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // customFieldName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // customFieldNameChinese
            cursor.getInt(offset + 7), // index
            cursor.getInt(offset + 8), // fontSize
            cursor.getInt(offset + 9), // textAlign
            cursor.getShort(offset + 10) != 0, // showHeadsUp
            cursor.getShort(offset + 11) != 0, // checked
            cursor.getShort(offset + 12) != 0, // changeable
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // customFieldChecked
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // custom
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // custom1FieldName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // custom1FieldNameChinese
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // custom1FieldChecked
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TableItem entity, int offset) {
        // Fills an existing entity instead of building a new one; it reads the same offsets as the
        // constructor form, so the two must change together.
        entity.setAid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLabelType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNameChinese(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrintTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCustomFieldName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustomFieldNameChinese(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIndex(cursor.getInt(offset + 7));
        entity.setFontSize(cursor.getInt(offset + 8));
        entity.setTextAlign(cursor.getInt(offset + 9));
        // getShort(...) != 0 decodes the stored 1 or 0 into the primitive boolean.
        entity.setShowHeadsUp(cursor.getShort(offset + 10) != 0);
        entity.setChecked(cursor.getShort(offset + 11) != 0);
        entity.setChangeable(cursor.getShort(offset + 12) != 0);
        // isNull is checked before decoding so that a stored NULL stays null instead of turning
        // into false.
        entity.setCustomFieldChecked(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setCustom(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setCustom1FieldName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCustom1FieldNameChinese(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCustom1FieldChecked(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(TableItem entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(TableItem entity) {
        // With no primary key, there is no key to take from an entity, so null is returned for
        // every entity.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TableItem entity) {
        // Reports every entity as having no key, whatever its field values.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that entities of this type are not read-only.
        return true;
    }
    
}
