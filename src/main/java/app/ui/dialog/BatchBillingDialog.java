/*
 * Shows a dialog for entering the quantity or weight, the unit price and a note for one goods
 * line, and hands the filled billing data back through a callback. newInstance packs the input
 * parameter into the arguments; onCreate unpacks it into the billing data and goods item, and
 * onViewCreated fills the fields from them. The amount field and the goods' weighing flag decide
 * whether the confirm button is enabled. On confirm, onClick writes the field values back into the
 * same billing data object and passes it to the callback. loadSuggestedNotes may prefill an empty
 * note from notes already stored for this goods.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.common.base.BaseDialogFragment;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.pp.BatchBillingInputDP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.DateUtils;

import app.log.Logger;
import app.order.print.SalesOrderHelper;
import app.common.DecimalInputFilter;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.angmarch.views.R;

/**
 * 对某一个商品信息进行计价。
 *
 */
public class BatchBillingDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = BatchBillingDialog.class.getSimpleName();
    /**
     * Receives the edited billing data on confirm. When it is null, the submit button does nothing
     * and the dialog stays open.
     */
    private Consumer<BatchBillingItemX.BillingDataX> resultCallback;
    private BatchBillingInputDP inputParam;
    /**
     * Taken from inputParam in onCreate and changed in place on submit, so the caller gets back
     * the same object it passed in.
     */
    private BatchBillingItemX.BillingDataX billingData;
    private GoodsItem goodsItem;
    
    private EditText pieceNumberEdit;
    private EditText amountEdit;
    private EditText priceEdit;
    private EditText noteEdit;
    private Button confirmButton;
    private View piecesContainer;
    /**
     * Read in onCreate from the platform preference. loadSuggestedNotes uses it to decide whether
     * the first suggested note is filled in by default.
     */
    private ActivityBrief memberCard;
    
    
    /**
     * Weighing goods need the amount to parse as a double above zero. Other goods need it to parse
     * as an integer above zero. So empty text or "0" disables confirm in both cases.
     */
    private void updateConfirmEnabled() {
        String inputText = amountEdit.getText().toString();
        boolean enabled = true;
        if (goodsItem.isWeighingGoods()) {
            Double decimalValue = ParseUtil.parseDoubleOrNull(inputText);
            enabled = decimalValue != null && decimalValue.doubleValue() > 0;
        } else {
            Integer intValue = ParseUtil.parseIntOrNull(inputText);
            enabled = intValue != null && intValue > 0;
        }
        
        confirmButton.setEnabled(enabled);
    }
    
    /**
     * Nothing is loaded until the billing data has a pid. The query passes the pid, the goods mid
     * and 30 to loadGoodsSorts.
     */
    private void loadSuggestedNotes() {
        if (billingData.pid == null) {
            return;
        }
        
        addDisposable(DaoHelper.getInstance()
                .loadGoodsSorts(billingData.pid, goodsItem.getMid(), 30)
                .map(items -> {
                    // Collects distinct words in first-seen order. For example, notes "red box\n"
                    // and "box blue" give [red, box, blue]. Words for which
                    // SalesOrderHelper.isCountText is true are skipped.
                    List<String> parts = new ArrayList<>();
                    
                    for (GoodsSort sort : items) {
                        String note = sort.getNumberUnitAndNote().second;
                        if (!TextUtils.isEmpty(note)) {
                            final String USELESS_CHARS = "\r";
                            final String USELESS_CHARS2 = "\n";
                            String[] wordList = note.replace(USELESS_CHARS, "").replace(USELESS_CHARS2, "").split(" ");
                            for (String s : wordList) {
                                if (TextUtils.isEmpty(s) || parts.contains(s)) {
                                    continue;
                                }
    
                                if (!SalesOrderHelper.isCountText(s)) {
                                    parts.add(s);
                                }
                            }
                        }
                    }
    
                    // Keeps at most the first five words.
                    return parts.subList(0, Math.min(5, parts.size()));
                })
                
                // colorLabel 化
                .map(strings -> {
                    List<ColorLabel> colorLabels = new ArrayList<>();
                    for (String s : strings) {
                        ColorLabel label = new ColorLabel(s, R.drawable.color_label_00c6);
                        label.textSize = 14;
                        colorLabels.add(label);
                    }
    
                    return colorLabels;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(labels -> {
                    // Only the first label's text is used. It goes into the note field when the
                    // member card does not close default note filling and the user has not typed a
                    // note yet.
                    if (!labels.isEmpty()) {
                        ColorLabel firstLabel = labels.get(0);
                        String content = firstLabel.text;
                        boolean fillDefault = !ActivityBrief.PsfFreeField.isFillNotesByDefaultClose(memberCard.getPsfFree());
                        if (fillDefault && !TextUtils.isEmpty(content) && TextUtils.isEmpty(noteEdit.getText().toString())) {
                            noteEdit.setText(content);
                        }
                    }
                    
                }, e -> ToastUtils.showError(getActivity(), e)));
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close) {
            dismiss();
        } else if (viewId == R.id.btn_submit) {
            // All submit handling, including dismiss, sits inside this check.
            if (resultCallback != null) {
                String unitText = billingData.quotationUnit;
                String amountText = amountEdit.getText().toString();
                String priceText = priceEdit.getText().toString();
                String noteText = noteEdit.getText().toString();
    
                Double pricePerUnit = ParseUtil.parseDoubleOrNull(priceText);
    
                if (goodsItem.isWeighingGoods()) {
                    Double totalPrice = ParseUtil.parseDoubleOrNull(amountText);
    
                    Integer piecesInputValue = null;
                    if (piecesContainer.getVisibility() == View.VISIBLE) {
                        // Empty piece text becomes 0 rather than null, so a visible pieces row
                        // always reports a number.
                        piecesInputValue = ParseUtil.parseIntOrZero(pieceNumberEdit.getText().toString());
                    }
    
                    // For weighing goods the decimal amount typed in the amount field is stored as
                    // orderAmount, and the line is marked as entered by weight.
                    billingData.orderAmount = totalPrice;
                    billingData.quantityPerPiece = null;
                    billingData.pieceNumber = piecesInputValue;
                    billingData.singlePieceMode = true;
                    billingData.giveAway = false;
                    billingData.standardWeightMode = false;
                    billingData.enterByWeight = true;
    
                } else {
                    // 数量计价
                    Integer amountValue = null;
                    if (!TextUtils.isEmpty(amountText)) {
                        // The amount is parsed as a whole number for non-weighing goods, and left
                        // null when the field is empty.
                        amountValue = Integer.parseInt(amountText);
                    }

                    Integer piecesValue = null;
                    // standardGoodsSetDefaultPieceNumber 为 true, 则标准品默认是 1 个托
                    if (inputParam.standardGoodsSetDefaultPieceNumber) {
                        piecesValue = 1;
                    }
    
                    billingData.orderAmount = amountValue != null ? amountValue.doubleValue() : null;
                    billingData.zhiNumberPerPiece = null;
                    billingData.pieceNumber = piecesValue;
                    billingData.giveAway = false;
                    // 每一订单行都是，单个的计价单位，即一个计价单位，是一个托。
                    billingData.singlePieceMode = true;
                    billingData.enterByWeight = false;
                }
    
                billingData.quotation = pricePerUnit;
                billingData.orderAmountUnit = unitText;
                billingData.note = noteText;
    
                // The time is set only once, so editing an existing line keeps the time it was
                // first created with.
                if (billingData.time == 0) {
                    billingData.time = DateUtils.getCurrentNanoTime();
                }
    
                // An exception thrown by the callback is printed and the dialog still closes.
                try {
                    resultCallback.accept(billingData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
        
        // The keyboard is opened 500 ms after start. The activity check skips it if the fragment
        // has been detached by then.
        if (amountEdit != null) {
            amountEdit.postDelayed(() -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    OrderDisplayHelper.showKeyboard(activity, amountEdit);
                }
            }, 500);
        }
    }
    
    public void setResultCallback(Consumer<BatchBillingItemX.BillingDataX> resultCallback) {
        this.resultCallback = resultCallback;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.set_style_0314);
    
        Bundle args = getArguments();
        if (args != null) {
            inputParam = args.getParcelable("key_dialog_param");
            billingData = inputParam.getBillingData();
            goodsItem = billingData.goodsItem;
        }
        
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
    }
    
    /**
     * Stores the parameter under the key that onCreate reads back.
     */
    public static BatchBillingDialog newInstance(BatchBillingInputDP dp) {
        BatchBillingDialog dialog = new BatchBillingDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        
        bundle.putParcelable("key_dialog_param", dp);
        return dialog;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.batch_billing_dialog_0270, container, false);
        return view;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated");
        TextView titleView = view.findViewById(R.id.title);
        piecesContainer = view.findViewById(R.id.pieces_container);
        TextView goodsUnitText = view.findViewById(R.id.text_goods_unit);
        TextView labelTwoPrice = view.findViewById(R.id.label_two_price);
        TextView labelPrice = view.findViewById(R.id.label_one_price);
        
        Button closeBtn = view.findViewById(R.id.close);
        closeBtn.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.btn_submit);
        confirmButton.setOnClickListener(this);
        
        // The billing data's own goods name takes precedence. The goods item's name is used only
        // when that one is empty.
        String title = !TextUtils.isEmpty(billingData.goodsName) ? billingData.goodsName : goodsItem.getName();
        titleView.setText(title);
    
        pieceNumberEdit = view.findViewById(R.id.piece_number_edit);
        // Each field's filter bounds what can be typed: 99999.00 with 0 as the last argument for
        // pieces, 999999.99 with 2 for the amount, and 99999.99 with 2 for the price.
        pieceNumberEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(99999.00, true, 0)
        });
    
        amountEdit = view.findViewById(R.id.input_edit_goods_amount);
        amountEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(999999.99, true, 2)
        });
        // Re-checks the confirm button on every edit of the amount.
        amountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
            }
        });
        
        priceEdit = view.findViewById(R.id.input_edit_price);
        priceEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(99999.99, true, 2)
        });
        
        noteEdit = view.findViewById(R.id.input_edit_note);
        
        // displaying it
        goodsUnitText.setText(billingData.quotationUnit);
        labelPrice.setText(getString(R.string.set_end_text_06e9, billingData.quotationUnit));
    
        // The pieces row appears only when the caller asks for it and the goods are weighed.
        // Otherwise it is hidden, and submit then leaves pieceNumber null.
        if (inputParam.pieceNumberVisible && goodsItem.isWeighingGoods()) {
            piecesContainer.setVisibility(View.VISIBLE);
            if (billingData.pieceNumber != null) {
                // The saved piece number is set before the watcher below is attached, so restoring
                // it does not overwrite the saved amount.
                pieceNumberEdit.setText(String.valueOf(billingData.pieceNumber));
            }
            
            pieceNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // When the goods' package fee is above zero, typing a piece count recomputes
                    // the amount. The fee is truncated to an int and multiplied by the pieces,
                    // then rounded down for the quotation unit. For example, a fee of 2.7 and 3
                    // pieces gives 2 × 3 = 6 before rounding.
                    Integer piecesInputValue = ParseUtil.parseIntOrZero(pieceNumberEdit.getText().toString());
                    // 包装费大于 0 时，按件数换算后填入数量
                    if (goodsItem.getPackageFeeX() > 0) {
                        int total = goodsItem.getPackageFeeX().intValue() * piecesInputValue;
                        double actualWeight = OrderDisplayHelper.roundWeightDown(billingData.quotationUnit, total);
                        amountEdit.setText(NumberFormatUtils.formatTwoDecimals(actualWeight));
                    }
                }
            });
            
        } else {
            piecesContainer.setVisibility(View.GONE);
        }
        
        Double orderAmount = billingData.orderAmount;
        if (orderAmount != null) {
            // The saved amount is shown with two decimals for weighing goods and as a whole number
            // otherwise, so 3.0 shows as "3". The cursor goes to the end so typing appends.
            String text = goodsItem.isWeighingGoods()
                    ? NumberFormatUtils.formatTwoDecimals(orderAmount)
                    : String.valueOf(orderAmount.intValue());
            ViewUtils.setTextAndCursorToEnd(amountEdit, text);
        }
        
        Double quotation = billingData.quotation;
        if (quotation != null) {
            priceEdit.setText(NumberFormatUtils.formatTwoDecimals(quotation));
        }

        String note = billingData.note;
        if (note != null) {
            noteEdit.setText(note);
        }
    
        // Runs after the saved note is restored, so a non-empty saved note is not replaced by a
        // suggestion.
        loadSuggestedNotes();
        // Sets the button state even when no saved amount was filled in and the text watcher never
        // fired.
        updateConfirmEnabled();
    }
}
