/*
 * Manages the printers attached to one main kind of the current sub-shop. When the intent carries
 * no kind, it manages a printer list cached locally under the sub-shop's mch_id instead. reload
 * picks the source: kind mode queries cMchKindQuery and takes the printers of the kind whose mid
 * matches, and local mode reads OrderDisplayHelper's cache. Adding goes through
 * PrinterSelectDialog, deleting through a ConfirmDialog. In kind mode a change is sent as a
 * one-entry MainKind update through cMchUpdate, and in local mode the cached list is edited by
 * printer_sn. Each successful change posts an RxBus event and reloads the list.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.layout.RefreshLayout;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultLoadMore;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CachePrinterItem;
import com.evvilio.zennedor.ui.adapter.PrinterAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.MainKind;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.PrinterSelectDialog;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.callback.ValueAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KindPrinterListActivity extends BaseActivity implements View.OnClickListener, PullRefreshLoadRecyclerView.LoadRefreshListener {
    /**
     * Intent extra holding the MchKindItem. Without it, mainKind is null and every operation uses
     * the local cache.
     */
    public static final String MAIN_KIND_EXTRA = "key_main_kind";

    private PullRefreshLoadRecyclerView listView;
    private PrinterAdapter printerAdapter;
    private View emptyView;
    private TextView errorView;
    private ImageView addButton;
    private TextView countText;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Kind whose printers are shown. When it is null, reload, add and delete all switch to the
     * local printer cache.
     */
    private MchKindItem mainKind;

    /**
     * A blocking dialog is shown, and the empty and error views are hidden, while the add button
     * stays disabled until the query ends. On success, printers comes from the last kind whose mid
     * equals mainKind.mid. If no kind matches, it stays null and showPrinters keeps the previous
     * list. Both outcomes move the refresh header up by its own height and reset the list's
     * translation.
     */
    private void loadKindPrinters() {
        showBlankDialog();
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        addButton.setEnabled(false);
        addDisposable(IApi.getPlatformService()
                .cMchKindQuery(IApi.getSharedToken(), subShopInfo.mch_id)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<MchKindItem> result) -> {
                    dismissPauseDialog();
                    emptyView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    addButton.setEnabled(true);
                    List<PrinterItem> printers = null;
                    for (MchKindItem kind : result) {
                        if(kind.mid.equals(mainKind.mid)) {
                            printers = kind.printer;
                        }
                    }
                    showPrinters(printers);
                    countText.setText(String.valueOf(printerAdapter.getDataCount()));
                    listView.getRefreshView().setState(0);
                    listView.getRefreshView().setTranslationY(-listView.getRefreshView().getHeight());
                    listView.getRecyclerView().setTranslationY(0);
                    listView.getLoadMoreView().setState(4);
                }, (Throwable error) -> {
                    ToastUtils.showError(this, error);
                    dismissPauseDialog();
                    emptyView.setVisibility(View.GONE);
                    // The error view doubles as a retry button: a tap on R.id.tip_text in onClick
                    // calls reload.
                    errorView.setVisibility(View.VISIBLE);
                    listView.getRefreshView().setState(0);
                    listView.getRefreshView().setTranslationY(-listView.getRefreshView().getHeight());
                    listView.getRecyclerView().setTranslationY(0);
                    listView.getLoadMoreView().setState(4);
                }));
    }

    /**
     * A missing cache or a null dataList yields an empty list. Unlike null, an empty list does
     * clear the adapter in showPrinters.
     */
    private void loadLocalPrinters() {
        CachePrinterItem localMchPrinter = OrderDisplayHelper.getSubShopMchPrinter(String.valueOf(subShopInfo.mch_id));
        List<PrinterItem> printers = new ArrayList<>();
        if(localMchPrinter != null && localMchPrinter.dataList != null) {
            printers.addAll(localMchPrinter.dataList);
        }
        showPrinters(printers);
        countText.setText(String.valueOf(printerAdapter.getDataCount()));
        listView.getRefreshView().setState(0);
        listView.getRefreshView().setTranslationY(-listView.getRefreshView().getHeight());
        listView.getRecyclerView().setTranslationY(0);
        listView.getLoadMoreView().setState(4);
    }

    private void reload() {
        if(mainKind != null) {
            loadKindPrinters();
        }
        else {
            loadLocalPrinters();
        }
    }

    private void initRecyclerView() {
        listView = findViewById(R.id.recycle_view);
        printerAdapter = new PrinterAdapter(this);
        printerAdapter.setClickListener(this);
        printerAdapter.setOnItemClickListener(new ValueAction<PrinterItem>() {
            @Override
            public void accept(PrinterItem printer) {
            }
        });
        listView.init();
        listView.getRecyclerView().setItemAnimator(null);
        listView.setAdapter(printerAdapter);
        listView.setLoadRefreshListener(this);
        ((DefaultLoadMore) listView.getLoadMoreView()).checkAutoLoad();
    }

    private void initViews() {
        TextView title = findViewById(R.id.title);
        // The title is set only in kind mode; local mode keeps the layout's own text.
        if(mainKind != null) {
            title.setText(mainKind.name);
        }
        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.tip_text);
        addButton = findViewById(R.id.add);
        initRecyclerView();
    }

    /**
     * In kind mode the delete request carries only the printer's mid and the delete op_type, with
     * no printer fields. In local mode the entry is removed by its serial number.
     */
    private void confirmDelete(PrinterItem printer) {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.hk_kind_printer_del_tint, printer.printer_name));
        dialog.setResultCallback((ConfirmDialog.ConfirmCallback) (confirm) -> {
            if(confirm) {
                if(mainKind != null) {
                    updateKindPrinter(subShopInfo, null, printer.mid, MainKind.KindPrinter.OP_TYPE_DEL);
                }
                else {
                    updateLocalPrinter(printer, MainKind.KindPrinter.OP_TYPE_DEL);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }

    private void showPrinters(List<PrinterItem> allPrinter) {
        // A null list means no printers were found and leaves the adapter unchanged. A list equal
        // to the current data skips the rebind.
        if(allPrinter == null) {
            return;
        }
        if(printerAdapter.getData().equals(allPrinter)) {
            return;
        }
        printerAdapter.setData(allPrinter);
        printerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action:
                // The action button's tag carries the PrinterItem to delete; a null tag does
                // nothing.
                PrinterItem delPrinter = ((PrinterItem)view.getTag());
                if(delPrinter != null) {
                    confirmDelete(delPrinter);
                }
                break;
            case R.id.add:
                showPrinterPicker(new ValueAction<PrinterItem>() {
                    @Override
                    public void accept(PrinterItem printer) {
                        if(mainKind != null) {
                            addPrinterToKind(printer);
                        }
                        else {
                            updateLocalPrinter(printer, MainKind.KindPrinter.OP_TYPE_ADD);
                        }
                    }
                });
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tip_text:
                reload();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_kind_printer_list);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The kind has to be read before initViews, which uses it for the title, and before any
        // reload.
        mainKind = getIntent().getParcelableExtra(MAIN_KIND_EXTRA);
        countText = findViewById(R.id.count);
        initViews();
        setupListeners();
    }

    public static void start(Context context, MchKindItem mainKind) {
        Intent intent = new Intent(context, KindPrinterListActivity.class);
        intent.putExtra(MAIN_KIND_EXTRA, mainKind);
        context.startActivity(intent);
    }

    private void setupListeners() {
    }

    private void showPrinterPicker(ValueAction<PrinterItem> selectCallback) {
        String tag = PrinterSelectDialog.TAG;
        PrinterSelectDialog dialog = PrinterSelectDialog.newInstance(activityBrief, subShopInfo);
        dialog.setPrinterSelectListener(selectCallback);
        dialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView view, RefreshLayout header) {
        reload();
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView view, LoadMoreLayout footer) {
        // No paging here: load-more re-checks the footer's auto-load and then reloads the whole
        // list.
        if(footer instanceof DefaultLoadMore) {
            ((DefaultLoadMore)footer).checkAutoLoad();
        }
        reload();
    }

    /**
     * The duplicate check is made against a fresh server query rather than the adapter. It
     * compares printer_sn with the printers of the matching kind, and null serials never match. On
     * a duplicate it shows a message and closes the dialog. Otherwise updateKindPrinter opens its
     * own dialog and sends the add. A failed query is shown and logged.
     */
    private void addPrinterToKind(PrinterItem printer) {
        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .cMchKindQuery(IApi.getSharedToken(), subShopInfo.mch_id)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((List<MchKindItem> result) -> {
                    boolean exist = false;
                    for (MchKindItem kind : result) {
                        if(mainKind != null && kind.mid.equals(mainKind.mid)) {
                            List<PrinterItem> printers = kind.printer;
                            if(printers != null && !exist) {
                                for (PrinterItem _printer : printers) {
                                    String printerSn = _printer.printer_sn;
                                    if(printerSn != null && printerSn.equals(printer.printer_sn)) {
                                        exist = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if(exist) {
                        ToastUtils.show("打印机已存在");
                        dismissPauseDialog();
                    }
                    else {
                        updateKindPrinter(subShopInfo, printer, null, MainKind.KindPrinter.OP_TYPE_ADD);
                    }
                }, (Throwable error) -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, "获取分类列表失败", error);
                    app.log.Logger.log(tag, "cMchKindQuery", error);
                }));
    }

    /**
     * A delete entry carries only mid and op_type. An add entry copies name, sn, fac, type, note
     * and model from printer, which must be non-null. The outer kind is always OP_TYPE_UPDATE with
     * mainKind.mid, so mainKind must be non-null; the callers check this first.
     */
    private MainKind buildMainKind(PrinterItem printer, Integer mid, int opType) {
        MainKind.KindPrinter kindPrinter = new MainKind.KindPrinter();
        if(opType == MainKind.KindPrinter.OP_TYPE_DEL) {
            kindPrinter.mid = mid;
            kindPrinter.op_type = opType;
        }
        else {
            kindPrinter.printer_name = printer.printer_name;
            kindPrinter.printer_sn = printer.printer_sn;
            kindPrinter.printer_fac = printer.printer_fac;
            kindPrinter.printer_type = printer.printer_type;
            kindPrinter.printer_note = printer.printer_note;
            kindPrinter.printer_model = printer.printer_model;
            kindPrinter.mid = mid;
            kindPrinter.op_type = opType;
        }
        MainKind kind = new MainKind();
        kind.op_type = MainKind.OP_TYPE_UPDATE;
        kind.mid = mainKind.mid;
        kind.printer = new ArrayList<>();
        kind.printer.add(kindPrinter);
        return kind;
    }

    /**
     * The parameter subShopInfo hides the field, and its mch_id selects the shop. The single
     * MainKind goes into MchCreateParam.main_kind and is sent through
     * handlePlatformCodeIgnoreData. Success shows a toast, posts the add or delete event matching
     * opType and reloads. Failure shows an error labelled by opType.
     */
    private void updateKindPrinter(SubShopInfo subShopInfo, PrinterItem printer, Integer mid, int opType) {
        MchCreateParam createParam = new MchCreateParam();
        MainKind kind = buildMainKind(printer, mid, opType);
        createParam.main_kind = new ArrayList<>();
        createParam.main_kind.add(kind);
        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, createParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((BasePlatformResponse result) -> {
                    dismissPauseDialog();
                    if(opType == MainKind.KindPrinter.OP_TYPE_ADD) {
                        ToastUtils.showResource(R.string.hk_connect_printer_succ);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_KIND_PRINTER);
                        reload();
                    }
                    else if(opType == MainKind.KindPrinter.OP_TYPE_DEL) {
                        ToastUtils.showResource(R.string.hk_del_succ);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_DEL_KIND_PRINTER);
                        reload();
                    }
                }, (Throwable error) -> {
                    dismissPauseDialog();
                    if(opType == MainKind.KindPrinter.OP_TYPE_ADD) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.hk_connect_printer), error);
                    }
                    else if(opType == MainKind.KindPrinter.OP_TYPE_DEL) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.hk_del_kind_printer), error);
                    }
                }));
    }

    /**
     * Works on a copy of the cached list, which is saved back under the same mch_id key.
     */
    private void updateLocalPrinter(PrinterItem printer, int opType) {
        CachePrinterItem printerItem = OrderDisplayHelper.getSubShopMchPrinter(String.valueOf(subShopInfo.mch_id));
        List<PrinterItem> oldPrinters = new ArrayList<>();
        if(printerItem != null && printerItem.dataList != null) {
            oldPrinters.addAll(printerItem.dataList);
        }
        if(opType == MainKind.KindPrinter.OP_TYPE_ADD) {
            // Adding removes the first cached entry with the same serial and appends the new one.
            // Re-adding therefore replaces the entry and moves it to the end: [A,B,C] plus B' with
            // B's serial gives [A,C,B'].
            Iterator<PrinterItem> iterator = oldPrinters.iterator();
            while (iterator.hasNext()) {
                String printerSn = iterator.next().printer_sn;
                if(printerSn != null && printerSn.equals(printer.printer_sn)) {
                    iterator.remove();
                    break;
                }
            }
            oldPrinters.add(printer);
            OrderDisplayHelper.saveSubShopPrinters(String.valueOf(subShopInfo.mch_id), oldPrinters);
            ToastUtils.showResource(R.string.hk_connect_printer_succ);
            RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_KIND_PRINTER);
            reload();
        }
        else if(opType == MainKind.KindPrinter.OP_TYPE_DEL) {
            boolean exist = false;
            Iterator<PrinterItem> iterator = oldPrinters.iterator();
            while (iterator.hasNext()) {
                String printerSn = iterator.next().printer_sn;
                if(printerSn != null && printerSn.equals(printer.printer_sn)) {
                    exist = true;
                    iterator.remove();
                    break;
                }
            }
            // A delete is saved, announced and reloaded only when a matching serial was found;
            // otherwise a message is shown and the cache stays untouched.
            if(exist) {
                OrderDisplayHelper.saveSubShopPrinters(String.valueOf(subShopInfo.mch_id), oldPrinters);
                ToastUtils.showResource(R.string.hk_del_succ);
                RxBus.getInstance().postEmpty(EventId.MSG_ID_DEL_KIND_PRINTER);
                reload();
            }
            else {
                ToastUtils.show("打印机不存在");
            }
        }
    }
}
