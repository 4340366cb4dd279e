/*
 * Maps SidSomeThing objects to rows of an eight-column SQLite table through greenDAO's
 * AbstractDao, keyed by mid. createTable and dropTable manage the table, and bindValues writes the
 * entity's fields into insert and update statements. readEntity reads a cursor row back from a
 * column offset, and updateKeyAfterInsert stores the row id in mid. Unlike QuickGoodsMatchDao and
 * QuickNoteDao, it keeps the DaoSession and hands it to each entity it attaches.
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
 * DAO for table "SID_SOME_THING": SidSomeThing keyed by the Long id in "_id". Property ordinals, the column
 * order of createTable, the bind indexes (ordinal + 1) and the cursor offsets agree.
 */
public class SidSomeThingDao extends AbstractDao<SidSomeThing, Long> {

    public static final String TABLENAME = "SID_SOME_THING";

    /**
     * Mid is the only key property and uses column "MID" instead of "_id"; ordinals give each
     * column's place in createTable and in a cursor row.
     */
    public static class Properties {
        public final static Property Mid = new Property(0, Long.class, "mid", true, "MID");
        public final static Property PrintCount = new Property(1, int.class, "printCount", false, "PRINT_COUNT");
        public final static Property TemporaryWeight = new Property(2, Integer.class, "temporaryWeight", false, "TEMPORARY_WEIGHT");
        public final static Property TemporaryPieceNumber = new Property(3, Integer.class, "temporaryPieceNumber", false, "TEMPORARY_PIECE_NUMBER");
        public final static Property TemporaryZhiNumber = new Property(4, Integer.class, "temporaryZhiNumber", false, "TEMPORARY_ZHI_NUMBER");
        public final static Property ScanCodeRecord = new Property(5, String.class, "scanCodeRecord", false, "SCAN_CODE_RECORD");
        public final static Property Shipped = new Property(6, Boolean.class, "shipped", false, "SHIPPED");
        public final static Property QuotationComplete = new Property(7, Boolean.class, "quotationComplete", false, "QUOTATION_COMPLETE");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes null on.
     */
    private DaoSession daoSession;

    public SidSomeThingDao(DaoConfig config) {
        super(config);
    }

    public SidSomeThingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * "IF NOT EXISTS " is added when ifNotExists is true, so creating over an existing table does
     * nothing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SID_SOME_THING\" (" +
                "\"MID\" INTEGER PRIMARY KEY ," + // 0: mid
                "\"PRINT_COUNT\" INTEGER NOT NULL ," + // 1: printCount
                "\"TEMPORARY_WEIGHT\" INTEGER," + // 2: temporaryWeight
                "\"TEMPORARY_PIECE_NUMBER\" INTEGER," + // 3: temporaryPieceNumber
                "\"TEMPORARY_ZHI_NUMBER\" INTEGER," + // 4: temporaryZhiNumber
                "\"SCAN_CODE_RECORD\" TEXT," + // 5: scanCodeRecord
                "\"SHIPPED\" INTEGER," + // 6: shipped
                "\"QUOTATION_COMPLETE\" INTEGER);"); // 7: quotationComplete
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SID_SOME_THING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SidSomeThing entity) {
        // Clearing resets every parameter to NULL; the nullable fields below skip binding when
        // null, so a reused statement would otherwise keep older values.
        stmt.clearBindings();
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        // printCount is a primitive int with a NOT NULL column, so it is bound without a check.
        stmt.bindLong(2, entity.printCount);
        Integer temporaryWeight = entity.temporaryWeight;
        if (temporaryWeight != null) {
            stmt.bindLong(3, temporaryWeight);
        }
        Integer temporaryPieceNumber = entity.temporaryPieceNumber;
        if (temporaryPieceNumber != null) {
            stmt.bindLong(4, temporaryPieceNumber);
        }
        Integer temporaryZhiNumber = entity.temporaryZhiNumber;
        if (temporaryZhiNumber != null) {
            stmt.bindLong(5, temporaryZhiNumber);
        }
        String scanCodeRecord = entity.scanCodeRecord;
        if (scanCodeRecord != null) {
            stmt.bindString(6, scanCodeRecord);
        }
        Boolean shipped = entity.shipped;
        if (shipped != null) {
            // Booleans are stored as integers: true binds 1, false binds 0, and null binds nothing
            // and leaves NULL, so all three states survive a round trip.
            stmt.bindLong(7, shipped ? 1L : 0L);
        }
        Boolean quotationComplete = entity.quotationComplete;
        if (quotationComplete != null) {
            stmt.bindLong(8, quotationComplete ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SidSomeThing entity) {
        // Same bindings as the DatabaseStatement version, for the platform SQLiteStatement; a
        // change to one must also be made in the other.
        stmt.clearBindings();
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        stmt.bindLong(2, entity.printCount);
        Integer temporaryWeight = entity.temporaryWeight;
        if (temporaryWeight != null) {
            stmt.bindLong(3, temporaryWeight);
        }
        Integer temporaryPieceNumber = entity.temporaryPieceNumber;
        if (temporaryPieceNumber != null) {
            stmt.bindLong(4, temporaryPieceNumber);
        }
        Integer temporaryZhiNumber = entity.temporaryZhiNumber;
        if (temporaryZhiNumber != null) {
            stmt.bindLong(5, temporaryZhiNumber);
        }
        String scanCodeRecord = entity.scanCodeRecord;
        if (scanCodeRecord != null) {
            stmt.bindString(6, scanCodeRecord);
        }
        Boolean shipped = entity.shipped;
        if (shipped != null) {
            stmt.bindLong(7, shipped ? 1L : 0L);
        }
        Boolean quotationComplete = entity.quotationComplete;
        if (quotationComplete != null) {
            stmt.bindLong(8, quotationComplete ? 1L : 0L);
        }
    }

    @Override
    protected final void attachEntity(SidSomeThing entity) {
        // Runs the base step, then gives the entity the session this DAO holds, which is the field
        // set by the two-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SidSomeThing readEntity(Cursor cursor, int offset) {
        // Creates an empty SidSomeThing and fills it through the three-argument readEntity, so
        // both read paths use one column mapping.
        SidSomeThing entity = new SidSomeThing();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SidSomeThing entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // PRINT_COUNT is NOT NULL, so it is read without an isNull check; the other non-key
        // columns may be NULL and then stay null in the entity.
        entity.printCount = cursor.getInt(offset + 1);
        entity.temporaryWeight = cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2);
        entity.temporaryPieceNumber = cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3);
        entity.temporaryZhiNumber = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.scanCodeRecord = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // Any non-zero stored value reads as true and 0 reads as false, while a NULL column stays
        // null; for example, a stored 1 gives true.
        entity.shipped = cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0;
        entity.quotationComplete = cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(SidSomeThing entity, long rowId) {
        // The row id SQLite gave the new row becomes mid and is also returned; for example, row 5
        // sets mid to 5.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SidSomeThing entity) {
        // A null entity, or one whose mid is still null, gives a null key.
        return entity != null ? entity.getMid() : null;
    }

    @Override
    public boolean hasKey(SidSomeThing entity) {
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows an entity that is already loaded to be refreshed in place through
        // readEntity(cursor, entity, offset).
        return true;
    }
}
