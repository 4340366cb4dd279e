/*
 * Lists the printers of the stored sub shop and opens EditSubShopPrinterActivity for a tapped item
 * or for the add button. Pull to refresh, load more, a tap on the empty view and the add, edit and
 * remove printer bus events all run reloadPrinters. When a sub shop is stored, reloadPrinters
 * queries the platform; otherwise it shows the printers cached for the member card's aid. Both
 * sources go through updateAdapterData, then update the count text and reset the list's refresh
 * and load-more views.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.callback.ValueAction;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.layout.RefreshLayout;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultLoadMore;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CachePrinterItem;
import com.evvilio.zennedor.ui.adapter.PrinterListAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.SubShopInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SubShopPrinterListActivity extends BaseActivity implements View.OnClickListener, PullRefreshLoadRecyclerView.LoadRefreshListener {
    private View contentView;
    private TextView emptyView;
    private TextView countText;
    private ImageView addButton;
    private PullRefreshLoadRecyclerView refreshList;
    private PrinterListAdapter adapter;
    private SubShopInfo subShopInfo;

    private ActivityBrief memberCard;

    /**
     * Fallback when no sub shop is stored: copies the cached printers for the member card's aid
     * into a new list, which stays empty when nothing is cached, then resets the header and footer
     * the same way loadPrinters does after a query.
     */
    private void loadCachedPrinters() {
        CachePrinterItem cachePrinterItem = OrderDisplayHelper.getSnPrinter(memberCard.getAid());
        List<PrinterItem> printerItemList = new ArrayList<>();
        if (cachePrinterItem != null && cachePrinterItem.dataList != null) {
            printerItemList.addAll(cachePrinterItem.dataList);
        }
        updateAdapterData(printerItemList);
        countText.setText(String.valueOf(adapter.getDataCount()));
        refreshList.getRefreshView().setState(0);
        refreshList.getRefreshView().setTranslationY(-refreshList.getRefreshView().getHeight());
        refreshList.getRecyclerView().setTranslationY(0);
        refreshList.getLoadMoreView().setState(4);
    }

    /**
     * Single entry point for every reload: a stored sub shop means a network query, otherwise the
     * local cache.
     */
    private void reloadPrinters() {
        if (subShopInfo != null) {
            loadPrinters(subShopInfo);
        } else {
            loadCachedPrinters();
        }
    }

    /**
     * A tapped row opens the editor with that item; item animations are off, so
     * notifyDataSetChanged swaps rows without animating them.
     */
    private void initRecyclerView() {
        refreshList = findViewById(R.id.refresh_list);
        //设置适配器
        adapter = new PrinterListAdapter(this);
        adapter.setOnItemClickListener(new ValueAction<PrinterItem>() {
            @Override
            public void accept(PrinterItem printerItem) {
                EditSubShopPrinterActivity.start(SubShopPrinterListActivity.this, printerItem);
            }
        });
        refreshList.init();
        refreshList.getRecyclerView().setItemAnimator(null);
        refreshList.setAdapter(adapter);
        refreshList.setLoadRefreshListener(this);
        ((DefaultLoadMore) refreshList.getLoadMoreView()).checkAutoLoad();
    }

    private void initViews() {
        contentView = findViewById(R.id.content);
        emptyView = findViewById(R.id.empty);
        addButton = findViewById(R.id.add);
        initRecyclerView();
    }

    /**
     * Each subscription ends with the DESTROY event, and every add, edit or remove of a printer
     * reloads the whole list.
     */
    private void registerRxBusEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_ADD_PRINTER)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        reloadPrinters();
                    }
                }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_PRINTER)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        reloadPrinters();
                    }
                }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_REMOVE_PRINTER)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        reloadPrinters();
                    }
                }).build();
    }

    /**
     * Null data is ignored, and a list equal to the adapter's current data skips the redraw;
     * otherwise the adapter takes the new list and redraws every row.
     */
    private void updateAdapterData(List<PrinterItem> data) {
        if (data != null) {
            if (!adapter.getData().equals(data)) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add:
                // The editor is opened with no item here, unlike a row tap, which passes the
                // tapped printer.
                EditSubShopPrinterActivity.start(this, null);
                break;
            // The empty view appears after a failed query, so tapping it retries.
            case R.id.empty:
                reloadPrinters();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_sub_shop_printer_list);
        TextView titleView = findViewById(R.id.title);
        if (memberCard.isAMode1004() || memberCard.isAMode1005()) {
            titleView.setText(R.string.text_shop_printer_list);
        } else {
            titleView.setText(R.string.text_sub_shop_printer_list);
        }
        countText = findViewById(R.id.count);
        initViews();
        registerRxBusEvents();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SubShopPrinterListActivity.class));
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView recyclerView, RefreshLayout refreshLayout) {
        reloadPrinters();
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView recyclerView, LoadMoreLayout loadView) {
        // Load more has no paging here: it rereads the whole list like a refresh.
        if (loadView instanceof DefaultLoadMore) {
            ((DefaultLoadMore) loadView).checkAutoLoad();
        }
        reloadPrinters();
    }

    /**
     * Hides both panels and disables add while the request runs. Success shows the list and
     * enables add; failure shows the tappable empty view and leaves add disabled.
     */
    private void loadPrinters(final SubShopInfo mchItem) {
        showBlankDialog();
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        addButton.setEnabled(false);
        addDisposable(IApi.getPlatformService().cMchPrinterQuery(IApi.getSharedToken(), mchItem.mch_id)
                .compose(ApiCompose.<List<PrinterItem>>handleBasePlatformCode())
                .compose(ApiCompose.<List<PrinterItem>>rxIoSchedulerHelper())
                .subscribe(new Consumer<List<PrinterItem>>() {
                    @Override
                    public void accept(List<PrinterItem> printerItems) throws Exception {
                        dismissPauseDialog();
                        contentView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        addButton.setEnabled(true);
                        updateAdapterData(printerItems);
                        countText.setText(String.valueOf(adapter.getDataCount()));
                        refreshList.getRefreshView().setState(0);
                        refreshList.getRefreshView().setTranslationY(-refreshList.getRefreshView().getHeight());
                        refreshList.getRecyclerView().setTranslationY(0);
                        refreshList.getLoadMoreView().setState(4);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ToastUtils.showError(SubShopPrinterListActivity.this, e);
                        dismissPauseDialog();
                        contentView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        refreshList.getRefreshView().setState(0);
                        refreshList.getRefreshView().setTranslationY(-refreshList.getRefreshView().getHeight());
                        refreshList.getRecyclerView().setTranslationY(0);
                        refreshList.getLoadMoreView().setState(4);
                    }
                }));
    }
}
