/*
 * Maps LabelPrintHistory entities to the LABEL_PRINT_HISTORY table for greenDAO's AbstractDao,
 * using the same scheme as LabelPairCheckedDao. Properties ordinals give the cursor positions,
 * bind slots are the ordinal plus one, and a null id lets SQLite assign the row id, which
 * updateKeyAfterInsert copies back. The table is created together with an index on CLICK_TIME
 * descending, then PRINT_TIME ascending. _querySidSomeThing_PrintHistory lists the entries for one
 * mid. It builds its query once, keeps it in a field, and reuses it from any thread through
 * forCurrentThread.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "LABEL_PRINT_HISTORY".
*/
public class LabelPrintHistoryDao extends AbstractDao<LabelPrintHistory, Long> {

    public static final String TABLENAME = "LABEL_PRINT_HISTORY";

    /**
     * Properties of entity LabelPrintHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Mid is a Long property but its column is NOT NULL, so an entity must hold a non-null mid
         * before it is inserted or updated.
         */
        public final static Property Mid = new Property(1, Long.class, "mid", false, "MID");
        public final static Property Aid = new Property(2, String.class, "aid", false, "AID");
        public final static Property MchId = new Property(3, Long.class, "mchId", false, "MCH_ID");
        public final static Property ClickTime = new Property(4, long.class, "clickTime", false, "CLICK_TIME");
        public final static Property PrintTime = new Property(5, long.class, "printTime", false, "PRINT_TIME");
    }

    /**
     * Built on the first call to _querySidSomeThing_PrintHistory and shared by every later call.
     * It is created only while holding this DAO's monitor.
     */
    private Query<LabelPrintHistory> sidSomeThing_PrintHistoryQuery;

    public LabelPrintHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public LabelPrintHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, IF NOT EXISTS applies to both the table and its index, so
        // calling this on an existing schema does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LABEL_PRINT_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MID\" INTEGER NOT NULL ," + // 1: mid
                "\"AID\" TEXT," + // 2: aid
                "\"MCH_ID\" INTEGER," + // 3: mchId
                "\"CLICK_TIME\" INTEGER NOT NULL ," + // 4: clickTime
                "\"PRINT_TIME\" INTEGER NOT NULL );"); // 5: printTime
        // Because the index matches the order CLICK_TIME DESC, PRINT_TIME ASC, SQLite can use it
        // for queries sorted that way instead of sorting the rows itself.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LABEL_PRINT_HISTORY_CLICK_TIME_DESC_PRINT_TIME ON \"LABEL_PRINT_HISTORY\"" +
                " (\"CLICK_TIME\" DESC,\"PRINT_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LABEL_PRINT_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LabelPrintHistory entity) {
        // The statement is reused, so clearing it makes the nullable fields that are not bound
        // (id, aid, mchId) NULL instead of the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getMid returns a Long that is unboxed here, so a null mid throws NullPointerException
        // before any SQL runs. This keeps the NOT NULL MID column from ever receiving NULL.
        stmt.bindLong(2, entity.getMid());
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(3, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(4, mchId);
        }
        stmt.bindLong(5, entity.getClickTime());
        stmt.bindLong(6, entity.getPrintTime());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Keep both in step when
     * the columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LabelPrintHistory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMid());
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(3, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(4, mchId);
        }
        stmt.bindLong(5, entity.getClickTime());
        stmt.bindLong(6, entity.getPrintTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every position when these columns start later in a joined row. A NULL _id
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LabelPrintHistory readEntity(Cursor cursor, int offset) {
        // The arguments are in the full constructor's order: id, mid, aid, mchId, clickTime,
        // printTime. The five-argument constructor's order is different. A non-NULL cursor long is
        // boxed into the Long parameters.
        LabelPrintHistory entity = new LabelPrintHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // aid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mchId
            cursor.getLong(offset + 4), // clickTime
            cursor.getLong(offset + 5) // printTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LabelPrintHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getLong(offset + 1));
        entity.setAid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMchId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setClickTime(cursor.getLong(offset + 4));
        entity.setPrintTime(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LabelPrintHistory entity, long rowId) {
        // Copies the row id SQLite assigned into the entity. For example, an entry inserted with a
        // null id that becomes row 7 ends up with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LabelPrintHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LabelPrintHistory entity) {
        // A null entity throws NullPointerException here, unlike getKey, which returns null for
        // it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the print history entries with the given mid. */
    public List<LabelPrintHistory> _querySidSomeThing_PrintHistory(Long mid) {
        // The lock covers only building the shared query, so two threads calling for the first
        // time cannot each build and store their own. Setting the parameter and listing happen
        // outside the lock.
        synchronized (this) {
            if (sidSomeThing_PrintHistoryQuery == null) {
                QueryBuilder<LabelPrintHistory> queryBuilder = queryBuilder();
                // The MID condition has one parameter, at index 0, and each call sets it to the
                // requested mid before listing.
                queryBuilder.where(Properties.Mid.eq(null));
                sidSomeThing_PrintHistoryQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query for the calling thread, so setting the parameter here
        // does not disturb another thread running the same query at the same time.
        Query<LabelPrintHistory> query = sidSomeThing_PrintHistoryQuery.forCurrentThread();
        // No ordering is set on the builder, so the rows come back in whatever order SQLite
        // produces them. A null mid gives an MID = NULL comparison, which matches no row.
        query.setParameter(0, mid);
        return query.list();
    }

}
