/*
 * Maps ItemInfo to the ITEM_INFO SQLite table through greenDAO's AbstractDao, one column per field
 * in a fixed order. The Properties ordinals, the CREATE TABLE column order, the 1-based bind
 * indexes and the 0-based cursor offsets all describe the same sequence, so they must change
 * together. The two list fields become TEXT through converters, and checked becomes an integer 0
 * or 1. The entity has no key property; uniqueness rests on a unique index over ITEM_ID.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.zennedor.model.ProjectOption;
import com.evvilio.network.api.converter.StringConverterL;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ITEM_INFO".
*/
public class ItemInfoDao extends AbstractDao<ItemInfo, Void> {

    public static final String TABLENAME = "ITEM_INFO";

    /**
     * Properties of entity ItemInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column position used by bindValues (ordinal plus 1) and
         * readEntity (offset plus ordinal); Pics and Option are typed as String because their
         * columns hold converted text.
         */
        public final static Property Count = new Property(0, int.class, "count", false, "COUNT");
        public final static Property ItemId = new Property(1, int.class, "itemId", false, "ITEM_ID");
        public final static Property Price = new Property(2, double.class, "price", false, "PRICE");
        public final static Property PackageFee = new Property(3, double.class, "packageFee", false, "PACKAGE_FEE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Aid = new Property(5, String.class, "aid", false, "AID");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property Note = new Property(7, String.class, "note", false, "NOTE");
        public final static Property Unit = new Property(8, String.class, "unit", false, "UNIT");
        public final static Property Pics = new Property(9, String.class, "pics", false, "PICS");
        public final static Property M_discount = new Property(10, Double.class, "m_discount", false, "M_DISCOUNT");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property Option = new Property(12, String.class, "option", false, "OPTION");
        public final static Property Checked = new Property(13, boolean.class, "checked", false, "CHECKED");
    }

    /**
     * One converter of each kind per DAO instance, reused for every bind and every read of the
     * list columns.
     */
    private final StringConverterL picsConverter = new StringConverterL();
    private final ProjectOption.ProjectOptionConverterL optionConverter = new ProjectOption.ProjectOptionConverterL();


    public ItemInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ItemInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, both the table and the index statements are no-ops when the objects
        // already exist; the unique index makes a plain insert of a second row with the same
        // itemId fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, while String, list and boxed Double fields get
        // nullable ones, matching the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"ITEM_INFO\" (" + //
                "\"COUNT\" INTEGER NOT NULL ," + // 0: count
                "\"ITEM_ID\" INTEGER NOT NULL ," + // 1: itemId
                "\"PRICE\" REAL NOT NULL ," + // 2: price
                "\"PACKAGE_FEE\" REAL NOT NULL ," + // 3: packageFee
                "\"NAME\" TEXT," + // 4: name
                "\"AID\" TEXT," + // 5: aid
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"NOTE\" TEXT," + // 7: note
                "\"UNIT\" TEXT," + // 8: unit
                "\"PICS\" TEXT," + // 9: pics
                "\"M_DISCOUNT\" REAL," + // 10: m_discount
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"OPTION\" TEXT," + // 12: option
                "\"CHECKED\" INTEGER NOT NULL );"); // 13: checked
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ITEM_INFO_ITEM_ID ON \"ITEM_INFO\"" +
                " (\"ITEM_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ITEM_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds all 14 parameters in column order; clearing first matters because a statement is
     * reused, and a nullable field skipped below is then written as NULL rather than the previous
     * entity's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ItemInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCount());
        stmt.bindLong(2, entity.getItemId());
        stmt.bindDouble(3, entity.getPrice());
        stmt.bindDouble(4, entity.getPackageFee());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(6, aid);
        }
        stmt.bindLong(7, entity.getStatus());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(8, note);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(9, unit);
        }
 
        List<String> pics = entity.getPics();
        if (pics != null) {
            // The converter joins the list into one string; a null list leaves the column NULL,
            // which readEntity turns back into null.
            stmt.bindString(10, picsConverter.convertToDatabaseValue(pics));
        }
 
        Double m_discount = entity.getM_discount();
        if (m_discount != null) {
            stmt.bindDouble(11, m_discount);
        }
        stmt.bindLong(12, entity.getType());
 
        List<ProjectOption> option = entity.getOption();
        if (option != null) {
            stmt.bindString(13, optionConverter.convertToDatabaseValue(option));
        }
        // Booleans are stored as 1 or 0.
        stmt.bindLong(14, entity.getChecked() ? 1L: 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement; the two must bind
     * identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ItemInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCount());
        stmt.bindLong(2, entity.getItemId());
        stmt.bindDouble(3, entity.getPrice());
        stmt.bindDouble(4, entity.getPackageFee());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(6, aid);
        }
        stmt.bindLong(7, entity.getStatus());
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(8, note);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(9, unit);
        }
 
        List<String> pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(10, picsConverter.convertToDatabaseValue(pics));
        }
 
        Double m_discount = entity.getM_discount();
        if (m_discount != null) {
            stmt.bindDouble(11, m_discount);
        }
        stmt.bindLong(12, entity.getType());
 
        List<ProjectOption> option = entity.getOption();
        if (option != null) {
            stmt.bindString(13, optionConverter.convertToDatabaseValue(option));
        }
        stmt.bindLong(14, entity.getChecked() ? 1L: 0L);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is no key to read from a row; the other key methods below
        // likewise return null or false.
        return null;
    }    

    @Override
    public void readEntity(Cursor cursor, ItemInfo entity, int offset) {
        // Fills an existing entity from the row at offset; nullable columns are tested with isNull
        // first so a NULL column restores null rather than whatever the typed getter returns.
        entity.setCount(cursor.getInt(offset + 0));
        entity.setItemId(cursor.getInt(offset + 1));
        entity.setPrice(cursor.getDouble(offset + 2));
        entity.setPackageFee(cursor.getDouble(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setNote(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUnit(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPics(cursor.isNull(offset + 9) ? null : picsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setM_discount(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setOption(cursor.isNull(offset + 12) ? null : optionConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        // Any nonzero CHECKED value reads as true.
        entity.setChecked(cursor.getShort(offset + 13) != 0);
     }
    
    @Override
    public ItemInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter list, which happens to match the column
        // order, so both must stay aligned.
        ItemInfo entity = new ItemInfo( //
            cursor.getInt(offset + 0), // count
            cursor.getInt(offset + 1), // itemId
            cursor.getDouble(offset + 2), // price
            cursor.getDouble(offset + 3), // packageFee
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // aid
            cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // note
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // unit
            cursor.isNull(offset + 9) ? null : picsConverter.convertToEntityProperty(cursor.getString(offset + 9)), // pics
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // m_discount
            cursor.getInt(offset + 11), // type
            cursor.isNull(offset + 12) ? null : optionConverter.convertToEntityProperty(cursor.getString(offset + 12)), // option
            cursor.getShort(offset + 13) != 0 // checked
        );
        return entity;
    }
     
    @Override
    protected final Void updateKeyAfterInsert(ItemInfo entity, long rowId) {
        // The row id assigned on insert is discarded, since the entity has no key field to receive
        // it.
        return null;
    }
    
    @Override
    public Void getKey(ItemInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(ItemInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
