package app.main.core.order;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.GoodsInventoryStockItem;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Map;

import app.util.UnitUtils;

/**
 * Stock of one warehouse as the inventory screens count it.
 */
public class InventoryStockHelper {

    /**
     * The in-stock sorts of the shop (or of no shop) kept in the warehouse card, one item per gid:
     * the first sort gives name, unit (a number unit shows as the brief's unit) and specification;
     * pieces, zhi, actual net and amount are summed over the gid's sorts.
     */
    public static Map<Integer, GoodsInventoryStockItem> buildGoodsInventoryMap(ActivityBrief activityBrief, Long mchId, ConsumptionDetail warehouseCardInfo) {
        QueryBuilder<GoodsSort> queryBuilder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
        java.util.List<GoodsSort> sortList = DaoHelper.getInstance().findGoodsSorts(
                queryBuilder.or(GoodsSortDao.Properties.MchId.eq(mchId), GoodsSortDao.Properties.MchId.isNull()),
                GoodsSortDao.Properties.WhNo.eq(warehouseCardInfo.getPrizeId()),
                GoodsSortDao.Properties.Status.eq(GoodsSort.SortStatus.InStock.getValue()));
        Map<Integer, GoodsInventoryStockItem> map = new androidx.collection.ArrayMap<>();
        for (GoodsSort sort : sortList) {
            GoodsInventoryStockItem item = map.get(sort.getGid());
            if (item == null) {
                item = new GoodsInventoryStockItem();
                item.gid = sort.getGid();
                item.name = sort.getName();
                item.unit = UnitUtils.getDisplayUnit(activityBrief, sort.getUnit());
                item.specification = sort.getSpecification();
                item.warehouse = warehouseCardInfo.getUsername();
                item.sortList = new ArrayList<>();
                map.put(item.gid, item);
            }
            item.sortList.add(sort);
            item.pieceNumber += sort.getBoxNumber();
            item.zhiNumber += sort.getZhiNumber();
            item.actualNet += sort.getActualNetX();
            item.rmbAmount += sort.getAmountX();
        }
        return map;
    }
}
