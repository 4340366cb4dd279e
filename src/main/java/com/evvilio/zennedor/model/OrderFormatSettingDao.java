/*
 * Maps OrderFormatSetting objects to rows of the ORDER_FORMAT_SETTING table and back, keyed by the
 * text pid. The Properties ordinals, the column order in createTable, the 1-based bind indexes in
 * both bindValues overloads and the cursor offsets in both readEntity methods all describe one
 * column layout. A column change has to be made in all of them together. The column list is stored
 * as TEXT through columnListConverter on both write and read, while the other fields map directly.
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

/**
 * DAO for table "ORDER_FORMAT_SETTING".
 */
public class OrderFormatSettingDao extends AbstractDao<OrderFormatSetting, String> {

    public static final String TABLENAME = "ORDER_FORMAT_SETTING";

    /**
     * Properties of entity OrderFormatSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 corresponds to cursor offset 0 and bind index 1, and the true flag marks this
         * text column as the primary key.
         */
        public final static Property Pid = new Property(0, String.class, "pid", true, "PID");
        public final static Property Head = new Property(1, boolean.class, "head", false, "HEAD");
        public final static Property OrderModel = new Property(2, int.class, "orderModel", false, "ORDER_MODEL");
        public final static Property StartRow = new Property(3, int.class, "startRow", false, "START_ROW");
        public final static Property ColumnList = new Property(4, String.class, "columnList", false, "COLUMN_LIST");
        public final static Property ClientNameSortType = new Property(5, String.class, "clientNameSortType", false, "CLIENT_NAME_SORT_TYPE");
    }

    /**
     * One converter instance serves both write and read, so the list is encoded to and decoded
     * from the same TEXT form; it is never handed a null list or a NULL column.
     */
    private final OrderFormatSetting.ColumnPair.ColumnPairConverterL columnListConverter = new OrderFormatSetting.ColumnPair.ColumnPairConverterL();


    public OrderFormatSettingDao(DaoConfig config) {
        super(config);
    }
    
    public OrderFormatSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_FORMAT_SETTING\" (" + //
                "\"PID\" TEXT PRIMARY KEY NOT NULL ," + // 0: pid
                "\"HEAD\" INTEGER NOT NULL ," + // 1: head
                "\"ORDER_MODEL\" INTEGER NOT NULL ," + // 2: orderModel
                "\"START_ROW\" INTEGER NOT NULL ," + // 3: startRow
                "\"COLUMN_LIST\" TEXT," + // 4: columnList
                "\"CLIENT_NAME_SORT_TYPE\" TEXT);"); // 5: clientNameSortType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_FORMAT_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderFormatSetting entity) {
        // The statement is reused, so clearing comes first: a null field below is simply left
        // unbound and is stored as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        String pid = entity.getPid();
        // PID is a NOT NULL primary key, so an entity with a null pid leaves index 1 unbound and
        // the insert fails that constraint; pid must be set before saving.
        if (pid != null) {
            stmt.bindString(1, pid);
        }
        // The boolean goes into an INTEGER column as 1 or 0, and readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(2, entity.getHead() ? 1L: 0L);
        stmt.bindLong(3, entity.getOrderModel());
        stmt.bindLong(4, entity.getStartRow());
 
        List<OrderFormatSetting.ColumnPair> columnList = entity.getColumnList();
        if (columnList != null) {
            stmt.bindString(5, columnListConverter.convertToDatabaseValue(columnList));
        }
 
        String clientNameSortType = entity.getClientNameSortType();
        if (clientNameSortType != null) {
            stmt.bindString(6, clientNameSortType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderFormatSetting entity) {
        // Same bindings as the DatabaseStatement overload; the two must stay identical or rows
        // written through one path would read back differently.
        stmt.clearBindings();
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(1, pid);
        }
        stmt.bindLong(2, entity.getHead() ? 1L: 0L);
        stmt.bindLong(3, entity.getOrderModel());
        stmt.bindLong(4, entity.getStartRow());
 
        List<OrderFormatSetting.ColumnPair> columnList = entity.getColumnList();
        if (columnList != null) {
            stmt.bindString(5, columnListConverter.convertToDatabaseValue(columnList));
        }
 
        String clientNameSortType = entity.getClientNameSortType();
        if (clientNameSortType != null) {
            stmt.bindString(6, clientNameSortType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is read from
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public OrderFormatSetting readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; for example with offset 0, head comes from column 1
        // and columnList from column 4, decoded only when that column is not NULL.
        OrderFormatSetting entity = new OrderFormatSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pid
            cursor.getShort(offset + 1) != 0, // head
            cursor.getInt(offset + 2), // orderModel
            cursor.getInt(offset + 3), // startRow
            cursor.isNull(offset + 4) ? null : columnListConverter.convertToEntityProperty(cursor.getString(offset + 4)), // columnList
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // clientNameSortType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrderFormatSetting entity, int offset) {
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHead(cursor.getShort(offset + 1) != 0);
        entity.setOrderModel(cursor.getInt(offset + 2));
        entity.setStartRow(cursor.getInt(offset + 3));
        // A NULL COLUMN_LIST gives a null list; the converter is only called on a stored string.
        entity.setColumnList(cursor.isNull(offset + 4) ? null : columnListConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setClientNameSortType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(OrderFormatSetting entity, long rowId) {
        // The key is the text pid rather than the SQLite row id, so rowId is ignored and the
        // entity's own pid is returned.
        return entity.getPid();
    }
    
    @Override
    public String getKey(OrderFormatSetting entity) {
        if(entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderFormatSetting entity) {
        // True only when pid is set.
        return entity.getPid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
