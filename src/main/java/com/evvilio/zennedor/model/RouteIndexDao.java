/*
 * Maps RouteIndex entities to the ROUTE_INDEX SQLite table for greenDAO, which creates the table,
 * binds entity fields to insert and update statements and rebuilds entities from query cursors.
 * The table has no primary key, so every key hook answers null or false and rows are told apart
 * only by the unique index over AID, NAME and ROUTE. Column order is shared by Properties,
 * createTable, both bindValues overloads and both readEntity methods, so a column change must be
 * made in all of them together.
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
 * DAO for table "ROUTE_INDEX".
*/
public class RouteIndexDao extends AbstractDao<RouteIndex, Void> {

    public static final String TABLENAME = "ROUTE_INDEX";

    /**
     * Properties of entity RouteIndex.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, a false primary-key flag and
         * its column name; ordinals must match the column positions used by readEntity.
         */
        public final static Property Aid = new Property(0, String.class, "aid", false, "AID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Route = new Property(2, String.class, "route", false, "ROUTE");
        /**
         * Declared as primitive long because the column is NOT NULL, unlike the other four, which
         * are nullable.
         */
        public final static Property Index = new Property(3, long.class, "index", false, "INDEX");
        public final static Property IndexId = new Property(4, Long.class, "indexId", false, "INDEX_ID");
    }


    public RouteIndexDao(DaoConfig config) {
        super(config);
    }
    
    public RouteIndexDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The one constraint string also guards the index statement below, so running with
        // ifNotExists true on an existing schema skips both the table and the index.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_INDEX\" (" + //
                "\"AID\" TEXT," + // 0: aid
                "\"NAME\" TEXT," + // 1: name
                "\"ROUTE\" TEXT," + // 2: route
                "\"INDEX\" INTEGER NOT NULL ," + // 3: index
                "\"INDEX_ID\" INTEGER);"); // 4: indexId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ROUTE_INDEX_AID_NAME_ROUTE ON \"ROUTE_INDEX\"" +
                " (\"AID\" ASC,\"NAME\" ASC,\"ROUTE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_INDEX\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteIndex entity) {
        // Statements are reused across entities, so clearing first makes a null field leave its
        // slot unbound and stored as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String route = entity.getRoute();
        if (route != null) {
            stmt.bindString(3, route);
        }
        // Bound unconditionally because the getter returns a primitive and the column forbids
        // NULL; bind positions are 1-based while cursor offsets are 0-based.
        stmt.bindLong(4, entity.getIndex());
 
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(5, indexId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteIndex entity) {
        stmt.clearBindings();
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String route = entity.getRoute();
        if (route != null) {
            stmt.bindString(3, route);
        }
        stmt.bindLong(4, entity.getIndex());
 
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(5, indexId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }    

    @Override
    public RouteIndex readEntity(Cursor cursor, int offset) {
        // offset is the index of the first ROUTE_INDEX column in the cursor, so the same code
        // reads rows whose columns start later, as in a joined query.
        RouteIndex entity = new RouteIndex( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // aid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // route
            cursor.getLong(offset + 3), // index
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // indexId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RouteIndex entity, int offset) {
        // Refreshes an existing instance in place from the same column layout the constructor path
        // uses.
        entity.setAid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoute(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIndex(cursor.getLong(offset + 3));
        entity.setIndexId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    public Void getKey(RouteIndex entity) {
        return null;
    }

    @Override
    public boolean hasKey(RouteIndex entity) {
        // Always false, so greenDAO never treats an entity as already persisted by key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final Void updateKeyAfterInsert(RouteIndex entity, long rowId) {
        // The SQLite row id is discarded because the entity has no field to receive it.
        return null;
    }
    
}
