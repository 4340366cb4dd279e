/*
 * Maps PrinterItem to the PRINTER_ITEM SQLite table for greenDAO, with mid as the Integer key.
 * Columns follow the ordinals in Properties: createTable declares them in that order, bindValues
 * fills statement parameter ordinal+1, and readEntity reads cursor column offset+ordinal, so the
 * three must change together. op_type and checked have no column, so a freshly read item has them
 * null and false. A lazily built, cached query lists the items that share a gid.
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
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class PrinterItemDao extends AbstractDao<PrinterItem, Integer> {

    /**
     * Built on first use by _queryGoodsItem_GoodsPrinter and reused afterward; its creation is
     * guarded by synchronized(this).
     */
    private Query<PrinterItem> goodsItem_GoodsPrinterQuery;


    public static final String TABLENAME = "PRINTER_ITEM";


    /**
     * Each Property gives ordinal, Java type, entity field name, primary-key flag and column name;
     * only Mid is the key, and the ordinal is the position both the cursor readers and the bind
     * indexes rely on.
     */
    public static class Properties {
        public final static Property Mid = new Property(0, Integer.class, "mid", true, "MID");
        public final static Property Gid = new Property(1, Integer.class, "gid", false, "GID");
        public final static Property MchId = new Property(2, Long.class, "mchId", false, "MCH_ID");
        public final static Property Printer_name = new Property(3, String.class, "printer_name", false, "PRINTER_NAME");
        public final static Property Printer_sn = new Property(4, String.class, "printer_sn", false, "PRINTER_SN");
        public final static Property Printer_fac = new Property(5, String.class, "printer_fac", false, "PRINTER_FAC");
        public final static Property Printer_key = new Property(6, String.class, "printer_key", false, "PRINTER_KEY");
        public final static Property Copy_number = new Property(7, Integer.class, "copy_number", false, "COPY_NUMBER");
        public final static Property Printer_type = new Property(8, String.class, "printer_type", false, "PRINTER_TYPE");
        public final static Property Printer_note = new Property(9, String.class, "printer_note", false, "PRINTER_NOTE");
        public final static Property Printer_model = new Property(10, String.class, "printer_model", false, "PRINTER_MODEL");
    }


    public PrinterItemDao(DaoConfig config) {
        super(config);
    }
    
    public PrinterItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so with true a
        // repeated call does not fail on an existing table or index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRINTER_ITEM\" (" + //
                "\"MID\" INTEGER PRIMARY KEY ," + // 0: mid
                "\"GID\" INTEGER NOT NULL ," + // 1: gid
                "\"MCH_ID\" INTEGER," + // 2: mchId
                "\"PRINTER_NAME\" TEXT," + // 3: printer_name
                "\"PRINTER_SN\" TEXT," + // 4: printer_sn
                "\"PRINTER_FAC\" TEXT," + // 5: printer_fac
                "\"PRINTER_KEY\" TEXT," + // 6: printer_key
                "\"COPY_NUMBER\" INTEGER," + // 7: copy_number
                "\"PRINTER_TYPE\" TEXT," + // 8: printer_type
                "\"PRINTER_NOTE\" TEXT," + // 9: printer_note
                "\"PRINTER_MODEL\" TEXT);"); // 10: printer_model
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PRINTER_ITEM_MID_DESC" +
                " ON \"PRINTER_ITEM\"" +
                " (\"MID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRINTER_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PrinterItem entity) {
        // Statements are reused across entities and null fields are skipped rather than bound, so
        // clearing first keeps a previous entity's value from lingering in a parameter; an unbound
        // parameter is NULL in SQLite.
        stmt.clearBindings();
 
        Integer mid = entity.getMid();
        if (mid != null) {
            // Bind index is ordinal+1 because SQLite parameters are 1-based: mid at ordinal 0 goes
            // to 1, printer_model at ordinal 10 goes to 11.
            stmt.bindLong(1, mid);
        }
        // gid is unboxed without a null check to match the NOT NULL column, so a null gid throws
        // NullPointerException here.
        stmt.bindLong(2, entity.getGid());
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
 
        String printer_name = entity.getPrinter_name();
        if (printer_name != null) {
            stmt.bindString(4, printer_name);
        }
 
        String printer_sn = entity.getPrinter_sn();
        if (printer_sn != null) {
            stmt.bindString(5, printer_sn);
        }
 
        String printer_fac = entity.getPrinter_fac();
        if (printer_fac != null) {
            stmt.bindString(6, printer_fac);
        }
 
        String printer_key = entity.getPrinter_key();
        if (printer_key != null) {
            stmt.bindString(7, printer_key);
        }
 
        Integer copy_number = entity.getCopy_number();
        if (copy_number != null) {
            stmt.bindLong(8, copy_number);
        }
 
        String printer_type = entity.getPrinter_type();
        if (printer_type != null) {
            stmt.bindString(9, printer_type);
        }
 
        String printer_note = entity.getPrinter_note();
        if (printer_note != null) {
            stmt.bindString(10, printer_note);
        }
 
        String printer_model = entity.getPrinter_model();
        if (printer_model != null) {
            stmt.bindString(11, printer_model);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PrinterItem entity) {
        stmt.clearBindings();
 
        Integer mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        stmt.bindLong(2, entity.getGid());
 
        Long mchId = entity.getMchId();
        if (mchId != null) {
            stmt.bindLong(3, mchId);
        }
 
        String printer_name = entity.getPrinter_name();
        if (printer_name != null) {
            stmt.bindString(4, printer_name);
        }
 
        String printer_sn = entity.getPrinter_sn();
        if (printer_sn != null) {
            stmt.bindString(5, printer_sn);
        }
 
        String printer_fac = entity.getPrinter_fac();
        if (printer_fac != null) {
            stmt.bindString(6, printer_fac);
        }
 
        String printer_key = entity.getPrinter_key();
        if (printer_key != null) {
            stmt.bindString(7, printer_key);
        }
 
        Integer copy_number = entity.getCopy_number();
        if (copy_number != null) {
            stmt.bindLong(8, copy_number);
        }
 
        String printer_type = entity.getPrinter_type();
        if (printer_type != null) {
            stmt.bindString(9, printer_type);
        }
 
        String printer_note = entity.getPrinter_note();
        if (printer_note != null) {
            stmt.bindString(10, printer_note);
        }
 
        String printer_model = entity.getPrinter_model();
        if (printer_model != null) {
            stmt.bindString(11, printer_model);
        }
    }

    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's span, hence offset+0; a NULL MID gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PrinterItem readEntity(Cursor cursor, int offset) {
        // Builds a new item through the eleven-argument constructor in column order; every column
        // except GID is checked for NULL first, while GID is read with getInt as the schema
        // forbids NULL there.
        PrinterItem entity = new PrinterItem( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // mid
            cursor.getInt(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mchId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // printer_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // printer_sn
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // printer_fac
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // printer_key
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // copy_number
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // printer_type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // printer_note
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // printer_model
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PrinterItem entity, int offset) {
        // Refills an existing instance instead of allocating one; op_type and checked keep
        // whatever values they had, since no column holds them.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setGid(cursor.getInt(offset + 1));
        entity.setMchId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPrinter_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrinter_sn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrinter_fac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrinter_key(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCopy_number(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPrinter_type(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPrinter_note(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPrinter_model(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Integer updateKeyAfterInsert(PrinterItem entity, long rowId) {
        // Returns the entity's own mid and ignores rowId, so the key after insert is whatever mid
        // the entity already held.
        return entity.getMid();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(PrinterItem entity) {
        // Null-tolerant: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PrinterItem entity) {
        // Unlike getKey, expects a non-null entity; a null mid means the entity has no key.
        return entity.getMid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO update operations on this entity type.
        return true;
    }
    
    /** Internal query to resolve the "goodsItem_GoodsPrinter" to-many relationship of GoodsItem. */
    public List<PrinterItem> _queryGoodsItem_GoodsPrinter(Integer gid) {
        // The lock only guards building the shared query once; Gid.eq(null) puts a placeholder in
        // parameter slot 0 for setParameter to fill on each call.
        synchronized (this) {
            if (goodsItem_GoodsPrinterQuery == null) {
                QueryBuilder<PrinterItem> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Gid.eq(null));
                goodsItem_GoodsPrinterQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the cached query, so setting the
        // parameter does not race with other threads; for gid 7 the list holds every row whose GID
        // is 7.
        Query<PrinterItem> query = goodsItem_GoodsPrinterQuery.forCurrentThread();
        query.setParameter(0, gid);
        return query.list();
    }

}
