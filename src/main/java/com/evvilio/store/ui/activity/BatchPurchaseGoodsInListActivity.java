/*
 * Lists the goods lines of a batch purchase passed in a PrePurchaseParam, and lets the user sort
 * them, filter them by search text, edit single lines and go on to checkout. onCreate reads the
 * param and binds the views, then initSortType loads the list in the cached sort order.
 * loadSortedItems replaces items with a sorted copy and hands it to searchItems, which filters by
 * the current query and pushes the result to the adapter. The field items holds the full sorted
 * list used by sorting, searching, totals and checkout, while the adapter shows only the filtered
 * subset. Edited lines come back through onActivityResult, which marks the page modified so that
 * leaving asks for confirmation.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.common.order.PrePurchaseParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import stock.ui.PrePurchaseDetailHolder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BatchPurchaseGoodsInListActivity extends BaseActivity implements View.OnClickListener {
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private PrePurchaseParam pageParam;
    /**
     * Set once an edited line comes back, so the back button asks before finishing.
     */
    private boolean modified;

    private ListDataAdapter adapter;
    /**
     * Full sorted list. loadSortedItems replaces it, and checkout receives it as is, never the
     * filtered view.
     */
    private List<StorePrePurchaseItem> items;
    private String sortType;
    /**
     * Latest filter subscription, kept so that a newer search can cancel an older one that is
     * still running.
     */
    private Disposable searchDisposable;

    private View toolbarView;
    private TextView noteText;
    private View bottomBar;
    private Button checkoutButton;
    private TextView userNameText;
    private TextView owedText;
    private TextView totalText;

    private ImageView addView;
    private EditText searchEdit;

    /**
     * Sums boxAmount over the full items list rather than the filtered one, counting null as 0,
     * and shows the sum grouped. For example, amounts 1200, null and 34 give 1234. The sum is
     * returned so callers can pass it to updateCheckoutEnabled.
     */
    private int refreshTotalCount() {
        int totalCount = 0;
        if (items != null) {
            for (StorePrePurchaseItem item : items) {
                totalCount += item.boxAmount == null ? 0 : item.boxAmount;
            }
        }
        String totalString = NumberFormatUtils.formatGrouped(totalCount);
        totalText.setText(getString(R.string.store_3b4fze8i3, totalString));
        return totalCount;
    }

    private void initSortType() {
        // Kind order is the fallback when no sort type has been cached yet.
        final String defaultSortType = SortType.OrderGoods.Kind.getDescribe();
        sortType = CachePreference.INSTANCE.getSalesOrderSortType(defaultSortType);
        // bindViews must have run first, because loading reads searchEdit and the result updates
        // the adapter and the total text.
        loadSortedItems(sortType);
        refreshUserInfo();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ListDataAdapter();
        // memberCard must be set before this, because the holder takes its activity mode. Row
        // clicks are routed to onClick.
        adapter.register(StorePrePurchaseItem.class,
                new PrePurchaseDetailHolder(memberCard.getActivityMode(), this::onClick));

        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        toolbarView = findViewById(R.id.toolbar);
        noteText = findViewById(R.id.toolbar_title);
        bottomBar = findViewById(R.id.action_bar);

        checkoutButton = findViewById(R.id.check_out);
        userNameText = findViewById(R.id.client_name);
        owedText = findViewById(R.id.client_owe);
        totalText = findViewById(R.id.client_shop_number);

        addView = findViewById(org.angmarch.views.R.id.add);
        searchEdit = findViewById(org.angmarch.views.R.id.search_bar);

        // Filtering waits until typing pauses for 300 ms. The initial text is skipped, so no
        // filter runs before the first sorted load.
        addDisposable(RxTextView.textChangeEvents(searchEdit)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textChangeEvent) {
                        String query = textChangeEvent.text().toString();
                        // Passes the items list current when the event fires, so a later re-sort
                        // is picked up.
                        searchItems(false, query, items);
                    }
                }));

        // The search key filters at once without the debounce. Returning true consumes every
        // editor action, whether search or not.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchItems(false, v.getText().toString(), items);
            }

            return true;
        });

        addView.setVisibility(View.GONE);
        initRecyclerView();
    }

    private void showSortDialog() {
        final String title = getString(R.string.store_21qc3tw8b);
        final String fragmentTag = ListPickerDialog.TAG;

        List<BeautiTextItem> sortItems = new ArrayList<>();
        // Each of the two options is marked selected when its text equals the current sort type.
        sortItems.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(),
                SortType.OrderGoods.Kind.getDescribe().equals(sortType)));
        sortItems.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(),
                SortType.OrderGoods.Order.getDescribe().equals(sortType)));

        boolean usePoint = false;
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, new ArrayList<>(sortItems), usePoint);
        dialog.setSelectListener((index, item) -> {
            // The chosen text becomes the sort type, is cached for the next visit, and the list is
            // re-sorted right away.
            sortType = item.name;
            CachePreference.INSTANCE.setSalesOrderSortType(sortType);
            loadSortedItems(sortType);
            return true;
        });

        dialog.show(getSupportFragmentManager(), fragmentTag);
    }

    private void refreshUserInfo() {
        // Nothing is shown or hidden when the param carries no consumption. The owed line appears
        // only for a client that has a prize id.
        ConsumptionDetail user = pageParam.consumption;
        if (user != null) {
            userNameText.setText(user.getUsername());
            if (!TextUtils.isEmpty(user.getPrizeId())) {
                DecimalFormat format = new DecimalFormat("#,##0.00");
                // FLOOR truncates rather than rounds, so 123.456 shows as 123.45.
                format.setRoundingMode(RoundingMode.FLOOR);

                // Traced: money -12345 gives leftBalance 12345 and balance 12345, which divided by
                // 100 shows as 欠款 123.45元. Any money whose int part is 0 gives balance 0 and shows
                // 0.00.
                int leftBalance = Math.abs((int) user.getMoney());
                double balance = leftBalance > 0 ? -user.getMoney() : 0;
                String text = "欠款 " + format.format(balance / 100D) + "元 | "
                        + OrderDisplayHelper.describeSettlementDate(this, user);
                owedText.setText(text);

                owedText.setVisibility(View.VISIBLE);
            } else {
                owedText.setVisibility(View.GONE);
            }
        }
    }

    private void showExitConfirm() {
        String fragmentTag = ConfirmDialog.TAG;
        // Only a confirmed answer finishes the page; cancelling keeps it open with its edits.
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.store_nwaeid8));
        dialog.setResultCallback(confirmed -> {
            if (confirmed) {
                finish();
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Shows the loading dialog. searchItems dismisses it once the forced filter is displayed, or
     * the error branch here dismisses it.
     */
    private void loadSortedItems(String sortType) {
        showLoadingDialog();

        // Kind order: loads the kind ranks stored for this shop's mch_id and sorts a copy of items
        // by them.
        Flowable<List<StorePrePurchaseItem>> keywords = DaoHelper.getInstance()
                .loadKindItemsByFlag(subShopInfo.mch_id, null, true)
                .map(ranks -> {
                    List<StorePrePurchaseItem> prePurchaseItems = new ArrayList<>(items);
                    Comparator<StorePrePurchaseItem> comp = new StorePrePurchaseItem.KindRankComparator(ranks);
                    prePurchaseItems.sort(comp);

                    return prePurchaseItems;
                });

        // Order mode: sorts a copy with SortMidComparator, without any database read.
        Flowable<List<StorePrePurchaseItem>> order = ApiCompose.create(() -> {
            List<StorePrePurchaseItem> prePurchaseItems = new ArrayList<>(items);
            Comparator<StorePrePurchaseItem> comp = new StorePrePurchaseItem.SortMidComparator();
            prePurchaseItems.sort(comp);

            return prePurchaseItems;
        });

        Flowable<List<StorePrePurchaseItem>> flowable;
        // Only the flowable matching the sort type is subscribed. Any text other than the Kind
        // description takes the order branch.
        flowable = sortType.equals(SortType.OrderGoods.Kind.getDescribe()) ? keywords : order;
        addDisposable(flowable
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    // The sorted copy replaces items. The current search text is then re-applied
                    // with force, so the loading dialog closes after the adapter is filled.
                    this.items = items;
                    String query = searchEdit.getText().toString();
                    searchItems(true, query, this.items);
                }, e -> {
                    dismissLoadingDialog();
                    ToastUtils.showError(this, e);
                })
        );
    }

    private void updateCheckoutEnabled(int totalCount) {
        int size = items != null ? items.size() : 0;
        // Checkout needs at least one line in the full list. totalCount is a sum of box amounts,
        // so with non-negative amounts this reduces to a non-empty list.
        checkoutButton.setEnabled(size > 0 && totalCount >= 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 20 that carries the edited line is taken; anything
        // else leaves the list untouched.
        if (resultCode == RESULT_OK && requestCode == 20) {
            if (data == null) {
                return;
            }

            LocalIntent localIntent = new LocalIntent(data);
            StorePrePurchaseItem prePurchaseItem = (StorePrePurchaseItem) localIntent.getLocalForClass(
                    EditStorePrePurchaseItemXActivity.class,
                    "key_pre_purchase_form_item");
            if (prePurchaseItem != null) {
                modified = true;

                // Refreshes just the returned line in the adapter, then recomputes the total from
                // items.
                adapter.refreshItem(prePurchaseItem);

                int totalCount = refreshTotalCount();
                updateCheckoutEnabled(totalCount);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (modified) {
                    showExitConfirm();
                } else {
                    finish();
                }
                break;
            case R.id.sort:
                showSortDialog();
                break;
            case R.id.check_out:
                // Checkout gets the full sorted list regardless of the search filter.
                pageParam.prePurchaseItems = items;
                BatchPurchaseGoodsInCheckoutActivity.start(this, pageParam);
                break;
            case R.id.itemRoot:
                // The holder tags each row view with its line, which is passed on for editing.
                StorePrePurchaseItem prePurchaseItem = (StorePrePurchaseItem) v.getTag();
                EditStorePrePurchaseItemXActivity.launch(this, prePurchaseItem);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_batch_purchase_goods_in_list);

        LocalIntent localIntent = new LocalIntent(getIntent());
        // start puts the param under this key. Without it the page shows an error and returns
        // before any view is bound, so no other method runs.
        pageParam = (PrePurchaseParam) localIntent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // items shares the param's list until the first sort replaces it with a copy.
        items = pageParam.prePurchaseItems;

        // Order matters: the views must exist before initSortType loads data and refreshUserInfo
        // writes to them.
        bindViews();
        initDefaults();
        initSortType();
    }

    public static void start(Context context, PrePurchaseParam param) {
        LocalIntent localIntent = new LocalIntent(context, BatchPurchaseGoodsInListActivity.class);
        localIntent.putLocal("key_page_param", param);
        context.startActivity(localIntent);
    }

    /**
     * Filters on the io scheduler and shows the result. force is true only after a sort, to pair
     * with the loading dialog shown there.
     */
    private void searchItems(boolean force, String query, List<StorePrePurchaseItem> items) {
        if (force) {
            showLoadingDialog();
        }

        // Cancels any filter still in flight, so a slow older query cannot overwrite a newer
        // result.
        removeDisposable(searchDisposable);
        searchDisposable = Flowable.just(items)
                .map(list -> {
                    List<StorePrePurchaseItem> filteredList = new ArrayList<>();
                    for (StorePrePurchaseItem item : list) {
                        GoodsItem goods = item.goodsItem;
                        // An empty query keeps every line. Otherwise a line is kept when its name
                        // or first-letter text contains the query, case-sensitively; for example,
                        // query ab keeps a line whose first letters are abc.
                        if (!TextUtils.isEmpty(query)) {
                            // 关键字
                            if (((goods.name == null || !goods.name.contains(query))
                                    && (goods.nameFirstLetter == null || !goods.nameFirstLetter.contains(query)))) {
                                continue;
                            }
                        }

                        filteredList.add(item);
                    }

                    return filteredList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(filtered -> {
                    if (force) {
                        dismissLoadingDialog();
                    }

                    adapter.refreshItem(filtered);
                    // The whole filtered list is shown at once, so the adapter is told there is
                    // nothing more to load.
                    adapter.setNoMoreData(true);

                    // The total and checkout state are recomputed from the full items list after
                    // each filter.
                    int totalCount = refreshTotalCount();
                    updateCheckoutEnabled(totalCount);
                }, e -> {
                    if (force) {
                        dismissLoadingDialog();
                    }

                    ToastUtils.showError(this, e);
                });

        addDisposable(searchDisposable);
    }

    private void initDefaults() {

    }
}
