/*
 * Maps SortRecordList objects to rows of the SORT_RECORD_LIST table through greenDAO's
 * AbstractDao, which calls the methods here whenever it writes or loads an entity. Each property's
 * ordinal is used in three places: the column order in createTable, the cursor offset read back in
 * readEntity, and, plus one, the statement parameter index in bindValues. Those three must change
 * together. Writes clear the statement and bind only non-null fields, so the rest go in as SQL
 * NULL, and reads turn NULL columns back into null fields. A query built once and copied per
 * thread fetches all rows that share one sortMid value.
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
 * DAO for table "SORT_RECORD_LIST".
*/
public class SortRecordListDao extends AbstractDao<SortRecordList, Long> {

    /**
     * createTable and dropTable repeat this name as a literal rather than using the constant, so a
     * rename has to touch both of them as well.
     */
    public static final String TABLENAME = "SORT_RECORD_LIST";

    /**
     * Properties of entity SortRecordList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column metadata in ordinal order: the first argument is the cursor offset and, plus one,
         * the bind index, and the fourth argument marks the primary key, stored in SQLite's "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MID carries a unique index, so two rows cannot share the same non-null value.
         */
        public final static Property Mid = new Property(1, Long.class, "mid", false, "MID");
        public final static Property OpId = new Property(2, String.class, "opId", false, "OP_ID");
        public final static Property OpName = new Property(3, String.class, "opName", false, "OP_NAME");
        public final static Property OpNote = new Property(4, String.class, "opNote", false, "OP_NOTE");
        public final static Property OpModel = new Property(5, Integer.class, "opModel", false, "OP_MODEL");
        public final static Property OpTime = new Property(6, Long.class, "opTime", false, "OP_TIME");
        public final static Property WhNo = new Property(7, String.class, "whNo", false, "WH_NO");
        public final static Property DepartmentId = new Property(8, String.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property ContactUnit = new Property(9, String.class, "contactUnit", false, "CONTACT_UNIT");
        public final static Property DataFrom = new Property(10, String.class, "dataFrom", false, "DATA_FROM");
        public final static Property DataTo = new Property(11, String.class, "dataTo", false, "DATA_TO");
        /**
         * IN_TYPE and OUT_TYPE are Long fields while OP_MODEL and OP_TYPE are Integer fields, but
         * all four use INTEGER columns.
         */
        public final static Property InType = new Property(12, Long.class, "inType", false, "IN_TYPE");
        public final static Property OutType = new Property(13, Long.class, "outType", false, "OUT_TYPE");
        public final static Property CarNo = new Property(14, String.class, "carNo", false, "CAR_NO");
        public final static Property Exp = new Property(15, String.class, "exp", false, "EXP");
        public final static Property Note1 = new Property(16, String.class, "note1", false, "NOTE1");
        public final static Property Note2 = new Property(17, String.class, "note2", false, "NOTE2");
        public final static Property OpType = new Property(18, Integer.class, "opType", false, "OP_TYPE");
        /**
         * SortMid is the only field whose column is declared NOT NULL, and its index backs the
         * lookup in _queryGoodsSort_RecordList.
         */
        public final static Property SortMid = new Property(19, Long.class, "sortMid", false, "SORT_MID");
    }

    /**
     * Compiled lookup-by-sortMid query, built on first use and then shared; callers never run it
     * directly but take a per-thread copy from it.
     */
    private Query<SortRecordList> goodsSort_RecordListQuery;

    /**
     * Builds the DAO from the table config alone, with no owning session.
     */
    public SortRecordListDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with the session that owns it, handing both to the base class.
     */
    public SortRecordListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the table and both index statements, so with ifNotExists
        // true, a second call on an existing schema changes nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so in SQLite it aliases the rowid and gets a value
        // automatically when inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SORT_RECORD_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MID\" INTEGER," + // 1: mid
                "\"OP_ID\" TEXT," + // 2: opId
                "\"OP_NAME\" TEXT," + // 3: opName
                "\"OP_NOTE\" TEXT," + // 4: opNote
                "\"OP_MODEL\" INTEGER," + // 5: opModel
                "\"OP_TIME\" INTEGER," + // 6: opTime
                "\"WH_NO\" TEXT," + // 7: whNo
                "\"DEPARTMENT_ID\" TEXT," + // 8: departmentId
                "\"CONTACT_UNIT\" TEXT," + // 9: contactUnit
                "\"DATA_FROM\" TEXT," + // 10: dataFrom
                "\"DATA_TO\" TEXT," + // 11: dataTo
                "\"IN_TYPE\" INTEGER," + // 12: inType
                "\"OUT_TYPE\" INTEGER," + // 13: outType
                "\"CAR_NO\" TEXT," + // 14: carNo
                "\"EXP\" TEXT," + // 15: exp
                "\"NOTE1\" TEXT," + // 16: note1
                "\"NOTE2\" TEXT," + // 17: note2
                "\"OP_TYPE\" INTEGER," + // 18: opType
                "\"SORT_MID\" INTEGER NOT NULL );"); // 19: sortMid
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SORT_RECORD_LIST_MID ON \"SORT_RECORD_LIST\"" +
                " (\"MID\" ASC);");
        // The SORT_MID index speeds lookups by sortMid, while the unique MID index just above
        // rejects duplicate non-null MID values but still allows several NULLs, as SQLite unique
        // indexes do.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SORT_RECORD_LIST_SORT_MID ON \"SORT_RECORD_LIST\"" +
                " (\"SORT_MID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes together with the table, so no separate DROP INDEX is
        // needed; with ifExists false the call fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SORT_RECORD_LIST\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity using greenDAO's statement wrapper; the
     * SQLiteStatement overload below must bind exactly the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SortRecordList entity) {
        // Statements are reused across entities, so without this clear a value bound for the
        // previous entity would stay in place for any field that is null here.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so ordinal 0 binds at index 1; a null id leaves the
            // parameter NULL and SQLite then assigns the rowid.
            stmt.bindLong(1, id);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(2, mid);
        }
 
        String opId = entity.getOpId();
        if (opId != null) {
            stmt.bindString(3, opId);
        }
 
        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(4, opName);
        }
 
        String opNote = entity.getOpNote();
        if (opNote != null) {
            stmt.bindString(5, opNote);
        }
 
        Integer opModel = entity.getOpModel();
        if (opModel != null) {
            // Integer fields are widened and bound with bindLong, and readEntity reads them back
            // with getInt.
            stmt.bindLong(6, opModel);
        }
 
        Long opTime = entity.getOpTime();
        if (opTime != null) {
            stmt.bindLong(7, opTime);
        }
 
        String whNo = entity.getWhNo();
        if (whNo != null) {
            stmt.bindString(8, whNo);
        }
 
        String departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindString(9, departmentId);
        }
 
        String contactUnit = entity.getContactUnit();
        if (contactUnit != null) {
            stmt.bindString(10, contactUnit);
        }
 
        String dataFrom = entity.getDataFrom();
        if (dataFrom != null) {
            stmt.bindString(11, dataFrom);
        }
 
        String dataTo = entity.getDataTo();
        if (dataTo != null) {
            stmt.bindString(12, dataTo);
        }
 
        Long inType = entity.getInType();
        if (inType != null) {
            stmt.bindLong(13, inType);
        }
 
        Long outType = entity.getOutType();
        if (outType != null) {
            stmt.bindLong(14, outType);
        }
 
        String carNo = entity.getCarNo();
        if (carNo != null) {
            stmt.bindString(15, carNo);
        }
 
        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(16, exp);
        }
 
        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(17, note1);
        }
 
        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(18, note2);
        }
 
        Integer opType = entity.getOpType();
        if (opType != null) {
            stmt.bindLong(19, opType);
        }
        // sortMid is bound with no null check, matching its NOT NULL column; ordinal 19 lands at
        // index 20, the last of the 20 parameters.
        stmt.bindLong(20, entity.getSortMid());
    }

    /**
     * Same binding as the DatabaseStatement overload, index for index, but for the Android
     * SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SortRecordList entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(2, mid);
        }
 
        String opId = entity.getOpId();
        if (opId != null) {
            stmt.bindString(3, opId);
        }
 
        String opName = entity.getOpName();
        if (opName != null) {
            stmt.bindString(4, opName);
        }
 
        String opNote = entity.getOpNote();
        if (opNote != null) {
            stmt.bindString(5, opNote);
        }
 
        Integer opModel = entity.getOpModel();
        if (opModel != null) {
            stmt.bindLong(6, opModel);
        }
 
        Long opTime = entity.getOpTime();
        if (opTime != null) {
            stmt.bindLong(7, opTime);
        }
 
        String whNo = entity.getWhNo();
        if (whNo != null) {
            stmt.bindString(8, whNo);
        }
 
        String departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindString(9, departmentId);
        }
 
        String contactUnit = entity.getContactUnit();
        if (contactUnit != null) {
            stmt.bindString(10, contactUnit);
        }
 
        String dataFrom = entity.getDataFrom();
        if (dataFrom != null) {
            stmt.bindString(11, dataFrom);
        }
 
        String dataTo = entity.getDataTo();
        if (dataTo != null) {
            stmt.bindString(12, dataTo);
        }
 
        Long inType = entity.getInType();
        if (inType != null) {
            stmt.bindLong(13, inType);
        }
 
        Long outType = entity.getOutType();
        if (outType != null) {
            stmt.bindLong(14, outType);
        }
 
        String carNo = entity.getCarNo();
        if (carNo != null) {
            stmt.bindString(15, carNo);
        }
 
        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(16, exp);
        }
 
        String note1 = entity.getNote1();
        if (note1 != null) {
            stmt.bindString(17, note1);
        }
 
        String note2 = entity.getNote2();
        if (note2 != null) {
            stmt.bindString(18, note2);
        }
 
        Integer opType = entity.getOpType();
        if (opType != null) {
            stmt.bindLong(19, opType);
        }
        stmt.bindLong(20, entity.getSortMid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset lets those columns start later in
        // a wider row, so offset 3 reads "_id" from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SortRecordList readEntity(Cursor cursor, int offset) {
        // Creates a new entity from 20 columns starting at offset, passing null for each NULL
        // column so that nullable wrapper fields survive the round trip; the argument order must
        // match the column order, and sortMid skips the null test because its column is NOT NULL.
        SortRecordList entity = new SortRecordList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // opId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // opName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // opNote
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // opModel
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // opTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // whNo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // departmentId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // contactUnit
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // dataFrom
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // dataTo
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // inType
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // outType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // carNo
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // exp
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // note1
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // note2
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // opType
            cursor.getLong(offset + 19) // sortMid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SortRecordList entity, int offset) {
        // Overwrites the fields of an existing object in place, using the same column layout as
        // the constructor form, so an entity can be reloaded without creating a new instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOpId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOpName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOpNote(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOpModel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOpTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setWhNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDepartmentId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContactUnit(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDataFrom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDataTo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInType(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setOutType(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCarNo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExp(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNote1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNote2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOpType(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setSortMid(cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SortRecordList entity, long rowId) {
        // Because "_id" aliases the rowid, the rowid returned for the insert is the primary key;
        // for example, inserting with a null id into a table whose highest rowid is 7 normally
        // yields 8, which is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SortRecordList entity) {
        // Accepts a null entity and returns a null key for it, instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SortRecordList entity) {
        // Unlike getKey, this calls a method on the entity, so the entity must not be null; a null
        // id reports that no key is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that existing rows of this entity may be updated in place.
        return true;
    }
    
    /** Internal query to resolve the "goodsSort_RecordList" to-many relationship by sort mid. */
    public List<SortRecordList> _queryGoodsSort_RecordList(Long sortMid) {
        // The lock covers only the one-time build, so two threads arriving together still end up
        // sharing a single compiled query.
        synchronized (this) {
            if (goodsSort_RecordListQuery == null) {
                QueryBuilder<SortRecordList> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder parameter; the real value is set on each
                // call below.
                queryBuilder.where(Properties.SortMid.eq(null));
                goodsSort_RecordListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here cannot
        // overwrite another thread's value on the shared query.
        Query<SortRecordList> query = goodsSort_RecordListQuery.forCurrentThread();
        // Index 0 is the query's single where condition, the SORT_MID comparison.
        query.setParameter(0, sortMid);
        // Runs the query and loads every matching row into a new list, which is empty when nothing
        // matches.
        return query.list();
    }

}
