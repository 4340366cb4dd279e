/*
 * Replaces the app's sort-db database with a backup copy and restarts the app.
 * restoreDatabaseAndRestart closes the open greenDAO database from the App session and copies the
 * file under AppConstants.APP_ROOT_DIR onto the database path. It then calls restartApp whether or
 * not the copy worked. restartApp launches the package's launch activity as a new task and ends
 * the process with Runtime.exit(0). The single instance holds no state.
 */
package com.evvilio.zennedor.common.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evvilio.zennedor.app.App;

import app.log.Logger;
import app.config.AppConstants;
import app.util.FileUtils;
import app.util.ToastUtils;

import java.io.File;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

/**
 * 数据库恢复工具类，用于处理数据库恢复操作及应用重启流程
 */
public class SortDbRestorer {
    private final static String TAG = SortDbRestorer.class.getSimpleName();  // 日志标签，使用类名作为标签

    private static SortDbRestorer instance = null;  // 单例实例

    /**
     * 获取SortDbRestorer的单例实例
     * 使用双重检查锁定确保线程安全的单例
     * 
     * @return SortDbRestorer的单例实例
     */
    public synchronized static SortDbRestorer getInstance() {
        if (instance == null) {
            synchronized (DaoHelper.class) {
                if (instance == null) {
                    instance = new SortDbRestorer();
                }
            }
        }
        return instance;
    }

    /**
     * 重启应用
     * 通过创建新的Activity任务并退出当前进程来实现应用重启
     * 
     * @param context 应用上下文
     */
    public void restartApp(Context context) {
        // 获取应用包管理器
        PackageManager packageManager = context.getPackageManager();
        // 创建启动应用主Activity的Intent
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        // 获取Activity任务组件
        ComponentName mAndroidEnv = intent.getComponent();
        // 创建重新启动Activity任务的Intent
        Intent restartIntent = Intent.makeRestartActivityTask(mAndroidEnv);
        // 启动重启Activity
        context.startActivity(restartIntent);
        // 退出当前进程
        Runtime.getRuntime().exit(0);
    }

    /**
     * 恢复数据库并重启应用
     * 执行数据库恢复操作，然后重启应用以使更改生效
     * 
     * @param context 应用上下文
     */
    public void restoreDatabaseAndRestart(Context context) {
        // 检查并关闭当前数据库
        AbstractDaoSession session = App.getInstance().getDaoSession();
        // The database is closed before the copy, so the file is not overwritten while the session
        // still has it open; a missing session or an already closed database skips the close.
        Database database = null;
        if (session != null) {
            database = session.getDatabase();
        }
        // 如果数据库存在并且是打开状态，则关闭它
        if (database != null && database.isOpen()) {
            database.close();
        }

        // 输出数据库状态日志
        Logger.log(TAG, "restoreDataAndRebirth db isopen =" + App.getInstance().getDaoSession().getDatabase().isOpen());
        
        // 准备数据库文件路径
        String originativeFilePath = context.getApplicationInfo().dataDir + "/databases/sort-db";  // 目标数据库路径
        // The backup is read from the app root directory and written over
        // dataDir/databases/sort-db.
        String copyFilePath = AppConstants.APP_ROOT_DIR + "/sort-db_71";  // 恢复文件路径
        
        // 复制数据库文件
        File targetFile = FileUtils.copyFile(new File(copyFilePath), new File(originativeFilePath));
        // A failed copy shows a toast and restarts the app, so the database closed above is
        // opened again by the new process.
        if (targetFile == null) {
            // 复制失败，显示错误消息
            ToastUtils.show("数据库文件拷贝失败");
            restartApp(context);
            // restartApp ends the process through Runtime.exit, so this return is not reached in
            // normal runs.
            return;
        }
        
        // 数据库恢复成功，重启应用
        restartApp(context);
    }

}
