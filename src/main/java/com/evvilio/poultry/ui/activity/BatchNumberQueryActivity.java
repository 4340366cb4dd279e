/*
 * Searches the stored batch numbers and opens one of them. onCreate builds a text box, a search
 * button and a result list in code, then runs search once with an empty keyword. search reads
 * matching batch numbers off the main thread and replaces the result list with one tappable
 * TextView each. A tap hands the batch number to openBatch, which picks the same-batch screen for
 * the account's mode.
 */
package com.evvilio.poultry.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSortExp;
import com.evvilio.pork.ui.activity.PorkSameBatchNumberQueryActivity;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

/**
 * 批次号查询: the stored batch numbers that contain the entered text (all of them for an empty
 * text), newest first; tapping one opens its same-batch list for the account's mode.
 */
public class BatchNumberQueryActivity extends BaseActivity {

    /**
     * Read once in onCreate; openBatch depends on it being non-null, which the early return
     * guarantees.
     */
    private ActivityBrief activityBrief;
    private EditText keywordEdit;
    private LinearLayout resultLayout;

    public static void start(Activity activity) {
        activity.startActivity(new LocalIntent(activity, BatchNumberQueryActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        if (activityBrief == null) {
            showNullParamError();
            return;
        }
        setTitle("批次号查询");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        keywordEdit = new EditText(this);
        keywordEdit.setHint("批次号");
        content.addView(keywordEdit);
        Button search = new Button(this);
        search.setText("查询");
        // The keyword is trimmed, so surrounding spaces alone act like an empty search.
        search.setOnClickListener(v -> search(keywordEdit.getText().toString().trim()));
        content.addView(search);
        resultLayout = new LinearLayout(this);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(resultLayout);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
        // The first load runs with an empty keyword, filling the list before the user types.
        search("");
    }

    private void search(String keyword) {
        showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
                    List<String> batchNumbers = new ArrayList<>();
                    // Only the exp string of each stored record is kept; the list order is the
                    // order the query returns.
                    for (GoodsSortExp exp : DaoHelper.getInstance().queryGoodsSortExps(new ArrayList<>(), keyword)) {
                        batchNumbers.add(exp.exp);
                    }
                    return batchNumbers;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(batchNumbers -> {
                    dismissLoadingDialog();
                    // Each search clears earlier results, so results from successive searches
                    // never mix.
                    resultLayout.removeAllViews();
                    for (String batchNumber : batchNumbers) {
                        TextView item = new TextView(this);
                        item.setText(batchNumber);
                        item.setPadding(0, 24, 0, 24);
                        // The loop variable is captured per item, so each row opens its own batch
                        // number.
                        item.setOnClickListener(v -> openBatch(batchNumber));
                        resultLayout.addView(item);
                    }
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.showError(this, throwable);
                }));
    }

    /** The same choice of screen as the batch number list makes. */
    private void openBatch(String batchNumber) {
        String unit = GoodsItem.WeightUnit.getPublicWeightUnit();
        // Poultry sort and store modes are checked first, so an account that also reports pork
        // wholesale mode still goes to SameBatchNumberQueryActivity. Any mode matched by neither
        // check ends at the supply screen. Every branch passes the public weight unit.
        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()) {
            SameBatchNumberQueryActivity.start(this, batchNumber, unit);
        } else if (activityBrief.isPorkWholesaleDistributionMode()) {
            PorkSameBatchNumberQueryActivity.start(this, batchNumber, unit);
        } else {
            SupplyHkSameBatchNumberQueryActivity.start(this, batchNumber, unit);
        }
    }
}
