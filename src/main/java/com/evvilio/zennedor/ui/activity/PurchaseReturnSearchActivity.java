/*
 * Lets the user search the current shop's general goods to pick an item for a return, and keeps
 * the working billing record across visits to the confirm screen. Typing (debounced) or the
 * keyboard search action runs a local database query. Each result is marked with the quantity and
 * price from any record entry with the same goods id. Tapping a result opens
 * PurchaseReturnConfirmActivity with the current record. Its returned record replaces the local
 * one and the shown items are marked again. Back returns the record to the caller.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsListAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.util.callback.ValueAction;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class PurchaseReturnSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchInput;
    private RecyclerView resultList;

    private ConsumptionDetail cardInfo;
    private Disposable searchDisposable;
    private GoodsListAdapter adapter = null;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private BillingRecord billingRecord = null;
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_BILLING_RECORD = "key_billing_record";
    public static final int REQUEST_CODE = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evvilio.zennedor.R.layout.activity_purchase_return_search);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        cardInfo = getIntent().getParcelableExtra(KEY_CARD_INFO);
        billingRecord = getIntent().getParcelableExtra(KEY_BILLING_RECORD);

        initSearchBar(null);
        initListeners();
    }

    /**
     * Called with null from onCreate, so the input is not prefilled. The keyboard opens after 200
     * ms. skipInitialValue stops the empty starting text from running a search, and debounce waits
     * for 300 ms without typing before searching.
     */
    private void initSearchBar(EditText search) {
        searchInput = findViewById(org.angmarch.views.R.id.search_bar);
        searchInput.setHint(com.evvilio.zennedor.R.string.goods_search_hint);
        searchInput.postDelayed(() -> OrderDisplayHelper.showKeyboard(PurchaseReturnSearchActivity.this, searchInput), 200L);
        addDisposable(RxTextView.textChangeEvents(searchInput)
                .skipInitialValue()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent event) {
                        String keyword = event.text().toString();
                        search(keyword);
                    }
                }));
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString());
            }
            // Returning true consumes every editor action, not only the search action.
            return true;
        });
        initViews();
        if (search != null) {
            searchInput.setText(search.getText().toString());
        }
    }

    private void initViews() {
        resultList = findViewById(com.evvilio.zennedor.R.id.result_list);
        resultList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new GoodsListAdapter(this);
        adapter.setShowDelta(true);
        adapter.setOnItemClickListener(new ValueAction<GoodsItem>() {
            @Override
            public void accept(GoodsItem value) {
                // The confirm screen gets the current record, so edits made in earlier visits
                // carry over.
                PurchaseReturnConfirmActivity.start(PurchaseReturnSearchActivity.this, cardInfo, value, billingRecord);
            }
        });
        resultList.setAdapter(adapter);
    }

    /**
     * Disposes the previous query before starting a new one, so an earlier, slower result cannot
     * replace newer results. Each item is reset to zero and then, if an entry's gid equals its
     * mid, takes that entry's purchaseAmount and normalPrice as stored: negative thousandths and
     * hundredths, not scaled.
     */
    private void search(String keyword) {
        removeDisposable(searchDisposable);
        // Limits results to the shop's mch_id, the keyword and the general-goods ad mode.
        searchDisposable = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(subShopInfo.mch_id, keyword, new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue())})
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> {
                    for (GoodsItem item : goodsItems) {
                        item.deltaCount = 0;
                        item.price = 0d;
                        if (billingRecord.billingGoodRecord != null) {
                            for (BillingRecord.BillingGoodRecord inner : billingRecord.billingGoodRecord) {
                                if (inner.gid != null && item.mid != null && inner.gid.intValue() == item.mid.intValue()) {
                                    item.deltaCount = inner.purchaseAmount;
                                    item.price = (double) inner.normalPrice;
                                    break;
                                }
                            }
                        }
                    }
                    showGoods(goodsItems, true);
                }, error -> ToastUtils.showError(this, error));
        addDisposable(searchDisposable);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_CANCELED result from the confirm screen is handled. A null intent, such as
        // when that screen was closed with its back button, leaves everything as it was.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                switch (requestCode) {
                    case PurchaseReturnConfirmActivity.REQUEST_CODE:
                        if (data == null) {
                            return;
                        }
                        BillingRecord billingRecord = data.getParcelableExtra(KEY_BILLING_RECORD);
                        applyBillingRecord(billingRecord);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adopts the returned record and marks the currently listed items again, using the same
     * reset-and-match rule as search, so the list shows the change without a new query.
     */
    private void applyBillingRecord(BillingRecord billingRecord) {
        if (billingRecord == null) {
            return;
        }
        this.billingRecord = billingRecord;
        List<GoodsItem> goodsItems = new ArrayList<>(adapter.getData());
        for (GoodsItem item : goodsItems) {
            item.deltaCount = 0;
            item.price = 0d;
            if (this.billingRecord.billingGoodRecord != null) {
                for (BillingRecord.BillingGoodRecord inner : this.billingRecord.billingGoodRecord) {
                    if (inner.gid != null && item.mid != null && inner.gid.intValue() == item.mid.intValue()) {
                        item.deltaCount = inner.purchaseAmount;
                        item.price = (double) inner.normalPrice;
                        break;
                    }
                }
            }
        }
        adapter.setData(goodsItems);
        adapter.notifyDataSetChanged();
    }


    /**
     * With refresh, the list is replaced only when it differs by equals from the adapter's data;
     * otherwise the items are appended. Every call here passes true.
     */
    private void showGoods(List<GoodsItem> goodsItems, boolean refresh) {
        if (goodsItems == null) {
            return;
        }
        if (refresh) {
            if (!adapter.getData().equals(goodsItems)) {
                adapter.setData(goodsItems);
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.addAll(goodsItems);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evvilio.zennedor.R.id.btn_back:
                // Hands back the record, including every edit made during this visit, under
                // RESULT_CANCELED.
                Intent data = new Intent();
                data.putExtra(KEY_BILLING_RECORD, billingRecord);
                setResult(Activity.RESULT_CANCELED, data);
                finish();
                break;
        }
    }

    /**
     * Opens the screen for a result with request code 2002.
     */
    public static void start(BaseActivity activity, ConsumptionDetail cardInfo, BillingRecord billingRecord) {
        Intent intent = new Intent(activity, PurchaseReturnSearchActivity.class);
        intent.putExtra(KEY_CARD_INFO, cardInfo);
        intent.putExtra(KEY_BILLING_RECORD, billingRecord);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void initListeners() {

    }
}
