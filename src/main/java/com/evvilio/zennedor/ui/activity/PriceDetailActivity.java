/*
 * Shows the latest recorded price of one goods item for each client-type label, and lets the user
 * submit changed prices. loadPriceHistories fetches the activity's labels, keeps the CLIENT_TYPE
 * ones that have stored PriceHistory rows, and wraps each in a PriceHistoryItem whose editable
 * price starts at the recorded one. Row edits call back into updateSubmitButton. On submit,
 * toPriceHistories turns the changed positive prices into new PriceHistory records, and
 * ConsumptionKeyBuilder.uploadPriceHistory sends them with the aid and mch_id. historyItems is the
 * list shared by the adapter, the button check and the submit path.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.PriceHistoryItem;
import com.evvilio.zennedor.ui.adapter.PriceHistoryAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.response.data.AccountItem;

import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceDetailActivity extends BaseActivity  implements View.OnClickListener {

    private View view;
    private TextView titleText;
    private TextView backText;
    private TextView submitButton;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter = null;


    /**
     * Null until the first load succeeds; while it is null, the submit click does nothing and the
     * button stays disabled.
     */
    private List<PriceHistoryItem> historyItems;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private GoodsItem goodsItem;

    private void initExtras() {

    }

    // Submitting needs at least one positive price that differs from the recorded one.
    private void updateSubmitButton() {
        boolean enabled = false;
        if (historyItems != null) {
            for (PriceHistoryItem item : historyItems) {
                // priceHistory is set for every item the load builds, so the comparison has a
                // recorded price. Example: recorded 12 and edited 15 enables the button; edited
                // back to 12, or to 0, does not.
                if (item.price != null && item.price > 0 && !item.price.equals(item.priceHistory.price)) {
                    enabled = true;
                }
            }
        }
        submitButton.setEnabled(enabled);
    }


    private void loadPriceHistories() {
        showLoadingDialog();

        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(itemInfos -> {
                    // Depends only on the goods item, so it is computed once for all labels.
                    String unit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), goodsItem.getUnit());
                    List<PriceHistoryItem> selectedTeamList = new ArrayList<>();
                    for (ItemInfo item : itemInfos) {
                        if (item.type == ItemInfo.LabelType.CLIENT_TYPE.getValue()) {
                            // One stored-history lookup per client label, keyed by the goods mid
                            // and the label's itemId.
                            List<PriceHistory> priceHistories = DaoHelper.getInstance().listPriceHistories(goodsItem.getMid(), item.itemId);
                            // Labels with no stored history are skipped and get no row, so a label
                            // only appears once a price has been recorded for it.
                            if (priceHistories.size() > 0) {
                                PriceHistoryItem selectedTeam = new PriceHistoryItem();

                                selectedTeam.itemInfo = item;
                                // The first entry returned is taken as the recorded price.
                                selectedTeam.priceHistory = priceHistories.get(0);
                                // Starting the editable price equal to the recorded one means
                                // unchanged rows neither enable submit nor get uploaded.
                                selectedTeam.price = selectedTeam.priceHistory.price;
                                selectedTeam.unit = unit;
                                selectedTeamList.add(selectedTeam);
                            }
                        }
                    }
                    return selectedTeamList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(selectedTeamList -> {
                    dismissLoadingDialog();

                    // Keeps the same list the adapter shows, so row edits to item.price are seen
                    // by updateSubmitButton and by submit.
                    historyItems = selectedTeamList;
                    adapter.refreshItem(selectedTeamList);
                    adapter.setLoaded(true);
                    updateSubmitButton();
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    dismissLoadingDialog();
                })
        );
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        adapter = new ListDataAdapter();
        // The row adapter gets this activity's onClick and a per-position callback that re-checks
        // the submit button after each change.
        adapter.register(PriceHistoryItem.class, new PriceHistoryAdapter(this::onClick, (position) -> updateSubmitButton()));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        view = findViewById(R.id.content);
        backText = findViewById(R.id.title_view_0941);
        titleText = findViewById(R.id.title);
        submitButton = findViewById(R.id.tv_submit);

        titleText.setText(goodsItem.getName());
        initRecyclerView();
    }



    /**
     * The key string must match the one onCreate reads.
     */
    public static void start(Context context, GoodsItem goodsItem) {
        LocalIntent intent = new LocalIntent(context, PriceDetailActivity.class);
        intent.putLocal("key_goods_item", goodsItem);
        context.startActivity(intent);
    }

    protected void reload() {
        loadPriceHistories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
            }
            break;
            case R.id.tv_submit: {
                if (historyItems != null) {
                    showBlankDialog();

                    // toPriceHistories builds the upload list from the current edits, and flatMap
                    // passes it to uploadPriceHistory with the activity aid and shop mch_id.
                    addDisposable(ApiCompose.create(() -> toPriceHistories(historyItems))
                            .flatMap((List<PriceHistory> priceHistories) -> {
                                return ConsumptionKeyBuilder.uploadPriceHistory(
                                        this,
                                        activityBrief.getAid(),
                                        subShopInfo.mch_id,
                                        priceHistories,
                                        true);
                            })
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(itemInfos -> {
                                ToastUtils.showResource(R.string.person_succ);
                                // Both the success and the error handler close the dialog opened
                                // by showBlankDialog.
                                dismissPauseDialog();
                            }, throwable -> {
                                dismissPauseDialog();
                                ToastUtils.showErrorWithTag(PriceDetailActivity.this, getString(R.string.error_sync_consume_items), throwable);
                            })
                    );
                }

            }
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_detail);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        goodsItem = (GoodsItem) intent.getLocal("key_goods_item");

        initViews();
        // Comes after initViews because the load callback uses the adapter and submitButton
        // created there.
        reload();
        initExtras();
    }

    /**
     * Uses the same filter as updateSubmitButton, so an enabled button means this returns at least
     * one record. Example: rows at 10→10, 8→9 and 5→0 give one record, for the 9.
     */
    public List<PriceHistory> toPriceHistories(List<PriceHistoryItem> items) {
        List<PriceHistory> histories = new ArrayList<>();
        String type = PlatformPreference.INSTANCE.getClerkType();
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        for (PriceHistoryItem item : items) {
            if (item.price != null && item.price > 0 && !item.price.equals(item.priceHistory.price)) {
                PriceHistory history = new PriceHistory();
                // The goods id, price type and team come from the recorded history; only the
                // price, time, operator and mode are new.
                history.gid = item.priceHistory.gid;
                history.priceType = item.priceHistory.priceType;
                history.time = System.currentTimeMillis();
                history.price = item.price;
                history.teamName = item.priceHistory.teamName;
                history.teamId = item.priceHistory.teamId;
                history.time = System.currentTimeMillis();

                // The operator is filled in only for a shopkeeper, or for a clerk with a logged-in
                // account; any other clerk type leaves opName and opSn unset.
                if (type.equals("shopkeeper")) {
                    history.opName = getString(R.string.boss);
                    history.opSn = PlatformPreference.INSTANCE.getUserId();
                } else if (type.equals("clerk") && accountItem != null) {
                    history.opName = accountItem.name;
                    history.opSn = accountItem.employeeId;
                }

                history.opmode = PriceHistory.OpMode.MANUAL.getDescribe();
                // Each new record is flagged as the latest one and tagged as a manual operation.
                history.latest = true;

                histories.add(history);
            }
        }

        return histories;
    }
}
