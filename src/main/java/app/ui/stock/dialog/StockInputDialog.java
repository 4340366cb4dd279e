/*
 * Edits the quantity, note, price and total of one goods line for either an in-stock or an
 * out-stock action, and reports each change through resultCallback. onCreate takes a
 * StockInputDataPP from the arguments and works on its inputData. setupView shows either the
 * in-stock rows (serial note, price, total) or the out-stock rows (a capped amount and a jian
 * value derived from it), and attaches watchers. Every watched edit runs submitInput, which writes
 * the fields back into inputData, checks them with clearDisposables and passes inputData or null
 * to the callback. applyInput copies the checked values into another InputData.
 */
package app.ui.stock.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DecimalInputFilter;
import app.stock.input.StockInputPageBase;
import app.ui.dialog.SerialNumberDialog;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.callback.BiConsumerAction;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.widget.TagEditText;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.common.order.StockInputDataPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.ui.model.GoodsStockInputItem;

public class StockInputDialog extends StockInputPageBase implements View.OnClickListener {

    private ActivityBrief memberCard;
    private SubShopInfo subShop;

    /**
     * Carries the action, which selects the layout and the validity rule, and the inputData this
     * dialog edits in place.
     */
    private StockInputDataPP stockInputParam;

    private View amountGroup;
    private TextView noteText;
    private View zhiGroup;
    private TextView unitHintText;
    private EditText zhiEdit;
    private View jianGroup;
    private EditText totalEdit;
    private TagEditText amountTagEdit;
    private TagEditText secondTagEdit;
    private TagEditText priceTagEdit;


    // 把输入框内容写回 inputData（readViews 为 true 时），并回调当前输入是否有效
    private void submitInput(boolean readViews) {
        // emptyData stays null, so invalid input reaches the callback as null rather than as the
        // partly filled inputData.
        GoodsStockInputItem.InputData emptyData = null;
        if (readViews) {
            String amountStr = amountTagEdit.getEditText().getText().toString();
            String pieceStr = priceTagEdit.getEditText().getText().toString();
            String note = noteText.getText().toString();
            // In this page zhiEdit holds the unit price and priceTagEdit the out-stock amount.
            // Both go through the same cents conversion as the total, and are shown back with
            // centsToString.
            String priceStr = zhiEdit.getText().toString();
            String totalStr = totalEdit.getText().toString();
            // Every field is parsed with the OrZero parse, whatever the action, so fields in
            // hidden groups still overwrite their inputData values on each submit.
            Double amount = ParseUtil.parseDoubleOrZero(amountStr);
            Double pieceCount = ParseUtil.parseDoubleOrZero(pieceStr);
            Double price = ParseUtil.parseDoubleOrZero(priceStr);
            Double total = ParseUtil.parseDoubleOrZero(totalStr);
            Integer pieceCountValue = NumberFormatUtils.toCents(pieceCount);
            Integer priceValue = NumberFormatUtils.toCents(price);
            Integer totalValue = NumberFormatUtils.toCents(total);
            inputData.quantityValue = amount;
            inputData.outCount = pieceCountValue;
            // An empty note is stored as null, matching the emptiness check setupView makes before
            // prefilling the note.
            inputData.label = TextUtils.isEmpty(note) ? null : note;
            inputData.baseCount = priceValue;
            inputData.inCount = totalValue;
        }
        // Validity is decided after the write-back, so it reflects the text just read. When
        // readViews is false, it reflects inputData as it was passed in.
        boolean valid = clearDisposables();
        BiConsumerAction<Boolean, GoodsStockInputItem.InputData> callback = resultCallback;
        if (callback != null) {
            callback.accept(valid, valid ? inputData : emptyData);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        onPrepare();

        // Reports the initial validity once, before any text change, without reading the views.
        submitInput(false);
    }

    // Fragment系统生命周期（只在Fragment生命周期中加载一次）
    // 不受Fragment Detach,Attach影响
    // 在onCreateView之前调用
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // stockInputParam and inputData are set only when arguments exist. setupView and
        // clearDisposables dereference both, so the dialog must be built through newInstance.
        Bundle args = getArguments();
        if (null != args) {
            memberCard = PlatformPreference.INSTANCE.getMemberCard();
            subShop = PlatformPreference.INSTANCE.getSubShopInfo();

            stockInputParam = args.getParcelable("key_page_param");
            inputData = stockInputParam.inputData;
        }
    }

    private void onPrepare() {
    }

    /**
     * The validity test shared by submitInput and applyInput is inputData.hasQuantity for the
     * current action.
     */
    @Override
    public boolean clearDisposables() {
        return inputData.hasQuantity(stockInputParam.action);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);

        amountTagEdit = contentView.findViewById(R.id.amount_tag_edit_0b15);
        secondTagEdit = contentView.findViewById(R.id.second_tag_edit_0b16);
        priceTagEdit = contentView.findViewById(R.id.price_tag_edit_0b00);

        amountGroup = contentView.findViewById(R.id.amount_group_0119);
        noteText = contentView.findViewById(R.id.note_text_011a);
        zhiGroup = contentView.findViewById(R.id.zhi_group_0c4f);
        unitHintText = contentView.findViewById(R.id.tag_view_0c53);
        zhiEdit = contentView.findViewById(R.id.price_edit_0c51);
        jianGroup = contentView.findViewById(R.id.jian_group_0b45);
        totalEdit = contentView.findViewById(R.id.total_edit_0b46);

        amountTagEdit.setTagText(getString((stockInputParam.action == StockAction.InStock)
                ? R.string.set_tag_text_0841
                : R.string.set_tag_text_0ba8));
        amountTagEdit.setEndText(inputData.getDisplayUnit());
        secondTagEdit.setVisibility(View.GONE);

        // Prefills the amount with two decimals when a quantity exists. The shared watcher is not
        // attached yet, so this does not trigger submitInput.
        if (null != inputData.quantityValue) {
            amountTagEdit.getEditText().setText(NumberFormatUtils.formatTwoDecimals(inputData.quantityValue));
        }
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                submitInput(true);
            }
        };

        // In-stock shows the amount, zhi and jian groups and hides priceTagEdit. Tapping the
        // amount group opens the serial number dialog for the note.
        if (stockInputParam.action == StockAction.InStock) {
            bindDebouncedClick(contentView, R.id.amount_group_0119, this::onClick);

            if (!TextUtils.isEmpty(inputData.label)) {
                noteText.setText(inputData.label);
            }

            unitHintText.setText(getString(R.string.string_06d8, inputData.getDisplayUnit()));
            // baseCount and inCount are held in cents and shown through centsToString; submitInput
            // converts them back with toCents.
            if (null != inputData.baseCount) {
                zhiEdit.setText(NumberFormatUtils.centsToString(inputData.baseCount));
            }

            if (null != inputData.inCount) {
                totalEdit.setText(NumberFormatUtils.centsToString(inputData.inCount));
            }
            // totalWatcher is added to the amount field before the shared watcher. An amount edit
            // therefore first rewrites the total, whose own watcher submits, and then submits
            // again from the amount field.
            SimpleTextWatcher totalWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    updateTotalAmount();
                }
            };
            amountTagEdit.getEditText().addTextChangedListener(totalWatcher);
            zhiEdit.addTextChangedListener(totalWatcher);

            priceTagEdit.setVisibility(View.GONE);
            amountGroup.setVisibility(View.VISIBLE);
            zhiGroup.setVisibility(View.VISIBLE);
            jianGroup.setVisibility(View.VISIBLE);
        } else {
            // Out-stock caps the amount at positionA converted to the display unit with two
            // decimals, and caps priceTagEdit at positionB read as cents. Each cap is enforced by
            // a DecimalInputFilter with two decimals.
            double weightMax = OrderDisplayHelper.convertNumberByUnit(inputData.getDisplayUnit(), inputData.getPositionA(), 2);
            double jianMax = NumberFormatUtils.centsToDouble(inputData.getPositionB());

            amountTagEdit.getEditText().setFilters(new InputFilter[]{
                    new DecimalInputFilter(weightMax, true, 2),
            });

            priceTagEdit.setVisibility(View.VISIBLE);
            priceTagEdit.setTagText(getString(R.string.set_tag_text_0b9d));
            priceTagEdit.getEditText().setFilters(new InputFilter[]{
                    new DecimalInputFilter(jianMax, true, 2),
            });
            if (null != inputData.outCount) {
                priceTagEdit.getEditText().setText(NumberFormatUtils.centsToString(inputData.outCount));
            }

            // An amount edit recomputes priceTagEdit, and that setText fires the shared watcher on
            // priceTagEdit, so outCount follows the amount.
            SimpleTextWatcher jianWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    updateJianCount();
                }
            };
            amountTagEdit.getEditText().addTextChangedListener(jianWatcher);

            amountGroup.setVisibility(View.GONE);
            zhiGroup.setVisibility(View.GONE);
            jianGroup.setVisibility(View.GONE);
            priceTagEdit.getEditText().addTextChangedListener(watcher);
        }
        amountTagEdit.getEditText().addTextChangedListener(watcher);

        // Note, price and total feed submitInput only for in-stock; in out-stock they stay hidden
        // and unwatched.
        if (stockInputParam.action == StockAction.InStock) {
            noteText.addTextChangedListener(watcher);
            zhiEdit.addTextChangedListener(watcher);
            totalEdit.addTextChangedListener(watcher);
        }
    }

    /**
     * The jian value follows the amount in proportion to the caps: the amount as an integer from
     * toUnitWeightInt is divided by positionA, multiplied by positionB and shown through
     * centsToString. For example, with positionA 10000, positionB 400 and an amount worth 2500,
     * the ratio is 0.25 and the result is 100. A positionA of zero yields 0 rather than a
     * division.
     */
    private void updateJianCount() {
        String weightStr = amountTagEdit.getEditText().getText().toString();
        Double weight = ParseUtil.parseDoubleOrZero(weightStr);

        double ratio = inputData.getPositionA();
        int weightUnit = OrderDisplayHelper.toUnitWeightInt(inputData.getDisplayUnit(), weight);

        // 件数按输入重量占上限重量的比例折算
        double jianCount = (ratio == 0)
                ? 0
                : MathUtils.divide2(weightUnit, ratio);

        jianCount = MathUtils.multiply2(jianCount, inputData.getPositionB());

        // The int cast drops any fraction before the cents text is built.
        priceTagEdit.getEditText().setText(
            NumberFormatUtils.centsToString((int) jianCount)
        );
    }

    /**
     * Writes price times amount into the total through formatTotal; the total field's watcher then
     * calls submitInput.
     */
    protected void updateTotalAmount() {
        String amountStr = amountTagEdit.getEditText().getText().toString();
        String zhiStr = zhiEdit.getText().toString();
        Double weight = ParseUtil.parseDoubleOrZero(amountStr);
        Double weight2 = ParseUtil.parseDoubleOrZero(zhiStr);

        double total = MathUtils.multiply2(weight, weight2);

        totalEdit.setText(NumberFormatUtils.formatTotal(total));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The serial number dialog starts from the current note, or from null when the note is empty.
     * Its confirmed string replaces the note, and the note watcher then submits it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amount_group_0119: {
                String recentSerialSale = noteText.getText().toString();
                if (TextUtils.isEmpty(recentSerialSale))
                    recentSerialSale = null;
                SerialNumberDialog serialNumberDialog = SerialNumberDialog.newInstance(recentSerialSale);
                serialNumberDialog.setConfirmCallback((string) -> {
                    noteText.setText(string);
                });
                serialNumberDialog.showInFragment(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The callback goes to setResultCallback rather than into the Bundle, so it is not part of the
     * parcelled arguments.
     */
    public static StockInputDialog newInstance(StockInputDataPP param, BiConsumerAction<Boolean, GoodsStockInputItem.InputData> callback) {
        StockInputDialog dlg = new StockInputDialog();

        Bundle args = new Bundle();
        dlg.setArguments(args);
        args.putParcelable("key_page_param", param);
        dlg.setResultCallback(callback);
        return dlg;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_input_dialog_02d9, container, false);
    }


    /**
     * Copies only when clearDisposables passes and returns whether it copied; when the check
     * fails, data is left untouched.
     */
    @Override
    public boolean applyInput(GoodsStockInputItem.InputData data) {
        if (clearDisposables()) {
            data.quantityValue = inputData.quantityValue;
            data.extraText = inputData.extraText;
            data.label = inputData.label;
            data.baseCount = inputData.baseCount;
            data.outCount = inputData.outCount;
            data.inCount = inputData.inCount;
            return true;
        }
        return false;
    }
}
