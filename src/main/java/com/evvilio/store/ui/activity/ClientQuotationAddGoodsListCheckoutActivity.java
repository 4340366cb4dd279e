/*
 * Shows the goods passed in the page parameter as editable quotation rows, lets the user filter
 * them by keyword, and submits all rows to the consumption detail in that parameter once every row
 * has a price and unit. onCreate reads the member card, sub-shop and page parameter. loadGoods
 * then turns the goods into rows, stores them in goodsList and hands them to filterGoods, which
 * pushes the matching subset into the adapter. goodsList keeps the full set, so the search only
 * narrows what is shown. The checkout button state and the submitted list are both based on the
 * full set.
 */
package com.evvilio.store.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.ClientQuotationAddGoodsListCheckoutPP;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.MchKindRepository;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.quotation.adapter.EditQuotationGoodsAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 报价管理-选价
 */
public class ClientQuotationAddGoodsListCheckoutActivity extends BaseActivity implements View.OnClickListener {

    private View bottomBar;
    private TextView titleView;
    private TextView checkoutButton;

    private EditText searchBar;
    private RecyclerView recyclerView;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ListDataAdapter goodsAdapter;

    /**
     * Set through start(); onCreate stops before any view setup when it is missing, so later
     * methods read it without a null check.
     */
    private ClientQuotationAddGoodsListCheckoutPP pageParam;
    /**
     * Full set of rows built by loadGoods. filterGoods reads it but never changes it, so clearing
     * the search brings every row back. It is null until the first load finishes.
     */
    private List<AiQuotationTable.EditQuotationGoodsInfo> goodsList;
    /**
     * Kept so the next filterGoods call can pass the previous run to removeDisposable before it
     * starts a new one, leaving one tracked filter at a time.
     */
    private Disposable searchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_quotation_add_goods_list_checkout);
        LocalIntent intent = new LocalIntent(getIntent());
        // Member card and sub-shop come from the platform preference rather than the intent;
        // submitQuotation reads the card aid and the sub-shop mch_id.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        pageParam = (ClientQuotationAddGoodsListCheckoutPP) intent.getLocal("key_page_param");
        // Without a page parameter there is nothing to show or submit, so the screen reports the
        // error and skips view setup and loading.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        initViews();
        initDefaults();
        // true keeps a loading dialog up while rows are built and again while the first filter
        // runs.
        loadGoods(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.container_back: {
                finish();
                break;
            }
            case R.id.text_checkout: {
                // Captures the list reference now, so the confirmation callback submits the full
                // list this field held when checkout was tapped, not the filtered view.
                List<AiQuotationTable.EditQuotationGoodsInfo> goodsList = this.goodsList;
                showConfirmDialog(getString(R.string.prompt_package_confirm_checkout), ok -> {
                    if (!ok) return;
                    // view is the checkout button itself; submitQuotation disables it for the
                    // length of the upload to block repeat submits.
                    submitQuotation(pageParam.detail, goodsList, view);
                });
                break;
            }
        }
    }

    /**
     * Puts the page parameter into the LocalIntent under the same key onCreate reads back; the two
     * keys must stay equal.
     */
    public static void start(BaseActivity activity, ClientQuotationAddGoodsListCheckoutPP pageParam) {
        LocalIntent intent = new LocalIntent(activity, ClientQuotationAddGoodsListCheckoutActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }

    private void initViews() {
        bottomBar = findViewById(R.id.panel_bottom);
        titleView = findViewById(R.id.text_title);
        checkoutButton = findViewById(R.id.text_checkout);

        searchBar = findViewById(R.id.search_bar);
        // Typing filters only after 300 ms without further change. skipInitialValue avoids
        // filtering on the text present when the watcher attaches, because loadGoods runs the
        // first filter itself.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent p) {
                        String keywords = p.text().toString();
                        filterGoods(false, keywords, goodsList);
                    }
                })
        );
        // The search key filters at once without waiting for the debounce. Returning true consumes
        // every editor action, not only search.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterGoods(false, v.getText().toString(), goodsList);
            }
            return true;
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new ListDataAdapter();
        // Row clicks are routed back to onClick, and refreshCheckoutButton is passed in so row
        // edits can update the button; onClick here has no case for row-level views.
        EditQuotationGoodsAdapter itemAdapter = new EditQuotationGoodsAdapter(
                this::onClick, this::refreshCheckoutButton, false);
        goodsAdapter.register(AiQuotationTable.EditQuotationGoodsInfo.class, itemAdapter);
        recyclerView.setAdapter(goodsAdapter);
    }

    private void refreshCheckoutButton() {
        // Enabled only when the list is non-empty and every row has a positive price and a unit.
        // For example, three rows with one still at price 0 keep it disabled, and so does a null
        // or empty list.
        boolean enable = this.goodsList != null && !this.goodsList.isEmpty()
                && this.goodsList.stream() //判断是否所有的项均已填写
                .allMatch(goodsInfo -> goodsInfo.getQuotationPriceX() > 0 && !TextUtils.isEmpty(goodsInfo.quotationUnit));
        checkoutButton.setEnabled(enable);
    }

    private void filterGoods(boolean loading, String keywords,
                             List<AiQuotationTable.EditQuotationGoodsInfo> totalGoodsList) {
        // A search typed before loadGoods finishes finds goodsList still null and does nothing.
        if (totalGoodsList == null) return;
        if (loading) showLoadingDialog();
        Long mchId = subShopInfo.mch_id;
        removeDisposable(searchSubscription);
        searchSubscription = Flowable.just(totalGoodsList)
                .map(source -> {
                    List<AiQuotationTable.EditQuotationGoodsInfo> resultList = new ArrayList<>();
                    for (AiQuotationTable.EditQuotationGoodsInfo goodsInfo : source) {
                        GoodsItem product = goodsInfo.goodsItem;
                        // An empty keyword keeps every row. Otherwise a row matches when the
                        // keyword is a case-sensitive substring of the goods name or of
                        // nameFirstLetter, so "ap" matches "apple" but not "Apple".
                        if (TextUtils.isEmpty(keywords)
                                || product.name.contains(keywords)
                                || product.nameFirstLetter.contains(keywords)) {
                            resultList.add(goodsInfo);
                        }
                    }
                    return resultList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(model -> {
                    // The button is refreshed only for an unfiltered run; a narrowed search leaves
                    // its state as it was.
                    if (TextUtils.isEmpty(keywords)) {
                        refreshCheckoutButton();
                    }
                    if (loading) dismissLoadingDialog();
                    // The adapter receives only the matching subset; goodsList itself is
                    // untouched.
                    goodsAdapter.refreshItem(model);
                    goodsAdapter.setLoaded(true);
                }, error -> {
                    if (loading) dismissLoadingDialog();
                    ToastUtils.showError(this, error);
                });
        addDisposable(searchSubscription);
    }

    private void loadGoods(boolean loading) {
        String cardAid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        if (loading) showLoadingDialog();
        addDisposable(
                MchKindRepository.getMchKindsByType(mchId, MchKindItem.KindType.Default.getValue(), true)
                        .map(sourceFlow -> {
                            List<AiQuotationTable.EditQuotationGoodsInfo> resultList = new ArrayList<>();
                            // Rows come from the page parameter's goods; a null list yields no
                            // rows, so checkout stays disabled.
                            List<GoodsItem> goodsList = pageParam.goodsList;
                            if (goodsList != null) {
                                for (GoodsItem product : goodsList) {
                                    String quotationUnit = product.unit;
                                    // Every row starts at price 0 in the goods' own unit, so the
                                    // user must enter each price before checkout can be enabled.
                                    double quotationPrice = 0;
                                    String priceText = NumberFormatUtils.formatPrice(quotationPrice);
                                    AiQuotationTable.EditQuotationGoodsInfo goodsInfo =
                                            new AiQuotationTable.EditQuotationGoodsInfo();
                                    goodsInfo.name = product.getName();
                                    goodsInfo.goodsUnit = product.unit;
                                    goodsInfo.quotationUnit = quotationUnit;
                                    // quotationPrice holds the price scaled by 100 through
                                    // MathUtils.multiply2, which gives 0 for the starting price of
                                    // 0.
                                    goodsInfo.quotationPrice = MathUtils.multiply2(quotationPrice, 100);
                                    goodsInfo.priceText = priceText;
                                    goodsInfo.goodsItem = product;
                                    resultList.add(goodsInfo);
                                }
                            }
                            return resultList;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(model -> {
                            if (loading) dismissLoadingDialog();
                            goodsList = model;
                            // Re-applies whatever is already in the search bar, so text typed
                            // during the load is respected; the loading flag is passed on, so the
                            // filter shows its own dialog.
                            filterGoods(loading, searchBar.getText().toString(), goodsList);
                        }, error -> {
                            if (loading) dismissLoadingDialog();
                            ToastUtils.showError(self(), error);
                        })
        );
    }

    private void submitQuotation(ConsumptionDetail detail,
                                 List<AiQuotationTable.EditQuotationGoodsInfo> addGoodsDialogList, View checkoutSource) {
        checkoutSource.setEnabled(false);
        String memberAid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        showEmptyMessage(getString(R.string.prompt_uploading));
        addDisposable(
                ApiCompose.create(() -> ConsumptionKeyBuilder
                        .addQuotationGoods(memberAid, mchId, detail, addGoodsDialogList))
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(model -> {
                            checkoutSource.setEnabled(true);
                            dismissPauseDialog();
                            // The count in the toast is the size of the submitted full list, not
                            // the number of filtered rows on screen.
                            ToastUtils.show(getString(R.string.toast_add_quotation_all_success, addGoodsDialogList.size()));
                            // Listeners on RxBus for this id are told that goods were added to the
                            // quotation.
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_GOODS_QUOTATION_SUCCESS);
                            String jumpTarget = pageParam.remark;
                            // remark is the name of the activity to open next. When it is null,
                            // the user stays on this screen.
                            if (jumpTarget != null) {
                                startActivityByName(jumpTarget);
                            }
                        }, error -> {
                            checkoutSource.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.showErrorWithTag(this, getString(R.string.err_add_goods_quotation), error);
                        })
        );
    }

    private void initDefaults() {
    }
}
