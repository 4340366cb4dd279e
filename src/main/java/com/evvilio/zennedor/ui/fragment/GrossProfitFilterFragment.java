/*
 * Builds a filter panel for gross profit, gross-profit rate and quotation. Each of the three is a
 * row of single-choice labels in a flow layout, and the first two also have a numeric input for a
 * custom threshold. setupView finds the views and creates the three adapters, and initViews must
 * run after it, because it fills those adapters and sets section visibility from the flags given
 * to newInstance. Label taps write the chosen text straight into one shared
 * IntelliQuotationGoodsLabel. Confirm checks any custom input and posts that object on RxBus,
 * while reset replaces it with the default and re-marks the labels and inputs.
 */
package com.evvilio.zennedor.ui.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.IntelliQuotationGoodsLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter2;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import recycler.adapter.MultiTypeAdapter;
import app.common.DecimalInputFilter;
import app.util.DensityUtils;
import app.util.MathUtils;
import app.util.ParseUtil;
import app.util.ToastUtils;

import java.util.ArrayList;

public class GrossProfitFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys read back in initViews; a missing key yields false, which hides that section.
     */
    public static final String KEY_GROSS_PROFIT_VISIBLE = "key_gross_profit_visible";
    public static final String KEY_GROSS_PROFIT_RATE_VISIBLE = "key_gross_profit_rate_visible";

    /**
     * The two flags decide which sections are shown and which custom inputs confirm will check; a
     * hidden section's input is never parsed.
     */
    public static GrossProfitFilterFragment newInstance(boolean grossProfitVisible, boolean grossProfitRateVisible) {
        GrossProfitFilterFragment fragment = new GrossProfitFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_GROSS_PROFIT_VISIBLE, grossProfitVisible);
        bundle.putBoolean(KEY_GROSS_PROFIT_RATE_VISIBLE, grossProfitRateVisible);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * The single object that label taps and confirm write into and that confirm posts as-is, so
     * taps made after a post change the already-posted instance until reset replaces it with a new
     * default.
     */
    private IntelliQuotationGoodsLabel goodsLabel;
    private ArrayList<ColorLabel> grossProfitLabels;
    private ArrayList<ColorLabel> grossProfitRateLabels;
    private ArrayList<ColorLabel> quotationLabels;

    private EditText grossProfitInput;
    private EditText grossProfitRateInput;

    private View grossProfitLayout;
    private View grossProfitRateLayout;

    /**
     * Stay false when the fragment has no arguments, so both threshold sections are then hidden.
     */
    boolean grossProfitVisible = false;
    boolean grossProfitRateVisible = false;

    /**
     * Row selection is single-choice. Say "All" is marked and the user taps the second label:
     * every item is cleared, that label is marked, its text becomes goodsLabel.grossProfit, and
     * the whole list is redrawn.
     */
    private void initGrossProfitList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.gross_profit_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        grossProfitAdapter = new MultiTypeAdapter();
        grossProfitAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel label = (ColorLabel) labelView.getTag();
            // Tapping the already-marked label does nothing, so a row can never be left with no
            // selection by tapping.
            if (label.selected) {
                return;
            }
            // Clearing every item first keeps exactly one label marked; the cast holds because
            // ColorLabel is the only type registered with this adapter.
            for (Object item : grossProfitAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            goodsLabel.grossProfit = label.text;
            // A full refresh is used because two items, the old and the new selection, changed at
            // once.
            grossProfitAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(grossProfitAdapter);
    }

    private MultiTypeAdapter grossProfitAdapter;

    /**
     * Same single-choice pattern as the gross-profit row, but the chosen text goes into
     * goodsLabel.grossProfitRate.
     */
    private void initGrossProfitRateList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rate_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        grossProfitRateAdapter = new MultiTypeAdapter();
        grossProfitRateAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel label = (ColorLabel) labelView.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : grossProfitRateAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            goodsLabel.grossProfitRate = label.text;
            grossProfitRateAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(grossProfitRateAdapter);
    }

    private MultiTypeAdapter grossProfitRateAdapter;

    /**
     * Same single-choice pattern, writing the chosen text into goodsLabel.quotation.
     */
    private void initQuotationList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.order_quotation);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(requireContext(), 10.0F)));
        recyclerView.setLayoutManager(flowLayoutManager);
        quotationAdapter = new MultiTypeAdapter();
        quotationAdapter.register(ColorLabel.class, new ColorLabelAdapter2(labelView -> {
            ColorLabel label = (ColorLabel) labelView.getTag();
            if (label.selected) {
                return;
            }
            for (Object item : quotationAdapter.getItems()) {
                ((ColorLabel) item).selected = false;
            }
            label.selected = true;
            goodsLabel.quotation = label.text;
            quotationAdapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(quotationAdapter);
    }

    private MultiTypeAdapter quotationAdapter;

    @Override
    protected void initViews() {
        // Each time the views are initialised, the filter starts from the default label rather
        // than from any earlier choice.
        goodsLabel = IntelliQuotationGoodsLabel.getDefault();
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        Bundle bundle = getArguments();
        if (bundle != null) {
            grossProfitVisible = bundle.getBoolean(KEY_GROSS_PROFIT_VISIBLE);
            grossProfitRateVisible = bundle.getBoolean(KEY_GROSS_PROFIT_RATE_VISIBLE);
        }

        // Relies on setupView having already assigned both layout fields; calling this before
        // setupView would dereference null.
        grossProfitLayout.setVisibility(grossProfitVisible ? View.VISIBLE : View.GONE);
        grossProfitRateLayout.setVisibility(grossProfitRateVisible ? View.VISIBLE : View.GONE);


        grossProfitLabels = new ArrayList<>();
        // A label is marked when its describe text equals the current value, so the default
        // goodsLabel decides which of the three starts selected; if no text matches, none is
        // marked.
        grossProfitLabels.add(new ColorLabel(IntelliQuotationGoodsLabel.GrossProfit.All.getDescribe(), R.drawable.bg_white_r_14));
        grossProfitLabels.add(new ColorLabel(IntelliQuotationGoodsLabel.GrossProfit.LeZero.getDescribe(), R.drawable.bg_white_r_14));

        grossProfitLabels.add(new ColorLabel(IntelliQuotationGoodsLabel.GrossProfit.Custom.getDescribe(), R.drawable.bg_white_r_14));
        for (ColorLabel label : grossProfitLabels) {
            label.selected = label.text.equals(goodsLabel.grossProfit);
        }
        // The adapter was created in setupView; setItems hands it this list, and later selection
        // changes mutate these same ColorLabel objects.
        grossProfitAdapter.setItems(grossProfitLabels);
        grossProfitAdapter.notifyDataSetChanged();

        grossProfitRateLabels = new ArrayList<>();
        grossProfitRateLabels.add(new ColorLabel(IntelliQuotationGoodsLabel.GrossProfitRate.All.getDescribe(), R.drawable.bg_white_r_14));
        grossProfitRateLabels.add(new ColorLabel(IntelliQuotationGoodsLabel.GrossProfitRate.LeZero.getDescribe(), R.drawable.bg_white_r_14));
        grossProfitRateLabels.add(new ColorLabel(IntelliQuotationGoodsLabel.GrossProfitRate.Custom.getDescribe(), R.drawable.bg_white_r_14));

        for (ColorLabel label : grossProfitRateLabels) {
            label.selected = label.text.equals(goodsLabel.grossProfitRate);
        }
        grossProfitRateAdapter.setItems(grossProfitRateLabels);
        grossProfitRateAdapter.notifyDataSetChanged();

        quotationLabels = new ArrayList<>();
        // The quotation row offers only two choices, "All" and "EqZero", matched against
        // goodsLabel.quotation in the same way.
        quotationLabels.add(new ColorLabel(IntelliQuotationGoodsLabel.Quotation.All.getDescribe(), R.drawable.bg_white_r_14));
        quotationLabels.add(new ColorLabel(IntelliQuotationGoodsLabel.Quotation.EqZero.getDescribe(), R.drawable.bg_white_r_14));
        for (ColorLabel label : quotationLabels) {
            label.selected = label.text.equals(goodsLabel.quotation);
        }
        quotationAdapter.setItems(quotationLabels);
        quotationAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gross_profit_filter, container, false);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);

        bindDebouncedClick(view, R.id.reset_btn, this);
        bindDebouncedClick(view, R.id.confirm_btn, this);

        grossProfitLayout = view.findViewById(R.id.all_gross_profit_layout);
        grossProfitRateLayout = view.findViewById(R.id.gross_profit_layout);

        // grossProfitInput is looked up twice with the same id, so the second lookup assigns the
        // same view again.
        grossProfitInput = view.findViewById(R.id.all_gross_profit);

        grossProfitInput = view.findViewById(R.id.all_gross_profit);
        grossProfitRateInput = view.findViewById(R.id.gross_profit);

        // Each input's filter array is replaced by a single DecimalInputFilter; the gross-profit
        // field gets 1000.0 as its first argument and the rate field 100.0.
        grossProfitInput.setFilters(new InputFilter[]{new DecimalInputFilter(1000.0, true, 2)});
        grossProfitRateInput.setFilters(new InputFilter[]{new DecimalInputFilter(100.0, true, 2)});

        // The adapters are created here, so initViews can fill them only after this method has
        // run.
        initGrossProfitList(view);
        initGrossProfitRateList(view);
        initQuotationList(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // The typed value is read only when the section is visible and its selected text
                // is the Custom option; otherwise any text in the input is ignored.
                if (grossProfitVisible) {
                    if (goodsLabel.grossProfit.equals(IntelliQuotationGoodsLabel.GrossProfit.Custom.getDescribe())) {
                        // Text that does not parse gives null, which shows the format-error toast
                        // and returns before anything is posted.
                        Double value = ParseUtil.parseDoubleOrNull(grossProfitInput.getText().toString());
                        if (value == null) {
                            ToastUtils.show(getString(R.string.app_confirm_amount_format_error));
                            return;
                        }
                        // The result of MathUtils.multiply2 with 100.0 is cast to int, which drops
                        // any fraction, so a product of 1234.9 is stored as 1234.
                        goodsLabel.grossProfitLowerThan = (int) MathUtils.multiply2(value, 100.0);
                    }
                }
                if (grossProfitRateVisible) {
                    if (goodsLabel.grossProfitRate.equals(IntelliQuotationGoodsLabel.GrossProfitRate.Custom.getDescribe())) {
                        Double value = ParseUtil.parseDoubleOrNull(grossProfitRateInput.getText().toString());
                        // If this check fails, goodsLabel may already hold the new
                        // grossProfitLowerThan from the step above, even though nothing is posted.
                        if (value == null) {
                            ToastUtils.show(getString(R.string.app_confirm_amount_format_error));
                            return;
                        }
                        // The rate is stored as the parsed double with no scaling, so 12.5 stays
                        // 12.5, unlike the gross-profit value.
                        goodsLabel.grossProfitRateLowerThan = value;
                    }
                }
                // Posts the same goodsLabel instance this fragment keeps mutating.
                RxBus.getInstance().post(EventId.MSG_ID_INTELLI_QUOTATION_GOODS_LABEL, goodsLabel);
                break;
            case R.id.reset_btn:
                // Reset builds a fresh default object and re-marks every row by text equality; it
                // posts nothing, so listeners keep the last confirmed filter until confirm is
                // pressed again.
                goodsLabel = IntelliQuotationGoodsLabel.getDefault();

                for (ColorLabel label : grossProfitLabels) {
                    label.selected = label.text.equals(goodsLabel.grossProfit);
                }
                grossProfitAdapter.notifyDataSetChanged();
                for (ColorLabel label : grossProfitRateLabels) {
                    label.selected = label.text.equals(goodsLabel.grossProfitRate);
                }
                grossProfitRateAdapter.setItems(grossProfitRateLabels);
                grossProfitRateAdapter.notifyDataSetChanged();
                for (ColorLabel label : quotationLabels) {
                    label.selected = label.text.equals(goodsLabel.quotation);
                }
                quotationAdapter.setItems(quotationLabels);
                quotationAdapter.notifyDataSetChanged();

                // Passing null empties both custom inputs.
                grossProfitInput.setText(null);
                grossProfitRateInput.setText(null);
                break;
        }
    }

    private void clearDisposables() {
    }
}
