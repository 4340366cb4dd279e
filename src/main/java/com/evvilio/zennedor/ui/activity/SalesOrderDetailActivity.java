/*
 * Shows one sales or sort order and runs the actions on it: editing lines and prices, damage and
 * return entries, voiding and recovery, printing, sharing, exports and payment collection.
 * onCreate reads the launch parameters, builds the views and calls loadOrder, which resolves the
 * record through queryOrder, rebuilds the overflow menu and reloads the record in loadOrderDetail.
 * That ends in refreshViews, which fills the header and starts loadSortGoods or
 * loadDamageReturnRecords to fill the shared list adapter. Background work runs as Rx flows kept
 * by addDisposable, and RxBus subscriptions reload the record, sometimes after a sync, when
 * related actions finish.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ExcelFormBuilder;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.IconAndTextLabel;
import com.evvilio.zennedor.model.IntelliSalesLabel;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrParsedGoodsItem;
import com.evvilio.zennedor.model.PriceAdjustmentParam;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.QuotationPreParam;
import com.evvilio.zennedor.model.SalesItem;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.EditSalesOrderPP;
import com.evvilio.zennedor.model.pp.ManualSortPP;
import com.evvilio.zennedor.model.pp.PoultryDamagedInputDP;
import com.evvilio.zennedor.model.pp.SalesItemEditPP;
import com.evvilio.zennedor.model.pp.SortInputDP;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.ui.adapter.GoodsSortAdapter5;
import com.evvilio.zennedor.ui.adapter.IconTextLabelAdapter;
import com.evvilio.zennedor.ui.adapter.ItemNoteAdapter3;
import com.evvilio.zennedor.ui.adapter.TextItemDelegate;
import com.evvilio.common.model.enums.AccountPermission;
import com.evvilio.common.model.enums.CreaseAction;
import com.evvilio.common.model.enums.ModifyEnable;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.common.order.PageParam;
import com.evvilio.common.order.PageParam;
import com.evvilio.common.order.SalesOrderDetailPP;
import com.evvilio.common.order.OrderTextBundle;
import com.evvilio.common.order.SortIncreaseDecreaseDialogDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.NoPermissionException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam.NormalOrderStatus;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderStatusNew;
import com.evvilio.network.param.CreateOrderMinusMchParam.OrderType;
import com.evvilio.network.param.CreateOrderMinusMchParam.SortOrderStatus;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.GoodsAddMinusParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderStatusModifyParam;
import com.evvilio.network.param.PayWithAuthCodeParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsSummary;
import com.evvilio.poultry.ui.activity.AdditionalOrderActivity;
import com.evvilio.poultry.ui.activity.PoultrySalesOrderAddGoodsActivity;


import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.order.print.SalesOrderBuilder;
import app.order.print.SortOrderUtil;
import app.order.print.SalesOrderHelper;
import app.config.AppConstants;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DamagedPoultryInputDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.PoultryDamagedInputDialog;
import app.ui.dialog.PriceAdjustDialog;
import app.ui.dialog.PriceAdjustmentDialog2;
import app.ui.dialog.SortIncreaseDecreaseDialog;
import app.ui.dialog.SortInputDialog;
import app.util.callback.IndexedPredicate;
import app.util.DensityUtils;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.PrinterDeviceUtil;
import app.util.RegexUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.util.WeChatShare;
import app.common.listener.SwipeGoodsSortAdapter;
import recycler.adapter.MultiTypeAdapter;
import app.common.ComposeResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.greendao.query.WhereCondition;

public class SalesOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order on screen. It starts as the record from the page parameter, or null when the
     * screen is launched by order id or transaction id, and is replaced by loadOrder and
     * loadOrderDetail. Most click handlers and builders read it without a null check, so they
     * assume loadOrder has already succeeded.
     */
    private OrderRecord orderRecord;
    /**
     * Sort lines shown for a sort order, filled by loadSortGoods and reordered by sortSortedList.
     * It keeps cancelled lines, so the print, share and receipt builders filter them out with
     * getCancelStatusX before use.
     */
    private List<GoodsSort> goodsSortList;
    private MultiTypeAdapter adapter;
    /**
     * Rows shown for a sales order, one per item note, built by loadDamageReturnRecords.
     * getItemNotes reads the notes back from it, so prints and exports follow the on-screen order
     * rather than the stored one.
     */
    private ArrayList<SalesItem> salesItemList;
    private View contentView;
    /**
     * Selected list order, compared against the describe strings of SortType.OrderGoods Kind and
     * Order. onCreate reads it from CachePreference with Kind as the default, and
     * showSortTypeDialog writes each new choice back, so the choice carries over to later
     * launches.
     */
    private String sortType;
    private View operationRecordView;
    /**
     * Print unit for this order's pid, computed by UnitUtils.getPrintUnit in loadOrderDetail. It
     * is pushed to the list adapters and passed to the sort-input, item-edit and damage dialogs so
     * quantities show in that unit.
     */
    private String targetUnit;
    private View payActionView;
    /**
     * Overflow menu. bindActionButtons removes and re-inflates its children on each loadOrder, and
     * a measured height above zero is taken to mean the menu is open, which onClick and
     * refreshViews use to collapse it.
     */
    private LinearLayout moreMenu;
    private TextView errorView;
    private TextView recoverTextView;
    private TextView orderNoView;
    private TextView subAppIdView;
    private TextView finishTimeView;
    private TextView customerNameView;
    private TextView deliveryTimeView;
    private TextView goodsCountView;
    private TextView noteView;
    private TextView manualSortButton;
    private TextView amountView;
    private TextView cashView;
    private TextView debtView;
    private TextView deliveryDateView;
    private TextView editOrderView;
    private TextView actionTextView;
    private TextView sortingLabel;
    private TextView quotationLabel;
    private TextView grossProfitLabel;
    private TextView returnCheckoutLabel;
    private TextView addGoodsLabel;
    private TextView modifyInfoLabel;
    private TextView previousDebtLabel;
    private TextView invalidLabel;
    private TextView shareImageLabel;
    private TextView exportExcelLabel;
    private TextView exportSortExcelLabel;
    private TextView exportDetailExcelLabel;
    private TextView quotationPreLabel;
    private TextView orderStatusLabel;
    private TextView titleLabel;
    private ImageView moreIconView;
    private ImageView printIconView;
    private ImageView searchIconView;
    private ImageView sortTypeIconView;
    private RecyclerView labelList;
    private MultiTypeAdapter labelAdapter;
    private MultiTypeAdapter summaryAdapter;
    private ItemNoteAdapter3 itemAdapter;
    /**
     * initGoodsList creates exactly one of sortAdapter and goodsSortAdapter per screen build,
     * chosen by the activity mode; loadOrderDetail checks which is non-null before pushing the
     * print unit to it.
     */
    private SwipeGoodsSortAdapter sortAdapter;
    private RecyclerView goodsList;
    private GoodsSortAdapter5 goodsSortAdapter;
    private ActivityBrief activityBrief;
    private SubShopInfo subShop;
    /**
     * Launch parameter. Besides the starting record, its fromBilling flag makes refreshViews show
     * the pay action view instead of the action text for unpaid sales orders.
     */
    private SalesOrderDetailPP pageParam;
    /**
     * Set from the key_order_id extra. When it or wxTransactionId is present, the close button and
     * onBackPressed restart MainActivity's task instead of just finishing, and queryOrder syncs
     * before looking the order up.
     */
    private String orderId;
    private String wxTransactionId;
    /**
     * Totals from the order's ItemSend entries, assigned by refreshViews; refreshViews divides
     * them by 100 for display. buildInvalidOrderParam sends debt and tboxAmount when voiding, so
     * refreshViews must have run before a sales order is voided.
     */
    private int receivable = 0;
    private int received = 0;
    private int debt = 0;
    private int tboxAmount = 0;
    private int grossMargin = 0;

    /**
     * Enables the share, export and quotation-preview entries only when at least one sort line is
     * loaded. It is called from loadSortGoods, that is for sort orders, whose menu always holds
     * the share and quotation-preview entries; that is why those two labels are used without a
     * null check while the export labels are checked.
     */
    private void updateSortActionsEnabled() {
        shareImageLabel.setEnabled(goodsSortList != null && goodsSortList.size() > 0);
        if (exportExcelLabel != null) {
            exportExcelLabel.setEnabled(goodsSortList != null && goodsSortList.size() > 0);
        }
        if (exportSortExcelLabel != null) {
            exportSortExcelLabel.setEnabled(goodsSortList != null && goodsSortList.size() > 0);
        }
        if (exportDetailExcelLabel != null) {
            exportDetailExcelLabel.setEnabled(goodsSortList != null && goodsSortList.size() > 0);
        }
        quotationPreLabel.setEnabled(goodsSortList != null && goodsSortList.size() > 0);
    }

    @Override
    public void onClick(View v) {
        // Any click first collapses the overflow menu if it is open, so choosing a menu entry also
        // closes the menu.
        if (moreMenu.getHeight() > 0) {
            toggleViewVisibility(moreMenu);
        }
        switch (v.getId()) {
            case R.id.finish_010c:
                // Same rule as onBackPressed: with no order id and no transaction id the screen
                // just finishes, otherwise MainActivity.restartTask is called.
                if (orderId == null && wxTransactionId == null) {
                    finish();
                } else {
                    MainActivity.restartTask(this);
                }
                break;
            case R.id.dismiss_018e:
            case R.id.btn_revoke:
            case R.id.btnRecover: {
                // Restoring a sort line needs sort-order modify permission and a confirmation;
                // SortOrderUtil.recoverSort then does the work with the activity aid, the sub
                // shop's mch_id and the clicked view.
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                GoodsSort sort = (GoodsSort) v.getTag();
                showConfirmDialog(getString(R.string.show_confirm_dialog_10c7),
                        confirm -> { if (confirm) SortOrderUtil.recoverSort(this, activityBrief.getAid(), subShop.mch_id, sort, null, v); });
                break;
            }
            case R.id.permission_check_0290:
            case R.id.button_damaged: {
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySalesOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                // Item edits are refused when the order has wxCouponUse set or is already void
                // (InvalidMode); the other SalesItem cases below repeat these three guards in the
                // same order.
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.show_resource_0b52);
                    return;
                }
                if (orderRecord.getOrderType() == OrderType.InvalidMode.getValue()) {
                    ToastUtils.showResource(R.string.show_resource_0306);
                    return;
                }
                if (v.getTag() instanceof SalesItem) {
                    SalesItem salesItem = (SalesItem) v.getTag();
                    showEmptyMessage(getString(R.string.show_empty_message_035a));
                    // Syncs with flag value 24 before editing so the dialog starts from the stored
                    // copy of the item note: after the sync the record is re-read from the
                    // database and the note with the same mid replaces the tapped one. If the
                    // record, its note list or a matching note is missing, the tapped note is used
                    // as is.
                    addDisposable(SyncHelper.syncByFlags(activityBrief.getAid(), subShop.mch_id, 24, null)
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(syncSuccess -> {
                                dismissPauseDialog();
                                ItemNote itemNote = salesItem.itemNote;
                                OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
                                if (record != null) {
                                    List<ItemNote> itemNoteList = record.getItemNote();
                                    if (itemNoteList != null) {
                                        for (ItemNote note : itemNoteList) {
                                            if (note.getMid().equals(itemNote.getMid())) {
                                                itemNote = note;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // true selects the damaged variant of editItemDamage; the
                                // permission_check_095d case opens the same flow with false.
                                editItemDamage(itemNote, true, v);
                            }, throwable -> {
                                ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_112a), throwable);
                                dismissPauseDialog();
                            }));
                }
                break;
            }
            case R.id.get_aid_02ba:
            case R.id.out: {
                String aid = activityBrief.getAid();
                if (v.getTag() instanceof GoodsSort) {
                    GoodsSort goodsSort = (GoodsSort) v.getTag();
                    // Quantity changes are refused when the activity's wepay value maps to
                    // ModifyEnable.UnEnable. The dialog opens in Decrease mode and its unit, count
                    // and detail list go to SortOrderUtil.updateSortActualNet with the clicked
                    // view.
                    if (ModifyEnable.getEnum(activityBrief.getWepay()) == ModifyEnable.UnEnable) {
                        ToastUtils.showResource(R.string.show_resource_0306);
                        return;
                    }
                    String tag = SortIncreaseDecreaseDialog.TAG;
                    SortIncreaseDecreaseDialog dialog = SortIncreaseDecreaseDialog.newInstance(
                            new SortIncreaseDecreaseDialogDP(goodsSort, CreaseAction.Decrease));
                    dialog.setCallback((unit, count, detailList) ->
                            SortOrderUtil.updateSortActualNet(this, aid, goodsSort, unit, count, detailList, v));
                    dialog.show(getSupportFragmentManager(), tag);
                }
                break;
            }
            case R.id.iv_1_02cd:
            case R.id.delete: {
                GoodsSort goodsSort = (GoodsSort) v.getTag();
                // Only lines still in Unsorted or OutStockMark status may be deleted; other
                // statuses show a toast and stop before the confirmation dialog appears.
                if (!GoodsSort.SortStatus.Unsorted.getValue().equals(goodsSort.status)
                        && !GoodsSort.SortStatus.OutStockMark.getValue().equals(goodsSort.status)) {
                    ToastUtils.showResource(R.string.show_resource_0306);
                    return;
                }
                String tag = ConfirmDialog.TAG;
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_10d8));
                dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirm -> {
                    if (confirm) {
                        // deleteSort receives the whole order record along with the line, unlike
                        // the cancel and recover helpers, which get aid and mch_id.
                        SortOrderUtil.deleteSort(this, orderRecord, goodsSort, v);
                    }
                });
                dialog.show(getSupportFragmentManager(), tag);
                break;
            }
            case R.id.get_tag_033d:
            case R.id.btnF1: {
                String aid = activityBrief.getAid();
                Object tag = v.getTag();
                if (tag instanceof SalesItem) {
                    SalesItem salesItem = (SalesItem) v.getTag();
                    if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySalesOrder.getValue())) {
                        ToastUtils.showResource(R.string.show_resource_0aa1);
                        return;
                    }
                    if (orderRecord.wxCouponUse) {
                        ToastUtils.showResource(R.string.show_resource_0b52);
                        return;
                    }
                    if (orderRecord.getOrderType() == OrderType.InvalidMode.getValue()) {
                        ToastUtils.showResource(R.string.show_resource_0306);
                        return;
                    }
                    // goodsItem is joined from the local goods table in loadDamageReturnRecords
                    // and is null when the goods are not stored locally, so editing stops with a
                    // toast instead of opening the editor without goods data.
                    if (salesItem.goodsItem == null) {
                        ToastUtils.show("请先同步数据");
                        return;
                    }
                    showEmptyMessage(getString(R.string.show_empty_message_035a));
                    addDisposable(SyncHelper.syncByFlags(aid, subShop.mch_id, 24, null)
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(syncSuccess -> {
                                dismissPauseDialog();
                                ItemNote itemNote = salesItem.itemNote;
                                // The field is captured before the lookup; when the record is
                                // missing locally, the editor is opened on this captured record
                                // instead.
                                OrderRecord current = orderRecord;
                                OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(current.orderId);
                                if (record != null) {
                                    List<ItemNote> itemNoteList = record.getItemNote();
                                    if (itemNoteList != null) {
                                        for (ItemNote note : itemNoteList) {
                                            if (note.getMid().equals(itemNote.getMid())) {
                                                itemNote = note;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    record = current;
                                }
                                // The edit screen gets the refreshed record, the matching note,
                                // the goods item and the current print unit. The
                                // MSG_ID_EDIT_ITEM_NOTE_SUCCESS subscription in registerEventBus
                                // reloads the record when that event is posted.
                                SalesItemEditPP pp = new SalesItemEditPP(activityBrief, subShop);
                                pp.orderRecord = record;
                                pp.itemNote = itemNote;
                                pp.goodsItem = salesItem.goodsItem;
                                pp.targetUnit = targetUnit;
                                SalesItemEditActivity.start(this, pp);
                            }, throwable -> {
                                ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_112a), throwable);
                                dismissPauseDialog();
                            }));
                    break;
                }
                // A GoodsSort tag on the same button opens the sort-line input dialog instead. It
                // needs sort-order modify permission and follows the same Unsorted/OutStockMark
                // rule as delete; the dialog result goes to SortOrderUtil.updateSortEdit.
                if (tag instanceof GoodsSort) {
                    if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                        ToastUtils.showResource(R.string.show_resource_0aa1);
                        return;
                    }
                    GoodsSort goodsSort = (GoodsSort) v.getTag();
                    if (!GoodsSort.SortStatus.Unsorted.getValue().equals(goodsSort.status)
                            && !GoodsSort.SortStatus.OutStockMark.getValue().equals(goodsSort.status)) {
                        ToastUtils.showResource(R.string.show_resource_0306);
                        return;
                    }
                    String dialogTag = SortInputDialog.TAG;
                    SortInputDialog sortInputDialog = SortInputDialog.newInstance(new SortInputDP(goodsSort, targetUnit));
                    sortInputDialog.setResultCallback((isAdjust, printNum, amount, introduce, customerUnit, unit, sorderFlag) ->
                            SortOrderUtil.updateSortEdit(this, aid, goodsSort, isAdjust, printNum, amount, introduce,
                                    customerUnit, unit, sorderFlag, v));
                    sortInputDialog.show(getSupportFragmentManager(), dialogTag);
                }
                break;
            }
            case R.id.set_debounced_click_by_id_0492:
                // Printing first asks for a print unit for the order's pid; printOrder then picks
                // paper or receipt output by printer type.
                UnitUtils.selectPrintUnit(this, activityBrief, orderRecord.getPid(), printUnit -> printOrder(printUnit));
                break;
            case R.id.get_value_0499:
                // Search opens the sort search for sort orders and the item-note search for other
                // types, handing over the list currently loaded.
                if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                    SortSearchActivity.start(this, orderRecord, goodsSortList, true);
                } else {
                    SalesItemNoteSearchActivity.start(this, orderRecord, salesItemList, true);
                }
                break;
            case R.id.show_sort_type_dialog_049b:
                showSortTypeDialog();
                break;
            case R.id.text_and_id_04a5:
                // 加货
                if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                    // Sort orders go to their own add-goods screen without permission or coupon
                    // checks here; other orders need sales-order modify permission and no
                    // wxCouponUse.
                    SortOrderAddGoodsActivity.launch(this, orderRecord);
                } else {
                    if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySalesOrder.getValue())) {
                        ToastUtils.showResource(R.string.show_resource_0aa1);
                        return;
                    }
                    if (orderRecord.wxCouponUse) {
                        ToastUtils.showResource(R.string.show_resource_0b52);
                        return;
                    }
                    PoultrySalesOrderAddGoodsActivity.start(this, new PageParam(orderRecord));
                }
                break;
            case R.id.permission_check_04a8: {
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                // The supplementary order needs the ConsumptionDetail found by the order's pid; if
                // none is stored, a toast is shown and nothing opens. Orders with wxCouponUse set
                // are also refused.
                ConsumptionDetail consumptionDetail = DaoHelper.getInstance()
                        .findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
                if (consumptionDetail == null) {
                    ToastUtils.show("开单人信息异常");
                    return;
                }
                if (orderRecord.getWxCouponUse()) {
                    ToastUtils.show(getString(R.string.show_0b96));
                    return;
                }
                AdditionalOrderActivity.start(this, consumptionDetail, orderRecord);
                break;
            }
            case R.id.permission_check_04c4: {
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                String tag = ConfirmDialog.TAG;
                // Confirming calls updateOrderStatus, which sends wxCouponUse false for this
                // order; refreshViews enables this menu entry only while wxCouponUse is set.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_12a7));
                dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirm -> {
                    if (confirm) {
                        updateOrderStatus(orderRecord, v);
                    }
                });
                dialog.show(getSupportFragmentManager(), tag);
                break;
            }
            case R.id.permission_check_04cc:
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                // 复制销售单
                CopySortOrderActivity.start(this, orderRecord);
                break;
            case R.id.select_print_unit_04ec:
                // Detail Excel export: pick a print unit, request storage permission, make sure
                // the app root directory exists, then write the sort data with summary turned off.
                // Non-sort orders do nothing after the permission step.
                UnitUtils.selectPrintUnit(this, activityBrief, orderRecord.getPid(), printUnit ->
                        PermissionHelper.requestStoragePermission(self(), () -> {
                            String dir = AppConstants.APP_ROOT_DIR;
                            FileUtils.ensureDirectory(dir);
                            PmData.DataPurpose purpose = PmData.DataPurpose.EXCEL;
                            if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                                PmData.PmSortData sortData = buildSortData(printUnit.intValue(), purpose);
                                sortData.summary = false;
                                addDisposable(ShareHelper2.getInstance().shareDataToFile(this, sortData, dir, v));
                            }
                        }));
                break;
            case R.id.ensure_directory_04ed: {
                String dir = AppConstants.APP_ROOT_DIR;
                FileUtils.ensureDirectory(dir);
                // Works on orderRecord.clone() with itemNote replaced by getItemNotes(), so the
                // sheet lists the rows in on-screen order.
                OrderRecord record = orderRecord.clone();
                record.itemNote = getItemNotes();
                exportGrossProfit(this, activityBrief, record, dir, v);
                break;
            }
            case R.id.share_button:
                // Image share builds sort data for sort orders and sales data otherwise, both in
                // the chosen print unit with the IMAGE purpose, and ShareHelper2 shares the
                // result.
                UnitUtils.selectPrintUnit(this, activityBrief, orderRecord.getPid(), printUnit -> {
                    PmData.DataPurpose purpose = PmData.DataPurpose.IMAGE;
                    if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                        PmData.PmSortData sortData = buildSortData(printUnit.intValue(), purpose);
                        addDisposable(ShareHelper2.getInstance().shareData(this, sortData, v));
                    } else {
                        PmData.PmSalesData salesData = buildSalesData(printUnit.intValue(), purpose);
                        addDisposable(ShareHelper2.getInstance().shareData(this, salesData, v));
                    }
                });
                break;
            case R.id.permission_check_04f6: {
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                String aid = activityBrief.getAid();
                Long mchId = subShop.mch_id;
                // The entry is disabled and a loading dialog shown until the flow ends; both the
                // success and error callbacks re-enable it.
                v.setEnabled(false);
                showLoadingDialog();
                addDisposable(SyncHelper.syncByFlags(aid, mchId, SyncHelper.FLAG_ALL, null)
                        .flatMap(syncSuccess -> {
                            List<Integer> gidList = new ArrayList<>();
                            if (orderRecord.getSortedList() != null) {
                                for (GoodsSort sort : orderRecord.getSortedList()) {
                                    Integer gid = sort.gid;
                                    if (gid != null && !gidList.contains(gid)) {
                                        gidList.add(sort.gid);
                                    }
                                }
                            }
                            return DaoHelper.getInstance().loadGoodsItemsByIds(gidList);
                        })
                        .map(goodsItems -> {
                            ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                            for (GoodsItem goods : goodsItems) {
                                goodsMap.put(goods.mid, goods);
                            }
                            QuotationPreParam pp = new QuotationPreParam();
                            OrderRecord record = orderRecord;
                            pp.pid = record.pid;
                            pp.pidChangable = false;
                            pp.branchId = record.branchId;
                            pp.goodsMap = new ArrayMap<>();
                            // Each loaded goods item is cloned and the clone gets a null price and
                            // checked set to true before going into pp.goodsMap, so the quotation
                            // preview starts without prices.
                            for (Map.Entry<Integer, GoodsItem> entry : goodsMap.entrySet()) {
                                GoodsItem item;
                                if (entry.getValue() != null) {
                                    item = entry.getValue().clone();
                                } else {
                                    item = null;
                                }
                                if (item != null) {
                                    item.price = null;
                                    item.checked = true;
                                }
                                pp.goodsMap.put(entry.getKey(), item);
                            }
                            // Every sort line of the order, cancelled ones included, is cloned
                            // into the parameter.
                            pp.sortedList = new ArrayList<>();
                            if (orderRecord.getSortedList() != null) {
                                for (GoodsSort sort : orderRecord.getSortedList()) {
                                    pp.sortedList.add(sort.clone());
                                }
                            }
                            return pp;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(pp -> {
                            v.setEnabled(true);
                            dismissLoadingDialog();
                            QuotationPreActivity.start(this, pp);
                        }, throwable -> {
                            v.setEnabled(true);
                            dismissLoadingDialog();
                            // Errors are shown by their message text only.
                            ToastUtils.show(throwable.getMessage());
                        }));
                break;
            }
            case R.id.open_return_checkout_04f7:
                openReturnCheckout(orderRecord, v);
                break;
            case R.id.select_print_unit_04fb:
                UnitUtils.selectPrintUnit(this, activityBrief, orderRecord.getPid(), printUnit ->
                        PermissionHelper.requestStoragePermission(self(), () -> {
                            String dir = AppConstants.APP_ROOT_DIR;
                            FileUtils.ensureDirectory(dir);
                            PmData.DataPurpose purpose = PmData.DataPurpose.EXCEL;
                            if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                                PmData.PmSortData sortData = buildSortData(printUnit.intValue(), purpose);
                                addDisposable(ShareHelper2.getInstance().shareDataToFile(this, sortData, dir, v));
                            }
                        }));
                break;
            case R.id.text_and_id_04fc:
                UnitUtils.selectPrintUnit(this, activityBrief, orderRecord.getPid(), printUnit ->
                        PermissionHelper.requestStoragePermission(self(), () -> {
                            String dir = AppConstants.APP_ROOT_DIR;
                            FileUtils.ensureDirectory(dir);
                            PmData.DataPurpose purpose = PmData.DataPurpose.EXCEL;
                            if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                                PmData.PmSortData sortData = buildSortData(printUnit.intValue(), purpose);
                                addDisposable(ShareHelper2.getInstance().shareDataToFile(this, sortData, dir, v));
                            } else {
                                PmData.PmSalesData salesData = buildSalesData(printUnit.intValue(), purpose);
                                addDisposable(ShareHelper2.getInstance().shareDataToFile(this, salesData, dir, v));
                            }
                        }));
                break;
            case R.id.get_aid_04ff: {
                String aid = activityBrief.getAid();
                Long mchId = subShop.mch_id;
                v.setEnabled(false);
                showLoadingDialog();
                // SalesOrderHelper.checkRemainingAsync receives the number of loaded sort lines, 0
                // when none are loaded, and runs before the sync; a failure there ends the whole
                // chain in the error callback.
                int sortCount = goodsSortList != null ? goodsSortList.size() : 0;
                addDisposable(SalesOrderHelper.checkRemainingAsync(this, activityBrief, sortCount)
                        .flatMap(passed -> SyncHelper.syncByFlags(aid, mchId, SyncHelper.FLAG_ALL, null))
                        .flatMap(syncFlowable -> {
                            List<Integer> gidList = new ArrayList<>();
                            if (orderRecord.getSortedList() != null) {
                                for (GoodsSort sort : orderRecord.getSortedList()) {
                                    Integer gid = sort.gid;
                                    if (gid != null && !gidList.contains(gid)) {
                                        gidList.add(sort.gid);
                                    }
                                }
                            }
                            return DaoHelper.getInstance().loadGoodsItemsByIds(gidList);
                        })
                        .map(goodsItems -> {
                            ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
                            for (GoodsItem goods : goodsItems) {
                                goodsMap.put(goods.mid, goods);
                            }
                            ArrayList<PrParsedGoodsItem> reportItems = new ArrayList<>();
                            List<GoodsSort> sorts = goodsSortList;
                            if (sorts != null) {
                                // One report item is made per loaded sort line whose goods item
                                // was found, so two lines of the same goods give two items and
                                // lines with unknown goods are dropped.
                                for (GoodsSort sort : sorts) {
                                    GoodsItem goods = goodsMap.get(sort.gid);
                                    if (goods != null) {
                                        PrParsedGoodsItem reportItem = new PrParsedGoodsItem();
                                        reportItem.goodsItem = goods;
                                        reportItems.add(reportItem);
                                    }
                                }
                            }
                            return reportItems;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(reportItems -> {
                            v.setEnabled(true);
                            dismissLoadingDialog();
                            GeneratePrTestReportActivity.start(this, orderRecord.getName(), reportItems);
                        }, throwable -> {
                            v.setEnabled(true);
                            dismissLoadingDialog();
                            // Messages of IllegalException and EmptyException are shown as plain
                            // toasts; other errors go through showError.
                            if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                                ToastUtils.show(throwable.getMessage());
                            } else {
                                ToastUtils.showError(self(), throwable);
                            }
                        }));
                break;
            }
            case R.id.text_and_id_0523: {
                // 作废
                if (orderRecord.getOrderType() != OrderType.ReceivableMode.getValue()
                        && orderRecord.getOrderType() != OrderType.PayableMode.getValue()) {
                    if (orderRecord.orderType == OrderType.SortOrder.getValue()
                            && !PlatformPreference.INSTANCE.permissionCheck(AccountPermission.VoidSortOrder.getValue())) {
                        ToastUtils.showResource(R.string.show_resource_0aa1);
                        return;
                    }
                } else if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.VoidSalesOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                if (orderRecord.wxCouponUse && orderRecord.orderType != OrderType.SortOrder.getValue()) {
                    ToastUtils.showResource(R.string.show_resource_0b52);
                    return;
                }
                if (orderRecord.getOrderType() != OrderType.ReceivableMode.getValue()
                        && orderRecord.getOrderType() != OrderType.PayableMode.getValue()) {
                    // Orders that are neither receivable nor payable are voided here after a
                    // confirmation, sort orders through invalidSortOrder and others through
                    // invalidSalesOrder; receivable and payable orders skip the dialog and open
                    // SalesOrderInvalidConfirmActivity.
                    String tag = ConfirmDialog.TAG;
                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(
                            orderRecord.orderType == OrderType.SortOrder.getValue() ? R.string.dialog_12a2 : R.string.dialog_12ab));
                    dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirm -> {
                        if (confirm) {
                            if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                                invalidSortOrder(orderRecord, v);
                            } else {
                                invalidSalesOrder(orderRecord, v);
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), tag);
                    break;
                }
                SalesOrderInvalidConfirmActivity.launch(this, new PageParam(orderRecord));
                break;
            }
            case R.id.text_and_id_0533:
                // Modify-info opens a different screen per type, each behind its own permission;
                // non-sort orders are also refused when wxCouponUse is set.
                if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                    if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                        ToastUtils.showResource(R.string.show_resource_0aa1);
                        return;
                    }
                    ModifySortOrderInfoActivity.start(this, orderRecord);
                } else {
                    if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySalesOrder.getValue())) {
                        ToastUtils.showResource(R.string.show_resource_0aa1);
                        return;
                    }
                    if (orderRecord.wxCouponUse) {
                        ToastUtils.showResource(R.string.show_resource_0b52);
                        return;
                    }
                    ModifySalesOrderInfoActivity.start(this, orderRecord);
                }
                break;
            case R.id.permission_check_0534:
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySalesOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                showEmptyMessage(getString(R.string.show_empty_message_035a));
                // Syncs with flag value 9, then needs both the stored record and the
                // ConsumptionDetail for its pid; if either is missing, an IllegalException sends
                // the flow to the error toast instead of opening the screen.
                addDisposable(SyncHelper.syncByFlags(activityBrief.getAid(), subShop.mch_id, 9, null)
                        .map(syncSuccess -> {
                            OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
                            ConsumptionDetail consumptionDetail = DaoHelper.getInstance()
                                    .findConsumptionDetail(orderRecord.pid, new WhereCondition[0]);
                            if (record == null || consumptionDetail == null) {
                                throw new IllegalException();
                            }
                            PageParam pp = new PageParam();
                            pp.orderRecord = record;
                            pp.detail = consumptionDetail;
                            return pp;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(pp -> {
                            dismissPauseDialog();
                            PreviousPeriodDebtModifyActivity.start(this, pp);
                        }, throwable -> {
                            ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_1123), throwable);
                            dismissPauseDialog();
                        }));
                break;
            case R.id.permission_check_0585: {
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                String tag = ConfirmDialog.TAG;
                // Confirming calls submitPriceChange, which reprices the sort lines from matching
                // quotation orders.
                ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_12b4));
                dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirm -> {
                    if (confirm) {
                        submitPriceChange();
                    }
                });
                dialog.show(getSupportFragmentManager(), tag);
                break;
            }
            case R.id.get_aid_05c6:
            case R.id.in_2: {
                // Mirror of the decrease case above with CreaseAction.Increase; the same wepay
                // check applies.
                String aid = activityBrief.getAid();
                if (v.getTag() instanceof GoodsSort) {
                    GoodsSort goodsSort = (GoodsSort) v.getTag();
                    if (ModifyEnable.getEnum(activityBrief.getWepay()) == ModifyEnable.UnEnable) {
                        ToastUtils.showResource(R.string.show_resource_0306);
                        return;
                    }
                    String tag = SortIncreaseDecreaseDialog.TAG;
                    SortIncreaseDecreaseDialog dialog = SortIncreaseDecreaseDialog.newInstance(
                            new SortIncreaseDecreaseDialogDP(goodsSort, CreaseAction.Increase));
                    dialog.setCallback((unit, count, detailList) ->
                            SortOrderUtil.updateSortActualNet(this, aid, goodsSort, unit, count, detailList, v));
                    dialog.show(getSupportFragmentManager(), tag);
                }
                break;
            }
            case R.id.get_tag_05fc:
            case R.id.root_view: {
                Object tag = v.getTag();
                // Tapping a sort row opens that line's operation records; other tag types are
                // ignored.
                if (tag instanceof GoodsSort) {
                    SortOperationRecordActivity.start(this, ((GoodsSort) tag).getRecordList());
                }
                break;
            }
            case R.id.id_0686:
            case R.id.action_text_view_0919:
                // For sort orders the button's current text picks the action: the text
                // refreshViews sets for pending orders (action_text_view_text_0e5b) confirms the
                // order after a dialog, any other text generates a sales order and needs
                // GenerateSalesOrder permission. Other orders open payment collection with
                // CollectionAuth permission.
                if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                    TextView textView = (TextView) v;
                    if (textView.getText().toString().equals(getString(R.string.action_text_view_text_0e5b))) {
                        showConfirmDialog(getString(R.string.show_confirm_dialog_1111), confirm -> {
                            if (confirm) {
                                confirmSortOrder(orderRecord, v);
                            }
                        });
                    } else if (PlatformPreference.INSTANCE.permissionCheck(AccountPermission.GenerateSalesOrder.getValue())) {
                        // true makes openManualSalesOrder show and later dismiss a blocking dialog
                        // around its work.
                        openManualSalesOrder(orderRecord, true);
                    } else {
                        ToastUtils.showResource(R.string.show_resource_0aa1);
                    }
                } else {
                    if (PlatformPreference.INSTANCE.permissionCheck(AccountPermission.CollectionAuth.getValue())) {
                        ReceivePayment1Activity.start(this, new PageParam(orderRecord));
                    } else {
                        ToastUtils.showResource(R.string.show_resource_0aa1);
                    }
                }
                break;
            case R.id.get_cancel_status_x_0688: {
                // Manual sorting gets only lines that are not cancelled; when no lines are loaded
                // the list handed over is empty.
                List<GoodsSort> manualSortGoodsList = new ArrayList<>();
                if (goodsSortList != null) {
                    for (GoodsSort item : goodsSortList) {
                        if (!item.getCancelStatusX()) {
                            manualSortGoodsList.add(item);
                        }
                    }
                }
                ManualSortPP manualSortPP = new ManualSortPP();
                manualSortPP.title = getString(R.string.manual_sort_pp_title_0949);
                manualSortPP.pid = orderRecord.getPid();
                manualSortPP.detailBtnVisible = false;
                manualSortPP.itemNameNote1 = false;
                manualSortPP.sortedList = manualSortGoodsList;
                ManualSortActivity.start(this, manualSortPP);
                break;
            }
            case R.id.toggle_view_visibility_06d4:
                toggleViewVisibility(moreMenu);
                break;
            case R.id.get_instance_0705: {
                ConsumptionDetail consumptionDetail = DaoHelper.getInstance()
                        .findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
                if (consumptionDetail == null) {
                    ToastUtils.show("开单人信息异常");
                    return;
                }
                // After the consumption check, billing-role accounts are returned silently without
                // opening the card detail.
                if (PlatformPreference.INSTANCE.isBillingRole()) {
                    return;
                }
                CardInfoDetailActivity.start(this, consumptionDetail);
                break;
            }
            case R.id.get_record_data_0798: {
                List<OrderRecordData> recordData = orderRecord.getRecordData();
                // The operation-record screen leaves out CompareAddItem and CompareSubItem
                // entries; the other record types, including damage and return, are passed on.
                List<OrderRecordData> checkoutData = new ArrayList<>();
                if (recordData != null) {
                    for (OrderRecordData data : recordData) {
                        if (data.type.intValue() != OrderModifyMchParam.RecordModifyType.CompareAddItem.getValue()
                                && data.type.intValue() != OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue()) {
                            checkoutData.add(data);
                        }
                    }
                }
                OrderOperationRecordActivity.start(this, checkoutData);
                break;
            }
            case R.id.show_empty_message_07bb:
                showEmptyMessage(getString(R.string.show_empty_message_035a));
                // Editing the whole order syncs with flag value 24 first and opens the editor on
                // the stored copy when found, otherwise on the record already held, together with
                // the current sort type.
                addDisposable(SyncHelper.syncByFlags(activityBrief.getAid(), subShop.mch_id, 24, null)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(syncSuccess -> {
                            dismissPauseDialog();
                            OrderRecord current = orderRecord;
                            OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(current.orderId);
                            OrderRecord editRecord = record != null ? record : current;
                            EditSalesOrderActivity.start(this, new EditSalesOrderPP(editRecord, sortType));
                        }, throwable -> {
                            ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_112a), throwable);
                            dismissPauseDialog();
                        }));
                break;
            case R.id.permission_check_087f: {
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                GoodsSort goodsSort = (GoodsSort) v.getTag();
                // The unit-price dialog is used when the activity is in none of the poultry sort,
                // store and pork wholesale modes, or when the line's unit is not a number unit;
                // only a number-unit line in one of those modes gets the price-and-quantity
                // dialog. Example: store mode with a unit that isNumberUnit rejects goes to
                // editSortUnitPrice.
                if (!activityBrief.isPoultrySortMode() && !activityBrief.isStoreMode()
                        && !activityBrief.isPorkWholesaleDistributionMode()
                        || !GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit())) {
                    editSortUnitPrice(goodsSort, v);
                } else {
                    editSortPriceQuantity(goodsSort, v);
                }
                break;
            }
            case R.id.get_value_093a:
                // Recovery is offered only for sort orders, behind a confirmation; other orders
                // get a toast.
                if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                    String tag = ConfirmDialog.TAG;
                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.dialog_12a5));
                    dialog.setResultCallback((ConfirmDialog.ConfirmCallback) confirm -> {
                        if (confirm) {
                            recoverSortOrder(orderRecord, v);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), tag);
                } else {
                    ToastUtils.showResource(R.string.show_resource_0abc);
                }
                break;
            case R.id.title_view_0941:
                // title_view_0941 is the id bound to errorView in initViews, so this case reloads
                // the order from the error view.
                loadOrder();
                break;
            case R.id.get_tag_094f: {
                GoodsSort goodsSort = (GoodsSort) v.getTag();
                if (!GoodsSort.SortStatus.Unsorted.getValue().equals(goodsSort.status)
                        && !GoodsSort.SortStatus.OutStockMark.getValue().equals(goodsSort.status)) {
                    ToastUtils.showResource(R.string.show_resource_0306);
                    return;
                }
                // Replacing a line follows the same Unsorted/OutStockMark rule as delete and
                // sort-line edit.
                QuickBillingReplaceSortActivity.launch(this, orderRecord, goodsSort);
                break;
            }
            case R.id.permission_check_095d: {
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySalesOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                if (orderRecord.wxCouponUse) {
                    ToastUtils.showResource(R.string.show_resource_0b52);
                    return;
                }
                if (orderRecord.getOrderType() == OrderType.InvalidMode.getValue()) {
                    ToastUtils.showResource(R.string.show_resource_0306);
                    return;
                }
                if (v.getTag() instanceof SalesItem) {
                    SalesItem salesItem = (SalesItem) v.getTag();
                    showEmptyMessage(getString(R.string.show_empty_message_035a));
                    addDisposable(SyncHelper.syncByFlags(activityBrief.getAid(), subShop.mch_id, 24, null)
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe(syncSuccess -> {
                                dismissPauseDialog();
                                ItemNote itemNote = salesItem.itemNote;
                                OrderRecord record = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
                                if (record != null) {
                                    List<ItemNote> itemNoteList = record.getItemNote();
                                    if (itemNoteList != null) {
                                        for (ItemNote note : itemNoteList) {
                                            if (note.getMid().equals(itemNote.getMid())) {
                                                itemNote = note;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // false selects the non-damaged variant of the dialog opened by
                                // the damaged-button case.
                                editItemDamage(itemNote, false, v);
                            }, throwable -> {
                                ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_112a), throwable);
                                dismissPauseDialog();
                            }));
                }
                break;
            }
            case R.id.scan_payment_09c9:
                scanPayment();
                break;
            case R.id.permission_check_0aa5:
            case R.id.btn_cancel: {
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.ModifySortOrder.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                GoodsSort sort = (GoodsSort) v.getTag();
                // Cancelling a sort line mirrors recovery: permission, confirmation, then
                // SortOrderUtil.cancelSort with the clicked view.
                showConfirmDialog(getString(R.string.show_confirm_dialog_1107),
                        confirm -> { if (confirm) SortOrderUtil.cancelSort(this, activityBrief.getAid(), subShop.mch_id, sort, null, v); });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Entry point for callers holding an order record; the other fields of the SalesOrderDetailPP
     * keep their defaults, so fromBilling is unset.
     */
    public static void launch(Context context, OrderRecord orderRecord) {
        SalesOrderDetailPP pp = new SalesOrderDetailPP();
        pp.orderRecord = orderRecord;
        launchWithParam(context, pp);
    }

    public static void launchWithParam(Context context, SalesOrderDetailPP pp) {
        // The parameter is put with LocalIntent.putLocal under key_page_param, the key onCreate
        // reads back with getLocal.
        LocalIntent intent = new LocalIntent(context, SalesOrderDetailActivity.class);
        intent.putLocal("key_page_param", pp);
        context.startActivity(intent);
    }

    public static void bringToFront(Context context) {
        Intent intent = new Intent(context, SalesOrderDetailActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP an existing instance of this
        // activity in the task is reused, activities above it are removed, and the intent arrives
        // in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait changes rebuild the screen: the layout is inflated again,
        // initViews finds the views and creates the adapters anew, and loadOrder refills them.
        // registerEventBus is not called again, so the existing subscriptions stay as they are.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                || orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.sales_order_detail_activity_01df);
            initViews();
            loadOrder();
        }
    }

    /**
     * Builds the main list: a header view with the order summary, then SalesItem and GoodsSort
     * rows registered on one MultiTypeAdapter; the order type decides which list later goes to
     * adapter.setItems.
     */
    private void initGoodsList() {
        goodsList = findViewById(R.id.recycler_view_093d);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_view_0425, goodsList, false);
        adapter.addHeaderView(headerView);
        itemAdapter = new ItemNoteAdapter3<>(this::onClick, activityBrief);
        adapter.register(SalesItem.class, itemAdapter);
        // Activities outside the poultry sort, store, isSupplyHkMode and pork wholesale modes get
        // GoodsSortAdapter5; those four get the swipe adapter, whose rows use the SwipeItemLayout
        // touch listener added below.
        if (!activityBrief.isPoultrySortMode() && !activityBrief.isStoreMode() && !activityBrief.isSupplyHkMode()
                && !activityBrief.isPorkWholesaleDistributionMode()) {
            goodsSortAdapter = new GoodsSortAdapter5<>(0, true, activityBrief, this::onClick);
            adapter.register(GoodsSort.class, goodsSortAdapter);
        } else {
            sortAdapter = new SwipeGoodsSortAdapter<>(0, activityBrief, this::onClick);
            adapter.register(GoodsSort.class, sortAdapter);
        }
        goodsList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        goodsList.setAdapter(adapter);
        // The header views exist only after inflation, so binding runs after the header is added.
        bindItemViews(headerView);
    }

    private void bindItemViews(View headerView) {
        orderNoView = headerView.findViewById(R.id.order_no_view_07c2);
        subAppIdView = headerView.findViewById(R.id.sub_app_id_view_02e8);
        finishTimeView = headerView.findViewById(R.id.finish_time_view_07e7);
        customerNameView = headerView.findViewById(R.id.tv_title_06fe);
        // customerView, manualSortButton and operationRecordView get this::onClick here, and their
        // ids match onClick cases, so taps go through the same dispatcher.
        View customerView = headerView.findViewById(R.id.get_instance_0705);
        deliveryTimeView = headerView.findViewById(R.id.get_value_02da);
        goodsCountView = headerView.findViewById(R.id.v_supplement_s_03f2);
        searchIconView = headerView.findViewById(R.id.get_value_0499);
        sortTypeIconView = headerView.findViewById(R.id.show_sort_type_dialog_049b);
        noteView = headerView.findViewById(R.id.note_view_0734);
        manualSortButton = headerView.findViewById(R.id.get_cancel_status_x_0688);
        amountView = headerView.findViewById(R.id.amount_view_02a6);
        operationRecordView = headerView.findViewById(R.id.get_record_data_0798);
        cashView = headerView.findViewById(R.id.cash_view_091a);
        debtView = headerView.findViewById(R.id.debt_view_0264);
        deliveryDateView = headerView.findViewById(R.id.delivery_date_view_0920);

        customerView.setOnClickListener(this::onClick);
        manualSortButton.setOnClickListener(this::onClick);
        operationRecordView.setOnClickListener(this::onClick);

        titleLabel = headerView.findViewById(R.id.title_label_093f);
        labelList = headerView.findViewById(R.id.label_list_0627);
        // The label strip scrolls horizontally and shows the IconAndTextLabel status chips that
        // refreshViews sets.
        labelList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(IconAndTextLabel.class, new IconTextLabelAdapter());
        labelList.setAdapter(labelAdapter);
        setupLabelList(headerView);
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view_022c);
        errorView = findViewById(R.id.title_view_0941);
        recoverTextView = findViewById(R.id.get_value_093a);
        moreIconView = findViewById(R.id.toggle_view_visibility_06d4);
        moreMenu = findViewById(R.id.label_container_06d5);
        payActionView = findViewById(R.id.pay_action_view_09ca);
        editOrderView = findViewById(R.id.show_empty_message_07bb);
        actionTextView = findViewById(R.id.action_text_view_0919);
        printIconView = findViewById(R.id.set_debounced_click_by_id_0492);
        // The print icon's listener is set through setDebouncedClickById rather than directly.
        setDebouncedClickById(R.id.set_debounced_click_by_id_0492, this::onClick);
        initGoodsList();
    }

    /**
     * Builds sales-order rows off the main thread: damage and return records become short text
     * lines grouped under a LocalPair key, then each item note becomes a SalesItem with its goods
     * item joined from the database and up to three of those lines attached. On success the rows
     * are stored and passed to sortSalesItems, which also sets them on the adapter.
     */
    private void loadDamageReturnRecords() {
        showLoadingDialog();
        addDisposable(ApiCompose.create(() -> {
            List<OrderRecordData> recordList = orderRecord.getRecordData();
            List<OrderRecordData> damageReturnRecord = new ArrayList<>();
            ArrayMap<LocalPair, List<String>> gidPriceRecordTextList = new ArrayMap<>();
            if (recordList != null) {
                for (OrderRecordData data : recordList) {
                    Integer type = data.type;
                    // Only DamagedAndReturn records are kept; a record with a null type is
                    // skipped.
                    if (type != null && type.intValue() == OrderModifyMchParam.RecordModifyType.DamagedAndReturn.getValue()) {
                        damageReturnRecord.add(data);
                    }
                }
                // TimeComparator sets the order in which texts are added per key, and so which
                // three survive the cap further down.
                damageReturnRecord.sort(new OrderRecordData.TimeComparator());
            }
            for (OrderRecordData data : damageReturnRecord) {
                if (data.list_modify == null) {
                    continue;
                }
                long time = ParseUtil.parseLong(data.time);
                for (OrderModifyMchParam.ModifyItem item : data.list_modify) {
                    List<String> damageReturnTextList = new ArrayList<>();
                    // Each line joins the operation label, the formatted weight with its unit, an
                    // optional count, and the record time, separated by two spaces.
                    String timeText = DateUtils.format("MM月dd日 HH:mm", time);
                    // Modify types other than DamagedGoods and ReturnGoods get an empty operation
                    // label but still produce a line.
                    String operation = OrderModifyMchParam.ItemModifyType.DamagedGoods.getValue().equals(item.type)
                            ? "报损操作:" : OrderModifyMchParam.ItemModifyType.ReturnGoods.getValue().equals(item.type)
                            ? "退货操作:" : "";
                    damageReturnTextList.add(operation);
                    // A null net is formatted as zero weight.
                    damageReturnTextList.add(OrderDisplayHelper.formatWeight(item.unit,
                            item.net != null ? item.net.intValue() : 0L) + item.unit);
                    // The wastage count is added only in poultry sort or store mode and only when
                    // wastage is present.
                    if ((activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()) && item.wastage != null) {
                        damageReturnTextList.add(item.wastage + "只");
                    }
                    damageReturnTextList.add(timeText);
                    String damageReturnText = StringUtils.joinList(damageReturnTextList, "  ");
                    // Texts are grouped under LocalPair(item.gid, data.price1); the rows below
                    // look them up with LocalPair(note.gid, note.getMid()), so a note gets texts
                    // only when those pairs are equal.
                    gidPriceRecordTextList.computeIfAbsent(new LocalPair<>(item.gid, data.price1),
                            pair -> new ArrayList<>()).add(damageReturnText);
                }
            }
            ArrayList<SalesItem> salesItems = new ArrayList<>();
            List<ItemNote> itemNoteList = orderRecord.getItemNote();
            if (itemNoteList != null) {
                // Goods items for all note gids are fetched in one query and indexed by mid; a
                // note whose gid is not found gets a null goodsItem, which the item-edit case
                // checks.
                List<Integer> gidList = SortOrderUtil.collectNoteGids(itemNoteList);
                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                for (GoodsItem item : goodsItemList) {
                    goodsItemMap.put(item.mid, item);
                }
                for (ItemNote note : itemNoteList) {
                    List<String> damageReturnTextList = gidPriceRecordTextList.get(new LocalPair<>(note.gid, note.getMid()));
                    SalesItem item = new SalesItem();
                    item.itemNote = note;
                    item.goodsItem = goodsItemMap.get(note.gid);
                    item.gid = note.gid;
                    item.mid = note.mid;
                    item.sort = note.getSortX();
                    // 最多显示 3 条报损/退货记录
                    item.damagedOrReturnList = damageReturnTextList != null && !damageReturnTextList.isEmpty()
                            ? damageReturnTextList.subList(0, Math.min(3, damageReturnTextList.size()))
                            : new ArrayList<>();
                    // Example of the cap: 5 texts keep the first 3, 2 keep both, none gives a new
                    // empty list; when texts exist, the stored list is a subList view onto the
                    // grouped list.
                    salesItems.add(item);
                }
            }
            return salesItems;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
            dismissLoadingDialog();
            // The rows are stored before sorting because sortSalesItems reads salesItemList for
            // both orderings.
            salesItemList = result;
            sortSalesItems(sortType);
        }, throwable -> {
            dismissLoadingDialog();
            ToastUtils.show(throwable.getMessage());
        }));
    }

    /**
     * Loads sort lines for a sort order. The order's record count is read first, and lines are
     * shown only for counts up to 2000. Lines and, in the four special modes, summary strings are
     * prepared off the main thread and returned as a ComposeResult pair.
     */
    private void loadSortGoods() {
        showLoadingDialog();
        addDisposable(DaoHelper.getInstance().loadRecordCount(orderRecord.getOrderId(), new WhereCondition[0])
                .map(orderGoodsCount -> {
                    List<GoodsSort> sortList = new ArrayList<>();
                    List<String> summaryList = new ArrayList<>();
                    // Example: a count of 2500 returns empty lines and summary, leaving both lists
                    // blank; a count of 2000 still loads.
                    if (orderGoodsCount <= 2000L) {
                        if (orderRecord.getSortedList() != null) {
                            sortList.addAll(orderRecord.getSortedList());
                        }
                        Long mchId = subShop.mch_id;
                        ActivityBrief brief = this.activityBrief;
                        // Summaries are built only when the brief and mch_id are present and the
                        // activity is in one of the four special modes; otherwise the summary list
                        // stays empty.
                        if (brief != null && mchId != null && (brief.isPoultrySortMode() || brief.isStoreMode()
                                || brief.isSupplyHkMode() || brief.isPorkWholesaleDistributionMode())) {
                            String printUnit = UnitUtils.getPrintUnit(brief, orderRecord.getPid());
                            List<GoodsSort> displayGoodsSortList = new ArrayList<>();
                            // Cancelled lines are left out of the summary but stay in sortList for
                            // the list itself.
                            for (GoodsSort sort : sortList) {
                                if (!sort.getCancelStatusX()) {
                                    displayGoodsSortList.add(sort);
                                }
                            }
                            // Piece mode comes from psfFree with MultiPieceMode as the default.
                            // Single-piece mode in poultry sort, store or pork wholesale mode
                            // lists print lines; other cases, such as isSupplyHkMode alone, list
                            // one label per GoodsSummary.
                            int pieceMode = ActivityBrief.PsfFreeField.getPieceMode(brief.getPsfFree(),
                                    PieceMode.MultiPieceMode.getValue());
                            if (PieceMode.SinglePieceMode.getValue().intValue() == pieceMode
                                    && (brief.isPoultrySortMode() || brief.isStoreMode()
                                    || brief.isPorkWholesaleDistributionMode())) {
                                summaryList.addAll(SortOrderUtil.buildPrintLines(displayGoodsSortList, printUnit,
                                        brief, mchId));
                            } else {
                                for (GoodsSummary goods : SortOrderUtil.buildSummaryByMch(displayGoodsSortList, mchId)) {
                                    summaryList.add(goods.formatLabel(brief.getActivityMode(), printUnit, " "));
                                }
                            }
                        }
                    }
                    ComposeResult result = new ComposeResult();
                    result.first = sortList;
                    result.second = summaryList;
                    return result;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    // The summary adapter is filled first; sortSortedList then reorders the lines
                    // and sets them on the main adapter when it finishes. The menu entries are
                    // enabled against the list just assigned, whose size the reordering does not
                    // change.
                    summaryAdapter.setItems((List) result.second);
                    goodsSortList = (List) result.first;
                    sortSortedList(sortType);
                    updateSortActionsEnabled();
                    dismissLoadingDialog();
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    dismissLoadingDialog();
                }));
    }

    /**
     * Builds a BillingRecord copying this order's name, pid, payment type, note and item lines,
     * then opens GoodsBillingActivity with it. Goods items are loaded once so supplierName can
     * come from each goods item's introduce.
     */
    private void openBillingCopy() {
        ArrayList<Integer> gidList = new ArrayList<>();
        if (orderRecord.getItemNote() != null) {
            for (ItemNote note : orderRecord.getItemNote()) {
                Integer gid = note.gid;
                if (gid != null) {
                    gidList.add(gid);
                }
            }
        }
        addDisposable(DaoHelper.getInstance().loadGoodsItemsByIds(gidList).map(goodsItems -> {
            ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();
            for (GoodsItem item : goodsItems) {
                goodsMap.put(item.mid, item);
            }
            BillingRecord record = new BillingRecord();
            record.billingCreateTime = System.currentTimeMillis();
            // The id is the creation time in milliseconds followed by a random number from 0 to
            // 9999 written without padding, so a draw of 42 appends "42" and ids differ in length.
            record.id = record.billingCreateTime + String.valueOf(new java.util.Random().nextInt(10000));
            record.orderCopyMode = true;
            record.orderRecordSimple = new BillingRecord.OrderRecordSimple(orderRecord);
            OrderRecord source = orderRecord;
            record.clientName = source.name;
            record.pid = source.pid;
            record.payType = source.paytype;
            record.note = source.note;
            if (source.getItemNote() != null) {
                record.billingGoodRecord = new ArrayList<>();
                for (ItemNote note : orderRecord.getItemNote()) {
                    GoodsItem goods = goodsMap.get(note.gid);
                    BillingRecord.BillingGoodRecord goodRecord = new BillingRecord.BillingGoodRecord();
                    goodRecord.goodsName = note.name;
                    goodRecord.measurementType = note.type;
                    goodRecord.unit = note.unit;
                    // Count, net and wastage are each rounded down for the unit by
                    // OrderDisplayHelper.roundWeightDown, multiplied by 1000 and truncated to int;
                    // net and wastage are unboxed here and must not be null.
                    goodRecord.purchaseAmount = (int) (OrderDisplayHelper.roundWeightDown(goodRecord.unit, note.count) * 1000.0);
                    goodRecord.netWeight = (int) (OrderDisplayHelper.roundWeightDown(note.unit, note.net.intValue()) * 1000.0);
                    goodRecord.lossWeight = (int) (OrderDisplayHelper.roundWeightDown(note.unit, note.wastage.intValue()) * 1000.0);
                    goodRecord.crateOptionList = note.tboxList;
                    goodRecord.sumMoney = note.getPriceX().intValue();
                    goodRecord.normalPrice = note.getUpriceX().intValue();
                    goodRecord.hs_code = note.hs_code;
                    goodRecord.specification = note.specification;
                    goodRecord.supplierName = goods != null ? goods.introduce : null;
                    goodRecord.gid = note.gid;
                    goodRecord.batchPurchaseAmountUnit = note.introduce;
                    goodRecord.batchPurchaseAmount = note.getIntroduceNumX();
                    goodRecord.subMtbp = note.subMtbp;
                    goodRecord.note = note.note;
                    record.billingGoodRecord.add(goodRecord);
                }
            }
            return record;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(record -> {
            GoodsBillingActivity.start(this, record);
        }, throwable -> {
            ToastUtils.showError(this, throwable);
        }));
    }

    /**
     * All subscriptions end at ActivityEvent.DESTROY. The modify, invalid, recover, sort sync,
     * payment, debt forward, replace sort and sort add goods events go through refreshAfterEvent,
     * which syncs first; the remaining events only re-read the record with loadOrderDetail.
     */
    private void registerEventBus() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)
                .setOnNext(rxEvent -> refreshAfterEvent()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext(rxEvent -> {
                    Object payload = rxEvent.getPayload();
                    if (payload instanceof Boolean && (Boolean) payload) {
                        refreshAfterEvent();
                    }
                }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECOVER_ORDER_SUCCESS)
                .setOnNext(rxEvent -> {
                    Object payload = rxEvent.getPayload();
                    if (payload instanceof Boolean && (Boolean) payload) {
                        refreshAfterEvent();
                    }
                }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_SORT_SYNC_SUCCESS)
                .setOnNext(rxEvent -> refreshAfterEvent()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS)
                .setOnNext(rxEvent -> refreshAfterEvent()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_DEBT_FARWARD)
                .setOnNext(rxEvent -> refreshAfterEvent()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(rxEvent -> loadOrderDetail()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_PREVIOUS_PERIOD_DEBT_MODIFY_SUCCESS)
                .setOnNext(rxEvent -> loadOrderDetail()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_ADDITIONAL_ORDER_SUCCESS)
                .setOnNext(rxEvent -> loadOrderDetail()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_SORT_SUCCESS)
                .setOnNext(rxEvent -> loadOrderDetail()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CANCEL_SORT_SUCCESS)
                .setOnNext(rxEvent -> loadOrderDetail()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RECOVER_SORT_SUCCESS)
                .setOnNext(rxEvent -> loadOrderDetail()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_ORDER_STATUS_MODIFY_SUCCESS)
                .setOnNext(rxEvent -> loadOrderDetail()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS)
                .setOnNext(rxEvent -> loadOrderDetail()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_REPLACE_SORT_SUCCESS)
                .setOnNext(rxEvent -> refreshAfterEvent()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_DEL_SORT_SUCCESS)
                .setOnNext(rxEvent -> loadOrderDetail()).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_SORT_ADD_GOODS_SUCCESS)
                .setOnNext(rxEvent -> refreshAfterEvent()).build();
    }

    /**
     * Re-reads the record by order id and resolves its print unit off the main thread, pushes the
     * unit to whichever adapters exist, then calls refreshViews. A null record in the pair keeps
     * the old one, and a failure still calls refreshViews, so the screen is redrawn from the
     * record already held.
     */
    private void loadOrderDetail() {
        addDisposable(DaoHelper.getInstance().fetchOrderRecord(orderRecord.getOrderId())
                .map(order -> {
                    String printUnit = UnitUtils.getPrintUnit(activityBrief, order.getPid());
                    return new LocalPair<>(printUnit, order);
                })
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
                    this.targetUnit = result.first;
                    Object second = result.second;
                    if (second != null) {
                        orderRecord = (OrderRecord) second;
                    }
                    if (itemAdapter != null) {
                        itemAdapter.setUnitOverride(this.targetUnit);
                    }
                    if (sortAdapter != null) {
                        sortAdapter.setUnit(this.targetUnit);
                    } else if (goodsSortAdapter != null) {
                        goodsSortAdapter.setUnitLabel(this.targetUnit);
                    }
                    refreshViews();
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    refreshViews();
                }));
    }

    /**
     * Syncs with flag value 25 while a progress dialog shows the percentage reported by the sync;
     * progress is posted through runOnUiThread before touching the dialog. Success reloads the
     * record, failure shows the error with a tag.
     */
    private void refreshAfterEvent() {
        SyncHelper.runSyncFlagsWithCallback(this, activityBrief.getAid(), subShop.mch_id, 25,
                progress -> runOnUiThread(() -> showProgressDialog(progress.intValue())), (syncSuccess, error) -> {
                    if (syncSuccess != null && syncSuccess) {
                        loadOrderDetail();
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_1122), error);
                    }
                });
    }

    /**
     * Reprices this sort order's lines from quotation orders: valid QuotationOrder records with
     * the same pid, observed since this order's finishTime, are grouped into notes by gid, and
     * each sort line with a match takes price, unit, name, hs code and box count from one note.
     * The changed copies go to eOrderModifyMchMix, are saved locally, and MSG_ID_EDIT_SORT_SUCCESS
     * is posted so the screen reloads.
     */
    private void submitPriceChange() {
        String aid = activityBrief.getAid();
        Long mchId = subShop.mch_id;
        long finishTime = orderRecord.finishTime;
        String pid = orderRecord.getPid();
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(OrderRecordDao.Properties.OrderType.eq(Integer.valueOf(OrderType.QuotationOrder.getValue())));
        conditions.add(OrderRecordDao.Properties.OrderStatus.in(Integer.valueOf(NormalOrderStatus.Valid.getValue())));
        conditions.add(OrderRecordDao.Properties.Pid.eq(pid));
        Flowable<ArrayMap<Integer, List<ItemNote>>> flowable = DaoHelper.getInstance()
                .observeOrdersSince(aid, mchId, finishTime, conditions.toArray(new WhereCondition[0]))
                .map(orderRecords -> {
                    ArrayMap<Integer, List<ItemNote>> itemNoteMap = new ArrayMap<>();
                    for (OrderRecord record : orderRecords) {
                        if (record.getPid() != null && record.getItemNote() != null && record.getItemNote().size() > 0) {
                            for (ItemNote note : record.getItemNote()) {
                                // Notes without a gid or with a unit price of zero or less are
                                // skipped, so a zero price is never copied onto a line.
                                if (note.getGid() != null && note.getUpriceX() > 0.0) {
                                    List<ItemNote> noteList = itemNoteMap.get(note.getGid());
                                    if (noteList == null) {
                                        noteList = new ArrayList<>();
                                        itemNoteMap.put(note.getGid(), noteList);
                                    }
                                    noteList.add(note);
                                }
                            }
                        }
                    }
                    return itemNoteMap;
                });
        // The loading message is built from a format string with the price-change label inserted.
        showEmptyMessage(getString(R.string.show_empty_message_05a4, getString(R.string.show_empty_message_112c)));
        addDisposable(flowable.map(itemNoteMap -> {
            String userId = PlatformPreference.INSTANCE.getUserId();
            EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
            OrderRecord record = orderRecord;
            param.uid = record.uid;
            param.aid = record.aid;
            param.order_id = record.orderId;
            // calcTimeAndSign runs before calCid, and cid is derived from the current user id.
            param.calcTimeAndSign(this);
            param.cid = param.calCid(userId);
            param.sortedList = new ArrayList<>();
            if (orderRecord.getSortedList() != null) {
                for (GoodsSort sort : orderRecord.getSortedList()) {
                    List<ItemNote> itemNotes = itemNoteMap.get(sort.gid);
                    if (itemNotes != null && itemNotes.size() > 0) {
                        // Sorting with ItemNote.MidComparator and taking the last element selects
                        // the note that comparator orders last; lines whose gid has no note are
                        // left out of the request.
                        Collections.sort(itemNotes, new ItemNote.MidComparator());
                        ItemNote note = itemNotes.get(itemNotes.size() - 1);
                        // The update is made on sort.clone() marked OP_TYPE_UPDATE; goodsSortList
                        // is replaced only by the reload that follows the event.
                        GoodsSort goodsSort = sort.clone();
                        goodsSort.setUprice(note.getUpriceX().intValue());
                        goodsSort.unit = note.getUnit();
                        goodsSort.specification = note.getName();
                        goodsSort.hsCode = note.getHs_code();
                        goodsSort.printNum = note.getTboxX();
                        goodsSort.opType = ClerkItem.OP_TYPE_UPDATE;
                        param.sortedList.add(goodsSort);
                    }
                }
            }
            return param;
        }).flatMap(param -> IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> {
                    // Local sort lines are saved only after handlePlatformCodeIgnoreData accepts
                    // the response, so a rejected request leaves the database unchanged.
                    DaoHelper.getInstance().saveGoodsSorts(param.sortedList);
                    return response;
                }))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.show_053d, getString(R.string.show_empty_message_112c)));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_SORT_SUCCESS);
                }, throwable -> {
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_0539, getString(R.string.show_empty_message_112c)), throwable);
                }));
    }

    /**
     * Receipt data for sort orders: non-cancelled lines are put on a clone, their mids collected,
     * and PrintOrderHelper.createDistributionReceipt receives the original record together with
     * that filtered list.
     */
    private PmData.PmDistributionDataReceipt buildSortReceipt() {
        OrderRecord record = orderRecord.clone();
        record.sortedList = new ArrayList<>();
        if (goodsSortList != null) {
            for (GoodsSort item : goodsSortList) {
                if (!item.getCancelStatusX()) {
                    record.sortedList.add(item);
                }
            }
        }
        List<Long> midList = SortOrderUtil.collectSortMids(record.sortedList);
        return PrintOrderHelper.createDistributionReceipt(activityBrief, subShop, orderRecord, record.sortedList, midList,
                false, null);
    }

    /**
     * Sort data for print, image and Excel uses a clone whose sortedList is the loaded,
     * non-cancelled lines in on-screen order, with the DeliveryOrder module type and the current
     * user id.
     */
    private PmData.PmSortData buildSortData(int printUnit, PmData.DataPurpose dataPurpose) {
        Long mchId = subShop.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.DeliveryOrder.getValue();
        OrderRecord record = orderRecord.clone();
        record.sortedList = new ArrayList<>();
        if (goodsSortList != null) {
            for (GoodsSort item : goodsSortList) {
                if (!item.getCancelStatusX()) {
                    record.sortedList.add(item);
                }
            }
        }
        return new PmData.PmSortData(mchId, userId, moduleType, record, activityBrief, printUnit, dataPurpose);
    }

    /**
     * Sales data uses the SalesOrder module type and the on-screen notes from getItemNotes; if
     * rows have not loaded yet, the list is empty.
     */
    private PmData.PmSalesData buildSalesData(int printUnit, PmData.DataPurpose dataPurpose) {
        Long mchId = subShop.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.SalesOrder.getValue();
        OrderRecord record = orderRecord.clone();
        record.itemNote = getItemNotes();
        return new PmData.PmSalesData(mchId, userId, moduleType, record, activityBrief, printUnit, dataPurpose);
    }

    /**
     * Price-and-quantity path: the unit is the line's customerUnit when non-empty, else its unit.
     * The dialog returns a price and unit, and SortOrderUtil.adjustSortPrice applies them to every
     * loaded line with the same oid and gid, not only the tapped one; three lines of one gid in
     * one oid get the same price.
     */
    private void editSortPriceQuantity(GoodsSort goodsSort, View v) {
        addDisposable(ApiCompose.create(() -> !TextUtils.isEmpty(goodsSort.customerUnit)
                ? goodsSort.customerUnit : goodsSort.getUnit())
                .map(unit -> {
                    PriceAdjustmentParam param = new PriceAdjustmentParam();
                    param.title = goodsSort.getName();
                    param.unit = unit;
                    param.unitPrice = goodsSort.getUpriceX();
                    param.goodsSort = goodsSort;
                    param.settingQuotationUnitVisible = true;
                    return param;
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(param -> {
                    String tag = PriceAdjustDialog.TAG;
                    PriceAdjustDialog priceAdjustDialog = PriceAdjustDialog.newInstance(param);
                    priceAdjustDialog.setPriceCallback((price, priceUnit) -> {
                        List<GoodsSort> editList = new ArrayList<>();
                        if (goodsSortList != null) {
                            for (GoodsSort sort : goodsSortList) {
                                // 与当前报价的商品相同
                                if (Objects.equals(sort.oid, goodsSort.oid) && sort.getGid() != null
                                        && sort.getGid().equals(goodsSort.getGid())) {
                                    editList.add(sort);
                                }
                            }
                        }
                        SortOrderUtil.adjustSortPrice(this, editList, price.intValue(), priceUnit, null, v);
                    });
                    priceAdjustDialog.show(getSupportFragmentManager(), tag);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    /**
     * Unit-price path: the same unit choice and oid/gid grouping as editSortPriceQuantity, but the
     * dialog returns only a price, which SortOrderUtil.adjustSortPriceSimple applies with the
     * activity aid.
     */
    private void editSortUnitPrice(GoodsSort goodsSort, View v) {
        String aid = activityBrief.getAid();
        addDisposable(ApiCompose.create(() -> !TextUtils.isEmpty(goodsSort.customerUnit)
                ? goodsSort.customerUnit : goodsSort.getUnit())
                .map(unit -> {
                    PriceAdjustmentParam param = new PriceAdjustmentParam();
                    param.title = goodsSort.getName();
                    param.unit = unit;
                    param.unitPrice = goodsSort.getUpriceX();
                    return param;
                }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(param -> {
                    String tag = SortInputDialog.TAG;
                    PriceAdjustmentDialog2 priceAdjustDialog = PriceAdjustmentDialog2.newInstance(param);
                    priceAdjustDialog.setResultConsumer((Consumer<Integer>) price -> {
                        List<GoodsSort> editList = new ArrayList<>();
                        if (goodsSortList != null) {
                            for (GoodsSort sort : goodsSortList) {
                                // 与当前报价的商品相同
                                if (Objects.equals(sort.oid, goodsSort.oid) && sort.getGid() != null
                                        && sort.getGid().equals(goodsSort.getGid())) {
                                    editList.add(sort);
                                }
                            }
                        }
                        SortOrderUtil.adjustSortPriceSimple(this, aid, editList, price.intValue(), null, v);
                    });
                    priceAdjustDialog.show(getSupportFragmentManager(), tag);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    /**
     * Redraws the title, totals, status chips, header texts and footer buttons from orderRecord,
     * then starts loading the list rows. It needs bindActionButtons to have run, since several
     * branches change the menu labels created there.
     */
    private void refreshViews() {
        TextView tvTitle = findViewById(org.angmarch.views.R.id.title);
        if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
            tvTitle.setText(R.string.tv_title_text_0ffa);
            titleLabel.setText(R.string.title_label_text_0ff4);
        } else {
            tvTitle.setText(R.string.tv_title_text_0e8c);
            titleLabel.setText(R.string.status_text_text_0e73);
        }
        // 整理付款信息
        if (orderRecord.getItemSend() != null) {
            // Totals come from ItemSend entries matched by name; entries with other names are
            // ignored.
            for (ItemSend item : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(item.name)) {
                    receivable = item.price;
                } else if (ItemSend.received.equals(item.name)) {
                    received = item.price;
                } else if (ItemSend.debt.equals(item.name)) {
                    debt = item.price;
                } else if (ItemSend.tboxAmount.equals(item.name)) {
                    tboxAmount = item.price;
                } else if (ItemSend.grossMargin.equals(item.name)) {
                    grossMargin = item.price;
                }
            }
        }
        // Amounts are divided by 100 and formatted with grouping and at most two decimals.
        // Example: 12350 shows as 123.5 and 150000 as 1,500, since the pattern drops trailing
        // zeros.
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR); // 不做四舍五入
        List<Object> listItem = new ArrayList<>();
        // Sort orders get one chip for TakeEffect or Checked, Invalid or Pending, plus another
        // when wxCouponUse is set; other orders get a void-or-valid chip, a fixed second chip and
        // a payment chip.
        if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
            if (orderRecord.orderStatus == SortOrderStatus.TakeEffect.getValue()
                    || orderRecord.orderStatus == SortOrderStatus.Checked.getValue()) {
                listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0192, getString(R.string.add_order_status_0121)));
            } else if (orderRecord.orderStatus == SortOrderStatus.Invalid.getValue()) {
                listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0171, getString(R.string.icon_and_text_label_00d8)));
            } else if (orderRecord.orderStatus == SortOrderStatus.Pending.getValue()) {
                listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0171, getString(R.string.add_order_status_0c15)));
            }

            if (orderRecord.wxCouponUse) {
                listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0192, getString(R.string.icon_and_text_label_0e90)));
            }
        } else {
            if (orderRecord.orderType == OrderType.InvalidMode.getValue()) {
                listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0171, getString(R.string.icon_and_text_label_00d8)));
            } else {
                listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0192, getString(R.string.icon_and_text_label_00e4)));
            }

            listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0192, getString(R.string.icon_and_text_label_00da)));
            // Partial payment is recognised only for ReceivableMode orders still marked
            // UnReceivedPayment with 0 < |received| < |receivable|. Example: receivable 10000 and
            // received 4000 gives the partial chip; received 0 falls through to the unpaid chip.
            if (orderRecord.orderStatus == OrderStatusNew.ReceivedPayment.getValue()) {
                listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0192, getString(R.string.add_order_status_0de4)));
            } else if (orderRecord.orderType == OrderType.ReceivableMode.getValue()
                    && orderRecord.orderStatus == OrderStatusNew.UnReceivedPayment.getValue()
                    && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivable)) {
                listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0171, getString(R.string.add_order_status_0bda)));
            } else if (orderRecord.orderStatus == OrderStatusNew.UnReceivedPayment.getValue()) {
                listItem.add(new IconAndTextLabel(R.drawable.icon_and_text_label_0171, getString(R.string.add_order_status_1222)));
            }
        }

        List<Integer> midList = new ArrayList<>();
        int itemCount = 0;
        if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
            List<GoodsSort> sortedList = orderRecord.getSortedList();
            if (sortedList != null) {
                for (GoodsSort item : sortedList) {
                    // Kinds count distinct gids, skipping lines with copy status, while itemCount
                    // is the full list size including those lines. Example: gids 5, 5, 7 with no
                    // copies give 2 kinds and 3 lines.
                    if (!item.getCopyStatusX() && !midList.contains(item.getGid())) {
                        midList.add(item.getGid());
                    }
                }
            }
            if (sortedList != null) {
                itemCount = sortedList.size();
            }
        } else {
            List<ItemNote> itemNoteList = orderRecord.getItemNote();
            if (itemNoteList != null) {
                for (ItemNote item : itemNoteList) {
                    if (!midList.contains(item.getGid())) {
                        midList.add(item.getGid());
                    }
                }
            }
            if (itemNoteList != null) {
                itemCount = itemNoteList.size();
            }
        }
        // Kept final so the asynchronous total callback below can use it.
        final int goodsKind = midList.size();
        if (!TextUtils.isEmpty(orderRecord.getNote())) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(orderRecord.getNote());
        } else {
            noteView.setVisibility(View.GONE);
        }
        // A missing delivery time or time1 falls back to 0 for the delivery-date label.
        long deliveryTimeStamp = orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null
                ? orderRecord.getDeliveryTimeX().time1.longValue() : 0L;
        String receivableText = getString(R.string.price_total_0e61, df.format(receivable / 100d));
        String receivedText = getString(R.string.price_total_0e61, df.format(received / 100d));
        String debtText = getString(R.string.price_total_0e61, df.format(debt / 100d));

        // The number shown is the customer info's gzh_appid when present and non-empty, otherwise
        // getOrderNo.
        String orderNo = orderRecord.getCustomerInfoX() != null
                && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)
                ? orderRecord.getCustomerInfoX().gzh_appid : orderRecord.getOrderNo();
        orderNoView.setText(orderNo);
        if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().sub_appid)) {
            subAppIdView.setVisibility(View.VISIBLE);
            subAppIdView.setText(orderRecord.getCustomerInfoX().sub_appid);
        } else {
            subAppIdView.setVisibility(View.GONE);
        }
        finishTimeView.setText(getString(R.string.string_0606,
                DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), orderRecord.finishTime)));

        if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
            deliveryTimeView.setVisibility(View.VISIBLE);
            editOrderView.setVisibility(View.GONE);
            manualSortButton.setVisibility(orderRecord.getWxCouponUse() ? View.GONE : View.VISIBLE);
            // getDeliveryTimeX is dereferenced here without a null check, so sort orders are
            // expected to carry it. time2 on today or tomorrow gets its own text and colour; other
            // days clear the text.
            if (DateUtils.inToday(orderRecord.getDeliveryTimeX().time2)) {
                String text = getString(R.string.text_11a7);
                deliveryTimeView.setTextColor(ContextCompat.getColor(this, R.color.set_text_color_0223));
                deliveryTimeView.setText(text);
            } else if (DateUtils.inTomorrow(orderRecord.getDeliveryTimeX().time2)) {
                String text = getString(R.string.text_11bd);
                deliveryTimeView.setTextColor(ContextCompat.getColor(this, R.color.button_text_00ee));
                deliveryTimeView.setText(text);
            } else {
                deliveryTimeView.setText(null);
            }
            final int sortCount = itemCount;
            // The total is summed off the main thread by SortOrderUtil.sumSortAmount over the
            // order's sorted lines; zero shows only kinds and line count, a non-zero total is
            // appended and highlighted.
            addDisposable(ApiCompose.create(() -> {
                List<GoodsSort> sortedList = orderRecord.getSortedList();
                return SortOrderUtil.sumSortAmount(sortedList);
            })
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(totalAmount -> {
                        if (totalAmount.intValue() == 0) {
                            goodsCountView.setText(getString(R.string.phrase_prefix_0584, Integer.valueOf(goodsKind),
                                    Integer.valueOf(sortCount)));
                        } else {
                            // The amount goes through NumberFormatUtils.formatGroupedPercent
                            // before the currency suffix, and the highlighted span is found by
                            // matching that same text.
                            String totalAmountText = NumberFormatUtils.formatGroupedPercent(totalAmount.intValue()) + "元";
                            List<String> listText = new ArrayList<>();
                            listText.add(getString(R.string.phrase_prefix_0584, Integer.valueOf(goodsKind), Integer.valueOf(sortCount)));
                            listText.add(getString(R.string.add_0572, totalAmountText));
                            OrderDisplayHelper.setHighlightedText(goodsCountView, TextUtils.join("    ", listText),
                                    totalAmountText, true, R.color.set_text_color_0223);
                        }
                        amountView.setText(null);
                    }, throwable -> {
                        ToastUtils.showError(this, throwable);
                    }));
        } else {
            deliveryTimeView.setVisibility(View.GONE);
            editOrderView.setVisibility(orderRecord.getWxCouponUse() ? View.GONE : View.VISIBLE);
            manualSortButton.setVisibility(View.GONE);
            goodsCountView.setText(getString(R.string.phrase_prefix_0584, Integer.valueOf(goodsKind), Integer.valueOf(itemCount)));
            // Non-sort orders show receivable, received and debt in the amount, cash and debt
            // views, each with the number coloured.
            OrderDisplayHelper.setColoredText(amountView, getString(R.string.set_colored_text_0557, receivableText), receivableText, true,
                    R.color.set_colored_text_0206);
            OrderDisplayHelper.setColoredText(cashView, getString(R.string.set_colored_text_0656, receivedText), receivedText, true,
                    R.color.set_colored_text_0206);
            OrderDisplayHelper.setColoredText(debtView, getString(R.string.set_colored_text_0547, debtText), debtText, true, R.color.set_colored_text_0206);
        }
        labelAdapter.setItems(listItem);

        customerNameView.setText(orderRecord.name);
        deliveryDateView.setText(getString(R.string.string_0659, DateUtils.format("yyyy-MM-dd", deliveryTimeStamp)));
        // InvalidMode hides the menu entries for adding goods, modifying info, previous debt and
        // voiding; bindActionButtons builds the non-sort menu, which contains those four, for this
        // type.
        if (orderRecord.orderType == OrderType.InvalidMode.getValue()) {
            moreIconView.setVisibility(View.VISIBLE);
            addGoodsLabel.setVisibility(View.GONE);
            modifyInfoLabel.setVisibility(View.GONE);
            previousDebtLabel.setVisibility(View.GONE);
            invalidLabel.setVisibility(View.GONE);
            actionTextView.setVisibility(View.GONE);
        } else if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
            // Pending sort orders hide the more, recover and print icons; void ones show recover
            // and print and close the menu if open; other statuses show more and print.
            if (orderRecord.orderStatus == SortOrderStatus.Pending.getValue()) {
                moreIconView.setVisibility(View.INVISIBLE);
                recoverTextView.setVisibility(View.INVISIBLE);
                printIconView.setVisibility(View.INVISIBLE);
            } else if (orderRecord.orderStatus == SortOrderStatus.Invalid.getValue()) {
                moreIconView.setVisibility(View.INVISIBLE);
                recoverTextView.setVisibility(View.VISIBLE);
                printIconView.setVisibility(View.VISIBLE);
                if (moreMenu.getHeight() > 0) {
                    toggleViewVisibility(moreMenu);
                }
            } else {
                moreIconView.setVisibility(View.VISIBLE);
                recoverTextView.setVisibility(View.INVISIBLE);
                printIconView.setVisibility(View.VISIBLE);
            }

            // The order-status entry is enabled only while wxCouponUse is true, matching what
            // updateOrderStatus sends.
            orderStatusLabel.setEnabled(orderRecord.wxCouponUse);
            if (orderRecord.orderStatus == SortOrderStatus.Pending.getValue()) {
                boolean mainAccount = PlatformPreference.INSTANCE.isMainAccount();
                boolean isRootRole = PlatformPreference.INSTANCE.isRootRole();
                boolean isBaseRole = PlatformPreference.INSTANCE.isBaseRole();
                boolean isBilling = PlatformPreference.INSTANCE.isBillingRole();
                // Pending orders show the confirm text only to main, root, base or billing-role
                // accounts; this text is what onClick compares to decide on confirming.
                if (mainAccount || isRootRole || isBaseRole || isBilling) {
                    actionTextView.setText(R.string.action_text_view_text_0e5b);
                    actionTextView.setVisibility(View.VISIBLE);
                } else {
                    actionTextView.setVisibility(View.GONE);
                }
            } else if (orderRecord.orderStatus == SortOrderStatus.TakeEffect.getValue()
                    || orderRecord.orderStatus == SortOrderStatus.Checked.getValue()) {
                actionTextView.setText(R.string.action_text_view_text_0710);
                actionTextView.setVisibility(orderRecord.wxCouponUse ? View.GONE : View.VISIBLE);
            } else if (orderRecord.orderStatus == SortOrderStatus.Invalid.getValue()) {
                actionTextView.setVisibility(View.GONE);
            }
        } else {
            moreIconView.setVisibility(View.VISIBLE);
            invalidLabel.setEnabled(true);
            actionTextView.setText(R.string.action_text_view_text_0b72);
            // 销售单
            boolean mainAccount = PlatformPreference.INSTANCE.isMainAccount();
            boolean isFinancialRole = PlatformPreference.INSTANCE.isFinancialAuthorityRole();
            // Collection buttons appear only for main or financial-authority accounts on unpaid or
            // partly paid orders; when opened from billing the pay action view replaces the action
            // text. Paid orders hide both.
            if (mainAccount || isFinancialRole) {
                if (orderRecord.orderStatus == OrderStatusNew.ReceivedPayment.getValue()) {
                    actionTextView.setVisibility(View.GONE);
                    payActionView.setVisibility(View.GONE);
                } else if (orderRecord.orderType == OrderType.ReceivableMode.getValue()
                        && orderRecord.orderStatus == OrderStatusNew.UnReceivedPayment.getValue()
                        && Math.abs(received) > 0 && Math.abs(received) < Math.abs(receivable)) {
                    if (pageParam != null && pageParam.fromBilling) {
                        actionTextView.setVisibility(View.GONE);
                        payActionView.setVisibility(View.VISIBLE);
                    } else {
                        actionTextView.setVisibility(View.VISIBLE);
                        payActionView.setVisibility(View.GONE);
                    }
                } else if (orderRecord.orderStatus == OrderStatusNew.UnReceivedPayment.getValue()) {
                    if (pageParam != null && pageParam.fromBilling) {
                        actionTextView.setVisibility(View.GONE);
                        payActionView.setVisibility(View.VISIBLE);
                    } else {
                        actionTextView.setVisibility(View.VISIBLE);
                        payActionView.setVisibility(View.GONE);
                    }
                }
            } else {
                actionTextView.setVisibility(View.GONE);
                payActionView.setVisibility(View.GONE);
            }
        }
        // Row loading runs last, once the header is filled: sort orders hide the sales-only views
        // and call loadSortGoods, other orders show them and call loadDamageReturnRecords.
        if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
            deliveryDateView.setVisibility(View.GONE);
            debtView.setVisibility(View.GONE);
            cashView.setVisibility(View.GONE);
            operationRecordView.setVisibility(View.GONE);
            loadSortGoods();
        } else {
            deliveryDateView.setVisibility(View.VISIBLE);
            debtView.setVisibility(View.VISIBLE);
            cashView.setVisibility(View.VISIBLE);
            if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode()
                    || activityBrief.isPorkWholesaleDistributionMode()) {
                operationRecordView.setVisibility(View.VISIBLE);
            } else {
                operationRecordView.setVisibility(View.GONE);
            }
            loadDamageReturnRecords();
        }
    }

    /**
     * Resolves the record with queryOrder, then shows the content view, rebuilds the menu and
     * reloads the record; a failure hides the content and shows the error view. The print icon
     * stays disabled while no record is held.
     */
    private void loadOrder() {
        showLoadingDialog();
        errorView.setVisibility(View.GONE);
        printIconView.setEnabled(orderRecord != null);
        addDisposable(queryOrder()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(result -> {
                    dismissLoadingDialog();
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    orderRecord = result;
                    printIconView.setEnabled(orderRecord != null);
                    // The menu must exist before loadOrderDetail reaches refreshViews, which
                    // changes visibility and enabled state on labels created here.
                    bindActionButtons(orderRecord);
                    loadOrderDetail();
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                    dismissLoadingDialog();
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Builds the overflow menu for the order type: each TextAndId becomes an inflated TextView
     * carrying that id, the same id onClick switches on. The entries depend on the type and on
     * whether the activity is in one of the four special modes, and known ids are kept in label
     * fields for later enabling and hiding.
     */
    private void bindActionButtons(OrderRecord orderRecord) {
        List<TextAndId> items = new ArrayList<>();
        boolean poultryModes = activityBrief.isPoultrySortMode() || activityBrief.isStoreMode()
                || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode();
        if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
            if (!poultryModes) {
                items.add(new TextAndId(R.string.text_and_id_006e, R.id.text_and_id_04a5));
            }
            if (poultryModes) {
                items.add(new TextAndId(R.string.text_and_id_009a, R.id.permission_check_04a8));
            }
            items.add(new TextAndId(R.string.text_and_id_09d6, R.id.text_and_id_0533));
            items.add(new TextAndId(R.string.show_empty_message_112c, R.id.permission_check_0585));
            items.add(new TextAndId(R.string.text_and_id_02af, R.id.permission_check_04cc));
            items.add(new TextAndId(R.string.text_and_id_0707, R.id.share_button));
            items.add(new TextAndId(R.string.text_and_id_0717, R.id.select_print_unit_04fb));
            items.add(new TextAndId(R.string.text_and_id_06fd, R.id.select_print_unit_04ec));
            items.add(new TextAndId(R.string.text_and_id_070d, R.id.permission_check_04f6));
            if (!poultryModes) {
                items.add(new TextAndId(R.string.text_and_id_071b, R.id.get_aid_04ff));
            }
            items.add(new TextAndId(R.string.text_and_id_01fb, R.id.permission_check_04c4));
            items.add(new TextAndId(R.string.text_and_id_0890, R.id.text_and_id_0523));
        } else {
            items.add(new TextAndId(R.string.text_and_id_0707, R.id.share_button));
            items.add(new TextAndId(R.string.text_and_id_0718, R.id.text_and_id_04fc));
            items.add(new TextAndId(R.string.text_and_id_006e, R.id.text_and_id_04a5));
            items.add(new TextAndId(R.string.text_and_id_09d6, R.id.text_and_id_0533));
            items.add(new TextAndId(R.string.text_and_id_09da, R.id.permission_check_0534));
            items.add(new TextAndId(R.string.text_and_id_0890, R.id.text_and_id_0523));
        }
        // Old entries are removed first because this runs on every loadOrder, including after a
        // configuration change.
        moreMenu.removeAllViews();
        for (TextAndId item : items) {
            TextView menuItem = (TextView) LayoutInflater.from(this).inflate(R.layout.menu_item_0390, moreMenu, false);
            menuItem.setText(item.text);
            menuItem.setId(item.id);
            moreMenu.addView(menuItem);
            int id = item.id;
            // Ids not present in the current list leave their field at its earlier value; on a
            // first sort-order load, for example, exportExcelLabel stays null.
            if (R.id.id_056f == id) {
                sortingLabel = menuItem;
            } else if (R.id.print_button == id) {
                quotationLabel = menuItem;
            } else if (R.id.ensure_directory_04ed == id) {
                grossProfitLabel = menuItem;
            } else if (R.id.open_return_checkout_04f7 == id) {
                returnCheckoutLabel = menuItem;
            } else if (R.id.text_and_id_04a5 == id) {
                addGoodsLabel = menuItem;
            } else if (R.id.text_and_id_0533 == id) {
                modifyInfoLabel = menuItem;
            } else if (R.id.permission_check_0534 == id) {
                previousDebtLabel = menuItem;
            } else if (R.id.text_and_id_0523 == id) {
                invalidLabel = menuItem;
            } else if (R.id.share_button == id) {
                shareImageLabel = menuItem;
            } else if (R.id.text_and_id_04fc == id) {
                exportExcelLabel = menuItem;
            } else if (R.id.select_print_unit_04fb == id) {
                exportSortExcelLabel = menuItem;
            } else if (R.id.select_print_unit_04ec == id) {
                exportDetailExcelLabel = menuItem;
            } else if (R.id.permission_check_04f6 == id) {
                quotationPreLabel = menuItem;
            } else if (R.id.permission_check_04c4 == id) {
                orderStatusLabel = menuItem;
            }
        }
    }

    /**
     * Picks the source in order: a passed-in record is re-read by its order id without syncing; an
     * order id syncs with flag value 24 and looks the order up; a transaction id syncs the same
     * way and takes the first match, failing with IllegalException when none match. With none of
     * these the flow fails at once.
     */
    private Flowable<OrderRecord> queryOrder() {
        String aid = activityBrief.getAid();
        Long mchId = subShop.mch_id;
        if (orderRecord != null) {
            return DaoHelper.getInstance().fetchOrderRecord(orderRecord.getOrderId());
        } else if (orderId != null) {
            return SyncHelper.syncByFlags(aid, mchId, 24, null)
                    .map(success -> DaoHelper.getInstance().getOrderRecordByOrderId(orderId));
        } else if (wxTransactionId != null) {
            return SyncHelper.syncByFlags(aid, mchId, 24, null)
                    .map(success -> {
                        List<OrderRecord> orderRecordList = DaoHelper.getInstance()
                                .findOrdersByTransaction(aid, mchId, wxTransactionId);
                        if (orderRecordList.isEmpty()) {
                            throw new IllegalException(getString(R.string.illegal_exception_0a9e));
                        }
                        return orderRecordList.get(0);
                    });
        }
        return Flowable.error(new IllegalException(getString(R.string.illegal_exception_0351)));
    }

    /**
     * Sets a sort order to TakeEffect on the server; after the response is accepted, the new
     * status and the param's t and auth are copied onto the record and saved locally. Success
     * posts MSG_ID_MODIFY_ORDER_SUCCESS with false and closes the screen, failure re-enables the
     * button and shows the error.
     */
    private void confirmSortOrder(OrderRecord orderRecord, View clickView) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        clickView.setEnabled(false);
        showBlankDialog();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.orderStatus = SortOrderStatus.TakeEffect.getValue();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(userId);
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> {
                    orderRecord.orderStatus = param.orderStatus;
                    orderRecord.t = param.t;
                    orderRecord.auth = param.auth;
                    DaoHelper.getInstance().saveOrderRecord(orderRecord);
                    return response;
                })
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(r -> {
                    clickView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.show_06a0, getString(R.string.action_text_view_text_0e5b)));
                    RxBus.getInstance().post(EventId.MSG_ID_MODIFY_ORDER_SUCCESS, Boolean.valueOf(false));
                    finish();
                }, throwable -> {
                    clickView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_0575, getString(R.string.action_text_view_text_0e5b)), throwable);
                }));
    }

    /**
     * SortType.sortedList reorders the lines for the chosen type off the main thread; the result
     * replaces goodsSortList and is set on the adapter.
     */
    private void sortSortedList(String sortType) {
        addDisposable(SortType.sortedList(subShop.mch_id, sortType, goodsSortList)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(transList -> {
                    goodsSortList = transList;
                    adapter.setItems(goodsSortList);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    /**
     * Kind ordering loads the kinds and the goods items for the distinct gids, then sorts a copy
     * with SalesItem.GoodsComparator off the main thread. Order ordering sorts in place with
     * SalesItem.MidComparator on the main thread. Any other value leaves the rows unsorted and not
     * set on the adapter. salesItemList must be non-null here.
     */
    private void sortSalesItems(String sortType) {
        if (sortType.equals(SortType.OrderGoods.Kind.getDescribe())) {
            Long mchId = subShop.mch_id;
            addDisposable(DaoHelper.getInstance().fetchMchKindItems(mchId).map(kinds -> {
                ArrayList<Integer> gidList = new ArrayList<>();
                ArrayList<SalesItem> items = salesItemList;
                if (items != null) {
                    for (SalesItem item : items) {
                        Integer gid = item.gid;
                        if (gid != null && !gidList.contains(gid)) {
                            gidList.add(item.gid);
                        }
                    }
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                ArrayList<SalesItem> sortedItems = new ArrayList<>(salesItemList);
                sortedItems.sort(new SalesItem.GoodsComparator(kinds, goodsItems));
                return sortedItems;
            }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(sortedItems -> {
                salesItemList = sortedItems;
                adapter.setItems(salesItemList);
            }, throwable -> {
                ToastUtils.showError(this, throwable);
            }));
        } else if (sortType.equals(SortType.OrderGoods.Order.getDescribe())) {
            salesItemList.sort(new SalesItem.MidComparator());
            adapter.setItems(salesItemList);
        }
    }

    /**
     * Opens the scanner with fixed options, then routes the code: a code accepted by
     * RegexUtils.isEighteenDigitCode becomes a Wepay payment, one accepted by isSerialNumber an
     * Alipay payment, each carrying this order and the code as remark. Other codes show a toast;
     * when both checks would match, the first wins.
     */
    private void scanPayment() {
        QrConfig options = new QrConfig.Builder()
                .setDesText(getString(R.string.options_0c82))
                .setAblumImageRes(Integer.valueOf(R.mipmap.options_0000))
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(true)
                .setNeedCrop(true)
                .setCornerColor(Color.parseColor("#f57257"))
                .setLineColor(Color.parseColor("#f57257"))
                .setLineSpeed(3000)
                .setScanType(1)
                .setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true)
                .setDingPath(R.raw.options_0002)
                .setIsOnlyCenter(true)
                .setTitleText(getString(R.string.options_0ecc))
                .setTitleBackgroudColor(-1)
                .setTitleTextColor(ContextCompat.getColor(getContext(), R.color.text_and_color_id_004c))
                .setShowZoom(false)
                .setAutoZoom(false)
                .setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .create();
        QrManager.getInstance().init(options).startScan(self(), code -> {
            OrderTextBundle pp;
            if (RegexUtils.isEighteenDigitCode(code)) {
                pp = new OrderTextBundle();
                pp.order = orderRecord;
                pp.name = PayWithAuthCodeParam.PayWay.Wepay.getValue();
                pp.remark = code;
            } else if (RegexUtils.isSerialNumber(code)) {
                pp = new OrderTextBundle();
                pp.order = orderRecord;
                pp.name = PayWithAuthCodeParam.PayWay.Alipay.getValue();
                pp.remark = code;
            } else {
                pp = null;
            }
            if (pp != null) {
                ScanCodeReceivePaymentActivity.launch(this, pp);
            } else {
                ToastUtils.showResource(R.string.show_resource_0bfe);
            }
        });
    }

    /**
     * Sets up the vertical summary list that loadSortGoods fills; the spacing decoration is added
     * only when the list has none, so repeated setup does not stack spacing.
     */
    private void setupLabelList(View v) {
        RecyclerView summaryList = v.findViewById(R.id.summary_list_0421);
        summaryList.setVisibility(View.VISIBLE);
        summaryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (summaryList.getItemDecorationCount() == 0) {
            summaryList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 18.0F),
                    DensityUtils.dp2px(this, 2.0F), DensityUtils.dp2px(this, 18.0F), 0));
        }
        summaryAdapter = new MultiTypeAdapter();
        summaryAdapter.register(String.class, new TextItemDelegate());
        summaryList.setAdapter(summaryAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Restarts the scanner when a new intent carries key_rescan_code_receive_payment set to
        // true, such as one delivered to this instance through bringToFront's flags.
        if (intent.getBooleanExtra("key_rescan_code_receive_payment", false)) {
            scanPayment();
        }
    }

    /**
     * Offers Kind and Order ordering with the current one marked; a choice is saved to
     * CachePreference and applied to the sort lines or the sales rows depending on the order type.
     */
    private void showSortTypeDialog() {
        String title = getString(R.string.title_0f2a);
        String tag = ListPickerDialog.TAG;
        ArrayList<BeautiTextItem> options = new ArrayList<>();
        options.add(new BeautiTextItem(SortType.OrderGoods.Kind.getDescribe(),
                SortType.OrderGoods.Kind.getDescribe().equals(sortType)));
        options.add(new BeautiTextItem(SortType.OrderGoods.Order.getDescribe(),
                SortType.OrderGoods.Order.getDescribe().equals(sortType)));
        ListPickerDialog<BeautiTextItem> fragment = ListPickerDialog.newInstance(title, options, false);
        fragment.setSelectListener((IndexedPredicate<BeautiTextItem>) (index, item) -> {
            sortType = item.name;
            CachePreference.INSTANCE.setSalesOrderSortType(sortType);
            if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                sortSortedList(sortType);
            } else {
                sortSalesItems(sortType);
            }
            return true;
        });
        fragment.show(getSupportFragmentManager(), tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Launch needs a page parameter with a record, a key_order_id extra or a
        // key_wx_transaction_id extra; with none, showNullParamError runs and nothing else is set
        // up. The brief and sub shop are read before the views are built because initGoodsList
        // reads the brief's mode.
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (SalesOrderDetailPP) intent.getLocal("key_page_param");
        orderId = intent.getStringExtra("key_order_id");
        wxTransactionId = intent.getStringExtra("key_wx_transaction_id");
        if ((pageParam == null || pageParam.orderRecord == null) && orderId == null && wxTransactionId == null) {
            showNullParamError();
        } else {
            activityBrief = PlatformPreference.INSTANCE.getMemberCard();
            subShop = PlatformPreference.INSTANCE.getSubShopInfo();
            orderRecord = pageParam != null ? pageParam.orderRecord : null;
            sortType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
            setContentView(R.layout.sales_order_detail_activity_01df);
            initViews();
            registerEventBus();
            // LocalTodo.loadAndCheckout runs first and loadOrder is its callback, so the order
            // loads after that step.
            LocalTodo.loadAndCheckout(this, () -> loadOrder());
        }
    }

    /**
     * Prepares sales-order generation from this sort order: after a sync with flag value 2 and a
     * server time fetch, SalesOrderBuilder.loadRecordSortItems builds candidate items for a custom
     * day taken from the order's finishTime. Manual edits are merged, items are recalculated and
     * filtered by the default label's completion rules, and the first remaining item, with its
     * total recalculated, opens ManualGenSalesOrderListActivity. An empty result shows the
     * EmptyException message.
     */
    private void openManualSalesOrder(OrderRecord orderRecord, boolean dialog) {
        String aid = activityBrief.getAid();
        Long mchId = subShop.mch_id;
        if (dialog) {
            showBlankDialog();
        }
        IntelliSalesLabel basicLabel = IntelliSalesLabel.getDefault();
        basicLabel.orderTime = DebtReconciliationLabel.OrderDate.Custom.getDescribe();
        // finishTime is multiplied by 1000 before DateUtils.getTimeStartTime, so here it is
        // treated as seconds.
        basicLabel.orderTimeCustomDate = DateUtils.getTimeStartTime(orderRecord.finishTime * 1000L);
        addDisposable(SyncHelper.syncByFlags(aid, mchId, 2, null)
                .flatMap(syncSuccess -> SyncHelper.fetchServerTimeRetry()
                        .flatMap(currentTime -> {
                            long serverTime = currentTime;
                            ActivityBrief brief = this.activityBrief;
                            return SalesOrderBuilder.loadRecordSortItems(brief, mchId,
                                    Integer.valueOf(brief.getActivityMode()), serverTime, orderRecord, basicLabel);
                        }))
                .map(intelliSalesStaItemList -> {
                    for (IntelliSalesStaItem staItem : intelliSalesStaItemList) {
                        List<Integer> gidList = new ArrayList<>();
                        List<ManualEdit> manualEditList = new ArrayList<>();
                        ArrayMap<Long, ManualEdit> midEditMap = new ArrayMap<>();
                        // Manual edits are read only outside the four special modes. Edits without
                        // a mid that are not deleted become new lines; edits with a mid are keyed
                        // by it to patch or remove existing lines.
                        if (!activityBrief.isPoultrySortMode() && !activityBrief.isStoreMode()
                                && !activityBrief.isSupplyHkMode() && !activityBrief.isPorkWholesaleDistributionMode()) {
                            for (ManualEdit edit : DaoHelper.getInstance().getManualEditsByOid(staItem.orderIdList)) {
                                Long mid = edit.mid;
                                if (mid == null) {
                                    if (!edit.delStatus) {
                                        manualEditList.add(edit);
                                    }
                                    continue;
                                }
                                midEditMap.put(mid, edit);
                            }
                        }
                        // 替换原记录编辑
                        Iterator<IntelliSalesStaItem.SortGoodsItem> it = staItem.sortList.iterator();
                        while (it.hasNext()) {
                            IntelliSalesStaItem.SortGoodsItem sortGoodsItem = it.next();
                            GoodsSort goodsSort = sortGoodsItem.goodsSort;
                            ManualEdit edit = midEditMap.get(goodsSort.mid);
                            // A matching edit with delStatus removes the line; otherwise both the
                            // GoodsSort and its wrapper take the edit's values.
                            if (edit != null) {
                                if (edit.delStatus) {
                                    it.remove();
                                } else {
                                    goodsSort.update(edit);
                                    sortGoodsItem.update(edit);
                                }
                            }
                        }
                        if (manualEditList.size() > 0) {
                            for (ManualEdit edit : manualEditList) {
                                if (!gidList.contains(edit.getGid())) {
                                    gidList.add(edit.getGid());
                                }
                            }
                            List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
                            ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
                            for (GoodsItem item : goodsItemList) {
                                goodsItemMap.put(item.getMid(), item);
                            }
                            // 添加新记录
                            for (ManualEdit edit : manualEditList) {
                                GoodsSort sort = new GoodsSort(edit);
                                IntelliSalesStaItem.SortGoodsItem sortGoodsItem = new IntelliSalesStaItem.SortGoodsItem(sort);
                                sortGoodsItem.update(edit);
                                GoodsItem goodsItem = goodsItemMap.get(sort.getGid());
                                // New lines from edits are added only when their goods item exists
                                // locally; the others are dropped.
                                if (goodsItem != null) {
                                    sortGoodsItem.goodsItem = goodsItem;
                                    staItem.sortList.add(sortGoodsItem);
                                }
                            }
                        }
                        // Lines are re-sorted with OrderTimeComparator after edits are merged, so
                        // added lines take their place by time.
                        Collections.sort(staItem.sortList, new IntelliSalesStaItem.SortGoodsItem.OrderTimeComparator());
                    }
                    return intelliSalesStaItemList;
                })
                .map(intelliSalesStaItemList -> {
                    for (IntelliSalesStaItem intelliSalesStaItem : intelliSalesStaItemList) {
                        intelliSalesStaItem.calcIntelliSalesStaItem(this, false, activityBrief);
                    }
                    for (IntelliSalesStaItem intelliSalesStaItem : intelliSalesStaItemList) {
                        // isChecked needs sortingProgress and quotationProgress both at 100 and a
                        // non-negative sumMoney. Example: 100, 100 and sumMoney 0 is checked; 100,
                        // 99 is not.
                        intelliSalesStaItem.isChecked = intelliSalesStaItem.sortingProgress == 100
                                && intelliSalesStaItem.quotationProgress == 100
                                && intelliSalesStaItem.sumMoney >= 0L;
                    }
                    return intelliSalesStaItemList;
                })
                .map(intelliSalesStaItemList -> {
                    Iterator<IntelliSalesStaItem> it = intelliSalesStaItemList.iterator();
                    while (it.hasNext()) {
                        IntelliSalesStaItem item = it.next();
                        // Items failing either completion match of basicLabel are dropped; only
                        // get(0) is used afterwards, so the order returned by loadRecordSortItems
                        // decides which item opens.
                        if (!basicLabel.matchSortCompleteStatus(item) || !basicLabel.matchQuotationCompleteStatus(item)) {
                            it.remove();
                        }
                    }
                    if (intelliSalesStaItemList.isEmpty()) {
                        throw new EmptyException(getString(R.string.empty_exception_0a77));
                    }
                    return intelliSalesStaItemList.get(0);
                })
                .map(intelliSalesStaItem -> {
                    // The total is recalculated by SalesOrderBuilder.calcItemTotal after
                    // filtering, replacing the value used by the isChecked test.
                    intelliSalesStaItem.sumMoney = SalesOrderBuilder.calcItemTotal(intelliSalesStaItem);
                    return intelliSalesStaItem;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(intelliSalesStaItem -> {
                    if (dialog) {
                        dismissPauseDialog();
                    }
                    ManualGenSalesOrderListActivity.launchPage(this, intelliSalesStaItem, basicLabel,
                            Integer.valueOf(0), true);
                }, throwable -> {
                    if (throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                    if (dialog) {
                        dismissPauseDialog();
                    }
                }));
    }

    /**
     * Picks the dialog by the note's zhiNumber: above zero opens PoultryDamagedInputDialog, whose
     * result also includes recordBoxes; otherwise DamagedPoultryInputDialog. Both results go to
     * SortOrderUtil.modifyOrderAndCheckout with this screen's class name as the log page.
     * getZhiNumber must not return null, since it is unboxed.
     */
    private void editItemDamage(ItemNote itemNote, boolean damaged, View clickView) {
        activityBrief.getAid();
        Long mchId = subShop.mch_id;
        Integer zhiNumber = itemNote.getZhiNumber();
        String modifyLogPage = getSimpleClassName();
        // Example: zhiNumber 3 passes 3 and the dialog's recordBoxes on; zhiNumber 0 opens the
        // other dialog and passes null in the zhiNumber position.
        if (zhiNumber.intValue() > 0) {
            String type = DamagedPoultryInputDialog.TAG;
            PoultryDamagedInputDP detailDP = new PoultryDamagedInputDP();
            detailDP.itemNote = itemNote;
            detailDP.zhiNumber = zhiNumber;
            detailDP.damaged = damaged;
            detailDP.targetUnit = targetUnit;
            PoultryDamagedInputDialog fragment = PoultryDamagedInputDialog.newInstance(detailDP);
            fragment.setResultCallback((recordWeight, recordBoxes, wastage, remark, sorterFlag, detail) ->
                    SortOrderUtil.modifyOrderAndCheckout(this, activityBrief, mchId, orderRecord, itemNote, recordWeight,
                            zhiNumber, recordBoxes, wastage, remark, damaged, sorterFlag.booleanValue(), detail,
                            modifyLogPage, clickView));
            fragment.show(getSupportFragmentManager(), type);
        } else {
            String type = DamagedPoultryInputDialog.TAG;
            PoultryDamagedInputDP detailDP = new PoultryDamagedInputDP();
            detailDP.itemNote = itemNote;
            detailDP.damaged = damaged;
            detailDP.targetUnit = targetUnit;
            DamagedPoultryInputDialog fragment = DamagedPoultryInputDialog.newInstance(detailDP);
            fragment.setCallback((recordWeight, wastage, remark, sorterFlag, detail) ->
                    SortOrderUtil.modifyOrderAndCheckout(this, activityBrief, mchId, orderRecord, itemNote, recordWeight,
                            null, wastage, null, remark, damaged, sorterFlag.booleanValue(), detail, modifyLogPage,
                            clickView));
            fragment.show(getSupportFragmentManager(), type);
        }
    }

    /**
     * Sends a single OrderIdStatus for this order with wxCouponUse false through
     * cOrderStatusModify. Success posts MSG_ID_MODIFY_ORDER_SUCCESS, whose subscription here runs
     * refreshAfterEvent; failure re-enables the entry and shows the error.
     */
    private void updateOrderStatus(OrderRecord orderRecord, View v) {
        String aid = activityBrief.getAid();
        String mchId = String.valueOf(subShop.mch_id);
        OrderStatusModifyParam param = new OrderStatusModifyParam();
        param.data = new ArrayList<>();
        OrderStatusModifyParam.OrderIdStatus status = new OrderStatusModifyParam.OrderIdStatus();
        status.order_id = orderRecord.orderId;
        status.wxCouponUse = false;
        param.data.add(status);
        showBlankDialog();
        v.setEnabled(false);
        addDisposable(IApi.getPlatformService().cOrderStatusModify(IApi.getSharedToken(), aid, mchId, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(r -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.show_resource_0b85);
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                }, throwable -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_0b84), throwable);
                }));
    }

    /**
     * Builds the gross-profit sheet with ExcelFormBuilder using the NONE print unit, writes it as
     * .xlsx under dir and shares it through WeChatShare. The file name joins the fixed prefix, the
     * order name and the current day as yyyyMMdd with underscores. The entry stays disabled and a
     * message dialog shows until the flow ends.
     */
    private void exportGrossProfit(Context context, ActivityBrief activityBrief, OrderRecord orderRecord, String dir,
            View clickView) {
        showEmptyMessage(getString(R.string.show_empty_message_071c));
        clickView.setEnabled(false);
        addDisposable(ApiCompose.create(() -> ExcelFormBuilder.createOrderProfitForm(context, activityBrief, orderRecord,
                PrintContentParam.PrintUnit.NONE.getDescribe(), true).getReadExcelListX())
                .flatMap(list -> {
                    // 输出到Excel文档
                    SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                    String fileName = String.format("毛利表_%s_%s.xlsx", orderRecord.getName(),
                            DateUtils.format(fileNameFormat, DateUtils.getCurrentTime()));
                    File excel = new File(dir, fileName);
                    Uri.fromFile(excel);
                    try {
                        ExcelWriter.exportToFile(list, excel);
                        return Flowable.just(excel);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return Flowable.error(e);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(shareFile -> {
                    dismissPauseDialog();
                    clickView.setEnabled(true);
                    WeChatShare.shareExcel(this, shareFile, "分享毛利表");
                }, throwable -> {
                    dismissPauseDialog();
                    clickView.setEnabled(true);
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(self(), throwable);
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Collects ReturnGoods items from the DamagedAndReturn records and opens the return checkout
     * with them; when none are found, an EmptyException carries the message to a toast. The entry
     * is disabled for the duration.
     */
    private void openReturnCheckout(OrderRecord orderRecord, View v) {
        v.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            List<OrderModifyMchParam.ModifyItem> list = new ArrayList<>();
            List<OrderRecordData> recordList = orderRecord.getRecordData();
            if (recordList != null) {
                for (OrderRecordData data : recordList) {
                    Integer type = data.type;
                    if (type != null && type.intValue() == OrderModifyMchParam.RecordModifyType.DamagedAndReturn.getValue()) {
                        if (data.list_modify != null) {
                            for (OrderModifyMchParam.ModifyItem item : data.list_modify) {
                                if (OrderModifyMchParam.ItemModifyType.ReturnGoods.getValue().equals(item.type)) {
                                    list.add(item);
                                }
                            }
                        }
                    }
                }
            }
            if (list.isEmpty()) {
                throw new EmptyException(getString(R.string.empty_exception_0a6a));
            }
            return list;
        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(returnItemList -> {
                    v.setEnabled(true);
                    ReturnGoodsCheckoutActivity.start(this, orderRecord, returnItemList);
                }, throwable -> {
                    v.setEnabled(true);
                    if (throwable instanceof NoPermissionException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                }));
    }

    /**
     * Voids a sort order. In the four special modes every sort line is first marked cancelled
     * through dSortedUpdate, retried with RetryWhenHandler(2); only after that does
     * eOrderModifyMchMix set Invalid, so a failed line update means the status request is never
     * sent. The record and changed lines are saved, the screen redrawn,
     * MSG_ID_INVALID_ORDER_SUCCESS posted with false, and the activity finished.
     */
    private void invalidSortOrder(OrderRecord orderRecord, View v) {
        String cid = PlatformPreference.INSTANCE.getUserId();
        v.setEnabled(false);
        showBlankDialog();
        addDisposable(ApiCompose.create(() -> {
            EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
            param.orderStatus = SortOrderStatus.Invalid.getValue();
            param.uid = orderRecord.uid;
            param.aid = orderRecord.aid;
            param.order_id = orderRecord.orderId;
            param.calcTimeAndSign(this);
            param.cid = param.calCid(cid);
            return param;
        })
                .flatMap(param -> {
                    List<GoodsSort> goodsSorts = orderRecord.getSortedList();
                    DGoodsSortParam updateGoodsParam = new DGoodsSortParam();
                    // cancel is also the placeholder result emitted when no lines need updating.
                    Boolean cancel = true;
                    if ((activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() || activityBrief.isStoreMode()
                            || activityBrief.isPorkWholesaleDistributionMode()) && goodsSorts != null && goodsSorts.size() > 0) {
                        for (GoodsSort goodsSort : goodsSorts) {
                            DGoodsSortParam.DGoodsSortItemParam item = new DGoodsSortParam.DGoodsSortItemParam();
                            item.mid = goodsSort.mid;
                            item.cancelStatus = cancel;
                            updateGoodsParam.add(item);
                        }
                    }

                    // An empty parameter list means the line update is skipped and the chain
                    // continues straight to the status change.
                    boolean changeSortGoods = updateGoodsParam.sortedList.size() > 0;
                    Flowable<Boolean> updateSortedGoodsFlowable;
                    if (changeSortGoods) {
                        updateSortedGoodsFlowable = IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), updateGoodsParam)
                                .retryWhen(new RetryWhenHandler(2))
                                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                .map(result -> true);
                    } else {
                        updateSortedGoodsFlowable = Flowable.just(cancel);
                    }
                    return updateSortedGoodsFlowable
                            .flatMap(result -> IApi.getPlatformService()
                                    .eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, param)
                                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                    .map(response -> {
                                        orderRecord.orderStatus = param.orderStatus;
                                        orderRecord.t = param.t;
                                        orderRecord.auth = param.auth;
                                        DaoHelper.getInstance().saveOrderRecord(orderRecord);
                                        if (changeSortGoods) {
                                            // Lines are matched back by mid so only lines sent in
                                            // the request get the new cancelStatus before being
                                            // saved.
                                            ArrayMap<Object, GoodsSort> sortMap = new ArrayMap<>();
                                            for (GoodsSort sort : goodsSorts) {
                                                sortMap.put(sort.getMid(), sort);
                                            }
                                            List<GoodsSort> changedSorts = new ArrayList<>();
                                            for (DGoodsSortParam.DGoodsSortItemParam item : updateGoodsParam.sortedList) {
                                                GoodsSort sort = sortMap.get(item.mid);
                                                if (sort != null) {
                                                    sort.cancelStatus = item.cancelStatus;
                                                    changedSorts.add(sort);
                                                }
                                            }
                                            DaoHelper.getInstance().saveGoodsSorts(changedSorts);
                                        }
                                        return response;
                                    }));
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(r -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.show_resource_0ffe);
                    refreshViews();
                    RxBus.getInstance().post(EventId.MSG_ID_INVALID_ORDER_SUCCESS, Boolean.valueOf(false));
                    finish();
                }, throwable -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_0ffd), throwable);
                }));
    }

    /**
     * Reverse of invalidSortOrder: clears cancelStatus on the lines in the special modes, then
     * sets the status back to TakeEffect. Unlike voiding, no blocking dialog is shown; only the
     * button is disabled.
     */
    private void recoverSortOrder(OrderRecord orderRecord, View v) {
        String cid = PlatformPreference.INSTANCE.getUserId();
        v.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
            param.orderStatus = SortOrderStatus.TakeEffect.getValue();
            param.uid = orderRecord.uid;
            param.aid = orderRecord.aid;
            param.order_id = orderRecord.orderId;
            param.calcTimeAndSign(this);
            param.cid = param.calCid(cid);
            return param;
        })
                .flatMap(param -> {
                    List<GoodsSort> goodsSorts = orderRecord.getSortedList();
                    DGoodsSortParam updateGoodsParam = new DGoodsSortParam();
                    if ((activityBrief.isPoultrySortMode() || activityBrief.isSupplyHkMode() || activityBrief.isStoreMode()
                            || activityBrief.isPorkWholesaleDistributionMode()) && goodsSorts != null && goodsSorts.size() > 0) {
                        for (GoodsSort goodsSort : goodsSorts) {
                            DGoodsSortParam.DGoodsSortItemParam item = new DGoodsSortParam.DGoodsSortItemParam();
                            item.mid = goodsSort.mid;
                            item.cancelStatus = false;
                            updateGoodsParam.add(item);
                        }
                    }

                    boolean changeSortGoods = updateGoodsParam.sortedList.size() > 0;
                    Flowable<Boolean> updateSortedGoodsFlowable;
                    if (changeSortGoods) {
                        updateSortedGoodsFlowable = IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), updateGoodsParam)
                                .retryWhen(new RetryWhenHandler(2))
                                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                .map(result -> true);
                    } else {
                        // With nothing to update, a true result lets the status request run
                        // directly.
                        updateSortedGoodsFlowable = Flowable.just(Boolean.valueOf(true));
                    }
                    return updateSortedGoodsFlowable
                            .flatMap(result -> IApi.getPlatformService()
                                    .eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, param)
                                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                    .map(response -> {
                                        orderRecord.orderStatus = param.orderStatus;
                                        orderRecord.t = param.t;
                                        orderRecord.auth = param.auth;
                                        DaoHelper.getInstance().saveOrderRecord(orderRecord);
                                        if (changeSortGoods) {
                                            ArrayMap<Object, GoodsSort> sortMap = new ArrayMap<>();
                                            for (GoodsSort sort : goodsSorts) {
                                                sortMap.put(sort.getMid(), sort);
                                            }
                                            List<GoodsSort> changedSorts = new ArrayList<>();
                                            for (DGoodsSortParam.DGoodsSortItemParam item : updateGoodsParam.sortedList) {
                                                GoodsSort sort = sortMap.get(item.mid);
                                                if (sort != null) {
                                                    sort.cancelStatus = item.cancelStatus;
                                                    changedSorts.add(sort);
                                                }
                                            }
                                            DaoHelper.getInstance().saveGoodsSorts(changedSorts);
                                        }
                                        return response;
                                    }));
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(r -> {
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.show_resource_0b77);
                    refreshViews();
                    RxBus.getInstance().post(EventId.MSG_ID_RECOVER_ORDER_SUCCESS, Boolean.valueOf(false));
                    finish();
                }, throwable -> {
                    v.setEnabled(true);
                    ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_0b76), throwable);
                }));
    }

    /**
     * Pin printers get paper-format data from buildSortData or buildSalesData; receipt printers
     * get receipt data. Only sort, receivable and payable orders print, so other types such as
     * InvalidMode and other printer types do nothing.
     */
    private void printOrder(Integer printUnit) {
        PmData.DataPurpose dataPurpose = PmData.DataPurpose.PRINT;
        if (PrinterDeviceUtil.isPinPrinterType()) {
            if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                addDisposable(PrintOrderHelper.printWithPaperFormat((FragmentActivity) this,
                        (PmData) buildSortData(printUnit.intValue(), dataPurpose)));
            } else if (orderRecord.orderType == OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == OrderType.PayableMode.getValue()) {
                addDisposable(PrintOrderHelper.printWithPaperFormat((FragmentActivity) this,
                        (PmData) buildSalesData(printUnit.intValue(), dataPurpose)));
            }
        } else if (PrinterDeviceUtil.isReceiptPrinterType()) {
            String aid = activityBrief.getAid();
            Long mchId = subShop.mch_id;
            if (orderRecord.orderType == OrderType.SortOrder.getValue()) {
                PrintOrderHelper.printOrder(this, buildSortReceipt());
            } else if (orderRecord.orderType == OrderType.ReceivableMode.getValue()
                    || orderRecord.orderType == OrderType.PayableMode.getValue()) {
                PrintOrderHelper.printOrder(this, buildSalesReceipt(printUnit.intValue(), dataPurpose));
            }
        }
    }

    /**
     * Receipt variant of buildSalesData, using the SalesOrderReceipt module type with the same
     * clone-and-replace of item notes.
     */
    private PmData.PmSalesDataReceipt buildSalesReceipt(int printUnit, PmData.DataPurpose dataPurpose) {
        Long mchId = subShop.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();
        int moduleId = PrintModule.ModuleType.SalesOrderReceipt.getValue();
        OrderRecord record = orderRecord.clone();
        record.itemNote = getItemNotes();
        return new PmData.PmSalesDataReceipt(mchId, userId, moduleId, record, activityBrief, printUnit, dataPurpose);
    }

    /**
     * Rebuilds the item-note list from the displayed rows in display order; before the rows load
     * it is empty, and prints and exports built from it carry no items.
     */
    private List<ItemNote> getItemNotes() {
        List<ItemNote> itemNotes = new ArrayList<>();
        if (salesItemList != null) {
            for (SalesItem item : salesItemList) {
                itemNotes.add(item.itemNote);
            }
        }
        return itemNotes;
    }

    /**
     * Voids a non-sort order in one eOrderModifyMchMix call built by buildInvalidOrderParam;
     * success posts MSG_ID_INVALID_ORDER_SUCCESS with true and finishes. Unlike invalidSortOrder,
     * nothing is saved locally here.
     */
    private void invalidSalesOrder(OrderRecord orderRecord, View v) {
        v.setEnabled(false);
        showBlankDialog();
        EOrderModifyMchMixParam param = buildInvalidOrderParam();
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), orderRecord.orderId, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(r -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.show_resource_0b5b);
                    RxBus.getInstance().post(EventId.MSG_ID_INVALID_ORDER_SUCCESS, Boolean.valueOf(true));
                    finish();
                }, throwable -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_0b5a), throwable);
                }));
    }

    /**
     * The void request sets orderType to InvalidMode with the UNCHANGEABLE trade type and appends
     * one CancelOrder record with price, debt and tboxAmount. pidMoney is the debt and pidReward
     * the negated tboxAmount: debt 5000 and tboxAmount 300 send 5000.0 and -300.0. goodsStocked
     * lists every item note, using net for weighing goods and the count truncated to int
     * otherwise.
     */
    private EOrderModifyMchMixParam buildInvalidOrderParam() {
        String cid = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        // 作废
        param.orderType = OrderType.InvalidMode.getValue();
        param.tradeType = OrderModifyMchParam.TradeType.UNCHANGEABLE.getValue();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(cid);
        OrderRecordData recordData = new OrderRecordData();
        // The user id must parse as a long for the operator field; otherwise Long.parseLong
        // throws.
        recordData.operator = Long.parseLong(cid);
        recordData.type = OrderModifyMchParam.RecordModifyType.CancelOrder.getValue();
        recordData.time = String.valueOf(DateUtils.getCurrentTime());
        recordData.op_type = OrderRecordData.OP_TYPE_ADD;
        recordData.list_modify = new ArrayList<>();
        recordData.price = orderRecord.getPrice();
        recordData.amount = debt;
        recordData.tboxAmount = tboxAmount;
        recordData.note3 = orderRecord.note2;

        param.record_data = new ArrayList<>();
        param.record_data.add(recordData);
        param.pidMoney = (float) debt;
        param.pidReward = (float) (-tboxAmount);
        param.goodsStocked = new ArrayList<>();
        // getItemNote is iterated without a null check, so the order must carry an item-note list.
        for (ItemNote note : orderRecord.getItemNote()) {
            GoodsAddMinusParam.MidNumParam numParam = new GoodsAddMinusParam.MidNumParam();
            numParam.mid = note.gid;
            numParam.name = note.name;
            numParam.amount = note.price;
            if (GoodsItem.MeasurementType.Weighing.getValue().equals(note.type)) {
                numParam.num = note.net;
            } else {
                numParam.num = (int) note.count;
            }
            param.goodsStocked.add(numParam);
        }
        return param;
    }

    @Override
    public void onBackPressed() {
        if (orderId == null && wxTransactionId == null) {
            super.onBackPressed();
        } else {
            MainActivity.restartTask(this);
        }
    }
}
