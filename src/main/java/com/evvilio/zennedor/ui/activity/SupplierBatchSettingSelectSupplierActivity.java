/*
 * Lets the user choose one supplier for a batch of goods passed in by the goods screen, then
 * writes that supplier onto every goods item. onCreate reads the goods, wires the search box and
 * list through initViews, and runs loadSuppliers, which reads suppliers from the local database
 * into suppliers and the adapter. Searches filter that stored list through filterSuppliers.
 * Adapter callbacks keep a single selection in selectedSupplier, which enables the confirm button.
 * After the confirm dialog returns true, submitGoods sends the update to the platform API and, on
 * success, saves the goods locally, posts an edit event and opens the checkout screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.ui.adapter.CheckedConsumptionAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ComDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.ui.dialog.ConfirmDialog;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SupplierBatchSettingSelectSupplierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written by start and read back in onCreate; it has the same string as the goods screen's
     * key.
     */
    public static final String KEY_GOODS_LIST = "key_goods_list";

    private EditText searchBar;

    private Disposable searchDisposable;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView supplierRecyclerView;

    private TextView confirmButton;
    private CheckedConsumptionAdapter supplierAdapter;
    /**
     * The full loaded list; every search filters from it, and it stays null until loadSuppliers
     * succeeds.
     */
    private List<CheckedConsumptionDetail> suppliers;
    private List<GoodsItem> goodsList;
    /**
     * The one checked supplier. It can still point at a supplier the user has unchecked, in which
     * case its checked flag is false.
     */
    private CheckedConsumptionDetail selectedSupplier;

    private void updateConfirmButton() {
        // Enabled only while a supplier is both held and checked, so unchecking the current one
        // disables the button without clearing the field.
        confirmButton.setEnabled(selectedSupplier != null && selectedSupplier.checked);
    }

    private void initList() {

        /******* 供应商列表与监听 ********/
        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh is turned off; the list loads only through loadSuppliers and searches.
        refreshLayout.setEnabled(false);
        supplierRecyclerView = findViewById(R.id.cardList);
        supplierRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        supplierAdapter = new CheckedConsumptionAdapter(this);
        // Keeps a single choice. If a card with a different prize id is checked while another card
        // is checked, the old card is unchecked and redrawn, and the new card becomes
        // selectedSupplier. For example, with A checked, checking B unchecks A and selects B.
        // Unchecking a card leaves selectedSupplier unchanged, but its checked flag is now false.
        supplierAdapter.setListener((ValueCallback<CheckedConsumptionDetail>) cardItem -> {
            if (cardItem.checked) {
                if (selectedSupplier != null && selectedSupplier.checked) {
                    if (!Objects.equals(cardItem.getPrizeId(), selectedSupplier.getPrizeId())) {
                        selectedSupplier.checked = false;
                        supplierAdapter.refreshItem(selectedSupplier);
                        selectedSupplier = null;
                    }
                }
            }
            if (cardItem.checked) {
                selectedSupplier = cardItem;
            }
            updateConfirmButton();
        });
        supplierRecyclerView.setAdapter(supplierAdapter);
    }

    private void initViews() {
        confirmButton = findViewById(R.id.btn_confirm);
        searchBar = findViewById(org.angmarch.views.R.id.search_bar);
        // skipInitialValue avoids a filter run on setup; the 300 ms debounce makes a quick burst
        // of typing cause one run with the final text.
        addDisposable(RxTextView.textChangeEvents(searchBar)
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
                    @Override
                    public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                        final String query = String.valueOf(textViewTextChangeEvent.text().toString());
                        filterSuppliers(false, query, suppliers);
                    }
                }));
        // Returns true for every editor action, consuming all of them.
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                filterSuppliers(false, v.getText().toString(), suppliers);
            }
            return true;
        });

        initList();
    }

    private void loadSuppliers(boolean forceRefresh) {
        if (forceRefresh) {
            showLoadingDialog();
        }

        addDisposable(ApiCompose.create(() -> {
            // Only records for this shop's mch_id with MchMode 2 are read. Each is wrapped with a
            // checked flag, then sorted by the detail's level and prize id comparator.
            final List<ConsumptionDetail> details = DaoHelper.getInstance().findConsumptionDetails(subShopInfo.mch_id, ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(2)));
            final List<CheckedConsumptionDetail> cards = new ArrayList<>();
            for (ConsumptionDetail card : details) {
                cards.add(new CheckedConsumptionDetail(card));
            }
            Collections.sort(cards, new ConsumptionDetail.CardLevelPrizeIdAscendingComparator());
            return cards;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<CheckedConsumptionDetail>>) data -> {
                    // Stored before updateList so later searches filter the complete loaded list,
                    // not a filtered one.
                    suppliers = data;
                    if (forceRefresh) {
                        dismissLoadingDialog();
                    }
                    updateList(data, true);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(this, throwable);
                    if (forceRefresh) {
                        dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                String dialogTag = ConfirmDialog.TAG;
                final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.confirm_to_set_supplier));
                confirmDialog.setResultCallback(result -> {
                    if (result) {
                        // Goods are submitted only when the dialog returns true; cancelling leaves
                        // everything untouched.
                        submitGoods(v);
                    }
                });
                confirmDialog.showInActivity(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_batch_setting_select_supplier);
        final LocalIntent localIntent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        goodsList = (List<GoodsItem>) localIntent.getLocal(KEY_GOODS_LIST);
        initViews();
        loadSuppliers(true);
    }

    public static void start(BaseActivity activity, List<GoodsItem> goodsList) {
        final LocalIntent localIntent = new LocalIntent(activity, SupplierBatchSettingSelectSupplierActivity.class);
        localIntent.putLocal(KEY_GOODS_LIST, goodsList);
        activity.startActivity(localIntent);
    }

    /**
     * Builds one update entry per goods item, carrying only mid, the update op type and comDetail.
     * An existing comDetail object is reused, or a new one is made, and it is assigned back to the
     * local item, so the later DAO save stores the new supplier name and prize id. It relies on
     * selectedSupplier being set, which the confirm button's enabled state provides.
     */
    private void submitGoods(View v) {

        final MchCreateParam mchCreateParam = new MchCreateParam();
        mchCreateParam.mch_goods = new ArrayList<>();
        for (GoodsItem localGoods : goodsList) {
            final GoodsItem goodsItem = new GoodsItem();
            goodsItem.mid = localGoods.getMid();
            goodsItem.op_type = GoodsItem.OP_TYPE_UPDATE;
            if (localGoods.getComDetailX() != null) {
                goodsItem.comDetail = localGoods.getComDetailX();
            } else {
                goodsItem.comDetail = new ComDetail();
            }
            localGoods.comDetail = goodsItem.comDetail;
            goodsItem.comDetail.supplierName = selectedSupplier.getUsername();
            goodsItem.comDetail.supplierSn = selectedSupplier.getPrizeId();
            mchCreateParam.mch_goods.add(goodsItem);
        }

        showBlankDialog();
        addDisposable(IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, mchCreateParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<BasePlatformResponse>) result -> {
                    dismissPauseDialog();
                    // On success the locally edited goods are saved, a toast is shown,
                    // MSG_ID_EDIT_GOODS is posted on the bus, and the checkout activity is opened
                    // by class name.
                    DaoHelper.getInstance().saveGoodsItemsWithDetails(goodsList);
                    ToastUtils.showResource(R.string.goods_edit_success);
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_GOODS);
                    startActivityByName(IntelliPurchaseCheckoutActivity.class.getName());
                }, (Consumer<Throwable>) throwable -> {
                    dismissPauseDialog();
                    // On failure only the DAO save is skipped; the in-memory goods already carry
                    // the new supplier fields, which were written before the request.
                    ToastUtils.showErrorWithTag(this, getString(R.string.goods_edit_failed), throwable);
                }));
    }

    /**
     * An empty query keeps every supplier. Otherwise a supplier is kept if its username, username
     * first letters, remark, remark first letters or mobile contains the query, and empty fields
     * never match. For example, "138" keeps a supplier whose mobile contains "138".
     */
    private void filterSuppliers(boolean forceRefresh, String query, List<CheckedConsumptionDetail> suppliers) {
        if (forceRefresh) {
            showLoadingDialog();
        }

        removeDisposable(searchDisposable);
        searchDisposable = ApiCompose.create(() -> {
            final List<CheckedConsumptionDetail> result = new ArrayList<>();
            for (CheckedConsumptionDetail detail : suppliers) {
                if (!TextUtils.isEmpty(query)) {
                    if ((TextUtils.isEmpty(detail.username) || !detail.username.contains(query)) &&
                            (TextUtils.isEmpty(detail.userNameFirstLetter) || !detail.userNameFirstLetter.contains(query)) &&
                            (TextUtils.isEmpty(detail.remark) || !detail.remark.contains(query)) &&
                            (TextUtils.isEmpty(detail.remarkFirstLetter) || !detail.remarkFirstLetter.contains(query)) &&
                            (TextUtils.isEmpty(detail.mobile) || !detail.mobile.contains(query))) {
                        continue;
                    }
                }
                result.add(detail);
            }
            return result;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<CheckedConsumptionDetail>>) data -> {
                    updateList(data, true);
                    if (forceRefresh) {
                        dismissLoadingDialog();
                    }
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(this, throwable);
                    if (forceRefresh) {
                        dismissLoadingDialog();
                    }
                });
        addDisposable(searchDisposable);
    }

    /**
     * A null list is ignored. With first true, the adapter data is replaced and redrawn unless it
     * already equals cards; first false appends, but it is only ever passed true here.
     */
    private void updateList(List<CheckedConsumptionDetail> cards, boolean first) {
        if (cards != null) {
            if (first) {
                // List equals compares element by element, so an identical result leaves the
                // adapter alone.
                if (supplierAdapter.getData().equals(cards)) {
                    return;
                }
                supplierAdapter.setData(cards);
                supplierAdapter.notifyDataSetChanged();
            } else {
                supplierAdapter.addAll(cards);
            }
        }
    }
}
