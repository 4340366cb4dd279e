/*
 * Collects sorting-statistics filters and posts them as one SortStaLabel over RxBus. setupView
 * finds the views and builds two single-choice chip lists, one for the delivery date range and one
 * for goods type. initViews then marks them from SortStaLabel defaults and shows or hides the
 * client, kind and goods rows according to the booleans passed to newInstance. Start and end times
 * come from a time picker. Client, kinds and goods come back from other activities through
 * onActivityResult and are held in fields until confirm. Reset restores the defaults and clears
 * every field and text; confirm checks a custom range, copies the fields into sortLabel and posts
 * it.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.SortStaLabel;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SortStaFragment extends BaseFragment implements View.OnClickListener {

    //送货时间
    private ArrayList<ColorLabel> deliveryLabels;
    //商品类型
    private ArrayList<ColorLabel> goodsTypeLabels;

    /**
     * Display pattern for the two picked times: year, month and day with Chinese unit characters.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    private MultiTypeAdapter deliveryAdapter;
    private MultiTypeAdapter goodsTypeAdapter;
    //选择的标签对象
    private SortStaLabel sortLabel;

    //会员信息
    private ActivityBrief memberCard;
    //子店铺信息
    private SubShopInfo subShopInfo;

    //开始时间控件布局
    private TextView startDateView;
    //结束时间控件布局
    private TextView endDateView;
    //选择客户控件布局
    private TextView cardView;
    //选择品类控件布局
    private TextView kindView;
    //选择商品控件布局
    private TextView goodsView;

    /**
     * These are the same row views bound for clicks in setupView, so hiding a row also removes its
     * tap target.
     */
    private ViewGroup clientContainer;
    private ViewGroup kindContainer;
    private ViewGroup goodsContainer;

    /**
     * Picked times, held in seconds as the multiply-by-1000 before seeding the calendar shows;
     * null means nothing has been picked yet.
     */
    private Long startDate;
    private Long endDate;

    /**
     * Picker results held here until confirm copies them into sortLabel; reset sets them back to
     * null.
     */
    private ConsumptionDetail cardInfo;
    private List<MchKindItem> kindList;
    private List<GoodsItem> goodsList;

    public static final String KEY_SELECT_CLIENT_VISIBLE = "key_select_client_visible";
    public static final String KEY_SELECT_KIND_VISIBLE = "key_select_kind_visible";
    public static final String KEY_SELECT_GOODS_VISIBLE = "key_select_goods_visible";

    /**
     * Stores the three row-visibility flags as arguments, which initViews reads back under the
     * same keys.
     */
    public static SortStaFragment newInstance(boolean selectClientVisible,
            boolean selectKindVisible, boolean selectGoodsVisible) {
        SortStaFragment fragment = new SortStaFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SELECT_CLIENT_VISIBLE, selectClientVisible);
        args.putBoolean(KEY_SELECT_KIND_VISIBLE, selectKindVisible);
        args.putBoolean(KEY_SELECT_GOODS_VISIBLE, selectGoodsVisible);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Each call builds a fresh default label, so filter state from earlier is not kept.
        sortLabel = SortStaLabel.getDefault();

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        Bundle arguments = getArguments();
        // Without arguments, or without MultiTypeAdapter key, each optional picker row stays hidden.
        boolean selectClientVisible = false;
        boolean selectKindVisible = false;
        boolean selectGoodsVisible = false;
        if (null != arguments) {
            selectClientVisible = arguments.getBoolean(KEY_SELECT_CLIENT_VISIBLE);
            selectKindVisible = arguments.getBoolean(KEY_SELECT_KIND_VISIBLE);
            selectGoodsVisible = arguments.getBoolean(KEY_SELECT_GOODS_VISIBLE);
        }

        deliveryLabels = new ArrayList<>();
        deliveryLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(),
                R.drawable.label_selected));
        deliveryLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(),
                R.drawable.label_selected));
        deliveryLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(),
                R.drawable.label_selected));
        deliveryLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(),
                R.drawable.label_selected));
        deliveryLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(),
                R.drawable.label_selected));
        deliveryLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(),
                R.drawable.label_selected));

        goodsTypeLabels = new ArrayList<>();
        goodsTypeLabels.add(new ColorLabel(SortStaLabel.GoodsType.All.getDescribe(),
                R.drawable.label_selected));
        goodsTypeLabels.add(new ColorLabel(SortStaLabel.GoodsType.WeightedGoods.getDescribe(),
                R.drawable.label_selected));
        goodsTypeLabels.add(new ColorLabel(SortStaLabel.GoodsType.StandardGoods.getDescribe(),
                R.drawable.label_selected));

        // Marks a chip only when its text equals the default deliveryDate or goodsType.
        for (ColorLabel label : deliveryLabels) {
            label.selected = label.text.equals(sortLabel.deliveryDate);
        }
        // Both adapters are created in initDeliveryList and initGoodsTypeList, so setupView must
        // run before this method.
        deliveryAdapter.setItems(deliveryLabels);
        deliveryAdapter.notifyDataSetChanged();
        for (ColorLabel label : goodsTypeLabels) {
            label.selected = label.text.equals(sortLabel.goodsType);
        }
        goodsTypeAdapter.setItems(goodsTypeLabels);
        goodsTypeAdapter.notifyDataSetChanged();

        // GONE also removes the row from layout, so the rows below close up instead of leaving
        // blank space.
        clientContainer.setVisibility(selectClientVisible ? View.VISIBLE : View.GONE);
        kindContainer.setVisibility(selectKindVisible ? View.VISIBLE : View.GONE);
        goodsContainer.setVisibility(selectGoodsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort_sta, container, false);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        // All seven targets share this fragment's onClick, which tells them apart by view id.
        bindDebouncedClick(contentView, R.id.tv_reset, this);
        bindDebouncedClick(contentView, R.id.tv_confirm, this);
        bindDebouncedClick(contentView, R.id.ll_start_time, this);
        bindDebouncedClick(contentView, R.id.ll_end_time, this);
        bindDebouncedClick(contentView, R.id.ll_client, this);
        bindDebouncedClick(contentView, R.id.ll_kind, this);
        bindDebouncedClick(contentView, R.id.ll_goods, this);

        clientContainer = contentView.findViewById(R.id.ll_client);
        kindContainer = contentView.findViewById(R.id.ll_kind);
        goodsContainer = contentView.findViewById(R.id.ll_goods);

        startDateView = contentView.findViewById(R.id.tv_start_time);
        endDateView = contentView.findViewById(R.id.tv_end_time);
        cardView = contentView.findViewById(R.id.tv_card);
        kindView = contentView.findViewById(R.id.tv_kind);
        goodsView = contentView.findViewById(R.id.tv_goods);

        initDeliveryList(contentView);
        initGoodsTypeList(contentView);
    }

    private void initDeliveryList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_delivery_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        deliveryAdapter = new MultiTypeAdapter();
        deliveryAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(view -> {
                    ColorLabel label = (ColorLabel) view.getTag();
                    if (label.selected) {
                        return;
                    }
                    for (Object o : deliveryAdapter.getItems()) {
                        ((ColorLabel) o).selected = false;
                    }
                    label.selected = true;
                    sortLabel.deliveryDate = label.text;

                    deliveryAdapter.notifyDataSetChanged();
                }));
        recyclerView.setAdapter(deliveryAdapter);
    }

    private void initGoodsTypeList(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_goods_type_list);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(layoutManager);
        goodsTypeAdapter = new MultiTypeAdapter();
        goodsTypeAdapter.register(ColorLabel.class,
                new ColorLabelAdapter2(view -> {
                    ColorLabel label = (ColorLabel) view.getTag();
                    if (label.selected) {
                        return;
                    }
                    for (Object o : goodsTypeAdapter.getItems()) {
                        ((ColorLabel) o).selected = false;
                    }
                    label.selected = true;
                    sortLabel.goodsType = label.text;

                    goodsTypeAdapter.notifyDataSetChanged();
                }));
        recyclerView.setAdapter(goodsTypeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_client:
                // The picked client returns through onActivityResult, in the branch that reads
                // key_card.
                SelectClientActivity.startWithFit(getActivity(), ConsumptionDetail.ClientFit.None);
                break;

            case R.id.ll_kind:
                // Passes the current kindList, which is null before any pick and after a reset.
                SelectKindActivity.start(getActivity(), kindList);
                break;

            case R.id.ll_goods:
                // The goods picker receives both the current kinds and the current goods.
                SelectGoodsActivity.start(getActivity(), kindList, goodsList);
                break;

            case R.id.ll_start_time:
                // Seeds the picker with the earlier pick if there is one, otherwise with the
                // current time; a stored 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
                Calendar calendar = Calendar.getInstance();
                if (null != startDate) {
                    calendar.setTimeInMillis(startDate * 1000L);
                }
                createTimePicker(calendar, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            // Stores the picker's value as given and shows it formatted with
                            // dateFormat; the end-time branch below does the same.
                            startDate = date;
                            String start = DateUtils.format(dateFormat, startDate.longValue());
                            startDateView.setText(start);
                        }).show();
                break;

            case R.id.ll_end_time:
                Calendar calendar1 = Calendar.getInstance();
                if (null != endDate) {
                    calendar1.setTimeInMillis(endDate * 1000L);
                }
                createTimePicker(calendar1, null, null,
                        new boolean[]{true, true, true, true, true, false},
                        date -> {
                            endDate = date;
                            String end = DateUtils.format(dateFormat, endDate.longValue());
                            endDateView.setText(end);
                        }).show();
                break;

            case R.id.tv_reset:
                sortLabel = SortStaLabel.getDefault();
                for (ColorLabel label : deliveryLabels) {
                    label.selected = label.text.equals(sortLabel.deliveryDate);
                }
                deliveryAdapter.notifyDataSetChanged();
                for (ColorLabel label : goodsTypeLabels) {
                    label.selected = label.text.equals(sortLabel.goodsType);
                }
                goodsTypeAdapter.notifyDataSetChanged();

                // Reset also drops the picked times and picker results and blanks their texts, so
                // nothing from before the reset reaches the next confirm.
                startDate = null;
                endDate = null;
                cardInfo = null;
                kindList = null;
                goodsList = null;

                startDateView.setText(null);
                endDateView.setText(null);
                cardView.setText(null);
                kindView.setText(null);
                goodsView.setText(null);
                break;

            case R.id.tv_confirm:
                // Only a Custom range needs start and end times. For other ranges,
                // sortLabel.startDate and endDate keep whatever the default label held.
                if (sortLabel.deliveryDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.pick_x,
                                getString(R.string.start_delivery_time)));
                        return;
                    }
                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.pick_x,
                                getString(R.string.end_delivery_time)));
                        return;
                    }
                    // Equal times are rejected too: a start of 100 and an end of 100 fails this
                    // check.
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.please_pick_delivery_date));
                        return;
                    }
                    sortLabel.startDate = startDate;
                    sortLabel.endDate = endDate;
                }

                // These are copied even when null, so after a reset the posted label carries no
                // client, kinds or goods.
                sortLabel.cardInfo = cardInfo;
                sortLabel.kindList = kindList;
                sortLabel.goodsList = goodsList;
                RxBus.getInstance().post(EventId.MSG_ID_SORT_STA_SELECT_LABEL, sortLabel);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the earlier selections and texts as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Null data keeps the previous client; data without a key_card extra clears both the
            // client and its text.
            case 1:
                //选择客户
                if (null != data) {
                    cardInfo = data.getParcelableExtra("key_card");
                    if (null != cardInfo) {
                        cardView.setText(cardInfo.getUsername());
                    } else {
                        cardView.setText(null);
                    }
                }
                break;

            case 2:
                //选择品类
                if (null != data) {
                    LocalIntent localIntent = new LocalIntent(data);
                    // The list is read through LocalIntent, keyed by the picker's activity class
                    // and a key, not from a parcelable extra, and is raw-cast to the field's type.
                    kindList = (ArrayList) localIntent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
                    // One kind shows its name and several show MultiTypeAdapter count, e.g. 3 kinds pass "3" into
                    // select_x_kind. A null or empty list clears the text.
                    if (null != kindList && kindList.size() > 0) {
                        if (kindList.size() == 1) {
                            kindView.setText(kindList.get(0).getName());
                        } else {
                            kindView.setText(getString(R.string.select_x_kind,
                                    String.valueOf(kindList.size())));
                        }
                    } else {
                        kindView.setText(null);
                    }
                }
                break;

            case 4:
                //选择商品
                if (null != data) {
                    LocalIntent itemIntent = new LocalIntent(data);
                    goodsList = (ArrayList) itemIntent.getLocalForClass(
                            SelectGoodsActivity.class, "key_goods_list");
                    // Uses the same rule as kinds: one item shows its name, several show a count
                    // through select_x_goods, and an empty or null list clears the text.
                    if (null != goodsList && goodsList.size() > 0) {
                        if (goodsList.size() == 1) {
                            goodsView.setText(goodsList.get(0).getName());
                        } else {
                            goodsView.setText(getString(R.string.select_x_goods,
                                    String.valueOf(goodsList.size())));
                        }
                    } else {
                        goodsView.setText(null);
                    }
                }
                break;
        }
    }

}
