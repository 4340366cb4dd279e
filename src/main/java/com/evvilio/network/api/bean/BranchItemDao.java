/*
 * BranchItemDao maps BranchItem onto BRANCH_ITEM for greenDAO. The ordinal of each Property is the
 * column index, and every other method is keyed to it: createTable declares the columns in that
 * order, bindValues binds at ordinal plus one, and readEntity reads at offset plus ordinal. After
 * an insert, updateKeyAfterInsert writes the new row id back into the entity.
 * _queryConsumptionDetail_Branch builds one query shared by all callers and gives each thread its
 * own copy before binding prizeId.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * greenDAO mapping of BranchItem to table BRANCH_ITEM, keyed by id in column _id.
 */
public class BranchItemDao extends AbstractDao<BranchItem, Long> {

    public static final String TABLENAME = "BRANCH_ITEM";

    /**
     * The first argument is the column position used by readEntity and bindValues. Reordering here
     * means createTable, both bindValues and both readEntity must change together.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mid = new Property(1, Long.class, "mid", false, "MID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Tel = new Property(3, String.class, "tel", false, "TEL");
        public final static Property Note = new Property(4, String.class, "note", false, "NOTE");
        public final static Property Sn = new Property(5, String.class, "sn", false, "SN");
        public final static Property PrizeId = new Property(6, String.class, "prizeId", false, "PRIZE_ID");
    }

    /**
     * Built lazily on first use and then reused, and it is guarded by synchronizing on this DAO.
     */
    private Query<BranchItem> consumptionDetail_BranchQuery;

    public BranchItemDao(DaoConfig config) {
        super(config);
    }

    public BranchItemDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS "BRANCH_ITEM" (...), so
     * repeated calls are harmless. Without that clause, creating an existing table fails.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BRANCH_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MID\" INTEGER," + // 1: mid
                "\"NAME\" TEXT," + // 2: name
                "\"TEL\" TEXT," + // 3: tel
                "\"NOTE\" TEXT," + // 4: note
                "\"SN\" TEXT," + // 5: sn
                "\"PRIZE_ID\" TEXT NOT NULL );"); // 6: prizeId
    }

    /**
     * With ifExists false, dropping a missing table fails. With ifExists true, the IF EXISTS
     * clause makes that call harmless.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BRANCH_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BranchItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(2, mid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(4, tel);
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(6, sn);
        }
        stmt.bindString(7, entity.getPrizeId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BranchItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(2, mid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(4, tel);
        }
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(6, sn);
        }
        stmt.bindString(7, entity.getPrizeId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BranchItem readEntity(Cursor cursor, int offset) {
        return new BranchItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tel
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // note
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sn
                cursor.getString(offset + 6) // prizeId
        );
    }

    @Override
    public void readEntity(Cursor cursor, BranchItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNote(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrizeId(cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(BranchItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BranchItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BranchItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Resolves the "branch" to-many relationship of ConsumptionDetail by prizeId.
     */
    public List<BranchItem> _queryConsumptionDetail_Branch(java.lang.String prizeId) {
        // The builder uses null only as a placeholder so that the query gets parameter slot 0. The
        // build happens once under the lock, and forCurrentThread then gives each thread its own
        // copy, so setParameter on one thread does not change another thread's query. For example,
        // prizeId "P1" lists the rows whose PRIZE_ID is "P1".
        synchronized (this) {
            if (consumptionDetail_BranchQuery == null) {
                QueryBuilder<BranchItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PrizeId.eq((java.lang.String) null));
                consumptionDetail_BranchQuery = queryBuilder.build();
            }
        }
        Query<BranchItem> query = consumptionDetail_BranchQuery.forCurrentThread();
        query.setParameter(0, prizeId);
        return query.list();
    }
}
