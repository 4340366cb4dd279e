/*
 * Stores SortCrateOption rows in the SORT_CRATE_OPTION table through AbstractDao. Statements are
 * bound and cursors are read by column position, following the property ordinals. A cached query
 * returns the crates whose SORT_MID equals a given sort mid. That query is built once under a lock
 * and then handed out per thread by forCurrentThread, so calls on different threads each set
 * parameters on their own instance.
 */
package com.evvilio.zennedor.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "SORT_CRATE_OPTION": SortCrateOption keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class SortCrateOptionDao extends AbstractDao<SortCrateOption, Long> {

    public static final String TABLENAME = "SORT_CRATE_OPTION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Specification = new Property(2, String.class, "specification", false, "SPECIFICATION");
        public final static Property Weight = new Property(3, int.class, "weight", false, "WEIGHT");
        public final static Property Price = new Property(4, int.class, "price", false, "PRICE");
        public final static Property Num = new Property(5, Integer.class, "num", false, "NUM");
        public final static Property SortMid = new Property(6, Long.class, "sortMid", false, "SORT_MID");
    }

    /**
     * Null until the first call of _queryGoodsSort_TboxList builds it, then kept for the life of
     * this DAO.
     */
    private Query<SortCrateOption> goodsSort_TboxListQuery;

    public SortCrateOptionDao(DaoConfig config) {
        super(config);
    }

    public SortCrateOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the CREATE is skipped instead of failing when the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No index is created on SORT_MID, so the sort-mid query filters on an unindexed column.
        db.execSQL("CREATE TABLE " + constraint + "\"SORT_CRATE_OPTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SPECIFICATION\" TEXT," + // 2: specification
                "\"WEIGHT\" INTEGER NOT NULL ," + // 3: weight
                "\"PRICE\" INTEGER NOT NULL ," + // 4: price
                "\"NUM\" INTEGER," + // 5: num
                "\"SORT_MID\" INTEGER);"); // 6: sortMid
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SORT_CRATE_OPTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SortCrateOption entity) {
        // Bindings are cleared first so that a reused statement binds NULL, not the previous
        // entity's value, for each null field skipped below.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(3, specification);
        }
        // weight and price are primitive ints and are always bound, matching NOT NULL. num and
        // sortMid are boxed and are left NULL when null.
        stmt.bindLong(4, entity.getWeight());
        stmt.bindLong(5, entity.getPrice());
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(6, num);
        }
        Long sortMid = entity.getSortMid();
        if (sortMid != null) {
            stmt.bindLong(7, sortMid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SortCrateOption entity) {
        // Binds exactly as the DatabaseStatement overload does; the two overloads must change
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String specification = entity.getSpecification();
        if (specification != null) {
            stmt.bindString(3, specification);
        }
        stmt.bindLong(4, entity.getWeight());
        stmt.bindLong(5, entity.getPrice());
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(6, num);
        }
        Long sortMid = entity.getSortMid();
        if (sortMid != null) {
            stmt.bindLong(7, sortMid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SortCrateOption readEntity(Cursor cursor, int offset) {
        // Arguments follow column order from offset. The nullable columns are tested with isNull
        // first, because getInt and getLong return 0 for NULL and a null num or sortMid would
        // otherwise come back as 0.
        return new SortCrateOption(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getInt(offset + 3),
            cursor.getInt(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6)
        );
    }

    @Override
    public void readEntity(Cursor cursor, SortCrateOption entity, int offset) {
        // Fills an existing entity instead of building a new one; every field is overwritten,
        // including those that read as null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpecification(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWeight(cursor.getInt(offset + 3));
        entity.setPrice(cursor.getInt(offset + 4));
        entity.setNum(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSortMid(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(SortCrateOption entity, long rowId) {
        // Copies the rowid SQLite assigned on insert into the entity so that later updates find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SortCrateOption entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SortCrateOption entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "goodsSort_TboxList" to-many relationship by sort mid. */
    public List<SortCrateOption> _queryGoodsSort_TboxList(Long sortMid) {
        // Checks and builds inside the lock, so concurrent first calls still build the query only
        // once.
        synchronized (this) {
            if (goodsSort_TboxListQuery == null) {
                QueryBuilder<SortCrateOption> queryBuilder = queryBuilder();
                // This condition is parameter 0 of the built query; its value is set on every call
                // below.
                queryBuilder.where(Properties.SortMid.eq(null));
                goodsSort_TboxListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not affect a query running on another thread.
        Query<SortCrateOption> query = goodsSort_TboxListQuery.forCurrentThread();
        query.setParameter(0, sortMid);
        // A null sortMid binds NULL, and SORT_MID = NULL matches no row, so the result is empty.
        return query.list();
    }
}
