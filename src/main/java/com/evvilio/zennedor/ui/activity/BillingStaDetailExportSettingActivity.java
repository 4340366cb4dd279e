/*
 * Extends the billing export setting screen with three page switches in place of the kind summary
 * switch. The parent builds the column list, and on save it calls savePageOptions before storing
 * the PageSomeThing, so these three values are saved in that record.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.widget.CheckBox;

import com.evvilio.common.model.enums.PageName;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.exportmodule.BillingStaDetailTableParam;

/**
 * 开单明细导出设置: the columns of the billing detail export, and whether it is one table, holds
 * every client, and merges the same goods of a shop into one line.
 */
public class BillingStaDetailExportSettingActivity extends BillingStaExportSettingActivity {
    private CheckBox singleTableBox;
    private CheckBox allClientBox;
    private CheckBox mergeBox;

    public static void start(Context context, BillingStaDetailTableParam param) {
        LocalIntent intent = new LocalIntent(context, BillingStaDetailExportSettingActivity.class);
        intent.putLocal(KEY_EXPORT_PARAM, param);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        // A distinct page name keeps these switches in their own PageSomeThing record, apart from
        // the summary page's record.
        return PageName.BillingStaDetailExportSetting.name();
    }

    @Override
    protected void addPageOptions() {
        // Defaults used when nothing is stored: single table and merge are on, all clients is off.
        singleTableBox = addOption("单表格导出", PageSomeThing.isSingleTableChecked(pageSomeThing, true));
        allClientBox = addOption("导出全部客户", PageSomeThing.isAllClientChecked(pageSomeThing, false));
        mergeBox = addOption("同店同商品合并成一行", PageSomeThing.isMergeIntoOneLineChecked(pageSomeThing, true));
    }

    @Override
    protected void savePageOptions() {
        pageSomeThing.singleTable = singleTableBox.isChecked();
        pageSomeThing.allClient = allClientBox.isChecked();
        pageSomeThing.mergeIntoOneLine = mergeBox.isChecked();
    }
}
