/*
 * greenDAO data-access object that stores LocalAccessOSS entities in the LOCAL_ACCESS_OSS table.
 * The Properties ordinals, the column order in createTable, the 1-based bind positions in both
 * bindValues methods and the cursor offsets in both readEntity methods all follow one field order
 * from 0 to 7. A column that is added or moved must therefore change in all of them. The table has
 * no primary key, and a unique index on IS_DEBUG allows one row for each debug flag value, so at
 * most two rows in total.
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
 * DAO for table "LOCAL_ACCESS_OSS".
 */
public class LocalAccessOSSDao extends AbstractDao<LocalAccessOSS, Void> {

    public static final String TABLENAME = "LOCAL_ACCESS_OSS";

    /**
     * Properties of entity LocalAccessOSS.<br>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's offset in readEntity and is one less than its bind
         * position in bindValues.
         */
        public final static Property IsDebug = new Property(0, boolean.class, "isDebug", false, "IS_DEBUG");
        public final static Property AccessKeyId = new Property(1, String.class, "accessKeyId", false, "ACCESS_KEY_ID");
        public final static Property AccessKeySecret = new Property(2, String.class, "accessKeySecret", false,
                "ACCESS_KEY_SECRET");
        public final static Property Expiration = new Property(3, String.class, "expiration", false, "EXPIRATION");
        public final static Property ExpirationTime = new Property(4, long.class, "expirationTime", false,
                "EXPIRATION_TIME");
        public final static Property SecurityToken = new Property(5, String.class, "securityToken", false,
                "SECURITY_TOKEN");
        public final static Property Endpoint = new Property(6, String.class, "endpoint", false, "ENDPOINT");
        public final static Property BucketName = new Property(7, String.class, "bucketName", false, "BUCKET_NAME");
    }

    public LocalAccessOSSDao(DaoConfig config) {
        super(config);
    }

    public LocalAccessOSSDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same prefix guards both the table and the index, so running this on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_ACCESS_OSS\" (" + //
                "\"IS_DEBUG\" INTEGER NOT NULL ," + // 0: isDebug
                "\"ACCESS_KEY_ID\" TEXT," + // 1: accessKeyId
                "\"ACCESS_KEY_SECRET\" TEXT," + // 2: accessKeySecret
                "\"EXPIRATION\" TEXT," + // 3: expiration
                "\"EXPIRATION_TIME\" INTEGER NOT NULL ," + // 4: expirationTime
                "\"SECURITY_TOKEN\" TEXT," + // 5: securityToken
                "\"ENDPOINT\" TEXT," + // 6: endpoint
                "\"BUCKET_NAME\" TEXT);"); // 7: bucketName
        // A second row with an IS_DEBUG value that is already stored violates this unique index.
        // At most one debug and one non-debug credential set can be kept.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LOCAL_ACCESS_OSS_IS_DEBUG ON \"LOCAL_ACCESS_OSS\"" +
                " (\"IS_DEBUG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_ACCESS_OSS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalAccessOSS entity) {
        // Null strings are skipped rather than bound, so clearing first turns them into SQL NULL;
        // without it a value left from the previous entity on a reused statement would be written
        // into that column.
        stmt.clearBindings();

        // SQLite has no boolean type, so the flag is stored as 1 or 0, and readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(1, entity.getIsDebug() ? 1L : 0L);

        String accessKeyId = entity.getAccessKeyId();
        if (accessKeyId != null) {
            stmt.bindString(2, accessKeyId);
        }

        String accessKeySecret = entity.getAccessKeySecret();
        if (accessKeySecret != null) {
            stmt.bindString(3, accessKeySecret);
        }

        String expiration = entity.getExpiration();
        if (expiration != null) {
            stmt.bindString(4, expiration);
        }
        // expirationTime is a primitive and its column is NOT NULL, so it is always bound, 0
        // included.
        stmt.bindLong(5, entity.getExpirationTime());

        String securityToken = entity.getSecurityToken();
        if (securityToken != null) {
            stmt.bindString(6, securityToken);
        }

        String endpoint = entity.getEndpoint();
        if (endpoint != null) {
            stmt.bindString(7, endpoint);
        }

        String bucketName = entity.getBucketName();
        if (bucketName != null) {
            stmt.bindString(8, bucketName);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalAccessOSS entity) {
        // Binds exactly as the DatabaseStatement variant does, for the plain SQLiteStatement API;
        // the two must stay identical.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getIsDebug() ? 1L : 0L);

        String accessKeyId = entity.getAccessKeyId();
        if (accessKeyId != null) {
            stmt.bindString(2, accessKeyId);
        }

        String accessKeySecret = entity.getAccessKeySecret();
        if (accessKeySecret != null) {
            stmt.bindString(3, accessKeySecret);
        }

        String expiration = entity.getExpiration();
        if (expiration != null) {
            stmt.bindString(4, expiration);
        }
        stmt.bindLong(5, entity.getExpirationTime());

        String securityToken = entity.getSecurityToken();
        if (securityToken != null) {
            stmt.bindString(6, securityToken);
        }

        String endpoint = entity.getEndpoint();
        if (endpoint != null) {
            stmt.bindString(7, endpoint);
        }

        String bucketName = entity.getBucketName();
        if (bucketName != null) {
            stmt.bindString(8, bucketName);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With the Void key type there is no key column. readKey, getKey and updateKeyAfterInsert
        // return null and hasKey returns false, so rows cannot be addressed by key.
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(LocalAccessOSS entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LocalAccessOSS entity) {
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(LocalAccessOSS entity, long rowId) {
        return null;
    }

    @Override
    public LocalAccessOSS readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the full constructor. NULL text columns come back as null,
        // and the stored expirationTime is used as it is, not recomputed from expiration.
        LocalAccessOSS entity = new LocalAccessOSS( //
                cursor.getShort(offset + 0) != 0, // isDebug
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accessKeyId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accessKeySecret
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // expiration
                cursor.getLong(offset + 4), // expirationTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // securityToken
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endpoint
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // bucketName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalAccessOSS entity, int offset) {
        // Overwrites every field of an existing entity from the row at the given offset, in the
        // same column order as the other readEntity.
        entity.setIsDebug(cursor.getShort(offset + 0) != 0);
        entity.setAccessKeyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccessKeySecret(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpiration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpirationTime(cursor.getLong(offset + 4));
        entity.setSecurityToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndpoint(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBucketName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
