/*
 * Turns AI-parsed orders into editable billing orders, matches each to a local customer card and
 * local goods, shows them as one flat list, and submits them as sales orders or as settlement
 * orders. onCreate reads the page parameter, then applyAiResult tidies the parsed data and starts
 * a sync, after which loadOrdersFromAi builds one IBOrder per parsed order through matchCardFor
 * and buildOrderItems, drops orders with no goods and numbers the rest. The `orders` list is the
 * shared model: every edit changes it and then calls refreshOrderList, which rebuilds the rows and
 * the submit button state. The fields pendingGoodsItem, pendingCardInfo and replaceGoodsItem hold
 * the row that is waiting for another screen's result or for a goods-created event. A submit
 * routes to checkoutAsSales or to checkoutSelected and runCheckout, and on success the submitted
 * orders are removed.
 */
package com.evvilio.store.ui.activity;

import me.xdrop.fuzzywuzzy.FuzzySearch;
import app.text.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.store.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.InputClientMatch;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.PidAndBranchId;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintLabel;
import com.evvilio.zennedor.model.ReplaceGoodsItem;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.model.TextId;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.model.pp.ChooseItemXDialogDP;
import com.evvilio.zennedor.model.pp.EditSentenceDP;
import com.evvilio.zennedor.ui.activity.CheckoutResultActivity;
import com.evvilio.zennedor.ui.activity.IntelliBillingActivity;
import com.evvilio.zennedor.ui.activity.SalesOrderDetailActivity;
import com.evvilio.zennedor.ui.activity.SearchClientActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsSimpleActivity;
import com.evvilio.common.model.enums.GenerateOrderType;
import com.evvilio.common.model.enums.IOrderFormat;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.MchKindFilterParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CheckoutResultParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.poultry.model.CentralizedBilling;
import com.evvilio.store.model.IBOrder;
import com.evvilio.store.model.pp.IntelliBillingAiCheckoutPP;
import com.evvilio.store.model.pp.IntelliBillingAiRefreshPP;

import androidx.core.util.Pair;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.GoodsSortUtils;
import app.order.print.PrintOrderHelper;
import app.order.print.SalesOrderHelper;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ChooseItemDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.EditSentenceDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.ChineseNumerals;
import app.util.DoubleComparator;
import app.util.GoodsDialogs;
import app.util.IdUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.PrinterDeviceUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.quotation.adapter.CardInfoAdapter;
import app.quotation.adapter.OrderCheckItem;
import app.quotation.adapter.ParsedGoodsAdapter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Every click, whether from the toolbar, the list adapters or a dialog, goes through onClick,
 * which dispatches by view id and takes the row object from the view tag.
 */
public class IBAiCheckoutActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Member card read from PlatformPreference in onCreate; its aid keys the page settings, the
     * sync calls, the quotation lookups and the saved local actions.
     */
    private ActivityBrief memberCard;
    /**
     * Its mch_id is the store id passed to every local DAO query and sync call in this activity.
     */
    private SubShopInfo subShopInfo;
    /**
     * Parsed orders from the page parameter, or from a later request code 76 result;
     * loadOrdersFromAi creates exactly one IBOrder for each element.
     */
    public List<OrderFromAiParse> parsedOrders;
    /**
     * Supplies the sessionId, and the first order's pid and name, that the hint button passes to
     * the refresh page.
     */
    private AiAskByPictureResponse aiResponse;
    /**
     * The working list of orders. Loads replace its contents with clear and addAll instead of
     * assigning a new list, and refreshOrderList derives all visible rows from it.
     */
    private List<IBOrder> orders = new ArrayList<>();
    /**
     * Switches between two rules. When true, only a checked order that has an active card is
     * submitted and orders without an active card are dropped on load; when false, every order
     * with a card and goods is submitted.
     */
    private boolean onlyMatchedMode;
    private ListDataAdapter listAdapter;
    /**
     * Set from GoodsSortUtils.isSinglePieceMode(memberCard) and passed as the single-piece flag to
     * every parse and value calculation.
     */
    private boolean priceInclusive;
    /**
     * Goods row whose replacement is being picked on SelectGoodsSimpleActivity; request code 2005
     * reads it when the picked goods come back.
     */
    private ParsedGoodsItem pendingGoodsItem;
    /**
     * Card row whose replacement is being picked on SearchClientActivity; request codes 1 and 36
     * read it when the chosen customer comes back.
     */
    private IBOrder.IBCardInfo pendingCardInfo;

    /**
     * Settings record for the IntelliBilling page, keyed by aid; resolveOrderType reads its
     * psf-free billing setting.
     */
    private PageSomeThing pageSettings;
    /**
     * Binder for the order header rows; refreshOrderList turns its checkbox on or off to match
     * onlyMatchedMode.
     */
    private OrderCheckItem orderBinder;
    /**
     * Comes from the page parameter. The submit button stays disabled unless it has a time range,
     * and runCheckout takes billingType, startTime and endTime from it.
     */
    private CentralizedBilling.BillingSetting billingSetting;

    /**
     * Set by matchOrCreateGoods when no goods has the typed name; the goods-created listener
     * consumes it and sets it back to null.
     */
    private ReplaceGoodsItem replaceGoodsItem;  // 商品替换项，用于 创建商品后 处理
    private TextView submitButton;              // 提交按钮，根据 勾选情况 控制可用状态
    private ImageView aiHintView;               // AI提示，点击可以调整单据

    /**
     * Page parameter that carries the billing setting, the AI response, the parsed orders, the
     * dataSources copied onto each order, and the confirmed flag passed to the sentence editor.
     */
    private IntelliBillingAiCheckoutPP checkoutParam; // 入参

    // 提交按钮可用状态更新
    private void updateSubmitEnabled() {
        // Both modes also need billingSetting with a time range. In checked mode one checked order
        // is enough. In all mode the list must be non-empty and every order needs a card and
        // goods, so with three orders where the second has no card the button stays disabled.
        if (onlyMatchedMode) {
            // 勾选模式：存在已勾选项且有时间区间
            boolean hasChecked = false;
            if (orders != null) {
                for (IBOrder order : orders) {
                    if (order.isChecked()) {
                        hasChecked = true;
                        break;
                    }
                }
            }
            submitButton.setEnabled(hasChecked &&
                    billingSetting != null && billingSetting.hasTimeRange());
        }else {
            // 全选模式：所有单据 都能结算
            boolean allValid = true;
            if (orders != null) {
                for (IBOrder order : orders) {
                    if (!allValid || !order.hasCardAndGoods()) {
                        allValid = false;
                        break;
                    }
                }
            }
            submitButton.setEnabled(orders != null && !orders.isEmpty() && allValid &&
                    billingSetting != null && billingSetting.hasTimeRange());
        }
    }

    // 结算单据类型
    private GenerateOrderType resolveOrderType() {
        // Falls back to 0L when the page settings hold no psf-free value; only
        // GenerateOrderType.SaleOrder sends a submit to checkoutAsSales, and every other type goes
        // to checkoutSelected.
        return ActivityBrief.PsfFreeField.getGenerateOrderType(
                PageSomeThing.getBillingSettingPsfFree(pageSettings, 0L));
    }

    // 是否有单据
    private boolean hasOrders() {
        // The back button uses this to ask for confirmation only while unsubmitted orders remain.
        return orders != null && !orders.isEmpty();
    }

    // 应用AI解析结果
    private void applyAiResult() {
        // Hides the hint while the data is rebuilt. The steps below change the parsed orders in
        // place, so they also apply when a request code 76 result brings a new response.
        aiHintView.setVisibility(View.GONE);

        // 补全商品项的 uuid
        if (this.parsedOrders != null) {
            for (OrderFromAiParse orderData : this.parsedOrders) {
                for (OrderFromAiParse.AiPGoodsItem goodsItem : orderData.goodsList) {
                    // Only missing uuids are filled, so goods that already carry an id keep it
                    // when the result is applied again.
                    if (goodsItem.uuid == null) {
                        goodsItem.uuid = IdUtils.generateUuid();
                    }
                }
                // AI订单说明 剔除'以下订单说明'后面的内容
                if (orderData.oidNote != null) {
                    // The pattern [\s\S]* also matches line breaks, so the marker and everything
                    // after it is cut even across lines; a note without the marker is left
                    // unchanged.
                    orderData.oidNote = orderData.oidNote.replaceAll("以下订单说明[\\s\\S]*", "");
                }
            }
        }
        // Passing true shows the loading dialog; once the sync callback fires, loadOrdersFromAi
        // rebuilds the orders from the parsed data, again with a dialog.
        prepareAiOrders(true, () -> loadOrdersFromAi(true));
    }


    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        listAdapter = new ListDataAdapter();
        // When an order is checked, every other checked order is unchecked and redrawn, so at most
        // one order is checked at any time; the submit state is then recomputed for both checking
        // and unchecking.
        orderBinder = new OrderCheckItem<>(this::onClick, (order) -> {
            if (order.checked) {
                // 单选时，取消其他已勾选项（通知适配器刷新）
                List<Object> list = listAdapter.getItems();
                if (list != null) {
                    for (Object item : list) {
                        if (item instanceof IBOrder) {
                            IBOrder bill = (IBOrder) item;
                            if (bill != order && bill.checked) {
                                bill.checked = false;
                                listAdapter.refreshItem(bill);
                            }
                        }
                    }
                }
            }
            updateSubmitEnabled();
        }, true);
        listAdapter.register(IBOrder.class, orderBinder);
        // Card rows and goods rows send their clicks to onClick as well; the goods adapter's
        // second callback re-evaluates the submit button after a row changes.
        listAdapter.register(IBOrder.IBCardInfo.class, new CardInfoAdapter(this::onClick));
        listAdapter.register(ParsedGoodsItem.class,
                new ParsedGoodsAdapter(this::onClick, (item) -> updateSubmitEnabled()));

        // 添加 swipe layout 拖曳样式
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        recyclerView.setAdapter(listAdapter);
    }

    private void initViews() {
        // 上部AI提示 再对比调整
        aiHintView = findViewById(R.id.iv_hint);

        // 底部按钮：提交订单
        submitButton = findViewById(R.id.submitButton);
        // Only the submit button and the hint are wired here; all other ids reach onClick through
        // the row adapters and dialogs.
        setDebouncedClickById(R.id.submitButton, this::onClick);
        setDebouncedClickById(R.id.iv_hint, this::onClick);

        // 上部列表，混杂显示 单据 客户 商品
        initRecyclerView();
    }

    /**
     * 监听 商品创建事件，替换对应的商品项
     */
    private void registerGoodsCreatedListener() {
        // The subscription ends with the activity's DESTROY event. When goods are created while a
        // replacement is pending, local data is synced first so the new goods can be found, then a
        // visible general goods with exactly the pending name replaces the old row.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CREATE_GOODS) // 创建商品后 请求同步
                .setOnNext(action0 -> {
                    // Goods created when no replacement is pending are ignored.
                    if (replaceGoodsItem == null)
                        return;
                    // The old row and the name are read before the sync, so the callback works on
                    // the values that were pending when the event arrived.
                    ParsedGoodsItem goodsItem = replaceGoodsItem.oldOne;
                    String goodsName = replaceGoodsItem.goodsName;
                    syncThenRun(true, () -> {
                        // 再次匹配商品
                        Sentence sentence = goodsItem.sentence;
                        List<GoodsItem> list = DaoHelper.getInstance().findGoodsItems(subShopInfo.mch_id,
                                GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                                GoodsItemDao.Properties.Name.eq(goodsName),
                                GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
                        if (!list.isEmpty()) {
                            GoodsItem goodsItem1 = list.get(0);
                            replaceWithGoods(goodsItem, goodsItem1);
                        }
                        // The pending replacement is cleared inside the sync callback, even when
                        // no goods with that name was found.
                        replaceGoodsItem = null;
                    });
                })
                .build();
    }

    public static void launch(BaseActivity context, IntelliBillingAiCheckoutPP param) {
        LocalIntent intent = new LocalIntent(context, IBAiCheckoutActivity.class);
        // onCreate reads the parameter back under this same key, so the two keys must stay equal.
        intent.putLocal("key_page_param", param);
        context.startActivity(intent);
    }

    /**
     * 重新加载订单
     */
    private void reloadOrders(boolean doSync) {
        memberCard.getAid();
        Long subMchId = subShopInfo.mch_id;
        if (doSync) {
            showLoadingDialog();
        }
        // Rebuilds the goods rows of the current orders and keeps their cards. The work runs on a
        // copy of `orders`, and the live list is replaced only in the success callback, so an
        // empty result leaves the shown orders as they were and only shows the no-data message.
        addDisposable(ApiCompose.create(() -> {
                    List<IBOrder> realOrderList = new ArrayList<>();
                    if (orders != null) {
                        realOrderList.addAll(orders);
                    }
                    return realOrderList;
                }).map((localOrderList) -> {
                    // 匹配商品，创建订单项（依赖 解析结果，商品匹配列表）
                    for (IBOrder order : localOrderList) {
                        buildOrderItems(order);
                    }
                    // 删除无效单据
                    for (Iterator<IBOrder> iterator = localOrderList.iterator(); iterator.hasNext(); ) {
                        IBOrder order = iterator.next();
                        // An order is dropped when it has no goods left after rebuilding or, in
                        // checked mode, when its card is not active.
                        if (order.goodsItems.isEmpty() ||
                                (onlyMatchedMode && !order.hasActiveCard())) {
                            iterator.remove();
                        }
                    }
                    return localOrderList;
                }).map(IBAiCheckoutActivity::labelReloadedOrders)
                .flatMap((orderList) -> {
                    if (orderList.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.no_valid_data)));
                    }
                    return Flowable.just(orderList);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orderList -> {
                    if (doSync) {
                        dismissLoadingDialog();
                    }
                    // Clearing and refilling, instead of reassigning, keeps `orders` the same list
                    // object that every other method iterates.
                    orders.clear();
                    orders.addAll(orderList);
                    refreshOrderList(orders);
                }, error -> {
                    if (doSync) {
                        dismissLoadingDialog();
                    }
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * 按序号 标注单据名称
     */
    static List<IBOrder> labelReloadedOrders(List<IBOrder> orderList) throws Exception {
        // Titles follow position after filtering. The third remaining order gets "单据" plus
        // ChineseNumerals.toChineseWords(3), so titles renumber whenever orders are dropped.
        for (int i = 0; i < orderList.size(); i++) {
            IBOrder order = orderList.get(i);
            order.title = "单据" + ChineseNumerals.toChineseWords(i + 1);
        }
        return orderList;
    }

    /**
     * 按序号 标注单据名称
     */
    static List<IBOrder> labelParsedOrders(List<IBOrder> orderList) throws Exception {
        // Numbers the orders from 1 in list order after loadOrdersFromAi has filtered them, so two
        // surviving orders are titled with the words for one and two. The throws clause lets it be
        // used as a method reference in map.
        for (int i = 0; i < orderList.size(); i++) {
            IBOrder order = orderList.get(i);
            order.title = "单据" + ChineseNumerals.toChineseWords(i + 1);
        }
        return orderList;
    }

    /**
     * 移除订单
     */
    private void removeOrders(List<IBOrder> removeList) {
        // Removal uses List.removeAll, so submitted orders are matched by equals. After a
        // checked-mode submit the other orders stay, and the success event fires only once nothing
        // is left.
        orders.removeAll(removeList);
        refreshOrderList(orders);
        if (orders.isEmpty()) {
            // 全部单据已处理，发送开单成功事件
            RxBus.getInstance().postEmpty(EventId.MSG_ID_IB_AI_CREATE_ORDER_SUCCESS);
        }
    }

    /**
     * 刷新订单列表（扁平化展示 订单，客户，商品）
     */
    private void refreshOrderList(List<IBOrder> orderList) {
        // Rows go in order per order: the header, then its card row, then its goods rows, so an
        // order with two goods yields four rows. Setting the binder's checkbox mode before setting
        // the items makes newly bound headers follow the current mode.
        List<Object> rowsData = new ArrayList<>();
        // 将 单据->客户->商品列表 扁平化展示
        if (orderList != null) {
            for (IBOrder order : orderList) {
                rowsData.add(order);
                rowsData.add(order.cardInfo);
                rowsData.addAll(order.goodsItems);
            }
        }
        orderBinder.setCheckable(onlyMatchedMode);
        listAdapter.setItems(rowsData);
        listAdapter.notifyChanged(true);

        // 更新提交结算按钮可用状态
        updateSubmitEnabled();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before the parameter check, and a missing parameter stops here
        // before any view is set up. The goods-created listener is registered before loading, and
        // applyAiResult runs last because it needs aiHintView and the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_billing_ai_checkout);

        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        checkoutParam = (IntelliBillingAiCheckoutPP) intent.getLocal("key_page_param");
        if (checkoutParam == null) {
            // 入参为空，报错
            showNullParamError();
            return;
        }
        // priceInclusive is derived from the member card instead of the page parameter, so it is
        // fixed for the life of the screen.
        priceInclusive = GoodsSortUtils.isSinglePieceMode(memberCard);
        billingSetting = checkoutParam.billingSetting;
        aiResponse = checkoutParam.aiResponse;
        parsedOrders = checkoutParam.orders;

        String aid = memberCard.getAid();
        // The settings lookup uses the member card's aid and the page name, not the store id.
        pageSettings = DaoHelper.getInstance().findPageSomeThing(aid,
                PageName.IntelliBilling.name());

        // 监听 商品创建事件
        registerGoodsCreatedListener();

        initViews();
        // 启动即 加载订单
        applyAiResult();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back asks for confirmation only while orders remain on screen.
        if (id == R.id.left_navi_button) {
            if (hasOrders()) {
                confirmThen(this::finish);
            } else {
                finish();
            }
        } else if (id == R.id.submitButton) {
            // 生成订单
            if (resolveOrderType() == GenerateOrderType.SaleOrder){
                checkoutAsSales(view);
            }else {
                checkoutSelected(view);
            }
        } else if (id == R.id.iv_hint) {
            // 调整AI单据
            IntelliBillingAiRefreshPP refreshPP = new IntelliBillingAiRefreshPP();
            // The pid and name are taken from the first parsed order only when the response has
            // orders; the session id is always passed.
            if (aiResponse.orderData != null && !aiResponse.orderData.isEmpty()) {
                OrderFromAiParse o = aiResponse.orderData.get(0);
                refreshPP.setPid(o.pid);
                refreshPP.setName(o.name);
            }
            refreshPP.setSessionId(aiResponse.sessionId);
            IntelliBillingAiRefreshActivity.start(this, refreshPP);

        } else if (id == R.id.tv_order_name) {
            // The tag tells an order header from a goods row. Removing an order goes through
            // removeOrder, which, unlike removeOrders, posts no success event when the last order
            // goes.
            Object data = view.getTag();
            if (data instanceof IBOrder) {
                IBOrder order = (IBOrder) data;
                showConfirmDialog(getString(R.string.is_remove_this, order.getOrderId()), ok -> {
                    if (!ok) return;
                    removeOrder(order);
                });
            }else if (data instanceof ParsedGoodsItem){
                ParsedGoodsItem goodsItem = (ParsedGoodsItem) data;
                showConfirmDialog(getString(R.string.is_remove_this, goodsItem.getName()), ok -> {
                    if (!ok) return;
                    removeGoodsItem(goodsItem);
                });
            }
        } else if (id == R.id.tv_swap_orders) {
            Object data = view.getTag();
            if (data instanceof IBOrder) {
                IBOrder order = (IBOrder) data;
                showOrderItemMenu(order); // 展示 菜单
            }
        } else if (id == R.id.tv_matched_account || id == R.id.layout_cell_group) {
            // For a goods row, the owning order is found by identity and its customer's prize id
            // becomes aiPid for the customer-specific history lookup; that prize id is null when
            // the order has no matched consumer.
            Object data = view.getTag();
            if (data instanceof IBOrder.IBCardInfo) {
                // 点击客户
                IBOrder.IBCardInfo cardInfo = (IBOrder.IBCardInfo) data;
                loadCardCandidates(cardInfo);
            }else if (data instanceof ParsedGoodsItem){
                // 点击商品
                ParsedGoodsItem item = (ParsedGoodsItem) data;
                ConsumptionDetail cardInfo = null;
                String aiPid = null;
                for (int i = 0; i < orders.size(); i++) {
                    IBOrder order = orders.get(i);
                    for (int j = 0; j < order.goodsItems.size(); j++) {
                        ParsedGoodsItem parsedGoodsItem = order.goodsItems.get(j);
                        if (parsedGoodsItem == item) {
                            cardInfo = order.cardInfo.consumer;
                            aiPid = cardInfo != null ? cardInfo.getPrizeId() : null;
                            break;
                        }
                    }
                }
                // Pending edits are written into the sentence first, so the candidate search and
                // the picker title use the values now on screen.
                if (item.isChanged()) {
                    // 同步'客户，商品，规格'变动
                    syncSentence(item);
                }
                findGoodsCandidatesAndShow(item, aiPid);
            }
        } else if (id == R.id.iv_change_or_add) {
            Object data = view.getTag();
            if (data instanceof ParsedGoodsItem) {
                ParsedGoodsItem item = (ParsedGoodsItem) data;
                EditSentenceDP param = new EditSentenceDP(item.sentence,
                        checkoutParam.confirmed);
                // 编辑单条客户，商品
                EditSentenceDialog dialog = EditSentenceDialog.newInstance(param);
                // Saving replaces the row's sentence, recomputes its input values and notes from
                // the new sentence with a copy of its note list, and redraws only that row.
                dialog.setOnSaveListener((sentence, extra) -> {
                    item.sentence = sentence;
                    item.originInfo = sentence.getOriginInfo();

                    ArrayList<String> noteList = item.sentence.noteList != null ?
                            new ArrayList<>(item.sentence.noteList) : new ArrayList<>();
                    IOrderFormat.calcInputValueAndNoteSMPiece(memberCard, item, null,
                            noteList, true, priceInclusive);

                    listAdapter.refreshItem(item);
                });
                dialog.showInActivity(this);
            }
        } else if (id == R.id.tv_add_new_sugs) {
            Object data = view.getTag();
            if (data instanceof ParsedGoodsItem) {
                ParsedGoodsItem goodsItem = (ParsedGoodsItem) data;
                // Looks up goods by the sentence's goods name, not by the row's current goods, and
                // creates goods when no exact match exists.
                matchOrCreateGoods(goodsItem, goodsItem.sentence.goodsName);
            }
        } else if (id == R.id.add) {
            Object data = view.getTag();
            if (data instanceof ParsedGoodsItem) {
                ParsedGoodsItem goodsItem = (ParsedGoodsItem) data;
                if (orders != null) {
                    // The labelled break stops both loops at the first order holding this exact
                    // row object, so a row is copied at most once per click.
                    outer:
                    for (IBOrder order : orders) {
                        if (order.goodsItems!= null){
                            for (ParsedGoodsItem item : order.goodsItems) {
                                if (item == goodsItem){
                                    duplicateItem(order, goodsItem);
                                    break outer;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled screen leaves the pending fields as they
        // are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The chosen customer becomes a new card row that keeps the pending row's cardId
                // as its name key. Its status is FuzzySearch.ratio of that key against the
                // username, 0 to 100, or 0 when the key is null; replaceCard then swaps it in and
                // rebuilds that order's goods.
                case 1: {
                    // 切换 客户 选回
                    if (data != null && pendingCardInfo != null) {
                        ConsumptionDetail cardData = (ConsumptionDetail) data.getParcelableExtra("key_card_info");
                        if (cardData != null) {
                            IBOrder.IBCardInfo cardInfo = new IBOrder.IBCardInfo(cardData,
                                    pendingCardInfo.cardId);
                            String nameKey = pendingCardInfo.cardId;
                            cardInfo.status = nameKey != null ?
                                    FuzzySearch.ratio(nameKey, cardInfo.getUsername()) : 0;
                            replaceCard(pendingCardInfo, cardInfo);
                        }
                    }
                }
                break;
                // Same handling as request code 1.
                case 36: {
                    // 切换 客户 选回
                    if (data != null && pendingCardInfo != null) {
                        ConsumptionDetail cardData = (ConsumptionDetail) data.getParcelableExtra("key_card_info");
                        IBOrder.IBCardInfo cardInfo = new IBOrder.IBCardInfo(cardData,
                                pendingCardInfo.cardId);
                        String nameKey = pendingCardInfo.cardId;
                        cardInfo.status = nameKey != null ?
                                FuzzySearch.ratio(nameKey, cardInfo.getUsername()) : 0;
                        replaceCard(pendingCardInfo, cardInfo);
                    }
                }
                break;
                // A new AI response replaces both the response and the parsed orders, and
                // applyAiResult rebuilds every order from them, so customer and goods changes made
                // on this screen are replaced.
                case 76: {
                    // AI调整单据 后，重新加载
                    if (data != null) {
                        AiAskByPictureResponse response = (AiAskByPictureResponse) data.getParcelableExtra("key_ai_ask_by_picture_response");
                        if (response != null) {
                            this.aiResponse = response;
                            this.parsedOrders = response.orderData;
                            applyAiResult();
                        }
                    }
                }
                break;
                // The picked goods is wrapped with the pending row's sentence and scored by name
                // similarity. It goes through replaceWithGoodsItem as a manual change, so its
                // match type becomes MANU.
                case 2005: {
                    // 调整 商品，直接选回
                    if (data != null && pendingGoodsItem != null) {
                        GoodsItem goodsItem = (GoodsItem) data.getParcelableExtra("key_goods_item");
                        Sentence sentenceData = pendingGoodsItem.sentence;
                        ParsedGoodsItem parsedItem = new ParsedGoodsItem(goodsItem, sentenceData);
                        parsedItem.similarityRatio = FuzzySearch.ratio(sentenceData.goodsName,
                                parsedItem.getName());
                        parsedItem.hit = 1;
                        replaceWithGoodsItem(pendingGoodsItem, parsedItem, true);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }


    /**
     * 订单项目菜单, 按报价表 更新商品单价
     */
    public void showOrderItemMenu(IBOrder order) {
        // Both menu entries look up a quoted unit price for the customer. The first covers only
        // goods whose parsed unit price is 0, for example one unpriced row out of four, and the
        // second covers every goods row of the order.
        List<TextId> menuData = new ArrayList<>();
        menuData.add(new TextId(getString(R.string.black_white_swap_orders), R.id.tv_black_white_swap_orders));
        menuData.add(new TextId(getString(R.string.red_swap_orders), R.id.tv_red_swap_orders));
        ChooseItemXDialogDP dp = new ChooseItemXDialogDP(getString(R.string.other_tool), menuData);
        ChooseItemDialog dialog = ChooseItemDialog.newInstance(dp);
        dialog.setOnItemClickListener(view -> {
            int id = view.getId();
            if (id == R.id.tv_black_white_swap_orders) {
                // 仅对 无单价的商品 套用报价
                List<ParsedGoodsItem> goodsItems = order.goodsItems;
                List<ParsedGoodsItem> list = new ArrayList<>();
                if (goodsItems != null) {
                    for (ParsedGoodsItem item : goodsItems) {
                        if (item.initUnitPrice == 0) {
                            list.add(item);
                        }
                    }
                }
                swapItemsList(order, list);
            } else if (id == R.id.tv_red_swap_orders) {
                // 全部商品 套用报价
                List<ParsedGoodsItem> goodsItems = order.goodsItems;
                List<ParsedGoodsItem> list = new ArrayList<>();
                if (goodsItems != null) {
                    for (ParsedGoodsItem item : goodsItems) {
                        list.add(item);
                    }
                }
                swapItemsList(order, list);
            }
        });
        dialog.showInActivity(this);
    }

    // 同步数据，完成后 执行回调
    private void syncThenRun(boolean doSync, io.reactivex.functions.Action action){
        // The action runs after the sync callback whether the sync succeeded or failed, because
        // the result and error are not inspected here.
        String aid = memberCard.getAid();
        Long subMchId = subShopInfo.mch_id;
        if (doSync) {
            showLoadingDialog();
        }
        SyncHelper.runSyncWithCallback(self(), aid, subMchId, (result, error) -> {
            if (doSync) {
                dismissLoadingDialog();
            }
            if (action != null){
                action.run();
            }
        });
    }

    /**
     * 计算 商品候选项
     */
    private void findGoodsCandidatesAndShow(ParsedGoodsItem  item, String aiPid){
        // The candidate search runs through ApiCompose with the IO scheduler helper, and the
        // picker opens in the success callback; a failure only shows a toast.
        addDisposable(ApiCompose.create(() -> findGoodsCandidates(item, aiPid))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(res -> {
                    showGoodsPicker(item, res);
                }, error -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    /**
     * 加载创建订单（以 AI解析记录 为依据）
     */
    private void loadOrdersFromAi(boolean doSync) {
        // Rebuilds the orders from the parsed data, discarding the current orders. Each order gets
        // its customer match and then its goods rows, and orders without goods are dropped before
        // titles are assigned.
        memberCard.getAid();
        Long subMchId = subShopInfo.mch_id;
        if (doSync) {
            showLoadingDialog();
        }
        addDisposable(ApiCompose.create(() -> {
            List<IBOrder> orderList = new ArrayList<>();
            // 遍历创建订单
            if (this.parsedOrders != null) {
                for (OrderFromAiParse aiOrder : this.parsedOrders) {
                    IBOrder order = new IBOrder(aiOrder);
                    order.dataSources = checkoutParam.dataSources;
                    orderList.add(order);
                }
            }
            return orderList;
        }).map((localOrderList) -> {
            // AI订单，匹配客户
            for (IBOrder order : localOrderList) {
                // The customer is matched before the goods because buildOrderItems reads the
                // consumer's prize id to parse goods for that customer.
                IBOrder.IBCardInfo cardInfo = matchCardFor(order.aiParse);
                order.cardInfo = cardInfo;

                // 匹配商品，创建订单项
                buildOrderItems(order);
            }
            // 删除无效单据
            for (Iterator<IBOrder> iterator = localOrderList.iterator();  iterator.hasNext(); ) {
                IBOrder order = iterator.next();
                if (order.goodsItems.isEmpty() ||
                        (onlyMatchedMode && !order.hasActiveCard())) {
                    iterator.remove();
                }
            }
            return localOrderList;
        }).map(IBAiCheckoutActivity::labelParsedOrders)
                .flatMap(orderList -> {
                    if (orderList.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.no_valid_data)));
                    }
                    return Flowable.just(orderList);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orderList -> {
                    if (doSync) {
                        dismissLoadingDialog();
                    }
                    orders.clear();
                    orders.addAll(orderList);
                    refreshOrderList(orders);
                },error -> {
                    if (doSync) {
                        dismissLoadingDialog();
                    }
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }


    /**
     * 标注商品项 填充变化状态
     */
    private void fillItemChangeState(ParsedGoodsItem item) {
        // Seeds each init value and the matching input value from the sentence so the row starts
        // unchanged. The unit price is held as an integer from NumberFormatUtils.toPercentInt, and
        // the net value is rounded with roundTwoDecimals; null values become 0.
        Sentence s = item.sentence;
        // Rows start as updates; duplicateItem marks its copies as additions instead.
        item.opType = GoodsItem.OP_TYPE_UPDATE;
        item.initName = s.getGoodsName();
        item.inputName = item.initName;
        item.nameChanged = ! Objects.equals(item.initName, item.inputName);

        item.initUnit = s.getUnit();
        item.inputUnit = item.initUnit;
        item.unitChanged = ! Objects.equals(item.initUnit, item.inputUnit);

        item.initUnitPrice = s.getUnitPrice() != null ?
                NumberFormatUtils.toPercentInt(s.getUnitPrice().doubleValue()) : 0;
        item.inputUnitPrice = item.initUnitPrice;
        item.unitPriceChanged = item.initUnitPrice != item.inputUnitPrice;

        item.initNetD = s.getValue() != null ?
                NumberFormatUtils.roundTwoDecimals(s.getValue().doubleValue()) : 0.0;
        item.inputNetD = item.initNetD;
        item.netChanged = false; // 初始状态 默认不作修改

        item.initNote = s.getRemark();
        item.inputNote = item.initNote;
        item.noteChanged = ! Objects.equals(item.initNote, item.inputNote);

        item.initUser = s.getEndUser();
        item.inputUser = item.initUser;
        item.userChanged = ! Objects.equals(item.initUser, item.inputUser);
    }

    /// 按照商品项，查找 关联的 单据

    private IBOrder findOrderOf(ParsedGoodsItem goodsItem) {
        // Matches by object identity, not equals, and returns null when the row belongs to no
        // order.
        if (orders != null) {
            for (IBOrder orderData : orders) {
                if (orderData.goodsItems != null) {
                    for (ParsedGoodsItem item : orderData.goodsItems) {
                        if (item == goodsItem) {
                            return orderData;
                        }
                    }
                }
            }
        }
        return null;
    }


    /// 操作类

    /**
     * 移除单据
     */
    private void removeOrder(IBOrder order) {
        // Removes by List.remove and refreshes, without posting the event that removeOrders posts
        // when the list empties.
        orders.remove(order);
        refreshOrderList(orders);
    }

    /**
     * 根据客户信息构建 订单项列表
     */
    private void buildOrderItems(IBOrder order) {
        // Replaces the order's goods list with a new one built from the AI parse, so edits made to
        // the old rows are lost whenever it runs again, as in replaceCard and reloadOrders.
        // order.cardInfo must be set because its consumer is read at once.
        Long mchId = subShopInfo.mch_id;
        // 构建订单项列表
        String prizeId = order.cardInfo.consumer != null ?
                order.cardInfo.consumer.getPrizeId() : null;
        order.goodsItems = new ArrayList<>();
        for (OrderFromAiParse.AiPGoodsItem matchGoods : order.aiParse.goodsList) {
            boolean singlePieceMode = priceInclusive;
            ParsedGoodsItem parsedItem = IOrderFormat.parseGoodsItem(memberCard, mchId,
                    prizeId, matchGoods, singlePieceMode, true);
            // Items the parser returns as null are skipped, so with three AI goods and a null
            // middle one the order gets two rows.
            if (parsedItem != null) {
                // 填入变更状态
                fillItemChangeState(parsedItem);
                order.goodsItems.add(parsedItem);
            }
        }

        // 更新序号
        for (int i = 0; i < order.goodsItems.size(); i++) {
            ParsedGoodsItem item = order.goodsItems.get(i);
            item.serialnumber = i + 1;
        }
    }

    /**
     * 匹配商品，补充商品项 或 新建商品
     */
    private void matchOrCreateGoods(ParsedGoodsItem item, String itemGoodsName) {
        // Only an exact-name match among visible general goods counts, and the first result wins.
        // With no match, the replacement is recorded and the add-goods options open with the name
        // as keyword; the swap itself happens later in the goods-created listener.
        List<GoodsItem> items = DaoHelper.getInstance().findGoodsItems(subShopInfo.mch_id,
                GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                GoodsItemDao.Properties.Name.eq(itemGoodsName),
                GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
        if (!items.isEmpty()) {
            // 匹配的第一个商品
            GoodsItem goodsItem =  items.get(0);
            replaceWithGoods(item, goodsItem);
        }else {
            // 创建一个新的商品 进行 替换
            replaceGoodsItem = new ReplaceGoodsItem(item, itemGoodsName);
            MchKindFilterParam param = new MchKindFilterParam();
            param.kindItem = null;
            param.subKindItem = null;
            param.keyword = itemGoodsName;
            param.enabled = true;
            GoodsDialogs.showAddGoodsOptions(this, memberCard, param);
        }
    }


    /**
     * 准备AI订单（分类，商品，规格，分拣项）, 需要查询本机数据，在异步线程中
     */
    private void prepareAiOrders(boolean doSync, io.reactivex.functions.Action completeAction) {
        // The first callback reloads the current orders on the UI thread, with the loading dialog as doSync says.
        // The second callback reports a failure when the result is null or an error is set, then
        // always runs completeAction.
        String aid = this.memberCard.getAid();
        // The loading dialog opened here is dismissed in the first callback, not in the completion
        // callback.
        Long subMchId = this.subShopInfo.mch_id;
        if (doSync) {
            showLoadingDialog();
        }
        SyncHelper.runSyncFlagsWithCallback(this, aid, subMchId,
                3,
                afterSync -> {
                    runOnUiThread(() -> {
                        if (doSync) {
                            dismissLoadingDialog();
                        }
                        reloadOrders(doSync);
                    });
                }, (result, error) -> {
                    if (result == null || error != null) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.sync_fail), error);
                    }
                    if  (completeAction != null) {
                        completeAction.run();
                    }
                }
        );
    }


    /**
     * 移除商品
     */
    private void removeGoodsItem(ParsedGoodsItem goodsItem) {
        // Removes the first row that is this exact object, renumbers that order's rows from 1
        // (rows 1, 2, 3 become 1, 2 after removing the second) and stops. An order left with no
        // goods stays in the list.
        if (orders != null) {
            for (IBOrder order : orders) {
                if (order.goodsItems != null) {
                    boolean isDel = false;
                    for (Iterator<ParsedGoodsItem> iterator = order.goodsItems.iterator(); iterator.hasNext(); ) {
                        ParsedGoodsItem item = iterator.next();
                        if (item == goodsItem) {
                            iterator.remove();
                            isDel = true;
                            break;
                        }
                    }
                    if (isDel) {
                        // 重新编号
                        for (int i = 0; i < order.goodsItems.size(); i++) {
                            ParsedGoodsItem item = order.goodsItems.get(i);
                            item.serialnumber = i + 1;
                        }
                        refreshOrderList(orders);
                        return;
                    }
                }
            }
        }
    }



    //region AI 匹配商品, 客户

    /**
     * 找合适的商品，满足不同 搜索参数（客户，名称）
     */
    private ArrayList<ParsedGoodsItem> findGoodsCandidates(ParsedGoodsItem ParsedGoodsItem,
                                                   String aiPid) {
        // Builds the picker's candidates in priority order: this customer's past matches, then
        // past matches of the name when the first step found none, then all visible goods sorted
        // by name similarity without the goods already listed. A temporary entry may go at the
        // front. History entries get the stored hit plus 1, and fresh entries get 1.
        WhereCondition aliveCond = GoodsItemDao.Properties.Visible.eq(
                GoodsItem.Visibility.VISIBLE.getValue());
        ArrayList<ParsedGoodsItem> candidates = new ArrayList<>();

        // 优先选择 曾经匹配过该商品项的商品，hit控制
        List<Integer> matchedMids = new ArrayList<>();

        // 按照商品项过滤
        Sentence sentence = ParsedGoodsItem.sentence;

        // The customer-specific history is searched only when a prize id was found for the row's
        // order.
        if (!TextUtils.isEmpty(aiPid)) {
            // 1. 查询 商品(名称)-客户(aiPid) 匹配表
            List<InputGoodsMatch> itemMatchList = DaoHelper.getInstance()
                    .findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName, aiPid);
            if (!itemMatchList.isEmpty()) {
                // 收集 goodsItemId 列表
                List<Integer> goodsItemIds = new ArrayList<>();
                for (InputGoodsMatch im : itemMatchList) {
                    goodsItemIds.add(im.gid);
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance()
                        .findGoodsItemsByMids(goodsItemIds,
                                GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));

                // 遍历创建 匹配项列表
                for (InputGoodsMatch im : itemMatchList) {
                    GoodsItem matchedItem = null;
                    for (GoodsItem item : goodsItems) {
                        if (im.gid.equals(item.mid)) {
                            matchedItem = item;
                            break;
                        }
                    }
                    // A stored match whose goods is no longer visible is deleted from the match
                    // table while the list is built, so this search also cleans that table.
                    if (matchedItem == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(im);
                    } else {
                        ParsedGoodsItem parsedItem = new ParsedGoodsItem(matchedItem,
                                aiPid, sentence.clone(), true);
                        parsedItem.similarityRatio = im.ratio;
                        parsedItem.hit = im.hit + 1;
                        candidates.add(parsedItem);

                        // 标注 值为用户已匹配（含曾经匹配）的 商品id
                        matchedMids.add(parsedItem.goodsItem.mid);
                    }
                }
            }
        }

        // The name-only history is used only when the customer history produced no valid goods.
        if (matchedMids.isEmpty()){
            // 2. 匹配曾经的商品名称
            List<InputGoodsMatch> itemMatchList = DaoHelper.getInstance()
                    .findInputGoodsMatches(subShopInfo.mch_id, sentence.goodsName);
            if (!itemMatchList.isEmpty()) {
                // 收集 goodsItemId 列表
                List<Integer> goodsItemIds = new ArrayList<>();
                // Keeps the first match for each goods id and drops later ones, so ids 5, 7, 5
                // become 5, 7.
                for (Iterator<InputGoodsMatch> iterator = itemMatchList.iterator(); iterator.hasNext(); ) {
                    InputGoodsMatch im = iterator.next();
                    if (!goodsItemIds.contains(im.gid)) {
                        goodsItemIds.add(im.gid);
                    } else {
                        // 移除同一商品id 重复名称
                        iterator.remove();
                    }
                }
                List<GoodsItem> goodsItems = DaoHelper.getInstance()
                        .findGoodsItemsByMids(goodsItemIds,
                                GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));

                // 遍历创建 匹配项列表
                for (InputGoodsMatch im : itemMatchList) {
                    GoodsItem matchedItem = null;
                    for (GoodsItem item : goodsItems) {
                        if (im.gid.equals(item.mid)) {
                            matchedItem = item;
                            break;
                        }
                    }
                    if (matchedItem == null) {
                        DaoHelper.getInstance().deleteInputGoodsMatch(im);
                    } else {
                        ParsedGoodsItem parsedItem = new ParsedGoodsItem(matchedItem,
                                aiPid, sentence.clone(), true);
                        parsedItem.similarityRatio = im.ratio;
                        parsedItem.hit = im.hit + 1;
                        candidates.add(parsedItem);

                        // 标注 值为用户已匹配（含曾经匹配）的 商品id
                        matchedMids.add(parsedItem.goodsItem.mid);
                    }
                }
            }
        }

        // 3. 匹配所有名称
        List<GoodsItem> goodsItems = DaoHelper.getInstance().queryGoodsItems(subShopInfo.mch_id,
                1, aliveCond);
        if (!goodsItems.isEmpty()) {
            List<ParsedGoodsItem> itemMatchList = new ArrayList<>();
            for (GoodsItem goodsItem : goodsItems) {
                ParsedGoodsItem parsedItem = new ParsedGoodsItem(goodsItem, aiPid, sentence.clone(), true);
                // 计算商品名称 相似度
                parsedItem.similarityRatio = FuzzySearch.ratio(sentence.goodsName, parsedItem.getName());
                parsedItem.hit = 1;
                itemMatchList.add(parsedItem);
            }

            // 按照匹配度由高到低排列
            itemMatchList.sort(new ParsedGoodsItem.SimilarityRatioComparator());
            for (ParsedGoodsItem item : itemMatchList) {
                // 添加不在该客户名称匹配、曾经匹配列表 中的 商品
                if (!matchedMids.contains(item.goodsItem.mid)) {
                    candidates.add(item);
                }
            }
        }

        String aid = memberCard.getAid();
        // When the account allows temporary goods and the row's own similarity is under 100, an
        // entry built from the typed name and the card's brief unit goes to index 0 with
        // similarity 100. Choosing it leads to matchOrCreateGoods instead of a direct replace.
        if (ConsumptionKeyBuilder.isTemporaryCreateGoodsAllowed(DaoHelper.getInstance().findAidSomeThing(aid))
                && ParsedGoodsItem.similarityRatio < 100) {
            // 按照允许自动创建，提供该匹配（原本数据）
            GoodsItem fake = new GoodsItem();
            fake.name = sentence.goodsName;
            fake.unit = UnitUtils.getBriefUnit(memberCard);

            ParsedGoodsItem parsedItem = new ParsedGoodsItem(fake,
                    aiPid, sentence.clone(), true);
            parsedItem.temp = true;
            parsedItem.similarityRatio = 100;
            parsedItem.hit = 1;
            candidates.add(0, parsedItem);
        }

        return candidates;
    }

    /**
     * 找合适的客户，进行匹配
     */
    private ArrayList<IBOrder.IBCardInfo> findCardCandidates(IBOrder.IBCardInfo cardInfo) {
        // Scores every effective card of the store against the row's cardId, 0 when the key is
        // null, and sorts them highest first. Unlike matchCardFor, this list is not limited by
        // MchMode or area.
        ArrayList<IBOrder.IBCardInfo> list = new ArrayList<>();

        // 按照客户名称过滤
        String nameKey = cardInfo.cardId;
        List<ConsumptionDetail> realCardList = DaoHelper.getInstance().findConsumptionDetails(
                subShopInfo.mch_id, ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (!realCardList.isEmpty()) {
            List<IBOrder.IBCardInfo> cardInfoList = new ArrayList<>();
            for (ConsumptionDetail item : realCardList) {
                IBOrder.IBCardInfo compareCardInfo = new IBOrder.IBCardInfo(item, nameKey);
                compareCardInfo.status = nameKey != null ? FuzzySearch.ratio(nameKey,
                        compareCardInfo.getUsername()) : 0;
                cardInfoList.add(compareCardInfo);
            }

            // 按照匹配度由高到低排列
            cardInfoList.sort(new IBOrder.IBCardInfo.StatusDescComparator());
            list.addAll(cardInfoList);
        }

        return list;
    }

    //endregion

    /**
     * 确认是否 退出页面
     */
    private void confirmThen(Runnable action) {
        // The action runs only when the user confirms; cancelling keeps the screen open.
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.exit_page));
        confirmDialog.setResultCallback(isConfirm -> {
            if (isConfirm && action != null) {
                action.run();
            }
        });
        confirmDialog.showInActivity(this);
    }

    /**
     * 选择商品项
     */
    private void showGoodsPicker(ParsedGoodsItem goodsItem, ArrayList<ParsedGoodsItem> candidates) {
        // 显示标题："${商品}" 请选择
        String title = "\"" + goodsItem.getName() + "\" " + getString(R.string.select_goods);
        // 标记 初始化选项
        for (ParsedGoodsItem item : candidates) {
            // The candidate with the same goods mid as the row's current goods starts selected;
            // rows without goods preselect nothing.
            boolean isSelect = goodsItem.goodsItem != null && item.goodsItem != null
                    && item.goodsItem.mid != null
                    && item.goodsItem.mid.equals(goodsItem.goodsItem.mid);
            item.setSelected(isSelect);
        }
        // 提供是否按条件过滤
        ListPickerDialog<ParsedGoodsItem> dialog = ListPickerDialog.newInstance(title,
                candidates, true, true);
        // Picking a temporary entry routes to creating goods under its name; picking any other
        // entry replaces the row as a manual change.
        dialog.setSelectListener(((index, item) -> {
            // 选择后，替换旧商品项
            if (item.temp) {
                // 新建商品
                matchOrCreateGoods(goodsItem, item.sentence.goodsName);
            }else {
                // 匹配的商品
                replaceWithGoodsItem(goodsItem, item, true);
            }
            return true;
        }));
        // 直接指定新建的商品项
        dialog.setConfirmListener(view -> {
            // 选择商品界面，接收后用于匹配
            pendingGoodsItem = goodsItem;
            SelectGoodsSimpleActivity.start(self());
        });
        dialog.showInActivity(this);
    }


    /**
     * 导航找客户, 消费信息
     */
    private void loadCardCandidates(IBOrder.IBCardInfo cardInfo) {
        // The candidate search runs through ApiCompose with the IO scheduler helper, and the
        // picker opens in the success callback; a failure only shows a toast.
        addDisposable(ApiCompose.create(() -> findCardCandidates(cardInfo))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(candidates -> {
                    showCardPicker(cardInfo, candidates);
                }, error -> {
                    ToastUtils.showError(self(), error);
                }));
    }

    /**
     * 选择客户项目， 消费记录
     */
    private void showCardPicker(IBOrder.IBCardInfo cardInfo, ArrayList<IBOrder.IBCardInfo> candidates) {
        // 显示标题：${客户姓名}的匹配项 请选择
        String title = "\"" + StringUtils.nullToEmpty(cardInfo.getUsername()) + "\" " + getString(R.string.select_goods);
        // 标记 初始化选项
        for (IBOrder.IBCardInfo ci : candidates) {
            // A candidate starts selected when its prize id equals the current card's; a card
            // without a consumer preselects nothing.
            boolean isSelect = (ci.consumer != null && ci.consumer.getPrizeId() != null) &&
                    (cardInfo.consumer != null) &&
                    ci.consumer.getPrizeId().equals(cardInfo.consumer.getPrizeId());
            ci.setSelected(isSelect);
        }
        // 提供是否按条件过滤
        ListPickerDialog<IBOrder.IBCardInfo> dialog = ListPickerDialog.newInstance(title,
                candidates, true, true);
        dialog.setSelectListener(((index, item) -> {
            // 选择后调整客户，重新生成单据
            replaceCard(cardInfo, item);
            return true;
        }));
        // 直接跳转到客户列表界面
        dialog.setConfirmListener(view -> {
            // 选择客户列表界面，接收后用于赋值
            pendingCardInfo = cardInfo;
            SearchClientActivity.start(this, true);
        });
        dialog.showInActivity(this);
    }

    /**
     * 按报价表 更新商品单价
     */
    private void swapItemsList(IBOrder orderData, List<ParsedGoodsItem> items) {
        // Quoted prices are keyed by the order's customer prize id, null when no customer is
        // matched. The grouped quotation map is built once per call, and each item is looked up by
        // goods name and unit.
        ConsumptionDetail cardInfo = orderData.cardInfo.consumer;
        String prizeId = cardInfo != null ? cardInfo.getPrizeId() : null;
        addDisposable(ApiCompose.create(()-> {
            List<ParsedGoodsItem> realItems = new ArrayList<>();
            if (!items.isEmpty()){
                String aid = memberCard.getAid();
                Long subMchId = subShopInfo.mch_id;
                Map<Pair<String, String>, List<AiQuotationTable.QuotationPGoodsItem>> aidItemsMap =
                        ConsumptionKeyBuilder.groupQuotationItems(aid, subMchId, prizeId);

                for (ParsedGoodsItem item : items) {
                    Sentence sentence = item.sentence;
                    // Items without a sentence, a goods name or a unit cannot be looked up and are
                    // left unchanged.
                    if (sentence == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(sentence.getGoodsName())
                            || TextUtils.isEmpty(sentence.getUnit())) {
                        continue;
                    }
                    Integer cusPriceX = ConsumptionKeyBuilder.queryUnitPriceFromMap(subMchId,
                            aidItemsMap, prizeId, sentence.getGoodsName(), sentence.getUnit());
                    // Only the input price changes; the init price is kept, so a row with init 0
                    // that receives a quote is marked changed, and only those rows are redrawn.
                    if (cusPriceX != null) {
                        item.inputUnitPrice = cusPriceX;
                        item.unitPriceChanged = item.initUnitPrice != item.inputUnitPrice;
                        realItems.add(item);
                    }
                }
            }
            return realItems;
        }).compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe(realItems -> {
            // 混合显示列表，刷新
            listAdapter.refreshItems(realItems);
            ToastUtils.showResource(R.string.under_exchange_succ);
        }, error -> {
            ToastUtils.showError(this, error);
        })
                );
    }

    /**
     * 结算已选择的项目
     */
    private void checkoutSelected(View button) {
        // 结算勾选的单据
        List<IBOrder> selectOrders = new ArrayList<>();
        // Checked mode stops at the first checked order with a card and goods, so at most one
        // order is submitted; all mode takes every order with a card and goods. An empty selection
        // does nothing.
        if (this.orders != null) {
            // 勾选模式，使用被勾选的项目
            if (onlyMatchedMode) {
                for (IBOrder order : orders) {
                    if (order.isChecked() && order.hasCardAndGoods()) {
                        selectOrders.add(order);
                        break;
                    }
                }
            }else {
                // 全选模式，使用所有项目
                for (IBOrder orderData : this.orders) {
                    if (orderData.hasCardAndGoods()) {
                        selectOrders.add(orderData);
                    }
                }
            }
        }
        if (!selectOrders.isEmpty()) {
            // 同步商品项的 变动
            for (IBOrder order : selectOrders) {
                // Changed rows are written into their sentences first. If any row of an order has
                // no matched goods, the whole submit stops with a toast, though rows of orders
                // already checked have been synced.
                for (ParsedGoodsItem item : order.goodsItems) {
                    if (item.isChanged()) {
                        syncSentence(item);
                    }
                }
                if (order.goodsItems.stream().anyMatch(item -> !item.isGoodsItemMatch())) {
                    // 确保所有商品 已匹配
                    ToastUtils.show(getString(R.string.all_goods_item_must_be_its_own));
                    return;
                }

            }
            checkoutBilling(selectOrders, button);
        }
    }

    //region 构建 客户，赋值 消费记录信息

    /**
     * 构建 客户对象，赋值 消费记录信息
     */
    private IBOrder.IBCardInfo matchCardFor(OrderFromAiParse aiResult) {
        // Picks a customer card in steps: an exact hit on the pid the AI returned, then a
        // remembered match for the name, then an exact username match, then the best fuzzy score
        // over all effective cards. The first step that finds a card wins; the AI name and the
        // order remark are then stored on the result.
        String name = aiResult.name;
        String remark = aiResult.oidRemark;  // AI解析 单据备注

        // 是否有区域限制浏览
        AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        boolean hasTask = accountLoginItem != null &&
                accountLoginItem.task != null && !accountLoginItem.task.isEmpty();

        Long subMchId = subShopInfo.mch_id;

        IBOrder.IBCardInfo run1 = null;
        IBOrder.IBCardInfo run2 = null;
        IBOrder.IBCardInfo run3 = null;

        ArrayList<WhereCondition> conditionList = new ArrayList<>();
        // These conditions are used only by the exact-username step: MchMode 0 or 1, an effective
        // card and, for area-limited accounts, an address in the account's areas.
        conditionList.add(ConsumptionDetailDao.Properties.MchMode.in(
                Integer.valueOf(0), Integer.valueOf(1)));
        conditionList.add(ConsumptionDetailDao.Properties.CardStatus.eq(
                CardUserParam.CardStatus.EFFECTIVE.getValue()));
        if (hasTask) {
            // 限定区域的账号
            conditionList.add(ConsumptionDetailDao.Properties.Address2.in(accountLoginItem.getAreaList()));
        }

        // (3.1) 先用AI曾经的 客户ID精确匹配
        if (!TextUtils.isEmpty(aiResult.pid)) {
            // The lookup key pairs the pid with the branch id, or 0 when the AI gave no branch, so
            // a card stored under another branch does not match.
            PidAndBranchId bidKey = new PidAndBranchId(aiResult.pid,
                    aiResult.branchId != null ? aiResult.branchId.longValue() : 0L);

            Map<PidAndBranchId, ConsumptionDetail> cardInfoMap = ConsumptionKeyBuilder
                    .loadCardsByPid(Arrays.asList(aiResult.pid));
            ConsumptionDetail localArchive = cardInfoMap.get(bidKey);
            // The remembered card must still be effective and, for an area-limited account, lie in
            // one of its areas; such a hit gets status 100, type MATCHING and the top rank of 1.
            if (localArchive != null
                    && CardUserParam.CardStatus.EFFECTIVE.getValue().equals(localArchive.getCardStatus())
                    && (! hasTask || accountLoginItem.getAreaList().contains(localArchive.getAddress2()))
                    ) {
                // 曾经检索出客户，且此时 有效 可以匹配上
                run1 = new IBOrder.IBCardInfo(localArchive, name);
                run1.status = 100;
                run1.balance = InputGoodsMatch.MatchType.MATCHING.getValue();
                // 最高的 hit等级
                run1.rank = 1;
            }
        }

        // An empty name ends the method here with a blank IBCardInfo, whatever the pid step found,
        // and the cardNo and note below are not set.
        if (TextUtils.isEmpty(name)) {
            // 如果 客户信息为空, 则返回空的匹配
            return new IBOrder.IBCardInfo();
        }else {
            // AI给出的客户名称不等于空
            if (run1 == null) {
                ArrayList<WhereCondition> cds = new ArrayList<>();
                // 实际存在
                cds.add(ConsumptionDetailDao.Properties.CardStatus.eq(
                        CardUserParam.CardStatus.EFFECTIVE.getValue()));
                if (hasTask) {
                    // 限定区域的账号
                    cds.add(ConsumptionDetailDao.Properties.Address2.in(accountLoginItem.getAreaList()));
                }
                // (3.2) 匹配曾经的客户
                List<InputClientMatch> matchList = DaoHelper.getInstance().findInputClientMatches(
                        subMchId, InputClientMatchDao.Properties.Name.eq(name));
                // Only the first remembered match for the exact name is tried. If its card is no
                // longer effective or in area, the match record is deleted; otherwise the stored
                // ratio, match type and hit plus 1 become status, balance and rank.
                if (!matchList.isEmpty()) {
                    InputClientMatch match = matchList.get(0);

                    ConsumptionDetail item = DaoHelper.getInstance().findConsumptionDetail(match.getPid(),
                            cds.toArray(new WhereCondition[0]));
                    if (item == null) {
                        // 曾经的匹配已失效，删除
                        DaoHelper.getInstance().deleteInputClientMatch(match);
                    }else {
                        run2 = new IBOrder.IBCardInfo(item, name);
                        run2.status = match.ratio;
                        run2.balance = match.matchType;
                        run2.rank = match.hit + 1;
                    }
                }
            }

            // Exact username matches take the first result with full status and type MATCHING.
            if (run1 == null && run2 == null) {
                // (3.3) 正常取得 客户名称匹配的客户
                List<ConsumptionDetail> matchList = DaoHelper.getInstance().findConsumptionDetailsByUsername(subMchId, name,
                        conditionList.toArray(new WhereCondition[0]));
                if (!matchList.isEmpty()) {
                    ConsumptionDetail item = matchList.get(0);
                    run3 = new IBOrder.IBCardInfo(item, name);
                    run3.status = 100;
                    run3.balance = InputGoodsMatch.MatchType.MATCHING.getValue();
                }
            }

        }

        // The fuzzy step filters only on card status. A score of 100 marks the best card as
        // MATCHING and any lower score as AI; with no effective cards at all, the fallback below
        // keeps only the name.
        if (run1 == null && run2 == null && run3 == null) {
            // (3.4) 按名称相似度 匹配所有客户
            List<ConsumptionDetail> realCardList = DaoHelper.getInstance().findConsumptionDetails(
                    subMchId, ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
            if (! realCardList.isEmpty()) {
                List<IBOrder.IBCardInfo> cardInfoList = new ArrayList<>();
                for (ConsumptionDetail item : realCardList) {
                    IBOrder.IBCardInfo compareCardInfo = new IBOrder.IBCardInfo(item, name);
                    compareCardInfo.status = name != null ? FuzzySearch.ratio(name,
                            compareCardInfo.getUsername()) : 0;
                    if (compareCardInfo.status >= 100) {
                        compareCardInfo.balance = InputGoodsMatch.MatchType.MATCHING.getValue();
                    }else {
                        compareCardInfo.balance = InputGoodsMatch.MatchType.AI.getValue();
                    }
                    cardInfoList.add(compareCardInfo);
                }
                // 按照匹配度由高到低排列
                cardInfoList.sort(new IBOrder.IBCardInfo.StatusDescComparator());
                run3 = cardInfoList.get(0);
            }
        }
        IBOrder.IBCardInfo matchedCard;
        if (run1 != null) {
            // (3.1) 精确 匹配
            matchedCard = run1;
        }else if (run2 != null) {
            // (3.2) 曾经 匹配
            matchedCard = run2;
        }else if (run3 != null) {
            // (3.3) 名称 匹配 / (3.4) 模糊 匹配
            matchedCard = run3;
        }else {
            // 没有 匹配，保留名称
            matchedCard = new IBOrder.IBCardInfo(null, name);
        }

        // cardNo keeps the name the AI returned, which replaceCard later carries over to a
        // manually chosen card.
        matchedCard.cardNo = name; // AI提交客户名称
        matchedCard.note = remark; // AI 订单备注
        return matchedCard;
    }




   //endregion

    /**
     * 同步 商品行（名称，单位，数量，单价，备注，下顾客）中的所有变化值，并返回
     */
    private Sentence syncSentence(ParsedGoodsItem item){
        // Writes the row's edited quantity, unit, price, remark and end user into its sentence,
        // rebuilds the note list as the remark alone or null, then rebases the init and input
        // values on the sentence so the row counts as unchanged. Candidate search, checkout and
        // duplication call it before they read the sentence.
        Sentence sentence = item.sentence;
        sentence.value = item.getInputNetD();
        sentence.valueText = NumberFormatUtils.formatTwoDecimals(item.getInputNetD());
        sentence.unit = item.getInputUnit();
        // The integer price is turned back into a decimal with roundPercentTwoDecimals, the
        // reverse of the toPercentInt step used when reading it.
        sentence.unitPrice = NumberFormatUtils.roundPercentTwoDecimals((double) item.getInputUnitPrice());
        sentence.remark = item.getInputNote();
        sentence.endUser = item.getInputUser();
        if (! TextUtils.isEmpty(sentence.remark)) {
            sentence.noteList = new ArrayList<>();
            sentence.noteList.add(sentence.remark);
        }else {
            sentence.noteList = null;
        }

        item.initName = sentence.getGoodsName();
        item.initUnit = sentence.getUnit();
        item.initNetD = sentence.getValue() != null ?
                NumberFormatUtils.roundTwoDecimals(sentence.getValue().doubleValue()) : 0.0;
        item.initUnitPrice = sentence.getUnitPrice() != null ?
                NumberFormatUtils.toPercentInt(sentence.getUnitPrice().doubleValue()) : 0;
        item.initNote = sentence.getRemark();
        item.initUser = sentence.getEndUser();

        item.inputName = item.initName;
        item.inputUnit = item.initUnit;
        item.inputNetD = item.initNetD;
        item.inputUnitPrice = item.initUnitPrice;
        item.inputNote = item.initNote;
        item.inputUser = item.initUser;

        item.nameChanged = !Objects.equals(item.inputName, item.inputName);
        item.unitChanged = !Objects.equals(item.initUnit, item.inputUnit);
        item.netChanged = !new DoubleComparator().equalsWithTolerance(item.inputNetD, item.initNetD);
        item.unitPriceChanged = item.initUnitPrice != item.inputUnitPrice;
        item.noteChanged = !Objects.equals(item.initNote, item.inputNote);
        item.userChanged = !Objects.equals(item.initUser, item.inputUser);

        // Input values and notes are recomputed from the updated sentence, as the sentence
        // editor's save does.
        item.originInfo = sentence.getOriginInfo();
        ArrayList<String> noteList = item.sentence.noteList != null ?
                new ArrayList<>(item.sentence.noteList) : new ArrayList<>();
        IOrderFormat.calcInputValueAndNoteSMPiece(memberCard,
                item, null, noteList, true, priceInclusive);
        return sentence;
    }

    /**
     * 使用商品(解析项，商品id)，替换 旧商品项
     */
    private void replaceWithGoods(ParsedGoodsItem ParsedGoodsItem, GoodsItem goodsItem){
        // An exact-name goods is treated as a full match: similarity 100, type MATCHING and hit 1.
        // It is passed as a non-manual change, so the MATCHING type is kept.
        Sentence sentence = ParsedGoodsItem.sentence;
        ParsedGoodsItem newParsedItem = new ParsedGoodsItem(goodsItem, sentence);
        newParsedItem.similarityRatio = 100;
        newParsedItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
        newParsedItem.hit = 1;

        replaceWithGoodsItem(ParsedGoodsItem, newParsedItem, false);
    }

    /**
     * 替换商品项
     */
    private void replaceWithGoodsItem(ParsedGoodsItem  oldGoodsItem, ParsedGoodsItem newGoodsItem,
                                          boolean isManuChange){
        // 按顺次 设置相关 单据项，商品项
        for (int i = 0; i < orders.size(); i++) {
            // Finds the old row by identity in every order. Choosing the same goods mid again
            // changes nothing; otherwise the new row gets a fresh change state, keeps the old
            // row's special treatment, serial number, uuid and origin info, and takes the old
            // row's position.
            IBOrder order = orders.get(i);
            String prizeId = order.cardInfo.consumer != null ? order.cardInfo.consumer.getPrizeId() : null;
            for (int j = 0; j < order.goodsItems.size(); j++) {
                ParsedGoodsItem parsedGoodsItem = order.goodsItems.get(j);
                if (parsedGoodsItem == oldGoodsItem) {
                    Integer oldId = oldGoodsItem.goodsItem != null ?
                            oldGoodsItem.goodsItem.mid : null;
                    Integer newId =  newGoodsItem.goodsItem != null ?
                            newGoodsItem.goodsItem.mid : null;

                    // The early exit needs both ids to be non-null, so replacing a row that has no
                    // goods, or picking a temporary entry, always goes ahead.
                    if (oldId != null && newId != null && Objects.equals(oldId, newId)) {
                        // 未变，退出(重复选择同一商品)
                        break;
                    }

                    // 重置 变更状态
                    fillItemChangeState(newGoodsItem);

                    // 其余传递项复制
                    newGoodsItem.specialTreatment = oldGoodsItem.specialTreatment;
                    if (isManuChange){
                        newGoodsItem.matchType = InputGoodsMatch.MatchType.MANU.getValue();
                    }
                    newGoodsItem.serialnumber = oldGoodsItem.serialnumber;
                    newGoodsItem.originalUUid = oldGoodsItem.originalUUid;
                    newGoodsItem.originInfo = oldGoodsItem.originInfo;
                    ArrayList<String> noteList = newGoodsItem.sentence.noteList != null ?
                            new ArrayList<>(newGoodsItem.sentence.noteList) : new ArrayList<>();
                    IOrderFormat.calcInputValueAndNoteSMPiece(memberCard,
                            newGoodsItem, null, noteList,
                            true, priceInclusive);

                    // 更新
                    order.goodsItems.set(j, newGoodsItem);
                    refreshOrderList(orders);
                    break;
                }
            }
        }
    }

    /**
     * 替换客户项目
     */
    private synchronized void replaceCard(IBOrder.IBCardInfo  oldValue, IBOrder.IBCardInfo newCardInfo) {
        // 按顺次 设置相关客户，进行替换
        for (int i = 0; i < orders.size(); i++) {
            // Finds the order whose card is this exact object. Choosing the same prize id again
            // changes nothing; the new card must carry a consumer because its prize id is read at
            // once. The AI name and remark are carried over and the order's goods are rebuilt for
            // the new customer, which drops earlier goods edits.
            IBOrder order = orders.get(i);
            if (order.cardInfo == oldValue) {
                // 同一客户 不作替换
                if (oldValue.consumer != null
                        && newCardInfo.consumer.getPrizeId().equals(oldValue.consumer.getPrizeId())){
                    break;
                }
                // 手动替换
                newCardInfo.balance = InputGoodsMatch.MatchType.MANU.getValue();
                newCardInfo.cardNo = oldValue.cardNo;
                newCardInfo.note = oldValue.note;
                // 更新
                order.cardInfo = newCardInfo;

                // 根据此客户，重新生成 订单项
                buildOrderItems(order);
                refreshOrderList(orders);
                break;
            }
        }
    }

    /**
     * 复制商品项
     */
    private void duplicateItem(IBOrder order, ParsedGoodsItem ParsedGoodsItem){
        // The copy is cloned and synced through ApiCompose with a new uuid and marked as an
        // addition. It is inserted at the original's index, so it appears just above it:
        // duplicating B in A, B gives A, copy of B, B, numbered 1 to 3. If the original has been
        // removed meanwhile, nothing is inserted.
        addDisposable(ApiCompose.create(() -> {
                    // 同步商品项的 变动
                    ParsedGoodsItem newItem = ParsedGoodsItem.clone();
                    syncSentence(newItem);
                    newItem.originalUUid = IdUtils.generateUuid(); // 新的 uuid
                    newItem.opType = GoodsItem.OP_TYPE_ADD;
                    return newItem;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(newItem -> {
                    int index = order.goodsItems.indexOf(ParsedGoodsItem);
                    if (index >= 0) {
                        // 复制的项目 插入在原项目位置
                        order.goodsItems.add(index, newItem);
                        // 更新序号
                        for (int i = 0; i < order.goodsItems.size(); i++) {
                            ParsedGoodsItem item = order.goodsItems.get(i);
                            item.serialnumber = i + 1;
                        }
                        refreshOrderList(orders);
                        ToastUtils.showResource(R.string.duplicate_success);

                        // 通过 勾选的项目 更新 结算按钮可用状态
                        updateSubmitEnabled();
                    }
                }, error -> {
                    // 显示错误文本主体
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    }else {
                        ToastUtils.showError(this, error);
                    }
                })
        );
    }

    /**
     * 以销售单结算单据
     */
    private void checkoutAsSales(View button){
        // Selects orders as checkoutSelected does, then checks each row. An empty unit or a
        // quantity equal to 0 within tolerance stops the submit with a message naming the field,
        // and changed rows are synced before the sales values are computed for the customer.
        memberCard.getAid();
        Long subMchId = subShopInfo.mch_id;
        showEmptyMessage(getString(R.string.c3_checkout_sales));
        addDisposable(ApiCompose.create(() -> {
                    List<IBOrder> selectOrders = new ArrayList<>();
                    if (this.orders != null) {
                        // 勾选模式，使用被勾选的项目
                        if (onlyMatchedMode) {
                            for (IBOrder order : orders) {
                                if (order.isChecked() && order.hasCardAndGoods()) {
                                    selectOrders.add(order);
                                    break;
                                }
                            }
                        }else {
                            // 全选模式，使用所有项目
                            for (IBOrder orderData : this.orders) {
                                if (orderData.hasCardAndGoods()) {
                                    selectOrders.add(orderData);
                                }
                            }
                        }
                        for (IBOrder orderData : selectOrders) {
                            List<ParsedGoodsItem> sentenceList = orderData.goodsItems;
                            for (ParsedGoodsItem ParsedGoodsItem : sentenceList) {
                                String prizeId = orderData.cardInfo.consumer.getPrizeId();

                                if (TextUtils.isEmpty(ParsedGoodsItem.getInputUnit())) {
                                    throw new EmptyException(getString(R.string.check_before,
                                            getString(R.string.unit)));
                                }
                                if (new DoubleComparator().equalsWithTolerance(ParsedGoodsItem.inputNetD, 0.0)) {
                                    throw new EmptyException(getString(R.string.check_before_value,
                                            getString(R.string.count)));
                                }

                                if (ParsedGoodsItem.isChanged()) {
                                    syncSentence(ParsedGoodsItem);
                                }

                                // 数量，单价
                                IOrderFormat.salesOrderCalcInputValue(memberCard, ParsedGoodsItem, prizeId);
                            }
                        }
                    }
                    // With no order selected, an EmptyException stops the chain and its message is
                    // shown instead of submitting.
                    if (selectOrders.isEmpty()){
                        throw new EmptyException("无有效单据");
                    }
                    return selectOrders;
                })
                .map(selectOrders -> {
                    // 计算销售金额
                    for (IBOrder orderData : selectOrders) {
                        String prizeId = orderData.cardInfo.consumer.getPrizeId();
                        List<ParsedGoodsItem> sentenceList = orderData.goodsItems;
                        for (ParsedGoodsItem parsedItem : sentenceList) {
                            Sentence sentence = parsedItem.sentence;
                            // The sales price comes from the sentence's unit price, or 0 when
                            // unset. The sum multiplies that price by the row's input value and is
                            // rounded for the customer by roundSalesMoney before it is stored as
                            // an int.
                            if (sentence.getUnitPrice() != null) {
                                parsedItem.salesQuotation = NumberFormatUtils.toPercentInt(sentence.getUnitPrice());
                            } else {
                                parsedItem.salesQuotation = 0;
                            }

                            double salesSumM = MathUtils.multiply2(parsedItem.getSalesQuotationX().intValue(),
                                    parsedItem.getInValueX().doubleValue());
                            parsedItem.salesSumMoney = (int) ConsumptionKeyBuilder.roundSalesMoney(memberCard,
                                    prizeId, salesSumM);
                        }
                    }
                    return selectOrders;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(selectOrders -> {
                    // The pause dialog opened by showEmptyMessage is closed on both paths; on
                    // success SalesOrderHelper submits and prints, and its callback removes the
                    // submitted orders.
                    dismissPauseDialog();
                    // 提交 销售单 进入结果页
                    SalesOrderHelper.checkoutAndPrintOrders(this, memberCard,
                            subShopInfo, billingSetting, selectOrders,
                            IntelliBillingActivity.class,
                            // 完成后 移除单据
                            () -> removeOrders(selectOrders),
                            button);
                }, error -> {
                    dismissPauseDialog();
                    // 显示错误文本主体
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    }else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     *  提交 结算单
     */
    private void checkoutBilling(List<IBOrder> billings, View button){
        // On success the submitted orders are removed, which posts the success event when none are
        // left.
        runCheckout(getString(R.string.c2_settlement_order), billings,
                IntelliBillingActivity.class,
                () -> {
                    // 移除已提交的单据
                    removeOrders(billings);
                }, button);
    }

    /**
     * 提交 结算单，并跳转到结果界面
     */
    private void runCheckout(String title, List<IBOrder> orders,
                             Class<?> nextActivity, io.reactivex.functions.Action onComplete, View button) {
        // Disables the button, then in the background stamps each order with the billing type and
        // end time, looks up an existing activity order, and builds one create or modify parameter
        // per order with goods. It saves goods and customer match history, checks the batch
        // online, records local actions, and builds the result page parameter. Success removes the
        // orders before opening the result page; failure keeps them and re-enables the button.
        String aid = memberCard.getAid();
        Long subMchId = subShopInfo.mch_id;
        String userId = PlatformPreference.INSTANCE.getUserId();

        CentralizedBilling.BillingSetting setting = billingSetting;
        final int billingType = setting.billingType;
        long startTime = setting.startTime;
        long endTime = billingSetting.endTime;
        button.setEnabled(false);
        showEmptyMessage(title);
        addDisposable(ApiCompose.create(() -> {
                    // 关联 已有订单记录
                    for (IBOrder order : orders) {
                        ConsumptionDetail cardInfo = order.cardInfo.consumer;
                        String orderRemark = order.getRemark(); // 客户用户备注
                        order.sequence = billingType;
                        order.createTime = endTime;
                        order.orderRecord = SortOrderUtil.findActivityOrder(memberCard,
                                subMchId, order.createTime,
                                cardInfo, orderRemark);
                    }
                    // 统一构建参数再 提交
                    return orders;
                }).map(os -> {
                    ArrayList<CIParam<?>> cis = new ArrayList<>();
                    for (IBOrder co : os) {
                        String remark = co.getRemark();
                        OrderRecord record = co.orderRecord;
                        // AddNew and Scheduled billing types always create new orders. Other types
                        // modify the found record unless none exists or it used a WeChat coupon.
                        boolean isNew = co.sequence.intValue() == CentralizedBilling.BillingType.AddNew.getValue()
                                || co.sequence.intValue() == CentralizedBilling.BillingType.Scheduled.getValue();
                        List<String> userMarks = !TextUtils.isEmpty(remark) ?
                                Arrays.asList(remark) : null;
                        ArrayList<ParsedGoodsItem> childGoodsList = new ArrayList<>();
                        if (co.goodsItems != null) {
                            childGoodsList.addAll(co.goodsItems);
                        }

                        // An order without goods adds no parameter, but its matches are still
                        // saved below.
                        if (! childGoodsList.isEmpty()) {
                            IntelliBillingPreParam preParam = new IntelliBillingPreParam();
                            preParam.orderClientName = co.cardInfo.getCardId();
                            preParam.cardInfo = co.cardInfo.consumer;
                            preParam.deliveryTime = co.createTime;
                            preParam.orderText = co.aiParse.oidNote;
                            if (!isNew && record != null
                                    && !record.getWxCouponUse()
                                    ) {
                                EOrderModifyMchMixParam orderModifyParam = IOrderFormat.constructOrderModifyParamByBillingItem(
                                        this,
                                        record,
                                        preParam,
                                        childGoodsList);
                                EOrderModifyMchMixCIParam ci3 = new EOrderModifyMchMixCIParam(orderModifyParam);
                                ci3.orderId = orderModifyParam.order_id;
                                cis.add(ci3);
                            } else {
                                // 直接构建参数
                                DCreateOrderMchMixParam orderCreateParam = IOrderFormat.constructCreateOrderMchMixParamByBillingItem(
                                        this, aid, subMchId,
                                        startTime,
                                        preParam,
                                        childGoodsList,
                                        userMarks);
                                cis.add(new DCreateOrderMchMixCIParam(orderCreateParam));
                            }
                        }

                        // 缓存记录 商品id, aiPid
                        String aiPid = co.cardInfo.consumer.getPrizeId();
                        co.cardInfo.consumer.getBranchIdX();
                        ArrayList<InputGoodsMatch> inputGoodsMatches =
                                IOrderFormat.getGoodsMatchList(subMchId, aiPid, co.goodsItems);
                        DaoHelper.getInstance().saveInputGoodsMatches(inputGoodsMatches);
                    }
                    // 缓存记录 客户匹配
                    ArrayList<InputClientMatch> inputClientMatches =
                            IOrderFormat.getClientMatchList(subMchId, os);
                    DaoHelper.getInstance().saveInputClientMatches(inputClientMatches);

                    return cis;
                }).flatMap(cis -> {
                    // 联网校验单据数量与商品数量上限
                    return SalesOrderHelper.buildBatchOrderParams(this,
                            memberCard,
                            subMchId, cis);
                }).map(cis -> {
                    // 记录本地操作
                    String cat = getSimpleClassName();
                    List<LocalAction> lds = LocalAction.getActionList(cat, userId, cis);
                    DaoHelper.getInstance().saveLocalActions(lds);
                    return cis;
                }).flatMap(cis -> {
                    // 多张单据
                    if (cis.size() > 1) {
                        CheckoutResultParam param2 = new CheckoutResultParam(nextActivity);
                        param2.title = getString(R.string.checkout_finish);
                        param2.seeOrderCls = SalesOrderDetailActivity.class;
                        param2.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                        param2.buttonList = param2.getMultiBillingButtonList(this);
                        param2.firstPrint = false;
                        return Flowable.just(param2);
                    }else {
                        // 单张单据，准备打印数据
                        OrderRecord orderRecord = null;
                        PmData.DataPurpose purpose = PmData.DataPurpose.PRINT;
                        for (CIParam ci : cis) {
                            if (ci instanceof DCreateOrderMchMixCIParam) {
                                CreateOrderMinusMchParam param = (DCreateOrderMchMixParam) ci.param;
                                if (param.orderType.intValue() ==
                                        CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                                    orderRecord = param.getOrderRecord();
                                    break;
                                }
                            }
                        }
                        OrderRecord record2 = orderRecord;

                        int lableOnly = PrintContentParam.PrintUnit.NONE.getValue();
                        Flowable<PmData> flowable = PrinterDeviceUtil.isReceiptPrinterType() ?
                                PrintOrderHelper.createOrderDataByType(memberCard, subShopInfo,
                                        record2, lableOnly, purpose) :
                                PrintOrderHelper.createDataByOrderType(memberCard, subShopInfo,
                                        record2, lableOnly, purpose);
                        return flowable.map(pmPrintData -> {
                            CheckoutResultParam param2 = new CheckoutResultParam(nextActivity);
                            param2.title = getString(R.string.checkout_finish);
                            param2.seeOrderCls = SalesOrderDetailActivity.class;
                            param2.wxTransactionId = pmPrintData.orderRecord.wxTransactionId;
                            param2.completeAction = CheckoutResultParam.CompleteAction.MainActivityGoBack;
                            param2.pmPrintData = pmPrintData;
                            param2.printLabelList = PrintLabel.getPrintLabelList(memberCard,
                                    record2.sortedList, null);
                            param2.buttonList = param2.getBillingButtonList(this, true);
                            param2.firstPrint = false;
                            return param2;
                        });
                    }
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(param2 -> {
                            // onComplete runs before the result page opens, so the orders are
                            // already removed when the user returns.
                            button.setEnabled(true);
                            if (onComplete != null){
                                onComplete.run();
                            }
                            LocalTodo.loadAndCheckout(this, title,() -> {
                                CheckoutResultActivity.start(self(), param2);
                            });
                        },
                        error -> {
                            button.setEnabled(true);
                            dismissPauseDialog();
                            // 显示错误文本主体
                            ToastUtils.showError(this, error);
                        }));
    }



}
