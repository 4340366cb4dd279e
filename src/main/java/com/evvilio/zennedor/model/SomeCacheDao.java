/*
 * greenDAO data-access class that maps SomeCache objects to rows of the SOME_CACHE table. The base
 * class calls its methods. bindValues fills insert and update statements with parameters 1 to 7,
 * readKey and readEntity turn cursor columns back into objects, and updateKeyAfterInsert copies
 * the new row id into the entity. The column index of each Properties entry, the bind positions
 * and the cursor offsets all follow the same order, so adding or moving a column means changing
 * all of them together, as well as the SomeCache constructor.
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
 * DAO for table "SOME_CACHE".
*/
public class SomeCacheDao extends AbstractDao<SomeCache, Long> {

    /**
     * Table name used by the base class when it builds SQL statements.
     */
    public static final String TABLENAME = "SOME_CACHE";

    /**
     * Properties of entity SomeCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position. The cursor reads column
         * position+offset, and the statement binds position+1; for example, MchId at 2 is read at
         * offset+2 and bound as parameter 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property OrderRecordQueryTime = new Property(3, long.class, "orderRecordQueryTime", false, "ORDER_RECORD_QUERY_TIME");
        public final static Property SortedSyncQueryTime = new Property(4, long.class, "sortedSyncQueryTime", false, "SORTED_SYNC_QUERY_TIME");
        public final static Property CardInfoQueryTime = new Property(5, long.class, "cardInfoQueryTime", false, "CARD_INFO_QUERY_TIME");
        public final static Property GoodsItemQueryTime = new Property(6, long.class, "goodsItemQueryTime", false, "GOODS_ITEM_QUERY_TIME");
    }


    public SomeCacheDao(DaoConfig config) {
        super(config);
    }
    
    public SomeCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements get IF NOT EXISTS, so
        // calling this on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it when it is left null. The unique index
        // on AID and MCH_ID rejects a second row with the same pair. SQLite treats NULLs as
        // distinct in unique indexes, however, so rows with a null aid or mchId never conflict.
        db.execSQL("CREATE TABLE " + constraint + "\"SOME_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" TEXT," + // 1: aid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"ORDER_RECORD_QUERY_TIME\" INTEGER NOT NULL ," + // 3: orderRecordQueryTime
                "\"SORTED_SYNC_QUERY_TIME\" INTEGER NOT NULL ," + // 4: sortedSyncQueryTime
                "\"CARD_INFO_QUERY_TIME\" INTEGER NOT NULL ," + // 5: cardInfoQueryTime
                "\"GOODS_ITEM_QUERY_TIME\" INTEGER NOT NULL );"); // 6: goodsItemQueryTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SOME_CACHE_AID_MCH_ID ON \"SOME_CACHE\"" +
                " (\"AID\" ASC,\"MCH_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is dropped by name; in SQLite, its index goes with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOME_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SomeCache entity) {
        // Clearing first matters when a statement is reused: a null id, aid or mchId leaves its
        // parameter unbound, which SQLite reads as NULL, instead of keeping the previous entity's
        // value.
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
        // The four times are primitive longs, so they are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(4, entity.getOrderRecordQueryTime());
        stmt.bindLong(5, entity.getSortedSyncQueryTime());
        stmt.bindLong(6, entity.getCardInfoQueryTime());
        stmt.bindLong(7, entity.getGoodsItemQueryTime());
    }

    /**
     * Same binding as the DatabaseStatement version above, for the platform SQLiteStatement; the
     * two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SomeCache entity) {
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
        stmt.bindLong(4, entity.getOrderRecordQueryTime());
        stmt.bindLong(5, entity.getSortedSyncQueryTime());
        stmt.bindLong(6, entity.getCardInfoQueryTime());
        stmt.bindLong(7, entity.getGoodsItemQueryTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; a NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SomeCache readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull before reading. Without that check, getLong on a
        // NULL column would return 0 instead of null. The time columns are NOT NULL and are read
        // directly.
        SomeCache entity = new SomeCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
            cursor.getLong(offset + 3), // orderRecordQueryTime
            cursor.getLong(offset + 4), // sortedSyncQueryTime
            cursor.getLong(offset + 5), // cardInfoQueryTime
            cursor.getLong(offset + 6) // goodsItemQueryTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SomeCache entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOrderRecordQueryTime(cursor.getLong(offset + 3));
        entity.setSortedSyncQueryTime(cursor.getLong(offset + 4));
        entity.setCardInfoQueryTime(cursor.getLong(offset + 5));
        entity.setGoodsItemQueryTime(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SomeCache entity, long rowId) {
        // After an insert, the SQLite rowId becomes the entity's id, which is also the value of
        // _id, so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SomeCache entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SomeCache entity) {
        // Unlike getKey, this dereferences entity directly, so a null argument raises
        // NullPointerException; an entity counts as stored only once its id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity by its key.
        return true;
    }
    
}
