/*
 * Turns a list of inventory-count items into export rows with eleven fixed columns, then adds one
 * totals row and a heading block. buildRows writes one row per item and adds each item's counts
 * into the three total fields as it goes. buildAppendRows reads those fields, so its sums cover
 * the data only after buildRows has run over it. prepareHeader fills headerTags, which
 * buildFooterRows places under the title, member-name and finish-time lines taken from the order.
 */
package app.export.report;

import android.content.Context;
import android.view.Gravity;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.poultry.model.InventoryCountGidItem;

import app.text.StringUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryCountRows extends ExportDataBuilder<InventoryCountGidItem> {

    public static final String TAG = "o";

    private Long countId;
    private OrderRecord order;
    private ActivityBrief activity;
    private String title;
    /**
     * Running sums: buildRows adds to them and buildAppendRows reads them. Nothing in this class
     * sets them back to zero.
     */
    private int totalNumber = 0;
    private int totalPieces = 0;
    private int totalWeight = 0;
    /**
     * Unit used to convert the summed quantity in the totals row; each data row converts its
     * quantity with its own item code instead.
     */
    private String unit;

    public InventoryCountRows(Context context, String key, String title, boolean showDate, ActivityBrief activity, Long countId, OrderRecord order, String unit) {
        super(context, key, showDate);
        this.title = title;
        this.activity = activity;
        this.countId = countId;
        this.order = order;
        this.unit = unit;
    }


    /**
     * Returns an empty list for null data; otherwise one row per item, in list order, numbered
     * from 1. Each row holds eleven values in the same order as the tags in prepareHeader, so
     * adding or moving a column means changing this method, prepareHeader and buildAppendRows
     * together.
     */
    @Override
    protected List<Map<Integer, Object>> buildRows(List<InventoryCountGidItem> data) {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        if (data == null) {
            return rows;
        }

        InventoryCountGidItem item = null;
        GoodsItem goodsItem = null;
        String code = null;
        boolean isNumber = false;
        
        // location 库位
        String location;
        // remark 备注
        String remark;
        // mainKind 一级分类
        String mainKind;
        // subKind 二级分类
        String subKind;
        // spec 商品编码
        String spec;
        // batchNumber 批次号
        String batchNumber;
        // amount 只数
        int amount;
        // weight 件数
        int weight;
        // quantity 数量
        double quantity;

        int lineNum = 0;

        for (int i = 0; i < data.size(); i++) {

            item = data.get(i);

            // Only items whose code counts as a number unit add their raw stock to totalNumber,
            // while the 只数 and 件数 sums take every item. For example, stocks of 10 and 5 in number
            // units plus a stock of 7 in another unit give totalNumber 15, yet all three items
            // feed totalPieces and totalWeight.
            isNumber = GoodsItem.NumberUnit.isNumberUnit(item.getCode());

            goodsItem = item.getGoods();

            code = item.getCode();

            location = item.getLocation();

            remark = item.getRemark();

            mainKind = item.getKind();

            subKind = item.getSpec();

            // With no goods record the goods-code cell is left null rather than failing.
            spec = goodsItem != null ? goodsItem.getHsCode() : null;

            // getNote() is called without a null check, so each item must carry a note object; the
            // batch cell itself may still be null.
            batchNumber = item.getNote().getNote() != null ? item.getNote().getNote() : null;

            // amount holds the 只数 count and weight holds the 件数 count, and each is written to the
            // column of that name.
            amount = item.getZhiCount();

            weight = item.getJianCount();

            // The row shows the raw stock converted by this item's own unit. The totals row
            // instead converts the summed raw stock once, using the report unit.
            quantity = OrderDisplayHelper.convertNumberByUnit(code, item.getStock(), 2);

            if (isNumber) {
                // 合计数量
                totalNumber += item.getStock();
            }
            // 合计只数
            totalPieces += amount;
            // 合计件数
            totalWeight += weight;

            List<Object> colValues = new ArrayList<>();

            // 行序号
            colValues.add(++lineNum);

            // 库位
            colValues.add(location);

            // 备注
            colValues.add(remark);

            // 一级分类
            colValues.add(mainKind);

            // 二级分类
            colValues.add(subKind);

            // 商品编码
            colValues.add(spec);

            // 单位
            colValues.add(code);

            // 数量
            colValues.add(quantity);

            // 件数
            colValues.add(weight);

            // 只数
            colValues.add(amount);

            // 批号
            colValues.add(batchNumber);

            // Built with the same two layout arguments as the header row.
            rows.add(ReportCell.cellsFrom(context, colValues, 400, 1));
        }

        return rows;
    }

    /**
     * Builds the single totals row. "合计" sits in the first-category column, the text columns are
     * null, and the unit, quantity, 件数 and 只数 cells line up under the data columns.
     */
    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();

        // 合计行
        List<Object> total = new ArrayList<>();
        String unit = this.unit;

        int totalPieces = this.totalPieces;

        int totalWeight = this.totalWeight;

        // The summed raw stock is converted here, once, rather than adding up row quantities that
        // were already converted.
        double totalNumber = OrderDisplayHelper.convertNumberByUnit(unit, this.totalNumber, 2);

        // 行序号
        total.add(null);

        // 库位
        total.add(null);

        // 备注
        total.add(null);

        // 一级分类
        total.add("合计");

        // 二级分类
        total.add(null);

        // 规格
        total.add(null);

        // 单位
        total.add(unit);

        // 数量
        total.add(totalNumber);

        // 件数
        total.add(totalWeight);

        // 只数
        total.add(totalPieces);

        // 批号
        total.add(null);

        rows.add(ReportCell.cellsFrom(context, total, 400, 1));

        return rows;
    }

    /**
     * Builds the heading block in print order: title, member name, finish time, then the
     * column-header row. order must be non-null; a null name prints as an empty string, and the
     * finish time is formatted to the minute.
     */
    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();

        // 单位名称
        String fromLot = StringUtils.nullToEmpty(order.getName());
        // 盘点时间
        String finishDate = DateUtils.format("yyyy-MM-dd HH:mm", order.getFinishTime());

        // 标题
        rows.add(ReportCell.singleCellMap(context, title, getTotalWidth(), Gravity.START));
        rows.add(ReportCell.singleCellMap(context, context.getString(R.string.print_state_member_name, fromLot), getTotalWidth(), Gravity.START));
        rows.add(ReportCell.singleCellMap(context, context.getString(R.string.print_stat_finishdate, finishDate),  getTotalWidth(), Gravity.START));
        // header 文字内容
        rows.add(ReportCell.cellsFrom(context, headerTags, 400, 1));

        return rows;
    }

    /**
     * Sets the eleven column captions; their order must match the values in buildRows and
     * buildAppendRows.
     */
    @Override
    protected void prepareHeader() {
        List<Object> tags = new ArrayList<>();
        // 行号
        tags.add("行号");
        // 库位
        tags.add("库位");
        // 备注
        tags.add("备注");
        // 一级分类
        tags.add("一级分类");
        // 二级分类
        tags.add("二级分类");
        // 商品编码
        tags.add("商品编码");
        // 单位
        tags.add("单位");
        // 数量
        tags.add("数量");
        // 件数
        tags.add("件数");
        // 只数
        tags.add("只数");
        // 批号
        tags.add("批号");

        this.headerTags = tags;
    }
}
