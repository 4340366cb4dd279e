/*
 * Builds the billing home screen: a grid of entry tiles chosen from the page configuration for the
 * current member card and account type, plus optional search and scan icons in the header. Each
 * tile gets its grid id as its view id, so onClick uses that same id to choose which billing,
 * printing or reconciliation screen to open. memberCard and subShopInfo are read from
 * PlatformPreference in setupView, and every lookup, scan handler and the grid rebuild depend on
 * them. Scanning and searching run order lookups or a sync on a background scheduler through
 * ApiCompose, then open the matching detail screen. Their disposables go to addDisposable.
 */
package com.evvilio.zennedor.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GridBar;
import com.evvilio.zennedor.model.LocalContainer;
import com.evvilio.zennedor.model.PageId;
import com.evvilio.zennedor.model.SinglePendingData;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.IntelliBillingPP;
import com.evvilio.zennedor.model.pp.SortLabelDetailXPP;
import com.evvilio.zennedor.ui.activity.CustomerServiceActivity;
import com.evvilio.zennedor.ui.activity.EasySalesOrderSearchActivity;
import com.evvilio.zennedor.ui.activity.IntelliBillingActivity;
import com.evvilio.zennedor.ui.activity.IntelliReconciliationClientListActivity;
import com.evvilio.zennedor.ui.activity.IntelliSalesCheckoutActivity;
import com.evvilio.zennedor.ui.activity.LabelPrintActivity;
import com.evvilio.zennedor.ui.activity.PrintCenterActivity;
import com.evvilio.zennedor.ui.activity.SalesHistoricalActivity;
import com.evvilio.zennedor.ui.activity.SalesOrderDetailActivity;
import com.evvilio.zennedor.ui.activity.SelectMultiClientXNextActivity;
import com.evvilio.zennedor.ui.activity.SelectQuotationClientActivity;
import com.evvilio.zennedor.ui.activity.SortLabelDetailXActivity;
import com.evvilio.common.model.enums.PageGridId;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.EasySalesOrderSearchPP;
import com.evvilio.common.order.SalesOrderDetailPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.poultry.model.params.BillingCardPP;
import com.evvilio.poultry.model.params.StatusPP;
import com.evvilio.poultry.ui.activity.BatchBillingActivity;
import com.evvilio.poultry.ui.activity.CentralizedBillingActivity;
import com.evvilio.poultry.ui.activity.CentralizedBillingCheckoutActivity;
import com.evvilio.poultry.ui.activity.SalesBillingActivity;
import com.evvilio.store.ui.activity.ClientQuotationTableActivity;

import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.util.DensityUtils;
import app.util.QrCodeDecoder;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.angmarch.views.R;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 开单
 * */
public class BillingHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the disposable of the most recent order lookup. Each lookup overwrites it, and every
     * one is also handed to addDisposable.
     */
    private Disposable requestDisposable;
    private LinearLayout gridContainer;
    /**
     * Cached in setupView. refreshGrid, the icon rules, onClick and openOrderByNo all read it, so
     * it must be set before any of them run.
     */
    private ActivityBrief memberCard;
    /**
     * Supplies the mch_id that scopes the sync, the order query and the goods-sort query.
     */
    private SubShopInfo subShopInfo;
    private ImageView searchIcon;
    private ImageView scanIcon;

    /**
     * Gives the spacer zero width and the given weight, so spacers share the row's leftover width
     * in proportion to their weights.
     */
    private LinearLayout createSpacer(float rate) {
        LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, rate);
        LinearLayout spacerView = new LinearLayout(requireContext());
        spacerView.setLayoutParams(spacerLayoutParams);
        return spacerView;
    }
    /**
     * Starts the client selection flow. It passes a StatusPP with status 0, locked and checked
     * set, and showCreate off, and names CentralizedBillingActivity as the screen to open after
     * selection. Centralized billing reaches it whenever there is no saved draft with goods, or
     * when the user declines the saved draft.
     */
    private void clearDisposables() {
        StatusPP statusPP = new StatusPP();
        statusPP.status = 0;
        statusPP.locked = true;
        statusPP.checked = true;
        statusPP.showCreate = false;
        statusPP.nextActivityName = CentralizedBillingActivity.class.getName();
        SelectMultiClientXNextActivity.start(getActivity(), statusPP);
    }
    /**
     * Resolves a scanned sales order number to a local receivable order and opens its detail
     * screen in billing mode.
     */
    private void openOrderByNo(String orderNo) {
        String aid = memberCard.getAid();
        Long mch_id = subShopInfo.mch_id;
        // The local lookup is chained onto the result of the sync of clients, goods and orders
        // (flags 11), so it sees records that sync brings in.
        requestDisposable = SyncHelper.syncByFlags(aid, mch_id, 11, null)
                .map(ignored -> {
                    // The first lookup is by order number alone. Only when it finds nothing does
                    // the fallback query below run, scoped to this aid and mch_id and limited to
                    // receivable orders.
                    OrderRecord orderRecord = DaoHelper.getInstance().getOrderRecordByOrderNo(orderNo);
                    if (orderRecord == null) {
                        List<OrderRecord> orderRecordList = DaoHelper.getInstance().queryOrderRecords(aid, mch_id, null, new ArrayList<>(Arrays.asList(OrderRecordDao.Properties.OrderNo.eq(orderNo),
                                OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()))), null);
                        // When the fallback query returns several matches, the first one is used.
                        if (orderRecordList.size() > 0) orderRecord = orderRecordList.get(0);
                    }
                    // Two failures are possible: no record at all, or a record found by the first
                    // lookup whose order type is not receivable. Both throw IllegalException, so
                    // the error handler shows the exception's message instead of a generic error.
                    if (orderRecord == null) {
                        throw new IllegalException(getString(R.string.illegal_exception_0a9e));
                    } else if (orderRecord.getOrderType() != CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue()) {
                        throw new IllegalException(getString(R.string.illegal_exception_1177));
                    }
                    return orderRecord;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orderRecord -> {
                    SalesOrderDetailPP salesOrderDetailPP = new SalesOrderDetailPP();
                    salesOrderDetailPP.orderRecord = orderRecord;
                    salesOrderDetailPP.fromBilling = true;
                    SalesOrderDetailActivity.launchWithParam(getActivity(), salesOrderDetailPP);
                }, error -> {
                    // IllegalException and EmptyException carry a readable message, so it is shown
                    // as-is and the order number is logged. Any other error, such as a sync
                    // failure, goes through ToastUtils.showError.
                    if ((error instanceof IllegalException) || (error instanceof EmptyException)) {
                        ToastUtils.show(error.getMessage());
                        Logger.log(tag, "queryOrderNo orderNo = " + orderNo);
                    } else {
                        ToastUtils.showError(getActivity(), error);
                    }
                });
        addDisposable(requestDisposable);
    }
    /**
     * Both bus events rebuild the grid in place. This lets a change in page configuration or a
     * system reset update the tiles without recreating the fragment.
     */
    private void subscribeEvents() {
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_BILLING_FRAGMENT_UI_CHANGED)
                .setOnNext(o -> {
                    refreshGrid();
                })
                .build());
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_SYSTEM_RESET_SUCCESS)
                .setOnNext(o -> refreshGrid())
                .build());
    }
    /**
     * Unlike openOrderByNo, this lookup reads the local goods-sort table directly without syncing
     * first. It opens the sort label detail with its right button shown.
     */
    private void openSortByOrderNo(String orderNo) {
        Long mch_id = subShopInfo.mch_id;
        requestDisposable = ApiCompose.create(() -> {
            QueryBuilder<GoodsSort> sortQueryBuilder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
            // The first and third conditions are OR groups. A sort matches when its MchId equals
            // this shop's or is null, its OrderNo equals the decoded number, and its Amount is
            // null or 0. Only the first match is used.
            List<GoodsSort> goodsSortList = DaoHelper.getInstance().findGoodsSorts(
                            sortQueryBuilder.or(GoodsSortDao.Properties.MchId.eq(mch_id), GoodsSortDao.Properties.MchId.isNull()),
                            GoodsSortDao.Properties.OrderNo.eq(orderNo),
                            sortQueryBuilder.or(GoodsSortDao.Properties.Amount.isNull(), GoodsSortDao.Properties.Amount.eq(0)));
            if (!goodsSortList.isEmpty()) {
                return goodsSortList.get(0);
            } else {
                // An empty result becomes EmptyException, so the handler shows the message and
                // logs the number rather than reporting a generic error.
                throw new EmptyException(getString(R.string.empty_exception_0a96));
            }
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsSort -> {
                    SortLabelDetailXPP pp = new SortLabelDetailXPP();
                    pp.goodsSort = goodsSort;
                    pp.rightBtnVisible = true;
                    SortLabelDetailXActivity.start(getActivity(), pp);
                }, error -> {
                    if ((error instanceof IllegalException) || (error instanceof EmptyException)) {
                        ToastUtils.show(error.getMessage());
                        Logger.log(tag, "queryOrderNo orderNo = " + orderNo);
                    } else {
                        ToastUtils.showError(getActivity(), error);
                    }
                });
        addDisposable(requestDisposable);
    }
    /**
     * Scans in single-shot mode (looper scan off) with a centred scan area, an album picker, sound
     * and finger zoom. Auto zoom is off. The decoded text is used directly as the order number.
     */
    private void startCodeScan() {
        cn.bertsir.zbar.QrConfig options = new cn.bertsir.zbar.QrConfig.Builder()
                .setDesText(getString(R.string.options_0c82))
                .setAblumImageRes(Integer.valueOf(R.mipmap.options_0000))
                .setShowDes(true).setShowLight(true)
                .setShowTitle(true).setShowAlbum(true)
                .setNeedCrop(true)
                .setCornerColor(Color.parseColor("#f57257"))
                .setLineColor(Color.parseColor("#f57257"))
                .setLineSpeed(3000)
                .setScanType(1).setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true).setDingPath(R.raw.options_0002)
                .setIsOnlyCenter(true).setTitleText(getString(R.string.options_0ecb))
                .setTitleBackgroudColor(-1)
                .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.text_and_color_id_004c))
                .setShowZoom(false).setAutoZoom(false)
                .setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .create();

        cn.bertsir.zbar.QrManager.getInstance()
                .init(options)
                .startScan(getActivity(), text -> {
                    // An empty scan result shows a notice and starts no lookup.
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showResource(R.string.show_resource_0878);
                    } else {
                        openOrderByNo(text);
                    }
                });
    }
    /**
     * Uses the same scanner settings as startCodeScan except for the title resource and auto zoom,
     * which is on here. The result is not used directly but passed through QrCodeDecoder first.
     */
    private void scanImageCode() {
        cn.bertsir.zbar.QrConfig options = new cn.bertsir.zbar.QrConfig.Builder()
                .setDesText(getString(R.string.options_0c82))
                .setAblumImageRes(Integer.valueOf(R.mipmap.options_0000))
                .setShowDes(true).setShowLight(true)
                .setShowTitle(true).setShowAlbum(true)
                .setNeedCrop(true)
                .setCornerColor(Color.parseColor("#f57257"))
                .setLineColor(Color.parseColor("#f57257"))
                .setLineSpeed(3000)
                .setScanType(1).setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true).setDingPath(R.raw.options_0002)
                .setIsOnlyCenter(true).setTitleText(getString(R.string.options_0ec9))
                .setTitleBackgroudColor(-1)
                .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.text_and_color_id_004c))
                .setShowZoom(false).setAutoZoom(true)
                .setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .create();

        cn.bertsir.zbar.QrManager.getInstance()
                .init(options)
                .startScan(getActivity(), text -> {
                    // A null from QrCodeDecoder.decode means no order number could be taken from
                    // the text. In that case a notice is shown and no query runs.
                    String orderNo = QrCodeDecoder.decode(text);
                    if (orderNo == null) {
                        ToastUtils.showResource(R.string.show_resource_0878);
                    } else {
                        openSortByOrderNo(orderNo);
                    }
                });
    }
    /**
     * Rebuilds the whole tile grid from PageId entries for this aid, activity mode, the
     * BillingFragment page and the account type.
     */
    private void refreshGrid() {
        List<PageId> pageIds = PageId.getPageId(memberCard.getAid(), memberCard.getActivityMode(), PageName.BillingFragment.name(),
                PlatformPreference.INSTANCE.getAccountType(), true);
        List<TextAndId> list = new ArrayList<>();
        for (int i=0; i<pageIds.size(); ++i) {
            PageId pageId = pageIds.get(i);
            // Entries marked invisible are dropped, and so are entries whose pageGridId has no
            // PageGridId. Neither kind leaves a gap in the grid.
            if (!pageId.visible) continue;
            PageGridId gridId = PageGridId.getPageGridId(pageId.pageGridId);
            if (gridId == null) continue;
            list.add(new TextAndId(gridId.getText(), gridId.getId(), gridId.getImageId()));
        }
        // Old rows are removed first, so calling this again from a bus event never stacks a second
        // grid under the first.
        gridContainer.removeAllViews();
        GridBar gridBar = new GridBar(list, 3);
        // Each pass builds one row of lineCount cells with a 35dp bottom margin. For example, with
        // 7 tiles and a lineCount of 3, i takes the values 0, 3 and 6. The last row's subList(6,
        // 7) holds a single tile.
        for (int i=0; i<gridBar.list.size(); i+=gridBar.lineCount) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout lineView = new LinearLayout(requireContext());
            layoutParams.bottomMargin = DensityUtils.dp2px(requireContext(), 35.0F);
            lineView.setLayoutParams(layoutParams);
            gridContainer.addView(lineView);
            List<TextAndId> spbList = gridBar.list.subList(i, Math.min((i + gridBar.lineCount), gridBar.list.size()));
            // The loop always runs lineCount times, even on a short last row. In the 7-tile
            // example, cells j=1 and j=2 of the third row are inflated with no text, image, id or
            // listener. They act as blanks that keep that row's columns aligned with the rows
            // above.
            for (int j=0; j<gridBar.lineCount; ++j) {
                TextAndId spb = null;
                if (j == 0) {
                    // Each row is laid out as an outer spacer of weight 1.0, cells separated by
                    // spacers of weight 1.5, and a closing spacer of weight 1.0. With three cells
                    // the weights total 5, so each outer gap gets 1/5 of the free width and each
                    // inner gap gets 1.5/5.
                    lineView.addView(createSpacer(1.0f));
                }
                if (j < spbList.size()) {
                    spb = spbList.get(j);
                }
                LinearLayout itemView = (LinearLayout) LayoutInflater.from(requireContext()).inflate(R.layout.item_view_02db, lineView, false);
                TextView textView = itemView.findViewById(R.id.text);
                ImageView imageView = itemView.findViewById(R.id.image);
                if (spb != null) {
                    textView.setText(spb.text);
                    imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), spb.imageId));
                    // The view id is the grid id, which is what onClick switches on. A tile whose
                    // id has no case there does nothing when tapped.
                    itemView.setId(spb.id);
                    itemView.setOnClickListener(this);
                }
                lineView.addView(itemView);
                if (j < gridBar.lineCount - 1) {
                    lineView.addView(createSpacer(1.5f));
                } else {
                    lineView.addView(createSpacer(1.0f));
                }
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The bus subscriptions are registered here, before setupView's first refreshGrid builds
        // the grid.
        subscribeEvents();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.billing_home_fragment_02da, viewGroup, false);
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        // Both values are read once per view setup. The icon rules and the first grid build below
        // depend on them.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        gridContainer = rootView.findViewById(R.id.grid_container_0432);
        searchIcon = rootView.findViewById(R.id.search_icon_09d7);
        scanIcon = rootView.findViewById(R.id.scan_icon_09c8);
        // The search icon shows in store or pork-wholesale-distribution mode. The scan icon shows
        // in those modes and also in poultry-sort and HK-supply mode.
        if (memberCard.isStoreMode() || memberCard.isPorkWholesaleDistributionMode()) {
            searchIcon.setVisibility(View.VISIBLE);
        } else {
            searchIcon.setVisibility(View.GONE);
        }
        if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()) {
            scanIcon.setVisibility(View.VISIBLE);
        } else {
            scanIcon.setVisibility(View.GONE);
        }
        // Either the billing role or the financial role hides both icons, whatever the mode rules
        // above decided.
        boolean billingRole = PlatformPreference.INSTANCE.isBillingRole();
        boolean replenishmentRole = PlatformPreference.INSTANCE.isFinancialRole();
        if (billingRole) {
            searchIcon.setVisibility(View.GONE);
            scanIcon.setVisibility(View.GONE);
        } else if (replenishmentRole) {
            searchIcon.setVisibility(View.GONE);
            scanIcon.setVisibility(View.GONE);
        }
        // The header icons and the customer-service view share this onClick with the grid tiles.
        // Their ids appear as cases in the same switch.
        setClickListener(rootView, R.id.search_icon_09d7, this::onClick);
        setClickListener(rootView, R.id.scan_icon_09c8, this::onClick);
        setClickListener(rootView, R.id.set_click_listener_0224, this::onClick);
        refreshGrid();
    }
    @Override
    public void onClick(View view) {
        // Each case matches a view id: either a header icon id or a grid id that refreshGrid set
        // on a tile.
        switch (view.getId()) {
            case R.id.start_0564:
                SalesHistoricalActivity.start(getActivity());
                break;
            case R.id.id_intelli_sales_0521:
                IntelliSalesCheckoutActivity.start(getActivity());
                break;
            case R.id.id_intelli_billing_051e:
                IntelliBillingPP intelliBillingPP = new IntelliBillingPP();
                IntelliBillingActivity.start(getActivity(), intelliBillingPP);
                break;
            case R.id.id_centralized_billing_04c3:
                // The progress dialog stays up until the pending-draft read ends, and both the
                // success and error paths dismiss it.
                showMessageDialog();
                addDisposable(ApiCompose.create(() -> {
                    // The saved centralized-billing checkout draft is read and parsed off the main
                    // thread. Cards without goods are removed from its card list before it is
                    // used.
                    SinglePendingData singlePendingData = DaoHelper.getInstance().findSinglePendingData(SinglePendingData.PendingType.CentralizedBillingCheckout.getValue());
                    SinglePendingData.CentralizedBillingCache centralizedBillingCache = null;
                    if (singlePendingData != null && !TextUtils.isEmpty(singlePendingData.data)) {
                        centralizedBillingCache = new SinglePendingData.CentralizedBillingCache.Converter().convertToEntityProperty(singlePendingData.data);
                        if (centralizedBillingCache != null) {
                            if (centralizedBillingCache.cardList != null) {
                                centralizedBillingCache.cardList.removeIf(o -> !o.hasGoods());
                            }
                        }
                    }
                    // Wrapping lets a missing draft travel down the stream as a value whose data
                    // is null, instead of as a null item.
                    return new LocalContainer<>(centralizedBillingCache);
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
                    dismissMessageDialog();
                    SinglePendingData.CentralizedBillingCache centralizedBillingCache = result.data;
                    if (centralizedBillingCache != null) {
                        // Only a draft that still has at least one card with goods is offered for
                        // resuming. A draft that is missing, unparsable or emptied by the filter
                        // goes straight to client selection below.
                        if (centralizedBillingCache.cardList != null && !centralizedBillingCache.cardList.isEmpty()) {
                            showConfirmDialog(getString(R.string.show_confirm_dialog_12b1), isOk -> {
                                if (isOk) {
                                    BillingCardPP billingCardPP = new BillingCardPP(centralizedBillingCache.cardList);
                                    // The saved billing setting is carried over only when
                                    // isValidForBilling accepts it. withDefaults fills it using
                                    // the card's psfFree, BptmX and IsRechargeYhX values and a
                                    // billing type that getDefaultBillingType derives from
                                    // psfFree, with AddNew passed as its second argument.
                                    if (centralizedBillingCache.setting != null && centralizedBillingCache.setting.isValidForBilling()) {
                                        int billingType = ActivityBrief.PsfFreeField.getDefaultBillingType(memberCard.getPsfFree(), CentralizedBilling.BillingType.AddNew.getValue());
                                        billingCardPP.billingSetting = centralizedBillingCache.setting.withDefaults(memberCard.getPsfFree(), memberCard.getBptmX(), memberCard.getIsRechargeYhX(), billingType);
                                    }
                                    CentralizedBillingCheckoutActivity.start(getActivity(), billingCardPP);
                                } else {
                                    // Declining the saved draft starts a new selection. The draft
                                    // is left as stored.
                                    clearDisposables();
                                }
                            });
                            // The return keeps the fall-through to clearDisposables from also
                            // running while the confirm dialog is pending.
                            return;
                        }
                    }
                    clearDisposables();
                }, error -> {
                    ToastUtils.showError(getActivity(), error);
                    dismissMessageDialog();
                }));
                break;
            case R.id.start_04ab:
                ClientQuotationTableActivity.start(getActivity());
                break;
            case R.id.id_label_print_0529:
                LabelPrintActivity.start(getActivity());
                break;
            // Pound slip and batch billing open the same screen with a null parameter.
            case R.id.id_pound_slip_order_0543:
            case R.id.id_batch_billing_04b4:
                BatchBillingActivity.start(getActivity(), null);
                break;
            case R.id.id_sales_billing1_0563:
                SalesBillingActivity.start(getActivity());
                break;
            case R.id.set_click_listener_0224:
                CustomerServiceActivity.start(getActivity());
                break;
            case R.id.start_0520:
                IntelliReconciliationClientListActivity.start(getActivity());
                break;
            case R.id.start_054b:
                PrintCenterActivity.start(getActivity());
                break;
            // Store and pork-wholesale modes treat the scan as a sales order number
            // (startCodeScan). The other modes that show the icon go to the goods-sort lookup
            // (scanImageCode).
            case R.id.scan_icon_09c8:
                if (memberCard.isStoreMode() || memberCard.isPorkWholesaleDistributionMode()) {
                    startCodeScan();
                } else {
                    scanImageCode();
                }
                break;
            case R.id.id_convenient_quotation_04cb:
                SelectQuotationClientActivity.start(getActivity());
                break;
            case R.id.search_icon_09d7:
                // Clients, goods and orders (flags 11) sync first, and search opens only after it succeeds.
                // Its errors are reported the same way as in the order lookups.
                addDisposable(SyncHelper.syncByFlags(memberCard.getAid(), subShopInfo.mch_id, 11, null)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(isSuccess -> {
                            // fromBilling is set so the search screen opens in billing mode, the
                            // same flag openOrderByNo sets on the order detail screen.
                            EasySalesOrderSearchPP searchPP = new EasySalesOrderSearchPP();
                            searchPP.fromBilling = true;
                            EasySalesOrderSearchActivity.start(getActivity(), searchPP);
                        }, error -> {
                            if ((error instanceof IllegalException) || (error instanceof EmptyException)) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(getActivity(), error);
                            }
                        }));
                break;
        }
    }
}
