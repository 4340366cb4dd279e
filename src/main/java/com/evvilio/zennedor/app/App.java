/*
 * Application entry point that sets up process-wide services when the process starts and exposes
 * them through a static instance. onCreate stores the instance and opens the "sort-db" greenDAO
 * database, running any schema upgrade one version at a time through SortDbOpenHelper. It then
 * sets up the pinyin dictionary, WeChat registration, toasts, preferences and permission dialog
 * styles, and registers lifecycle callbacks last. Those callbacks keep two pieces of shared state:
 * a soft reference to the last resumed activity, and a per-class list of open billing activities.
 * Other code reads them through getCurrentActivity and hasActivity, and getInstance and
 * getDaoSession return null until onCreate has run.
 */
package com.evvilio.zennedor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.NoOpActivityCallbacks;
import com.evvilio.zennedor.common.helper.DaoTableHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AiQuotationTableDao;
import com.evvilio.zennedor.model.AidSomeThingDao;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.CustomerDefinitionDao;
import com.evvilio.zennedor.model.DaoMaster;
import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.zennedor.model.GidHistoryDao;
import com.evvilio.zennedor.model.GidSomeThingDao;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LabelPairCheckedDao;
import com.evvilio.zennedor.model.LabelPrintHistoryDao;
import com.evvilio.zennedor.model.LocalSettlementMethodDao;
import com.evvilio.zennedor.model.OidSomeThingDao;
import com.evvilio.zennedor.model.OrderFormatSettingDao;
import com.evvilio.zennedor.model.PageIdDao;
import com.evvilio.zennedor.model.PageSomeThingDao;
import com.evvilio.zennedor.model.PendingOrderDao;
import com.evvilio.zennedor.model.PidBranchIdSubNameSomeThingDao;
import com.evvilio.zennedor.model.PidSomeThingDao;
import com.evvilio.zennedor.model.PidSubNameSomeThingDao;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.PrintModuleDao;
import com.evvilio.zennedor.model.RouteIndexDao;
import com.evvilio.zennedor.model.SidSomeThingDao;
import com.evvilio.zennedor.model.SortRecordSomeThingDao;
import com.evvilio.zennedor.model.TableItemDao;
import com.evvilio.zennedor.model.TextParseSettingDao;
import com.evvilio.zennedor.model.UnitCompleteItemDao;
import com.evvilio.zennedor.model.UnitConversionDao;
import com.evvilio.zennedor.ui.activity.GoodsBillingActivity;
import com.evvilio.zennedor.ui.activity.GoodsInBillingActivity;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.param.ItemNoteDao;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.bean.EasyAppSettingDialogStyle;
import com.zyq.easypermission.bean.EasyTopAlertStyle;

import androidx.multidex.MultiDex;

import app.log.Logger;
import pinyin.tokenize.MapPinyinDict;
import pinyin.tokenize.PinyinHelper;
import app.util.ToastUtils;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class App extends Application {
    /**
     * Assigned at the start of onCreate, so getInstance returns null to code that runs earlier,
     * such as attachBaseContext.
     */
    private static App instance;
    private static final String LOG_TAG = "App";

    public static final String DB_NAME = "sort-db";
    private DaoSession daoSession;
    /**
     * Held through a SoftReference, so the garbage collector may clear it under memory pressure,
     * after which getCurrentActivity returns null.
     */
    private SoftReference<Activity> currentActivityRef;

    /**
     * Maps an activity class to its live instances in creation order, with LinkedHashMap keeping
     * classes in first-insertion order. The lifecycle callbacks fill it only for
     * GoodsInBillingActivity and GoodsBillingActivity, though addActivity is public. A class key
     * is removed once its list is empty. There is no locking, and the lifecycle callbacks that
     * change it run on the main thread.
     */
    public HashMap<Class<?>, List<Activity>> activitiesByClass = new LinkedHashMap<>();

    public static App getInstance() {
        return instance;
    }

    /**
     * Overrides three lifecycle events on the NoOpActivityCallbacks base and calls super first in
     * each. Because registration happens at the end of onCreate, before any activity exists, every
     * activity in the process passes through these callbacks.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new NoOpActivityCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // The test is an exact class match, so a subclass of either billing activity is
                // not tracked. Create and destroy use the same test, so each instance added here
                // is later removed in onActivityDestroyed.
                if (activity.getClass().equals(GoodsInBillingActivity.class) || activity.getClass().equals(GoodsBillingActivity.class)) {
                    addActivity(activity);
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                super.onActivityDestroyed(activity);
                if (activity.getClass().equals(GoodsInBillingActivity.class) || activity.getClass().equals(GoodsBillingActivity.class)) {
                    removeActivity(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // Replaced on every resume and not cleared on pause or destroy, so it keeps
                // pointing to the last resumed activity until another one resumes.
                currentActivityRef = new SoftReference<>(activity);
            }
        });
    }

    /**
     * Registers a custom dictionary with PinyinHelper that gives fixed readings for two phrases:
     * 重庆 as CHONG QING and 长豆角 as CHANG DOU JIAO. Both phrases start with a character that has
     * more than one reading. The map is built anew each time getDict is called.
     */
    private void initPinyinTable() {
        PinyinHelper.init(PinyinHelper.builder().addDictionary(new MapPinyinDict() {
            @Override
            public Map<String, String[]> getDict() {
                Map<String, String[]> map = new HashMap<>();
                map.put("重庆", new String[]{"CHONG", "QING"});
                map.put("长豆角", new String[]{"CHANG", "DOU", "JIAO"});
                return map;
            }
        }));
    }

    /**
     * Installs a global RxJava handler for errors that RxJava cannot deliver to a subscriber, such
     * as one raised after disposal. UndeliverableException, IOException, InterruptedException and
     * any type not listed are only logged. NullPointerException, IllegalArgumentException and
     * IllegalStateException are passed to the current thread's uncaught exception handler, so they
     * still end the process as they would with no handler set.
     */
    private void setRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An UndeliverableException wraps the real error, and only its cause is logged,
                // without a stack trace. Because this branch comes first, an IOException wrapped
                // this way is handled here and not by the IOException branch.
                if (throwable instanceof UndeliverableException) {
                    Log.d(LOG_TAG, "UndeliverableException=" + throwable.getCause());
                } else if (throwable instanceof IOException) {
                    Log.d(LOG_TAG, "IOException", throwable);
                } else if (throwable instanceof InterruptedException) {
                    Log.d(LOG_TAG, "InterruptedException", throwable);
                } else if (throwable instanceof NullPointerException || throwable instanceof IllegalArgumentException) {
                    // Thread.getUncaughtExceptionHandler returns the thread's own handler or, if
                    // none is set, its ThreadGroup, so the call below has a target on a live
                    // thread.
                    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.currentThread().getUncaughtExceptionHandler();
                    uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
                } else if (throwable instanceof IllegalStateException) {
                    Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.currentThread().getUncaughtExceptionHandler();
                    uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
                } else {
                    Log.d(LOG_TAG, "unknown exception=" + throwable);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install loads the secondary dex files on API levels below 21, where the
        // platform does not. It runs here, before onCreate, so classes in those files are
        // available when onCreate opens the database and sets up libraries.
        MultiDex.install(this);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }


    /**
     * Initialises the EasyPermission helper with the application and sets a custom app-settings
     * dialog style: centred title and message, size 14 text, a red open button, and Chinese cancel
     * and open labels. It also sets the default top alert style. Because it is called from
     * Application.onCreate, the styles are in place before any activity can ask for a permission.
     */
    public void initEasyDialogStyles() {
        EasyPermissionHelper.getInstance().init(this);
        // 创建自定义弹窗样式
        EasyAppSettingDialogStyle dialogStyle = new EasyAppSettingDialogStyle(EasyAppSettingDialogStyle.DialogStyle.STYLE_CUSTOM)
                .setTitleGravity(Gravity.CENTER)
                .setMessageGravity(Gravity.CENTER)
                .setTitleColor("#333333")
                .setTitleSize(14)
                .setMessageColor("#666666")
                .setMessageSize(14)
                .setOpenColor("#FF0000")
                .setCancelText("取消")
                .setOpenText("去打开");
        EasyPermissionHelper.getInstance().setEasyAppSettingDialogStyle(dialogStyle);
        // 创建自定义提示条样式
        EasyTopAlertStyle alertStyle = new EasyTopAlertStyle(EasyTopAlertStyle.AlertStyle.STYLE_DEFAULT);
        EasyPermissionHelper.getInstance().setEasyTopAlertStyle(alertStyle);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.d(LOG_TAG, "onCreate");
        // getWritableDb opens or creates the database file. On first creation or a version change
        // it runs SortDbOpenHelper.onCreate or onUpgrade synchronously on the main thread, so a
        // long migration delays app start.
        SortDbOpenHelper helper = new SortDbOpenHelper(this, DB_NAME);
        Database db = helper.getWritableDb();
        // IdentityScopeType.None turns off greenDAO's identity cache. Each load builds new entity
        // objects instead of returning a shared instance per key, so a change to one loaded object
        // is not seen through another.
        daoSession = new DaoMaster(db).newSession(IdentityScopeType.None);
        initPinyinTable();
        // 将该app注册到微信
        WxHelper.INSTANCE.regToWx(this);
        ToastUtils.setContext(this);
        PlatformPreference.INSTANCE.init(this);
        // 初始化权限库
        initEasyDialogStyles();
        // No activity exists yet during Application.onCreate, so every activity created later
        // reaches these callbacks.
        registerActivityCallbacks();
    }

    public Activity getCurrentActivity() {
        // Returns null before the first resume or after the soft reference has been cleared.
        // Otherwise it returns the last resumed activity, which may since have been paused or
        // finished.
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    /**
     * Removes one occurrence by equals, which for activities is identity, and ignores an activity
     * that was never added. Dropping the class key when its list empties keeps the map limited to
     * classes with live instances.
     */
    public void removeActivity(Activity activity) {
        Class<?> activityClass = activity.getClass();
        List<Activity> activities = activitiesByClass.get(activityClass);
        if (activities != null && activities.contains(activity)) {
            activities.remove(activity);
            if (activities.isEmpty()) {
                activitiesByClass.remove(activityClass);
            }
        }
    }

    /**
     * Duplicates are not checked, so adding the same activity twice leaves two entries, and
     * removeActivity must then run twice to clear them.
     */
    public void addActivity(Activity activity) {
        Class<?> activityClass = activity.getClass();
        List<Activity> activities = activitiesByClass.get(activityClass);
        if (activities == null) {
            activities = new ArrayList<>();
            activitiesByClass.put(activityClass, activities);
        }
        activities.add(activity);
    }

    /**
     * True only when at least one tracked instance of exactly that class exists. For example,
     * after a GoodsBillingActivity is created and then destroyed, this returns false because
     * removeActivity deleted the key. Any other class gives false unless it was added through
     * addActivity directly.
     */
    public boolean hasActivity(Class<?> activityClass) {
        List<Activity> activities = activitiesByClass.get(activityClass);
        return activities != null && activities.size() > 0;
    }

    /**
     * greenDAO open helper for the app database. onCreate keeps the base behaviour, and onUpgrade
     * walks the schema forward one version at a time.
     */
    public static class SortDbOpenHelper extends DaoMaster.OpenHelper {

        public SortDbOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Logger.d("greenDAO",
                    "Upgrading schema from version " + oldVersion + " to " + newVersion +
                            "");
            // For example, upgrading from 5 to 8 calls migrateStep for 5→6, 6→7 and 7→8. That runs
            // migrateV6, migrateV7 and migrateV8 in that order, so each step sees the schema the
            // previous step left.
            for (int thisVersion = oldVersion; thisVersion < newVersion; thisVersion++) {
                migrateStep(db, thisVersion, thisVersion + 1);
            }
        }

        /**
         * only allow to migrate in smaller steps NEVER up by more than 1.
         */
        public void migrateStep(Database db, int oldVersion, int newVersion) {
            // Each branch handles exactly one version pair. A pair with no branch, such as 28→29,
            // does nothing, so each new schema version needs its own branch here. Some steps use
            // descriptive method names instead of migrateVn: for example, step 9→10 runs
            // removeBillingLabelPairs.
            if (oldVersion == 1 && newVersion == 2) {
                migrateV2(db);
            } else if (oldVersion == 2 && newVersion == 3) {
                migrateV3(db);
            } else if (oldVersion == 3 && newVersion == 4) {
                migrateV4(db);
            } else if (oldVersion == 4 && newVersion == 5) {
                migrateV5(db);
            } else if (oldVersion == 5 && newVersion == 6) {
                migrateV6(db);
            } else if (oldVersion == 6 && newVersion == 7) {
                migrateV7(db);
            } else if (oldVersion == 7 && newVersion == 8) {
                migrateV8(db);
            } else if (oldVersion == 8 && newVersion == 9) {
                migrateV9(db);
            } else if (oldVersion == 9 && newVersion == 10) {
                removeBillingLabelPairs(db);
            } else if (oldVersion == 10 && newVersion == 11) {
                migrateV11(db);
            } else if (oldVersion == 11 && newVersion == 12) {
                createAidTable(db);
            } else if (oldVersion == 12 && newVersion == 13) {
                createItemNoteTable(db);
            } else if (oldVersion == 13 && newVersion == 14) {
                createOrderRecordTable(db);
            } else if (oldVersion == 14 && newVersion == 15) {
                createCountAndGidTables(db);
            } else if (oldVersion == 15 && newVersion == 16) {
                createLocalSettlementMethodTable(db);
            } else if (oldVersion == 16 && newVersion == 17) {
                createGoodsSortIndexes(db);
            } else if (oldVersion == 17 && newVersion == 18) {
                createPageTable(db);
            } else if (oldVersion == 18 && newVersion == 19) {
                replaceBillingPageIdAndPageTable(db);
            } else if (oldVersion == 19 && newVersion == 20) {
                createPidTables(db);
            } else if (oldVersion == 20 && newVersion == 21) {
                migrateV21(db);
            } else if (oldVersion == 21 && newVersion == 22) {
                migrateV22(db);
            } else if (oldVersion == 22 && newVersion == 23) {
                migrateV23(db);
            } else if (oldVersion == 23 && newVersion == 24) {
                migrateV24(db);
            } else if (oldVersion == 24 && newVersion == 25) {
                recreatePendingOrderTable(db);
            } else if (oldVersion == 25 && newVersion == 26) {
                migrateV26(db);
            } else if (oldVersion == 26 && newVersion == 27) {
                migrateV27(db);
            } else if (oldVersion == 27 && newVersion == 28) {
                migrateV28(db);
            }
        }

        public void migrateV2(Database db) {
            // Passes the ItemNote DAO class to DaoTableHelper.migrate with the flag false. Later
            // steps use the same call pattern for other tables, and step 12→13 runs it for
            // ItemNote again.
            DaoTableHelper.migrate(db, false, ItemNoteDao.class);
        }

        public void migrateV3(Database db) {
            // Passing true to a generated createTable adds IF NOT EXISTS, so these three tables
            // are created only when they are absent, and an existing table does not make the step
            // fail.
            SidSomeThingDao.createTable(db, true);
            LabelPrintHistoryDao.createTable(db, true);
            TableItemDao.createTable(db, true);
            DaoTableHelper.migrate(db, false, AidSomeThingDao.class);
        }

        public void migrateV4(Database db) {
            DaoTableHelper.migrate(db, false, PageSomeThingDao.class);
        }

        public void migrateV5(Database db) {
            PageIdDao.createTable(db, true);
        }

        public void migrateV6(Database db) {
            // Drops and recreates PAGE_ID, so any rows stored at version 5 are lost. Passing true
            // to dropTable adds IF EXISTS.
            PageIdDao.dropTable(db, true);
            PageIdDao.createTable(db, true);
        }

        public void migrateV7(Database db) {
            // The column name comes from the DAO properties and the value from the enum, so the
            // SQL follows the generated schema. The statement deletes stored print modules of type
            // ReceivePaymentSta.
            String sql = "DELETE FROM \"PRINT_MODULE\" WHERE " +
                    PrintModuleDao.Properties.ModuleType.columnName + " in(" + PrintModule.ModuleType.ReceivePaymentSta.getValue() + ");";
            db.execSQL(sql);
        }

        public void migrateV8(Database db) {
            DaoTableHelper.migrate(db, false, PageSomeThingDao.class);
        }

        public void migrateV9(Database db) {
            UnitConversionDao.createTable(db, true);
        }

        public void migrateV11(Database db) {
            // Clears the PAGE_ID rows for BillingFragment, then the print modules of type
            // BatchPurchaseOrder. Steps 18→19 and 21→22 repeat the same BillingFragment deletion.
            String sql = "DELETE FROM \"PAGE_ID\" WHERE " +
                    PageIdDao.Properties.PageName.columnName + " = \"" + PageName.BillingFragment.name() + "\";";
            db.execSQL(sql);
            String sql2 = "DELETE FROM \"PRINT_MODULE\" WHERE " +
                    PrintModuleDao.Properties.ModuleType.columnName + " in(" + PrintModule.ModuleType.BatchPurchaseOrder.getValue() + ");";
            db.execSQL(sql2);
        }

        public void createAidTable(Database db) {
            DaoTableHelper.migrate(db, false, AidSomeThingDao.class);
        }

        public void createItemNoteTable(Database db) {
            DaoTableHelper.migrate(db, false, ItemNoteDao.class);
        }

        public void createOrderRecordTable(Database db) {
            DaoTableHelper.migrate(db, false, OrderRecordDao.class);
        }

        public void createCountAndGidTables(Database db) {
            CountSomeThingDao.createTable(db, true);
            DaoTableHelper.migrate(db, false, GidSomeThingDao.class);
        }

        public void createLocalSettlementMethodTable(Database db) {
            DaoTableHelper.migrate(db, false, LocalSettlementMethodDao.class);
        }

        public void createGoodsSortIndexes(Database db) {
            // IF NOT EXISTS lets this step run even when the indexes are already present. The
            // three single-column indexes on GOODS_SORT cover WH_NO, SORTED_STATUS and STATUS.
            db.execSQL("CREATE INDEX " + "IF NOT EXISTS " + "IDX_GOODS_SORT_WH_NO ON \"GOODS_SORT\" (\"WH_NO\" ASC);");
            db.execSQL("CREATE INDEX " + "IF NOT EXISTS " + "IDX_GOODS_SORT_SORTED_STATUS ON \"GOODS_SORT\" (\"SORTED_STATUS\" ASC);");
            db.execSQL("CREATE INDEX " + "IF NOT EXISTS " + "IDX_GOODS_SORT_STATUS ON \"GOODS_SORT\" (\"STATUS\" ASC);");
        }

        public void createPageTable(Database db) {
            DaoTableHelper.migrate(db, false, PageSomeThingDao.class);
        }

        public void replaceBillingPageIdAndPageTable(Database db) {
            // Deletes BillingFragment page ids before migrating the PageSomeThing table, using the
            // same statement as migrateV11.
            String sql = "DELETE FROM \"PAGE_ID\" WHERE " +
                    PageIdDao.Properties.PageName.columnName + " = \"" + PageName.BillingFragment.name() + "\";";
            db.execSQL(sql);
            DaoTableHelper.migrate(db, false, PageSomeThingDao.class);
        }

        public void createPidTables(Database db) {
            // Step 19→20 adds three tables, each created only if absent.
            PidSomeThingDao.createTable(db, true);
            PidSubNameSomeThingDao.createTable(db, true);
            PidBranchIdSubNameSomeThingDao.createTable(db, true);
        }

        public void migrateV21(Database db) {
            DaoTableHelper.migrate(db, false, PageSomeThingDao.class);
        }

        public void migrateV22(Database db) {
            // Migrates three existing tables, creates six new ones only if absent, and clears the
            // BillingFragment page ids once more.
            DaoTableHelper.migrate(db, false, AidSomeThingDao.class);
            DaoTableHelper.migrate(db, false, PidSomeThingDao.class);
            DaoTableHelper.migrate(db, false, PageSomeThingDao.class);

            // 新增表
            RouteIndexDao.createTable(db, true);
            OidSomeThingDao.createTable(db, true);
            AiQuotationTableDao.createTable(db, true);
            GidHistoryDao.createTable(db, true);
            UnitCompleteItemDao.createTable(db, true);
            CustomerDefinitionDao.createTable(db, true);

            // 更新页面数据
            String sql = "DELETE FROM \"PAGE_ID\" WHERE " +
                    PageIdDao.Properties.PageName.columnName + " = \"" + PageName.BillingFragment.name() + "\";";
            db.execSQL(sql);
        }

        public void migrateV23(Database db) {
            DaoTableHelper.migrate(db, false, PidSomeThingDao.class);
            ClientAiQuotationTableDao.createTable(db, true);
            // Removes print modules of type SalesOrder between the PidSomeThing and AidSomeThing
            // migrations.
            String sql = "DELETE FROM \"PRINT_MODULE\" WHERE " +
                    PrintModuleDao.Properties.ModuleType.columnName + " in(" + PrintModule.ModuleType.SalesOrder.getValue() + ");";
            db.execSQL(sql);
            DaoTableHelper.migrate(db, false, AidSomeThingDao.class);
        }

        public void migrateV24(Database db) {
            DaoTableHelper.migrate(db, false, AidSomeThingDao.class);
            DaoTableHelper.migrate(db, false, PidSomeThingDao.class);
            DaoTableHelper.migrate(db, false, GidSomeThingDao.class);
            OrderFormatSettingDao.createTable(db, true);
        }

        public void recreatePendingOrderTable(Database db) {
            // Dropping the table discards every pending order stored before version 25, and the
            // table is then recreated empty.
            PendingOrderDao.dropTable(db, true);
            PendingOrderDao.createTable(db, true);
        }

        public void migrateV26(Database db) {
            DaoTableHelper.migrate(db, false, PageSomeThingDao.class);
        }

        public void migrateV27(Database db) {
            DaoTableHelper.migrate(db, false, AidSomeThingDao.class);
            DaoTableHelper.migrate(db, false, PageSomeThingDao.class);
            TextParseSettingDao.createTable(db, true);
        }

        public void migrateV28(Database db) {
            // Step 27→28 only adds the SortRecordSomeThing table, if it is absent.
            SortRecordSomeThingDao.createTable(db, true);
        }

        public void removeBillingLabelPairs(Database db) {
            // Deletes the LABEL_PAIR_CHECKED rows whose module type column holds the name of the
            // billingStaTable enum value. This runs as step 9→10.
            String sql = "DELETE FROM \"LABEL_PAIR_CHECKED\" WHERE " +
                    LabelPairCheckedDao.Properties.ModuleType.columnName + " = \"" + LabelPairChecked.ModuleType.billingStaTable.name() + "\";";
            db.execSQL(sql);
        }
    }
}
