/*
 * Lets the user pick labels for a consumption record and submits them as its new label set. The
 * labels come from the platform service for the current activity. Only one type is kept, chosen by
 * consumptionDetail.mchMode, and labels matching the record's InfoMch ids are pre-checked.
 * perform, the VoidAction callback, enables confirm only while a label is checked. Confirm sends
 * the checked labels through cardRename, writes them into the record, stores it through DaoHelper,
 * posts MSG_ID_RENAME_SUCCESS and closes the page.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.ItemInfoAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.util.callback.VoidAction;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectLabelActivity extends BaseActivity implements View.OnClickListener, VoidAction {
    /**
     * Intent extra holding the Parcelable ConsumptionDetail; start sets it and onCreate reads it.
     */
    public static final String KEY_CONSUMPTION_DETAIL = "key_consumption_detail";

    private RecyclerView labelRecycler;
    private MultiTypeAdapter labelAdapter;
    private TextView confirmButton;

    private TextView emptyText;
    private View listContainer;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private ConsumptionDetail consumptionDetail;

    /**
     * Turns each checked ItemInfo into an InfoMch of its itemId and name, in adapter order; with
     * nothing checked the list is empty.
     */
    private CardUserParam buildCardUserParam() {
        CardUserParam param = new CardUserParam();
        param.infoMch = new ArrayList<>();
        List<Object> list = labelAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof ItemInfo) {
                ItemInfo indoLabel = (ItemInfo) object;
                if (indoLabel.checked) {
                    InfoMch infoMch = new InfoMch(Long.valueOf(indoLabel.itemId), indoLabel.name);
                    param.infoMch.add(infoMch);
                }
            }
        }
        return param;
    }

    private void initRecycler() {
        labelRecycler = findViewById(R.id.list_data);
        labelRecycler.setLayoutManager(new LinearLayoutManager(this));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ItemInfo.class, new ItemInfoAdapter(this));
        labelRecycler.setAdapter(labelAdapter);

        reloadLabels();
    }

    private void initViews() {
        listContainer = findViewById(R.id.layout_content);
        emptyText = findViewById(R.id.btn_reload);
        confirmButton = findViewById(R.id.btn_ok);
        // Confirm starts disabled until perform finds a checked label.
        confirmButton.setEnabled(false);

        initRecycler();
    }

    private void reloadLabels() {
        // Old labels are cleared before the request so stale rows are not shown while reloading.
        labelAdapter.clear();
        labelAdapter.notifyDataSetChanged();
        // An mchMode of 2 selects supplier labels; any other value selects customer labels.
        if (consumptionDetail.mchMode == 2) {
            loadLabelsByType(ItemInfo.LabelType.Supplier.getValue());
        } else {
            loadLabelsByType(ItemInfo.LabelType.Customer.getValue());
        }
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.btn_ok:
                // 执行改名操作
                submitRename(v);
                break;
            case R.id.btn_reload:
                reloadLabels();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        consumptionDetail = getIntent().getParcelableExtra(KEY_CONSUMPTION_DETAIL);

        setContentView(R.layout.select_label_activity_0208);

        initViews();
        initData();
    }

    /**
     * Starts the page without a result; the outcome is reported through RxBus instead.
     */
    public static void start(Context context, ConsumptionDetail consumptionDetail) {
        Intent intent = new Intent(context, SelectLabelActivity.class);
        intent.putExtra(KEY_CONSUMPTION_DETAIL, consumptionDetail);
        context.startActivity(intent);
    }

    private void loadLabelsByType(int labelType) {
        // Both the list and the retry view are hidden during the request, and the outcome shows
        // one of them.
        listContainer.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(View.INVISIBLE);

        addDisposable(IApi.getPlatformService()
                .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(list -> {
                    // Labels of other types are removed in place from the fetched list.
                    Iterator<ItemInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().type != labelType) {
                            iterator.remove();
                        }
                    }
                    // A label is pre-checked when some InfoMch mchId equals its itemId by int
                    // value; for example, mchId 12L matches itemId 12.
                    for (ItemInfo itemInfo : list) {
                        if (consumptionDetail.getInfoMch() != null) {
                            for (int i = 0; i < consumptionDetail.getInfoMch().size(); i++) {
                                Long mchId = consumptionDetail.getInfoMch().get(i).mchId;
                                if (mchId != null && mchId.intValue() == itemInfo.itemId) {
                                    itemInfo.checked = true;
                                    break;
                                }
                            }
                        }
                    }
                    return Flowable.just(list);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(infoLabels -> {
                    listContainer.setVisibility(View.VISIBLE);
                    labelAdapter.setItems(infoLabels);
                    // All labels arrive in one response, so the adapter is told there is no more
                    // data.
                    labelAdapter.setNoMoreData(true);
                }, error -> {
                    ToastUtils.showError(this, error);
                    emptyText.setVisibility(View.VISIBLE);
                }));
    }

    private void submitRename(View v) {
        // Confirm is disabled while the request runs so a second tap cannot submit twice; both
        // outcomes enable it again.
        v.setEnabled(false);

        CardUserParam param = buildCardUserParam();

        addDisposable(IApi.getPlatformService()
                .cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.show_resource_08e3);
                    // The record takes the submitted labels before it is stored and posted, so
                    // DaoHelper and the event subscribers both see the new set.
                    consumptionDetail.setInfoMch(param.infoMch);

                    DaoHelper.getInstance().processConsumptionDetail(consumptionDetail);

                    RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, consumptionDetail);

                    finish();
                }, error -> {
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.show_resource_08e2);
                }));
    }

    /**
     * Scans every adapter item and enables confirm when at least one ItemInfo is checked.
     */
    @Override
    public void perform() {
        boolean checked = false;
        List<Object> list = labelAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof ItemInfo) {
                if (((ItemInfo) object).checked) {
                    checked = true;
                }
            }
        }
        confirmButton.setEnabled(checked);
    }
}
