/*
 * Lists the locally stored unit conversions for one activity, measurement type and optional goods
 * item, and lets the user add, edit or delete them. onCreate takes the page parameter passed
 * through LocalIntent, reads the member card from PlatformPreference, builds the views and loads
 * the list from DaoHelper keyed by activity id, type and goods mid. Additions are saved and
 * announced on RxBus, and this screen's own subscription to that event reloads the list. Edits and
 * deletions update the DAO and the adapter directly.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.zennedor.model.pp.UnitConversionGoodsListPP;
import com.evvilio.zennedor.ui.adapter.UnitConversionAdapter;
import com.evvilio.common.order.UnitConversionDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.ui.dialog.UnitConversionDialog;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.functions.Consumer;

public class UnitConversionGoodsListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Member card from PlatformPreference; its aid keys both the DAO query and every new
     * conversion.
     */
    private ActivityBrief activityBrief;
    /**
     * From the page parameter; compared with MeasurementType.Count to pick the fallback title,
     * hide the add container and decide whether a new conversion copies the goods unit.
     */
    private int measurementType;
    private SubShopInfo subShopInfo;
    private UnitConversionGoodsListPP pageParam;
    private String unitName;
    /**
     * May be null; then the goods mid is 0 and the title falls back to a generic string.
     */
    private GoodsItem goodsItem;

    private ImageView addButton;

    private RecyclerView recyclerView;
    private ListDataAdapter adapter;

    private View contentView;
    private TextView emptyView;

    private View addContainer;
    private TextView subtitleView;

    /**
     * Reloads the whole list from DaoHelper for the current activity, type and goods mid and
     * replaces the adapter contents, marking it as having no more data. The add button is disabled
     * for the duration and re-enabled only on success; on failure it stays disabled and the error
     * is toasted.
     */
    private void loadUnitConversions() {
        showLoadingDialog();

        String activityId = activityBrief.getAid();

        addButton.setEnabled(false);
        emptyView.setVisibility(View.GONE);

        addDisposable(DaoHelper.getInstance()
                .asyncListUnitConversions(activityId, measurementType, getGoodsMid())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((list) -> {
                    addButton.setEnabled(true);

                    dismissLoadingDialog();

                    adapter.refreshItem(list);
                    adapter.setNoMoreData(true);
                }, (throwable) -> {
                    ToastUtils.showError(this, throwable);
                    dismissLoadingDialog();
                }));
    }

    /**
     * Returns 0 when there is no goods item; that 0 is both the query key and the gid of new
     * conversions.
     */
    private int getGoodsMid() {
        return goodsItem != null ? goodsItem.getMid() : 0;
    }

    public static void start(Activity activity, UnitConversionGoodsListPP pageParam) {
        LocalIntent intent = new LocalIntent(activity, UnitConversionGoodsListActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }

    /**
     * Goods name when a goods item is set; otherwise the goods string for Count type and the
     * turnover string for any other type.
     */
    private String getGoodsTitle() {
        return goodsItem != null ? goodsItem.getName() : getString(measurementType == GoodsItem.MeasurementType.Count.getValue() ?
                R.string.goods : R.string.turnover);
    }

    private void refreshHeader() {
        addContainer.setVisibility(measurementType == GoodsItem.MeasurementType.Count.getValue() ? View.GONE : View.VISIBLE);
        subtitleView.setText(unitName);
        loadUnitConversions();
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        // UnitConversion rows are drawn by UnitConversionAdapter, which gets this activity as its
        // click listener, so edit and delete taps land in onClick.
        adapter.register(UnitConversion.class, new UnitConversionAdapter(unitName, this));

        SwipeItemLayout.OnSwipeItemTouchListener swipeListener = new SwipeItemLayout.OnSwipeItemTouchListener(this);
        recyclerView.addOnItemTouchListener(swipeListener);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(getGoodsTitle());

        contentView = findViewById(R.id.content_layout);
        emptyView = findViewById(R.id.empty_text);
        addContainer = findViewById(R.id.add_container);
        addButton = findViewById(R.id.add);
        subtitleView = findViewById(R.id.subtitle);

        initRecycler();
    }

    /**
     * The subscription ends at ActivityEvent.DESTROY; each MSG_ID_ADD_UNIT_CONVERSION post
     * triggers a full reload, which is how additions from the add dialog reach the list.
     */
    private void registerRxEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_UNIT_CONVERSION)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        loadUnitConversions();
                    }
                })
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add: {
                String operatorId = PlatformPreference.INSTANCE.getUserId();
                String activityId = activityBrief.getAid();

                UnitConversionDP dialogParam = new UnitConversionDP();
                dialogParam.fromUnit = getGoodsTitle();
                dialogParam.toUnit = unitName;
                dialogParam.conversion = new UnitConversion();
                dialogParam.conversion.aid = activityId;
                dialogParam.conversion.gid = getGoodsMid();
                dialogParam.conversion.type = measurementType;
                dialogParam.conversion.creatorUid = operatorId;
                dialogParam.conversion.setTime(System.currentTimeMillis());
                // gid was set from getGoodsMid, which returns 0 without a goods item, so this
                // branch runs only when one was given; only Count-type conversions take the goods
                // unit.
                if (dialogParam.conversion.getGid() != 0 && measurementType == GoodsItem.MeasurementType.Count.getValue()) {
                    dialogParam.conversion.unit = goodsItem.getUnit();
                }
                UnitConversionDialog dialog = UnitConversionDialog.newInstance(dialogParam);
                dialog.setResultListener(newItem -> {
                    DaoHelper.getInstance().saveUnitConversion(newItem);
                    // No direct adapter insert here: the post reaches the subscriber from
                    // registerRxEvents, which reloads the list.
                    RxBus.getInstance().post(EventId.MSG_ID_ADD_UNIT_CONVERSION, newItem);
                    return true;
                });
                dialog.showInActivity(self());
            }
            break;
            case R.id.edit: {
                // The row's conversion comes from the view tag and is handed to the dialog as is.
                final UnitConversion oldValue = (UnitConversion) v.getTag();
                UnitConversionDP dialogParam = new UnitConversionDP();
                dialogParam.fromUnit = getGoodsTitle();
                dialogParam.toUnit = unitName;
                dialogParam.conversion = oldValue;
                UnitConversionDialog dialog = UnitConversionDialog.newInstance(dialogParam);
                dialog.setResultListener(newItem -> {
                    DaoHelper.getInstance().saveUnitConversion(newItem);
                    // Edits replace the row in place without a reload.
                    adapter.updateItem(oldValue, newItem);
                    return true;
                });
                dialog.showInActivity(self());
            }
            break;
            case R.id.delete: {
                showConfirmDialog(getString(R.string.delete_item_confirm), (ok) -> {
                            if (ok) {
                                // The tag is read only after the user confirms.
                                final UnitConversion conversion = (UnitConversion) v.getTag();
                                DaoHelper.getInstance().deleteUnitConversion(conversion);
                                adapter.removeItem(conversion);
                            }
                        }
                );
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (UnitConversionGoodsListPP) intent.getLocal("key_page_param");
        // Without the page parameter no layout is set and nothing else runs.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // setContentView must come before initViews' findViewById calls; refreshHeader runs last
        // because it starts the load, which uses addButton, emptyView and the adapter.
        setContentView(R.layout.activity_unit_conversion_goods_list);
        unitName = UnitUtils.getBriefUnit(activityBrief);
        measurementType = pageParam.type;
        goodsItem = pageParam.goodsItem;

        initViews();
        registerRxEvents();
        refreshHeader();
    }
}
