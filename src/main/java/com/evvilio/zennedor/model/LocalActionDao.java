/*
 * A greenDAO mapping between LocalAction and the LOCAL_ACTION table, keyed by a Long stored in the
 * "_id" column. createTable and dropTable manage the schema, bindValues copies entity fields into
 * statement slots 1 to 7, and readEntity reads cursor columns starting at a given offset. The
 * column order in CREATE TABLE, the Properties ordinals, the bind indexes (ordinal + 1) and the
 * cursor offsets (offset + ordinal) must all match. After an insert, updateKeyAfterInsert writes
 * the new row id back into the entity.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LocalActionDao extends AbstractDao<LocalAction, Long> {

    public static final String TABLENAME = "LOCAL_ACTION";


    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions used by readEntity; the last constructor
         * argument marks Id as the primary key, stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InterfaceType = new Property(1, String.class, "interfaceType", false, "INTERFACE_TYPE");
        public final static Property ParamJsonData = new Property(2, String.class, "paramJsonData", false, "PARAM_JSON_DATA");
        public final static Property FromPageName = new Property(3, String.class, "fromPageName", false, "FROM_PAGE_NAME");
        public final static Property Uid = new Property(4, String.class, "uid", false, "UID");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Serial = new Property(6, int.class, "serial", false, "SERIAL");
    }


    public LocalActionDao(DaoConfig config) {
        super(config);
    }

    public LocalActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so a row inserted
        // with a NULL id gets the next row id. TIME and SERIAL are NOT NULL because they back
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_ACTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INTERFACE_TYPE\" TEXT," + // 1: interfaceType
                "\"PARAM_JSON_DATA\" TEXT," + // 2: paramJsonData
                "\"FROM_PAGE_NAME\" TEXT," + // 3: fromPageName
                "\"UID\" TEXT," + // 4: uid
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"SERIAL\" INTEGER NOT NULL );"); // 6: serial
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_ACTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalAction entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind, and
        // without the clear it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String interfaceType = entity.getInterfaceType();
        if (interfaceType != null) {
            stmt.bindString(2, interfaceType);
        }
 
        String paramJsonData = entity.getParamJsonData();
        if (paramJsonData != null) {
            stmt.bindString(3, paramJsonData);
        }
 
        String fromPageName = entity.getFromPageName();
        if (fromPageName != null) {
            stmt.bindString(4, fromPageName);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }
        // Time and serial are primitives, so they are always bound; serial is widened from int to
        // long.
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getSerial());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalAction entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String interfaceType = entity.getInterfaceType();
        if (interfaceType != null) {
            stmt.bindString(2, interfaceType);
        }
 
        String paramJsonData = entity.getParamJsonData();
        if (paramJsonData != null) {
            stmt.bindString(3, paramJsonData);
        }
 
        String fromPageName = entity.getFromPageName();
        if (fromPageName != null) {
            stmt.bindString(4, fromPageName);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(5, uid);
        }
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getSerial());
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalAction entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocalAction entity) {
        // A null entity gives a null key here, while hasKey below throws on null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalAction entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls on this DAO go ahead for LocalAction entities.
        return true;
    }
    
    @Override
    public LocalAction readEntity(Cursor cursor, int offset) {
        LocalAction entity = new LocalAction(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // interfaceType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // paramJsonData
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromPageName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uid
            cursor.getLong(offset + 5), // time
            cursor.getInt(offset + 6) // serial
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalAction entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInterfaceType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParamJsonData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromPageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setSerial(cursor.getInt(offset + 6));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL "_id" yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}
