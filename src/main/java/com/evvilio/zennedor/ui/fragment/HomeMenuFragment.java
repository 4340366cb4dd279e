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

public class HomeMenuFragment extends BaseDialogFragment2 implements View.OnClickListener {
    private LinearLayout topRow;
    private LinearLayout bottomContainer;
    /**
     * This is the weight sum for every bottom bar, so it must not be smaller than the longest row
     * in those bars, which currently has 5 entries.
     */
    private int columnCount = 5;
    private Badge orderBadge;

    private SubShopInfo subShop;
    private ActivityBrief memberCard;


    /**
     * Both listeners only refresh the badge; neither changes the cached count.
     */
    private void disposeRxSubscriptions() {
        // 网单通知
        addDisposable(RxBus.with(this).
                setEventId(EventId.MSG_ID_NETWORK_ORDER_NOTIFICATION)
                .setOnNext(obj -> {
                    refreshOrderBadge();
                })
                .build());
        addDisposable(RxBus.with(this).
                setEventId(EventId.MSG_ID_NETWORK_ORDER_NOTIFICATION_RESET)
                .setOnNext(obj -> {
                    refreshOrderBadge();
                })
                .build());
    }

    private void refreshOrderBadge() {
        // The count is always re-read from the cache and never taken from the event payload, so
        // both the notification and the reset event end up showing the stored value.
        int num = CachePreference.INSTANCE.getNetworkOrderNotification();
        // Negative counts leave the badge unchanged. The null check matters because the badge
        // exists only when the top row contains the network order entry.
        if (num >= 0 && orderBadge != null) {
            orderBadge.setBadgeNumber(num);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout must contain both containers that initView looks up by id.
        return inflater.inflate(2131493616, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // memberCard is read once when the view is built and is dereferenced below without a null
        // check, so it must be non-null. onClick keeps using this copy for its mode checks.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop=PlatformPreference.INSTANCE.getSubShopInfo();

        topRow = view.findViewById(2131297329);
        bottomContainer = view.findViewById(2131297330);
        boolean main = PlatformPreference.INSTANCE.isMainAccount();
        boolean rootRole = PlatformPreference.INSTANCE.isRootRole();
        boolean baseRole = PlatformPreference.INSTANCE.isBaseRole();
        PlatformPreference.INSTANCE.isBillingRole();
        PlatformPreference.INSTANCE.isFinancialRole();

        List<GridBarX> allData = new ArrayList<>();

        ActivityBrief.AidVisualField.isStockManageOpen(memberCard.getAidVisual());
        //销售
        GridBarX topBar = new GridBarX(3, Arrays.asList(
                new TextAndId(2131758729, 2131297636, 2131231240),
                new TextAndId(2131758109, 2131297602, 2131231193),
                new TextAndId(2131757745, 2131297591, 2131231192)));

        // Each list passed here becomes one horizontal row of the bar, in the given order.
        allData.add(new GridBarX(columnCount, Arrays.asList(
                new TextAndId(2131756926, 2131297545, 2131231111),
                new TextAndId(2131758587, 2131297630, 2131231121),
                new TextAndId(2131757004, 2131297551, 2131231116),
                new TextAndId(2131758546, 2131297628, 2131231224),
                new TextAndId(2131758084, 2131297600, 2131231189)),
                Arrays.asList(
                        new TextAndId(2131758501, 2131297625, 2131231222),
                        new TextAndId(2131755400, 2131297468, 2131231033),
                        new TextAndId(2131758752, 2131297638, 2131231243))
        ));

        allData.add(new GridBarX(columnCount, Arrays.asList(
                new TextAndId(2131759283, 2131297667, 2131231262),
                new TextAndId(2131758278, 2131297604, 2131231200),
                new TextAndId(2131758447, 2131297618, 2131231216),
                new TextAndId(2131758460, 2131297619, 2131231219)),
                Arrays.asList(
                        new TextAndId(2131756883, 2131297538, 2131231106),
                        new TextAndId(2131756908, 2131297541, 2131231218))
        ));

        if (main || rootRole || baseRole) {
            allData.add(new GridBarX(columnCount, Arrays.asList(
                    new TextAndId(2131756909, 2131297542, 2131231107),
                    new TextAndId(2131756944, 2131297546, 2131231112),
                    new TextAndId(2131758708, 2131297633, 2131231239),
                    new TextAndId(2131759215, 2131297663, 2131231091),
                    new TextAndId(2131757229, 2131297574, 2131231140)),
                    Arrays.asList(
                            new TextAndId(2131757107, 2131297563, 2131231132),
                            new TextAndId(2131756920, 2131297544, 2131231108))
            ));
        } else {
            allData.add(new GridBarX(columnCount, Arrays.asList(
                    new TextAndId(2131756909, 2131297542, 2131231107),
                    new TextAndId(2131756944, 2131297546, 2131231112),
                    new TextAndId(2131758708, 2131297633, 2131231239),
                    new TextAndId(2131759215, 2131297663, 2131231091),
                    new TextAndId(2131757229, 2131297574, 2131231140)),
                    Arrays.asList(
                            new TextAndId(2131757107, 2131297563, 2131231132),
                            new TextAndId(2131756920, 2131297544, 2131231108))
            ));
        }

        int orientation = getResources().getConfiguration().orientation;

        GridBarX firstBar = topBar;
        // The weight sum comes from lineCount, not from the number of entries. With three entries
        // and a lineCount of 3, items weighted 1 each take a third of the width.
        topRow.setWeightSum(firstBar.lineCount);
        HRelativeWConstraintLayout orderBtn = null;
        // Only the first row of topBar is built; any further rows in that bar are not shown.
        for (TextAndId textAndId : firstBar.list.get(0)) {
            HRelativeWConstraintLayout item = (HRelativeWConstraintLayout) LayoutInflater.from(requireContext()).inflate(2131493816, topRow, false);
            TextView text = item.findViewById(R.id.text);
            ImageView image = item.findViewById(R.id.image);
            text.setText(textAndId.text);
            image.setImageDrawable(ContextCompat.getDrawable(requireContext(), textAndId.imageId));
            // The view id is set to the entry's id so that onClick can dispatch on it. An id with
            // no matching case falls through to default and does nothing.
            item.setId(textAndId.id);
            item.setOnClickListener(this);
            topRow.addView(item);

            // The network order entry is remembered here so the badge can be attached after the
            // loop. If no top-row entry has this id, no badge is created.
            if (textAndId.id == 2131297589) {
                orderBtn = item;
            }
        }
        // 网单入口上显示未处理数量角标
        if(orderBtn!=null) {
            // With attachToRoot true, inflate returns the root, so hintDot is orderBtn itself; the
            // lookup below therefore searches the whole entry, including the newly added view.
            View hintDot = LayoutInflater.from(requireContext()).inflate(2131493726, orderBtn, true);
            // The count is applied at once so the badge shows the cached value before any
            // notification event arrives.
            orderBadge = new QBadgeView(requireContext()).bindTarget(hintDot.findViewById(2131297459)).setBadgeGravity(Gravity.END | Gravity.TOP);
            refreshOrderBadge();
        }
        for (GridBarX x : allData) {
            // One LinearLayout is created per row, so each GridBarX adds as many rows as it has
            // lists.
            for (int i = 0; i < x.list.size(); i++) {
                LinearLayout line = new LinearLayout(requireContext());
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Side margins are used only in portrait; in landscape, rows run edge to edge.
                llp.leftMargin = orientation == Configuration.ORIENTATION_PORTRAIT ? DensityUtils.b(requireContext(), 5) : 0;
                llp.rightMargin = llp.leftMargin;
                // Only the first row of each bar gets a top margin. This separates the bars while
                // the rows inside a bar stay flush against each other.
                llp.topMargin = i == 0 ? llp.leftMargin : 0;
                line.setLayoutParams(llp);
                line.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131100188));
                // Every bottom row uses the bar's lineCount as its sum, so the grid stays fixed.
                // For example, a 3-entry row under columnCount 5 takes three fifths of the width
                // instead of stretching, if each item is weighted 1.
                line.setWeightSum(x.lineCount);
                bottomContainer.addView(line);
                for (TextAndId textAndId : x.list.get(i)) {
                    HRelativeWConstraintLayout item = (HRelativeWConstraintLayout) LayoutInflater.from(requireContext()).inflate(2131493815, line, false);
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

    @Override
    public void setMenuVisibility(boolean isVisibilityToUser) {
        super.setMenuVisibility(isVisibilityToUser);
        disposeRxSubscriptions();
    }

    @Override
    public void onClick(View view) {
        // Ids come from the items built in initView. An entry only does something when its id has
        // a case here.
        switch (view.getId()) {
            case 2131297454:
                SalesOrderAmountSearchActivity.start(getActivity());
                break;
            case 2131297465:
                // Without the permission, a message is shown and the method returns before
                // anything is launched.
                if(!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.BatchQuery.getValue())) {
                    ToastUtils.showResource(2131757729);
                    return;
                }

                // Pork wholesale distribution mode opens its own batch screen; every other mode
                // uses the poultry one.
                if(memberCard.isPorkWholesaleDistributionMode()){
                    PorkBatchNumberActivity.launch(getActivity());
                }else {
                    BatchNumberActivity.start(getActivity());
                }
                break;
            case 2131297468:
                BillingStaActivity.start(getActivity());
                break;
            case 2131297506://库存流水
                ExistingStockActivity.start(getActivity());
                break;
            case 2131297512:
                FollowCarOrderListActivity.start(getActivity());
                break;
            case 2131297538:
                GoodsInHistoryActivity.start(getActivity());
                break;
            case 2131297541:
                GoodsInStaActivity.start(getActivity());
                break;
            case 2131297542:// 入库
                GoodsInStockActivity.launch(getActivity());
                break;
            case 2131297544:
                GoodsInventoryXActivity.launch(getActivity());
                break;
            case 2131297545://商品列表
                // The goods list has the same guard: without the permission, only the message is
                // shown.
                if(!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.GoodsManage.getValue())) {
                    ToastUtils.showResource(2131757729);
                    return;
                }
                GoodsActivity.start(getActivity());
                break;
            case 2131297546:
                GoodsOutStockActivity.start(getActivity());
                break;
            case 2131297550:
                DailyGPTActivity.start(getActivity());
                break;
            case 2131297551://毛利换算
                GrossProfitCalcSettingActivity.start(getActivity());
                break;
            case 2131297553:
                // A new, empty LaunchParam is passed on each click, so nothing from an earlier
                // launch is carried over.
                HairyBirdInAndOutStockListActivity.start(getActivity(), new LaunchParam());
                break;
            case 2131297554:// 产品库存
                HairyBirdStockActivityX.start(getActivity(), new LaunchParam());
                break;
            case 2131297563:
                InAndOutStockListActivity.start(getActivity());
                break;
            case 2131297573:
                InventoryCountListActivity.start(getActivity());
                break;
            case 2131297574:
                InventoryListActivity.start(getActivity());
                break;
            case 2131297580: // 标签打印
                LabelListActivity.start(getActivity());
                break;
            case 2131297584: //原材料
                MaterialGoodsActivity.start(getActivity());
                break;
            case 2131297589:// 网单列表
                NetworkOrderActivity.start(getActivity());
                break;
            case 2131297591:
                NotSortSalesActivity.launch(getActivity());
                break;
            case 2131297600:
                PaymentHistoryActivity.start(getActivity());
                break;
            case 2131297601:
                PendingPaymentActivity.start(getActivity());
                break;
            case 2131297602:
                //代销商品列表
                PendingSalesActivity.start(getActivity());
                break;
            case 2131297604:   // 预采购单
                PrePurchaseTableActivity.start(getActivity());
                break;
            case 2131297607: // 商品报价维护
                GoodsPriceMaintainActivity.start(getActivity());
                break;
            case 2131297611:
                //打印中心
                PrintCenterActivity.start(getActivity());
                break;
            case 2131297616:
                PurchaseBillingActivity.start(getActivity());
                break;
            case 2131297618:
                StorePurchaseHistoryActivity.start(getActivity());
                break;
            case 2131297619:
                PurchaseStaActivity.start(getActivity());
                break;
            case 2131297622:
                QuickQuotationActivity.start(getActivity());
                break;
            case 2131297625: // 销售报价单列表
                QuotationListActivity.start(getActivity());
                break;
            case 2131297626:
                RawMaterialStaActivity.start(getActivity());
                break;
            case 2131297628:
                ReceivePaymentHistoryActivity.start(getActivity());
                break;
            case 2131297630:
                ReconciliationOrderListActivity.start(getActivity());
                break;
            case 2131297633:// 出库
                // Delivery mode and aquatic distribution mode share the aquatic out-stock screen.
                // The fully qualified name is needed because another class with the same simple
                // name is imported.
                if (memberCard.isDeliveryMode() || memberCard.isAquaticProductDistributionMode()) {
                    com.evvilio.aquaticproductdistribution.ui.activity.SaleOutStockActivity.start(getActivity());
                } else {
                    SaleOutStockActivity.start(getActivity());
                }
                break;
            case 2131297636:
                SalesHistoricalActivity.start(getActivity());
                break;
            case 2131297638:
                SalesStaActivity.start(getActivity());
                break;
            case 2131297663://综合库存
                StockQueryActivity.start(getActivity());
                break;
            case 2131297667://供应商列表
                SupplierManagementActivity.start(getActivity());
                break;
            case 2131297673:
                //测试报告列表
                PrTestReportListActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

}
