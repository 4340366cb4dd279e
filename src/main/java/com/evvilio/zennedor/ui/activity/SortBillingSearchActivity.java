/*
 * Lets the user search local goods and enter quantities, keeping a running selection that is
 * returned to the caller. Text typed in the search bar is debounced. Each query reads general
 * goods and kind items from DaoHelper, zips them into one kind-sorted list, wraps each entry in
 * InputDoubleGoodsItem and copies over values already in selectedGoods. Edits from the adapter
 * arrive through accept, which adds, updates or removes the matching selectedGoods entry by mid.
 * Leaving returns the list with RESULT_CANCELED.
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

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.ui.adapter.InputDoubleGoodsAdapter2;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 分拣菜市记单，商品查询界面
 */

public class SortBillingSearchActivity extends BaseActivity implements View.OnClickListener, ValueCallback<InputDoubleGoodsItem> {
    /**
     * Key for the selection list, both in the start intent and in the returned intent.
     */
    public static final String GOODS_LIST_KEY = "key_goods_list";
    public static final int REQUEST_CODE = 0x7d5;

    private BillingRecord billingRecord = null;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    private RecyclerView recyclerView;
    private InputDoubleGoodsAdapter2 resultAdapter = null;

    /**
     * The list that is shared with the caller. Entries are matched to search results by the int
     * value of mid.
     */
    private ArrayList<InputDoubleGoodsItem> selectedGoods;
    /**
     * Holds the running query so the next search can replace it.
     */
    private Disposable searchDisposable;
    private String keyword;

    public static void start(BaseActivity activity,
                             ArrayList<InputDoubleGoodsItem> selectedGoods) {
        // selectedGoods must be non-null: restoreInputValues and accept iterate it without a
        // check.
        Intent intent = new Intent(activity, SortBillingSearchActivity.class);
        intent.putExtra(GOODS_LIST_KEY, selectedGoods);

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_billing_search);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        selectedGoods = getIntent().getParcelableArrayListExtra(GOODS_LIST_KEY);

        initSearchBar();
    }

    private void initSearchBar() {
        EditText editText = findViewById(org.angmarch.views.R.id.search_bar);
        editText.setHint(R.string.hint_search_goods);

        editText.postDelayed(() -> OrderDisplayHelper.showKeyboard(this, editText), 200);

        // skipInitialValue avoids a search for the empty starting text. The 300 ms debounce turns
        // quick typing, such as "a" then "ab", into one search for "ab".
        addDisposable(RxTextView.textChangeEvents(editText)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {

                    @Override
                    public void onNext(TextViewTextChangeEvent value) {
                        String text = value.text().toString();
                        searchGoods(text);
                    }
                }));

        // 点击软键盘的搜索按钮
        editText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = textView.getText().toString();
                searchGoods(text);
            }

            return true;
        });

        // 搜索结果
        initRecyclerView();

        initData();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        resultAdapter = new InputDoubleGoodsAdapter2(this);

        // Value edits in the result list are sent to accept.
        resultAdapter.setValueChangedListener(this);
        recyclerView.setAdapter(resultAdapter);
    }

    private void initData() {
    }

    private void searchGoods(String keyword) {
        final Long mchId = subShopInfo.mch_id;

        // The previous subscription is passed to removeDisposable before a new one is stored, so
        // searchDisposable tracks only the latest query.
        removeDisposable(searchDisposable);

        searchDisposable = DaoHelper.getInstance()
                .fetchGoodsItemsByCondition(mchId, keyword,
                        new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue())})
                .zipWith(DaoHelper.getInstance().fetchMchKindItems(mchId), SortBillingSearchActivity::sortByKind)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    List<InputDoubleGoodsItem> goodsItems = new ArrayList<>();

                    for (GoodsItem item : list) {
                        goodsItems.add(new InputDoubleGoodsItem(item));
                    }

                    // 保持已经记录商品的数量
                    restoreInputValues(goodsItems);

                    updateResults(goodsItems, true);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                });

        addDisposable(searchDisposable);
    }

    /**
     * For each selected entry, the first result with the same mid int value gets its input value.
     * Null mids never match, so such entries are not restored.
     */
    private void restoreInputValues(List<InputDoubleGoodsItem> goodsItems) {
        for (InputDoubleGoodsItem selected : selectedGoods) {
            for (InputDoubleGoodsItem item : goodsItems) {
                if ((selected.mid != null && item.mid != null) &&
                        (selected.mid.intValue() == item.mid.intValue())) {
                    item.setInputValue(selected.getInputValue());
                    break;
                }
            }
        }
    }

    /**
     * With newData, the adapter data is replaced only when the new list is not equal to the
     * current one, which avoids a redraw for an identical result. Otherwise the items are
     * appended.
     */
    private void updateResults(List<InputDoubleGoodsItem> goodsItems, boolean newData) {
        if (goodsItems != null) {
            if (newData) {
                if (!resultAdapter.getData().equals(goodsItems)) {
                    resultAdapter.setData(goodsItems);
                    resultAdapter.notifyDataSetChanged();
                }
            } else {
                resultAdapter.addAll(goodsItems);
            }
        }
    }

    /**
     * Example: a value entered at time t stamps billingGoodsTime = t, and a later change keeps t.
     * Clearing the value sets it back to 0 and removes the entry from selectedGoods.
     */
    @Override
    public void accept(InputDoubleGoodsItem goodsItem) {
        // 记录时间
        if (goodsItem.getInputValue() == null) {
            goodsItem.billingGoodsTime = 0;
        } else if (goodsItem.getInputValue() != null && goodsItem.billingGoodsTime == 0) {
            goodsItem.billingGoodsTime = System.currentTimeMillis();
        }

        boolean find = false;

        for (Iterator<InputDoubleGoodsItem> iterator = selectedGoods.iterator(); iterator.hasNext(); ) {
            InputDoubleGoodsItem item = iterator.next();
            if (item.mid != null && goodsItem.mid != null && item.mid.intValue() == goodsItem.mid.intValue()) {
                find = true;

                // 删除商品的时间，清除数据
                if (goodsItem.getInputValue() == null) {
                    iterator.remove();
                } else {
                    item.setInputValue(goodsItem.getInputValue());
                }
                break;
            }
        }
        // A result with a value and no matching entry is added as that same instance.
        if (!find && goodsItem.getInputValue() != null) {
            selectedGoods.add(goodsItem);
        }
    }

    // 返回按钮
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(GOODS_LIST_KEY, selectedGoods);

        // The list comes back with RESULT_CANCELED, so the caller has to read the data regardless
        // of the result code.
        setResult(Activity.RESULT_CANCELED, intent);

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(GOODS_LIST_KEY, selectedGoods);

                setResult(Activity.RESULT_CANCELED, intent);

                finish();
                break;
        }
    }

    // 按商品分类排序搜索结果
    static List<GoodsItem> sortByKind(List<GoodsItem> goodsItems, List<MchKindItem> kindItems) throws Exception {
        Collections.sort(goodsItems, new GoodsItem.GoodsKindComparator(kindItems));
        return goodsItems;
    }
}
