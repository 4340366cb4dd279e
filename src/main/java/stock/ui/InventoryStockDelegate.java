/*
 * Binds one editable stock-count row for a goods item: a read-only summary of its recorded net,
 * zhi count, piece count and amount, plus count inputs whose set depends on the goods type. Each
 * setup method detaches the field's previous watcher, applies a RangeInputFilter, restores the
 * value stored on the item, and only then attaches a new watcher, so the restore does not fire a
 * recalculation. Most watchers parse the input into the item's inventory fields, derive the
 * dependent fields in proportion to the recorded totals, and push the results into the other
 * fields with setTextKeepCursor. Every watcher then reports the item through changeListener.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.callback.ValueCallback;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ViewUtils;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.GoodsInventoryStockItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InventoryStockDelegate<T extends GoodsInventoryStockItem> extends BaseItemDelegate<T> {

    /**
     * 监听变更
     */
    private ValueCallback<T> changeListener;

    public InventoryStockDelegate(ValueCallback<T> changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_inventory_stock;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T t) {
        GoodsItem goodsItem = t.goodsItem;
        findView(itemViewHolder, R.id.container);
        TextView textGoodsName = findView(itemViewHolder, R.id.text_name);
        TextView textSpecification = findView(itemViewHolder, R.id.text_specification);
        TextView textGoodsNumber = findView(itemViewHolder, R.id.text_goods_number);
        TextView textPieceNumber = findView(itemViewHolder, R.id.text_piece_number);
        TextView textNetAmount = findView(itemViewHolder, R.id.text_net_amount);
        View layoutPieceNumber = findView(itemViewHolder, R.id.layout_piece_number);
        EditText editPieceNumber = findView(itemViewHolder, R.id.edit_piece_number);
        View layoutZhiNumer = findView(itemViewHolder, R.id.layout_zhi_number);
        EditText editZhiNumber = findView(itemViewHolder, R.id.edit_zhi_number);
        TextView textPieceLabel = findView(itemViewHolder, R.id.text_piece_label);
        EditText editActualNet = findView(itemViewHolder, R.id.edit_actual_net);
        EditText editAmount = findView(itemViewHolder, R.id.edit_net_amount);

        Context context = textGoodsName.getContext();
        String unit = t.unit;
        // A null specification becomes an empty string, so the formatted specification text never
        // shows "null".
        String specification = t.getSpecification() != null ? t.getSpecification() : "";
        // The summary joins the formatted net plus its unit and, in zhi mode only, the zhi count,
        // using "/" as the separator, before the result is wrapped in the d_total string.
        String goodsNumbe = OrderDisplayHelper.formatGoodsNumber(unit, t.getActualNet()) + unit;
        String zhiNumber = t.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue();
        String pieceNumber = t.getPieceNumber() + GoodsItem.WeightUnit.JIAN.getValue();
        // getRmbAmount is an integer amount rendered by formatPercent, the same conversion used
        // for the editable amount field below.
        String netAmount = NumberFormatUtils.formatPercent(t.getRmbAmount()) + "元";
        List<String> items = new ArrayList<>();
        items.add(goodsNumbe);
        if (t.isZhiMode()) {
            items.add(zhiNumber);
        }

        goodsNumbe = context.getString(R.string.d_total, TextUtils.join("/", items));
        pieceNumber = context.getString(R.string.d_summary, pieceNumber);
        netAmount = context.getString(R.string.d_net_price, netAmount);

        textGoodsName.setText(t.getName());
        textSpecification.setText(context.getString(R.string.d_specification, specification));
        // In each summary line the plain numbers (digits with an optional decimal part) are
        // coloured with color_app.
        OrderDisplayHelper.setHighlightedText(textGoodsNumber, goodsNumbe, "\\d+(?:\\.\\d+)?", true,
                R.color.color_app);
        OrderDisplayHelper.setHighlightedText(textPieceNumber, pieceNumber, "\\d+(?:\\.\\d+)?", true,
                R.color.color_app);
        OrderDisplayHelper.setHighlightedText(textNetAmount, netAmount, "\\d+(?:\\.\\d+)?",
                true, R.color.color_app);

        // The piece summary is shown only in piece mode, independent of whether the piece input
        // below is visible.
        textPieceNumber.setVisibility(t.isPieceMode() ? View.VISIBLE : View.GONE);
        textPieceLabel.setText(context.getString(R.string.d_inventory_stock_item, unit));
        // Allows a decimal point in the net field, since bindActualNetWatcher parses its text as a
        // double.
        editActualNet.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

        // Picks which count inputs appear and how they drive the others. Entire-zhi goods show
        // both the piece and zhi inputs. For standard-weight goods, the piece input derives zhi,
        // net and amount, while the zhi input only records itself. Otherwise, the piece input
        // derives zhi and then net from the zhi ratio, and the zhi input drives net and amount.
        if (goodsItem.isEntireZhi()) {
            // 全整商品
            layoutPieceNumber.setVisibility(View.VISIBLE);
            layoutZhiNumer.setVisibility(View.VISIBLE);
            if (goodsItem.isStandardWeightGoods()) {
                setupPieceNumberWithAll(editPieceNumber, editZhiNumber, editActualNet, editAmount, t);
                setupZhiNumberField(editZhiNumber, t);                            // 只是支数
            } else {
                setupPieceNumberFields(editPieceNumber, editZhiNumber, editActualNet, editAmount, t); // 件数和支数输入
                setupZhiNumberFields(editZhiNumber, editActualNet, editAmount, t); // 支数输入
            }
        } else if (goodsItem.isWeight() && !PoultryGoodsDistribution.EntireZhi.getValue().equals(goodsItem.getDistributionX())
                && !PoultryGoodsDistribution.LiveChicken.getValue().equals(goodsItem.getDistributionX())) {
            // 重量商品，除了全整和活鸡两种配送方式只输入件数
            layoutPieceNumber.setVisibility(View.VISIBLE);
            layoutZhiNumer.setVisibility(View.GONE);
            // Here the piece count alone drives the net and amount; the zhi input stays hidden and
            // is not set up.
            setupPieceNumberField(editPieceNumber, editActualNet, editAmount, t);
        } else if (goodsItem.isLiveChicken()) {
            // The zhi input derives net and amount from the ratio to the recorded zhi count.
            layoutPieceNumber.setVisibility(View.GONE);
            layoutZhiNumer.setVisibility(View.VISIBLE);
            setupZhiNumberFields(editZhiNumber, editActualNet, editAmount, t); // 活鸡只输入支数
        } else {
            // Other goods get no count inputs and are edited only through the net and amount
            // fields below.
            layoutPieceNumber.setVisibility(View.GONE);
            layoutZhiNumer.setVisibility(View.GONE);
        }

        // The net and amount fields are set up for every goods type, after the count fields.
        setupActualNetField(editActualNet, editAmount, t);
        setupAmountField(editAmount, t);

    }

    /**
     * A typed amount is stored on the item in the integer form given by toPercentInt, or as null
     * when the text gives no number; no other field is derived from it.
     */
    private void bindAmountWatcher(EditText editAmount, T t) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double amount = ParseUtil.parseDoubleOrNull(s.toString());
                if (amount == null) {
                    t.inventoryAmount = null;
                } else {
                    t.inventoryAmount = NumberFormatUtils.toPercentInt(amount);
                }
                if (changeListener != null) {
                    changeListener.accept(t);
                }
            }
        };
        editAmount.addTextChangedListener(watcher);
        // Storing the watcher as the tag pairs it with the field; the setup methods call
        // ViewUtils.detachTextWatcher on the field before restoring its text and binding a new
        // watcher.
        editAmount.setTag(watcher);
    }

    // 件数变化时按件数计算支数、实际进货量和应付款
    private void bindPieceWatcher(EditText editPieceNumber, EditText editZhiNum, EditText editActualNet, EditText editAmount, T t) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer pieceNumber = ParseUtil.parseIntOrNull(s.toString());
                boolean calcAmount = true;
                // A piece count that gives no number clears piece, zhi, net and amount together,
                // and the cleared texts are pushed into the zhi, net and amount fields.
                if (pieceNumber == null) {
                    t.inventoryPieceNumber = null;
                    t.inventoryZhiNumber = null;
                    t.inventoryActualNet = null;
                    t.inventoryAmount = null;
                } else {
                    t.inventoryPieceNumber = pieceNumber;
                    // Zhi and net scale linearly with the pieces. For example, 4 pieces with
                    // getVipLevelX() of 6 give 24 zhi, and with getPackageFeeX() of 250 give a net
                    // of 1000. The int casts drop any fraction.
                    t.inventoryZhiNumber = (int) MathUtils.multiplyLong(t.inventoryPieceNumber, t.goodsItem.getVipLevelX());
                    t.inventoryActualNet = (int) MathUtils.multiply2(t.inventoryPieceNumber,t.goodsItem.getPackageFeeX());

                    // The amount keeps the recorded price ratio: with a recorded net of 2000 and
                    // getRmbAmount() of 8000, a counted net of 1000 gives a ratio of 0.5 and an
                    // amount of 4000. A recorded net of 0 would divide by zero, so in that case
                    // the amount keeps its previous value and its field is not rewritten.
                    if (t.getActualNet() != 0) {
                        double proportion = MathUtils.divide2(t.inventoryActualNet, t.getActualNet());
                        t.inventoryAmount = (int) MathUtils.multiply2(t.getRmbAmount(), proportion);
                    } else {
                        calcAmount = false;
                    }

                }

                String zhiNumberText = t.getInventoryZhiNumber() != null ? String.valueOf(t.getInventoryZhiNumber()) : null;
                ViewUtils.setTextKeepCursor(editZhiNum, zhiNumberText);
                // The net is shown rounded down for the unit and with two decimals, the same form
                // that setupActualNetField restores.
                String actualNetText = t.getInventoryActualNet() != null ?
                        NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(t.unit, t.getInventoryActualNet())) : null;
                ViewUtils.setTextKeepCursor(editActualNet, actualNetText);

                if (calcAmount) {
                    String amountText = t.getInventoryAmount() != null ? NumberFormatUtils.formatPercent(t.getInventoryAmount()) : null;
                    ViewUtils.setTextKeepCursor(editAmount, amountText);
                }

                if (changeListener != null) {
                    changeListener.accept(t);
                }
            }
        };
        editPieceNumber.addTextChangedListener(watcher);
        editPieceNumber.setTag(watcher);
    }

    // 件数变化时按支数比例计算实际进货量和应付款
    private void bindZhiWatcher(EditText editPieceNumber, EditText editZhiNum, EditText editActualNet, EditText editAmount, T t) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer pieceNumber = ParseUtil.parseIntOrNull(s.toString());
                boolean calcActualPrice = true;
                boolean calcAmount = true;
                if (pieceNumber == null) {
                    t.inventoryPieceNumber = null;
                    t.inventoryZhiNumber = null;
                    t.inventoryActualNet = null;
                    t.inventoryAmount = null;
                } else {
                    t.inventoryPieceNumber = pieceNumber;
                    // The zhi count comes from the pieces as in bindPieceWatcher, and the net is
                    // then scaled by the zhi ratio; for example, 24 counted zhi out of a recorded
                    // 48 give half of getActualNet().
                    t.inventoryZhiNumber = (int) MathUtils.multiplyLong(t.inventoryPieceNumber, t.goodsItem.getVipLevelX());
                    if (t.getZhiNumber() != 0) {
                        double proportion = MathUtils.divide2(t.inventoryZhiNumber, t.getZhiNumber());
                        t.inventoryActualNet = (int) MathUtils.multiply2(t.getActualNet(), proportion);
                    } else {
                        // With a recorded zhi count of 0 the net cannot be scaled, so
                        // inventoryActualNet keeps its previous value and the net field is not
                        // rewritten.
                        calcActualPrice = false;
                    }

                    // The null check covers the case where no net has been derived yet; if a
                    // previous net is still set, the amount is computed from that net.
                    if (t.getActualNet() != 0 && t.inventoryActualNet != null) {
                        double proportion = MathUtils.divide2(t.inventoryActualNet, t.getActualNet());
                        t.inventoryAmount = (int) MathUtils.multiply2(t.getRmbAmount(), proportion);
                    } else {
                        calcAmount = false;
                    }
                }

                // The zhi field is refreshed every time, even when the net or amount update is
                // skipped.
                String zhiNumberText = t.getInventoryZhiNumber() != null ? String.valueOf(t.getInventoryZhiNumber()) : null;
                ViewUtils.setTextKeepCursor(editZhiNum, zhiNumberText);

                if (calcActualPrice) {
                    String actualNetText = t.getInventoryActualNet() != null ?
                            NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(t.unit, t.getInventoryActualNet())) : null;
                    ViewUtils.setTextKeepCursor(editActualNet, actualNetText);
                }
                if (calcAmount) {
                    String amountText = t.getInventoryAmount() != null ? NumberFormatUtils.formatPercent(t.getInventoryAmount()) : null;
                    ViewUtils.setTextKeepCursor(editAmount, amountText);
                }

                if (changeListener != null) {
                    changeListener.accept(t);
                }
            }
        };
        editPieceNumber.addTextChangedListener(watcher);
        editPieceNumber.setTag(watcher);
    }

    /**
     * 绑定实际进货量输入框的监听器
     *
     * @param editActualNet 实际进货量编辑框
     * @param editAmount    应付款编辑框
     * @param t             商品库存项目
     */
    private void bindActualNetWatcher(EditText editActualNet, EditText editAmount, T t) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Double actualNet = ParseUtil.parseDoubleOrNull(s.toString());
                boolean calcAmount = true;
                if (actualNet == null) {
                    t.inventoryActualNet = null;
                    t.inventoryAmount = null;
                } else {
                    // The typed decimal is converted by toUnitWeightInt into the integer form
                    // stored for t.unit; counts are not recomputed from a typed net.
                    t.inventoryActualNet = OrderDisplayHelper.toUnitWeightInt(t.unit, actualNet);
                    // The amount follows the same ratio as in the count watchers; a recorded net
                    // of 0 leaves the amount and its field unchanged.
                    if (t.getActualNet() != 0) {
                        double proportion = MathUtils.divide2(t.inventoryActualNet, t.getActualNet());
                        t.inventoryAmount = (int) MathUtils.multiply2(t.getRmbAmount(), proportion);
                    } else {
                        calcAmount = false;
                    }
                }

                if (calcAmount) {
                    String amountText = t.getInventoryAmount() != null ? NumberFormatUtils.formatPercent(t.getInventoryAmount()) : null;
                    ViewUtils.setTextKeepCursor(editAmount, amountText);
                }

                if (changeListener != null) {
                    changeListener.accept(t);
                }
            }
        };
        editActualNet.addTextChangedListener(watcher);
        editActualNet.setTag(watcher);
    }

    /**
     * 初始化支数数量输入框
     *
     * @param editZhiNumber 支数数量编辑框
     * @param item          库存进货输入项
     */
    private void setupZhiNumberField(EditText editZhiNumber, T item) {
        // Used only for standard-weight entire-zhi goods, where the zhi count is recorded on its
        // own. Because the watcher is detached first and bound after setText, restoring the saved
        // count fires no watcher.
        ViewUtils.detachTextWatcher(editZhiNumber);
        // setFilters replaces any filters from the layout with a single 0–99999 range.
        editZhiNumber.setFilters(new InputFilter[]{
                new RangeInputFilter(0.0, 99999.0)
        });
        editZhiNumber.setText(item.getInventoryZhiNumber() != null ? String.valueOf(item.getInventoryZhiNumber()) : null);
        bindZhiNumberWatcher(editZhiNumber, item);
    }

    /**
     * 绑定支数数量输入监听器
     *
     * @param editZhiNumber 支数数量编辑框
     * @param t             商品库存项目
     */
    private void bindZhiNumberWatcher(EditText editZhiNumber, T t) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer zhiNumber = ParseUtil.parseIntOrNull(s.toString());
                // Only the zhi count is stored; net and amount are not touched by this watcher.
                if (zhiNumber == null) {
                    t.inventoryZhiNumber = null;
                } else {
                    t.inventoryZhiNumber = zhiNumber;
                }
                if (changeListener != null) {
                    changeListener.accept(t);
                }
            }
        };
        editZhiNumber.addTextChangedListener(watcher);
        editZhiNumber.setTag(watcher);
    }

    /**
     * 绑定件数输入监听器
     *
     * @param editPieceNumber 件数编辑框
     * @param editActualNet   实际进货量编辑框
     * @param editAmount      应付款编辑框
     * @param t               商品库存项目
     */
    private void bindPieceAmountWatcher(EditText editPieceNumber, EditText editActualNet, EditText editAmount, T t) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer pieceNumber = ParseUtil.parseIntOrNull(s.toString());
                boolean calcAmount = true;
                if (pieceNumber == null) {
                    t.inventoryPieceNumber = null;
                    t.inventoryActualNet = null;
                    t.inventoryAmount = null;
                } else {
                    t.inventoryPieceNumber = pieceNumber;
                    // This works like bindPieceWatcher without the zhi step: the net is
                    // getPackageFeeX() times the pieces (for example, 500 × 3 = 1500), and the
                    // amount scales with it unless the recorded net is 0.
                    t.inventoryActualNet = (int) MathUtils.multiply2(t.goodsItem.getPackageFeeX(), t.getInventoryPieceNumber());
                    if (t.getActualNet() != 0) {
                        double proportion = MathUtils.divide2(t.inventoryActualNet, t.getActualNet());
                        t.inventoryAmount = (int) MathUtils.multiply2(t.getRmbAmount(), proportion);
                    } else {
                        calcAmount = false;
                    }
                }

                String actualNetText = t.getInventoryActualNet() != null ?
                        NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(t.unit, t.getInventoryActualNet())) : null;
                // The net field is rewritten even when the amount is skipped, and it is set to
                // null when the pieces are cleared.
                ViewUtils.setTextKeepCursor(editActualNet, actualNetText);

                if (calcAmount) {
                    String amountText = t.getInventoryAmount() != null ? NumberFormatUtils.formatPercent(t.getInventoryAmount()) : null;
                    ViewUtils.setTextKeepCursor(editAmount, amountText);
                }
                if (changeListener != null) {
                    changeListener.accept(t);
                }
            }
        };
        editPieceNumber.addTextChangedListener(watcher);
        editPieceNumber.setTag(watcher);
    }

    /**
     * 初始化所有支数输入框
     *
     * @param editZhiNumber 支数数量编辑框
     * @param editActualNet 实际进货量编辑框
     * @param editAmount    应付款编辑框
     * @param t             商品库存项目
     */
    private void setupZhiNumberFields(EditText editZhiNumber, EditText editActualNet, EditText editAmount, T t) {
        // Restores the zhi count before bindZhiActualWatcher is attached, so the restore itself
        // does not recompute the net or amount.
        ViewUtils.detachTextWatcher(editZhiNumber);
        editZhiNumber.setFilters(new InputFilter[]{
                new RangeInputFilter(0.0, 99999.0)
        });
        editZhiNumber.setText(t.getInventoryZhiNumber() != null ? String.valueOf(t.getInventoryZhiNumber()) : null);
        bindZhiActualWatcher(editZhiNumber, editActualNet, editAmount, t);
    }

    /**
     * 绑定支数输入监听器
     *
     * @param editZhiNumber 支数数量编辑框
     * @param editActualNet 实际进货量编辑框
     * @param editAmount    应付款编辑框
     * @param t             商品库存项目
     */
    private void bindZhiActualWatcher(EditText editZhiNumber, EditText editActualNet, EditText editAmount, T t) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer zhiNumber = ParseUtil.parseIntOrNull(s.toString());
                boolean calcActualPrice = true;
                boolean calcAmount = true;
                if (zhiNumber == null) {
                    t.inventoryZhiNumber = null;
                    t.inventoryActualNet = null;
                    t.inventoryAmount = null;
                } else {
                    t.inventoryZhiNumber = zhiNumber;
                    // This is the same zhi-ratio chain as bindZhiWatcher, but the zhi count is
                    // typed directly instead of derived from pieces. For example, 12 of a recorded
                    // 48 zhi give a quarter of the recorded net and, through it, a quarter of the
                    // amount.
                    if (t.getZhiNumber() != 0) {
                        double proportion = MathUtils.divide2(t.inventoryZhiNumber, t.getZhiNumber());
                        t.inventoryActualNet = (int) MathUtils.multiply2(t.getActualNet(), proportion);
                    } else {
                        // A recorded zhi count of 0 keeps the previous net and leaves its field
                        // alone; the amount may still be recalculated from that previous net.
                        calcActualPrice = false;
                    }

                    if (t.getActualNet() != 0 && t.inventoryActualNet != null) {
                        double proportion = MathUtils.divide2(t.inventoryActualNet, t.getActualNet());
                        t.inventoryAmount = (int) MathUtils.multiply2(t.getRmbAmount(), proportion);
                    } else {
                        calcAmount = false;
                    }
                }

                if (calcActualPrice) {
                    String actualNetText = t.getInventoryActualNet() != null ?
                            NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(t.unit, t.getInventoryActualNet())) : null;
                    ViewUtils.setTextKeepCursor(editActualNet, actualNetText);
                }

                if (calcAmount) {
                    String amountText = t.getInventoryAmount() != null ? NumberFormatUtils.formatPercent(t.getInventoryAmount()) : null;
                    ViewUtils.setTextKeepCursor(editAmount, amountText);
                }
                if (changeListener != null) {
                    changeListener.accept(t);
                }
            }
        };
        editZhiNumber.addTextChangedListener(watcher);
        editZhiNumber.setTag(watcher);
    }

    /**
     * 初始化所有件数输入框
     *
     * @param editPieceNumber 件数编辑框
     * @param editZhiNumber   支数数量编辑框
     * @param editActualNet   实际进货量编辑框
     * @param editAmount      应付款编辑框
     * @param t               商品库存项目
     */
    private void setupPieceNumberFields(EditText editPieceNumber, EditText editZhiNumber, EditText editActualNet, EditText editAmount, T t) {
        ViewUtils.detachTextWatcher(editPieceNumber);
        editPieceNumber.setFilters(new InputFilter[]{
                new RangeInputFilter(0.0, 99999.0)
        });
        editPieceNumber.setText(t.getInventoryPieceNumber() != null ? String.valueOf(t.getInventoryPieceNumber()) : null);
        // Here the piece watcher derives zhi and then the net by the zhi ratio, unlike
        // setupPieceNumberWithAll, which derives the net from getPackageFeeX().
        bindZhiWatcher(editPieceNumber, editZhiNumber, editActualNet, editAmount, t);
    }

    /**
     * 设置金额编辑框
     *
     * @param editAmount 金额编辑框
     * @param t          商品库存项目
     */
    private void setupAmountField(EditText editAmount, T t) {
        ViewUtils.detachTextWatcher(editAmount);
        // Limits the amount to 0–1.0E8 in display form; the restored text uses formatPercent,
        // matching how bindAmountWatcher reads it back with toPercentInt.
        editAmount.setFilters(new InputFilter[]{
                new RangeInputFilter(0.0, 1.0E8)
        });
        editAmount.setText(t.getInventoryAmount() != null ? NumberFormatUtils.formatPercent(t.getInventoryAmount()) : null);
        bindAmountWatcher(editAmount, t);
    }

    /**
     * 设置净重实际进货量编辑框
     *
     * @param editActualNet 实际进货量编辑框
     * @param editAmount    应付款编辑框
     * @param t             商品库存项目
     */
    private void setupActualNetField(EditText editActualNet, EditText editAmount, T t) {
        ViewUtils.detachTextWatcher(editActualNet);
        editActualNet.setFilters(new InputFilter[]{
                new RangeInputFilter(0.0, 1.0E6)
        });
        // The saved net is shown rounded down and with two decimals, and the field accepts values
        // from 0 to 1.0E6.
        editActualNet.setText(t.getInventoryActualNet() != null ?
                NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(t.unit, t.getInventoryActualNet())) : null);
        bindActualNetWatcher(editActualNet, editAmount, t);
    }

    /**
     * 设置件数输入框
     *
     * @param editPieceNumber 件数编辑框
     * @param editActualNet   实际进货量编辑框
     * @param editAmount      应付款编辑框
     * @param t               商品库存项目
     */
    private void setupPieceNumberField(EditText editPieceNumber, EditText editActualNet, EditText editAmount, T t) {
        ViewUtils.detachTextWatcher(editPieceNumber);
        editPieceNumber.setFilters(new InputFilter[]{
                new RangeInputFilter(0.0, 99999.0)
        });
        editPieceNumber.setText(t.getInventoryPieceNumber() != null ? String.valueOf(t.getInventoryPieceNumber()) : null);
        // Binds bindPieceAmountWatcher, so for these weight goods the pieces drive only the net
        // and amount.
        bindPieceAmountWatcher(editPieceNumber, editActualNet, editAmount, t);
    }

    /**
     * 设置所有编辑框
     *
     * @param editPieceNumber 件数编辑框
     * @param editZhiNumber   支数数量编辑框
     * @param editActualNet   实际进货量编辑框
     * @param editAmount      应付款编辑框
     * @param t               商品库存项目
     */
    private void setupPieceNumberWithAll(EditText editPieceNumber, EditText editZhiNumber, EditText editActualNet, EditText editAmount, T t) {
        ViewUtils.detachTextWatcher(editPieceNumber);
        editPieceNumber.setFilters(new InputFilter[]{
                new RangeInputFilter(0.0, 99999.0)
        });
        editPieceNumber.setText(t.getInventoryPieceNumber() != null ? String.valueOf(t.getInventoryPieceNumber()) : null);
        // Binds bindPieceWatcher, which also writes into the zhi field passed here.
        bindPieceWatcher(editPieceNumber, editZhiNumber, editActualNet, editAmount, t);
    }

}
