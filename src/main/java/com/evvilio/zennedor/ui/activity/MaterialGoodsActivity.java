/*
 * Shows material-type goods for the current sub-shop as two lists: main kinds, and the goods of
 * the selected kind. onCreate reads the member card and sub-shop from PlatformPreference and
 * builds the views. refreshAll then syncs, loadMainKinds reads kinds from the local database and
 * appends a trailing create entry, and selectKind marks one kind and loads its goods. RxBus
 * subscriptions, ended on DESTROY, re-run parts of this chain when kinds or goods change on other
 * screens. mainKinds and selectedKind are shared state that each reload step reads and rewrites.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.GoodsListAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.ui.dialog.MeasurementTypeDialog;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;

import app.log.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class MaterialGoodsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MaterialGoodsActivity";

    private TextView editKindView;
    private ImageView moreButton;
    private LinearLayout menuLayout;
    private RecyclerView mainKindList;
    private RecyclerView goodsList;

    private Disposable disposable;
    private MchKindAdapter8 mainKindAdapter = null;
    /**
     * Kinds as last loaded from the database plus the trailing create entry; null until the first
     * load completes, which updateKind and selectKind both allow for.
     */
    private List<MchKindItem> mainKinds = null;
    /**
     * Kind whose goods are shown; null when no entry could be selected, in which case the goods
     * list is emptied and the edit-kind menu entry is disabled.
     */
    private MchKindItem selectedKind;
    private GoodsListAdapter goodsAdapter = null;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;


    public static void start(Context context) {
        Intent intent = new Intent(context, MaterialGoodsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the overflow menu at runtime: each entry is inflated from menu_item and given its
     * action's view id so onClick can dispatch on it. The edit-kind entry is kept so selectKind
     * can enable it, so this must run before any selectKind call or editKindView is still null.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.material_goods_name);

        moreButton = findViewById(R.id.more);
        menuLayout = findViewById(R.id.menuLayout);

        moreButton.setOnClickListener(this::onClick);

        List<TextAndId> menuItems = new ArrayList<>();
        menuItems.add(new TextAndId(R.string.goodsAddGoods, R.id.add_goods));
        menuItems.add(new TextAndId(R.string.goodsEditKindGoods, R.id.editKind));
        for (TextAndId item : menuItems) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.menu_item, menuLayout, false);
            textView.setText(item.text);
            textView.setId(item.id);
            menuLayout.addView(textView);

            // Compares by view id, which was just assigned from item.id.
            if (R.id.editKind == item.id) {
                editKindView = textView;
            }
        }

        initRecyclerViews();
    }

    private void initRecyclerViews() {
        mainKindList = findViewById(R.id.mainKindList);
        mainKindList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mainKindAdapter = new MchKindAdapter8(this);
        mainKindAdapter.setOnItemClickListener(item -> {
            // whiteItem marks the synthetic create row appended by loadMainKinds; only a main
            // account may open the kind editor from it, other accounts get a hint toast.
            if (item.whiteItem) {
                if (PlatformPreference.INSTANCE.isMainAccount()) {
                    EditMainKindActivity.start(MaterialGoodsActivity.this, subShopInfo, null, MchKindItem.KindType.Material.getValue(), false);
                } else {
                    ToastUtils.showResource(R.string.createMainKindManagerHint);
                }
            } else {
                selectKind(mainKinds, item);
            }
        });
        mainKindList.setAdapter(mainKindAdapter);

        goodsList = findViewById(R.id.goodsList);
        goodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        goodsAdapter = new GoodsListAdapter(this, false);
        goodsAdapter.setShowDelta(false);
        goodsAdapter.setShowMeasureCount(true);
        // Opens the detail screen with the current kind and no sub kind.
        goodsAdapter.setOnItemClickListener(item -> {
            MaterialGoodsDetailActivity.start(MaterialGoodsActivity.this, selectedKind, null, item);
        });
        goodsList.setAdapter(goodsAdapter);
    }

    /**
     * Reads material kinds for the shop's mch_id on the IO scheduler. The result is copied so the
     * create row can be appended without changing the returned list. Reselecting with null picks
     * the first kind, e.g. [A, B] becomes [A, B, create] with A selected.
     */
    private void loadMainKinds() {
        Long mchId = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Material.getValue(), true)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(mchKindItems -> {
                    List<MchKindItem> temp = new ArrayList<>(mchKindItems);
                    MchKindItem whiteItem = new MchKindItem(getString(R.string.createMainKindName));
                    whiteItem.whiteItem = true;
                    temp.add(whiteItem);

                    mainKinds = temp;
                    // A reload always falls back to the first entry; the previous selection is not
                    // kept here.
                    selectKind(temp, null);
                }, error -> {
                    ToastUtils.showError(this, error);
                    Logger.error(TAG, "cMchKindQuery", error);
                }));
    }

    /**
     * Every subscription is tied to ActivityEvent.DESTROY. Main-kind create, edit and delete
     * events resync and rebuild the whole kind list, while sub-kind events only patch the affected
     * main kind through updateKind without a sync.
     */
    private void registerRxBus() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_MAIN_KIND)
                .setOnNext(event -> refreshAll(true))
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_MAIN_KIND)
                .setOnNext(event -> refreshAll(true))
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_MAIN_KIND)
                .setOnNext(event -> refreshAll(true))
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_SUB_KIND)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        // The payload is the changed kind; updateKind uses only its mid and
                        // re-reads the rest from the database.
                        MchKindItem item = (MchKindItem) event.getPayload();
                        updateKind(item);
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_SUB_KIND)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        MchKindItem item = (MchKindItem) event.getPayload();
                        updateKind(item);
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_SUB_KIND)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        MchKindItem item = (MchKindItem) event.getPayload();
                        updateKind(item);
                    }
                })
                .build();

        // Price or outsourcing edits resync, then reselect the current kind so its goods reload
        // with the new values.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_GOODS_PRICE)
                .setOnNext(event -> refreshThen(true, () -> selectKind(mainKinds, selectedKind)))
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_GOODS_OUTSOURCING)
                .setOnNext(event -> refreshThen(true, () -> selectKind(mainKinds, selectedKind)))
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS)
                .setOnNext(event -> refreshThen(true, () -> {
                    // After the sync, goods are reloaded only when the new goods belong to the
                    // shown kind. That is the case when its mainKindMid equals the selected mid,
                    // or when the selected kind has no mid and carries the unclassified name. The
                    // reload itself runs inside a further refreshThen, so it follows a second
                    // sync.
                    GoodsItem goods = (GoodsItem) event.getPayload();
                    if (selectedKind != null && (
                            (selectedKind.mid != null && selectedKind.mid.equals(goods.mainKindMid))
                                    || (selectedKind.mid == null
                                    && selectedKind.name.equals(getString(R.string.unclassifiedKind))))) {
                        refreshThen(true, () -> loadGoods(selectedKind));
                    }
                }))
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_GOODS)
                .setOnNext(event -> {
                    // Any goods edit reloads the shown kind once a kind is selected, without
                    // checking which kind the goods belong to.
                    if (selectedKind != null) {
                        refreshThen(true, () -> loadGoods(selectedKind));
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEL_GOODS)
                .setOnNext(event -> {
                    // Uses the same membership test as goods creation, but reloads straight from
                    // the database without a sync.
                    GoodsItem goodsItem = (GoodsItem) event.getPayload();
                    if (selectedKind != null && (
                            (selectedKind.mid != null && selectedKind.mid.equals(goodsItem.mainKindMid))
                                    || (selectedKind.mid == null
                                    && selectedKind.name.equals(getString(R.string.unclassifiedKind))))) {
                        loadGoods(selectedKind);
                    }
                })
                .build();
    }

    /**
     * The default measurement is WhiteStrips in pork wholesale distribution mode, otherwise
     * HairyBird. The dialog's switch choice uses that default, primary uses Weighing and secondary
     * Count; each opens AddMaterialGoodsActivity with no kind or goods preset.
     */
    private void showAddGoodsMenu() {
        // add goods
        GoodsItem.MeasurementType defaultMeasurement = activityBrief.isPorkWholesaleDistributionMode()
                ? GoodsItem.MeasurementType.WhiteStrips
                : GoodsItem.MeasurementType.HairyBird;
        MeasurementTypeDialog dialog = MeasurementTypeDialog.newInstance(true, defaultMeasurement.getValue());
        dialog.setSwitchListener(v -> AddMaterialGoodsActivity.start(this, null, null, null, defaultMeasurement.getValue()));
        dialog.setPrimaryListener(v -> AddMaterialGoodsActivity.start(this, null, null, null, GoodsItem.MeasurementType.Weighing.getValue()));
        dialog.setSecondaryListener(v -> AddMaterialGoodsActivity.start(this, null, null, null, GoodsItem.MeasurementType.Count.getValue()));
        dialog.show(getSupportFragmentManager(), MeasurementTypeDialog.TAG);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP returns to an existing instance of this screen in the task and
     * closes the activities above it, instead of stacking a new one.
     */
    public static void startClearTask(Context context) {
        Intent intent = new Intent(context, MaterialGoodsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Runs a flagged sync for this member card and shop. Kinds are reloaded in the callback
     * whether or not the sync succeeded, so the screen still shows local data after a failed sync.
     * The loading dialog is shown and dismissed only when showLoading is true.
     */
    private void refreshAll(boolean showLoading) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mch_id, 6, null, (success, error) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }
            loadMainKinds();
        });
    }

    /**
     * Like refreshAll but uses the plain sync and runs the caller's step instead of loadMainKinds;
     * a null step means sync only.
     */
    private void refreshThen(boolean showLoading, Action after) {
        String aid = activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        if (showLoading) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(this, aid, mch_id, (success, error) -> {
            if (showLoading) {
                dismissLoadingDialog();
            }
            if (after != null) {
                after.run();
            }
        });
    }

    /**
     * Fetches material goods for the shop, filtered by main kind. A kind without a mid matches
     * goods whose MainKindMid is null, which is how the unclassified kind is listed; any other
     * kind matches its own mid.
     */
    private void loadGoods(MchKindItem kind) {
        activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().fetchGoodsItems(mchId, GoodsItem.AdModeType.MaterialGoods.getValue(),
                new WhereCondition[]{kind.mid == null
                        ? GoodsItemDao.Properties.MainKindMid.isNull()
                        : GoodsItemDao.Properties.MainKindMid.eq(kind.mid)})
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> {
                    showGoods(goodsItems, true);
                }, error -> {
                    ToastUtils.showError(this, error);
                }));
    }

    /**
     * Re-reads the kind by mid and swaps it into mainKinds at the entry with the same mid. The
     * selected flag is carried over so the highlight stays put, then selectKind redraws and
     * reloads. Nothing happens if the kind is gone from the database, the list isn't loaded yet,
     * or no entry with a non-null mid matches.
     */
    private void updateKind(MchKindItem item) {
        MchKindItem updated = DaoHelper.getInstance().findKindItem(item.getMid());
        if (updated != null && mainKinds != null) {
            int matchIndex = -1;
            for (int i = 0; i < mainKinds.size(); i++) {
                MchKindItem localKind = mainKinds.get(i);
                if (localKind.getMid() != null
                        && localKind.getMid().equals(updated.getMid())) {
                    matchIndex = i;
                    updated.selected = localKind.selected;
                    break;
                }
            }
            if (matchIndex >= 0) {
                mainKinds.set(matchIndex, updated);
                selectKind(mainKinds, selectedKind);
            }
        }
    }

    /**
     * Entry 0 is selected when it has a mid or the unclassified name and the request is null or
     * unclassified. Otherwise an entry whose mid equals the requested mid is selected, and all
     * others are cleared. E.g. null on [A(5), B(7), create] selects A, and a request for B selects
     * B. A requested kind that is no longer listed leaves selectedKind null and empties the goods.
     */
    private void selectKind(List<MchKindItem> items, MchKindItem selected) {
        selectedKind = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MchKindItem kind = items.get(i);

                // the first kind is selected by default when nothing or the unclassified kind is requested
                if ((kind.mid != null || kind.name.equals(getString(R.string.unclassifiedKind)))
                        && (selected == null || selected.name.equals(getString(R.string.unclassifiedKind)))
                        && i == 0) {
                    kind.selected = true;
                    selectedKind = kind;
                } else if (selected != null
                        && kind.mid != null
                        && kind.mid.equals(selected.mid)) {
                    kind.selected = true;
                    selectedKind = kind;
                } else {
                    kind.selected = false;
                }
            }
        }
        showKinds(items, true);
        // Only kinds with a mid can be edited, so the unclassified kind and the create row keep
        // the entry disabled.
        if (selectedKind != null && selectedKind.mid != null) {
            editKindView.setEnabled(true);
        } else {
            editKindView.setEnabled(false);
        }

        if (selectedKind != null) {
            loadGoods(selectedKind);
        } else {
            showGoods(new ArrayList<>(), true);
        }
    }

    private void showKinds(List<MchKindItem> kinds, boolean clearFirst) {
        if (kinds != null) {
            if (clearFirst) {
                mainKindAdapter.setData(kinds);
                mainKindAdapter.notifyDataSetChanged();
            } else {
                mainKindAdapter.addAll(kinds);
            }
        }
    }

    /**
     * With clearFirst the list is replaced, but the redraw is skipped when the adapter already
     * holds an equal list, e.g. on a reload with unchanged data. Without clearFirst the items are
     * appended.
     */
    private void showGoods(List<GoodsItem> goodsItems, boolean clearFirst) {
        if (goodsItems != null) {
            if (clearFirst) {
                if (goodsAdapter.getData().equals(goodsItems)) {
                    return;
                }
                goodsAdapter.setData(goodsItems);
                goodsAdapter.notifyDataSetChanged();
            } else {
                goodsAdapter.addAll(goodsItems);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An open menu, meaning one with a non-zero height, is toggled before any action is
        // handled.
        if (menuLayout.getHeight() > 0) {
            toggleViewVisibility(menuLayout);
        }
        switch (v.getId()) {
            case R.id.more:
                toggleViewVisibility(menuLayout);
                break;
            case R.id.add_goods:
                showAddGoodsMenu();
                break;
            case R.id.editKind:
                // selectKind disables this entry unless the selected kind has a mid, so a real
                // kind is passed here.
                EditMainKindActivity.start(this, subShopInfo, selectedKind, MchKindItem.KindType.Material.getValue(), false);
                break;
            case R.id.search:
                GoodsSearchActivity.start(this, GoodsItem.AdModeType.MaterialGoods.getValue());
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Preferences are read before initData because refreshAll and every later load use
        // activityBrief and subShopInfo. initViews must run before initData so the first
        // selectKind finds editKindView.
        setContentView(R.layout.activity_meterial_goods);

        initViews();
        initData();
        registerRxBus();
    }

    protected void initData() {
        refreshAll(true);
    }

}
