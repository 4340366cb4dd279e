/*
 * Maps MchKindItem entities to rows of the MCH_KIND_ITEM SQLite table through greenDAO's
 * AbstractDao, which calls the overrides here when it inserts, loads and refreshes entities. All
 * parts share one column order: column 0 is the _id key and column 12 is MID. Each Property
 * ordinal is the cursor column that readEntity reads at offset plus that ordinal, and the bind
 * parameter is that ordinal plus one. The two list fields, sub_kind and printer, go through the
 * converter instances held in the DAO's fields on both write and read, and are stored as TEXT.
 * After an insert, the new row id is written back into the entity as its key.
 */
package com.evvilio.network.api.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvilio.zennedor.model.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <b>DAO for table "MCH_KIND_ITEM".</b>
*/
public class MchKindItemDao extends AbstractDao<MchKindItem, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat it as a literal
     * rather than using this constant.
     */
    public static final String TABLENAME = "MCH_KIND_ITEM";

    /**
     * Properties of entity MchKindItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The first argument is the column ordinal used by readEntity, and the bind index is one
         * higher. For example, Mid has ordinal 12, so it is read at offset + 12 and bound as
         * parameter 13. The name in the last argument is the SQL column name for queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Sn = new Property(2, Long.class, "sn", false, "SN");
        public final static Property MchId = new Property(3, Long.class, "mchId", false, "MCH_ID");
        /**
         * Declared as String because the column holds the converter's text form, while the entity
         * field is a List.
         */
        public final static Property Sub_kind = new Property(4, String.class, "sub_kind", false, "SUB_KIND");
        public final static Property Printer = new Property(5, String.class, "printer", false, "PRINTER");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
        public final static Property Pics = new Property(7, String.class, "pics", false, "PICS");
        public final static Property Mtbp = new Property(8, Integer.class, "mtbp", false, "MTBP");
        public final static Property Visible = new Property(9, Integer.class, "visible", false, "VISIBLE");
        public final static Property Mode = new Property(10, Integer.class, "mode", false, "MODE");
        public final static Property Vip_level = new Property(11, Integer.class, "vip_level", false, "VIP_LEVEL");
        public final static Property Mid = new Property(12, Long.class, "mid", false, "MID");
    }

    /**
     * One converter instance per DAO serves every row: convertToDatabaseValue when binding and
     * convertToEntityProperty when reading, so the stored text format is whatever these converters
     * define.
     */
    private final MchKindItem.MchSubKindItem.MchSubKindItemConverterL sub_kindConverter = new MchKindItem.MchSubKindItem.MchSubKindItemConverterL();
    private final PrinterItem.PrinterItemConverterL printerConverter = new PrinterItem.PrinterItemConverterL();

    public MchKindItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that passes the session on to AbstractDao, used when the DAO belongs to a
     * DaoSession.
     */
    public MchKindItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Applied to both the CREATE TABLE and the CREATE UNIQUE INDEX statements, so calling this
        // with true on an existing schema fails on neither statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MCH_KIND_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SN\" INTEGER," + // 2: sn
                "\"MCH_ID\" INTEGER," + // 3: mchId
                "\"SUB_KIND\" TEXT," + // 4: sub_kind
                "\"PRINTER\" TEXT," + // 5: printer
                "\"REMARK\" TEXT," + // 6: remark
                "\"PICS\" TEXT," + // 7: pics
                "\"MTBP\" INTEGER," + // 8: mtbp
                "\"VISIBLE\" INTEGER," + // 9: visible
                "\"MODE\" INTEGER," + // 10: mode
                "\"VIP_LEVEL\" INTEGER," + // 11: vip_level
                "\"MID\" INTEGER);"); // 12: mid
        // Two rows with the same non-null MID violate this index and make the insert fail. Under
        // SQLite's rules, several rows with NULL MID are still allowed.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MCH_KIND_ITEM_MID ON \"MCH_KIND_ITEM\"" +
                " (\"MID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_MCH_KIND_ITEM_MID, so no separate index
        // drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MCH_KIND_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MchKindItem entity) {
        // Statements are reused across entities, and a null field below skips its bind. Clearing
        // first makes that parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL, so SQLite assigns a rowid to the INTEGER
        // PRIMARY KEY, which updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long sn = entity.getSn();
        if (sn != null) {
            stmt.bindLong(3, sn);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(4, mchId);
        }
 
        // Only a null list becomes a NULL column. An empty list is still passed to the converter
        // and stored as whatever text it returns.
        List<MchKindItem.MchSubKindItem> sub_kind = entity.getSub_kind();
        if (sub_kind != null) {
            stmt.bindString(5, sub_kindConverter.convertToDatabaseValue(sub_kind));
        }
 
        List<PrinterItem> printer = entity.getPrinter();
        if (printer != null) {
            stmt.bindString(6, printerConverter.convertToDatabaseValue(printer));
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(8, pics);
        }
 
        // The Integer is unboxed and widened to long, because SQLite statements bind integers only
        // as long.
        Integer mtbp = entity.getMtbp();
        if (mtbp != null) {
            stmt.bindLong(9, mtbp);
        }
 
        Integer visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(10, visible);
        }
 
        Integer mode = entity.getMode();
        if (mode != null) {
            stmt.bindLong(11, mode);
        }
 
        Integer vip_level = entity.getVip_level();
        if (vip_level != null) {
            stmt.bindLong(12, vip_level);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(13, mid);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written against Android's SQLiteStatement.
     * The two overloads must keep identical parameter indexes, or rows will differ depending on
     * which path AbstractDao takes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MchKindItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long sn = entity.getSn();
        if (sn != null) {
            stmt.bindLong(3, sn);
        }
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(4, mchId);
        }
 
        List<MchKindItem.MchSubKindItem> sub_kind = entity.getSub_kind();
        if (sub_kind != null) {
            stmt.bindString(5, sub_kindConverter.convertToDatabaseValue(sub_kind));
        }
 
        List<PrinterItem> printer = entity.getPrinter();
        if (printer != null) {
            stmt.bindString(6, printerConverter.convertToDatabaseValue(printer));
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(7, remark);
        }
 
        String pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(8, pics);
        }
 
        Integer mtbp = entity.getMtbp();
        if (mtbp != null) {
            stmt.bindLong(9, mtbp);
        }
 
        Integer visible = entity.getVisible();
        if (visible != null) {
            stmt.bindLong(10, visible);
        }
 
        Integer mode = entity.getMode();
        if (mode != null) {
            stmt.bindLong(11, mode);
        }
 
        Integer vip_level = entity.getVip_level();
        if (vip_level != null) {
            stmt.bindLong(12, vip_level);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(13, mid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so AbstractDao can look up an identity-scoped entity before
        // building a new one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MchKindItem readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider cursor, as in a join.
        // Each column is checked with isNull first, because Android's getLong and getInt return 0
        // for NULL, which would turn a missing value into zero. Argument order must follow the
        // MchKindItem constructor.
        MchKindItem entity = new MchKindItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // sn
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mchId
            cursor.isNull(offset + 4) ? null : sub_kindConverter.convertToEntityProperty(cursor.getString(offset + 4)), // sub_kind
            cursor.isNull(offset + 5) ? null : printerConverter.convertToEntityProperty(cursor.getString(offset + 5)), // printer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remark
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pics
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // mtbp
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // visible
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // mode
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // vip_level
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // mid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MchKindItem entity, int offset) {
        // Overwrites every field of an existing instance with the same column mapping, so a field
        // whose column is NULL is set to null rather than left unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSn(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMchId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // The converter sees only non-null text, and a NULL column yields a null list without
        // calling it.
        entity.setSub_kind(cursor.isNull(offset + 4) ? null : sub_kindConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setPrinter(cursor.isNull(offset + 5) ? null : printerConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPics(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMtbp(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setVisible(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMode(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setVip_level(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setMid(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MchKindItem entity, long rowId) {
        // Stores SQLite's row id as the entity key, which later updates and deletes use to find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MchKindItem entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MchKindItem entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Reports MchKindItem as updatable, so AbstractDao allows its update operations on this
        // entity.
        return true;
    }
    
}
