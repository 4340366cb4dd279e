/*
 * Lets the user enter a quantity and a note for goods, one kind at a time, and keeps the entries
 * in one running selection list that spans all kinds. On start it reads the billing param, runs a
 * sync through SyncHelper, then loads the kinds with an "all" entry put first and selects one.
 * Selecting a kind loads that kind's goods from DaoHelper, wraps them as input rows and fills them
 * from the selection by mid. Each edit comes back through accept, which updates the selection and
 * the count. Checkout or back either returns the filtered selection to the caller or opens
 * SortBillingListActivity.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.SortBillingParam;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter8;
import com.evvilio.zennedor.ui.adapter.InputDoubleGoodsAdapter2;
import com.evvilio.zennedor.ui.adapter.InputDoubleGoodsAdapter3;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements ValueCallback so that goodsInputAdapter hands each edited row to accept.
 */
public class SortBillingActivity extends BaseActivity implements View.OnClickListener ,ValueCallback<InputDoubleGoodsItem> {


    /**
     * Handles results from the search and list screens, and only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case SortBillingSearchActivity.REQUEST_CODE:
                    if (data != null) {
                        // The search screen returns the whole edited list, which replaces the
                        // current selection.
                        selectedGoods = data.getParcelableArrayListExtra("key_goods_list");
                        loadMchKinds();
                    }
                    break;
                case SortBillingListActivity.REQUEST_CODE:
                    if (data != null) {
                        // The list screen returns a full param, so billingParam and selectedGoods
                        // are both replaced before the kinds are reloaded.
                        billingParam = (SortBillingParam) data.getParcelableExtra(SORT_BILLING_PARAM_KEY);
                        selectedGoods = billingParam.goodsList;
                        // Reloading the kinds reselects the first entry and reloads its goods, so
                        // the rows on screen show the returned values.
                        loadMchKinds();
                    }
                    break;
            }
        }
    }

    /**
     * Key used both for LocalIntent extras on start and for the parcelable result extra sent back
     * to the caller.
     */
    public static final String SORT_BILLING_PARAM_KEY = "key_sort_billing_param";

    public static final int REQUEST_CODE = 2003;

    private ActivityBrief activityBrief;
    private SubShopInfo shopInfo;
    private SortBillingParam billingParam;
    private Disposable loadDisposable;
    private RecyclerView kindRecyclerView,goodsRecyclerView;
    private MchKindAdapter8 kindAdapter = null;
    private View contentLayout,footerView,dropdownPanel;
    private TextView retryView,countView;
    private Button checkoutButton;
    private List<MchKindItem> kindItems = null;
    private InputDoubleGoodsAdapter2 goodsInputAdapter = null;
    private MchKindItem selectedKind;
    private RecyclerView inputRecyclerView;
    private recycler.adapter.MultiTypeAdapter goodsAdapter;
    /**
     * The selection shared across kinds; an entry is matched to a row by mid compared as int. In
     * onCreate it is set to the same list object as billingParam.goodsList.
     */
    private ArrayList<InputDoubleGoodsItem> selectedGoods = new ArrayList<>();

    /**
     * An item counts when its simple value is above zero or it has a note. For example, items with
     * value 2, with value 0 and note "x", and with value 0 and no note give a count of 2, so
     * checkout is enabled.
     */
    private void updateCount() {
        int selectedCount = 0;
        if (selectedGoods != null) {
            for (InputDoubleGoodsItem goodsItem : selectedGoods) {
                if ((goodsItem.getInputSimpleValue() > 0.0D) || (!TextUtils.isEmpty(goodsItem.getSortedNote()))) {
                    selectedCount++;
                }
            }
        }
        countView.setText(String.valueOf(selectedCount));
        checkoutButton.setEnabled(selectedCount > 0);
    }

    /**
     * Builds the dropdown list of selected goods that showSortedGoods fills.
     */
    private void initGoodsInput() {
        inputRecyclerView = findViewById(R.id.recycler);
        goodsAdapter = new recycler.adapter.MultiTypeAdapter();
        InputDoubleGoodsAdapter3 inputAdapter = new InputDoubleGoodsAdapter3();
        // When a dropdown row changes, each dropdown item's value and note are copied to the
        // selection entry with the same mid, and then the main list is refreshed from the
        // selection.
        inputAdapter.setCallback(() -> {
            for (InputDoubleGoodsItem adapterItem : (List<InputDoubleGoodsItem>) (List) goodsAdapter.getItems()) {
                for (InputDoubleGoodsItem item : selectedGoods) {
                    if (item.mid != null && adapterItem.mid != null && item.mid.intValue() == adapterItem.mid.intValue()) {
                        item.setInputValue(adapterItem.getInputValue());
                        item.setSortedNote(adapterItem.getSortedNote());
                        break;
                    }
                }
            }
            refreshInputs();
        });
        goodsAdapter.register(InputDoubleGoodsItem.class, inputAdapter);
        inputRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        View view =  LayoutInflater.from(this).inflate(R.layout.layout_billing_goods_input_header,inputRecyclerView,false);
        goodsAdapter.addHeaderView(view);
        inputRecyclerView.setAdapter(goodsAdapter);


    }

    private void reloadKinds() {
        loadMchKinds();
    }

    /**
     * A click on a kind reselects against the current kindItems field, which loadMchKinds replaces
     * on each load.
     */
    private void initViews() {
        footerView = findViewById(R.id.layout_goods_input_footer);
        countView = findViewById(R.id.text_goods_count);
        kindRecyclerView = findViewById(R.id.kind_recycler_view);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        kindAdapter = new MchKindAdapter8(this);
        kindAdapter.setOnItemClickListener((mchKindItem) -> {
            SortBillingActivity.this.selectKind(SortBillingActivity.this.kindItems, mchKindItem);
        });
        kindRecyclerView.setAdapter(kindAdapter);

        goodsRecyclerView = findViewById(R.id.goods_recycler_view);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsInputAdapter = new InputDoubleGoodsAdapter2(this);
        goodsInputAdapter.setValueChangedListener(this);
        goodsRecyclerView.setAdapter(goodsInputAdapter);

        initGoodsInput();
        initExtras();
    }

    private void initExtras() {}

    /**
     * Binds the top-level views first and then builds the lists through initViews; onCreate calls
     * it once.
     */
    private void findViews() {
        checkoutButton = findViewById(R.id.button_checkout);
        contentLayout = findViewById(R.id.content_layout);
        retryView = findViewById(R.id.text_retry);
        dropdownPanel = findViewById(R.id.layout_selected);
        initViews();
    }

    /**
     * Loads the default-type kinds for the shop's mch_id. On success it shows the content and
     * selects with no chosen kind, which picks the first entry. On failure it hides the content
     * and shows the retry text.
     */
    private void loadMchKinds() {
        Long memberCardMid = shopInfo.mch_id;
        addDisposable(DaoHelper.getInstance().loadKindItems(memberCardMid, MchKindItem.KindType.Default.getValue(), true).map((kindItems) -> {
            // Putting the "all" kind at index 0 makes it the entry that selectKind picks when no
            // kind is chosen.
            kindItems.add(0, new MchKindItem(this.getString(R.string.kind_all)));
            return kindItems;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((kindItems) -> {
            contentLayout.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            this.kindItems = kindItems;
            this.selectKind(this.kindItems,null);
        }, (throwable) -> {
            ToastUtils.showError(this,throwable);
            contentLayout.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
        }));
    }

    /**
     * The copied list still holds the adapter's own item objects, so the setters in
     * copyInputValues change the rows on screen before they are redrawn.
     */
    private void refreshInputs() {
        copyInputValues(new ArrayList<>(goodsInputAdapter.getData()));
        goodsInputAdapter.notifyDataSetChanged();
        updateCount();
    }

    /**
     * Uses the same filter as updateCount, then orders the items by billingGoodsTime, which accept
     * stamps when a value is first entered.
     */
    private void showSortedGoods() {
        List<InputDoubleGoodsItem> sortedGoods = new ArrayList<>();
        if (selectedGoods != null) {
            for (InputDoubleGoodsItem goodsItem : selectedGoods) {
                if ((goodsItem.getInputSimpleValue() > 0.0D) || (!TextUtils.isEmpty(goodsItem.getSortedNote()))) {
                    sortedGoods.add(goodsItem);
                }
            }
        }
        //排序已选商品
        Collections.sort(sortedGoods, new InputDoubleGoodsItem.BillingGoodsTimeComparator());

        goodsAdapter.setItems(sortedGoods);
    }

    /**
     * billingParam must be read before any click or back press, since those paths read
     * billingParam.reverse.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_billing);
        LocalIntent intent = new LocalIntent(this.getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        shopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        billingParam = (SortBillingParam) intent.getLocal(SORT_BILLING_PARAM_KEY);
        selectedGoods = billingParam.goodsList;
        findViews();
        loadData(true);

    }

    /**
     * The callback ignores both success and throwable, so the kinds are reloaded whether or not
     * the sync succeeded; the dialog is dismissed only if it was shown.
     */
    private void loadData(boolean dialog) {
        String activityId = activityBrief.getAid();
        Long memberCardMid = shopInfo.mch_id;

        if (dialog) {
            showLoadingDialog();
        }

        SyncHelper.runSyncFlagsWithCallback(this, activityId, memberCardMid, 6, null, ((success, throwable) -> {
            if (dialog) {
                dismissLoadingDialog();
            }
            reloadKinds();
        }));
    }

    /**
     * Starts without a request code, so no result comes back to the caller.
     */
    public static void start(Context context, SortBillingParam param) {
        LocalIntent intent = new LocalIntent(context, SortBillingActivity.class);
        intent.putLocal(SORT_BILLING_PARAM_KEY, param);
        context.startActivity(intent);
    }

    /**
     * Loads the goods for one kind and shows them as input rows that carry any values already in
     * the selection.
     */
    private void loadGoodsForKind(MchKindItem selectedKind) {
        String activityId = activityBrief.getAid();
        Long memberCardMid = shopInfo.mch_id;
        // Dropping the previous load first stops a slower query for an earlier kind from
        // overwriting the rows of the newer one.
        removeDisposable(loadDisposable);
        DaoHelper dataManager = DaoHelper.getInstance();
        Integer status = 1;
        // The all-goods stream is built here but runs only if it is the stream chosen below and
        // subscribed.
        Flowable<List<GoodsItem>> all =  dataManager.loadGoodsItemsWhere(memberCardMid, status, new WhereCondition[0]).map(treasures -> {
            Collections.sort(treasures, new GoodsItem.GoodsKindComparator(this.kindItems));
            return treasures;
        });

        // The all-goods query is used only when the kind has the "all" name and a null mid; any
        // other kind is queried by its mid.
        Flowable<List<GoodsItem>> flowable = selectedKind.name.equals(getString(R.string.kind_all)) && (selectedKind.mid == null) ?
                all : DaoHelper.getInstance().loadGoodsItemsByTime(memberCardMid, status, selectedKind.mid.longValue());

        loadDisposable = flowable.map(goods -> {
            List<InputDoubleGoodsItem> inputSimpleGoodsItems = new ArrayList<>();
            for (GoodsItem goodsItem : goods) {
                InputDoubleGoodsItem inputSimpleGoodsItem = new InputDoubleGoodsItem(goodsItem);
                inputSimpleGoodsItems.add(inputSimpleGoodsItem);
            }
            return inputSimpleGoodsItems;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((items) -> {
            // set the selected status to simple goods item
            copyInputValues(items);
            // The rows are filled from the selection before they go to the adapter, so edits made
            // under another kind reappear.
            this.updateGoodsAdapter(items, true);
            updateCount();
        }, (throwable) -> {
            ToastUtils.showError(this,throwable);
        });

        addDisposable(loadDisposable);
    }

    /**
     * Launches with REQUEST_CODE so the caller can read the param back from the result extra under
     * SORT_BILLING_PARAM_KEY.
     */
    public static void startForResult(BaseActivity activity, ActivityBrief activityBrief, SubShopInfo shopInfo, SortBillingParam param) {
        LocalIntent intent = new LocalIntent(activity, SortBillingActivity.class);
        intent.putLocal(SORT_BILLING_PARAM_KEY, param);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * For each selected item, the first row with the same mid receives its value and note. Rows
     * with no match keep what they had, and selected items with no row are skipped.
     */
    private void copyInputValues(List<InputDoubleGoodsItem> inputSimpleGoodsItems) {
        for (InputDoubleGoodsItem selectedItem : selectedGoods) {
            for (InputDoubleGoodsItem inputItem : inputSimpleGoodsItems) {
                if (selectedItem.mid != null && inputItem.mid != null && selectedItem.mid.intValue() == inputItem.mid.intValue()) {
                    inputItem.setInputValue(selectedItem.getInputValue());
                    inputItem.setSortedNote(selectedItem.getSortedNote());
                    break;
                }
            }
        }
    }

    /**
     * Marks exactly one kind as selected at most and loads its goods; if none is marked, the goods
     * list is cleared. For example, with [All, Fruit mid 5, Veg mid 7], clicking Veg clears All
     * and Fruit, marks Veg and loads mid 7. Passing null or the "all" kind marks index 0.
     */
    private void selectKind(List<MchKindItem> items, MchKindItem selectedItem) {
        selectedKind = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MchKindItem item = items.get(i);
                // the first entry is selected when no other kind (or the "all" kind) was chosen
                if ((item.mid != null || item.name.equals(getString(R.string.kind_all))) && (selectedItem == null || selectedItem.name.equals(getString(R.string.kind_all))) && (i == 0)) {
                    item.selected = true;
                    selectedKind = item;
                } else {
                    // Index 1 is chosen only when nothing was passed and index 0 did not qualify;
                    // otherwise a kind is marked when its mid equals the passed kind's mid.
                    if (item.mid == null || selectedKind != null || selectedItem != null || i != 1) {
                        if (selectedItem == null || item.mid == null || !item.mid.equals(selectedItem.mid)) {
                            item.selected = false;
                        } else {
                            item.selected = true;
                            selectedKind = item;
                        }
                    } else {
                        item.selected = true;
                        selectedKind = item;
                    }
                }
            }
        }
        updateKindAdapter(items, true);
        if (selectedKind != null) {
            loadGoodsForKind(selectedKind);
        } else {
            updateGoodsAdapter(new ArrayList<>(), true);
        }
    }

    /**
     * Every call in this class passes clear as true, so the data is replaced and redrawn.
     */
    private void updateKindAdapter(List<MchKindItem> items, boolean clear) {
        if (items != null) {
            if (clear) {
                kindAdapter.setData(items);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(items);
            }
        }
    }

    private void updateGoodsAdapter(List<InputDoubleGoodsItem> items, boolean clear) {
        if (items != null) {
            // Rows are ordered by the position of their kind in kindItems before display.
            Collections.sort(items, new GoodsItem.GoodsKindComparator(kindItems));
            if (clear) {
                // If the current data equals the new list element by element, the adapter keeps
                // its current list and nothing is redrawn.
                if(goodsInputAdapter.getData().equals(items)){
                    return;
                }
                goodsInputAdapter.setData(items);
                goodsInputAdapter.notifyDataSetChanged();
            } else {
                goodsInputAdapter.addAll(items);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In reverse mode the filtered selection is returned with RESULT_CANCELED, whereas the
        // title back button returns it with RESULT_OK.
        if (billingParam.reverse) {
            Intent intent = new Intent();
            ArrayList<InputDoubleGoodsItem> goodsList = new ArrayList<>();
            if (selectedGoods != null) {
                for (InputDoubleGoodsItem item : selectedGoods) {
                    if ((item.getInputSimpleValue() > 0.0D) || (!TextUtils.isEmpty(item.getSortedNote()))) {
                        goodsList.add(item);
                    }
                }
            }
            billingParam.goodsList = goodsList;
            intent.putExtra(SORT_BILLING_PARAM_KEY, billingParam);
            setResult(RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.text_title_back:
                if (billingParam.reverse) {
                    Intent intent = new Intent();
                    ArrayList<InputDoubleGoodsItem> goodsList = new ArrayList<>();
                    if (selectedGoods != null) {
                        for (InputDoubleGoodsItem item : selectedGoods) {
                            if ((item.getInputSimpleValue() > 0.0D) || (!TextUtils.isEmpty(item.getSortedNote()))) {
                                goodsList.add(item);
                            }
                        }
                    }
                    billingParam.goodsList = goodsList;
                    intent.putExtra(SORT_BILLING_PARAM_KEY, billingParam);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;

            // Opens the dropdown only when it is invisible and the selection is not empty; any
            // other state hides it.
            case R.id.text_selected_count:
                if (dropdownPanel.getVisibility() == View.INVISIBLE && selectedGoods.size() > 0) {
                    dropdownPanel.setVisibility(View.VISIBLE);
                    showSortedGoods();
                }else{
                    dropdownPanel.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.layout_selected:
                dropdownPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.button_checkout:

                // In reverse mode the filtered selection goes back to the caller. Otherwise it is
                // handed to SortBillingListActivity, whose result arrives in onActivityResult.
                if (billingParam.reverse) {
                    Intent intent = new Intent();
                    ArrayList<InputDoubleGoodsItem> goodsList = new ArrayList<>();
                    if (selectedGoods != null) {
                        for (InputDoubleGoodsItem item : selectedGoods) {
                            if ((item.getInputSimpleValue() > 0.0D) || (!TextUtils.isEmpty(item.getSortedNote()))) {
                                goodsList.add(item);
                            }
                        }
                    }
                    billingParam.goodsList = goodsList;
                    intent.putExtra(SORT_BILLING_PARAM_KEY, billingParam);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ArrayList<InputDoubleGoodsItem> goodsList = new ArrayList<>();
                    if (selectedGoods != null) {
                        for (InputDoubleGoodsItem item : selectedGoods) {
                            if ((item.getInputSimpleValue() > 0.0D) || (!TextUtils.isEmpty(item.getSortedNote()))) {
                                goodsList.add(item);
                            }
                        }
                    }
                    billingParam.goodsList = goodsList;
                    SortBillingListActivity.startForResult(this, activityBrief, shopInfo, billingParam);
                }
                break;
            case R.id.text_select_member:
                SelectClientActivity.startWithFit(this, ConsumptionDetail.ClientFit.None);
                break;
            case R.id.layout_goods_input_search:
                SortBillingSearchActivity.start(this, selectedGoods);
                break;
        }
    }

    /**
     * Receives each edited row from goodsInputAdapter and brings the selection in line with it.
     */
    @Override
    public void accept(InputDoubleGoodsItem inputDoubleGoodsItem) {

        // Clearing the value resets the time to 0, and the first non-null value stamps the current
        // time; later edits keep the stamp, so the dropdown order follows when each item was first
        // entered.
        if (inputDoubleGoodsItem.getInputValue() == null) {
            inputDoubleGoodsItem.billingGoodsTime = 0L;
        } else {
            if (inputDoubleGoodsItem.getInputValue() != null && inputDoubleGoodsItem.billingGoodsTime == 0L) {
                inputDoubleGoodsItem.billingGoodsTime = System.currentTimeMillis();
            }
        }

        boolean isFound = false;
        Iterator<InputDoubleGoodsItem> iterator = selectedGoods.iterator();
        while (iterator.hasNext()) {
            InputDoubleGoodsItem item = iterator.next();
            if (item.mid != null && inputDoubleGoodsItem.mid != null && item.mid.intValue() == inputDoubleGoodsItem.mid.intValue()) {
                isFound = true;

                // An item with no value and no note leaves the selection; otherwise the stored
                // entry takes the row's value and note.
                if ((inputDoubleGoodsItem.getInputValue() == null) && (TextUtils.isEmpty(inputDoubleGoodsItem.getSortedNote()))) {
                    iterator.remove();
                } else {
                    item.setInputValue(inputDoubleGoodsItem.getInputValue());
                    item.setSortedNote(inputDoubleGoodsItem.getSortedNote());
                }

                break;
            }
        }
        // A new item joins the selection only when it has a value, so a note alone does not add
        // it; the row object itself is stored.
        if (!isFound) {
            if (inputDoubleGoodsItem.getInputValue() != null) {
                selectedGoods.add(inputDoubleGoodsItem);
            }
        }
        updateCount();
    }
}
