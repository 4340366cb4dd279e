/*
 * Lets a user browse and maintain a shop's goods through three lists: main kinds, sub kinds and
 * goods, all read from a local DAO after a sync with the server. Selection flows one way:
 * loadMainKinds builds the main list, selectMainKind picks an entry and calls selectSubKind, which
 * records currentKind and calls loadGoods to query and show the matching goods. The fields
 * activityBrief and subShopInfo are read once in onCreate; they supply the mode checks and the
 * merchant id that every query uses. Bus events from other screens trigger a full refresh, a kind
 * update or a goods reload. An overflow menu routes to add, edit, import and export actions, and
 * import and export read or write Excel files.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import app.order.print.PermissionChecker;
import app.order.print.PermissionHelper;
import app.config.AppConstants;
import app.ui.dialog.MeasurementTypeDialog;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.ToastUtils;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.excel.customerimport.GoodsListHelper;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ExportGoodsItem;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.GoodsListAdapter2;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.MchSubKindAdapter2;
import com.evvilio.common.model.enums.BtnPermission;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.ui.activity.PoultryAddGoodsActivity;
import com.evvilio.poultry.ui.activity.PoultryGoodsDetailActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import me.renranex.filepicker.config.FilePickerManager;

import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

/**
 * The activity is its own click listener, and onClick dispatches on the id of the view that was
 * tapped.
 */
public class GoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Upper size limit in bytes for an imported file: 500 * 1024 = 512000. A file of exactly
     * 512000 bytes passes, while one of 512001 bytes is rejected before it is read.
     */
    private static final int MAX_FILE_SIZE = 500 * 1024;
    private static final int MAX_IMPORT_ROWS = 200;

    /**
     * Member card read from PlatformPreference in onCreate. Its mode checks decide the menu
     * entries, which detail and add screens open, and the extra export columns.
     */
    private ActivityBrief activityBrief;
    /**
     * Its mch_id scopes every sync call and every DAO query on this screen.
     */
    private SubShopInfo subShopInfo;//分店信息
    private MchKindAdapter8 mainKindAdapter = null;
    private MchSubKindAdapter2 subKindAdapter = null;
    private GoodsListAdapter2 goodsAdapter = null;

    /**
     * Kept so that selectMainKind can enable or disable it. It is assigned while the overflow
     * entries are inflated.
     */
    private TextView editMainKindButton;//编辑商品分类
    private TextView secondaryKindButton;//二级分类按钮
    /**
     * Assigned only when an entry with the import id is inflated; importExcel checks it for null
     * before it toggles it.
     */
    private TextView importButton;//导入按钮
    private ImageView optionsButton;//菜单按钮
    /**
     * Holds the inflated overflow entries. onClick toggles it whenever its height is above zero.
     */
    private LinearLayout optionsLayout;//菜单按钮的布局

    /**
     * 当前选中的主分类
     */
    private MchKindItem currentKind;
    /**
     * The main kinds as last shown: the DAO kinds, then the default kind, then a trailing create
     * entry. It stays null until loadMainKinds first succeeds, and both selectMainKind and
     * updateKind accept that null.
     */
    private List<MchKindItem> mainKindList = null;
    /**
     * Mode value copied from activityBrief and passed to getDescribe when export categories are
     * named.
     */
    private int activityMode;

    /**
     * Runs a full refresh with the loading dialog. onCreate calls it only after the views exist,
     * because its callback chain ends in selectMainKind, which uses the adapters and buttons.
     */
    protected void refreshData() {
        refresh(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both preferences are read before initViews, which consults activityBrief to build the
        // menu and the goods adapter.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        activityMode = activityBrief.getActivityMode();

        setContentView(R.layout.act_goods);

        initViews();
        refreshData();
        // Events are registered after the first refresh starts; each subscription lasts until
        // ActivityEvent.DESTROY.
        registerEvents();
    }

    private void initViews() {
        optionsButton = findViewById(R.id.options);
        optionsLayout = findViewById(R.id.layout_option);
        optionsButton.setOnClickListener(this::onClick);

        // The first three entries are always present; the entries after them depend on the mode.
        List<TextAndId> options = new ArrayList<>();
        options.add(new TextAndId(R.string.text_add_goods, R.id.add_goods));
        options.add(new TextAndId(R.string.text_edit_main_kind, R.id.edit_main_kind));
        options.add(new TextAndId(R.string.text_edit_secondary_kind, R.id.edit_secondary_kind));

        // Supply-HK mode keeps only the three base entries. Poultry sort, store and pork wholesale
        // modes add the label and shelf entries, and any other mode adds the clear, shelf and
        // outsourcing entries.
        if (!activityBrief.isSupplyHkMode()) {
            if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {//家禽功能
                options.add(new TextAndId(R.string.title_label_set, R.id.poultry_common_label));//常用标签维护
                options.add(new TextAndId(R.string.text_goods_void_setting, R.id.goods_void_setting));//下架管理
            } else {
                options.add(new TextAndId(R.string.text_goods_empty_setting, R.id.goods_empty_setting));
                options.add(new TextAndId(R.string.text_goods_void_setting, R.id.goods_void_setting));
                options.add(new TextAndId(R.string.text_goods_outsourcing_setting, R.id.goods_outsourcing_setting));
            }
        }

        // Each entry becomes a TextView that carries the option's id, so onClick can dispatch on
        // it. References to the kind-editing entries are kept so their enabled state can be
        // changed.
        for (TextAndId option : options) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.item_overflow, optionsLayout, false);
            textView.setText(option.text);
            textView.setId(option.id);
            optionsLayout.addView(textView);
            // selectMainKind dereferences editMainKindButton and secondaryKindButton. That works
            // because both entries are always in the list built above.
            if (R.id.edit_main_kind == option.id) {
                editMainKindButton = textView;
            } else if (R.id.edit_secondary_kind == option.id) {
                secondaryKindButton = textView;
            } else if (R.id.import_goods == option.id) {
                importButton = textView;
            }
        }

        initMainKindList();
        initSubKindList();
        initGoodsList();
    }

    /**
     * 初始化主分类
     */
    private void initMainKindList() {
        RecyclerView mainKindListView = findViewById(R.id.recycler_view_main_kind);
        mainKindListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mainKindAdapter = new MchKindAdapter8(this);
        // The trailing create entry, marked by whiteItem, opens kind creation behind the
        // GoodsCreateKind permission instead of being selected. Any other entry becomes the
        // selected main kind.
        mainKindAdapter.setOnItemClickListener((item) -> {
            if (item.whiteItem) {
                PermissionChecker.checkPermissionOrRun(BtnPermission.GoodsCreateKind, () -> {
                    // This check counts supply-HK mode as poultry, along with the three modes used
                    // for the menu.
                    boolean isPoultry = activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode();
                    EditMainKindActivity.start(this, subShopInfo, null, MchKindItem.KindType.Default.getValue(), true, isPoultry);
                });
            } else {
                selectMainKind(mainKindList, item);
            }
        });
        mainKindListView.setAdapter(mainKindAdapter);
    }

    /**
     * 初始化二级分类
     */
    private void initSubKindList() {
        RecyclerView subKindListView = findViewById(R.id.recycler_view_sub_kind);
        subKindListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        subKindAdapter = new MchSubKindAdapter2(this);
        subKindAdapter.setOnItemClickListener((item) -> {
            // Sub-kind taps are ignored until a main kind has been shown, because currentKind
            // starts as null.
            if (currentKind != null) {
                selectSubKind(currentKind, item);
            }
        });
        subKindListView.setAdapter(subKindAdapter);
    }

    /**
     * 初始化商品列表
     */
    private void initGoodsList() {
        RecyclerView goodsListView = findViewById(R.id.recycler_view_goods);
        goodsListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        goodsAdapter = new GoodsListAdapter2(this, false, activityBrief.getActivityMode());
        goodsAdapter.setShowDeltaCount(false);
        goodsAdapter.setShowCountTag(true);
        // The detail screen depends on the mode. The current main kind is passed along with the
        // tapped item, and the sub kind is passed as null.
        goodsAdapter.setOnItemClickListener((item) -> {
            if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode()) {//家禽排档功能
                PoultryGoodsDetailActivity.start(this, currentKind, null, item);
            } else {
                GoodsDetailActivity.start(this, currentKind, null, item);
            }
        });
        goodsListView.setAdapter(goodsAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10401 with RESULT_OK hands over the picked paths. Only the first path is
        // imported, any others are ignored, and an empty list does nothing.
        if (requestCode == 10401 && resultCode == RESULT_OK) {
            List<String> paths = FilePickerManager.INSTANCE.obtainData();
            if (!paths.isEmpty()) {
                importExcel(paths.get(0), importButton);
            }
        }
    }

    private Disposable importDisposable;

    /**
     * Builds a flow that reads and filters the spreadsheet rows, hands it to
     * GoodsListHelper.importGoods, and keeps the import button disabled while that work runs.
     */
    private void importExcel(String path, View importButton) {
        addDisposable(importDisposable);
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        // Reading happens inside Flowable.create, so the file is opened only when the chain is
        // subscribed. A file over MAX_FILE_SIZE, or one that ExcelWriter returns null for, becomes
        // an IllegalException whose message is later shown as a toast.
        Flowable<List<Map<Integer, Object>>> rowDataList = Flowable.<List<Map<Integer, Object>>>create(e -> {
            File file = new File(path);
            if (file.length() > MAX_FILE_SIZE) {//限制文件大小500KB
                e.onError(new IllegalException(getString(R.string.supplier_contact_dimension_hint)));
            } else {
                List<Map<Integer, Object>> mList = ExcelWriter.readRowMapsByIndex(this, Uri.fromFile(file));
                if (mList == null) {
                    e.onError(new IllegalException(getString(R.string.excel_content_invalid_hint)));
                } else {
                    e.onNext(mList);
                }
            }
            e.onComplete();
        }, BackpressureStrategy.BUFFER)
                .flatMap((Object t) -> {
                    @SuppressWarnings("unchecked") final List<Map<Integer, Object>> dataList = (List<Map<Integer, Object>>) t;

                    for (Iterator<Map<Integer, Object>> iterator = dataList.iterator(); iterator.hasNext(); ) {
                        Map<Integer, Object> rowMap = iterator.next();
                        int cellIndex = 0;
                        int textCount = 0;
                        // Cells are looked up by keys 0 to size - 1, so a key at or above the
                        // map's size is never counted. Example: {0:"a", 1:"", 2:"b", 3:12.0} has
                        // two non-empty String cells and is removed, while {0:"a", 1:"b", 2:"c",
                        // 3:"d"} has four and stays.
                        while (cellIndex < rowMap.size()) {
                            Object cell = rowMap.get(cellIndex);
                            if (cell instanceof String && !TextUtils.isEmpty((String) cell)) {
                                textCount++;
                            }
                            cellIndex++;
                        }
                        if (textCount < 4) {//非空文本单元格少于4个的行不导入
                            iterator.remove();
                        }
                    }

                    // If no row is left, the import fails with EmptyException; if exactly one row
                    // is left, it fails with IllegalException. Two or more rows continue to
                    // importGoods.
                    if (dataList.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.text_import_file_empty)));
                    }
                    if (dataList.size() < 2) {
                        return Flowable.error(new IllegalException(getString(R.string.text_import_file_row_count_invalid)));
                    }
                    return Flowable.just(dataList);
                });
        // The button is disabled before subscribing and re-enabled in both handlers, so it stays
        // inert until a result or an error arrives.
        if (null != importButton) {
            importButton.setEnabled(false);
        }
        showEmptyMessage(getString(R.string.title_wait_goods_import_data));
        importDisposable = GoodsListHelper.importGoods(activityBrief, subShopInfo, rowDataList)
                .subscribe(result -> {
                    dismissPauseDialog();
                    if (null != importButton) {
                        importButton.setEnabled(true);
                    }
                    ToastUtils.show(getString(R.string.text_goods_start_import_success, result));
                    refresh(true);
                }, e -> {
                    dismissPauseDialog();
                    if (null != importButton) {
                        importButton.setEnabled(true);
                    }
                    e.printStackTrace();
                    // Both exception types are built above with user-facing text, so their message
                    // is shown directly. Any other error goes through ToastUtils.showError.
                    if (e instanceof IllegalException || e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showError(self(), e);
                    }
                });
        addDisposable(importDisposable);
    }

    /**
     * 更新、添加商品分类
     */
    private void updateKind(MchKindItem mchKindItem) {
        MchKindItem latest = DaoHelper.getInstance().findKindItem(mchKindItem.getMid());
        if ((latest != null) && (mainKindList != null)) {
            int selectedIndex = -1;
            for (int i = 0; i < mainKindList.size(); i++) {
                // This local shadows the currentKind field inside the loop only; the
                // selectMainKind call below uses the field.
                MchKindItem currentKind = mainKindList.get(i);
                if ((currentKind.getMid() != null) && currentKind.getMid().equals(latest.getMid())) {
                    latest.selected = currentKind.selected;
                    selectedIndex = i;
                    break;
                }
            }
            if (selectedIndex >= 0) {
                mainKindList.set(selectedIndex, latest);
                // Reselecting currentKind rebuilds the sub-kind list from the replaced entry, and
                // the sub-kind selection falls back to the first entry.
                selectMainKind(mainKindList, currentKind);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // While the overflow has a height above zero, any tap first toggles it, so choosing an
        // entry also toggles the menu.
        if (optionsLayout.getHeight() > 0) {
            toggleViewVisibility(optionsLayout);
        }
        switch (view.getId()) {
            case R.id.add_goods://新增商品
                showAddGoodsMenu();
                break;
            case R.id.edit_main_kind://编辑主分类
                // Editing targets currentKind. selectMainKind disables this entry when the
                // selected kind has no mid.
                boolean isPoultry = activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode();
                EditMainKindActivity.start(this, subShopInfo, currentKind, MchKindItem.KindType.Default.getValue(), true, isPoultry);
                break;
            case R.id.edit_secondary_kind://二级分类
                SecondaryKindListActivity.start(this, currentKind);
                break;
            case R.id.goods_void_setting:
                GoodsShelfManagementActivity.start(this);//下架管理
                break;
            case R.id.goods_outsourcing_setting:
                GoodsOutsourcingSettingActivity.start(this);//商品外包设置
                break;
            case R.id.goods_empty_setting://清空商品的入口屏蔽
                // This entry only shows a toast; nothing is cleared here.
                ToastUtils.showResource(R.string.title_module_expand);
                break;
            case R.id.options:
                // The menu is toggled only behind the GoodsOptions permission.
                PermissionChecker.checkPermissionOrRun(BtnPermission.GoodsOptions, () -> toggleViewVisibility(optionsLayout));
                break;
            case R.id.search_goods://商品搜索
                GoodsSearchActivity.start(this, GoodsItem.AdModeType.GeneralGoods.getValue());
                break;
            case R.id.import_goods:
                FileUtils.openFilePickerForActivity(this);
                break;
            case R.id.export_goods:
                // Export needs storage permission. The directory is ensured before writing, and
                // the tapped view is passed on so it can be disabled during the export.
                PermissionHelper.requestStoragePermission(self(), () -> {
                    String dir = AppConstants.APP_ROOT_DIR;
                    FileUtils.ensureDirectory(dir);
                    exportGoods(dir, view);
                });
                break;
            case R.id.poultry_common_label://标签维护
                CommonLabelActivity.start(this, ItemInfo.LabelType.ProcessingTechnology);
                break;
            case R.id.return_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the measurement type first. The primary action starts adding a weighed goods item
     * and the secondary action a counted one, each on the poultry or the general add screen
     * depending on the mode.
     */
    private void showAddGoodsMenu() {
        String tag = MeasurementTypeDialog.TAG;
        MeasurementTypeDialog dialogFragment = MeasurementTypeDialog.newInstance(false, GoodsItem.MeasurementType.Weighing.getValue());
        dialogFragment.setPrimaryListener((View.OnClickListener) (view) -> {
            if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode()) {
                PoultryAddGoodsActivity.startWithParams(this, null, null, null, GoodsItem.MeasurementType.Weighing.getValue());
            } else {
                AddGoodsActivity.launch(this, null, null, null, GoodsItem.MeasurementType.Weighing.getValue(), false);
            }
        });
        dialogFragment.setSecondaryListener((view) -> {
            if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode()) {
                PoultryAddGoodsActivity.startWithParams(this, null, null, null, GoodsItem.MeasurementType.Count.getValue());
            } else {
                AddGoodsActivity.launch(this, null, null, null, GoodsItem.MeasurementType.Count.getValue(), false);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), tag);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GoodsActivity.class);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP means that if an instance is already in the task, the
     * activities above it are closed and that instance receives the intent instead of a new one
     * being created.
     */
    public static void startClearTask(Context context) {
        Intent intent = new Intent(context, GoodsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Joins each goods item with a ConsumptionDetail whose prize id equals the item's origin
     * place. Distinct non-empty origin places are fetched in one DAO call, indexed by prize id and
     * looked up per item; items whose origin place has no match get null. Example: origin places
     * "P1", "P1" and "" collapse to ["P1"], and both "P1" items receive the same detail. The given
     * list is changed and returned.
     */
    static List<GoodsItem> attachWarehouseInfo(List<GoodsItem> list) throws Exception {
        List<String> originPlaces = list.stream()
                .map(GoodsItem::getComDetailX)
                .filter(Objects::nonNull)
                .map(ComDetail::getOriginplace)
                .filter(s -> !TextUtils.isEmpty(s))
                .distinct()
                .collect(Collectors.toList());
        List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(originPlaces);
        Map<String, ConsumptionDetail> warehouseCardInfoMap = new ArrayMap<>();
        // When two details share a prize id, the later one replaces the earlier one in the map.
        for (ConsumptionDetail consumptionDetail : consumptionDetails) {
            warehouseCardInfoMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
        }
        for (GoodsItem goodsItem : list) {
            goodsItem.setWarehouseCardInfo(
                    warehouseCardInfoMap.get(goodsItem != null && goodsItem.getComDetailX() != null ? goodsItem.getComDetailX().getOriginplace() : null)
            );
        }
        return list;
    }

    /**
     * Rebuilds each kind's sub_kind as a new list: the entire entry at index 0, followed by the
     * existing sub kinds sorted by MchSubKindComparator. A kind with null or empty sub kinds ends
     * up with only the entire entry. selectSubKind relies on this, because a null selection picks
     * index 0.
     */
    static List<MchKindItem> addEntireSubKinds(List<MchKindItem> list) throws Exception {
        for (MchKindItem mchKindItem : list) {
            List<MchKindItem.MchSubKindItem> subKinds = new ArrayList<>();
            subKinds.add(0, MchKindItem.MchSubKindItem.getEntireItem());
            List<MchKindItem.MchSubKindItem> subKindItems = mchKindItem.sub_kind;
            if ((subKindItems != null) && (subKindItems.size() > 0)) {
                // The original list is sorted in place before its items are copied into the new
                // one.
                mchKindItem.sub_kind.sort(new MchKindItem.MchSubKindComparator());
                subKinds.addAll(mchKindItem.sub_kind);
            }
            //设置子分类
            mchKindItem.sub_kind = subKinds;
        }
        return list;
    }

    /**
     * Each show method replaces the adapter data and redraws the whole list.
     */
    private void showGoods(List<GoodsItem> goodsList) {
        goodsAdapter.setData(goodsList);
        goodsAdapter.notifyDataSetChanged();
    }

    private void showMainKinds(List<MchKindItem> mainKindList) {
        mainKindAdapter.setData(mainKindList);
        mainKindAdapter.notifyDataSetChanged();
    }

    private void showSubKinds(MchKindItem mchKindItem, List<MchKindItem.MchSubKindItem> subKindList) {
        // currentKind is assigned only here, so it names the kind whose sub kinds are on screen,
        // or null after the lists are cleared.
        currentKind = mchKindItem;//当前主分类
        subKindAdapter.setData(subKindList);
        subKindAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the entries that match item as selected and clears the rest, enables the kind-editing
     * entries only when the selection has a mid, then cascades into the sub kinds. A null item
     * selects the first entry. A null list, or no match, clears both the sub kinds and the goods.
     */
    private void selectMainKind(List<MchKindItem> kindList, MchKindItem item) {
        MchKindItem selectedItem = null;
        if (kindList != null) {
            for (int i = 0; i < kindList.size(); i++) {
                MchKindItem kindItem = kindList.get(i);
                if ((item == null) && (i == 0)) {
                    kindItem.selected = true;
                    selectedItem = kindItem;
                    continue;
                }
                if (item == null) {
                    kindItem.selected = false;
                    continue;
                }
                // An entry matches when it has a mid equal to item's mid. When item has no mid,
                // entries match by name only for the recent-calculate and all-goods names. Every
                // match is flagged, and the last one becomes selectedItem.
                if (((kindItem.mid == null) || !kindItem.mid.equals(item.mid)) && !(item.name.equals(kindItem.name) && (item.mid == null) && item.name.equals(getString(R.string.text_recent_calculate))) && !(item.name.equals(kindItem.name) && (item.mid == null) && item.name.equals(getString(R.string.goods_all_goods)))) {
                    kindItem.selected = false;
                } else {
                    kindItem.selected = true;
                    selectedItem = kindItem;
                }
            }
        }
        // A kind without a mid cannot be edited, so both menu entries are disabled for it.
        if ((selectedItem == null) || (selectedItem.mid == null)) {
            editMainKindButton.setEnabled(false);
            secondaryKindButton.setEnabled(false);
        } else {
            editMainKindButton.setEnabled(true);
            secondaryKindButton.setEnabled(true);
        }
        showMainKinds(kindList);
        if (selectedItem != null) {
            // Passing null selects the first sub kind, which is the entire entry placed there by
            // addEntireSubKinds.
            selectSubKind(selectedItem, null);
        } else {
            showSubKinds(null, new ArrayList<>());
            showGoods(new ArrayList<>());
        }
    }

    /**
     * Uses the same rules as selectMainKind for sub kinds: null picks index 0; otherwise an entry
     * matches by mid, or, when kindItem has no mid, by the all-sub-kinds name. The sub list is
     * shown and currentKind set before goods load; with no selection the goods list is cleared.
     */
    private void selectSubKind(MchKindItem mchKindItem, MchKindItem.MchSubKindItem kindItem) {
        MchKindItem.MchSubKindItem selected = null;
        List<MchKindItem.MchSubKindItem> subKindList = mchKindItem.sub_kind;
        if (subKindList != null) {
            for (int i = 0; i < subKindList.size(); i++) {
                MchKindItem.MchSubKindItem item = subKindList.get(i);
                if ((kindItem != null) || (i != 0)) {
                    if (kindItem == null) {
                        item.selected = false;
                    } else {
                        if (((item.mid == null) || !item.mid.equals(kindItem.mid)) && !(kindItem.name.equals(item.name) && (kindItem.mid == null) && kindItem.name.equals(getString(R.string.text_all_sub_kinds)))) {
                            item.selected = false;
                        } else {
                            item.selected = true;
                            selected = item;
                        }
                    }
                } else {
                    item.selected = true;
                    selected = item;
                }
            }
        }
        showSubKinds(mchKindItem, subKindList);
        if (selected != null) {
            loadGoods(mchKindItem, selected);
        } else {
            showGoods(new ArrayList<>());
        }
    }

    /**
     * Syncs goods and merchant data through SyncHelper, then reloads the main kinds from the DAO.
     * The callback ignores its error argument and always reloads, so the screen still shows local
     * data after a failed sync.
     */
    private void refresh(boolean showWaiting) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showWaiting) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_GOODS_AND_MCH, null, (result, e) -> {
            if (showWaiting) {
                dismissLoadingDialog();
            }
            loadMainKinds();
        });
    }

    /**
     * Loads the default-type kinds, appends the default kind and adds entire sub kinds in the
     * mapped steps, then appends the create entry and selects the first kind.
     */
    private void loadMainKinds() {
        Long mchId = subShopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), true)
                .map(list -> {
                    // The default kind is added before addEntireSubKinds runs, so it also gets the
                    // entire sub kind at index 0.
                    list.add(new MchKindItem(0L, getString(R.string.text_default_kind)));
                    return list;
                })
                .map(GoodsActivity::addEntireSubKinds)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((list) -> {
                    // A fresh copy gets the create entry last. Its empty sub_kind means that
                    // selecting it shows no sub kinds and clears the goods.
                    List<MchKindItem> centralizedList = new ArrayList<>(list);
                    String addKindText = getString(R.string.action_add_kind);
                    MchKindItem createItem = new MchKindItem(addKindText);
                    createItem.whiteItem = true;
                    createItem.sub_kind = new ArrayList<>();
                    centralizedList.add(createItem);
                    mainKindList = centralizedList;
                    // Passing null selects the first kind, so every reload resets the selection.
                    selectMainKind(centralizedList, null);
                }, e -> {
                    ToastUtils.showError(this, e);
                    // The error is shown and logged, and mainKindList keeps its previous value.
                    Logger.error(tag, "cMchKindQuery", e);
                }));
    }

    /**
     * Builds the goods query. It always filters by the main kind's mid, and by the sub kind's mid
     * only when there is one, so a sub kind without a mid lists all goods of the main kind.
     * attachWarehouseInfo adds warehouse details to the results.
     */
    private Flowable<List<GoodsItem>> queryGoods(MchKindItem mainKind, MchKindItem.MchSubKindItem subKind) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(GoodsItemDao.Properties.MainKindMid.eq(mainKind.mid));
        if (subKind != null && subKind.mid != null) {
            conditions.add(GoodsItemDao.Properties.SubKindMid.eq(subKind.mid));
        }
        return DaoHelper.getInstance().fetchGoodsItems(mchId, 1, conditions.toArray(new WhereCondition[0]))
                .map(GoodsActivity::attachWarehouseInfo);
    }

    /**
     * Syncs goods, reads the local goods, turns them into rows under a title row and writes an
     * .xlsx file into dir. The tapped button stays disabled until success or failure.
     */
    private void exportGoods(String dir, View button) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage(getString(R.string.goods_exporting));
        button.setEnabled(false);
        Flowable<List<GoodsItem>> localData = DaoHelper.getInstance()
                .fetchGoodsItems(mchId, (Integer) null, new WhereCondition[0]);
        addDisposable(SyncHelper.syncGoodsItems(aid, mchId)
                .flatMap(synced -> afterSync(localData, synced))
                .map(list -> {
                    List<Map<Integer, Object>> exportList = new ArrayList<>();
                    List<ExportGoodsItem> exportItems = new ArrayList<>();
                    // The title row fixes the column index of each field. Columns 0 to 9 are
                    // shared; columns 10 to 14 are added only in poultry sort, store and supply-HK
                    // modes.
                    ExportGoodsItem titles = new ExportGoodsItem();
                    titles.snIndex = 0;
                    titles.snTitle = "商品ID";
                    titles.mainKindIndex = 1;
                    titles.mainKindTitle = "一级分类";
                    titles.subKindIndex = 2;
                    titles.subKindTitle = "二级分类";
                    titles.codeIndex = 3;
                    titles.codeTitle = "商品编码";
                    titles.nameIndex = 4;
                    titles.nameTitle = "商品名称";
                    titles.unitIndex = 5;
                    titles.unitTitle = "单位";
                    titles.specificationIndex = 6;
                    titles.specificationTitle = "商品规格";
                    titles.descriptionIndex = 7;
                    titles.descriptionTitle = "商品说明";
                    titles.visibleIndex = 8;
                    titles.visibleTitle = "是否上架";
                    titles.aliasIndex = 9;
                    titles.aliasTitle = "品名";
                    if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode()) {   //家禽
                        titles.weightUpperLimitIndex = 10;
                        titles.weightUpperLimitTitle = "重量上限(克)";
                        titles.weightLowerLimitIndex = 11;
                        titles.weightLowerLimitTitle = "重量下限(克)";
                        titles.zhiNumberPerPieceIndex = 12;
                        titles.zhiNumberPerPieceTitle = "只数/件";
                        titles.genuineIndex = 13;
                        titles.genuineTitle = "正品";
                        titles.categoryIndex = 14;
                        titles.categoryTitle = "品类";
                    }
                    titles.isTitle = true;
                    for (GoodsItem goods : list) {
                        // Each data row is a clone of the title row, so it inherits the column
                        // indices and only its values and its isTitle flag change.
                        ExportGoodsItem item = titles.clone();
                        item.isTitle = false;
                        item.sn = goods.count;
                        // Null or empty text fields become "", and visibility is written as "是" or
                        // "否".
                        item.mainKind = !TextUtils.isEmpty(goods.mainKindName) ? goods.mainKindName : "";
                        item.subKind = !TextUtils.isEmpty(goods.subKindName) ? goods.subKindName : "";
                        item.code = TextUtils.isEmpty(goods.hsCode) ? "" : goods.hsCode;
                        item.name = !TextUtils.isEmpty(goods.name) ? goods.name : "";
                        item.unit = goods.unit;
                        item.specification = goods.specification == null ? "" : goods.specification;
                        item.description = goods.note == null ? "" : goods.note;
                        item.visible = goods.visible == GoodsItem.Visibility.VISIBLE.getValue() ? "是" : "否";
                        item.alias = TextUtils.isEmpty(goods.agentNo) ? "" : goods.agentNo;
                        if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode()) {
                            // packageFee and rewardFee are exported as the upper and lower weight
                            // limits, truncated to int: for example, 1500.9 becomes 1500. A null
                            // leaves the field unset.
                            if (goods.packageFee != null) {
                                item.weightUpperLimit = (int) goods.packageFee.doubleValue();
                            }
                            if (goods.rewardFee != null) {
                                item.weightLowerLimit = (int) goods.rewardFee.doubleValue();
                            }
                            if (goods.vipLevel != null) {
                                item.zhiNumberPerPiece = goods.vipLevel;
                            }
                            item.genuine = GoodsItem.GoodsGrade.Genuine.getValue().equals(goods.getSubMtbpX()) ? "是" : "否";
                            // The distribution value picks a named category described for
                            // activityMode. Any value not listed, including null, falls through to
                            // Other.
                            if (PoultryGoodsDistribution.EntireZhi.getValue().equals(goods.getDistributionX())) {//整只
                                item.category = PoultryGoodsDistribution.EntireZhi.getDescribe(activityMode);
                            } else if (PoultryGoodsDistribution.Kidney.getValue().equals(goods.getDistributionX())) {//腰子
                                item.category = PoultryGoodsDistribution.Kidney.getDescribe(activityMode);
                            } else if (PoultryGoodsDistribution.LiverHeart.getValue().equals(goods.getDistributionX())) {//肝心
                                item.category = PoultryGoodsDistribution.LiverHeart.getDescribe(activityMode);
                            } else if (PoultryGoodsDistribution.Head.getValue().equals(goods.getDistributionX())) {//头
                                item.category = PoultryGoodsDistribution.Head.getDescribe(activityMode);
                            } else if (PoultryGoodsDistribution.Foot.getValue().equals(goods.getDistributionX())) {//脚
                                item.category = PoultryGoodsDistribution.Foot.getDescribe(activityMode);
                            } else if (PoultryGoodsDistribution.Wing.getValue().equals(goods.getDistributionX())) {//翅膀
                                item.category = PoultryGoodsDistribution.Wing.getDescribe(activityMode);
                            } else if (PoultryGoodsDistribution.Intestine.getValue().equals(goods.getDistributionX())) {//肠
                                item.category = PoultryGoodsDistribution.Intestine.getDescribe(activityMode);
                            } else if (PoultryGoodsDistribution.Blood.getValue().equals(goods.getDistributionX())) {//血
                                item.category = PoultryGoodsDistribution.Blood.getDescribe(activityMode);
                            } else {//其他
                                item.category = PoultryGoodsDistribution.Other.getDescribe(activityMode);
                            }
                        }
                        exportItems.add(item);
                    }
                    // The title row is inserted at index 0 after the data rows are built, so it
                    // becomes the first row of the sheet.
                    exportItems.add(0, titles);
                    for (ExportGoodsItem pending : exportItems) {
                        exportList.add(pending.getMapItem(activityBrief.getActivityMode()));
                    }
                    return exportList;
                })
                .flatMap(list -> {
                    // The file name holds the current date in yyyyMMdd form, so two exports on the
                    // same day use the same path.
                    String fileName = String.format("商品列表%s.xlsx", DateUtils.format("yyyyMMdd", DateUtils.getCurrentTime()));
                    File file = new File(dir, fileName);
                    Uri uri = Uri.fromFile(new File(dir, fileName));
                    try {
                        // An exception from the writer is turned into an error signal, which
                        // reaches the error handler below.
                        return Flowable.just(ExcelWriter.exportToFile(list, file));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    dismissPauseDialog();
                    button.setEnabled(true);
                    ToastUtils.show(getString(R.string.goods_export_success));
                }, e -> {
                    dismissPauseDialog();
                    button.setEnabled(true);
                    if (e instanceof IllegalException || e instanceof EmptyException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showError(self(), e);
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * 同步完成后改为读取本地商品数据
     */
    static Publisher<List<GoodsItem>> afterSync(Flowable<List<GoodsItem>> localData, Boolean synced) throws Exception {
        // Ignores the sync flag and returns the local query unchanged. The flatMap in exportGoods
        // uses it to replace the sync result with local data.
        return localData;
    }

    /**
     * 带加载提示框执行刷新数据操作
     *
     * @param action 刷新数据操作
     */
    private void runWithLoading(boolean showWaiting, Action action) {
        // Works like refresh, but calls SyncHelper.runSyncWithCallback and then a caller-given
        // action. The action runs whether or not the sync reported an error, and a null action
        // only closes the dialog.
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        if (showWaiting) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(this, aid, mchId, (result, e) -> {
            if (showWaiting) {
                dismissLoadingDialog();
            }
            if (action != null) {
                action.run();
            }
        });
    }

    private void registerEvents() {
        //添加主分类
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CREATE_MAIN_KIND).setOnNext(event -> {
            // Any change to the main kinds needs a full sync and reload, because the main list
            // itself changes.
            refresh(true);
        }).build();
        //编辑主分类分类
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_MAIN_KIND).setOnNext(event -> {
            refresh(true);
        }).build();
        //删除主分类
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_DEL_MAIN_KIND).setOnNext(event -> {
            refresh(true);
        }).build();
        //添加二级分类
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CREATE_SUB_KIND).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> event) throws Exception {
                // The payload is cast to the main kind that owns the changed sub kind, and
                // updateKind reloads it from the DAO by its mid.
                MchKindItem mchKindItem = (MchKindItem) event.getPayload();
                updateKind(mchKindItem);
            }
        }).build();
        //编辑二级分类
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_SUB_KIND).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> event) throws Exception {
                MchKindItem mchKindItem = (MchKindItem) event.getPayload();
                updateKind(mchKindItem);
            }
        }).build();
        //删除二级分类
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_DEL_SUB_KIND).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> event) throws Exception {
                MchKindItem mchKindItem = (MchKindItem) event.getPayload();
                updateKind(mchKindItem);
            }
        }).build();
        //修改商品价格
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_GOODS_PRICE).setOnNext(event -> {
            // Syncs, then reselects currentKind, which resets the sub kind to the first entry.
            runWithLoading(true, () -> {
                selectMainKind(mainKindList, currentKind);
            });
        }).build();
        //修改商品外包
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_GOODS_OUTSOURCING).setOnNext(event -> {
            runWithLoading(true, () -> {
                selectMainKind(mainKindList, currentKind);
            });
        }).build();
        //添加商品
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CREATE_GOODS).setOnNext(event -> {
            runWithLoading(true, () -> {
                // The payload is cast to GoodsItem. Goods are reloaded only when the current kind
                // is the item's main kind, or is the all-goods entry without a mid. The reload
                // runs a second sync with its own loading dialog.
                GoodsItem goods = (GoodsItem) event.getPayload();
                if ((currentKind != null) &&
                        (((currentKind.mid != null) && currentKind.mid.equals(goods.mainKindMid)) || ((currentKind.mid == null) && currentKind.name.equals(getString(R.string.goods_all_goods))))) {
                    runWithLoading(true, () -> {
                        loadGoods(currentKind, null);
                    });
                }
            });
        }).build();
        //编辑商品
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_GOODS).setOnNext(event -> {
            if (currentKind != null) {
                runWithLoading(true, () -> {
                    // Reloads with no sub-kind filter, so every goods item of the main kind is
                    // listed.
                    loadGoods(currentKind, null);
                });
            }
        }).build();
        //删除商品
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_DEL_GOODS).setOnNext(event -> {
            // Deletion reloads from local data without a sync, under the same kind condition as
            // creation.
            GoodsItem goods = (GoodsItem) event.getPayload();
            if ((currentKind != null) &&
                    (((currentKind.mid != null) && currentKind.mid.equals(goods.mainKindMid)) || ((currentKind.mid == null) && currentKind.name.equals(getString(R.string.goods_all_goods))))) {
                loadGoods(currentKind, null);
            }
        }).build();
    }

    /**
     * Queries the goods for the kind pair and shows them. The scheduling comes from
     * ApiCompose.rxIoSchedulerHelper; on an error a toast is shown and the old list stays.
     */
    private void loadGoods(MchKindItem mainKind, MchKindItem.MchSubKindItem subKind) {
        activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        addDisposable(queryGoods(mainKind, subKind)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((goods) -> {
                    showGoods(goods);
                }, (e) -> {
                    ToastUtils.showError(this, e);
                }));
    }
}
