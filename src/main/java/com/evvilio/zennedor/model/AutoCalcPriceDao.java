/*
 * Maps AutoCalcPrice to the AUTO_CALC_PRICE SQLite table for greenDAO. It covers column
 * definitions, table creation and drop, and the conversions between an entity and a statement or a
 * cursor row. Columns are addressed by position, so Properties, createTable, both bindValues
 * methods and readEntity must keep the same order, 0 for id through 5 for priceList. Statement
 * bind indexes are that position plus one. The price list passes through the nested JSON
 * converter, and an insert copies the new row id back into the entity.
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

public class AutoCalcPriceDao extends AbstractDao<AutoCalcPrice, Long> {

    public static final String TABLENAME = "AUTO_CALC_PRICE";

    /**
     * Properties of entity AutoCalcPrice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals are the cursor offsets used by readEntity, and _id is the primary key
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property KindMid = new Property(3, Long.class, "kindMid", false, "KIND_MID");
        public final static Property AutoCalcMode = new Property(4, boolean.class, "autoCalcMode", false, "AUTO_CALC_MODE");
        /**
         * Declared as String because the column holds the converter's JSON text, not the list
         * itself.
         */
        public final static Property PriceList = new Property(5, String.class, "priceList", false, "PRICE_LIST");
    }

    /**
     * One converter instance is reused for every row this DAO binds or reads.
     */
    private final AutoCalcPrice.MarkUpPriceItem.MarkUpPriceItemConverterL priceListConverter = new AutoCalcPrice.MarkUpPriceItem.MarkUpPriceItemConverterL();

    public AutoCalcPriceDao(DaoConfig config) {
        super(config);
    }

    public AutoCalcPriceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, both the table and the index get IF NOT EXISTS, so a repeated call
        // leaves an existing schema untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTO_CALC_PRICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"KIND_MID\" INTEGER," + // 3: kindMid
                "\"AUTO_CALC_MODE\" INTEGER NOT NULL ," + // 4: autoCalcMode
                "\"PRICE_LIST\" TEXT);"); // 5: priceList
        // The unique index over aid, mchId and kindMid makes a second row with the same three
        // non-null values fail to insert. SQLite treats NULLs as distinct in unique indexes, so
        // rows with a null in any of them are not blocked.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AUTO_CALC_PRICE_AID_MCH_ID_KIND_MID ON \"AUTO_CALC_PRICE\"" +
                " (\"AID\" ASC,\"MCH_ID\" ASC,\"KIND_MID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named, because SQLite drops its indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTO_CALC_PRICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AutoCalcPrice entity) {
        // Bindings are cleared first because the statement may be reused. A null field is then
        // simply left unbound, which SQLite reads as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, one more than the Property ordinal.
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

        Long kindMid = entity.getKindMid();
        if (kindMid != null) {
            stmt.bindLong(4, kindMid);
        }
        // The boolean is always bound, as 1 or 0, to satisfy the NOT NULL column.
        stmt.bindLong(5, entity.getAutoCalcMode() ? 1L : 0L);

        List<AutoCalcPrice.MarkUpPriceItem> priceList = entity.getPriceList();
        if (priceList != null) {
            // The list goes in as converter JSON text. A null list leaves parameter 6 NULL.
            stmt.bindString(6, priceListConverter.convertToDatabaseValue(priceList));
        }
    }

    /**
     * Binds the same values as the DatabaseStatement overload, for the plain Android statement
     * type. A change to one overload must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AutoCalcPrice entity) {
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

        Long kindMid = entity.getKindMid();
        if (kindMid != null) {
            stmt.bindLong(4, kindMid);
        }
        stmt.bindLong(5, entity.getAutoCalcMode() ? 1L : 0L);

        List<AutoCalcPrice.MarkUpPriceItem> priceList = entity.getPriceList();
        if (priceList != null) {
            stmt.bindString(6, priceListConverter.convertToDatabaseValue(priceList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity at offset, returning null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AutoCalcPrice readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor row. For example,
        // with offset 3, id is read from column 3 and priceList from column 8.
        AutoCalcPrice entity = new AutoCalcPrice(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // kindMid
                cursor.getShort(offset + 4) != 0, // autoCalcMode
                cursor.isNull(offset + 5) ? null : priceListConverter.convertToEntityProperty(cursor.getString(offset + 5)) // priceList
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AutoCalcPrice entity, int offset) {
        // Refills an existing entity from the row, overwriting every field, including with nulls.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setKindMid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Any non-zero stored value reads back as true. No NULL check is needed because the column
        // is NOT NULL.
        entity.setAutoCalcMode(cursor.getShort(offset + 4) != 0);
        entity.setPriceList(cursor.isNull(offset + 5) ? null : priceListConverter.convertToEntityProperty(cursor.getString(offset + 5)));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AutoCalcPrice entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AutoCalcPrice entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AutoCalcPrice entity) {
        // Dereferences the entity directly, so unlike getKey the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows, not only insert new ones.
        return true;
    }

}
