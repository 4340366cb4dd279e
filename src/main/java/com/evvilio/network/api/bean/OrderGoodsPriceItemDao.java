/*
 * Maps OrderGoodsPriceItem objects to rows of the ORDER_GOODS_PRICE_ITEM SQLite table through
 * greenDAO's AbstractDao, with a Long key. createTable and dropTable manage the schema. The two
 * bindValues methods write an entity's nine fields into statement parameters 1 to 9. readKey and
 * the two readEntity methods read those fields back from cursor columns offset to offset + 8.
 * After an insert, updateKeyAfterInsert copies the new row id into the entity so getKey can find
 * it for later updates and deletes. The ordinals in Properties, the CREATE TABLE column order, the
 * bind indexes and the cursor offsets must all agree.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class OrderGoodsPriceItemDao extends AbstractDao<OrderGoodsPriceItem, Long> {

    public static final String TABLENAME = "ORDER_GOODS_PRICE_ITEM";

    /**
     * Properties of entity OrderGoodsPriceItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in a row. Id is the only primary key and
         * maps to _id, so an entity with a null id lets SQLite assign the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties typed int or long back NOT NULL columns, while those typed Long, Integer or
         * String may hold NULL.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Aid = new Property(2, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(3, String.class, "mchId", false, "MCH_ID");
        public final static Property OrderTime = new Property(4, long.class, "orderTime", false, "ORDER_TIME");
        public final static Property Pid = new Property(5, String.class, "pid", false, "PID");
        public final static Property Gid = new Property(6, Integer.class, "gid", false, "GID");
        public final static Property Price = new Property(7, int.class, "price", false, "PRICE");
        public final static Property Unit = new Property(8, String.class, "unit", false, "UNIT");
    }


    public OrderGoodsPriceItemDao(DaoConfig config) {
        super(config);
    }
    
    public OrderGoodsPriceItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, which is the
        // value updateKeyAfterInsert later receives.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_GOODS_PRICE_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"AID\" TEXT," + // 2: aid
                "\"MCH_ID\" TEXT," + // 3: mchId
                "\"ORDER_TIME\" INTEGER NOT NULL ," + // 4: orderTime
                "\"PID\" TEXT," + // 5: pid
                "\"GID\" INTEGER," + // 6: gid
                "\"PRICE\" INTEGER NOT NULL ," + // 7: price
                "\"UNIT\" TEXT);"); // 8: unit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_GOODS_PRICE_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderGoodsPriceItem entity) {
        // Statements are reused, so bindings are cleared first. Otherwise an earlier entity's
        // value would stay in a slot this call skips for a null field; a skipped slot binds as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above each property's ordinal: id goes to 1 and unit
            // to 9.
            stmt.bindLong(1, id);
        }
        // The primitive fields type, orderTime and price are bound without a null check because
        // their columns are NOT NULL.
        stmt.bindLong(2, entity.getType());
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(3, aid);
        }
 
        String mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindString(4, mchId);
        }
        stmt.bindLong(5, entity.getOrderTime());
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(6, pid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            // The Integer gid is widened to long for binding and is stored in SQLite as an
            // INTEGER.
            stmt.bindLong(7, gid);
        }
        stmt.bindLong(8, entity.getPrice());
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(9, unit);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderGoodsPriceItem entity) {
        // This overload does the same binding as the DatabaseStatement one, for a raw Android
        // SQLiteStatement, so a change to one must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(3, aid);
        }
 
        String mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindString(4, mchId);
        }
        stmt.bindLong(5, entity.getOrderTime());
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(6, pid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(7, gid);
        }
        stmt.bindLong(8, entity.getPrice());
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(9, unit);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this row's slice, so it is read at offset + 0, and a NULL
        // _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderGoodsPriceItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the column order. Nullable
        // columns are checked with isNull first so that a NULL stays null instead of being read as
        // a number or string.
        OrderGoodsPriceItem entity = new OrderGoodsPriceItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // aid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mchId
            cursor.getLong(offset + 4), // orderTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pid
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // gid
            cursor.getInt(offset + 7), // price
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // unit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderGoodsPriceItem entity, int offset) {
        // Refreshes an existing object in place, column by column, with the same null handling as
        // the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setAid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMchId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrderTime(cursor.getLong(offset + 4));
        entity.setPid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGid(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPrice(cursor.getInt(offset + 7));
        entity.setUnit(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderGoodsPriceItem entity, long rowId) {
        // Stores SQLite's row id as the entity's id, so an entity inserted with a null id carries
        // its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderGoodsPriceItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OrderGoodsPriceItem entity) {
        // Unlike getKey, this dereferences the entity without a check. An entity not yet inserted,
        // with a null id, reports that it has no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }
    
}
