/*
 * Maps PrintModule entities to rows of the PRINT_MODULE SQLite table through greenDAO. Each
 * property's ordinal in Properties is its cursor column offset in readEntity and, plus one, its
 * bind index in bindValues. Column order must therefore stay the same across Properties, both
 * bindValues overloads, both readEntity methods and createTable. Four structured fields are stored
 * as TEXT through converters held by the DAO, and the table has a unique index over six columns.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PrintModuleDao extends AbstractDao<PrintModule, Long>{
    /**
     * The same name is written again as a literal in the SQL of createTable and dropTable, so a
     * rename has to change all three places.
     */
    public static final String TABLENAME="PRINT_MODULE";

    /**
     * Each Property gives its ordinal, Java type, entity field name, primary-key flag and column
     * name; only Id is a primary key, and it maps to the _id column.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Aid = new Property(1, String.class, "aid", false, "AID");
        public static final Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public static final Property Uid = new Property(3, String.class, "uid", false, "UID");
        public static final Property ModuleType = new Property(4, int.class, "moduleType", false, "MODULE_TYPE");
        public static final Property PaperWidth = new Property(5, int.class, "paperWidth", false, "PAPER_WIDTH");
        public static final Property SubName = new Property(6, String.class, "subName", false, "SUB_NAME");
        public static final Property ModuleName = new Property(7, String.class, "moduleName", false, "MODULE_NAME");
        public static final Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        public static final Property ActivityMode = new Property(9, Integer.class, "activityMode", false, "ACTIVITY_MODE");
        public static final Property MergePrint = new Property(10, Boolean.class, "mergePrint", false, "MERGE_PRINT");
        public static final Property SortType = new Property(11, Integer.class, "sortType", false, "SORT_TYPE");
        public static final Property TableHeader = new Property(12, String.class, "tableHeader", false, "TABLE_HEADER");
        public static final Property DetailDisplayList = new Property(13, String.class, "detailDisplayList", false, "DETAIL_DISPLAY_LIST");
        public static final Property DetailSettingList = new Property(14, String.class, "detailSettingList", false, "DETAIL_SETTING_LIST");
        public static final Property TableFooterList = new Property(15, String.class, "tableFooterList", false, "TABLE_FOOTER_LIST");
    }

    /**
     * Holds one converter instance per converted column; the display and footer lists use the same
     * converter type, each through its own instance.
     */
    private final PrintModule.TableHeader.TableHeaderConverter tableHeaderConverter = new PrintModule.TableHeader.TableHeaderConverter();
    private final PrintModule.PairChecked.PairCheckedConverterL detailDisplayListConverter = new PrintModule.PairChecked.PairCheckedConverterL();
    private final PrintModule.WidthRatio.WidthRatioConverterL detailSettingListConverter = new PrintModule.WidthRatio.WidthRatioConverterL();
    private final PrintModule.PairChecked.PairCheckedConverterL tableFooterListConverter = new PrintModule.PairChecked.PairCheckedConverterL();

    public PrintModuleDao(DaoConfig config) {
        super(config);
    }

    public PrintModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
     }

    /**
     * Returns null for a null entity, or for one that has not yet been given an id.
     */
    @Override
    public Long getKey(PrintModule entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }

    }

    /**
     * Unlike getKey, this does not accept a null entity, since getId() is called on it directly.
     */
    @Override
    public boolean hasKey(PrintModule entity) {
        return entity.getId() != null;
    }

    /**
     * Reads the key from the column at offset; a NULL column gives null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Writes the SQLite row id back into the entity after insert, so an entity inserted with a
     * null id comes back holding the id the database assigned.
     */
    @Override
    protected final Long updateKeyAfterInsert(PrintModule entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Clears bindings first so that, when the statement is reused, a null field stays SQL NULL
     * instead of keeping a value bound for an earlier entity. Nullable fields are bound only when
     * non-null.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PrintModule entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id stays NULL, and SQLite gives a new row id to an INTEGER PRIMARY KEY column
        // inserted as NULL.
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
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        // moduleType, paperWidth and createTime are primitives and are always bound, which matches
        // their NOT NULL columns.
        stmt.bindLong(5, entity.getModuleType());
        stmt.bindLong(6, entity.getPaperWidth());
 
        String subName = entity.getSubName();
        if (subName != null) {
            stmt.bindString(7, subName);
        }
 
        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(8, moduleName);
        }
        stmt.bindLong(9, entity.getCreateTime());
 
        Integer activityMode = entity.getActivityMode();
        if (activityMode != null) {
            stmt.bindLong(10, activityMode);
        }
 
        Boolean mergePrint = entity.getMergePrint();
        if (mergePrint != null) {
            // Stored as 1 or 0 in an INTEGER column; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(11, mergePrint ? 1L: 0L);
        }
 
        Integer sortType = entity.getSortType();
        if (sortType != null) {
            stmt.bindLong(12, sortType);
        }
 
        PrintModule.TableHeader tableHeader = entity.getTableHeader();
        if (tableHeader != null) {
            // Structured values are written as converter-made strings, and readEntity has to use
            // the same converter for each column or the text will not read back.
            stmt.bindString(13, tableHeaderConverter.convertToDatabaseValue(tableHeader));
        }
 
        List<PrintModule.PairChecked> detailDisplayList = entity.getDetailDisplayList();
        if (detailDisplayList != null) {
            stmt.bindString(14, detailDisplayListConverter.convertToDatabaseValue(detailDisplayList));
        }
 
        List<PrintModule.WidthRatio> detailSettingList = entity.getDetailSettingList();
        if (detailSettingList != null) {
            stmt.bindString(15, detailSettingListConverter.convertToDatabaseValue(detailSettingList));
        }
 
        List<PrintModule.PairChecked> tableFooterList = entity.getTableFooterList();
        if (tableFooterList != null) {
            stmt.bindString(16, tableFooterListConverter.convertToDatabaseValue(tableFooterList));
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, using the plain Android statement
     * type. A change to one must be copied to the other, with the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PrintModule entity) {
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
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        // Same NOT NULL primitives as in the other overload, bound unconditionally.
        stmt.bindLong(5, entity.getModuleType());
        stmt.bindLong(6, entity.getPaperWidth());
 
        String subName = entity.getSubName();
        if (subName != null) {
            stmt.bindString(7, subName);
        }
 
        String moduleName = entity.getModuleName();
        if (moduleName != null) {
            stmt.bindString(8, moduleName);
        }
        stmt.bindLong(9, entity.getCreateTime());
 
        Integer activityMode = entity.getActivityMode();
        if (activityMode != null) {
            stmt.bindLong(10, activityMode);
        }
 
        Boolean mergePrint = entity.getMergePrint();
        if (mergePrint != null) {
            stmt.bindLong(11, mergePrint ? 1L: 0L);
        }
 
        Integer sortType = entity.getSortType();
        if (sortType != null) {
            stmt.bindLong(12, sortType);
        }
 
        PrintModule.TableHeader tableHeader = entity.getTableHeader();
        if (tableHeader != null) {
            stmt.bindString(13, tableHeaderConverter.convertToDatabaseValue(tableHeader));
        }
 
        List<PrintModule.PairChecked> detailDisplayList = entity.getDetailDisplayList();
        if (detailDisplayList != null) {
            stmt.bindString(14, detailDisplayListConverter.convertToDatabaseValue(detailDisplayList));
        }
 
        List<PrintModule.WidthRatio> detailSettingList = entity.getDetailSettingList();
        if (detailSettingList != null) {
            stmt.bindString(15, detailSettingListConverter.convertToDatabaseValue(detailSettingList));
        }
 
        List<PrintModule.PairChecked> tableFooterList = entity.getTableFooterList();
        if (tableFooterList != null) {
            stmt.bindString(16, tableFooterListConverter.convertToDatabaseValue(tableFooterList));
        }
    }

    @Override
    public PrintModule readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow columns 0 to 15 in order. offset shifts every column
        // index, so the entity can be read from a cursor whose columns start later. NULL in a
        // nullable column becomes null, while the three NOT NULL columns are read with no null
        // check. mergePrint becomes true for any nonzero value.
        PrintModule entity = new PrintModule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.getInt(offset + 4), // moduleType
            cursor.getInt(offset + 5), // paperWidth
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // moduleName
            cursor.getLong(offset + 8), // createTime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // activityMode
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // mergePrint
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // sortType
            cursor.isNull(offset + 12) ? null : tableHeaderConverter.convertToEntityProperty(cursor.getString(offset + 12)), // tableHeader
            cursor.isNull(offset + 13) ? null : detailDisplayListConverter.convertToEntityProperty(cursor.getString(offset + 13)), // detailDisplayList
            cursor.isNull(offset + 14) ? null : detailSettingListConverter.convertToEntityProperty(cursor.getString(offset + 14)), // detailSettingList
            cursor.isNull(offset + 15) ? null : tableFooterListConverter.convertToEntityProperty(cursor.getString(offset + 15)) // tableFooterList
        );
        return entity;
    }
     
    /**
     * Fills an existing entity in place, using the same column mapping as the constructing form.
     * Every field is overwritten, with null wherever the column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, PrintModule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModuleType(cursor.getInt(offset + 4));
        entity.setPaperWidth(cursor.getInt(offset + 5));
        entity.setSubName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModuleName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setActivityMode(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        // Nonzero becomes true and 0 becomes false, so the 1 and 0 written by bindValues read back
        // unchanged.
        entity.setMergePrint(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setSortType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        // Each converted column must use the same converter instance type that bindValues used to
        // write it.
        entity.setTableHeader(cursor.isNull(offset + 12) ? null : tableHeaderConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setDetailDisplayList(cursor.isNull(offset + 13) ? null : detailDisplayListConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setDetailSettingList(cursor.isNull(offset + 14) ? null : detailSettingListConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setTableFooterList(cursor.isNull(offset + 15) ? null : tableFooterListConverter.convertToEntityProperty(cursor.getString(offset + 15)));
     }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, both the table statement and the index statement get IF NOT EXISTS, so
        // calling this on an existing schema changes nothing. Without it, a second call throws
        // because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on MODULE_TYPE, PAPER_WIDTH and CREATE_TIME matches the primitive fields that
        // bindValues always binds. The unique index that follows spans AID, MCH_ID, UID,
        // MODULE_TYPE, PAPER_WIDTH and SUB_NAME, so inserting a duplicate of all six fails with a
        // constraint error. SQLite treats NULLs as distinct in unique indexes, however, so rows
        // with NULL in any of these columns never clash.
        db.execSQL("CREATE TABLE " + constraint + "\"PRINT_MODULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"UID\" TEXT," + // 3: uid
                "\"MODULE_TYPE\" INTEGER NOT NULL ," + // 4: moduleType
                "\"PAPER_WIDTH\" INTEGER NOT NULL ," + // 5: paperWidth
                "\"SUB_NAME\" TEXT," + // 6: subName
                "\"MODULE_NAME\" TEXT," + // 7: moduleName
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 8: createTime
                "\"ACTIVITY_MODE\" INTEGER," + // 9: activityMode
                "\"MERGE_PRINT\" INTEGER," + // 10: mergePrint
                "\"SORT_TYPE\" INTEGER," + // 11: sortType
                "\"TABLE_HEADER\" TEXT," + // 12: tableHeader
                "\"DETAIL_DISPLAY_LIST\" TEXT," + // 13: detailDisplayList
                "\"DETAIL_SETTING_LIST\" TEXT," + // 14: detailSettingList
                "\"TABLE_FOOTER_LIST\" TEXT);"); // 15: tableFooterList
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PRINT_MODULE_AID_MCH_ID_UID_MODULE_TYPE_PAPER_WIDTH_SUB_NAME " +
                "ON \"PRINT_MODULE\"" +
                " (\"AID\" ASC,\"MCH_ID\" ASC,\"UID\" ASC,\"MODULE_TYPE\" ASC,\"PAPER_WIDTH\" ASC,\"SUB_NAME\" ASC);");
    }
     
    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is absent does not throw; SQLite drops
        // the unique index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRINT_MODULE\"";
        db.execSQL(sql);
    }

}
