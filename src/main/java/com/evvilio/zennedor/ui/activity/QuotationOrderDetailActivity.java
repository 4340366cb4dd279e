/*
 * Shows one quotation order: a list header with its date, delivery range, customer name, package
 * count and note, and below it the order's item-note rows sorted by kind or by introduce order.
 * onCreate takes the order from the LocalIntent and the member card, sub shop and saved sort type
 * from preferences, builds the views, subscribes to bus events, then binds the header. Binding
 * ends in loadItemNotes, which syncs, copies the order's notes into itemNotes and sorts them. Row
 * edits, deletes and cancellation go to the platform service first and then update local DAO data.
 * A modify-success event makes this activity re-read the order and rebind.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.ShareHelper2;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.PriceAdjustmentParam;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.ItemNoteAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.order.print.PermissionHelper;
import app.order.print.PrintOrderHelper;
import app.order.print.SortOrderUtil;
import app.config.AppConstants;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ItemNoteEditDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.PriceAdjustmentDialog;
import app.ui.dialog.PriceAdjustmentDialog2;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class QuotationOrderDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Key under which start() stores the order in the LocalIntent; onCreate reads it back with the
     * same key.
     */
    public static final String KEY_ORDER_RECORD = "key_order_record";


    //搜索btn
    private ImageView searchButton;
    //排序btn
    private ImageView sortButton;

    //列表
    private RecyclerView recyclerView;

    //用户
    private ActivityBrief activityBrief;

    //门店
    private SubShopInfo subShopInfo;

    //订单
    private OrderRecord orderRecord;
    /**
     * Rows currently shown. Null until the first loadItemNotes succeeds; replaced by loading and
     * by kind sorting, and read by the search and add-goods actions.
     */
    private List<ItemNote> itemNotes;

    /**
     * Holds the describe string of one SortType.QuotationGoods value; sortItemNotes compares it
     * with equals, so a string matching neither value leaves the rows as they are.
     */
    private String sortType;

    //adapter
    private ListDataAdapter itemNoteAdapter;

    private  TextView countView;
    private  TextView noteView;

    /**
     * Holds the action buttons built in initViews; onClick folds or unfolds it on clicks.
     */
    private LinearLayout sortTabContainer;
    //标题栏
    private TextView titleView;

    //**********************订单信息****************
    private TextView dateView;
    private TextView deliveryView;
    private TextView customerNameView;
    private View contentView;

    /**
     * The inflated holder layout is added as the list header, so the order info scrolls with the
     * rows; its views are looked up in initHeaderViews after the adapter is attached.
     */
    private void initRecyclerView() {

        recyclerView = findViewById(R.id.ri_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemNoteAdapter = new ListDataAdapter();


       // 创建头部布局
        View headerView = LayoutInflater.from(this).inflate(R.layout.holder_list_empty, recyclerView, false);
        itemNoteAdapter.addHeaderView(headerView);


        // Rows get this activity as listener, so row actions reach onClick with their ItemNote in
        // the view tag.
        itemNoteAdapter.register(ItemNote.class, new ItemNoteAdapter4(0,true,true,this));

        // Lets rows be swiped open; after an edit, SwipeItemLayout.closeAllItems on this list
        // shuts them again.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        recyclerView.setAdapter(itemNoteAdapter);
        //**********************订单信息****************
        initHeaderViews(headerView);

    }

    /**
     * Keeps the header views that bindOrderInfo fills; they exist only after initRecyclerView has
     * inflated the header.
     */
    private void  initHeaderViews(View header){
        dateView = header.findViewById(R.id.tv_version);
        deliveryView = header.findViewById(R.id.tv_delivery_time);
        customerNameView = header.findViewById(R.id.tv_customer_name);

        View layoutPurchaseKind = header.findViewById(R.id.layout_purchase_kind);
         countView = header.findViewById(R.id.tv_count);
        searchButton = header.findViewById(R.id.iv_search);
        sortButton = header.findViewById(R.id.iv_sort);
        noteView = header.findViewById(R.id.tv_note);

        // Sends taps on the purchase-kind area through the same switch in onClick.
        layoutPurchaseKind.setOnClickListener(this::onClick);
    }


    /**
     * Builds the five action buttons from text and id pairs, then sets up the list and its header.
     */
    private void initViews() {
        contentView = findViewById(R.id.layout_content);
        titleView = (TextView)findViewById(R.id.tv_title);
        sortTabContainer = (LinearLayout)findViewById(R.id.ll_sort_tab);

        List<TextAndId> tabInfos = new ArrayList<>();
        tabInfos.add(new TextAndId(R.string.print_unit_price,R.id.btn_print));
        tabInfos.add(new TextAndId(R.string.print_unit_price_hide,R.id.btn_print_without_permission));
        tabInfos.add(new TextAndId(R.string.add_goods,R.id.btn_add_goods));
        tabInfos.add(new TextAndId(R.string.import_calc_history,R.id.btn_import_calc_history));
        tabInfos.add(new TextAndId(R.string.cancel_data,R.id.btn_cancel_data));
        for (TextAndId tabInfo : tabInfos) {
            TextView itemTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.i_text_button,sortTabContainer,false);
            itemTextView.setText(tabInfo.text);

            // onClick switches on view.getId(), so each button must carry the exact id used by its
            // case label, such as R.id.btn_print.
            itemTextView.setId(tabInfo.id);
            sortTabContainer.addView(itemTextView);
        }


        // Called last so the header views exist before onCreate calls bindOrderInfo.
        initRecyclerView();


    }

    // accept messages
    private void reloadOrderRecord() {

        // Re-reads the order by its id from the DAO; if none is found the old record and screen
        // stay as they are. A successful reload rebinds and so also re-syncs and re-sorts the
        // rows.
        OrderRecord latestOrderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(orderRecord.orderId);
        if (latestOrderRecord != null) {
            this.orderRecord = latestOrderRecord;
            bindOrderInfo();
        }
    }

    private void registerRxEvents() {
        // Both subscriptions end at DESTROY, and both events lead to the same reload from the DAO.
        RxBus.with(this)
                .setActivityEvent( ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_MODIFY_ORDER_SUCCESS)

                .setOnNext(event -> reloadOrderRecord())
                .build();

        RxBus.with(this)
                .setActivityEvent( ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(event -> reloadOrderRecord())
                .build();
    }

    /**
     * Offers the two sort types; each entry is marked selected when its describe string equals the
     * current sortType.
     */
    private void showSortDialog(){
        String title  = getString(R.string.goods_sort);
        final String DIALOG_TAG = ListPickerDialog.TAG;

        ArrayList<BeautiTextItem> items = new ArrayList<>();

        items.add(new BeautiTextItem(SortType.QuotationGoods.Kind.getDescribe(),
                (SortType.QuotationGoods.Kind.getDescribe().equals(sortType))));
        items.add(new BeautiTextItem(SortType.QuotationGoods.Order.getDescribe(),
                (SortType.QuotationGoods.Order.getDescribe().equals(sortType))));

        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title,
                items,
                false);

        dialog.setSelectListener((index, item) -> {

            // The picked name becomes the sort type, is saved so onCreate starts with it next
            // time, and the current rows are sorted again right away.
            sortType = item.name;
            CachePreference.INSTANCE.setQuotationOrderSortType(sortType);
            sortItemNotes(sortType);
            return true;
        });
        dialog.show(getFragmentManagerCompat(), DIALOG_TAG);
    }

    /**
     * Fills the header from orderRecord and then loads the rows, so it is run both at start and
     * after each reload.
     */
    private void bindOrderInfo() {

        DecimalFormat decimalFormat=new DecimalFormat("####.##");//格式化设置
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);//数字去掉不四舍五入
        //设置日期
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The finish time is shown as yyyy-MM-dd.
        dateView.setText(getString(R.string.web_quotation_colon, DateUtils.format(date, orderRecord.finishTime)));

        int packageItemCount;

        // An order with no note list shows a package count of 0.
        if(orderRecord.getItemNote() == null){
            packageItemCount = 0;
        }else{
            packageItemCount = orderRecord.getItemNote().size();
        }

        // Both ends default to 0, so a missing delivery time or missing fields are still formatted
        // from 0 rather than skipped.
        long deliveryBeginDate = 0;
        long deliveryEndDate = 0;

        if (orderRecord.getDeliveryTimeX() != null) {

            if( orderRecord.getDeliveryTimeX().time3 != null ){

                deliveryBeginDate = orderRecord.getDeliveryTimeX().time3;
            }

            // The end is only used when positive and is shown one unit below its stored value, so
            // an end lying exactly on a date boundary is displayed as the preceding date.
            if( orderRecord.getDeliveryTimeX().time4 != null && orderRecord.getDeliveryTimeX().time4 > 0 ){

                deliveryEndDate = orderRecord.getDeliveryTimeX().time4 - 1;
            }

        }

        String deliveryDateDescribe1 = DateUtils.format(date, deliveryBeginDate);
        String deliveryDateDescribe2 = DateUtils.format(date, deliveryEndDate);

        deliveryView.setText(getString(R.string.web_latter, deliveryDateDescribe1, deliveryDateDescribe2));

        //客户姓名
        customerNameView.setText(orderRecord.name);
        //包件数: n包
        countView.setText(getString(R.string.pack_count, String.valueOf(packageItemCount)));

        //订单备注
        if (!TextUtils.isEmpty(orderRecord.getNote())) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(orderRecord.getNote());
        }else{
            noteView.setVisibility(View.GONE);
        }

        loadItemNotes();
    }

    /**
     * Starts a sync, then ignores its result and takes the note list of the orderRecord held at
     * that time, so a reload that swapped the record shows the new notes.
     */
    private void loadItemNotes( ){


        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        DecimalFormat decimalFormat=new DecimalFormat("####.##");//格式化设置
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);//数字去掉不四舍五入





        showLoadingDialog();

        addDisposable(SyncHelper.syncByFlags( aid, mchId, 6 , null)
                .map(result->{

                    // A new list is used, so later in-place sorting does not reorder the order's
                    // own note list.
                    ArrayList<ItemNote> results = new ArrayList< >();

                    if (orderRecord.getItemNote() != null) {
                        results.addAll(orderRecord.getItemNote());
                    }

                    return results;

                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(itemNotes -> {

                    // The loading dialog is closed on both success and error.
                    dismissLoadingDialog();

                    this.itemNotes = itemNotes;

                    // The fresh rows are sorted with the current sort type; sortItemNotes also
                    // pushes them to the adapter.
                    sortItemNotes(sortType);

                }, throwable -> {

                    dismissLoadingDialog();
                    ToastUtils.show(throwable.getMessage());
                }));
    }

    /**
     * Passes the order through LocalIntent.putLocal; onCreate reads it with getLocal under the
     * same key.
     */
    public static void start(Context context, OrderRecord orderRecord) {
        LocalIntent localIntent = new LocalIntent(context, QuotationOrderDetailActivity.class);
        localIntent.putLocal(KEY_ORDER_RECORD, orderRecord);
        context.startActivity(localIntent);
    }

    /**
     * Builds quotation data for the chosen paper format and shares it through ShareHelper2, using
     * the clicked button as anchor; failures are shown as an error toast.
     */
    private void printOrder(OrderRecord order, int paperFormat, View btn){

        addDisposable(PrintOrderHelper.createQuotationData( activityBrief, subShopInfo, order, paperFormat)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(pmData -> {
                    addDisposable(ShareHelper2.getInstance().shareData( this, pmData, btn));

                }, throwable -> {

                    ToastUtils.showError( this, throwable);
                }));
    }
    /**
     * Account, shop, order and sort type are read before views are built, and views are built
     * before bindOrderInfo, because binding writes into the header views and loading needs the
     * account and shop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalIntent localIntent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        orderRecord = (OrderRecord)localIntent.getLocal(KEY_ORDER_RECORD);

        // Falls back to sorting by kind when no sort type was saved.
        sortType = CachePreference.INSTANCE.getQuotationOrderSortType(SortType.QuotationGoods.Kind.getDescribe());


        setContentView(R.layout.ac_quotation_order_detail);
        initViews();
        registerRxEvents();
        bindOrderInfo();
    }

    @Override
    public void onClick(View view) {

        // Any click while the action container has a height folds or unfolds it first, so picking
        // an action also closes the menu; with height 0 it is left alone.
        if( sortTabContainer.getHeight() > 0){
            toggleViewVisibility( sortTabContainer );
        }

        switch (view.getId()) {

            case R.id.iv_back: {

                //结束当前Activity
                onBackPressed();

                break;
            }

            // Missing consumption detail for the order's pid gives a toast and stops; a billing
            // role stops silently; otherwise the card detail opens.
            case R.id.layout_purchase_kind: {

                //开单人信息
                ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(
                        orderRecord.getPid()
                );
                if( consumptionDetail == null  ){
                    ToastUtils.show("开单人信息异常");
                    return ;
                }
                if(PlatformPreference.INSTANCE.isBillingRole()){
                    //开单角色不查看开单人详情
                    return;
                }
                CardInfoDetailActivity.start(this, consumptionDetail);
                break;
            }

            case R.id.iv_search: {

                //搜索采购品
                QuotationItemNoteSearchActivity.start( this, orderRecord, itemNotes, true);
                break;
            }

            case R.id.iv_sort: {

                //排序
                showSortDialog();
                break;
            }


            // After confirmation, modifyOrder is called with every value null, which
            // buildModifyParam treats as a delete of the tagged row.
            case R.id.cb_delete: {

                String desc = getString(R.string.delete_order_hint);
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(desc);
                confirmDialog.setResultCallback( value -> {

                    if ( !value) {

                        return;
                    }

                    ItemNote itemNote =(ItemNote) view.getTag();

                    modifyOrder(orderRecord, itemNote, null, null, null,  null,null, view);


                });

                confirmDialog.show( getFragmentManagerCompat(), ConfirmDialog.TAG);




                break;
            }


            // Reads the row's price as a whole number, lets the user adjust it, then writes it
            // through SortOrderUtil against the order freshly loaded from the DAO by the note's
            // order id.
            case R.id.tv_price:{

                final ItemNote itemNote =(ItemNote) view.getTag();

                addDisposable(ApiCompose.create(()->{

                    PriceAdjustmentParam  param = new PriceAdjustmentParam();
                    param.title = itemNote.getName();
                    param.unit = itemNote.getUnit();
                    // intValue drops the fraction, so a price of 12.9 opens the dialog at 12.
                    param.unitPrice = itemNote.getUpriceX().intValue();
                    return param;
                })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(adjustParam ->{
                            PriceAdjustmentDialog2 dialog = PriceAdjustmentDialog2.newInstance(adjustParam);
                            dialog.setResultConsumer(integer -> {
                                // A missing local order shows an exception toast and changes
                                // nothing.
                                OrderRecord localOrderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(itemNote.orderId);
                                if( localOrderRecord == null ){

                                    ToastUtils.showResource( R.string.application_exception);
                                }else{
                                    SortOrderUtil.updateItemNoteUprice(
                                            this,
                                            localOrderRecord,
                                            itemNote,
                                            Double.valueOf(integer) ,
                                            ()->{
                                                // Once the price update succeeds, swiped rows are
                                                // closed and only this row is redrawn.
                                                SwipeItemLayout.closeAllItems(recyclerView);

                                                itemNoteAdapter.refreshItem(itemNote);
                                            },view);
                                }
                            });
                            dialog.show( getFragmentManagerCompat(), PriceAdjustmentDialog.TAG);
                        }, throwable -> {

                            ToastUtils.showError( this, throwable);
                        }));

                break;
            }

            case R.id.layout_tag_enable_edit://编辑
            {
                // Double.valueOf never returns null, so these edits always reach buildModifyParam
                // as an update.
                final ItemNote itemNote =(ItemNote) view.getTag();

                ItemNoteEditDialog dialog = ItemNoteEditDialog.newInstance(itemNote);
                dialog.setCallback(( uprice, tbox, hsCode, specification, remark) -> {

                    modifyOrder(orderRecord,itemNote,Double.valueOf(uprice), tbox,  hsCode,  specification,  remark,view);
                });
                dialog.showInActivity(this);
                break;
            }

            // After the print unit is chosen, the quotation is written to a file in the app root
            // directory through printOrderWithPermission.
            case R.id.btn_print_without_permission: {

                UnitUtils.selectPrintUnit(this,activityBrief,orderRecord.getPid(),(pOrder -> {printOrderWithPermission(orderRecord,pOrder,view);}));
                break;
            }

            // After the print unit is chosen, the quotation is shared through printOrder.
            case R.id.btn_print: {

                UnitUtils.selectPrintUnit(this,activityBrief,orderRecord.getPid(),(pOrder -> printOrder(orderRecord,pOrder,view)));
                break;
            }

            // After the print unit is chosen, the quotation is printed directly in that paper
            // format.
            case R.id.btn_print_data: {
                UnitUtils.selectPrintUnit(this,activityBrief,orderRecord.getPid(),(pOrder -> printOrderData(orderRecord,pOrder)));
                break;
            }

            // Collects distinct gids in first-seen order, so rows with gids 3, 5, 3 give [3, 5];
            // with no rows loaded the list is empty.
            case R.id.btn_add_goods: {
                List<Integer> purchaseKinds = new ArrayList<>();
                if (itemNotes != null) {
                    for (ItemNote itemNote : itemNotes) {
                        if(!purchaseKinds.contains(itemNote.getGid())){
                            purchaseKinds.add(itemNote.getGid());
                        }
                    }
                }
                QuotationAddSelectGoodsActivity.start(this,purchaseKinds,orderRecord);
                break;
            }

            case R.id.btn_import_calc_history: {
                // Opens the historical quotation import for this order's pid and the order itself.
                QuotationImportHistoricalQuotationActivity.launch( this, orderRecord.getPid(), orderRecord);
                break;
            }

            // Cancellation runs only when the confirm dialog returns true.
            case R.id.btn_cancel_data: {
                String desc = getString(R.string.clear_order_hint);
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(desc);
                confirmDialog.setResultCallback( value -> {

                    if ( !value) {

                        return;
                    }

                    cancelOrder(orderRecord,view);
                });

                confirmDialog.show( getFragmentManagerCompat(), ConfirmDialog.TAG);
                break;
            }

            case R.id.btn_tab_sort: {
                toggleViewVisibility(sortTabContainer);
                break;
            }
            default: {

                break;
            }
        }
    }


    /**
     * By kind: distinct non-null gids are collected, their goods loaded, and a copy of the rows
     * sorted with the shop's kind items and those goods; the copy replaces itemNotes only on
     * success. By order: the rows are sorted in place at once.
     */
    private   void sortItemNotes( String sortType) {


        if (sortType.equals(SortType.QuotationGoods.Kind.getDescribe())) {

            Long mchId = subShopInfo.mch_id;

            addDisposable(DaoHelper.getInstance().fetchMchKindItems(mchId)
                    .map( mchKindItems -> {

                        ArrayList<Integer> mids = new ArrayList<>();
                        if( itemNotes != null ){

                            for( ItemNote itemNote: itemNotes){

                                if( itemNote.gid != null ){

                                    if( !mids.contains(itemNote.gid) ){

                                        mids.add(itemNote.gid);
                                    }
                                }
                            }
                        }

                        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(mids);

                        ArrayList<ItemNote> tempItemNotes = new ArrayList<>();
                        // Sorting a copy leaves the list the adapter is showing untouched until
                        // the subscriber assigns the result.
                        tempItemNotes.addAll(itemNotes);

                        Collections.sort(tempItemNotes, new ItemNote.GoodsComparator(
                                mchKindItems,
                                goodsItems));

                        return tempItemNotes;
                    })
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe( tempRows -> {

                        itemNotes = tempRows;

                        itemNoteAdapter.refreshItem(itemNotes);
                    }, throwable -> {

                        ToastUtils.showError(this, throwable);
                    }));




        }else if( sortType.equals(SortType.QuotationGoods.Order.getDescribe())) {

            // Sorts the shown list in place and redraws it straight away, with no async step.
            Collections.sort(itemNotes, new ItemNote.IntroduceNumComparator());

            itemNoteAdapter.refreshItem(itemNotes);
        }
    }

    /** 清除其上的页面并复用已有实例 */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, QuotationOrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Runs only after storage permission is granted; the target directory is ensured before the
     * data is built and written there through ShareHelper2.
     */
    private  void printOrderWithPermission(OrderRecord order, int paperFormat, View btn){


        PermissionHelper.requestStoragePermission(this, () -> {

            String destDirectory = AppConstants.APP_ROOT_DIR;

            FileUtils.ensureDirectory(destDirectory);

            addDisposable(PrintOrderHelper.createQuotationData( activityBrief, subShopInfo, order, paperFormat)
                    .compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(pmData -> {
                        addDisposable(ShareHelper2.getInstance().shareDataToFile( this, pmData, destDirectory, btn));
                    }, throwable -> {

                        ToastUtils.showError( this, throwable);
                    }));

        });



    }

    /**
     * Builds the quotation data like printOrder but hands it to PrintOrderHelper for printing
     * instead of sharing.
     */
    private  void printOrderData(OrderRecord order, int paperFormat){

        addDisposable(PrintOrderHelper.createQuotationData( activityBrief, subShopInfo, order, paperFormat)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(pmData -> {

                    addDisposable(PrintOrderHelper.printWithPaperFormat( this, pmData));
                }, throwable -> {

                    ToastUtils.showError( this, throwable);
                }));

    }




    /**
     * Sends one row change to the platform service. On success it writes the same change to the
     * local DAO before updating the list and posting the modify event, so the reload it triggers
     * reads the new data.
     */
    private  void modifyOrder(OrderRecord order,ItemNote modifiedItemNote,Double uprice, Integer tbox, String hsCode, String specification, String remark, View btn){


        EOrderModifyMchMixParam param= buildModifyParam(order,modifiedItemNote,uprice,  tbox,  hsCode,  specification,remark);


        // buildModifyParam has already set opType, so this check and the later ones see delete or
        // update.
        if (modifiedItemNote.opType == GoodsItem.OP_TYPE_DEL) {
            showEmptyMessage( getString(R.string.deleting));
        } else {
            showEmptyMessage( getString( R.string.updating));
        }


        // The button stays disabled while the request runs and is enabled again in both the
        // success and error handlers.
        btn.setEnabled(false);

        addDisposable(IApi.getPlatformService()
                .eOrderModifyMchMix(IApi.getSharedToken(),param.order_id,param)
                .compose( ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> {
                    //同步本地数据
                    if (modifiedItemNote.opType == GoodsItem.OP_TYPE_DEL) {
                        // Local data changes only after the server has accepted the request.
                        DaoHelper.getInstance().deleteItemNote(modifiedItemNote);
                    } else {
                        modifiedItemNote.uprice = uprice;
                        modifiedItemNote.tbox = tbox;
                        modifiedItemNote.hs_code = hsCode;
                        modifiedItemNote.specification = specification;
                        modifiedItemNote.note = remark;
                        DaoHelper.getInstance().saveItemNote(modifiedItemNote);
                    }
                    return response;
                })
                .compose( ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    btn.setEnabled(true);

                    dismissPauseDialog();

                    if(modifiedItemNote.opType == GoodsItem.OP_TYPE_DEL){
                        ToastUtils.show(getString(R.string.delete_goods_success));
                        // A delete removes the row from the adapter; an update closes swiped rows
                        // and redraws that row.
                        itemNoteAdapter.removeItem(modifiedItemNote);
                    }
                    else {
                        ToastUtils.show(getString(R.string.create_order_success));
                        SwipeItemLayout.closeAllItems(recyclerView);
                        itemNoteAdapter.refreshItem(modifiedItemNote);

                    }
                    // This activity listens for this event itself, so it reloads the order from
                    // the DAO and rebuilds the rows.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);


                }, throwable -> {
                    btn.setEnabled(true);

                    dismissPauseDialog();
                    if(modifiedItemNote.opType == GoodsItem.OP_TYPE_DEL){
                        ToastUtils.showErrorWithTag(this, getString(R.string.delete_goods_failed), throwable);
                    }else{
                        ToastUtils.showErrorWithTag(this,  getString(R.string.update_purchase_data_fail), throwable);
                    }

                }));


    }

    /**
     * The row counts as deleted only when uprice, specification and remark are all null; tbox and
     * hsCode are not checked. The note is changed in place, so the row object already holds its
     * new opType and values before the server replies. The request carries this single note.
     */
    private  EOrderModifyMchMixParam buildModifyParam(OrderRecord order,ItemNote modifiedItemNote,Double uprice, Integer tbox, String hsCode, String specification, String remark){

        String userId = PlatformPreference.INSTANCE.getUserId();

        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();





        param.uid = order.uid;

        param.aid = order.aid;


        param.order_id = order.orderId;

        // sign cid
        param.calcTimeAndSign( this);
        param.cid = param.calCid( userId);


        param.itemNote = new ArrayList<ItemNote>();

        if( uprice == null && specification == null && remark == null){
            //删除
            modifiedItemNote.opType = GoodsItem.OP_TYPE_DEL;
        }
        else {
            //更新备注/单价
            modifiedItemNote.opType = GoodsItem.OP_TYPE_UPDATE;
            modifiedItemNote.uprice = uprice;
            modifiedItemNote.tbox = tbox;
            modifiedItemNote.hs_code = hsCode;
            modifiedItemNote.specification = specification;
            modifiedItemNote.note = remark;
        }

        param.itemNote.add(modifiedItemNote);
        return param;
    }

    /**
     * Marks the whole order invalid on the server. On success it copies the new status and signing
     * fields into the local order, saves it, announces the cancel and closes this page. The button
     * is enabled again either way.
     */
    private  void cancelOrder(OrderRecord order, View btn){

        btn.setEnabled(false);

        String userId = PlatformPreference.INSTANCE.getUserId();

        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();

        // The status is the Invalid value of SortOrderStatus, copied into the local order after
        // success.
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue();


        param.uid = order.uid;

        param.aid = order.aid;


        param.order_id = order.orderId;

        // sign cid
        param.calcTimeAndSign( this);
        param.cid = param.calCid( userId);

        addDisposable(IApi.getPlatformService()
                .eOrderModifyMchMix(IApi.getSharedToken(),order.orderId,param)
                .compose( ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> {
                    //同步本地订单状态
                    order.orderStatus = param.orderStatus;
                    order.t = param.t;
                    order.auth = param.auth;
                    // The updated order is saved only after the server has accepted the change.
                    DaoHelper.getInstance().saveOrderRecord(order);
                    return response;
                })
                .compose( ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    btn.setEnabled(true);
                    ToastUtils.showResource(R.string.cancel_order_success);

                    // Announces the cancelled order, then finish closes this detail page.
                    RxBus.getInstance().post( EventId.MSG_ID_INVALID_ORDER_SUCCESS, false);

                    finish();


                }, throwable -> {
                    btn.setEnabled(true);

                    ToastUtils.showErrorWithTag( this, getString(R.string.cancel_order_failed), throwable);
                }));




    }

}
