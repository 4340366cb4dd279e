/*
 * Builds a goods statistics filter panel with a row of date-range chips and optional start date,
 * end date, client, kind and goods pickers. Which of these sections show comes from the
 * GoodsInStaFFP passed through newInstance. setupView binds the clicks and creates the chip
 * adapter, then initViews fills the chips and applies visibility. The chip listener and onClick
 * both edit the shared label field, and picker results come back through onActivityResult, which
 * stores each choice and sets its summary text. Confirm checks a custom date range, copies the
 * pending choices into label and posts it on RxBus, while reset restores the defaults and clears
 * every choice.
 */
package com.evvilio.zennedor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.GoodsInStaLabel;
import com.evvilio.zennedor.model.pp.GoodsInStaFFP;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.activity.SelectSupplierActivity;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.common.order.GoodsSelectParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import recycler.adapter.MultiTypeAdapter;
import app.util.ToastUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class GoodsInStaFilterFragment2 extends BaseFragment implements View.OnClickListener {
    private TextView startDateView;
    private TextView endDateView;
    private TextView clientView;
    private TextView kindView;
    private TextView goodsView;

    private ViewGroup orderDateContainer;
    private ViewGroup clientContainer;
    private ViewGroup kindContainer;
    private ViewGroup goodsContainer;

    private ArrayList<ColorLabel> colorLabels;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * Picked dates, held as seconds, since each is multiplied by 1000 before going into a
     * Calendar; null until picked and again after reset.
     */
    private Long startDate;
    private Long endDate;
    /**
     * Pending choices kept apart from label until confirm copies them in; each is null while
     * nothing is chosen.
     */
    private ConsumptionDetail selectedCard;
    private List<MchKindItem> selectedKinds;
    private List<GoodsItem> selectedGoods;
    /**
     * Read from the page param and passed unchanged to the kind and goods pickers.
     */
    private Integer kindType;

    /**
     * The result object: chips write orderDate into it directly and confirm fills in the rest
     * before posting it.
     */
    private GoodsInStaLabel label;
    private MultiTypeAdapter adapter;
    private GoodsInStaFFP pageParam;

    /**
     * The param is stored under key_page_param, which initViews reads back; with a null param
     * every optional section stays hidden.
     */
    public static GoodsInStaFilterFragment2 newInstance(GoodsInStaFFP pageParam) {
        GoodsInStaFilterFragment2 fragment = new GoodsInStaFilterFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_page_param", pageParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_in_sta_filter, container, false);
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);

        // All seven clickable views send their taps to onClick.
        bindDebouncedClick(rootView, R.id.btn_reset, this);
        bindDebouncedClick(rootView, R.id.btn_confirm, this);
        bindDebouncedClick(rootView, R.id.start_date_container, this);
        bindDebouncedClick(rootView, R.id.end_date_container, this);
        bindDebouncedClick(rootView, R.id.client_container, this);
        bindDebouncedClick(rootView, R.id.kind_container, this);
        bindDebouncedClick(rootView, R.id.goods_container, this);

        orderDateContainer = rootView.findViewById(R.id.order_date_container);
        clientContainer = rootView.findViewById(R.id.client_container);
        kindContainer = rootView.findViewById(R.id.kind_container);
        goodsContainer = rootView.findViewById(R.id.goods_container);
        startDateView = rootView.findViewById(R.id.start_date_tv);
        endDateView = rootView.findViewById(R.id.end_date_tv);
        clientView = rootView.findViewById(R.id.client_tv);
        kindView = rootView.findViewById(R.id.kind_tv);
        goodsView = rootView.findViewById(R.id.goods_tv);

        // This creates adapter, which initViews fills later, so setupView has to run before
        // initViews.
        initFlowLayout(rootView);
    }

    private void initFlowLayout(@NonNull View rootView) {
        RecyclerView flowLayout = rootView.findViewById(R.id.flow_layout);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        // Chips wrap onto new rows with a 10dp gap converted to pixels for the screen density.
        flowLayout.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        flowLayout.setLayoutManager(flowLayoutManager);

        adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, 
                new ColorLabelAdapter2(view -> {
            // The tapped chip's ColorLabel comes from the view tag; tapping the chip that is
            // already selected does nothing, so a chip can't be deselected by tapping it.
            ColorLabel colorLabel = (ColorLabel) view.getTag();
            if (colorLabel.selected) return;
            List<Object> items = adapter.getItems();
            // Every chip is cleared before the tapped one is marked, which keeps a single
            // selection; the cast assumes the adapter holds only ColorLabel items.
            for (Iterator<Object> it = items.iterator(); it.hasNext(); ) {
                ((ColorLabel) it.next()).selected = false;
            }
            colorLabel.selected = true;
            // The chip text itself becomes orderDate, and confirm compares it with the Custom
            // range's description.
            label.orderDate = colorLabel.text;
            adapter.notifyDataSetChanged();
        }));
        flowLayout.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        // Each section stays hidden unless the page param turns it on.
        boolean mOrderDateVisible = false, mSelectClientVisible = false,
                mSelectKindVisible = false, mSelectGoodsVisible = false;

        // label must exist before the chips are built, because their selection is matched against
        // label.orderDate.
        label = GoodsInStaLabel.getDefault();

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        Bundle bundle = getArguments();
        if (bundle != null) {
            pageParam = bundle.getParcelable("key_page_param");
            if (pageParam != null) {
                mOrderDateVisible = pageParam.orderDateVisible;
                mSelectClientVisible = pageParam.selectClientVisible;
                mSelectKindVisible = pageParam.selectKindVisible;
                mSelectGoodsVisible = pageParam.selectGoodsVisible;
                kindType = pageParam.kindType;
            }
        }

        colorLabels = new ArrayList<>();
        // Six chips built from DateRange descriptions; only Custom makes confirm ask for explicit
        // start and end dates.
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Today.getDescribe(), R.color.color_FFFFEBDE));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Yesterday.getDescribe(), R.color.color_FFFFEBDE));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisMonth.getDescribe(), R.color.color_FFFFEBDE));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.LastMonth.getDescribe(), R.color.color_FFFFEBDE));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.ThisYear.getDescribe(), R.color.color_FFFFEBDE));
        colorLabels.add(new ColorLabel(DebtReconciliationLabel.DateRange.Custom.getDescribe(), R.color.color_FFFFEBDE));

        // The chip whose text equals the default orderDate is marked; if none match, no chip
        // starts selected.
        for (ColorLabel colorLabel : colorLabels) {
            colorLabel.selected = colorLabel.text.equals(label.orderDate);
        }
        adapter.setItems(colorLabels);
        adapter.notifyDataSetChanged();

        orderDateContainer.setVisibility(mOrderDateVisible ? View.VISIBLE : View.GONE);
        clientContainer.setVisibility(mSelectClientVisible ? View.VISIBLE : View.GONE);
        kindContainer.setVisibility(mSelectKindVisible ? View.VISIBLE : View.GONE);
        goodsContainer.setVisibility(mSelectGoodsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Reset swaps in a fresh default label and re-syncs the chip selection to its
                // orderDate, then clears the pending choices and their texts.
                label = GoodsInStaLabel.getDefault();
                for (ColorLabel colorLabel : colorLabels) {
                    colorLabel.selected = colorLabel.text.equals(label.orderDate);
                }
                adapter.notifyDataSetChanged();

                startDate = null;
                endDate = null;
                selectedCard = null;
                selectedKinds = null;
                selectedGoods = null;

                startDateView.setText(null);
                endDateView.setText(null);
                clientView.setText(null);
                kindView.setText(null);
                goodsView.setText(null);
                break;
            case R.id.btn_confirm:
                // Only the Custom range is checked and writes its dates into label; start 1000
                // with end 1000 fails the >= test, so the range must strictly increase. Other
                // ranges leave label's dates untouched.
                if (label.orderDate.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
                    if (startDate == null) {
                        ToastUtils.show(getString(R.string.toast_input_msg_template,
                                getString(R.string.start_date2)));
                        return;
                    }
                    if (endDate == null) {
                        ToastUtils.show(getString(R.string.toast_input_msg_template,
                                getString(R.string.input_end_date)));
                        return;
                    }
                    if (startDate >= endDate) {
                        ToastUtils.show(getString(R.string.toast_date_range_error));
                        return;
                    }
                    label.startDate = startDate;
                    label.endDate = endDate;
                }
                // Choices are copied as they stand, so a cleared choice is posted as null.
                label.cardInfo = selectedCard;
                label.kindList = selectedKinds;
                label.goodsList = selectedGoods;
                // The label field itself is posted, and later chip taps go on editing that same
                // object until reset or initViews replaces it.
                RxBus.getInstance().post(EventId.MSG_ID_GOODS_IN_STA_SELECT_LABEL, label);
                break;
            case R.id.start_date_container: {
                // The picker opens on the saved date, converted from seconds to milliseconds by
                // multiplying by 1000, or on the current time if no date is set.
                Calendar calendar = Calendar.getInstance();
                if (startDate != null) {
                    calendar.setTimeInMillis(startDate * 1000);
                }
                // The callback stores the picked value as startDate and shows it through the date
                // pattern.
                createTimePicker(calendar, null, null, new boolean[]{true, true, true, true, true, false},
                        d -> {
                            startDate = d;
                            String startDateStr = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", startDate);
                            startDateView.setText(startDateStr);
                        }).show();
                break;
            }
            case R.id.end_date_container: {
                Calendar calendar = Calendar.getInstance();
                // Same flow as the start date, applied to endDate and its text view.
                if (endDate != null) {
                    calendar.setTimeInMillis(endDate * 1000);
                }
                createTimePicker(calendar, null, null, new boolean[]{true, true, true, true, true, false},
                        d -> {
                            endDate = d;
                            String endDateStr = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", endDate);
                            endDateView.setText(endDateStr);
                        }).show();
                break;
            }
            case R.id.client_container:
                // Picker results arrive through onActivityResult, not here.
                SelectSupplierActivity.start(getActivity());
                break;
            case R.id.kind_container:
                SelectKindActivity.startWithType(getActivity(), selectedKinds, kindType);
                break;
            case R.id.goods_container:
                // The goods picker gets the current kinds as well as the current goods and
                // kindType.
                SelectGoodsActivity.startWithParam(getActivity(), new GoodsSelectParam(selectedKinds, selectedGoods, kindType));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled pick leaves every choice as it was.
        if (resultCode != -1) return;
        switch (requestCode) {
            case 1:
                // Request code 1 carries a card under key_card; a null card is still stored and
                // clears the client text.
                if (data == null) return;
                selectedCard = data.getParcelableExtra("key_card");
                if (selectedCard != null) {
                    clientView.setText(selectedCard.getUsername());
                } else {
                    clientView.setText(null);
                }
                break;
            case 2:
                if (data == null) return;
                LocalIntent localIntent = new LocalIntent(data);
                // The kind list is fetched through LocalIntent keyed to SelectKindActivity rather
                // than read as an intent extra, and the cast assumes an ArrayList.
                selectedKinds = (ArrayList<MchKindItem>) localIntent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
                // One kind shows its name and several show MultiTypeAdapter count, so 3 kinds fill the template
                // with "3". Null or empty clears the text.
                if (selectedKinds != null && selectedKinds.size() > 0) {
                    if (selectedKinds.size() == 1) {
                        kindView.setText(selectedKinds.get(0).getName());
                    } else {
                        kindView.setText(getString(R.string.label_kind_template,
                                String.valueOf(selectedKinds.size())));
                    }
                } else {
                    kindView.setText(null);
                }
                break;
            case 4:
                if (data == null) return;
                LocalIntent localIntent1 = new LocalIntent(data);
                // This follows the same pattern as kinds: one item shows its name, 5 items put "5"
                // into the goods template, and a null or empty list clears the text.
                selectedGoods = (ArrayList<GoodsItem>) localIntent1.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                if (selectedGoods != null && selectedGoods.size() > 0) {
                    if (selectedGoods.size() == 1) {
                        GoodsItem goodsItem = selectedGoods.get(0);
                        goodsView.setText(goodsItem.getName());
                    } else {
                        goodsView.setText(getString(R.string.label_goods_template,
                                String.valueOf(selectedGoods.size())));
                    }
                } else {
                    goodsView.setText(null);
                }
                break;
        }
    }

    public void clearDisposables() {

    }
}
