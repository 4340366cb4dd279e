/*
 * Maps PageId entities to the PAGE_ID SQLite table for greenDAO. The Properties ordinals fix the
 * column order: createTable builds the matching schema plus a unique index, the bindValues
 * overloads write an entity's fields as statement parameters in that order, and the readEntity
 * methods rebuild fields from cursor columns at the same positions. An insert may leave the id
 * unset, in which case SQLite assigns the row id and updateKeyAfterInsert copies it back. Any
 * column change must be made in Properties, createTable, both bindValues bodies and both
 * readEntity methods together.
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
 * DAO for table "PAGE_ID".
*/
public class PageIdDao extends AbstractDao<PageId, Long> {

    public static final String TABLENAME = "PAGE_ID";

    /**
     * Properties of entity PageId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to the _id column. Each ordinal is the cursor
         * offset used by readEntity and, plus one, the parameter index used by bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property ActivityMode = new Property(2, int.class, "activityMode", false, "ACTIVITY_MODE");
        public final static Property PageName = new Property(3, String.class, "pageName", false, "PAGE_NAME");
        public final static Property AccountRoleType = new Property(4, int.class, "accountRoleType", false, "ACCOUNT_ROLE_TYPE");
        public final static Property PageGridId = new Property(5, int.class, "pageGridId", false, "PAGE_GRID_ID");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean type.
         */
        public final static Property Visible = new Property(6, boolean.class, "visible", false, "VISIBLE");
        public final static Property Dynamic = new Property(7, boolean.class, "dynamic", false, "DYNAMIC");
        /**
         * The column name INDEX is an SQL keyword, so every SQL string here quotes it.
         */
        public final static Property Index = new Property(8, long.class, "index", false, "INDEX");
    }


    public PageIdDao(DaoConfig config) {
        super(config);
    }
    
    public PageIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the same prefix guards both the table and the index, so the method can
        // run against an existing schema without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_ID\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"ACTIVITY_MODE\" INTEGER NOT NULL ," + // 2: activityMode
                "\"PAGE_NAME\" TEXT," + // 3: pageName
                "\"ACCOUNT_ROLE_TYPE\" INTEGER NOT NULL ," + // 4: accountRoleType
                "\"PAGE_GRID_ID\" INTEGER NOT NULL ," + // 5: pageGridId
                "\"VISIBLE\" INTEGER NOT NULL ," + // 6: visible
                "\"DYNAMIC\" INTEGER NOT NULL ," + // 7: dynamic
                "\"INDEX\" INTEGER NOT NULL );"); // 8: index
        // The four columns together must be unique, so inserting a second row with the same AID,
        // PAGE_NAME, ACCOUNT_ROLE_TYPE and PAGE_GRID_ID raises a constraint error. SQLite treats
        // NULLs as distinct in unique indexes, so rows with a null AID or PAGE_NAME never collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PAGE_ID_AID_PAGE_NAME_ACCOUNT_ROLE_TYPE_PAGE_GRID_ID ON \"PAGE_ID\"" +
                " (\"AID\" ASC,\"PAGE_NAME\" ASC,\"ACCOUNT_ROLE_TYPE\" ASC,\"PAGE_GRID_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_ID\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageId entity) {
        // Statements are reused between entities, so clearing first keeps a null id, aid or
        // pageName from inheriting the previous entity's value; those parameters then stay NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id binds nothing, so _id is NULL and SQLite, as for any INTEGER PRIMARY KEY,
        // assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(2, aid);
        }
        stmt.bindLong(3, entity.getActivityMode());
 
        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(4, pageName);
        }
        stmt.bindLong(5, entity.getAccountRoleType());
        stmt.bindLong(6, entity.getPageGridId());
        // True becomes 1 and false becomes 0, matching the != 0 test in readEntity.
        stmt.bindLong(7, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(8, entity.getDynamic() ? 1L: 0L);
        stmt.bindLong(9, entity.getIndex());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android statement; the two
     * bodies must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PageId entity) {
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
 
        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(4, pageName);
        }
        stmt.bindLong(5, entity.getAccountRoleType());
        stmt.bindLong(6, entity.getPageGridId());
        stmt.bindLong(7, entity.getVisible() ? 1L: 0L);
        stmt.bindLong(8, entity.getDynamic() ? 1L: 0L);
        stmt.bindLong(9, entity.getIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which lets greenDAO read
        // several entities from one joined row; column offset+0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PageId readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull because getLong and getString would not yield
        // null for them, while the NOT NULL int columns are read directly. Boolean columns are
        // read as short and any non-zero value counts as true, so 1 gives true and 0 gives false.
        PageId entity = new PageId( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.getInt(offset + 2), // activityMode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pageName
            cursor.getInt(offset + 4), // accountRoleType
            cursor.getInt(offset + 5), // pageGridId
            cursor.getShort(offset + 6) != 0, // visible
            cursor.getShort(offset + 7) != 0, // dynamic
            cursor.getLong(offset + 8) // index
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PageId entity, int offset) {
        // Fills an existing entity in place instead of allocating one, using the same offsets as
        // the constructing form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActivityMode(cursor.getInt(offset + 2));
        entity.setPageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccountRoleType(cursor.getInt(offset + 4));
        entity.setPageGridId(cursor.getInt(offset + 5));
        entity.setVisible(cursor.getShort(offset + 6) != 0);
        entity.setDynamic(cursor.getShort(offset + 7) != 0);
        entity.setIndex(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PageId entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates and deletes
        // find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PageId entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PageId entity) {
        // A null id means the entity has not yet received a row id from an insert or a read.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
