/*
 * greenDAO access object for AiQuotationTable rows in AI_QUOTATION_TABLE: the static methods
 * create and drop the table, bindValues writes an entity's eight fields into statement slots 1 to
 * 8, and readEntity reads them back from eight cursor columns starting at an offset. The quotation
 * list goes through ConverterL to JSON text on write and back to objects on read. The key type is
 * Void, so rows have no key and the key methods return null or false. Property ordinals, column
 * order in the CREATE statement, bind slots (ordinal plus one) and cursor offsets must stay
 * aligned.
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

public class AiQuotationTableDao extends AbstractDao<AiQuotationTable, Void> {

    public static final String TABLENAME = "AI_QUOTATION_TABLE";

    /**
     * Properties of entity AiQuotationTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * QuotationList is typed String because the column holds the converted JSON.
         */
        public final static Property Aid =
                new Property(0, String.class, "aid", false, "AID");
        public final static Property MchId =
                new Property(1, Long.class, "mchId", false, "MCH_ID");
        public final static Property Time =
                new Property(2, Long.class, "time", false, "TIME");
        public final static Property Uid =
                new Property(3, String.class, "uid", false, "UID");
        public final static Property Username =
                new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Name =
                new Property(5, String.class, "name", false, "NAME");
        public final static Property QuotationTxt =
                new Property(6, String.class, "quotationTxt", false, "QUOTATION_TXT");
        public final static Property QuotationList =
                new Property(7, String.class, "quotationList", false, "QUOTATION_LIST");
    }

    /**
     * One converter instance serves both writing and reading the list column.
     */
    private final AiQuotationTable.QuotationPGoodsItem.ConverterL quotationListConverter =
            new AiQuotationTable.QuotationPGoodsItem.ConverterL();

    public AiQuotationTableDao(DaoConfig config) {
        super(config);
    }

    public AiQuotationTableDao(DaoConfig config,
                               DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Besides the table, a unique index on AID plus MCH_ID is created, so inserting a second
        // row with the same pair fails; SQLite treats NULLs as distinct there, so rows with a null
        // aid or mchId never conflict.
        db.execSQL("CREATE TABLE " + constraint + "\"AI_QUOTATION_TABLE\" (" + //
                "\"AID\" TEXT," + // 0: aid
                "\"MCH_ID\" INTEGER," + // 1: mchId
                "\"TIME\" INTEGER," + // 2: time
                "\"UID\" TEXT," + // 3: uid
                "\"USERNAME\" TEXT," + // 4: username
                "\"NAME\" TEXT," + // 5: name
                "\"QUOTATION_TXT\" TEXT," + // 6: quotationTxt
                "\"QUOTATION_LIST\" TEXT);"); // 7: quotationList
        // Add Indexes
        db.execSQL(
                "CREATE UNIQUE INDEX " + constraint + "IDX_AI_QUOTATION_TABLE_AID_MCH_ID ON \"AI_QUOTATION_TABLE\"" +
                        " (\"AID\" ASC,\"MCH_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") +
                "\"AI_QUOTATION_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt,
                                    AiQuotationTable entity) {
        // Statements are reused, so bindings are cleared first; otherwise a null field would keep
        // the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(2, mchId);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String quotationTxt = entity.getQuotationTxt();
        if (quotationTxt != null) {
            stmt.bindString(7, quotationTxt);
        }
 
        // A null list is left unbound and stored as NULL; a non-null list, even empty, is stored
        // as JSON text.
        List<AiQuotationTable.QuotationPGoodsItem> quotationList = entity.getQuotationList();
        if (quotationList != null) {
            stmt.bindString(8, quotationListConverter.convertToDatabaseValue(quotationList));
        }
    }

    /**
     * Same binding as the DatabaseStatement variant for the raw SQLiteStatement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt,
                                    AiQuotationTable entity) {
        stmt.clearBindings();
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(1, aid);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(2, mchId);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String quotationTxt = entity.getQuotationTxt();
        if (quotationTxt != null) {
            stmt.bindString(7, quotationTxt);
        }
 
        List<AiQuotationTable.QuotationPGoodsItem> quotationList = entity.getQuotationList();
        if (quotationList != null) {
            stmt.bindString(8, quotationListConverter.convertToDatabaseValue(quotationList));
        }
    }

    @Override
    public AiQuotationTable readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as Java null, since Cursor.getLong returns 0 for NULL;
        // column offset+7 is parsed from JSON by the converter.
        AiQuotationTable entity = new AiQuotationTable( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // aid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // mchId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // quotationTxt
            cursor.isNull(offset + 7) ? null : quotationListConverter.convertToEntityProperty(cursor.getString(offset + 7)) // quotationList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AiQuotationTable entity, int offset) {
        // Fills an existing entity in place, with the same column order and null handling as the
        // constructing readEntity.
        entity.setAid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMchId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQuotationTxt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setQuotationList(cursor.isNull(offset + 7) ? null : quotationListConverter.convertToEntityProperty(cursor.getString(offset + 7)));
     }
    
    /**
     * With no key column the insert row id is not stored on the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(AiQuotationTable entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(AiQuotationTable entity) {
		return null;
    }
    
    /**
     * Always false, because no key exists to identify a row.
     */
    @Override    
    public boolean hasKey(AiQuotationTable entity) {
        return false;
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    
    
}
