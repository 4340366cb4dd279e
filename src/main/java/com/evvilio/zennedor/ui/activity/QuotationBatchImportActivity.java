/*
 * Turns each row of a parsed quotation batch into an order request and queues the requests as
 * local actions to be checked out. onCreate takes the batch from the LocalIntent, together with
 * the stored member card and sub-shop. importRows then runs one reactive chain: it builds a
 * request per row, checks the deadline and limits using the row count and the largest row,
 * converts the requests into LocalAction entries tagged with this class name and the user id, and
 * passes them through the list function. On success LocalTodo checks them out and the main task
 * opens; any error closes the page with a toast.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.model.ParsedQuotationOrderBatch;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;

import app.order.print.SalesOrderHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports the rows of a quotation batch sheet: one quotation order per row, checked against the
 * deadline and limits, stored as local actions and then checked out.
 */
public class QuotationBatchImportActivity extends BaseActivity {

    private static final String KEY_IMPORT_BATCH = "key_import_batch";

    protected ActivityBrief activityBrief;
    protected SubShopInfo subShopInfo;
    protected ParsedQuotationOrderBatch.ImportBatch importBatch;

    /**
     * FLAG_ACTIVITY_SINGLE_TOP keeps a second instance from being created when this page is
     * already at the top of the task.
     */
    public static void launchSingleTop(BaseActivity activity, ParsedQuotationOrderBatch.ImportBatch batch) {
        LocalIntent intent = new LocalIntent(activity, QuotationBatchImportActivity.class);
        intent.putLocal(KEY_IMPORT_BATCH, batch);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * The deadline check only gates the stream; the captured list passes on.
     */
    static void applyBatchResult(List list, Boolean checked) {
    }

    /**
     * Casts the raw list unchecked, so each element must be a LocalAction.
     */
    static void saveLocalActions(List list) {
        DaoHelper.getInstance().saveLocalActions((List<LocalAction>) list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_excel);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        importBatch = (ParsedQuotationOrderBatch.ImportBatch) intent.getLocal(KEY_IMPORT_BATCH);
        // Any missing input, or a batch without rows, ends the page before anything is built or
        // shown.
        if (activityBrief == null || subShopInfo == null || importBatch == null || !importBatch.hasRows()) {
            finish();
            return;
        }
        importRows();
    }

    private void importRows() {
        String taskName = getString(R.string.receipt_recognization);
        // The cast picks the CharSequence overload; the same task name later labels the checkout.
        showEmptyMessage((CharSequence) taskName);
        addDisposable(ApiCompose.create(
                () -> {
                    List<CIParam<?>> paramList = new ArrayList<>();
                    for (ParsedQuotationOrderBatch.ParsedRowItem row : importBatch.rows) {
                        // Every row shares the batch's time3, time4 and sources; only the row
                        // itself differs between requests.
                        DCreateOrderMchMixParam param = ParsedQuotationOrderBatch.OrderParamBuilder.buildParam(this,
                                activityBrief.getAid(), subShopInfo.mch_id, importBatch.time3, importBatch.time4,
                                importBatch.sources, row);
                        paramList.add(new DCreateOrderMchMixCIParam(param));
                    }
                    return paramList;
                })
                .flatMap(paramList -> {
                    // The row with the most goods is the one checked against the limits.
                    String maxName = null;
                    int maxSize = 0;
                    // The strict > keeps the first of equal rows, so goods counts 3, 5, 5 select
                    // the second row. If no row has goods, maxSize stays 0 and maxName stays null.
                    for (CIParam param : paramList) {
                        DCreateOrderMchMixParam mixParam = (DCreateOrderMchMixParam) param.param;
                        // A null itemNote counts as zero goods.
                        int size = mixParam.itemNote == null ? 0 : mixParam.itemNote.size();
                        if (size > maxSize) {
                            maxSize = size;
                            maxName = mixParam.name;
                        }
                    }
                    // The check receives the number of orders and the size and name of the
                    // largest. Its result is mapped by QuotationBatchImportFunction, which holds
                    // the request list, into the list for the next step.
                    Flowable<Boolean> checked = SalesOrderHelper.checkVoteDeadlineAsync(this,
                            activityBrief, subShopInfo.mch_id, paramList.size(), maxSize, maxName);
                    Flowable<List<CIParam<?>>> result = checked.map(new QuotationBatchImportFunction(paramList));
                    return result;
                })
                .map(paramList -> LocalAction.getActionList(QuotationBatchImportActivity.class.getSimpleName(),
                        PlatformPreference.INSTANCE.getUserId(), paramList))
                .map((Function<List<LocalAction>, List<LocalAction>>) QuotationBatchImportListFunction.instance)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        list -> LocalTodo.loadAndCheckout(this, taskName, () -> {
                            // Runs once checkout completes: the main task is brought up and this
                            // page closes.
                            MainActivity.launchTask(QuotationBatchImportActivity.this);
                            finish();
                        }),
                        throwable -> {
                            // On any failure while building, checking or converting, the dialog is
                            // dismissed, the error is shown and the page is closed.
                            dismissPauseDialog();
                            ToastUtils.showError(this, throwable);
                            finish();
                        }
                ));
    }
}
