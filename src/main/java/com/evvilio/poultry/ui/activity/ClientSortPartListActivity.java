/*
 * Shows the per-client sort statistics of one route summary item as a list and lets the user
 * export them to spreadsheet files and, when enabled, print the route or share it as an image. The
 * item, a filter label and three visibility flags arrive through a LocalIntent built by start, and
 * onCreate reads them before inflating the layout, because initViews and refreshSummary read those
 * fields. A handled orientation change re-inflates the layout and repeats those two steps. Menu,
 * action tag, back and row taps go through onClick, which dispatches on view id. Export and print
 * work runs on RxJava chains registered with addDisposable, and each chain re-enables the tapped
 * view when it finishes.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PoultryClientSortLabel;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import app.order.print.PrintOrderHelper;
import app.util.WeChatShare;
import app.util.ToastUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.common.listener.ClientSortDelegate;
import app.config.AppConstants;
import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for list rows through ClientSortDelegate and dispatches every
 * handled click by view id in onClick.
 */
public class ClientSortPartListActivity extends BaseActivity implements View.OnClickListener {

    private View pageView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ViewGroup filterContainer;

    private MultiTypeAdapter recyclerAdapter;
    private ClientSortDelegate sortAdapter;

    private TextView subtitleView;
    private TextView summaryView;

    /**
     * Holds the same list object as routeSummaryItem.clientSortStaItems; the export paths copy it
     * before sorting, so the order shown in the list is left as it is.
     */
    private List<ClientSortStaItem> sortItems;

    /**
     * Set from the start extras; whole and more default to true and print defaults to false when
     * an extra is absent.
     */
    private boolean wholeVisible;
    private boolean moreVisible;
    private boolean printVisible;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private RouteSummaryStaItem routeSummaryItem;
    private PoultryClientSortLabel filterLabel;

    /**
     * Short month-and-day pattern used only for the detail screen title on a row tap; the export
     * and print paths build their own full year-month-day formats.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    /**
     * Shows the switch and menu buttons and hides the print actions.
     */
    public static void start(Context context, RouteSummaryStaItem item, PoultryClientSortLabel label) {
        start(context, item, label, true, true);
    }

    /**
     * Delegates to the full overload with print set to false, so callers of this form never get
     * the print tags.
     */
    public static void start(Context context, RouteSummaryStaItem item, PoultryClientSortLabel label, boolean whole, boolean more) {
        start(context, item, label, whole, more, false);
    }

    /**
     * Each value is stored with putLocal under a key string that onCreate reads back with the same
     * string; the two sides must keep matching keys, or onCreate falls back to its defaults for
     * the booleans.
     */
    public static void start(Context context, RouteSummaryStaItem item, PoultryClientSortLabel label, boolean whole, boolean more, boolean print) {
        LocalIntent intent = new LocalIntent(context, ClientSortPartListActivity.class);
        intent.putLocal("key_sta_item", item);
        intent.putLocal("key_filter_label", label);
        intent.putLocal("key_whole_visible", whole);
        intent.putLocal("key_more_visible", more);
        intent.putLocal("key_print_visible", print);
        context.startActivity(intent);
    }

    private void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the received intent so the values stored with putLocal can be read back by key.
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The item and label are dereferenced without null checks in initViews, refreshSummary and
        // onClick, so start must be given non-null values.
        routeSummaryItem = (RouteSummaryStaItem) intent.getLocalParcelable("key_sta_item");
        filterLabel = (PoultryClientSortLabel) intent.getLocalParcelable("key_filter_label");
        wholeVisible = intent.getLocalBoolean("key_whole_visible", true);
        moreVisible = intent.getLocalBoolean("key_more_visible", true);
        printVisible = intent.getLocalBoolean("key_print_visible", false);
        // Must run before initViews, which looks up every view in this layout.
        setContentView(R.layout.activity_client_sort_part_list);
        initViews();
        initData();
        refreshSummary();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait rebuild the screen; re-inflating replaces the old views, so
        // initViews creates new filter tags and a new adapter and refreshSummary fills it again.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_client_sort_part_list);
                initViews();
                refreshSummary();
                break;
        }
    }

    private void refreshSummary() {
        // Re-read on every refresh so sortItems and the adapter point at the item's current list.
        sortItems = routeSummaryItem.clientSortStaItems;
        String orderCount;
        // When totalClientCount is 0 only clientCount is shown, e.g. "12". Otherwise both are shown,
        // e.g. clientCount = 12 and totalClientCount = 20 gives "12/20".
        if (routeSummaryItem.totalClientCount == 0) {
            orderCount = String.format(Locale.CHINA, "%s", routeSummaryItem.clientCount);
        } else {
            orderCount = String.format(Locale.CHINA, "%s/%s", routeSummaryItem.clientCount, routeSummaryItem.totalClientCount);
        }
        // The template wraps the count string built above.
        summaryView.setText(getString(R.string.template_client_sort_total, orderCount));
        showItems(sortItems);
    }

    private void initViews() {
        ((TextView)findViewById(R.id.title)).setText(routeSummaryItem.name);
        View wholeView = findViewById(R.id.id_btn_switch_whole);
        View moreView = findViewById(R.id.id_menu);
        // GONE rather than INVISIBLE, so hidden buttons take no space in the header.
        wholeView.setVisibility(wholeVisible ? View.VISIBLE : View.GONE);
        moreView.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
        pageView = findViewById(R.id.id_empty_tip);
        subtitleView = findViewById(R.id.id_sub_title);
        summaryView = findViewById(R.id.id_tv_total_desc);
        filterContainer = findViewById(R.id.id_filter_items);
        refreshLayout = findViewById(R.id.id_refresh);

        // The two export tags are always added and the two print tags only when printVisible,
        // giving two or four tags.
        List<TextAndId> tais = new ArrayList<>();
        tais.add(new TextAndId(R.string.action_csv, R.id.id_btn_export_summary));
        tais.add(new TextAndId(R.string.action_excel, R.id.id_btn_export_detail));
        if (printVisible) {
            tais.add(new TextAndId(R.string.action_print, R.id.id_btn_print_summary));
            tais.add(new TextAndId(R.string.action_print_detail, R.id.id_btn_print_detail));
        }
        for (TextAndId tai : tais) {
            // Inflated with attachToRoot false so the TextView itself is returned and cast; it is
            // then added explicitly after its id is set.
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.text_filter_tag, filterContainer, false);
            tv.setText(tai.text);
            // The tag's view id is the action id, which is what lets onClick's switch match the
            // tap on it.
            tv.setId(tai.id);
            filterContainer.addView(tv);
        }
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        // Any click while the filter panel has a laid-out height first toggles the panel, so
        // picking an action also closes the menu.
        if (filterContainer.getHeight() > 0) {
            toggleViewVisibility(filterContainer);
        }

        switch (v.getId()) {
            case R.id.id_menu:
                toggleViewVisibility(filterContainer);
                break;
            case R.id.id_btn_export_detail: {
                FileUtils.ensureDirectory(AppConstants.APP_ROOT_DIR);
                // Copies before sorting by MchSnComparator so the adapter's list keeps its order.
                List<ClientSortStaItem> exportItems = new ArrayList<>(sortItems);
                Collections.sort(exportItems, new ClientSortStaItem.MchSnComparator());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                // The form title is the string resource followed by the label's order time
                // rendered with a full year-month-day pattern.
                String date = filterLabel.getOrderTimeText(dateFormat);
                String formTitle = getString(R.string.client_sorting_stat_table_title_suffix) + date;
                exportDetailExcel(this, activityBrief, exportItems, formTitle, AppConstants.APP_ROOT_DIR, v);
                break;
            }
            case R.id.id_btn_export_summary: {
                FileUtils.ensureDirectory(AppConstants.APP_ROOT_DIR);
                List<ClientSortStaItem> exportItems = new ArrayList<>(sortItems);
                Collections.sort(exportItems, new ClientSortStaItem.MchSnComparator());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                String date = filterLabel.getOrderTimeText(dateFormat);
                String formTitle = getString(R.string.client_sorting_stat_table_title_suffix) + date;
                exportSummaryExcel(this, activityBrief, exportItems, formTitle, AppConstants.APP_ROOT_DIR, v);
                break;
            }
            case R.id.id_btn_print_summary:
            case R.id.id_btn_print_detail:{
                // The route item itself is the single element, so each chain below handles exactly
                // one item and makes no request.
                List<RouteSummaryStaItem> items = Arrays.asList(routeSummaryItem); // 直接传入父查询项，不需要查请求
                if (items == null) {
                    return;
                }
                if (items.size() > 0) {
                    if (v.getId() == R.id.id_btn_print_summary) {
                        final String deliveryTimeText = filterLabel.getDeliveryTimePrintText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA));
                        // Each item waits one second on an io thread before its image is shared;
                        // toList gathers the results so the success consumer runs once after every
                        // item.
                        addDisposable(Flowable.fromIterable(items)
                                .doOnNext((Consumer<RouteSummaryStaItem>) item -> SystemClock.sleep(1000)) // 每项之间间隔一秒
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .map(i -> {
                                    shareImage(i, deliveryTimeText, v);
                                    return i;
                                })
                                .toList()
                                .toFlowable()
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe((Consumer<List>) aVoid -> v.setEnabled(true),
                                        (Consumer<Throwable>) throwable -> {
                                            v.setEnabled(true);
                                            Logger.error(tag, "id_print", throwable);
                                            ToastUtils.showError(self(), throwable);
                                        }));
                    } else {
                        // The cached paper width is mapped to a format; a null result stops here
                        // with a tip, before the wait message is shown.
                        PaperFormat paperFormat = PaperFormat.getPaperFormat(CachePreference.INSTANCE.getPrintPaperWidth());
                        if (paperFormat == null) {
                            ToastUtils.showResource(R.string.toast_paper_format_empty_tip);
                            return;
                        }
                        final String deliveryTimeText = filterLabel.getDeliveryTimePrintText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA));
                        showEmptyMessage(getString(R.string.print_data_wait_message));
                        // Same pacing and collection as the image chain, but each item is sent to
                        // the printer using the paper format chosen above.
                        addDisposable(Flowable.fromIterable(items)
                                .doOnNext((Consumer<RouteSummaryStaItem>) item -> SystemClock.sleep(1000)) // 每项之间间隔一秒
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .map(i -> {
                                    printRoute(i, deliveryTimeText, paperFormat);
                                    return i;
                                })
                                .toList()
                                .toFlowable()
                                .compose(ApiCompose.rxIoSchedulerHelper())
                                .subscribe((Consumer<List>) aVoid -> {
                                            // Both the success and error paths dismiss the dialog
                                            // and re-enable the tapped view, so neither outcome
                                            // leaves them stuck.
                                            dismissPauseDialog();
                                            v.setEnabled(true);
                                        },
                                        (Consumer<Throwable>) throwable -> {
                                            dismissPauseDialog();
                                            v.setEnabled(true);
                                            Logger.error(tag, "id_print", throwable);
                                            ToastUtils.showError(self(), throwable);
                                        }));
                    }
                }
                break;
            }
            case R.id.left_btn_bg:
                finish();
                break;
            case R.id.ll_info:
                // The row's ClientSortStaItem is read from the tapped view's tag, and the detail
                // title uses the short month-day format field.
                ClientSortDetailActivity.start(this, (ClientSortStaItem)v.getTag(),
                        getString(R.string.template_sort_detail_title_suffix, filterLabel.getOrderTimeText(dateFormat)));
                break;
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new MultiTypeAdapter();

        // Row clicks are routed into onClick, where they reach the ll_info case.
        sortAdapter = new ClientSortDelegate(activityBrief.getActivityMode(), this::onClick);
        // The unit setting comes from the filter label, so rows show amounts in the unit chosen
        // for the query.
        sortAdapter.setUnit(filterLabel.unitSetting);

        recyclerAdapter.register(ClientSortStaItem.class, sortAdapter);
        recyclerView.setAdapter(recyclerAdapter);
        // Pull-to-refresh is turned off because the list is filled only from the passed item and
        // nothing is reloaded.
        refreshLayout.setEnabled(false);
    }

    private void showItems(List<ClientSortStaItem> items) {
        // Replaces the adapter's items with the given list before asking it to redraw.
        recyclerAdapter.setItems(items);
        recyclerAdapter.refresh(true);
    }

    private void exportSummaryExcel(Context context,
                                    ActivityBrief activityBrief,
                                    List<ClientSortStaItem> excelWeights,
                                    String formTitle,
                                    String exportFolder,
                                    View clickedView) {
        // The wait message and the disabled view stop repeated taps from starting a second export
        // while this one runs.
        showEmptyMessage(getString(R.string.template_please_wait));
        clickedView.setEnabled(false);
        // The builder produces the rows inside ApiCompose.create, and flatMap writes them to a
        // file; a write exception is returned as Flowable.error so it reaches the error consumer
        // rather than escaping the lambda.
        addDisposable(ApiCompose.create(
                () -> ExcelFormBuilder.buildClientSortStaForm(context, activityBrief, excelWeights, formTitle, true).readExcelList)
                .flatMap(excelRowsList -> {
                    SimpleDateFormat fileTitleFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    String dateString = DateUtils.format(fileTitleFormat, DateUtils.getCurrentTime());
                    // The name is a fixed prefix plus today's date as eight digits in year, month,
                    // day order, so a second export on the same day reuses the same file name in
                    // the folder.
                    String excelFileName = String.format("按客户分拣统计表_%s.xlsx", dateString);
                    File excelFile = new File(exportFolder, excelFileName);
                    Uri.fromFile(excelFile);
                    try {
                        ExcelWriter.exportToFile(excelRowsList, excelFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                    return Flowable.just(excelFile);
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<File>) excelFile -> {
                    dismissPauseDialog();
                    clickedView.setEnabled(true);
                    // The written file is handed to the share helper only after the dialog is
                    // closed and the view is re-enabled.
                    WeChatShare.shareExcel(ClientSortPartListActivity.this, excelFile, "按客户分拣统计表");
                },
                (Consumer<Throwable>) throwable -> {
                    dismissPauseDialog();
                    clickedView.setEnabled(true);
                    // IllegalException and EmptyException show only their message; any other error
                    // goes to showError and also has its stack trace printed.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Follows exportSummaryExcel step for step; only the form builder, the file name prefix and
     * the share title differ.
     */
    private void exportDetailExcel(Context context,
                                    ActivityBrief activityBrief,
                                    List<ClientSortStaItem> excelWeights,
                                    String formTitle,
                                    String exportFolder,
                                    View clickedView) {
        showEmptyMessage(getString(R.string.template_please_wait));
        clickedView.setEnabled(false);
        addDisposable(ApiCompose.create(
                () -> ExcelFormBuilder.buildCustomerSortForm(context, activityBrief, excelWeights, formTitle, true).readExcelList)
                .flatMap(excelRowsList -> {
                    SimpleDateFormat fileTitleFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    String dateString = DateUtils.format(fileTitleFormat, DateUtils.getCurrentTime());
                    String excelFileName = String.format("按客户分拣明细表_%s.xlsx", dateString);
                    File excelFile = new File(exportFolder, excelFileName);
                    Uri.fromFile(excelFile);
                    try {
                        ExcelWriter.exportToFile(excelRowsList, excelFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                    return Flowable.just(excelFile);
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<File>) excelFile -> {
                    dismissPauseDialog();
                    clickedView.setEnabled(true);
                    WeChatShare.shareExcel(ClientSortPartListActivity.this, excelFile, "按客户分拣明细表");
                },
                (Consumer<Throwable>) throwable -> {
                    dismissPauseDialog();
                    clickedView.setEnabled(true);
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Printing and image sharing build the same RouteStaData from the shop id, user id, RouteSta
     * module type, a clone of the item, the delivery time text and the member card; they differ
     * only in purpose.
     */
    private PmData buildPrintData(RouteSummaryStaItem item, String deliveryTimeText, PmData.DataPurpose purpose) {
        return new PmData.RouteStaData(subShopInfo.mch_id,
                PlatformPreference.INSTANCE.getUserId(),
                PrintModule.ModuleType.RouteSta.getValue(),
                item.clone(),
                deliveryTimeText,
                activityBrief,
                purpose
        );
    }
    private void printRoute(RouteSummaryStaItem item, String deliveryTimeText, PaperFormat paperFormat) {
        // The print data is wrapped in a one-item Flowable and passed with the chosen paper format
        // and a null last argument.
        PrintOrderHelper.printObservable(this, Flowable.just(buildPrintData(item, deliveryTimeText, PmData.DataPurpose.PRINT)), paperFormat, null);
    }

    private void shareImage(RouteSummaryStaItem item, String deliveryTimeText, View rootView) {
        Flowable shareDataFlowable = Flowable.just(buildPrintData(item, deliveryTimeText, PmData.DataPurpose.IMAGE));
        // The share subscription is registered with addDisposable next to the outer chain, and
        // rootView is passed to the helper with the IMAGE-purpose data.
        addDisposable(ShareHelper2.getInstance().shareDataAsync(this, shareDataFlowable, rootView, null));
    }

}
