/*
 * Edits how each client-type label computes its price for one goods item: a cost rate or value, a
 * gross margin, a fixed price, a standard rate or value, or an agreement quotation. loadSettings
 * turns each CLIENT_TYPE label into a PriceSettingItem backed by the stored TeamItem, or by a new
 * one. A missing price type becomes agreement quotation, and the values for every type are copied
 * into the item. Row edits call updateSubmitButton, and a tap on price_type_layout opens
 * showPriceTypePicker. Submit copies the value for each item's chosen type into its TeamItem,
 * saves a PriceCal and the TeamItems through DaoHelper, then runs
 * ConsumptionKeyBuilder.syncAutoPrice.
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
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.PriceCal;
import com.evvilio.zennedor.model.PriceSettingItem;
import com.evvilio.zennedor.model.TeamItem;
import com.evvilio.zennedor.ui.adapter.PriceSettingAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PricingMethod;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ListPickerDialog;
import app.util.callback.IndexedPredicate;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by start() and onCreate to pass the GoodsItem through the LocalIntent.
     */
    public static final String GOODS_ITEM_KEY = "key_goods_item";

    private View view;
    private TextView titleText;
    private TextView backText;
    private TextView submitButton;
    private RecyclerView recyclerView;
    private ListDataAdapter adapter = null;

    /**
     * Null until loadSettings succeeds; the submit branch does nothing while it is null.
     */
    private List<PriceSettingItem> settingItems;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private GoodsItem goodsItem;

    private void initExtras() {

    }

    // Submitting needs at least one item whose selected price type carries a positive value
    // (an agreement quotation needs no value).
    private void updateSubmitButton() {
        boolean enabled = false;
        if (settingItems != null) {
            for (PriceSettingItem item : settingItems) {
                // Only the value field that matches the item's priceType is checked. Example: type
                // COST_RATE with costRate 0 and gm 5 does not enable the button through this item.
                if (item.priceType == TeamItem.PriceType.COST_RATE.getValue()) {
                    if (item.costRate != null && item.costRate > 0) {
                        enabled = true;
                    }
                } else if (item.priceType == TeamItem.PriceType.COST_VALUE.getValue()) {
                    if (item.costValue != null && item.costValue > 0) {
                        enabled = true;
                    }
                } else if (item.priceType == TeamItem.PriceType.GM.getValue()) {
                    if (item.gm != null && item.gm > 0) {
                        enabled = true;
                    }
                } else if (item.priceType == TeamItem.PriceType.PRICE_FIX.getValue()) {
                    if (item.priceFix != null && item.priceFix > 0) {
                        enabled = true;
                    }
                } else if (item.priceType == TeamItem.PriceType.AGREEMENT_QUOTATION.getValue()) {
                    // An agreement quotation has no value to check, so any such item enables
                    // submit. Since loading defaults missing types to it, the button is often
                    // enabled right after load.
                    enabled = true;
                } else if (item.priceType == TeamItem.PriceType.STANDARD_RATE.getValue()) {
                    if (item.standardRate != null && item.standardRate > 0) {
                        enabled = true;
                    }
                } else if (item.priceType == TeamItem.PriceType.STANDARD_VALUE.getValue()) {
                    if (item.standardValue != null && item.standardValue > 0) {
                        enabled = true;
                    }
                }
            }
        }
        submitButton.setEnabled(enabled);
    }


    private void loadSettings() {
        showLoadingDialog();

        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(itemInfos -> {
                    List<PriceSettingItem> selectedTeamList = new ArrayList<>();
                    for (ItemInfo item : itemInfos) {
                        if (item.type == ItemInfo.LabelType.CLIENT_TYPE.getValue()) {
                            // Depends only on the goods item, so every row gets the same unit.
                            String unit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), goodsItem.getUnit());
                            PriceSettingItem selectedTeam = new PriceSettingItem();

                            selectedTeam.itemInfo = item;
                            // Looks up the stored TeamItem for this goods mid and label itemId.
                            selectedTeam.teamItem = DaoHelper.getInstance().findTeamItem(goodsItem.getMid(), item.itemId);
                            if (selectedTeam.teamItem == null) {
                                // With no stored row, a new TeamItem is built from the label's
                                // name, count and itemId. It is only saved if submit later keeps
                                // it.
                                selectedTeam.teamItem = new TeamItem(goodsItem.getMid(), item.name, item.count, item.itemId);
                            }

                            selectedTeam.unit = unit;
                            if (selectedTeam.teamItem.priceType == null) {
                                // The default is written into the TeamItem itself, so a submit
                                // saves it even if the user never picks a type.
                                selectedTeam.teamItem.priceType = TeamItem.PriceType.AGREEMENT_QUOTATION.getValue();
                            }
                            // The edits go to these copies; the TeamItem only changes on submit,
                            // which writes back just the chosen type's value.
                            selectedTeam.priceType = selectedTeam.teamItem.priceType;
                            selectedTeam.costRate = selectedTeam.teamItem.costRate;
                            selectedTeam.costValue = selectedTeam.teamItem.costValue;
                            selectedTeam.gm = selectedTeam.teamItem.gm;
                            selectedTeam.priceFix = selectedTeam.teamItem.priceFix;
                            selectedTeam.standardRate = selectedTeam.teamItem.standardRate;
                            selectedTeam.standardValue = selectedTeam.teamItem.standardValue;

                            selectedTeamList.add(selectedTeam);
                        }
                    }
                    return selectedTeamList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(selectedTeamList -> {
                    dismissLoadingDialog();

                    settingItems = selectedTeamList;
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
        // Each row gets this activity's onClick, used for the price-type tap, and a per-position
        // callback that re-checks the submit button.
        adapter.register(PriceSettingItem.class, new PriceSettingAdapter(this::onClick, (position) -> updateSubmitButton()));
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

    public static void start(Context context, GoodsItem goodsItem) {
        LocalIntent intent = new LocalIntent(context, PriceSettingActivity.class);
        intent.putLocal(GOODS_ITEM_KEY, goodsItem);
        context.startActivity(intent);
    }

    protected void reload() {
        loadSettings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
            }
            break;
            case R.id.tv_submit: {
                if (settingItems != null) {
                    // Only items whose selected price type carries a value are saved.
                    List<TeamItem> teamItems = new ArrayList<>();
                    for (PriceSettingItem item : settingItems) {
                        TeamItem selectedItem = item.teamItem;

                        // Unlike updateSubmitButton, this needs only a non-null value. A zero is
                        // saved when another item has enabled the button.
                        boolean valid = false;
                        if (item.priceType == TeamItem.PriceType.COST_RATE.getValue()) {
                            if (item.costRate != null) {
                                valid = true;
                                // Only the field for the chosen type is copied; the TeamItem's
                                // other value fields keep what they held before.
                                selectedItem.costRate = item.costRate;

                            }
                        } else if (item.priceType == TeamItem.PriceType.COST_VALUE.getValue()) {
                            if (item.costValue != null) {
                                valid = true;
                                selectedItem.costValue = item.costValue;
                            }
                        } else if (item.priceType == TeamItem.PriceType.GM.getValue()) {
                            if (item.gm != null) {
                                valid = true;
                                selectedItem.gm = item.gm;
                            }
                        } else if (item.priceType == TeamItem.PriceType.PRICE_FIX.getValue()) {
                            if (item.priceFix != null) {
                                valid = true;
                                selectedItem.priceFix = item.priceFix;
                            }
                        } else if (item.priceType == TeamItem.PriceType.AGREEMENT_QUOTATION.getValue()) {
                            valid = true;
                        } else if (item.priceType == TeamItem.PriceType.STANDARD_RATE.getValue()) {
                            if (item.standardRate != null) {
                                valid = true;
                                selectedItem.standardRate = item.standardRate;
                            }
                        } else if (item.priceType == TeamItem.PriceType.STANDARD_VALUE.getValue()) {
                            if (item.standardValue != null) {
                                valid = true;
                                selectedItem.standardValue = item.standardValue;
                            }
                        }

                        // Items whose chosen type has no value are left out and not saved. Their
                        // TeamItem keeps its earlier priceType and time.
                        if (valid) {
                            selectedItem.priceType = item.priceType;
                            selectedItem.time = System.currentTimeMillis();
                            teamItems.add(selectedItem);
                        }
                    }

                    // The PriceCal record for this goods item, activity and shop is saved on every
                    // submit, even when teamItems ends up empty.
                    PriceCal priceCal = new PriceCal();
                    priceCal.gid = goodsItem.getMid();
                    priceCal.aid = activityBrief.getAid();
                    priceCal.mch_id = subShopInfo.mch_id;
                    DaoHelper.getInstance().savePriceCal(priceCal);

                    DaoHelper.getInstance().saveTeamItems(teamItems);

                    showBlankDialog();
                    // Starts only after both local saves, with the same aid, mch_id and goods
                    // item.
                    addDisposable(
                            ConsumptionKeyBuilder.syncAutoPrice(
                                    this,
                                    activityBrief.getAid(),
                                    subShopInfo.mch_id,
                                    goodsItem)
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(results -> {
                                ToastUtils.showResource(R.string.sync_succ);
                                dismissPauseDialog();
                            }, throwable -> {
                                dismissPauseDialog();
                                ToastUtils.showErrorWithTag(PriceSettingActivity.this, getString(R.string.error_sync_consume_items), throwable);

                            })

                    );
                }
            }
            break;
            case R.id.price_type_layout : {
                // The view's tag is cast to the row's PriceSettingItem, and the picker edits that
                // object directly.
                PriceSettingItem item = (PriceSettingItem) v.getTag();
                // The current type's description is passed so the picker can mark it as selected.
                showPriceTypePicker(item, TeamItem.PriceType.getDescribe(item.priceType));
            }
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as PriceDetailActivity, so it looks up the same view ids.
        setContentView(R.layout.activity_price_detail);

        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        goodsItem = (GoodsItem) intent.getLocal(GOODS_ITEM_KEY);

        initViews();
        // Runs after initViews because the load callback uses the adapter and submitButton.
        reload();
        initExtras();
    }

    private void showPriceTypePicker(PriceSettingItem item, String titleSelected) {
        String title = getString(R.string.price_calc_mode);
        String tag = ListPickerDialog.TAG;

        // Each type description becomes one row, marked selected when it equals titleSelected.
        List<String> titles = TeamItem.PriceType.getDescribeList();
        ArrayList<BeautiTextItem> items = new ArrayList<>();
        for (String name : titles) {
            BeautiTextItem textItem = new BeautiTextItem(name, name.equals(titleSelected));
            items.add(textItem);
        }

        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(
                title,
                items,
                false
        );

        dialog.setSelectListener((IndexedPredicate<BeautiTextItem>) (index, t) -> {
            // The chosen description is mapped back to its type value. Only priceType changes, so
            // values typed for other types are kept on the item.
            item.priceType = TeamItem.PriceType.getValue(t.name);
            // The row is redrawn and the button re-checked, because the new type may have no
            // positive value yet.
            adapter.refreshItem(item);
            updateSubmitButton();

            return true;
        });
        dialog.show(getSupportFragmentManager(), tag);
    }
}
