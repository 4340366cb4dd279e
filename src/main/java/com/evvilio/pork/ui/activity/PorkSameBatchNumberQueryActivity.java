/*
 * Lists every line of one batch number as plain text, read from the locally stored order records
 * of the current member card and sub-shop. The batch number and weight unit arrive as intent
 * extras through start. onCreate checks them and the stored account, builds a scrolling vertical
 * list, then subscribes to the order-record query. Each emitted record list is filtered and
 * formatted on the IO side into strings. On the main side those strings become TextViews, and the
 * loading dialog closes on success and on error alike.
 */
package com.evvilio.pork.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;

import java.util.ArrayList;
import java.util.List;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

/**
 * 同批次号查询: every valid cutting, weighed goods-in and sort sub-order of one
 * batch number, one line each with its order time, goods, client and weight in the given unit.
 * Copies and transfer write-offs are left out, as in the batch number list.
 */
public class PorkSameBatchNumberQueryActivity extends BaseActivity {
    /**
     * Both extras are plain strings read back in onCreate; the two keys must stay in step with
     * start.
     */
    private static final String KEY_BATCH_NUMBER = "key_batch_number";
    private static final String KEY_WEIGHT_UNIT = "key_weight_unit";

    private LinearLayout content;

    public static void start(Context context, String batchNumber, String weightUnit) {
        // Subclasses call the protected overload with their own class so they get the same extras
        // under the same keys.
        start(context, PorkSameBatchNumberQueryActivity.class, batchNumber, weightUnit);
    }

    /** Opens screen (this class or one that shows the same list) for the batch number. */
    protected static void start(Context context, Class<? extends PorkSameBatchNumberQueryActivity> screen,
                                String batchNumber, String weightUnit) {
        LocalIntent intent = new LocalIntent(context, screen);
        intent.putExtra(KEY_BATCH_NUMBER, batchNumber);
        intent.putExtra(KEY_WEIGHT_UNIT, weightUnit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String batchNumber = getIntent().getStringExtra(KEY_BATCH_NUMBER);
        String weightUnit = getIntent().getStringExtra(KEY_WEIGHT_UNIT);
        // Both the member card and the sub-shop come from the stored preferences; their ids scope
        // the query below.
        ActivityBrief activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        SubShopInfo subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // On a missing batch number or account the screen stops here, so content stays null and no
        // query is started.
        if (batchNumber == null || activityBrief == null || subShopInfo == null) {
            showNullParamError();
            return;
        }
        // An absent unit extra falls back to the public weight unit, so a null unit never reaches
        // the weight formatting below.
        String unit = weightUnit != null ? weightUnit : GoodsItem.WeightUnit.getPublicWeightUnit();
        setTitle(batchNumber);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);

        // The query keeps only valid cutting, goods-in weighing and sort orders; the per-line
        // batch filter follows in map.
        showLoadingDialog();
        addDisposable(DaoHelper.getInstance()
                .observeOrderRecords(activityBrief.getAid(), subShopInfo.mch_id,
                        OrderRecordDao.Properties.OrderType.in(
                                CreateOrderMinusMchParam.OrderType.SegmentationProcessing.getValue(),
                                CreateOrderMinusMchParam.OrderType.GoodsInWeighing.getValue(),
                                CreateOrderMinusMchParam.OrderType.SortOrder.getValue()),
                        OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()))
                .map(records -> {
                    List<String> lines = new ArrayList<>();
                    for (OrderRecord record : records) {
                        // Orders without sub-orders add nothing and are skipped rather than
                        // failing on a null list.
                        if (record.getSortedList() == null) {
                            continue;
                        }
                        for (GoodsSort sort : record.getSortedList()) {
                            // A line is kept only when its exp equals the batch number exactly, it
                            // is no copy and its status is not a transfer write-off. A line of
                            // another batch, or a copied one, is dropped even if its order matched
                            // the query.
                            if (!batchNumber.equals(sort.getExp()) || sort.getCopyStatusX()
                                    || GoodsSort.SortStatus.TransferWriteOff.getValue().equals(sort.getStatus())) {
                                continue;
                            }
                            // Sort order times are nano times (DateUtils.getCurrentNanoTime); format takes seconds.
                            String time = sort.getOrderTime() == null ? "" : DateUtils.format("MM-dd HH:mm", sort.getOrderTime() / 1000000000L);
                            // Count units print the raw net with their own unit, so pieces are
                            // never converted to the weight unit. Any other unit is rounded down
                            // in the chosen unit and printed with three decimals followed by that
                            // unit.
                            String weight = GoodsItem.NumberUnit.isNumberUnit(sort.getUnit())
                                    ? sort.getActualNetX() + sort.getUnit()
                                    : NumberFormatUtils.formatThreeDecimals(OrderDisplayHelper.roundWeightDown(unit, sort.getActualNetX())) + unit;
                            // A missing time or client name becomes an empty part, so each line
                            // keeps its double-space separators.
                            lines.add(time + "  " + sort.getName() + "  " + (sort.getPidName() == null ? "" : sort.getPidName()) + "  " + weight);
                        }
                    }
                    return lines;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(lines -> {
                    dismissLoadingDialog();
                    // Old lines are cleared first, so a later emission replaces the list instead
                    // of appending to it.
                    content.removeAllViews();
                    for (String line : lines) {
                        TextView textView = new TextView(this);
                        textView.setText(line);
                        content.addView(textView);
                    }
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.showError(this, throwable);
                }));
    }
}
