/*
 * Defines the greenDAO schema, version 28, for a local SQLite database and connects it to
 * Android's open-helper lifecycle. createAllTables and dropAllTables run each listed DAO's own
 * CREATE or DROP statement. OpenHelper.onCreate calls the first on a new database, while
 * DevOpenHelper.onUpgrade calls the second and then onCreate. Separately, the constructor
 * registers DAO classes with AbstractDaoMaster, which keeps their configurations in daoConfigMap
 * beside the wrapped Database. newSession hands both to a DaoSession, so the master must wrap an
 * open database before any session exists. newDevSession chains helper, database, master and
 * session in one call.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvilio.network.api.bean.BranchItemDao;
import com.evvilio.network.api.bean.CardGoodsDao;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.GoodsSortExpDao;
import com.evvilio.network.api.bean.InfoMchDao;
import com.evvilio.network.api.bean.ItemInfoDao;
import com.evvilio.network.api.bean.MappingDao;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.api.bean.TraceListDao;
import com.evvilio.network.param.CustomerInfoDao;
import com.evvilio.network.param.DeliveryTimeDao;
import com.evvilio.network.param.ItemNoteDao;
import com.evvilio.network.param.ItemSendDao;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PaymentRecordDao;
import com.evvilio.network.param.ProfitsharingDataItemDao;
import com.evvilio.network.param.TboxDataDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 28): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every open helper and to the base master. The platform compares it with the
     * version stored in the database file, so raising it sends existing installs through
     * onUpgrade, which in DevOpenHelper erases the rows of every table it drops.
     */
    public static final int SCHEMA_VERSION = 28;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each statement is emitted as CREATE TABLE IF NOT EXISTS, so the
        // call can be repeated on a database that already holds some of these tables. With false,
        // an existing table makes the statement fail. A new entity needs its line here, in
        // dropAllTables, and among the constructor's registrations.
        AiPurchaseDao.createTable(db, ifNotExists);
        AiQuotationTableDao.createTable(db, ifNotExists);
        AidSomeThingDao.createTable(db, ifNotExists);
        AutoCalcPriceDao.createTable(db, ifNotExists);
        BillingDefaultUnitDao.createTable(db, ifNotExists);
        ClientAiQuotationTableDao.createTable(db, ifNotExists);
        ColumnPairCheckedDao.createTable(db, ifNotExists);
        CommonUsedGoodsItemDao.createTable(db, ifNotExists);
        CostHistoryDao.createTable(db, ifNotExists);
        CountSomeThingDao.createTable(db, ifNotExists);
        CustomerDefinitionDao.createTable(db, ifNotExists);
        DailyOrderIdSomeThingDao.createTable(db, ifNotExists);
        DepartmentUsedDao.createTable(db, ifNotExists);
        GidHistoryDao.createTable(db, ifNotExists);
        GidSomeThingDao.createTable(db, ifNotExists);
        GoodsInStudyDao.createTable(db, ifNotExists);
        HttpBreakContinueSomeThingDao.createTable(db, ifNotExists);
        InputClientMatchDao.createTable(db, ifNotExists);
        InputGoodsMatchDao.createTable(db, ifNotExists);
        IntelliSalesSettingCacheDao.createTable(db, ifNotExists);
        InterfaceCallStatusDao.createTable(db, ifNotExists);
        LabelPairCheckedDao.createTable(db, ifNotExists);
        LabelPrintHistoryDao.createTable(db, ifNotExists);
        LocalAccessOSSDao.createTable(db, ifNotExists);
        LocalActionDao.createTable(db, ifNotExists);
        LocalDecimalFormatDao.createTable(db, ifNotExists);
        LocalPidRelatedSettingDao.createTable(db, ifNotExists);
        LocalPrintDao.createTable(db, ifNotExists);
        LocalPurchaseSettingDao.createTable(db, ifNotExists);
        LocalQuotationDao.createTable(db, ifNotExists);
        LocalSettlementMethodDao.createTable(db, ifNotExists);
        ManualEditDao.createTable(db, ifNotExists);
        OidSomeThingDao.createTable(db, ifNotExists);
        OrderFormatSettingDao.createTable(db, ifNotExists);
        PageIdDao.createTable(db, ifNotExists);
        PageSomeThingDao.createTable(db, ifNotExists);
        PendingOrderDao.createTable(db, ifNotExists);
        PidAndGidSomeThingDao.createTable(db, ifNotExists);
        PidAndGoodsValuesDao.createTable(db, ifNotExists);
        PidBranchIdSubNameSomeThingDao.createTable(db, ifNotExists);
        PidSomeThingDao.createTable(db, ifNotExists);
        PidSubNameSomeThingDao.createTable(db, ifNotExists);
        PriceCalDao.createTable(db, ifNotExists);
        PriceHistoryDao.createTable(db, ifNotExists);
        PrintCountDao.createTable(db, ifNotExists);
        PrintModuleDao.createTable(db, ifNotExists);
        QuickGoodsMatchDao.createTable(db, ifNotExists);
        QuickNoteDao.createTable(db, ifNotExists);
        QuotationLearningDao.createTable(db, ifNotExists);
        RouteIndexDao.createTable(db, ifNotExists);
        SidSomeThingDao.createTable(db, ifNotExists);
        SinglePendingDataDao.createTable(db, ifNotExists);
        SomeCacheDao.createTable(db, ifNotExists);
        SortCrateOptionDao.createTable(db, ifNotExists);
        SortNoteDao.createTable(db, ifNotExists);
        SortRecordListDao.createTable(db, ifNotExists);
        SortRecordSomeThingDao.createTable(db, ifNotExists);
        StockAppraisalPriceDao.createTable(db, ifNotExists);
        StockDiscountDao.createTable(db, ifNotExists);
        TableItemDao.createTable(db, ifNotExists);
        TeamItemDao.createTable(db, ifNotExists);
        TextParseSettingDao.createTable(db, ifNotExists);
        UidSomeThingDao.createTable(db, ifNotExists);
        UnitCompleteItemDao.createTable(db, ifNotExists);
        UnitConversionDao.createTable(db, ifNotExists);
        // Tables for the DAOs imported from the network bean and param packages are created in the
        // same database as those from this package above.
        BranchItemDao.createTable(db, ifNotExists);
        CardGoodsDao.createTable(db, ifNotExists);
        ComDetailDao.createTable(db, ifNotExists);
        ConsumptionDetailDao.createTable(db, ifNotExists);
        GoodsItemDao.createTable(db, ifNotExists);
        GoodsSortDao.createTable(db, ifNotExists);
        InfoMchDao.createTable(db, ifNotExists);
        ItemInfoDao.createTable(db, ifNotExists);
        MappingDao.createTable(db, ifNotExists);
        MchKindItemDao.createTable(db, ifNotExists);
        OrderGoodsPriceItemDao.createTable(db, ifNotExists);
        OrderRecordDao.createTable(db, ifNotExists);
        PrinterItemDao.createTable(db, ifNotExists);
        TraceListDao.createTable(db, ifNotExists);
        CustomerInfoDao.createTable(db, ifNotExists);
        DeliveryTimeDao.createTable(db, ifNotExists);
        ItemNoteDao.createTable(db, ifNotExists);
        ItemSendDao.createTable(db, ifNotExists);
        OrderRecordDataDao.createTable(db, ifNotExists);
        PaymentRecordDao.createTable(db, ifNotExists);
        ProfitsharingDataItemDao.createTable(db, ifNotExists);
        TboxDataDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists true turns each statement into DROP TABLE IF EXISTS, so a table that was never
        // created does not abort the sequence. This list mirrors createAllTables entry for entry.
        // DevOpenHelper relies on that, because onCreate follows with plain CREATE TABLE, and any
        // table left in place would make it fail.
        AiPurchaseDao.dropTable(db, ifExists);
        AiQuotationTableDao.dropTable(db, ifExists);
        AidSomeThingDao.dropTable(db, ifExists);
        AutoCalcPriceDao.dropTable(db, ifExists);
        BillingDefaultUnitDao.dropTable(db, ifExists);
        ClientAiQuotationTableDao.dropTable(db, ifExists);
        ColumnPairCheckedDao.dropTable(db, ifExists);
        CommonUsedGoodsItemDao.dropTable(db, ifExists);
        CostHistoryDao.dropTable(db, ifExists);
        CountSomeThingDao.dropTable(db, ifExists);
        CustomerDefinitionDao.dropTable(db, ifExists);
        DailyOrderIdSomeThingDao.dropTable(db, ifExists);
        DepartmentUsedDao.dropTable(db, ifExists);
        GidHistoryDao.dropTable(db, ifExists);
        GidSomeThingDao.dropTable(db, ifExists);
        GoodsInStudyDao.dropTable(db, ifExists);
        HttpBreakContinueSomeThingDao.dropTable(db, ifExists);
        InputClientMatchDao.dropTable(db, ifExists);
        InputGoodsMatchDao.dropTable(db, ifExists);
        IntelliSalesSettingCacheDao.dropTable(db, ifExists);
        InterfaceCallStatusDao.dropTable(db, ifExists);
        LabelPairCheckedDao.dropTable(db, ifExists);
        LabelPrintHistoryDao.dropTable(db, ifExists);
        LocalAccessOSSDao.dropTable(db, ifExists);
        LocalActionDao.dropTable(db, ifExists);
        LocalDecimalFormatDao.dropTable(db, ifExists);
        LocalPidRelatedSettingDao.dropTable(db, ifExists);
        LocalPrintDao.dropTable(db, ifExists);
        LocalPurchaseSettingDao.dropTable(db, ifExists);
        LocalQuotationDao.dropTable(db, ifExists);
        LocalSettlementMethodDao.dropTable(db, ifExists);
        ManualEditDao.dropTable(db, ifExists);
        OidSomeThingDao.dropTable(db, ifExists);
        OrderFormatSettingDao.dropTable(db, ifExists);
        PageIdDao.dropTable(db, ifExists);
        PageSomeThingDao.dropTable(db, ifExists);
        PendingOrderDao.dropTable(db, ifExists);
        PidAndGidSomeThingDao.dropTable(db, ifExists);
        PidAndGoodsValuesDao.dropTable(db, ifExists);
        PidBranchIdSubNameSomeThingDao.dropTable(db, ifExists);
        PidSomeThingDao.dropTable(db, ifExists);
        PidSubNameSomeThingDao.dropTable(db, ifExists);
        PriceCalDao.dropTable(db, ifExists);
        PriceHistoryDao.dropTable(db, ifExists);
        PrintCountDao.dropTable(db, ifExists);
        PrintModuleDao.dropTable(db, ifExists);
        QuickGoodsMatchDao.dropTable(db, ifExists);
        QuickNoteDao.dropTable(db, ifExists);
        QuotationLearningDao.dropTable(db, ifExists);
        RouteIndexDao.dropTable(db, ifExists);
        SidSomeThingDao.dropTable(db, ifExists);
        SinglePendingDataDao.dropTable(db, ifExists);
        SomeCacheDao.dropTable(db, ifExists);
        SortCrateOptionDao.dropTable(db, ifExists);
        SortNoteDao.dropTable(db, ifExists);
        SortRecordListDao.dropTable(db, ifExists);
        SortRecordSomeThingDao.dropTable(db, ifExists);
        StockAppraisalPriceDao.dropTable(db, ifExists);
        StockDiscountDao.dropTable(db, ifExists);
        TableItemDao.dropTable(db, ifExists);
        TeamItemDao.dropTable(db, ifExists);
        TextParseSettingDao.dropTable(db, ifExists);
        UidSomeThingDao.dropTable(db, ifExists);
        UnitCompleteItemDao.dropTable(db, ifExists);
        UnitConversionDao.dropTable(db, ifExists);
        BranchItemDao.dropTable(db, ifExists);
        CardGoodsDao.dropTable(db, ifExists);
        ComDetailDao.dropTable(db, ifExists);
        ConsumptionDetailDao.dropTable(db, ifExists);
        GoodsItemDao.dropTable(db, ifExists);
        GoodsSortDao.dropTable(db, ifExists);
        InfoMchDao.dropTable(db, ifExists);
        ItemInfoDao.dropTable(db, ifExists);
        MappingDao.dropTable(db, ifExists);
        MchKindItemDao.dropTable(db, ifExists);
        OrderGoodsPriceItemDao.dropTable(db, ifExists);
        OrderRecordDao.dropTable(db, ifExists);
        PrinterItemDao.dropTable(db, ifExists);
        TraceListDao.dropTable(db, ifExists);
        CustomerInfoDao.dropTable(db, ifExists);
        DeliveryTimeDao.dropTable(db, ifExists);
        ItemNoteDao.dropTable(db, ifExists);
        ItemSendDao.dropTable(db, ifExists);
        OrderRecordDataDao.dropTable(db, ifExists);
        PaymentRecordDao.dropTable(db, ifExists);
        ProfitsharingDataItemDao.dropTable(db, ifExists);
        TboxDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Ties the schema to Android's open-helper callbacks: both constructors pin the database
     * version to SCHEMA_VERSION, and the platform calls onCreate when the database is first
     * created. Subclasses decide how upgrades are handled.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION here, rather than a value from the caller, keeps the file's
            // stored version tied to this schema.
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * The factory, when given, is handed to the platform to build cursors for queries. The
         * other constructor leaves cursor creation to the default.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs on a database that has just been created
            // or has just had its tables dropped, so none of these tables should exist. A table
            // already present would raise an error instead of being silently kept.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Both constructors only forward to OpenHelper, so they inherit its version pinning and
         * onCreate behavior.
         */
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Treats every upgrade the same way and reads the two version numbers only for this
            // log line. Each table in dropAllTables is removed together with its rows, and
            // onCreate then rebuilds the empty schema. For example, moving from version 27 to 28
            // leaves no rows behind.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Must come after the drops: onCreate uses plain CREATE TABLE, so it succeeds only
            // once dropAllTables has cleared each table it recreates.
            onCreate(db);
        }
    }

    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's StandardDatabase, so both entry points
     * share the registration logic of the Database constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base class keeps db and the schema version. Each registerDaoClass call below builds
        // a configuration for that DAO class and stores it in daoConfigMap, keyed by the class;
        // every session is later built from this map.
        super(db, SCHEMA_VERSION);
        // A DAO missing from this list has no configuration in daoConfigMap, so sessions cannot
        // provide it. Registration does not create a table; only the static create methods do
        // that.
        registerDaoClass(AiPurchaseDao.class);
        registerDaoClass(AiQuotationTableDao.class);
        registerDaoClass(AidSomeThingDao.class);
        registerDaoClass(AutoCalcPriceDao.class);
        registerDaoClass(BillingDefaultUnitDao.class);
        registerDaoClass(ClientAiQuotationTableDao.class);
        registerDaoClass(ColumnPairCheckedDao.class);
        registerDaoClass(CommonUsedGoodsItemDao.class);
        registerDaoClass(CostHistoryDao.class);
        registerDaoClass(CountSomeThingDao.class);
        registerDaoClass(CustomerDefinitionDao.class);
        registerDaoClass(DailyOrderIdSomeThingDao.class);
        registerDaoClass(DepartmentUsedDao.class);
        registerDaoClass(GidHistoryDao.class);
        registerDaoClass(GidSomeThingDao.class);
        registerDaoClass(GoodsInStudyDao.class);
        registerDaoClass(HttpBreakContinueSomeThingDao.class);
        registerDaoClass(InputClientMatchDao.class);
        registerDaoClass(InputGoodsMatchDao.class);
        registerDaoClass(IntelliSalesSettingCacheDao.class);
        registerDaoClass(InterfaceCallStatusDao.class);
        registerDaoClass(LabelPairCheckedDao.class);
        registerDaoClass(LabelPrintHistoryDao.class);
        registerDaoClass(LocalAccessOSSDao.class);
        registerDaoClass(LocalActionDao.class);
        registerDaoClass(LocalDecimalFormatDao.class);
        registerDaoClass(LocalPidRelatedSettingDao.class);
        registerDaoClass(LocalPrintDao.class);
        registerDaoClass(LocalPurchaseSettingDao.class);
        registerDaoClass(LocalQuotationDao.class);
        registerDaoClass(LocalSettlementMethodDao.class);
        registerDaoClass(ManualEditDao.class);
        registerDaoClass(OidSomeThingDao.class);
        registerDaoClass(OrderFormatSettingDao.class);
        registerDaoClass(OrderRecordIdDao.class);
        registerDaoClass(PageIdDao.class);
        registerDaoClass(PageSomeThingDao.class);
        registerDaoClass(PendingOrderDao.class);
        registerDaoClass(PidAndGidSomeThingDao.class);
        registerDaoClass(PidAndGoodsValuesDao.class);
        registerDaoClass(PidBranchIdSubNameSomeThingDao.class);
        registerDaoClass(PidSomeThingDao.class);
        registerDaoClass(PidSubNameSomeThingDao.class);
        registerDaoClass(PriceCalDao.class);
        registerDaoClass(PriceHistoryDao.class);
        registerDaoClass(PrintCountDao.class);
        registerDaoClass(PrintModuleDao.class);
        registerDaoClass(QuickGoodsMatchDao.class);
        registerDaoClass(QuickNoteDao.class);
        registerDaoClass(QuotationLearningDao.class);
        registerDaoClass(RouteIndexDao.class);
        registerDaoClass(SidSomeThingDao.class);
        registerDaoClass(SinglePendingDataDao.class);
        registerDaoClass(SomeCacheDao.class);
        registerDaoClass(SortCrateOptionDao.class);
        registerDaoClass(SortNoteDao.class);
        registerDaoClass(SortRecordListDao.class);
        registerDaoClass(SortRecordSomeThingDao.class);
        registerDaoClass(StockAppraisalPriceDao.class);
        registerDaoClass(StockDiscountDao.class);
        registerDaoClass(TableItemDao.class);
        registerDaoClass(TeamItemDao.class);
        registerDaoClass(TextParseSettingDao.class);
        registerDaoClass(UidSomeThingDao.class);
        registerDaoClass(UnitCompleteItemDao.class);
        registerDaoClass(UnitConversionDao.class);
        registerDaoClass(BranchItemDao.class);
        registerDaoClass(CardGoodsDao.class);
        registerDaoClass(ComDetailDao.class);
        registerDaoClass(ConsumptionDetailDao.class);
        registerDaoClass(GoodsItemDao.class);
        registerDaoClass(GoodsSortDao.class);
        registerDaoClass(GoodsSortExpDao.class);
        registerDaoClass(InfoMchDao.class);
        registerDaoClass(ItemInfoDao.class);
        registerDaoClass(MappingDao.class);
        registerDaoClass(MchKindItemDao.class);
        registerDaoClass(OrderGoodsPriceItemDao.class);
        registerDaoClass(OrderRecordDao.class);
        registerDaoClass(PrinterItemDao.class);
        registerDaoClass(TraceListDao.class);
        registerDaoClass(CustomerInfoDao.class);
        registerDaoClass(DeliveryTimeDao.class);
        registerDaoClass(ItemNoteDao.class);
        registerDaoClass(ItemSendDao.class);
        registerDaoClass(OrderRecordDataDao.class);
        registerDaoClass(PaymentRecordDao.class);
        registerDaoClass(ProfitsharingDataItemDao.class);
        registerDaoClass(TboxDataDao.class);
    }

    /**
     * Uses the Session identity scope, so within one session, loading the same row twice returns
     * the same entity object. Every session made here receives this master's database and
     * configuration map.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller pick the identity scope, for example IdentityScopeType.None to get a fresh
     * entity object on each load instead of a cached one.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Each call builds a new DevOpenHelper, so a schema version change on an existing file drops
     * the listed tables and their rows. The returned session uses the Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DatabaseOpenHelper helper = new DevOpenHelper(context, name);
        // Opening the writable database triggers onCreate for a new file, or onUpgrade for an
        // older version, before any DAO touches it.
        Database db = helper.getWritableDb();
        // The master is not kept; only the session it produced is returned.
        DaoSession daoSession = new DaoMaster(db).newSession();
        return daoSession;
    }

}
