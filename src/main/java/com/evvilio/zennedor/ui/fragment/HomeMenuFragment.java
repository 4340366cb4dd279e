/*
 * Builds a home-screen menu of icon-and-label tiles and opens the matching screen when one is
 * tapped. initView reads the member card and role flags from PlatformPreference. It fills a fixed
 * three-tile top row, then a grid of grouped rows built from lists of TextAndId entries, giving
 * each tile its entry's id so onClick can switch on the tapped view's id. A tile carrying the
 * network-order id gets a QBadgeView whose number comes from CachePreference; the number is
 * refreshed on RxBus network-order events, which setMenuVisibility subscribes to. memberCard is
 * set in initView and read again by onClick to choose between alternative screens, so initView
 * must run before any click.
 */
package com.evvilio.zennedor.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseDialogFragment2;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GridBarX;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.activity.BillingStaActivity;
import com.evvilio.zennedor.ui.activity.ExistingStockActivity;
import com.evvilio.zennedor.ui.activity.GoodsActivity;
import com.evvilio.zennedor.ui.activity.GoodsInHistoryActivity;
import com.evvilio.zennedor.ui.activity.GoodsInStaActivity;
import com.evvilio.zennedor.ui.activity.GoodsPriceMaintainActivity;
import com.evvilio.zennedor.ui.activity.GrossProfitCalcSettingActivity;
import com.evvilio.zennedor.ui.activity.InAndOutStockListActivity;
import com.evvilio.zennedor.ui.activity.InventoryListActivity;
import com.evvilio.zennedor.ui.activity.LabelListActivity;
import com.evvilio.zennedor.ui.activity.MaterialGoodsActivity;
import com.evvilio.zennedor.ui.activity.NetworkOrderActivity;
import com.evvilio.zennedor.ui.activity.NotSortSalesActivity;
import com.evvilio.zennedor.ui.activity.PaymentHistoryActivity;
import com.evvilio.zennedor.ui.activity.PendingPaymentActivity;
import com.evvilio.zennedor.ui.activity.PendingSalesActivity;
import com.evvilio.zennedor.ui.activity.PrTestReportListActivity;
import com.evvilio.zennedor.ui.activity.PrePurchaseTableActivity;
import com.evvilio.zennedor.ui.activity.PrintCenterActivity;
import com.evvilio.zennedor.ui.activity.PurchaseBillingActivity;
import com.evvilio.zennedor.ui.activity.PurchaseStaActivity;
import com.evvilio.zennedor.ui.activity.QuickQuotationActivity;
import com.evvilio.zennedor.ui.activity.QuotationListActivity;
import com.evvilio.zennedor.ui.activity.ReceivePaymentHistoryActivity;
import com.evvilio.zennedor.ui.activity.ReconciliationOrderListActivity;
import com.evvilio.zennedor.ui.activity.SalesHistoricalActivity;
import com.evvilio.zennedor.ui.activity.SalesOrderAmountSearchActivity;
import com.evvilio.zennedor.ui.activity.SalesStaActivity;
import com.evvilio.zennedor.ui.activity.StockQueryActivity;
import com.evvilio.zennedor.ui.activity.SupplierManagementActivity;
import com.evvilio.zennedor.ui.widget.HRelativeWConstraintLayout;
import com.evvilio.common.model.enums.AccountPermission;
import com.evvilio.common.order.LaunchParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.pork.ui.activity.PorkBatchNumberActivity;
import com.evvilio.poultry.ui.activity.BatchNumberActivity;
import com.evvilio.poultry.ui.activity.DailyGPTActivity;
import com.evvilio.poultry.ui.activity.FollowCarOrderListActivity;
import com.evvilio.poultry.ui.activity.HairyBirdInAndOutStockListActivity;
import com.evvilio.poultry.ui.activity.HairyBirdStockActivityX;
import com.evvilio.poultry.ui.activity.InventoryCountListActivity;
import com.evvilio.store.ui.activity.GoodsInStockActivity;
import com.evvilio.store.ui.activity.GoodsInventoryXActivity;
import com.evvilio.store.ui.activity.GoodsOutStockActivity;
import com.evvilio.store.ui.activity.RawMaterialStaActivity;
import com.evvilio.store.ui.activity.SaleOutStockActivity;
import com.evvilio.store.ui.activity.StorePurchaseHistoryActivity;

import app.util.ToastUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import org.angmarch.views.R;

/**
 * Tile ids double as dispatch keys: every inflated tile is given its TextAndId id and this
 * fragment as its click listener, and onClick launches a screen by that id.
 */
public class HomeMenuFragment extends BaseDialogFragment2 implements View.OnClickListener {
    private LinearLayout topRow;
    private LinearLayout bottomContainer;
    /**
     * Weight sum given to every grid row below; with 5, each row is divided as if it held five
     * tiles, even when it holds fewer.
     */
    private int columnCount = 5;
    /**
     * Null until initView finds the network-order tile; refreshOrderBadge checks for null, so
     * events that arrive before then, or when no such tile exists, change nothing.
     */
    private Badge orderBadge;

    private SubShopInfo subShop;
    /**
     * Read once in initView and reused by onClick to choose between the pork and standard batch
     * screens and between the two outbound screens.
     */
    private ActivityBrief memberCard;


    /**
     * Subscribes through RxBus to the network-order notification and its reset. Both handlers only
     * re-read the cached count, so the badge shows whatever CachePreference holds when the event
     * arrives, not a value carried by the event. Each subscription is handed to addDisposable, and
     * every call adds another pair.
     */
    private void disposeRxSubscriptions() {
        // 网单通知
        addDisposable(RxBus.with(this).
                setEventId(EventId.MSG_ID_NETWORK_ORDER_NOTIFICATION)
                .setOnNext(event -> {
                    refreshOrderBadge();
                })
                .build());
        addDisposable(RxBus.with(this).
                setEventId(EventId.MSG_ID_NETWORK_ORDER_NOTIFICATION_RESET)
                .setOnNext(event -> {
                    refreshOrderBadge();
                })
                .build());
    }

    /**
     * Shows the unhandled network-order count from CachePreference on the badge. A negative count
     * leaves the badge as it was: for example, -1 changes nothing, while 0 and 7 are both applied.
     */
    private void refreshOrderBadge() {
        int num = CachePreference.INSTANCE.getNetworkOrderNotification();
        if (num >= 0 && orderBadge != null) {
            orderBadge.setBadgeNumber(num);
        }
    }

    /**
     * attachToRoot is false, so the returned view is the inflated layout itself rather than the
     * container.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_menu_fragment_02f0, container, false);
    }

    /**
     * Builds the whole menu in one pass: reads account data, assembles the tile groups, fills the
     * top row, then adds one horizontal LinearLayout per row of every group under the grid
     * container.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        // memberCard must be non-null here, since it is dereferenced a few lines below for its
        // aid-visual field and again in onClick.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop=PlatformPreference.INSTANCE.getSubShopInfo();

        topRow = view.findViewById(R.id.top_row_0431);
        bottomContainer = view.findViewById(R.id.grid_container_0432);
        // Of these flags, only main, rootRole and baseRole are used; together they decide which
        // branch adds the third group below.
        boolean main = PlatformPreference.INSTANCE.isMainAccount();
        boolean rootRole = PlatformPreference.INSTANCE.isRootRole();
        boolean baseRole = PlatformPreference.INSTANCE.isBaseRole();
        PlatformPreference.INSTANCE.isBillingRole();
        PlatformPreference.INSTANCE.isFinancialRole();

        // Each GridBarX added here becomes a block of rows in the bottom grid, in insertion order.
        // Its lineCount is the row weight sum, and each list passed after it is one row of tiles,
        // read back as x.list.
        List<GridBarX> allData = new ArrayList<>();

        ActivityBrief.AidVisualField.isStockManageOpen(memberCard.getAidVisual());
        //销售
        GridBarX topBar = new GridBarX(3, Arrays.asList(
                new TextAndId(R.string.top_bar_0e89, R.id.start_0564, R.drawable.top_bar_0208),
                new TextAndId(R.string.top_bar_0c1d, R.id.top_bar_0542, R.drawable.top_bar_01d9),
                new TextAndId(R.string.top_bar_0ab1, R.id.top_bar_0537, R.drawable.top_bar_01d8)));

        // First group: a five-tile row followed by a three-tile row, both weighted against
        // columnCount.
        allData.add(new GridBarX(columnCount, Arrays.asList(
                new TextAndId(R.string.text_and_id_077e, R.id.text_and_id_0509, R.drawable.text_and_id_0187),
                new TextAndId(R.string.text_and_id_0dfb, R.id.text_and_id_055e, R.drawable.text_and_id_0191),
                new TextAndId(R.string.text_and_id_07cc, R.id.text_and_id_050f, R.drawable.text_and_id_018c),
                new TextAndId(R.string.text_and_id_0dd2, R.id.text_and_id_055c, R.drawable.text_and_id_01f8),
                new TextAndId(R.string.text_and_id_0c04, R.id.text_and_id_0540, R.drawable.text_and_id_01d5)),
                Arrays.asList(
                        new TextAndId(R.string.text_and_id_0da5, R.id.text_and_id_0559, R.drawable.text_and_id_01f6),
                        new TextAndId(R.string.text_and_id_0188, R.id.text_and_id_04bc, R.drawable.text_and_id_0139),
                        new TextAndId(R.string.text_and_id_0ea0, R.id.text_and_id_0566, R.drawable.text_and_id_020b))
        ));

        // Second group: a four-tile row, then a two-tile row.
        allData.add(new GridBarX(columnCount, Arrays.asList(
                new TextAndId(R.string.text_and_id_10b3, R.id.text_and_id_0583, R.drawable.text_and_id_021e),
                new TextAndId(R.string.text_and_id_0cc6, R.id.text_and_id_0544, R.drawable.text_and_id_01e0),
                new TextAndId(R.string.text_and_id_0d6f, R.id.text_and_id_0552, R.drawable.text_and_id_01f0),
                new TextAndId(R.string.text_and_id_0d7c, R.id.text_and_id_0553, R.drawable.text_and_id_01f3)),
                Arrays.asList(
                        new TextAndId(R.string.text_and_id_0753, R.id.text_and_id_0502, R.drawable.text_and_id_0182),
                        new TextAndId(R.string.text_and_id_076c, R.id.text_and_id_0505, R.drawable.text_and_id_01f2))
        ));

        // Third group, chosen by whether the account is the main account or has the root or base
        // role; each branch adds a five-tile row and a two-tile row.
        if (main || rootRole || baseRole) {
            allData.add(new GridBarX(columnCount, Arrays.asList(
                    new TextAndId(R.string.text_and_id_076d, R.id.text_and_id_0506, R.drawable.text_and_id_0183),
                    new TextAndId(R.string.text_and_id_0790, R.id.text_and_id_050a, R.drawable.text_and_id_0188),
                    new TextAndId(R.string.text_and_id_0e74, R.id.text_and_id_0561, R.drawable.text_and_id_0207),
                    new TextAndId(R.string.text_and_id_106f, R.id.text_and_id_057f, R.drawable.text_and_id_0173),
                    new TextAndId(R.string.text_and_id_08ad, R.id.text_and_id_0526, R.drawable.text_and_id_01a4)),
                    Arrays.asList(
                            new TextAndId(R.string.text_and_id_0833, R.id.text_and_id_051b, R.drawable.text_and_id_019c),
                            new TextAndId(R.string.text_and_id_0778, R.id.text_and_id_0508, R.drawable.text_and_id_0184))
            ));
        } else {
            allData.add(new GridBarX(columnCount, Arrays.asList(
                    new TextAndId(R.string.text_and_id_076d, R.id.text_and_id_0506, R.drawable.text_and_id_0183),
                    new TextAndId(R.string.text_and_id_0790, R.id.text_and_id_050a, R.drawable.text_and_id_0188),
                    new TextAndId(R.string.text_and_id_0e74, R.id.text_and_id_0561, R.drawable.text_and_id_0207),
                    new TextAndId(R.string.text_and_id_106f, R.id.text_and_id_057f, R.drawable.text_and_id_0173),
                    new TextAndId(R.string.text_and_id_08ad, R.id.text_and_id_0526, R.drawable.text_and_id_01a4)),
                    Arrays.asList(
                            new TextAndId(R.string.text_and_id_0833, R.id.text_and_id_051b, R.drawable.text_and_id_019c),
                            new TextAndId(R.string.text_and_id_0778, R.id.text_and_id_0508, R.drawable.text_and_id_0184))
            ));
        }

        // Read once so every grid row gets the same margins.
        int orientation = getResources().getConfiguration().orientation;

        GridBarX firstBar = topBar;
        // Weight sum of 3 comes from the top bar's lineCount and matches its three tiles.
        topRow.setWeightSum(firstBar.lineCount);
        HRelativeWConstraintLayout orderBtn = null;
        // Only the first row of the top bar is used; the top bar is built with a single row.
        for (TextAndId textAndId : firstBar.list.get(0)) {
            // Inflated with topRow as parent but not attached, so the layout's LinearLayout params
            // are resolved; the item is added explicitly a few lines later.
            HRelativeWConstraintLayout item = (HRelativeWConstraintLayout) LayoutInflater.from(requireContext()).inflate(R.layout.item_03b8, topRow, false);
            TextView text = item.findViewById(R.id.text);
            ImageView image = item.findViewById(R.id.image);
            text.setText(textAndId.text);
            image.setImageDrawable(ContextCompat.getDrawable(requireContext(), textAndId.imageId));
            item.setId(textAndId.id);
            item.setOnClickListener(this);
            topRow.addView(item);

            // Keeps the tile whose id is start_0535, the id onClick routes to
            // NetworkOrderActivity, so the badge can be attached to it.
            if (textAndId.id == R.id.start_0535) {
                orderBtn = item;
            }
        }
        // 网单入口上显示未处理数量角标
        if(orderBtn!=null) {
            // With attachToRoot true, inflate returns the root, so hintDot is orderBtn itself and
            // the findViewById below searches the tile, including the newly added dot layout.
            View hintDot = LayoutInflater.from(requireContext()).inflate(R.layout.hint_dot_035e, orderBtn, true);
            // The badge is bound to the order_badge view from that layout and drawn at its top end
            // corner.
            orderBadge = new QBadgeView(requireContext()).bindTarget(hintDot.findViewById(R.id.order_badge_04b3)).setBadgeGravity(Gravity.END | Gravity.TOP);
            // Shows the cached count right away instead of waiting for the next RxBus event.
            refreshOrderBadge();
        }
        // Each group contributes x.list.size() rows; for example, the first group adds two rows,
        // of five and three tiles.
        for (GridBarX x : allData) {
            for (int i = 0; i < x.list.size(); i++) {
                // One LinearLayout per tile row, full width and as tall as its tiles.
                LinearLayout line = new LinearLayout(requireContext());
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Worked values: in portrait, both side margins are dp2px(5) pixels; in landscape,
                // they are 0.
                llp.leftMargin = orientation == Configuration.ORIENTATION_PORTRAIT ? DensityUtils.dp2px(requireContext(), 5) : 0;
                llp.rightMargin = llp.leftMargin;
                // Only the first row of each group gets a top margin, equal to the side margin,
                // which separates the groups in portrait; later rows in a group sit flush against
                // the row above.
                llp.topMargin = i == 0 ? llp.leftMargin : 0;
                line.setLayoutParams(llp);
                line.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.status_bar_color_021c));
                // The weight sum is the group's lineCount (5), not the row's tile count. If the
                // item layout sizes tiles by weight, a three-tile row keeps the same tile width as
                // a five-tile row and leaves the rest empty.
                line.setWeightSum(x.lineCount);
                // The row is attached to the container before its tiles are added, so rows appear
                // top to bottom in group order.
                bottomContainer.addView(line);
                for (TextAndId textAndId : x.list.get(i)) {
                    // Grid tiles use a different item layout from the top row.
                    HRelativeWConstraintLayout item = (HRelativeWConstraintLayout) LayoutInflater.from(requireContext()).inflate(R.layout.item_03b7, line, false);
                    TextView text = item.findViewById(R.id.text);
                    ImageView image = item.findViewById(R.id.image);
                    text.setText(textAndId.text);
                    image.setImageDrawable(ContextCompat.getDrawable(requireContext(), textAndId.imageId));
                    item.setId(textAndId.id);
                    item.setOnClickListener(this);
                    line.addView(item);
                }
            }

        }

    }

    /**
     * Registers the RxBus subscriptions every time menu visibility is set, whether the flag is
     * true or false.
     */
    @Override
    public void setMenuVisibility(boolean isVisibilityToUser) {
        super.setMenuVisibility(isVisibilityToUser);
        disposeRxSubscriptions();
    }

    /**
     * Dispatches on the clicked view's id, which initView copied from the TextAndId entry; each
     * case launches one screen from the hosting activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_04ae:
                SalesOrderAmountSearchActivity.start(getActivity());
                break;
            case R.id.permission_check_04b9:
                // Requires the BatchQuery permission: without it, a toast is shown and the method
                // returns before any screen opens. With it, the member card's pork wholesale
                // distribution mode selects PorkBatchNumberActivity; otherwise BatchNumberActivity
                // opens.
                if(!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.BatchQuery.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }

                if(memberCard.isPorkWholesaleDistributionMode()){
                    PorkBatchNumberActivity.launch(getActivity());
                }else {
                    BatchNumberActivity.start(getActivity());
                }
                break;
            case R.id.text_and_id_04bc:
                BillingStaActivity.start(getActivity());
                break;
            case R.id.start_04e2://库存流水
                ExistingStockActivity.start(getActivity());
                break;
            case R.id.start_04e8:
                FollowCarOrderListActivity.start(getActivity());
                break;
            case R.id.text_and_id_0502:
                GoodsInHistoryActivity.start(getActivity());
                break;
            case R.id.text_and_id_0505:
                GoodsInStaActivity.start(getActivity());
                break;
            case R.id.text_and_id_0506:// 入库
                GoodsInStockActivity.launch(getActivity());
                break;
            case R.id.text_and_id_0508:
                GoodsInventoryXActivity.launch(getActivity());
                break;
            case R.id.text_and_id_0509://商品列表
                // The goods list is gated on GoodsManage in the same way as the batch query case.
                if(!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.GoodsManage.getValue())) {
                    ToastUtils.showResource(R.string.show_resource_0aa1);
                    return;
                }
                GoodsActivity.start(getActivity());
                break;
            case R.id.text_and_id_050a:
                GoodsOutStockActivity.start(getActivity());
                break;
            case R.id.start_050e:
                DailyGPTActivity.start(getActivity());
                break;
            case R.id.text_and_id_050f://毛利换算
                GrossProfitCalcSettingActivity.start(getActivity());
                break;
            case R.id.start_0511:
                // Both hairy-bird screens receive a newly constructed LaunchParam.
                HairyBirdInAndOutStockListActivity.start(getActivity(), new LaunchParam());
                break;
            case R.id.start_0512:// 产品库存
                HairyBirdStockActivityX.start(getActivity(), new LaunchParam());
                break;
            case R.id.text_and_id_051b:
                InAndOutStockListActivity.start(getActivity());
                break;
            case R.id.start_0525:
                InventoryCountListActivity.start(getActivity());
                break;
            case R.id.text_and_id_0526:
                InventoryListActivity.start(getActivity());
                break;
            case R.id.start_052c: // 标签打印
                LabelListActivity.start(getActivity());
                break;
            case R.id.start_0530: //原材料
                MaterialGoodsActivity.start(getActivity());
                break;
            case R.id.start_0535:// 网单列表
                NetworkOrderActivity.start(getActivity());
                break;
            case R.id.top_bar_0537:
                NotSortSalesActivity.launch(getActivity());
                break;
            case R.id.text_and_id_0540:
                PaymentHistoryActivity.start(getActivity());
                break;
            case R.id.start_0541:
                PendingPaymentActivity.start(getActivity());
                break;
            case R.id.top_bar_0542:
                //代销商品列表
                PendingSalesActivity.start(getActivity());
                break;
            case R.id.text_and_id_0544:   // 预采购单
                PrePurchaseTableActivity.start(getActivity());
                break;
            case R.id.start_0547: // 商品报价维护
                GoodsPriceMaintainActivity.start(getActivity());
                break;
            case R.id.start_054b:
                //打印中心
                PrintCenterActivity.start(getActivity());
                break;
            case R.id.start_0550:
                PurchaseBillingActivity.start(getActivity());
                break;
            case R.id.text_and_id_0552:
                StorePurchaseHistoryActivity.start(getActivity());
                break;
            case R.id.text_and_id_0553:
                PurchaseStaActivity.start(getActivity());
                break;
            case R.id.start_0556:
                QuickQuotationActivity.start(getActivity());
                break;
            case R.id.text_and_id_0559: // 销售报价单列表
                QuotationListActivity.start(getActivity());
                break;
            case R.id.start_055a:
                RawMaterialStaActivity.start(getActivity());
                break;
            case R.id.text_and_id_055c:
                ReceivePaymentHistoryActivity.start(getActivity());
                break;
            case R.id.text_and_id_055e:
                ReconciliationOrderListActivity.start(getActivity());
                break;
            case R.id.text_and_id_0561:// 出库
                // Delivery mode or aquatic product distribution mode opens the aquatic
                // distribution module's SaleOutStockActivity. It is referenced by its full name
                // because the store module's class of the same simple name is imported. Any other
                // mode opens the store module's screen.
                if (memberCard.isDeliveryMode() || memberCard.isAquaticProductDistributionMode()) {
                    com.evvilio.aquaticproductdistribution.ui.activity.SaleOutStockActivity.start(getActivity());
                } else {
                    SaleOutStockActivity.start(getActivity());
                }
                break;
            case R.id.start_0564:
                SalesHistoricalActivity.start(getActivity());
                break;
            case R.id.text_and_id_0566:
                SalesStaActivity.start(getActivity());
                break;
            case R.id.text_and_id_057f://综合库存
                StockQueryActivity.start(getActivity());
                break;
            case R.id.text_and_id_0583://供应商列表
                SupplierManagementActivity.start(getActivity());
                break;
            case R.id.start_0589:
                //测试报告列表
                PrTestReportListActivity.start(getActivity());
                break;
            // Any id without a case is ignored.
            default:
                break;
        }
    }

}
