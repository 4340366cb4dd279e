/*
 * Shows an editable summary of one stock line for a sale-out and hands the edited figures back
 * through a callback. newInstance packs a SaleOutStockGoodsDP into the arguments, and onCreate
 * unpacks its goods and stock item. onViewCreated then fills the amount, zhi, jian, price and
 * total rows from that stock item. Text watchers on amount and price keep the total and the
 * confirm button in step while the user types. On confirm, the amount is converted to an integer
 * in the stock item's unit and the total to cents, and both go to the listener with the counts of
 * the visible zhi and jian rows before the dialog closes.
 */
package app.ui.saleout.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.log.Logger;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.UnitUtils;
import app.util.callback.ThrowingConsumer4;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.aquaticproductdistribution.ui.model.SaleOutStockStaItem;
import com.evvilio.aquaticproductdistribution.ui.model.pp.SaleOutStockGoodsDP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.ReserveDecimals;

import org.angmarch.views.R;

public class SaleOutStockDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = SaleOutStockDialog.class.getSimpleName();

    /**
     * Goods taken from the dialog parameter; its isEntireZhi and isLiveChicken flags decide
     * whether the zhi row is shown.
     */
    private GoodsItem goods;


    private EditText amountEdit;
    private EditText zhiEdit;
    private EditText jianEdit;
    private EditText priceEdit;
    private EditText totalEdit;

    private TextView amountUnitText;
    private TextView zhiUnitText;
    private TextView jianUnitText;
    private TextView priceUnitText;
    private TextView totalUnitText;

    private ViewGroup amountRow;
    private ViewGroup zhiRow;
    private ViewGroup jianRow;
    private ViewGroup priceRow;
    private ViewGroup totalRow;

    private Button confirmButton;

    /**
     * Receives four values in order: the amount as an integer from
     * OrderDisplayHelper.toUnitWeightInt, the total in cents, then the zhi and jian counts, each
     * of which is null when its row is hidden. It must be set before confirm is pressed, because
     * without it the confirm click neither calls back nor closes the dialog.
     */
    private ThrowingConsumer4<Integer, Integer, Integer, Integer> listener;

    /**
     * Source of the title, units, prefilled amount, counts and stored total; onViewCreated
     * dereferences it, so the arguments must carry it.
     */
    private SaleOutStockStaItem stockItem;
    private ActivityBrief memberCard;
    private SaleOutStockGoodsDP dialogParam;


    /**
     * Recomputes the total text from the amount and price fields with MathUtils.multiply2 and
     * formats it to the decimals given by ReserveDecimals.TwoWei. Both fields go through the
     * OrZero parse, so clearing either one shows a total built on zero rather than keeping the old
     * figure.
     */
    private void updateTotal() {
        String amountString = amountEdit.getText().toString();
        String priceString = priceEdit.getText().toString();

        Double amountValue = ParseUtil.parseDoubleOrZero(amountString);
        Double priceValue = ParseUtil.parseDoubleOrZero(priceString);

        double totalValue = MathUtils.multiply2(amountValue, priceValue);
        totalEdit.setText(NumberFormatUtils.format(totalValue, ReserveDecimals.TwoWei.getValue()));
    }


    /**
     * Uses the OrNull parse, so the button stays disabled for empty or unparsable text and for any
     * value of zero or below. For example, "" and "0" disable it, while "0.5" enables it.
     */
    private void updateConfirmEnabled() {
        String amountString = amountEdit.getText().toString();
        Double amountValue = ParseUtil.parseDoubleOrNull(amountString);

        confirmButton.setEnabled(amountValue != null && amountValue > 0);
    }


    private boolean isWeightGoods() {
        return goods.isEntireZhi() || goods.isLiveChicken();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = 1, theme = R.style.set_style_0314;
        setStyle(style, theme);

        // Arguments are expected here. When they are absent, goods and stockItem stay null, and
        // onViewCreated dereferences both.
        Bundle args = getArguments();
        if (args != null) {
            dialogParam = args.getParcelable("key_dialog_param");
            goods = dialogParam.goods;

            stockItem = dialogParam.stockItem;
        }

        // The member card's isStoreMode later decides whether the jian row is shown.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_018e: {
                dismiss();
                break;
            }
            case R.id.to_string_0782: {
                if (listener != null) {
                    // The amount field holds a value in the stock item's display unit.
                    // toUnitWeightInt converts it to the integer form the listener gets, using the
                    // same unit string that is shown beside the field.
                    String amountStr = amountEdit.getText().toString();
                    // 预计数量值
                    Double sumCount = ParseUtil.parseDoubleOrZero(amountStr);
                    // 换算成基本单位的数量
                    Integer sumCountUnit = OrderDisplayHelper.toUnitWeightInt(stockItem.getUnit(), sumCount);

                    String totalPriceStr = totalEdit.getText().toString();
                    Double sumPrice = ParseUtil.parseDoubleOrZero(totalPriceStr);
                    // The total is read from the field as displayed. A total edited by hand after
                    // the last watcher run is therefore what gets reported, not amount times
                    // price.
                    Integer totalPriceInt = NumberFormatUtils.toCents(sumPrice);

                    // Row visibility decides whether a count applies: a hidden row reports null
                    // even if its field holds text, and a visible row whose text does not parse as
                    // an integer also reports null.
                    Integer zhiCount = null;
                    if (zhiRow.getVisibility() == View.VISIBLE) {
                        zhiCount = ParseUtil.parseIntOrNull(zhiEdit.getText().toString());
                    }

                    Integer jianCount = null;
                    if (jianRow.getVisibility() == View.VISIBLE) {
                        jianCount = ParseUtil.parseIntOrNull(jianEdit.getText().toString());
                    }

                    // A failure inside the listener is only printed, and the dialog is dismissed
                    // in either case.
                    try {
                        listener.accept(sumCountUnit, totalPriceInt, zhiCount, jianCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dismiss();
                }


                break;
            }
        }
    }


    /**
     * The keyboard is requested on a 500 ms delay. The activity is rechecked inside the delayed
     * task because the fragment may be detached by then, and amountEdit is null if no view was
     * created.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart");
        if (amountEdit != null) {
            amountEdit.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, amountEdit);
                }
            }, 500);
        }
    }

    public void setListener(ThrowingConsumer4<Integer, Integer, Integer, Integer> listener) {
        this.listener = listener;
    }

    /**
     * setArguments receives the Bundle before the parameter is put into it. This still works
     * because the fragment holds that same Bundle object, so the later put is visible in onCreate.
     */
    public static SaleOutStockDialog newInstance(SaleOutStockGoodsDP gp) {
        SaleOutStockDialog dlg = new SaleOutStockDialog();

        Bundle args = new Bundle();
        dlg.setArguments(args);
        args.putParcelable("key_dialog_param", gp);
        return dlg;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sale_out_stock_dialog_0500, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(TAG, "onViewCreated");
        TextView titleText = view.findViewById(R.id.title);
        TextView unitText = view.findViewById(R.id.unit_text_view_0c43);
        view.findViewById(R.id.dismiss_018e).setOnClickListener(this);
        amountRow = view.findViewById(R.id.amount_row_080c);
        zhiRow = view.findViewById(R.id.zhi_row_0821);
        jianRow = view.findViewById(R.id.jian_row_0811);
        priceRow = view.findViewById(R.id.price_row_081c);
        totalRow = view.findViewById(R.id.total_row_0806);

        confirmButton = view.findViewById(R.id.to_string_0782);
        confirmButton.setOnClickListener(this);

        titleText.setText(stockItem.getName());

        amountEdit = view.findViewById(R.id.amount_edit_080d);
        amountUnitText = view.findViewById(R.id.amount_unit_text_080f);
        zhiEdit = view.findViewById(R.id.zhi_edit_0822);
        zhiUnitText = view.findViewById(R.id.zhi_unit_text_0823);
        jianEdit = view.findViewById(R.id.jian_edit_0812);
        jianUnitText = view.findViewById(R.id.jian_unit_text_0813);
        priceEdit = view.findViewById(R.id.price_edit_081d);
        priceUnitText = view.findViewById(R.id.price_unit_text_081e);
        totalEdit = view.findViewById(R.id.total_edit_0807);
        totalUnitText = view.findViewById(R.id.total_unit_text_0808);

        amountUnitText.setText(stockItem.getUnit());
        zhiUnitText.setText(GoodsItem.WeightUnit.ZHI.getValue());
        jianUnitText.setText(GoodsItem.WeightUnit.JIAN.getValue());
        priceUnitText.setText("元/" + stockItem.getUnit());
        totalUnitText.setText("元");

        // Both watchers are attached before the fields are prefilled below, so each prefill
        // setText already runs updateTotal and updateConfirmEnabled.
        amountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
                updateConfirmEnabled();
            }
        });
        priceEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
                updateConfirmEnabled();
            }
        });


        // Filling the amount first runs updateTotal while the price field is still empty, which
        // gives a zero-price total; filling the price then recomputes it. The stored total written
        // last replaces that computed value, so the dialog opens showing the stock item's own sum.
        String weight = OrderDisplayHelper.formatGoodsNumber(stockItem.getUnit(), (long) stockItem.getDeliverCount());
        amountEdit.setText(weight);
        // Only goods flagged entire-zhi or live-chicken get a zhi row. For all other goods the row
        // is GONE, and onClick then reports no zhi count.
        if (goods.isEntireZhi() || goods.isLiveChicken()) {
            zhiRow.setVisibility(View.VISIBLE);
            zhiEdit.setText(String.valueOf(stockItem.getZhiCount()));
        } else {
            zhiRow.setVisibility(View.GONE);
        }

        // The jian row depends only on the member card's store mode and is prefilled from the
        // stock item's count.
        if (memberCard.isStoreMode()) {
            jianRow.setVisibility(View.VISIBLE);
            jianEdit.setText(String.valueOf(stockItem.getCount()));
        } else {
            jianRow.setVisibility(View.GONE);
        }

        // The average unit price comes from UnitUtils.convertToInt on the deliver count, the sum
        // and the unit. It is shown through centsToString, so that result is treated as cents.
        String averagePrice = NumberFormatUtils.centsToString(
                UnitUtils.convertToInt(
                        stockItem.getDeliverCount(),
                        stockItem.getSumCount(),
                        stockItem.getUnit()));
        priceEdit.setText(averagePrice);

        // getSumCount is shown through centsToString, so the stored total is held in cents;
        // onClick converts the edited total back with toCents.
        String priceStr = NumberFormatUtils.centsToString(stockItem.getSumCount());
        totalEdit.setText(priceStr);

        // Runs once more after all the prefills, so the button state matches the final amount.
        updateConfirmEnabled();
    }
}
