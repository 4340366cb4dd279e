/*
 * Static helpers for sort records (GoodsSort), pickup orders (OrderRecord with ItemNote lines) and
 * member cards (ConsumptionDetail). Pure helpers collect distinct ids, group records by gid, total
 * quantities into GoodsSummary or GoodsStock rows, and format text for lists and printing; lookup
 * helpers pass those ids to local DAO queries through DaoHelper. Builders fill the order, sort and
 * card request objects. Action methods send these through IApi as Rx chains that disable the
 * sender view while a request runs, then re-enable it, toast and post an RxBus event; the direct
 * server actions save local changes only after the call succeeds, through the apply* and check*
 * helpers called inside the chain. The return/damage flow instead saves its requests as
 * LocalAction rows and hands them to LocalTodo.
 */
package app.order.print;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.ClientPrintStaItem;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.GoodsInventoryStockItem;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.zennedor.model.GoodsPrintStaItem;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.MessageSyncInterface;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.PidAndBranchId;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.StockAppraisalPrice;
import com.evvilio.zennedor.model.StockAppraisalPriceDao;
import com.evvilio.zennedor.model.StockDiscount;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DGoodsSortParamCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.MSIParam;
import com.evvilio.zennedor.model.pp.GoodsInventoryCheckoutPP;
import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.api.bean.TraceList;

import recycler.adapter.MultiTypeAdapter;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.network.model.enums.OpType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.model.enums.SortRecordType;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EGoodsSortParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchMixParam;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.poultry.model.GoodsInItem;
import com.evvilio.poultry.model.GoodsItemWrapper;
import com.evvilio.poultry.model.GoodsStock;
import com.evvilio.poultry.model.GoodsSummary;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import com.evvilio.zennedor.ui.adapter.BaseListAdapter;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import app.log.Logger;
import app.util.DensityUtils;
import app.util.IdUtils;
import app.util.ChineseNumerals;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.goods.GoodsSortFactory;
import stock.checkout.order.StockOrderBuilder;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 分拣单、提货单、会员卡相关的工具方法
 */
public class SortOrderUtil {

    /**
     * Tag that logRows passes to Logger.d; nothing else in this class reads it.
     */
    public static final String LOG_TAG = "ci";

    /**
     * 分拣单按gid分组
     *
     * @param sortList
     */
    public static ArrayMap<Integer, List<GoodsSort>> groupSortsByGid(List<GoodsSort> sortList) {
        // Unlike the collect helpers, sortList must not be null here, because the loop reads it
        // directly. Each distinct gid, a null gid included since ArrayMap accepts a null key, maps
        // to a list of its sorts in input order.
        ArrayMap<Integer, List<GoodsSort>> groups = new ArrayMap<>();
        for (GoodsSort gs : sortList) {
            // get followed by put-if-absent keeps a single list per gid, so a sort with gid 7 seen
            // twice lands twice in the same list.
            List<GoodsSort> tempList = groups.get(gs.gid);
            if (tempList == null) {
                tempList = new ArrayList<>();
                groups.put(gs.gid, tempList);
            }
            tempList.add(gs);
        }
        return groups;
    }

    /**
     * Debug dump of table rows: one Logger.d line per row, with the values joined by commas in the
     * map's iteration order. A null rows list logs nothing.
     */
    public static void logRows(List<Map<Integer, Object>> rows) {
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                Map<Integer, Object> row = rows.get(i);
                List<String> items = new ArrayList<>();
                for (Object x : row.values()) {
                    items.add(x == null ? "null" : x.toString());
                }

                // rowId is 1-based, so the first row logs as rowId = 1; a null cell prints as the
                // text null rather than failing on toString.
                Logger.d(LOG_TAG, " rowId = " + (i + 1) + " " + TextUtils.join(",", items));
            }
        }
    }

    /**
     * Returns the next moment, in the seconds the rest of this method uses, when the clock reaches
     * the given hour of the day. It shifts now back by that many hours, takes the start of that
     * shifted day, then adds one day plus the hours back. With hours = 6: at 03:00 the shift lands
     * on the previous day, so the result is 06:00 today; at 10:00 it lands on today, so the result
     * is 06:00 tomorrow.
     */
    public static long getTimeAfterHours(int hours) {
        // getCurrentTime is treated as seconds here: the offset is 3600 per hour, and the value is
        // multiplied by 1000 before getTimeStartTime, whose result is then added to seconds again.
        long todayZeroTimeStamp = (DateUtils.getCurrentTime() - 3600L * hours);
        // Start of the shifted day; the shift is what makes a time before the boundary hour count
        // toward the previous day.
        todayZeroTimeStamp = DateUtils.getTimeStartTime(todayZeroTimeStamp * 1000);
        // 3600L keeps the hour product in long arithmetic; 24 * 3600 fits in int.
        todayZeroTimeStamp = todayZeroTimeStamp + 24 * 3600 + 3600L * hours;
        return todayZeroTimeStamp;
    }

    /**
     * Summarizes cancelled sorts only, one GoodsSummary per gid, then orders the rows with
     * GoodsSummaryComparator using the merchant's kind order and the goods order. A null sortList
     * gives an empty list. goodsItemMap must not be null, because it is read for every sort.
     */
    public static List<GoodsSummary> buildSortSummaries(List<GoodsSort> sortList, ArrayMap<Integer, GoodsItem> goodsItemMap, List<MchKindItem> mchKindSorts, List<GoodsItem> goodsKindSorts) {
        ArrayMap<Integer, GoodsSummary> gm = new ArrayMap<>();
        if (sortList != null) {
            for (GoodsSort gs : sortList) {
                Integer byKey = gs.getGid();
                GoodsItem goodsItem = goodsItemMap.get(gs.getGid());
                // A gid missing from goodsItemMap is treated as not counted in ZHI, so its head
                // count adds nothing.
                boolean weightBased = goodsItem != null && goodsItem.isEntireZhi();
                // Head count is taken only for goods sold whole by ZHI; other goods contribute
                // only order weight.
                int count = weightBased ? gs.getNumX() : 0;

                // Sorts that are not cancelled are skipped entirely and create no row.
                if (gs.getCancelStatusX()) {//只统计已取消的分拣单
                    GoodsSummary gstr = gm.get(byKey);
                    if (gstr == null) {
                        gstr = new GoodsSummary();
                        gstr.itemMid = byKey;
                        // code holds the sort's name and name holds its unit; buildSummaryLines
                        // reads the two fields in exactly that sense.
                        gstr.code = gs.getName();
                        gstr.name = gs.getUnit();
                        gstr.isWeightUnit = weightBased;
                        gm.put(byKey, gstr);
                    }
                    // orderNet is summed for every counted sort whatever its unit; pieces counts
                    // sorts, so three cancelled sorts of one gid give pieces = 3.
                    gstr.orderNet += gs.getOrderNetX();
                    gstr.count += count;
                    gstr.pieces++;
                }
            }
        }

        // The values come out in ArrayMap's internal key order, not input order, so the rows are
        // only meaningful after the sort below.
        List<GoodsSummary> result = new ArrayList<>(gm.values());

        //排序规则 见GoodsSummaryComparator
        Collections.sort(result, new GoodsSummary.GoodsSummaryComparator(mchKindSorts, goodsKindSorts));
        return result;
    }

    /**
     * 统计全部分拣单（含已取消）
     */
    public static List<GoodsSummary> buildAllSortSummaries(List<GoodsSort> sortList, ArrayMap<Integer, GoodsItem> goodsItemMap, List<MchKindItem> mchKindSorts, List<GoodsItem> goodsKindSorts) {
        // Same aggregation as buildSortSummaries, but every sort is counted, cancelled or not.
        // Example: two sorts of gid 5 for a whole-ZHI goods item with num 10 and 4 give count 14
        // and pieces 2.
        ArrayMap<Integer, GoodsSummary> gm = new ArrayMap<>();
        if (sortList != null) {
            for (GoodsSort gs : sortList) {
                Integer byKey = gs.getGid();
                GoodsItem goodsItem = goodsItemMap.get(gs.getGid());
                boolean weightBased = goodsItem != null && goodsItem.isEntireZhi();

                GoodsSummary gstr = gm.get(byKey);
                if (gstr == null) {
                    gstr = new GoodsSummary();
                    gstr.itemMid = byKey;
                    gstr.code = gs.getName();
                    gstr.name = gs.getUnit();
                    gstr.isWeightUnit = weightBased;
                    gm.put(byKey, gstr);
                }
                // count uses the goods item looked up above; a gid absent from goodsItemMap adds 0
                // to the head count but still adds its order weight.
                int count = weightBased ? gs.getNumX() : 0;
                gstr.orderNet += gs.getOrderNetX();
                gstr.count += count;
                gstr.pieces++;
            }
        }

        List<GoodsSummary> result = new ArrayList<>(gm.values());
        Collections.sort(result, new GoodsSummary.GoodsSummaryComparator(mchKindSorts, goodsKindSorts));
        return result;
    }

    /**
     * @return 多类型列表适配器中的数据
     */
    public static <E> List<E> getAdapterItems(recycler.adapter.MultiTypeAdapter adapter) {
        // The casts to E are unchecked and erased, so a wrong element type only fails later, where
        // the caller reads an element as E. A null item list from the adapter gives an empty list.
        List<E> result = new ArrayList<>();
        List<Object> items = adapter.getItems();
        if (items != null) {
            for (Object item : items) {
                result.add((E) item);
            }
        }
        return result;
    }

    /**
     * @return 列表适配器中的数据
     */
    public static <E> List<E> getAdapterItems(BaseListAdapter adapter) {
        // Same copy as the MultiTypeAdapter overload, for BaseListAdapter; the result is a new
        // list, so changing it does not change the adapter's list.
        List<E> result = new ArrayList<>();
        List<Object> items = adapter.getItems();
        if (items != null) {
            for (Object item : items) {
                result.add((E) item);
            }
        }
        return result;
    }

    /**
     * @param goodsSummaryList
     * @return 每个商品一行：名称 数量/件数
     */
    public static List<String> buildSummaryLines(List<GoodsSummary> goodsSummaryList) {
        // One line per summary, in the given order: the summary's code (the goods name), a space,
        // then quantity/pieces. A null list gives an empty list.
        List<String> result = new ArrayList<>();
        if (goodsSummaryList != null) {
            for (GoodsSummary item : goodsSummaryList) {
                String code = item.code;
                String numberAndPieces;
                if (item.isWeightUnit) {
                    // Whole-ZHI goods show the head count with the ZHI unit and the piece count
                    // with the JIAN unit, so count 14 and pieces 2 become 14<ZHI>/2<JIAN>.
                    String number = item.count + GoodsItem.WeightUnit.ZHI.getValue();
                    String peices = item.pieces + GoodsItem.WeightUnit.JIAN.getValue();
                    numberAndPieces = String.format(Locale.CHINA, "%s/%s", number, peices);
                } else {
                    // For other goods the name field carries the unit, set from the sort's unit in
                    // the summary builders, and orderNet is formatted for that unit before the
                    // unit is appended.
                    String unit = item.name;
                    // orderNet is a double sum; the cast to long drops any fraction before
                    // formatting.
                    String number = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.orderNet) + unit;
                    String peices = item.pieces + GoodsItem.WeightUnit.JIAN.getValue();
                    numberAndPieces = String.format(Locale.CHINA, "%s/%s", number, peices);
                }
                // Result shape is code, one space, then the quantity/pieces part; Locale.CHINA
                // only fixes the formatting rules, since every field is %s.
                result.add(String.format(Locale.CHINA, "%s %s", code, numberAndPieces));
            }
        }
        return result;
    }

    /**
     * @param sortList
     * @return 分拣单关联的兑换码：按prizeId去重
     */
    public static Map<String, ConsumptionDetail> mapPidToConsumptionDetail(List<GoodsSort> sortList) {
        // Pids are deduplicated in first-seen order with a linear contains check; unlike
        // collectPids, a null or empty pid is kept and passed to the query.
        List<String> pids = new ArrayList<>();
        if (sortList != null) {
            for (GoodsSort gs : sortList) {
                if (!pids.contains(gs.getPid())) {
                    pids.add(gs.getPid());
                }
            }
        }
        // One DAO query for all pids; its result is iterated directly, so the method relies on it
        // never being null.
        List<ConsumptionDetail> items = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pids);
        ArrayMap<String, ConsumptionDetail> result = new ArrayMap<>();
        for (ConsumptionDetail item : items) {
            // Keyed by prize id; if the query returned two details with the same prize id, the
            // later one replaces the earlier.
            result.put(item.getPrizeId(), item);
        }
        return result;
    }

    /**
     * @param sortList
     * @return 分拣单关联的兑换码：branch模式按分店扩展
     */
    public static Map<PidAndBranchId, ConsumptionDetail> mapPidBranchToDetailFromSorts(List<GoodsSort> sortList) {
        // Like mapPidBranchToDetail, but the pids come from the sorts; null pids are kept in the
        // query list.
        List<String> pids = new ArrayList<>();
        if (sortList != null) {
            for (GoodsSort gs : sortList) {
                if (!pids.contains(gs.getPid())) {
                    pids.add(gs.getPid());
                }
            }
        }
        List<ConsumptionDetail> items = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pids);
        ArrayMap<PidAndBranchId, ConsumptionDetail> result = new ArrayMap<>();
        for (ConsumptionDetail item : items) {
            // Branch expansion as in mapPidBranchToDetail: one clone per branch, then the card
            // itself, which wins on equal keys.
            if (item.getBranchModeX()) {
                if (item.getBranch() != null && item.getBranch().size() > 0) {
                    for (BranchItem branchItem : item.getBranch()) {
                        ConsumptionDetail cd = item.getClone(branchItem.mid, branchItem.name, branchItem.tel);
                        if (!TextUtils.isEmpty(branchItem.note))
                            cd.setMch_auth(branchItem.note);
                        result.put(new PidAndBranchId(cd.getPrizeId(), cd.getBranchIdX()), cd);
                    }
                }
            }
            result.put(new PidAndBranchId(item.getPrizeId(), item.getBranchIdX()), item);

        }
        return result;
    }

    /**
     * @param orders
     * @return 提货单关联的兑换码：branch模式按分店扩展
     */
    public static Map<PidAndBranchId, ConsumptionDetail> mapPidBranchToDetailFromOrders(List<OrderRecord> orders) {
        // Collects distinct pids from the orders, null kept, and leaves the lookup and branch
        // expansion to mapPidBranchToDetail.
        List<String> pids = new ArrayList<>();
        if (orders != null) {
            for (OrderRecord o : orders) {
                if (!pids.contains(o.getPid())) {
                    pids.add(o.getPid());
                }
            }
        }
        return mapPidBranchToDetail(pids);
    }

    /**
     * Maps each card of the given pids, and each branch of a branch-mode card, by pid and branch id.
     */
    public static Map<PidAndBranchId, ConsumptionDetail> mapPidBranchToDetail(List<String> pids) {
        // For branch-mode cards each branch yields a clone carrying that branch's mid, name and
        // tel, whose note, when not empty, replaces mch_auth; each clone is keyed by the prize id
        // and its branch id. The card itself is then keyed by its own branch id.
        List<ConsumptionDetail> items = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pids);
        ArrayMap<PidAndBranchId, ConsumptionDetail> result = new ArrayMap<>();
        for (ConsumptionDetail item : items) {
            // A branch-mode card with a null or empty branch list falls through to the single put
            // below, like a normal card.
            if (item.getBranchModeX()) {
                if (item.getBranch() != null && item.getBranch().size() > 0) {
                    for (BranchItem branchItem : item.getBranch()) {
                        // getClone receives the branch mid, name and tel; the clone's branch id
                        // read next forms its key.
                        ConsumptionDetail cd = item.getClone(branchItem.mid, branchItem.name, branchItem.tel);
                        if (!TextUtils.isEmpty(branchItem.note))
                            cd.setMch_auth(branchItem.note);
                        result.put(new PidAndBranchId(cd.getPrizeId(), cd.getBranchIdX()), cd);
                    }
                }
            }
            // The card's own entry is put after its branches, so a clone with the same pid and
            // branch id is replaced by the original card.
            result.put(new PidAndBranchId(item.getPrizeId(), item.getBranchIdX()), item);
        }
        return result;
    }


    /**
     * @param orderRecords
     * @return 提货单收货地址去重
     */
    public static List<String> collectAddresses(List<OrderRecord> orderRecords) {
        // Distinct non-empty address1 values from the orders' customer info, in first-seen order;
        // orders without customer info are skipped.
        List<String> addresses = new ArrayList<>();
        if (orderRecords != null) {
            for (OrderRecord x : orderRecords) {
                CustomerInfo customerInfo = x.getCustomerInfoX();
                String address1 = customerInfo != null ? customerInfo.getAddress1() : null;
                if (!TextUtils.isEmpty(address1)) {
                    if (!addresses.contains(address1)) {
                        addresses.add(address1);
                    }
                }
            }
        }
        return addresses;
    }

    /**
     * @param sorts
     * @return 分拣单关联的商品去重
     */
    public static List<Integer> collectGids(List<GoodsSort> sorts) {
        // Distinct non-null gids in first-seen order. groupGoodsByModel, mapGidToGoods and the
        // stock, summary and print builders use this list for their goods lookups.
        List<Integer> gids = new ArrayList<>();
        if (sorts != null) {
            for (GoodsSort gs : sorts) {
                if (gs.gid != null && !gids.contains(gs.gid)) {
                    gids.add(gs.gid);
                }
            }
        }
        return gids;
    }

    /**
     * @param goodsItemsList
     * @return 商品库里的Mid列表
     */
    public static List<Integer> collectGoodsMids(List<GoodsItem> goodsItemsList) {
        // Distinct non-null goods mids, first-seen order; a null list gives an empty list.
        List<Integer> mids = new ArrayList<>();
        if (goodsItemsList != null) {
            for (GoodsItem x : goodsItemsList) {
                if (x.getMid() != null && !mids.contains(x.getMid())) {
                    mids.add(x.getMid());
                }
            }
        }
        return mids;
    }


    /**
     * @param goodsItemMatchList
     * @return 匹配商品列表的gid列表
     */
    public static List<Integer> collectMatchGids(List<InputGoodsMatch> goodsItemMatchList) {
        // Distinct non-null gids of the match entries, first-seen order.
        List<Integer> mids = new ArrayList<>();
        if (goodsItemMatchList != null) {
            for (InputGoodsMatch x : goodsItemMatchList) {
                if (x.getGid() != null && !mids.contains(x.getGid())) {
                    mids.add(x.getGid());
                }
            }
        }
        return mids;
    }

    /**
     * @param noteList
     * @return 提货明细的gid列表
     */
    public static List<Integer> collectNoteGids(List<ItemNote> noteList) {
        // Distinct non-null gids of the item notes, first-seen order.
        List<Integer> gids = new ArrayList<>();
        if (noteList != null) {
            for (ItemNote itemNote : noteList) {
                if (itemNote.gid != null && !gids.contains(itemNote.gid)) {
                    gids.add(itemNote.gid);
                }
            }
        }
        return gids;
    }

    /**
     * @param goodsPrintStaItems
     * @return 商品列表的id列表
     */
    public static List<Integer> collectPrintGids(List<GoodsPrintStaItem> goodsPrintStaItems) {
        // Distinct gids in first-seen order; a null gid is not filtered out here and can appear
        // once.
        List<Integer> collectIds = new ArrayList<>();
        if (goodsPrintStaItems != null) {
            for (GoodsPrintStaItem item : goodsPrintStaItems) {
                if (!collectIds.contains(item.getGid())) {
                    collectIds.add(item.getGid());
                }
            }
        }
        return collectIds;
    }


    /**
     * @param sortList
     * @return 分拣单关联的商品：按goods的Mid去重
     */
    public static Map<Integer, GoodsItem> mapGidToGoodsFromSorts(List<GoodsSort> sortList) {
        // Distinct gids, null included, then one DAO lookup; the map is keyed by each goods item's
        // mid, so gids with no stored goods are simply absent from it.
        List<Integer> mids = new ArrayList<>();
        if (sortList != null) {
            for (GoodsSort gs : sortList) {
                if (!mids.contains(gs.getGid())) {
                    mids.add(gs.getGid());
                }
            }
        }
        List<GoodsItem> items = DaoHelper.getInstance().getGoodsItemsByMid(mids);
        ArrayMap<Integer, GoodsItem> result = new ArrayMap<>();
        for (GoodsItem item : items) {
            result.put(item.getMid(), item);
        }
        return result;
    }

    /**
     * @param itemNoteList
     * @return 提货记录关联的商品：按goods的Mid去重
     */
    public static Map<Integer, GoodsItem> mapGidToGoodsFromNotes(List<ItemNote> itemNoteList) {
        // Same as mapGidToGoodsFromSorts, except null gids are skipped before the lookup.
        List<Integer> mids = new ArrayList<>();
        if (itemNoteList != null) {
            for (ItemNote note : itemNoteList) {
                if (note.getGid() != null && !mids.contains(note.getGid())) {
                    mids.add(note.getGid());
                }
            }
        }
        List<GoodsItem> items = DaoHelper.getInstance().getGoodsItemsByMid(mids);
        ArrayMap<Integer, GoodsItem> result = new ArrayMap<>();
        for (GoodsItem item : items) {
            result.put(item.getMid(), item);
        }
        return result;
    }

    /**
     * @param itemInfoList
     * @return 关联的商品id（去重）
     */
    public static List<Integer> collectItemIds(List<ItemInfo> itemInfoList) {
        // Distinct item ids in first-seen order; a null itemId is kept once.
        List<Integer> itemIds = new ArrayList<>();
        if (itemInfoList != null) {
            for (ItemInfo itemInfo : itemInfoList) {
                if (!itemIds.contains(itemInfo.itemId)) {
                    itemIds.add(itemInfo.itemId);
                }
            }
        }
        return itemIds;
    }

    /**
     * @param mchKindItemList
     * @return 品类的mid列表
     */
    public static List<Long> collectMchKindMids(List<MchKindItem> mchKindItemList) {
        // Every kind's mid in list order, without deduplication or null filtering.
        List<Long> kindIds = new ArrayList<>();
        if (mchKindItemList != null) {
            for (MchKindItem item : mchKindItemList) {
                kindIds.add(item.getMid());
            }
        }
        return kindIds;
    }

    /**
     * @param sortList
     * @return 分拣单mid列表
     */
    public static List<Long> collectSortMids(List<GoodsSort> sortList) {
        // Mids of the sorts in input order, skipping null; duplicates are kept. The price-adjust
        // apply helpers pass this list to updateSortPrices.
        List<Long> mids = new ArrayList<>();
        if (sortList != null) {
            for (GoodsSort item : sortList) {
                if (item.getMid() != null) {
                    mids.add(item.getMid());
                }
            }
        }
        return mids;
    }

    /**
     * @param sortedLists
     * @return 已打印分拣单mid列表
     */
    public static List<Long> collectPrintSortMids(List<ClientPrintStaItem> sortedLists) {
        // Flattens the sort mids of every print entry in order; entries with a null sortList are
        // skipped, but null mids and duplicates are kept.
        List<Long> mids = new ArrayList<>();
        if (sortedLists != null) {
            for (ClientPrintStaItem item : sortedLists) {
                List<GoodsSort> sortList = item.sortList;
                if (sortList != null) {
                    for (GoodsSort sortItem : sortList) {
                        mids.add(sortItem.getMid());
                    }
                }
            }
        }
        return mids;
    }

    /**
     * @param sortList
     * @return oid列表去重
     */
    public static List<String> collectOids(List<GoodsSort> sortList) {
        // Distinct non-empty oids, first-seen order.
        List<String> oids = new ArrayList<>();
        if (sortList != null) {
            for (GoodsSort gs : sortList) {
                if (!TextUtils.isEmpty(gs.getOid()) && !oids.contains(gs.getOid())) {
                    oids.add(gs.getOid());
                }
            }
        }
        return oids;
    }

    /**
     * @param list
     * @return 订单号列表去重
     */
    public static List<String> collectOrderIds(List<OrderRecord> list) {
        // Distinct non-empty order ids, first-seen order; toOrderIdList at the end keeps
        // duplicates and nulls instead.
        List<String> orderIds = new ArrayList<>();
        if (list != null) {
            for (OrderRecord item : list) {
                if (!TextUtils.isEmpty(item.getOrderId()) && !orderIds.contains(item.getOrderId())) {
                    orderIds.add(item.getOrderId());
                }
            }
        }
        return orderIds;
    }

    /**
     * @param list
     * @return 兑换码列表
     */
    public static List<String> collectPids(List<GoodsSort> list) {
        // Distinct non-empty pids, first-seen order.
        List<String> pids = new ArrayList<>();
        if (list != null) {
            for (GoodsSort x : list) {
                if (!TextUtils.isEmpty(x.getPid()) && !pids.contains(x.getPid())) {
                    pids.add(x.getPid());
                }
            }
        }
        return pids;
    }

    /**
     * @param sortList
     * @return 按品类分组的商品ids的Map
     */
    public static ArrayMap<String, List<Integer>> groupGoodsByModel(List<GoodsSort> sortList) {
        // Groups the sorts' goods by model name. Goods with an empty model or the model goods are
        // left out, so the map holds only the other models, each with the mids of its goods in the
        // order the DAO returned them.
        List<Integer> gids = collectGids(sortList);
        List<GoodsItem> goodsIems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
        ArrayMap<String, List<Integer>> result = new ArrayMap<>();//key：品类名
        for (GoodsItem i : goodsIems) {
            if (!TextUtils.isEmpty(i.getModel()) && !i.getModel().equals("goods")) {
                List<Integer> groups = result.get(i.model);
                if (groups == null) {
                    groups = new ArrayList<>();
                    result.put(i.model, groups);
                }
                groups.add(i.getMid());
            }
        }
        return result;
    }

    /**
     * @param orderRecordList
     * @return 提货单关联的去重的商品
     */
    public static List<Integer> collectRecordGids(List<OrderRecord> orderRecordList) {
        // Distinct non-null gids across the sorted lists of all orders; orders with no sorted list
        // add nothing.
        List<Integer> gids = new ArrayList<>();
        if (orderRecordList != null) {
            for (OrderRecord orderRecord : orderRecordList) {
                List<GoodsSort> sortList = orderRecord.getSortedList();
                if (sortList != null) {
                    for (GoodsSort sort : sortList) {
                        if (sort.getGid() != null && !gids.contains(sort.getGid())) {
                            gids.add(sort.getGid());
                        }
                    }
                }
            }
        }
        return gids;
    }

    /**
     * 先取得商品mids（含搭售品），再获取去重的商品
     */
    public static List<GoodsItem> loadGoodsWithOptions(List<GoodsItem> sortGoods) {

        // Gathers each goods mid plus, for GeneralGoods ad mode, the mids named in its options,
        // then loads all of them in one query. The returned list is the DAO's result, not the
        // input, so option goods missing locally are simply absent.
        List<Integer> allMids = new ArrayList<>();
        if (sortGoods != null) {
            for (GoodsItem gs : sortGoods) {
                if (gs.getMid() != null && !allMids.contains(gs.getMid())) {
                    allMids.add(gs.getMid());
                }

                // Calling equals on the constant keeps a null ad mode from throwing.
                if (GoodsItem.AdModeType.GeneralGoods.getValue().equals(gs.getAdMode())
                        && gs.getOption() != null && gs.getOption().size() > 0) {
                    //其中含有搭售品
                    for (GoodsOption option : gs.getOption()) {
                        // An option's note is read as the mid of the bundled goods: a note of 123
                        // adds mid 123, while a note that parseIntOrNull cannot read is skipped.
                        Integer optionMid = ParseUtil.parseIntOrNull(option.getNote());
                        if (optionMid != null && !allMids.contains(optionMid)) {
                            allMids.add(optionMid);
                        }
                    }
                }
            }
        }
        List<GoodsItem> result = DaoHelper.getInstance().getGoodsItemsByMid(allMids);
        return result;
    }

    /**
     * @param sortList
     * @return 分拣单关联的商品，按gid分类
     */
    public static ArrayMap<Integer, GoodsItem> mapGidToGoods(List<GoodsSort> sortList) {
        // Like mapGidToGoodsFromSorts but with null gids dropped first by collectGids; keyed by
        // the goods item's mid field.
        List<Integer> gids = collectGids(sortList);
        List<GoodsItem> items = DaoHelper.getInstance().getGoodsItemsByMid(gids);
        ArrayMap<Integer, GoodsItem> result = new ArrayMap<>();
        for (GoodsItem i : items) {
            result.put(i.mid, i);
        }
        return result;
    }

    /**
     * @param orderRecords
     * @return 提货明细按gid分组
     */
    public static ArrayMap<Integer, List<ItemNote>> groupNotesByGid(List<ItemNote> orderRecords) {
        // The parameter holds item notes and must not be null. Each gid, null included, maps to
        // its notes in input order.
        ArrayMap<Integer, List<ItemNote>> groups = new ArrayMap<>();
        for (ItemNote x : orderRecords) {
            List<ItemNote> tempList = groups.get(x.gid);
            if (tempList == null) {
                tempList = new ArrayList<>();
                groups.put(x.gid, tempList);
            }
            tempList.add(x);
        }
        return groups;
    }

    /**
     * @return 操作者：
     * 雇员：name / employeeId
     * 店主：1001
     */
    public static String getOperatorLabel() {
        // clerkType must not be null, because equals is called on it.
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        String operator = null;
        // Shopkeepers get the fixed label 1001; a clerk with name A and employee id 7 gets A/7;
        // any other type, or a clerk with no login item, yields null.
        if (clerkType.equals("shopkeeper")) {
            operator = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem loginClerk = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (loginClerk != null) {
                operator = loginClerk.name + "/" + loginClerk.employeeId;
            }
        }
        return operator;
    }

    /**
     * Formats with the month-day-hour pattern and the today/tomorrow prefixes of
     * buildDateSpannable.
     */
    public static SpannableStringBuilder buildDateText(Context context, Long timeStamp) {
        return buildDateSpannable(context, timeStamp, "MM月dd日 HH:mm");
    }

    /**
     * Today and tomorrow timestamps get a prefix from string resources, two spaces, then the
     * formatted date; only the prefix is bold, 16dp and colored, with a different color for each
     * day. Other timestamps give the plain formatted text, and a null timestamp gives null.
     */
    public static SpannableStringBuilder buildDateSpannable(Context context, Long timeStamp, String format) {

        String dateText = null;
        if (timeStamp != null) {
            dateText = DateUtils.format(format, timeStamp);
        }

        // The null check guards inToday; dateText is always set whenever this branch runs.
        if (timeStamp != null && DateUtils.inToday(timeStamp)) {//今天
            String todayNM = context.getString(R.string.today_nm_11a1);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(todayNM + "  " + dateText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.set_text_color_0223));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(context, 16f));
            // Spans cover only [0, prefix length), so the date after the two spaces keeps the
            // default style.
            spannableStringBuilder.setSpan(colorSpan, 0, todayNM.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(styleSpan, 0, todayNM.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(absoluteSizeSpan, 0, todayNM.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        } else if (timeStamp != null && DateUtils.inTomorrow(timeStamp)) {//明天
            // The tomorrow prefix reuses the same span setup with its own string and color.
            String todayNM = context.getString(R.string.today_nm_11ba);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(todayNM + "  " + dateText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.button_text_00ee));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(context, 16f));
            spannableStringBuilder.setSpan(colorSpan, 0, todayNM.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(styleSpan, 0, todayNM.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(absoluteSizeSpan, 0, todayNM.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        } else {
            if (dateText != null) {
                return new SpannableStringBuilder(dateText);
            }
        }
        // Reached only when timeStamp is null, since dateText is set for every non-null timestamp.
        return null;
    }

    /**
     * Wraps each string in a BeautiTextItem in order; a null list gives an empty list.
     */
    public static ArrayList<BeautiTextItem> toBeautiTextItems(List<String> values) {
        ArrayList<BeautiTextItem> beautiTextItems = new ArrayList<>();
        if (values != null) {
            for (String text : values) {
                beautiTextItems.add(new BeautiTextItem(text));
            }
        }
        return beautiTextItems;
    }

    /**
     * 关联活动的订单
     */
    public static OrderRecord findActivityOrder(ActivityBrief brief, Long mchId, long orderCreateTime, ConsumptionDetail detail, String note) {
        // Looks up the first effective sort-type order for the card, branch and note whose time
        // falls in the activity's business day that contains orderCreateTime.
        String aid = brief.getAid();
        long bptm = brief.getBptmX();
        long zeroTimeStamp = DateUtils.getTimeStartTime(orderCreateTime * 1000);
        // The business day starts bptm hours after midnight and lasts 24 hours, inclusive on both
        // ends: with bptm = 5 it runs from 05:00 to 04:59:59 the next day. orderCreateTime is in
        // seconds and is multiplied to milliseconds for getTimeStartTime.
        PeriodTime periodTime = new PeriodTime(zeroTimeStamp + 3600 * bptm, zeroTimeStamp + 3600 * (bptm + 24) - 1);
        List<WhereCondition> values = new ArrayList<>();
        values.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        values.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()));
        values.add(OrderRecordDao.Properties.Pid.eq(detail.getPrizeId()));
        //branchId
        QueryBuilder<OrderRecord> queryBuilder = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
        // Branch id 0 also matches rows whose branch id is null, so records saved without a branch
        // count as the main card.
        if (detail.getBranchIdX() == 0) {
            values.add(queryBuilder.or(OrderRecordDao.Properties.BranchId.eq(detail.getBranchIdX()), OrderRecordDao.Properties.BranchId.isNull()));
        } else {
            values.add(OrderRecordDao.Properties.BranchId.eq(detail.getBranchIdX()));
        }
        // An empty note likewise matches both empty and null stored notes.
        if (TextUtils.isEmpty(note)) {
            values.add(queryBuilder.or(OrderRecordDao.Properties.Note.eq(""), OrderRecordDao.Properties.Note.isNull()));
        } else {
            values.add(OrderRecordDao.Properties.Note.eq(note));
        }
        List<PeriodTime> periodTimeList = new ArrayList<>();
        periodTimeList.add(periodTime);
        // The conditions go to findOrderRecordsByPeriod together with aid, merchant and the
        // period; the first returned record is used, null if there is none.
        List<OrderRecord> existRecords = DaoHelper.getInstance().findOrderRecordsByPeriod(aid, mchId, periodTimeList, values.toArray(new WhereCondition[0]));
        if (existRecords.size() > 0) return existRecords.get(0);

        return null;
    }

    /**
     * 将提货单转换为分拣单
     */
    public static List<GoodsSort> recordToSorts(OrderRecord orderRecord) {
        // Rebuilds GoodsSort objects from the order's item notes, one per note, taking status,
        // times and pid from the stored sort whose order number equals the note's tboxNote. A null
        // address becomes empty so the trace origin is never null.
        String address = orderRecord.getAddress() != null ? orderRecord.getAddress() : "";
        List<ItemNote> notes = orderRecord.getItemNote();
        List<String> sortIds = new ArrayList<>();
        if (notes != null) {
            for (ItemNote note : notes) {
                // Only distinct non-empty tboxNote values are looked up; notes without one still
                // produce a sort, with no stored data.
                if (!TextUtils.isEmpty(note.getTboxNote()) && !sortIds.contains(note.getTboxNote())) {
                    sortIds.add(note.getTboxNote());
                }
            }
            // The notes list is sorted in place by MidComparator, which fixes the order of the
            // returned sorts.
            Collections.sort(notes, new ItemNote.MidComparator());
        }
        List<GoodsSort> goodsSorts = DaoHelper.getInstance().findGoodsSortsByOrderNos(sortIds);
        ArrayMap<String, GoodsSort> goodsSortMap = new ArrayMap<>();
        for (GoodsSort sort : goodsSorts) {
            // If two stored sorts share an order number, the later one in the query result is
            // used.
            goodsSortMap.put(sort.getOrderNo(), sort);
        }
        //按orderNo找到对应的分拣单，取其状态，时间，pid的信息
        List<GoodsSort> sorts = new ArrayList<>();
        if (notes != null) {
            for (ItemNote itemNote : notes) {

                // A missing match passes null to noteToSort, leaving the state fields null.
                GoodsSort sortItem = noteToSort(itemNote, goodsSortMap.get(itemNote.getTboxNote()), address);
                sorts.add(sortItem);
            }
        }

        return sorts;
    }

    /**
     * Returns a one-element list: a single crate with a fresh time id whose number and weight
     * total the given crates. Its price field holds the ZHI total for count goods or whole-ZHI
     * goods and 0 for other weighed goods; a null goods counts as not weighed, so it keeps the ZHI
     * total.
     */
    public static List<CrateOption> buildCrateList(GoodsItem goods, List<CrateOption> tboxList) {

        boolean isWeightGoods = goods != null && goods.isWeighingGoods();
        boolean isEntireZhi = goods != null && goods.isEntireZhi();
        List<CrateOption> sortTboxList = new ArrayList<>();
        CrateOption tbox = new CrateOption();
        tbox.name = IdUtils.generateTimeId();
        tbox.number = CrateOption.getPieceNumber(tboxList);
        tbox.weight = CrateOption.getBoxWeight(tboxList);
        // The condition is (!isWeightGoods || isEntireZhi): weighed goods not sold by ZHI get
        // price 0, everything else the ZHI total.
        tbox.price = !isWeightGoods || isEntireZhi ? CrateOption.getZhiNumber(tboxList) : 0;
        sortTboxList.add(tbox);
        return sortTboxList;
    }

    /**
     * @return BeautiText文本列表
     */
    public static ArrayList<BeautiTextItem> toBeautiTextItemsArray(String[] values) {
        // Array version of toBeautiTextItems; a null array gives an empty list.
        ArrayList<BeautiTextItem> beautiTextItems = new ArrayList<>();
        if (values != null) {
            for (String text : values) {
                beautiTextItems.add(new BeautiTextItem(text));
            }
        }
        return beautiTextItems;
    }

    /**
     * @param entireZhi 是否包含“只”单位
     */
    public static ArrayList<BeautiTextItem> weightUnitItems(boolean entireZhi) {
        // Unit choices in fixed order JIN, GJ, SIMAJIN, then ZHI only when entireZhi, then JIAN;
        // callers relying on positions must account for the optional ZHI entry.
        ArrayList<BeautiTextItem> weightUnits = new ArrayList<>();
        weightUnits.add(new BeautiTextItem(GoodsItem.WeightUnit.JIN.getValue()));
        weightUnits.add(new BeautiTextItem(GoodsItem.WeightUnit.GJ.getValue()));
        weightUnits.add(new BeautiTextItem(GoodsItem.WeightUnit.SIMAJIN.getValue()));
        if (entireZhi) {
            weightUnits.add(new BeautiTextItem(GoodsItem.WeightUnit.ZHI.getValue()));
        }
        weightUnits.add(new BeautiTextItem(GoodsItem.WeightUnit.JIAN.getValue()));
        return weightUnits;
    }

    /**
     * 提货明细转换为分拣单
     */
    public static GoodsSort noteToSort(ItemNote note, GoodsSort existSort, String originAddress) {
        // Inverse of toItemNote for one note: name, weight, order number, specs, unit, gid and
        // crates come from the note; introduce and introduceNum return to exp and mid; note
        // returns to note3.
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = note.getName();
        // The note's net becomes the actual weight directly, with no unit conversion.
        goodsSort.setActualNet(note.getNetX());//直接实重
        goodsSort.orderNo = note.getTboxNote();
        goodsSort.hsCode = note.hs_code;
        goodsSort.specification = note.specification;
        goodsSort.unit = note.unit;
        goodsSort.gid = note.getGid();
        goodsSort.tboxList = SortCrateOption.getSortCrateOptionList(note.getTboxList());
        goodsSort.exp = note.introduce;

        // introduceNum is widened back to a long mid; toItemNote narrows mid with intValue, so the
        // round trip holds only for mids within int range.
        goodsSort.mid = note.introduceNum != null ? note.introduceNum.longValue() : null;
        goodsSort.note3 = note.note;

        // State fields come from the stored sort; with existSort null they stay null and finish
        // time is set to null.
        goodsSort.note1 = existSort != null ? existSort.getNote1() : null;
        goodsSort.pid = existSort != null ? existSort.getPid() : null;
        goodsSort.status = existSort != null ? existSort.getStatus() : null;
        goodsSort.sortedStatus = existSort != null ? existSort.getSortedStatus() : null;
        goodsSort.orderTime = existSort != null ? existSort.getOrderTime() : null;
        goodsSort.traceList = new TraceList();
        // The order's address is stored as the trace origin.
        goodsSort.traceList.origincountry = originAddress;
        goodsSort.setFinishTime(existSort != null ? existSort.getFinishTimeX() : null);
        return goodsSort;
    }

    /**
     * Aggregates sorts per gid into GoodsStock rows for an appraisal sheet. Every sort adds to
     * inCount (weight), remainCount (ZHI, whole-ZHI goods only) and outCount (boxes); the in-stock
     * type adds in-stock sorts to sortA/C/B and counted export sorts to
     * lossCount/checkCount/returnCount, while the out-stock type adds every sort to statusA/C/B.
     * It then derives prices, orders rows by kind, and fills cost price and amount.
     */
    public static List<GoodsStock> buildAppraisalList(String aid, Long mchId, String note1, int stockItemType, List<GoodsSort> sortList, List<MchKindItem> kindItems) {
        ArrayMap<Integer, GoodsStock> gm = new ArrayMap<>();

        // Goods are loaded once for all gids; the map below gives whole-ZHI status and
        // distribution per gid.
        List<Integer> goodsItemMids = collectGids(sortList);
        List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsItemMids);
        ArrayMap<Integer, GoodsItem> goodsItemsMap = new ArrayMap<>();
        for (GoodsItem goodsItem : goodsItemList) {
            goodsItemsMap.put(goodsItem.mid, goodsItem);
        }

        // 类型 1->入库统计 2->出库统计
        if (sortList != null) {
            for (GoodsSort gs : sortList) {
                GoodsStock gstr = gm.get(gs.getGid());
                if (gstr == null) {
                    gstr = new GoodsStock();
                    gstr.stockId = gs.getGid();
                    gstr.stockUnit = gs.getUnit();
                    gstr.stockName = gs.getName();
                    // Every row carries the same note1 passed in.
                    gstr.memo = note1;

                    // primarySorts gets every sort, secondarySorts the in-stock ones counted in
                    // sortA, tertiarySorts the export ones counted in lossCount.
                    gstr.primarySorts = new ArrayList<>();
                    gstr.secondarySorts = new ArrayList<>();
                    gstr.tertiarySorts = new ArrayList<>();

                    gm.put(gs.getGid(), gstr);
                }
                gstr.primarySorts.add(gs);

                gstr.inCount += gs.getActualNetX();
                GoodsItem goodsItem = goodsItemsMap.get(gs.getGid());
                boolean isEntireZhi = goodsItem != null && goodsItem.isEntireZhi();
                // ZHI counts only for whole-ZHI goods; a gid with no stored goods adds 0.
                gstr.remainCount += isEntireZhi ? gs.getZhiNumber() : 0;
                gstr.outCount += gs.getBoxNumber();

                // stockItemType selects the in-stock or out-stock statistics; any other value only
                // fills the shared totals and leaves prices null.
                if (stockItemType == StockAppraisalPrice.ItemType.InStockAppraisalPrice.getValue()) {
                    // 入库统计
                    if (gs.isInStockStatus()) {
                        gstr.sortA += gs.getActualNetX();
                        gstr.sortC += isEntireZhi ? gs.getZhiNumber() : 0;
                        gstr.sortB += gs.getBoxNumber();
                        gstr.secondarySorts.add(gs);
                    } else if (gs.isExportStatus()) {
                        // 有实际售价 或者 非已分拣状态，则算出库金额（实重*实际售价）
                        if (gs.getRealUnitPrice() != null || !GoodsSort.SortStatus.Sorted.getValue().equals(gs.getStatus())) {
                            // An export sort counts when it has a real unit price or is not in
                            // Sorted status; a sorted export without a real price is left out of
                            // these totals.
                            gstr.lossCount += gs.getActualNetX();
                            gstr.checkCount += isEntireZhi ? gs.getZhiNumber() : 0;
                            gstr.returnCount += gs.getBoxNumber();
                            gstr.tertiarySorts.add(gs);
                        }
                    }
                } else if (stockItemType == StockAppraisalPrice.ItemType.OutStockAppraisalPrice.getValue()) {
                    // 出库统计
                    gstr.statusA += gs.getActualNetX();
                    // Together with statusA above, out-stock totals include every sort whatever
                    // its status.
                    gstr.statusC += isEntireZhi ? gs.getZhiNumber() : 0;
                    gstr.statusB += gs.getBoxNumber();
                }
            }
        }

        List<GoodsStock> stockList = new ArrayList<>(gm.values());
        if (stockItemType == StockAppraisalPrice.ItemType.InStockAppraisalPrice.getValue()) {
            // 计算出库金额
            for (GoodsStock stockItem : stockList) {
                // weightRatio holds the export amount: the sum over tertiarySorts of rounded
                // weight times real unit price, from sumSortAmount.
                stockItem.weightRatio = sumSortAmount(stockItem.tertiarySorts);
                // The export unit price is that amount over the rounded lossCount: amount 1000
                // over weight 20 gives 50. lossCount 0 gives null rather than dividing by zero.
                Double lossUnitPrice = stockItem.lossCount != 0 ? MathUtils.divide2(stockItem.weightRatio, OrderDisplayHelper.roundWeightDown(stockItem.stockUnit, stockItem.lossCount)) : null;
                stockItem.unitPrice = lossUnitPrice;
            }
        }

        //排序规则 见StockKindComparator
        Collections.sort(stockList, new GoodsStock.StockKindComparator(kindItems, goodsItemList));

        //折扣
        StockDiscount stockDiscount = DaoHelper.getInstance().findStockDiscount(aid, mchId);
        // Stored appraisal prices for these gids, filtered by aid, merchant, note1 and type; the
        // map keeps one per gid, the later result winning.
        List<StockAppraisalPrice> appraisalPriceList = DaoHelper.getInstance().findStockAppraisalPrices(aid, mchId, note1, stockItemType, new WhereCondition[]{StockAppraisalPriceDao.Properties.Gid.in(goodsItemMids)});
        ArrayMap<Integer, Integer> gid2AppraisalPriceMap = new ArrayMap<>();
        for (StockAppraisalPrice item : appraisalPriceList) {
            gid2AppraisalPriceMap.put(item.gid, item.unitPrice);
        }
        for (GoodsStock stockItem : stockList) {
            Integer gid = stockItem.stockId;
            Integer unitPrice = gid2AppraisalPriceMap.get(gid);
            // A stored appraisal price takes priority over any derived cost.
            if (unitPrice != null) {
                stockItem.costPrice = unitPrice.doubleValue();
            } else {
                if (stockItemType == StockAppraisalPrice.ItemType.InStockAppraisalPrice.getValue()) {
                    GoodsItem goodsItem = goodsItemsMap.get(stockItem.stockId);
                    // Discount is mainDiscount for whole-ZHI distribution, coProductionDiscount
                    // for miscellaneous distribution, and 0 otherwise, including when no discount
                    // record or no goods item exists.
                    int discount = stockDiscount != null && goodsItem != null && PoultryGoodsDistribution.EntireZhi.getValue().equals(goodsItem.getDistributionX()) ? stockDiscount.mainDiscount :
                            stockDiscount != null && goodsItem != null && PoultryGoodsDistribution.isMiscellaneous(goodsItem.getDistributionX()) ? stockDiscount.coProductionDiscount : 0;
                    Double outStockAmount = stockItem.unitPrice;
                    // Cost is export unit price minus discount: unit price 50 with discount 5
                    // gives 45; no export unit price gives no cost.
                    stockItem.costPrice = outStockAmount == null ? null : outStockAmount - discount;
                } else {
                    // The out-stock sheet derives no cost; without a stored price it stays null.
                    stockItem.costPrice = null;
                }
            }
            // 如果查出来的成本价为负数则将成本价设置为0
            if (stockItem.costPrice != null && stockItem.costPrice < 0) {
                // Example: unit price 3 with discount 5 gives -2, stored as 0.
                stockItem.costPrice = 0d;
            }
            // 计算入库金额
            if (stockItemType == StockAppraisalPrice.ItemType.InStockAppraisalPrice.getValue()) {
                // In-stock amount is rounded sortA times cost: weight 10 at cost 45 gives 450;
                // null when cost is missing or sortA is 0.
                stockItem.avgPrice = stockItem.costPrice == null || stockItem.sortA == 0 ? null :
                        MathUtils.multiply2(OrderDisplayHelper.roundWeightDown(stockItem.stockUnit, stockItem.sortA), stockItem.costPrice.doubleValue());
            } else if (stockItemType == StockAppraisalPrice.ItemType.OutStockAppraisalPrice.getValue()) {
                // Out-stock amount is the same product with statusA.
                stockItem.totalPrice = stockItem.costPrice == null || stockItem.statusA == 0 ? null :
                        MathUtils.multiply2(OrderDisplayHelper.roundWeightDown(stockItem.stockUnit, stockItem.statusA), stockItem.costPrice.doubleValue());
            }
            // Each row's sorts end up in ascending finish time, after the rows themselves were
            // ordered by kind.
            Collections.sort(stockItem.primarySorts, new GoodsSort.FinishTimeAscComparator());
        }
        return stockList;
    }

    /**
     * Builds an item note from a sort and its crates: net is the absolute actual weight, price the
     * sort amount, type Weighing for number units else Count, and sort the current time in ms so
     * notes keep creation order. The sort's pid is parsed into factor, null when not numeric.
     */
    public static ItemNote toItemNote(GoodsSort sort, List<CrateOption> tboxList) {
        ItemNote note = new ItemNote();
        note.name = sort.getName();
        // abs turns a negative actual weight into a positive note weight.
        note.net = Math.abs(sort.getActualNetX());
        note.price = (double) sort.getAmountX();
        note.tboxNote = sort.getOrderNo();
        note.hs_code = sort.hsCode;
        note.specification = sort.specification;
        note.unit = sort.unit;
        note.type = (GoodsItem.NumberUnit.isNumberUnit(note.unit) ? GoodsItem.MeasurementType.Weighing : GoodsItem.MeasurementType.Count).getValue();
        note.gid = sort.getGid();
        note.tboxList = tboxList;
        note.introduce = sort.exp;

        // mid is narrowed into introduceNum; noteToSort reverses this.
        note.introduceNum = sort.mid != null ? sort.mid.intValue() : null;
        note.note = sort.note3;
        note.sort = System.currentTimeMillis();
        note.factor = ParseUtil.parseIntOrNull(sort.pid);
        return note;
    }


    /**
     * 禽鸟版-入库单
     */
    public static DCreateOrderMchMixParam buildInStockOrderFromPoultry(
            BaseActivity act, String aid, Long mchId,
            int orderType, Integer paytype,
            ConsumptionDetail supplier, ConsumptionDetail deliveryDetail,
            List<GoodsItemWrapper> goodsItemWrapperList) {

        // Holds the current time, which stamps finish and delivery times below.
        long todayZeroTimeStamp = DateUtils.getCurrentTime();
        String cid = PlatformPreference.INSTANCE.getUserId();

        DCreateOrderMchMixParam orderMchMixParam = new DCreateOrderMchMixParam();
        // The order price is the sum of the wrappers' quantities; a null list gives 0. Two
        // wrappers with quantities 300 and 200 give 500.0.
        orderMchMixParam.price = goodsItemWrapperList != null ? (double) goodsItemWrapperList.stream().mapToInt(GoodsItemWrapper::getQuantity).sum() : 0;//支付金额
        orderMchMixParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderMchMixParam.note2 = getOperatorLabel();
        // note3 and customerInfo.address1 carry the delivery card's prize id, customerInfo its uid
        // and name; all are null without a delivery card. supplier must not be null.
        orderMchMixParam.note3 = deliveryDetail != null ? deliveryDetail.getPrizeId() : null;

        orderMchMixParam.name = supplier.getUsername();
        orderMchMixParam.branchId = supplier.getBranchIdX();
        orderMchMixParam.uid = supplier.getUid();
        orderMchMixParam.pid = supplier.getPrizeId();

        orderMchMixParam.aid = aid;
        orderMchMixParam.calcTimeAndSign(act);
        // cid is derived by calCid from the current user id, after time and sign are set.
        orderMchMixParam.cid = orderMchMixParam.calCid(cid);
        orderMchMixParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(cid);

        orderMchMixParam.mchId = mchId;
        orderMchMixParam.content = DataSources.InStockOrder.getValue();
        orderMchMixParam.paytype = paytype;
        orderMchMixParam.orderType = orderType;
        orderMchMixParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        orderMchMixParam.address = deliveryDetail != null ? deliveryDetail.getUsername() : null;
        orderMchMixParam.customerInfo = new CustomerInfo();
        orderMchMixParam.customerInfo.uid = deliveryDetail != null ? deliveryDetail.getUid() : null;
        orderMchMixParam.customerInfo.nickname = deliveryDetail != null ? deliveryDetail.getUsername() : null;
        orderMchMixParam.customerInfo.address1 = deliveryDetail != null ? deliveryDetail.getPrizeId() : null;
        orderMchMixParam.finishTime = todayZeroTimeStamp;
        orderMchMixParam.deliveryTime = new DeliveryTime();
        orderMchMixParam.deliveryTime.time1 = todayZeroTimeStamp;
        orderMchMixParam.deliveryTime.time2 = todayZeroTimeStamp;

        orderMchMixParam.itemNote = new ArrayList<>();

        if (goodsItemWrapperList != null) {
            // goodsType holds the sort-order type value and is what the factory receives as the
            // sort's type, independent of the order's orderType argument.
            long goodsType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
            String pieceContent = DataSources.InStockByPiece.getValue();
            int sortStatus = GoodsSort.SortStatus.InStock.getValue();//入库的状态

            for (GoodsItemWrapper itemX : goodsItemWrapperList) {
                GoodsItem goodsItem = itemX.goodsItem;
                int net = 0;
                // Weight is set only when the entered unit (remark) is of the same kind as the
                // goods unit: the sortIndex value is rounded in the entered unit, converted to the
                // goods unit, then turned into the integer weight stored for that unit; otherwise
                // net stays 0.
                if (GoodsItem.NumberUnit.isUnitTypeTheSame(goodsItem.getUnit(), itemX.remark)) {
                    double realNet = UnitUtils.convertUnit(itemX.remark, goodsItem.getUnit(), OrderDisplayHelper.roundWeightDown(itemX.remark, itemX.sortIndex));
                    net = OrderDisplayHelper.toUnitWeightInt(goodsItem.getUnit(), realNet);
                }
                // sortDepth is taken as the ZHI count only for whole-ZHI goods; sortLevel is the
                // JIAN count.
                int zhiNumber = goodsItem.isEntireZhi() ? itemX.sortDepth : 0;
                int jianNumber = itemX.sortLevel;

                List<SortCrateOption> tboxList = new ArrayList<>();
                // The sort's crate keeps signed counts, with the ZHI count in price and weight 0.
                SortCrateOption sortCrateOption = new SortCrateOption();
                sortCrateOption.name = IdUtils.generateTimeId();
                sortCrateOption.num = jianNumber;
                sortCrateOption.weight = 0;
                sortCrateOption.price = zhiNumber;
                tboxList.add(sortCrateOption);

                GoodsSort goodsSort = GoodsSortFactory.createSortFromItem(net, goodsType, paytype, sortStatus, pieceContent, goodsItem, supplier, tboxList);
                // The wrapper quantity becomes the sort's amount, matching the order price summed
                // above.
                goodsSort.setAmount(itemX.getQuantity());
                goodsSort.exp = itemX.getLabel();
                // sortedList is created lazily, so with no wrappers it stays null while itemNote
                // is an empty list.
                if (orderMchMixParam.sortedList == null) orderMchMixParam.sortedList = new ArrayList<>();
                orderMchMixParam.sortedList.add(goodsSort);

                List<CrateOption> tboxListNote = new ArrayList<>();
                CrateOption noteCrateOption = new CrateOption();
                noteCrateOption.name = IdUtils.generateTimeId();
                // The note's crate uses absolute counts, unlike the sort's crate above.
                noteCrateOption.number = Math.abs(jianNumber);
                noteCrateOption.weight = 0;
                noteCrateOption.price = Math.abs(zhiNumber);

                tboxListNote.add(noteCrateOption);

                // Each note is derived from its sort by toItemNote, so both lists keep the same
                // order.
                orderMchMixParam.itemNote.add(toItemNote(goodsSort, tboxListNote));
            }
        }
        return orderMchMixParam;
    }


    /**
     * 销售比例列表
     */
    public static List<GoodsStock> buildSaleRatioList(Integer totalGoodsNumberZhi, List<GoodsSort> goodsSorts, List<MchKindItem> kindItems) {
        // Groups sorts per gid like buildAppraisalList, with only inCount, remainCount and
        // outCount, then writes each row's share of totalGoodsNumberZhi into stockRemark as a
        // percentage.
        ArrayMap<Integer, GoodsStock> gm = new ArrayMap<>();
        List<Integer> goodsItemMids = collectGids(goodsSorts);
        List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsItemMids);
        ArrayMap<Integer, GoodsItem> goodsItemsMap = new ArrayMap<>();
        for (GoodsItem goodsItem : goodsItemList) {
            goodsItemsMap.put(goodsItem.mid, goodsItem);
        }
        if (goodsSorts != null) {
            for (GoodsSort gs : goodsSorts) {
                GoodsStock gstr = gm.get(gs.getGid());
                if (gstr == null) {
                    gstr = new GoodsStock();
                    gstr.stockId = gs.getGid();
                    gstr.stockUnit = gs.getUnit();
                    gstr.stockName = gs.getName();
                    gstr.primarySorts = new ArrayList<>();
                    gm.put(gs.getGid(), gstr);
                }
                gstr.primarySorts.add(gs);
                gstr.inCount += gs.getActualNetX();
                GoodsItem goodsItem = goodsItemsMap.get(gs.getGid());
                boolean isEntireZhi = goodsItem != null && goodsItem.isEntireZhi();
                gstr.remainCount += isEntireZhi ? gs.getZhiNumber() : 0;
                gstr.outCount += gs.getBoxNumber();
            }
        }
        List<GoodsStock> stockList = new ArrayList<>(gm.values());
        Collections.sort(stockList, new GoodsStock.StockKindComparator(kindItems, goodsItemList));
        for (GoodsStock stockItem : stockList) {
            // Ratio is remainCount / total * 100: remainCount 30 of 120 gives 25.0, shown with two
            // decimals and a percent sign. A null or zero total gives null and no remark.
            Double zhiNumberSaleRatio = totalGoodsNumberZhi == null || totalGoodsNumberZhi == 0 ? null : MathUtils.multiply2(MathUtils.divide2((double) stockItem.remainCount, (double) totalGoodsNumberZhi), 100.0);
            stockItem.stockRemark = zhiNumberSaleRatio == null ? null : NumberFormatUtils.formatWithDecimals(zhiNumberSaleRatio, ReserveDecimals.TwoWei.getValue()) + "%";
            Collections.sort(stockItem.primarySorts, new GoodsSort.FinishTimeAscComparator());
        }
        return stockList;
    }

    /**
     * 恢复已取消的分拣单
     */
    public static void recoverSort(BaseActivity act, String aid, Long mchId, GoodsSort sort, Runnable callback, View sender) {
        // Sends one item that clears the cancel flag plus a recover record; the local copy is
        // refreshed by the sort sync started on success, not written here.
        DGoodsSortParam dGoodsSortParam = new DGoodsSortParam();
        dGoodsSortParam.sortedList = new ArrayList<>();
        DGoodsSortParam.DGoodsSortItemParam sortItemParam = new DGoodsSortParam.DGoodsSortItemParam();
        sortItemParam.mid = sort.mid;
        sortItemParam.cancelStatus = false;

        sortItemParam.recordList = new ArrayList<>();
        sortItemParam.recordList.add(GoodsSortFactory.createRecoverRecord());//恢复已取消的分拣单

        dGoodsSortParam.sortedList.add(sortItemParam);
        // sender stays disabled until either result handler re-enables it, so the action cannot be
        // resent while in flight.
        sender.setEnabled(false);
        String tips = act.getString(R.string.tips_0e00);
        act.showLoadingDialog();
        act.addDisposable(
                IApi.getPlatformService()
                        .dSortedUpdate(IApi.getSharedToken(), dGoodsSortParam)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(o -> {
                            sender.setEnabled(true);
                            act.dismissLoadingDialog();
                            ToastUtils.show(act.getString(R.string.show_06a0, tips));
                            // The sync is started with the recover event id and an empty result
                            // handler; the callback runs right after starting it, without waiting
                            // for it.
                            new MessageSyncInterface(MessageSyncInterface.InterfaceType.syncSortData, new MSIParam(aid, mchId), EventId.MSG_ID_RECOVER_SORT_SUCCESS).doSync(o2 -> {
                            });
                            if (callback != null) {
                                callback.run();
                            }
                        }, o -> {
                            sender.setEnabled(true);
                            act.dismissLoadingDialog();
                            ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_0575, tips), o);
                        }));
    }

    /**
     * Sum of rounded weight times real unit price over the sorts, added with add2; a null list
     * gives 0. Sorts of weight 2 at 10 and weight 3 at 5 give 35.
     */
    public static double sumSortAmount(List<GoodsSort> listC) {
        double moeny = 0;
        if (listC != null) {
            for (GoodsSort s : listC) {
                double amount = MathUtils.multiply2(OrderDisplayHelper.roundWeightDown(s.getUnit(), s.getActualNetX()), s.getRealUnitPriceX());
                moeny = MathUtils.add2(amount, moeny);
            }
        }
        return moeny;
    }

    /**
     * Splits a ZHI total into JIAN of zhiInpeice each plus leftover ZHI, joined with a plus. Total
     * 25 with 12 per JIAN gives 2<JIAN>+1<ZHI>; total 24 gives only 2<JIAN>. Returns an empty
     * string when zhiInpeice is null or not positive, or when the total is smaller than one JIAN.
     */
    public static String formatPieceCount(int totalZhiNumber, Integer zhiInpeice) {
        String currentZhi = GoodsItem.WeightUnit.ZHI.getValue();

        Integer jian = null;
        Integer zhi = null;

        if (zhiInpeice != null && zhiInpeice.intValue() > 0) {//按阈值来计算
            jian = totalZhiNumber / zhiInpeice.intValue();
            zhi = totalZhiNumber % zhiInpeice.intValue();
        }
        String numberAndPieces;
        if (jian != null && jian.intValue() > 0) {
            List<String> numberAndPiecesArr = new ArrayList<>();
            String jianUnit = GoodsItem.WeightUnit.JIAN.getValue();
            numberAndPiecesArr.add(String.format("%s%s", jian, jianUnit));
            if (zhi != null && zhi.intValue() > 0) {
                String zhiPart = String.format("%s%s", zhi, currentZhi);
                numberAndPiecesArr.add(zhiPart);
            }
            numberAndPieces = TextUtils.join("+", numberAndPiecesArr);
        } else {
            numberAndPieces = "";
        }
        return numberAndPieces;
    }

    /**
     * Joins the rounded weight with its unit and the ZHI count with a plus, leaving out parts that
     * are not positive: weight 0 with 8 ZHI gives only the ZHI part, and both zero give an empty
     * string.
     */
    public static String formatWeightWithZhi(long actualNetX, long zhiNumberX, String customorUnit) {
        String currentZhi = GoodsItem.WeightUnit.ZHI.getValue();
        List<String> values = new ArrayList<>();
        if (actualNetX > 0) {
            String customorWeightText = NumberFormatUtils.format(OrderDisplayHelper.roundWeightDown(customorUnit, actualNetX)) + customorUnit;
            values.add(customorWeightText);
        }
        if (zhiNumberX > 0) {
            String zhiNumberText = zhiNumberX + currentZhi;
            values.add(zhiNumberText);
        }
        return TextUtils.join("+", values);
    }

    /**
     * @param prizeId
     * @return 兑换码关联的商品
     */
    public static List<CardGoods> findCardGoods(String prizeId) {
        // Loads the card by prize id and resolves its goods through getCardGoodsOf; an unknown id
        // gives null.
        ConsumptionDetail mainCardDetail = DaoHelper.getInstance().findConsumptionDetail(prizeId, new WhereCondition[0]);
        return getCardGoodsOf(mainCardDetail);
    }

    /**
     * @param detailModel
     * @return 卡关联的商品，子卡取主卡的商品
     */
    public static List<CardGoods> getCardGoodsOf(ConsumptionDetail detailModel) {
        List<CardGoods> goods = null;
        if (detailModel != null) {
            // A card whose mapping names a pid takes the goods of that main card; the result is
            // null when the main card is not stored locally.
            if (detailModel.getMappingX() != null && !TextUtils.isEmpty(detailModel.getMappingX().getPid())) {//mapping不为空 则是子卡
                ConsumptionDetail mainDetail = DaoHelper.getInstance().findConsumptionDetail(detailModel.getMappingX().getPid(), new WhereCondition[0]);
                if (mainDetail != null) {
                    goods = mainDetail.getGoods();
                }
            } else {
                goods = detailModel.getGoods();
            }
        }
        return goods;
    }

    /**
     * @param sort
     * @param customorUnit
     * @return 分拣单的下单数量文本
     */
    public static String formatSortQuantity(GoodsSort sort, String customorUnit) {
        // With a positive order weight, the quantity is the rounded weight plus unit, where a
        // number unit is replaced by customorUnit when one is given. Otherwise the number-unit
        // text from the sort's number/note pair is used, and may be null. getOrderNet must not be
        // null, as it is compared by unboxing.
        String quantity;
        if (sort.getOrderNet() > 0) {
            String unit = sort.getUnit();
            if (GoodsItem.NumberUnit.isNumberUnit(unit) && !TextUtils.isEmpty(customorUnit)) {
                unit = customorUnit;
            }
            quantity = NumberFormatUtils.format(OrderDisplayHelper.roundWeightDown(unit, sort.getOrderNet().intValue())) + unit;
        } else {
            NumberUnitText numberUnitText = sort.getNumberUnitAndNote().first;
            quantity = numberUnitText != null ? numberUnitText.numberUnit : null;
        }
        return quantity;
    }

    /**
     * 按商品汇总分拣单
     */
    public static List<GoodsSummary> buildSummaryByMch(List<GoodsSort> sorts, Long mchId) {
        // Loads goods and the merchant's kinds, then builds one GoodsSummary per gid.
        // Non-cancelled sorts add ZHI count for whole-ZHI goods or order weight for others, plus
        // one piece each; every sort, cancelled included, is kept in the row's sorts list. Rows
        // are ordered with GoodsSummaryComparator; a null list gives an empty list.
        List<GoodsSummary> summaries = new ArrayList<>();
        if(sorts !=null){
            List<Integer> gids = collectGids(sorts);
            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
            List<MchKindItem> mchKindItems = DaoHelper.getInstance().findKindItems(mchId);

            SimpleArrayMap<Integer, GoodsItem> goodsItemsMap = new ArrayMap<>();
            for (GoodsItem goodsItem : goodsItems) {
                goodsItemsMap.put(goodsItem.getMid(), goodsItem);
            }

            ArrayMap<Integer, GoodsSummary> gm = new ArrayMap<>();
            for (GoodsSort gs : sorts) {
                GoodsSummary gstr = gm.get(gs.getGid());
                if (gstr == null) {
                    gstr = new GoodsSummary(gs.getGid(), gs.getUnit(), gs.getName());
                    gm.put(gs.getGid(), gstr);
                }

                GoodsItem goodsItem = goodsItemsMap.get(gs.getGid());
                // These two fields are reset for every sort of the gid, from the same goods item,
                // so the last write equals the first.
                gstr.isWeightUnit = goodsItem != null && goodsItem.isEntireZhi();
                // getVipLevelX is used as the ZHI-per-JIAN size that formatPieceCount needs.
                gstr.zhiPerPack = goodsItem != null ? goodsItem.getVipLevelX() : null;

                // Cancelled sorts are listed but not counted: with sorts of num 10, 6 (cancelled)
                // and 4, count is 14 and pieces 2.
                if (!gs.getCancelStatusX()){
                    if(gstr.isWeightUnit){
                        gstr.count += gs.getNumX();
                    }else {
                        gstr.orderNet += gs.getOrderNetX();
                    }
                    gstr.pieces++;
                }
                gstr.sorts.add(gs);
            }
            summaries.addAll(gm.values());
            Collections.sort(summaries, new GoodsSummary.GoodsSummaryComparator(mchKindItems, goodsItems));
        }
        return summaries;
    }

    /**
     * @return 生成打印分拣单的行内容
     */
    public static List<String> buildPrintLines(List<GoodsSort> sorts, String userInputUnit, ActivityBrief activity, Long mchId) {
        // Builds one print line per sort: name with the standard-weight tag, quantity/pieces, an
        // optional note and an optional unit price, joined by two spaces. The caller's list is
        // sorted in place by kind and goods order first. activity must not be null when sorts is
        // not.
        List<String> lines = new ArrayList<>();
        if (sorts != null) {
            int activityMode = activity.getActivityMode();
            List<Integer> gids = collectGids(sorts);
            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
            List<MchKindItem> mchKindItems = DaoHelper.getInstance().findKindItems(mchId);
            SimpleArrayMap<Integer, GoodsItem> goodsItemsMap = new ArrayMap<>();
            for (GoodsItem goodsItem : goodsItems) {
                goodsItemsMap.put(goodsItem.getMid(), goodsItem);
            }
            sorts.sort(new GoodsSort.GoodsComparator(mchKindItems, goodsItems));
            for (GoodsSort sort : sorts) {
                GoodsItem goodsItem = goodsItemsMap.get(sort.getGid());
                boolean isStandardWeightMode = sort.isStandardWeightMode();
                // Whole-ZHI status comes from the sort's coType bits here, not from the goods
                // item.
                boolean isEntireZhi = GoodsSort.CoTypeField.isEntireZhi(sort.getCoType());

                int num = sort.getNumX();
                int orderNet = sort.getOrderNetX();
                Integer zhiPerPack = goodsItem != null ? goodsItem.getVipLevelX() : null;

                // Number units print in the user's chosen unit; other units print as stored.
                String unit = GoodsItem.NumberUnit.isNumberUnit(sort.getUnit()) ? userInputUnit : sort.getUnit();
                String name = sort.getName();
                String currentZhi = GoodsItem.WeightUnit.ZHI.getValue();
                // Whole-ZHI sorts print num plus ZHI; others print the order weight formatted for
                // the unit.
                String quantity = isEntireZhi ?
                        String.format("%s%s", num, currentZhi) :
                        OrderDisplayHelper.formatGoodsNumber(unit, (long) orderNet) + unit;
                // In store mode, whole-ZHI sorts show JIAN+ZHI from formatPieceCount, which is
                // empty when num is below one JIAN or zhiPerPack is missing, leaving the line as
                // quantity/; every other sort shows one piece.
                String pieces = ActivityBrief.isStoreMode(activityMode) && isEntireZhi ? formatPieceCount(num, zhiPerPack) : 1 + "件";
                String note = sort.getNumberUnitAndNote().second;
                List<String> lineElements = new ArrayList<>();
                lineElements.add(isStandardWeightMode ? String.format(Locale.CHINA, "%s(标重)", name) : name);
                lineElements.add(String.format(Locale.CHINA, "%s/%s", quantity, pieces));
                if (!TextUtils.isEmpty(note)) {
                    lineElements.add(note);
                }
                // A positive unit price prints in yuan via formatFen, per customer unit when set,
                // else per sort unit.
                if (sort.getUprice() != null && sort.getUprice() > 0) {
                    String priceString = NumberFormatUtils.formatFen(sort.getUprice());
                    String priceUnit = TextUtils.isEmpty(sort.getCustomerUnit()) ? sort.getUnit() : sort.getCustomerUnit();
                    String priceTag = String.format(Locale.CHINA, "%s/%s", priceString + "元", priceUnit);
                    lineElements.add(priceTag);
                }
                String line = TextUtils.join("  ", lineElements);
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Same business-day query as findActivityOrder: effective sort-type orders for the card's pid,
     * branch (0 also matching null) and note (empty also matching null), first match or null.
     */
    public static OrderRecord findActivityOrderRecord(ActivityBrief brief, Long mchId, long orderCreateTime, ConsumptionDetail detail, String note) {
        String aid = brief.getAid();
        long bptm = brief.getBptmX();
        long zeroTimeStamp = DateUtils.getTimeStartTime(orderCreateTime * 1000);
        PeriodTime periodTime = new PeriodTime(zeroTimeStamp + 3600 * bptm, zeroTimeStamp + 3600 * (bptm + 24) - 1);
        List<WhereCondition> values = new ArrayList<>();
        values.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        values.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()));
        values.add(OrderRecordDao.Properties.Pid.eq(detail.getPrizeId()));
        //branchId
        QueryBuilder<OrderRecord> queryBuilder = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
        if (detail.getBranchIdX() == 0) {
            values.add(queryBuilder.or(OrderRecordDao.Properties.BranchId.eq(detail.getBranchIdX()), OrderRecordDao.Properties.BranchId.isNull()));
        } else {
            values.add(OrderRecordDao.Properties.BranchId.eq(detail.getBranchIdX()));
        }

        if (TextUtils.isEmpty(note)) {
            values.add(queryBuilder.or(OrderRecordDao.Properties.Note.eq(""), OrderRecordDao.Properties.Note.isNull()));
        } else {
            values.add(OrderRecordDao.Properties.Note.eq(note));
        }
        List<PeriodTime> periodTimeList = new ArrayList<>();
        periodTimeList.add(periodTime);
        List<OrderRecord> existRecords = DaoHelper.getInstance().findOrderRecordsByPeriod(aid, mchId, periodTimeList, values.toArray(new WhereCondition[0]));
        if (existRecords.size() > 0) return existRecords.get(0);
        return null;
    }

    /**
     * 删除分拣单
     */
    public static void deleteSort(BaseActivity act, OrderRecord sourceOrder, GoodsSort goodsSortItem, View sender) {
        // Delete is modifySortRecord with OP_TYPE_DEL; the edit fields stay null for delete.
        modifySortRecord(act, sourceOrder, goodsSortItem, ClerkItem.OP_TYPE_DEL, null, null, null, null, null, null, sender);
    }

    /**
     * Sends a delete or update of one sort through the order modify call, then on success mirrors
     * the change locally in applySortModification, toasts and posts the delete or edit event. For
     * an update isNum picks whether newNum or newOrderNet is sent, so isNum must not be null then.
     */
    public static void modifySortRecord(
            BaseActivity act, OrderRecord sourceOrder, GoodsSort goodsSortItem, int optype, Boolean isNum,
            Integer newOrderNet, Integer newNum, String newSpecification, String newHsCode, String newNote3, View sender) {
        // Both known op types show the loading dialog before the request.
        if (optype == ClerkItem.OP_TYPE_DEL) {
            act.showLoadingDialog();
        } else if (optype == ClerkItem.OP_TYPE_UPDATE) {
            act.showLoadingDialog();
        }
        sender.setEnabled(false);

        act.addDisposable(ApiCompose.create(() -> {
            PlatformPreference.INSTANCE.getUserId();

            OrderModifyMchMixParam mchMixParam = new OrderModifyMchMixParam();
            mchMixParam.uid = sourceOrder.uid;
            mchMixParam.aid = sourceOrder.aid;
            mchMixParam.order_id = sourceOrder.orderId;

            mchMixParam.calcTimeAndSign(act);

            mchMixParam.sortedList = new ArrayList<>();
            // Only the mid and the changed fields go into the request sort; the rest stay as a new
            // GoodsSort leaves them.
            GoodsSort sort = new GoodsSort();
            sort.mid = goodsSortItem.mid;

            if (optype == ClerkItem.OP_TYPE_UPDATE) {//多个变量修改
                if (isNum) {
                    sort.setNum(newNum);
                } else {
                    sort.setOrderNet(newOrderNet);
                }
                sort.opType = optype;
                sort.setSpecification(newSpecification);
                sort.hsCode = newHsCode;
                sort.note3 = newNote3;

                mchMixParam.sortedList.add(sort);
            } else {//删除
                sort.opType = optype;
                mchMixParam.sortedList.add(sort);
            }
            return mchMixParam;
        }).flatMap(mchMixParam -> {
            // The request sort is passed on so applySortModification can copy its specification
            // and note3.
            GoodsSort sort = mchMixParam.sortedList.get(0);
            return IApi.getPlatformService()
                    .cOrderModifyMchMix(IApi.getSharedToken(), mchMixParam.order_id, mchMixParam)
                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                    .map(response -> applySortModification(optype, goodsSortItem,
                            isNum, newNum, newOrderNet, sort, newHsCode, response));
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(o -> {
            sender.setEnabled(true);
            act.dismissLoadingDialog();
            if (optype == ClerkItem.OP_TYPE_DEL) {
                ToastUtils.show(act.getString(R.string.show_039e));
                RxBus.getInstance().post(EventId.MSG_ID_DEL_SORT_SUCCESS, goodsSortItem);
            } else if (optype == ClerkItem.OP_TYPE_UPDATE) {
                ToastUtils.show(act.getString(R.string.show_0442));
                RxBus.getInstance().post(EventId.MSG_ID_EDIT_SORT_SUCCESS, goodsSortItem);
            }
        }, o -> {
            sender.setEnabled(true);
            act.dismissLoadingDialog();
            if (optype == ClerkItem.OP_TYPE_DEL) {
                ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_039c), o);
            } else if (optype == ClerkItem.OP_TYPE_UPDATE) {
                ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_0ead), o);
            }
        }));
    }

    /**
     * 接口成功后同步本地分拣单：删除或更新
     */
    static BasePlatformResponse applySortModification(int optype, GoodsSort goodsSortItem, Boolean isNum, Integer newNum, Integer newOrderNet,
                                                      GoodsSort modifiedSort, String newHsCode, BasePlatformResponse response) throws Exception {
        // Runs only after the server accepted the change, because it is mapped onto the response.
        // On delete the local sort is removed; on update the field picked by isNum is set, along
        // with specification, hs code and note3, and the sort is saved.
        if (optype == ClerkItem.OP_TYPE_DEL) {
            DaoHelper.getInstance().deleteGoodsSort(goodsSortItem);
        } else if (optype == ClerkItem.OP_TYPE_UPDATE) {
            if (isNum) {
                goodsSortItem.setNum(newNum);
            } else {
                goodsSortItem.setOrderNet(newOrderNet);
            }
            goodsSortItem.specification = modifiedSort.getSpecification();
            goodsSortItem.hsCode = newHsCode;
            goodsSortItem.note3 = modifiedSort.getNote3();
            DaoHelper.getInstance().saveGoodsSort(goodsSortItem);
        }
        return response;
    }

    /**
     * 修改分拣单
     */
    public static void updateSortEdit(BaseActivity act, String aid, GoodsSort goodsSortItem, Boolean isNum, Integer newOrderNet, Integer newNum, String newSpecification, String newHsCode, String newNote3, Boolean newCoTypeByEntireZhi, View sender) {
        // Edits one sort through eSortedUpdate with up to two retries, attaching a billing-modify
        // record built from the old sort and the new values, with nulls counted as 0. When
        // newCoTypeByEntireZhi is set, the standard-weight bit in coType is set or cleared; when
        // null, coType is left alone.
        String cid = PlatformPreference.INSTANCE.getUserId();
        act.showLoadingDialog();
        sender.setEnabled(false);
        act.addDisposable(ApiCompose.create(() -> {
            EGoodsSortParam param = new EGoodsSortParam();
            param.aid = aid;
            param.calcTimeAndSign(act);
            param.cid = param.calCid(cid);

            DGoodsSortParam.DGoodsSortItemParam sortItemParam = new DGoodsSortParam.DGoodsSortItemParam();
            sortItemParam.mid = goodsSortItem.mid;
            if (isNum) {
                sortItemParam.num = newNum;
            } else {
                sortItemParam.orderNet = newOrderNet;
            }
            sortItemParam.specification = newSpecification;
            sortItemParam.hsCode = newHsCode;
            sortItemParam.note3 = newNote3;

            sortItemParam.recordList = new ArrayList<>();
            // The record is built from goodsSortItem before it changes, so it sees the old values.
            sortItemParam.recordList.add(GoodsSortFactory.createBillingModifyRecord(goodsSortItem, isNum, ChineseNumerals.nullToZero(newOrderNet), ChineseNumerals.nullToZero(newNum)));

            if (newCoTypeByEntireZhi != null) {
                if (newCoTypeByEntireZhi) {
                    // setData adds the standard-weight bit to the current coType; unSetData in the
                    // else branch removes it.
                    sortItemParam.coType = GoodsSort.CoTypeField.setData(goodsSortItem.getCoType(), GoodsSort.CoTypeField.IsStandardWeightMode);
                } else {
                    sortItemParam.coType = GoodsSort.CoTypeField.unSetData(goodsSortItem.getCoType(), true, GoodsSort.CoTypeField.IsStandardWeightMode);
                }
            }

            // param.sortedList is used without being created here, so EGoodsSortParam must start
            // with a list.
            param.sortedList.add(sortItemParam);
            return param;
        }).flatMap(param -> {
            DGoodsSortParam.DGoodsSortItemParam sortItemParam = param.sortedList.get(0);
            return IApi.getPlatformService().eSortedUpdate(IApi.getSharedToken(), param)
                    .retryWhen(new RetryWhenHandler(2))
                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                    .map(response -> applySortEdit(
                            isNum,
                            goodsSortItem,
                            newNum,
                            newOrderNet,
                            newSpecification,
                            newHsCode,
                            newNote3,
                            sortItemParam,
                            response));
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(o -> {
            sender.setEnabled(true);
            act.dismissLoadingDialog();
            ToastUtils.show(act.getString(R.string.show_0442));
            RxBus.getInstance().post(EventId.MSG_ID_EDIT_SORT_SUCCESS, goodsSortItem);
        }, o -> {
            sender.setEnabled(true);
            act.dismissLoadingDialog();
            ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_0ead), o);
        }));
    }

    /**
     * Applies the edit locally after success; coType is copied only when the request carried one.
     */
    static BasePlatformResponse applySortEdit(Boolean isNum, GoodsSort goodsSortItem, Integer newNum, Integer newOrderNet,
                                              String newSpecification, String newHsCode, String newNote3,
                                              DGoodsSortParam.DGoodsSortItemParam sortItemParam,
                                              BasePlatformResponse response) throws Exception {
        if (isNum) {
            goodsSortItem.setNum(newNum);
        } else {
            goodsSortItem.setOrderNet(newOrderNet);
        }
        goodsSortItem.specification = newSpecification;
        goodsSortItem.hsCode = newHsCode;
        goodsSortItem.note3 = newNote3;
        Long coType = sortItemParam.coType;
        if (coType != null) {
            goodsSortItem.setCoType(coType);
        }
        DaoHelper.getInstance().saveGoodsSort(goodsSortItem);
        return response;
    }

    /**
     * Records a weighing: sends the actual weight, crates and a sorted flag with a modify record
     * whose note is the user's unit, retried up to twice; on success the local sort is updated and
     * the edit event posted.
     */
    public static void updateSortActualNet(BaseActivity act, String aid, GoodsSort goodsSort, String userInputUnit, Integer number, List<SortCrateOption> tboxList, View sender) {
        String cid = PlatformPreference.INSTANCE.getUserId();

        act.showLoadingDialog();
        sender.setEnabled(false);
        act.addDisposable(ApiCompose.create(() -> {
            EGoodsSortParam param = new EGoodsSortParam();
            param.aid = aid;
            param.calcTimeAndSign(act);
            param.cid = param.calCid(cid);

            DGoodsSortParam.DGoodsSortItemParam sortItemParam = new DGoodsSortParam.DGoodsSortItemParam();
            sortItemParam.mid = goodsSort.mid;
            sortItemParam.actualNet = number;
            sortItemParam.sortedStatus = true;//标记为已分拣
            sortItemParam.tboxList = tboxList;

            sortItemParam.recordList = new ArrayList<>();
            sortItemParam.recordList.add(buildSortRecord(userInputUnit, null));
            param.sortedList.add(sortItemParam);

            return param;
        }).flatMap(param -> {
            return IApi.getPlatformService().eSortedUpdate(IApi.getSharedToken(), param)
                    .retryWhen(new RetryWhenHandler(2))
                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                    .map(response -> applySortActualNet(goodsSort, number, tboxList, response));
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(o -> {
            sender.setEnabled(true);
            act.dismissLoadingDialog();
            ToastUtils.show(act.getString(R.string.show_0442));
            RxBus.getInstance().post(EventId.MSG_ID_EDIT_SORT_SUCCESS, goodsSort);
        }, o -> {
            sender.setEnabled(true);
            act.dismissLoadingDialog();
            ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_0ead), o);
        }));

    }

    /**
     * Sets the actual weight and, when crates were sent, replaces the crate list and passes the
     * mid with the new list to removeSortCrateData before saving.
     */
    static BasePlatformResponse applySortActualNet(GoodsSort goodsSort, Integer number, List tboxList,
                                                   BasePlatformResponse response) throws Exception {
        goodsSort.setActualNet(number);
        if (tboxList != null) {
            goodsSort.tboxList = tboxList;
            List<Long> mids = new ArrayList<>();
            mids.add(goodsSort.getMid());
            DaoHelper.getInstance().removeSortCrateData(mids, tboxList);
        }
        DaoHelper.getInstance().saveGoodsSort(goodsSort);
        return response;
    }

    /**
     * 更新协同售卖类型
     */
    public static void updateSortCoType(
            BaseActivity act, GoodsSort goodsSort, Long coType, String tips,
            boolean msgSlient, Action action, View sender) {
        // msgSlient true skips the loading dialog and the toasts; the request, the event and the
        // action still run.
        if (!msgSlient) {//静默
            act.showLoadingDialog();
        }
        if (sender != null) sender.setEnabled(false);

        act.addDisposable(ApiCompose.create(() -> {
            DGoodsSortParam dGoodsSortParam = new DGoodsSortParam();
            dGoodsSortParam.sortedList = new ArrayList<>();
            DGoodsSortParam.DGoodsSortItemParam sortItemParam = new DGoodsSortParam.DGoodsSortItemParam();
            sortItemParam.mid = goodsSort.mid;
            sortItemParam.coType = coType;
            dGoodsSortParam.sortedList.add(sortItemParam);
            return dGoodsSortParam;
        }).flatMap(param -> {
            DGoodsSortParam.DGoodsSortItemParam sortItemParam = param.sortedList.get(0);
            // Sends only mid and coType through dSortedUpdate, retried up to twice.
            return IApi.getPlatformService()
                    .dSortedUpdate(IApi.getSharedToken(), param)
                    .retryWhen(new RetryWhenHandler(2))
                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                    .map(response -> applySortCoType(
                            goodsSort,
                            sortItemParam,
                            response)
                    );
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(o -> {
            if (sender != null) sender.setEnabled(true);
            if (!msgSlient) {
                act.dismissLoadingDialog();
                ToastUtils.show(act.getString(R.string.show_06a0, tips));
            }
            RxBus.getInstance().post(EventId.MSG_ID_EDIT_SORT_SUCCESS, goodsSort);
            if (action != null) {
                // action runs after the edit event is posted.
                action.run();
            }
        }, o -> {
            if (sender != null) sender.setEnabled(true);
            if (!msgSlient) {
                act.dismissLoadingDialog();
                ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_0575, tips), o);
            }
        }));
    }

    static BasePlatformResponse applySortCoType(GoodsSort goodsSort, DGoodsSortParam.DGoodsSortItemParam sortItemParam,
                                                BasePlatformResponse response) throws Exception {
        // The local coType is copied from the request item after the server accepts it.
        goodsSort.setCoType(sortItemParam.coType);
        DaoHelper.getInstance().saveGoodsSort(goodsSort);
        return response;
    }

    /**
     * 会员卡状态更新
     */
    public static void updateCardStatus(final BaseActivity act, final ConsumptionDetail detail, final int status, String successTipsExt, final View sender) {
        // Changes only card_status via cardRename, with no loading dialog. The local card is
        // updated and saved only on success.
        sender.setEnabled(false);
        CardUserParam info = new CardUserParam();
        info.card_status = status;
        act.addDisposable(IApi.getPlatformService()
                .cardRename(IApi.getSharedToken(), detail.getPrizeId(), info)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(o -> {
                    sender.setEnabled(true);
                    ToastUtils.show(act.getString(R.string.show_06a0, successTipsExt));
                    detail.cardStatus = info.card_status;
                    DaoHelper.getInstance().insertConsumptionDetail(detail);
                    RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, detail);
                }, o -> {
                    sender.setEnabled(true);
                    ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_0575, successTipsExt), o);
                }));
    }

    /**
     * 仓库卡更名
     */
    public static void renameCard(BaseActivity activity, ConsumptionDetail detail, String newUsername, String mch_sn, SubShopInfo sub, Action action, View senderView) {
        // Renames a warehouse card. The duplicate check runs inside the chain, so its
        // IllegalException reaches the error handler and is shown as its own message; the
        // cardRename response is replaced by the sent param, whose name and serial are then saved
        // locally.
        if (senderView != null) senderView.setEnabled(false);
        activity.showLoadingDialog();

        activity.addDisposable(ApiCompose.create(() -> {
            CardUserParam info = new CardUserParam();
            info.username = newUsername;
            info.mchSn = mch_sn;
            return info;
        }).map(info -> checkWarehouseDuplicate(detail, sub, activity, info))
                .flatMap(updateInfo -> {
                    return IApi.getPlatformService().cardRename(IApi.getSharedToken(), detail.getPrizeId(), updateInfo)
                            .map(response -> updateInfo);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(info -> {
                    detail.username = info.username;
                    detail.mch_sn = info.mchSn;
                    DaoHelper.getInstance().insertConsumptionDetail(detail);
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    ToastUtils.show(activity.getString(R.string.show_09df));
                    RxBus.getInstance().post(EventId.MSG_ID_EDIT_WAREHOUSE_MANAGE_SUCCESS, detail);
                    if (action != null) {
                        action.run();
                    }
                }, o -> {
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    if (o instanceof IllegalException) {//带提示信息的异常
                        ToastUtils.show(o.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(activity, activity.getString(R.string.show_error_with_tag_09cc), o);
                    }
                }));
    }

    /**
     * 检查同商户下是否已有同名或同编号的仓库卡（mch_mode 3）
     */
    static CardUserParam checkWarehouseDuplicate(ConsumptionDetail detail, SubShopInfo sub, BaseActivity activity, CardUserParam param)
            throws Exception {
        // Finds other cards (prize id differs) of merchant sub.mch_id with mch_mode 3 whose name
        // or serial equals the new one. The name check comes first, so if the found card matches
        // both, the name message is thrown. param.username must not be null.
        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> values = new ArrayList<>();
        values.add(ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(3)));
        values.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.eq(param.username),
                ConsumptionDetailDao.Properties.Mch_sn.eq(param.mchSn)));
        values.add(ConsumptionDetailDao.Properties.PrizeId.notEq(detail.getPrizeId()));
        List<ConsumptionDetail> existDetails = DaoHelper.getInstance().findConsumptionDetails(sub.mch_id, values.toArray(new WhereCondition[0]));
        if (existDetails.size() > 0) {
            ConsumptionDetail exist = existDetails.get(0);
            if (param.username.equals(exist.username)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.pair_checked_1274)));
            }
            if (param.mchSn.equals(exist.mch_sn)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.pair_checked_1276)));
            }
        }
        return param;
    }

    /**
     * 部门卡更名
     */
    public static void renameCardUser(BaseActivity activity, ConsumptionDetail detail, String newUsername, String mch_sn, SubShopInfo sub, Action action, View senderView) {
        // Same flow as renameCard for department cards, checked by checkDepartmentDuplicate and
        // posting the department event.
        if (senderView != null) senderView.setEnabled(false);

        activity.showLoadingDialog();
        activity.addDisposable(ApiCompose.create(() -> {
            CardUserParam info = new CardUserParam();
            info.username = newUsername;
            info.mchSn = mch_sn;
            return info;
        }).map(info -> checkDepartmentDuplicate(detail, sub, activity, info))
                .flatMap(updateInfo -> {
                    return IApi.getPlatformService().cardRename(IApi.getSharedToken(), detail.getPrizeId(), updateInfo)
                            .map(response -> updateInfo);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(info -> {
                    detail.username = info.username;
                    detail.mch_sn = info.mchSn;
                    DaoHelper.getInstance().insertConsumptionDetail(detail);
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    ToastUtils.show(activity.getString(R.string.show_09df));
                    RxBus.getInstance().post(EventId.MSG_ID_EDIT_DEPARTMENT_MANAGE_SUCCESS, detail);
                    if (action != null) {
                        action.run();
                    }
                }, o -> {
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    if (o instanceof IllegalException) {//带提示信息的异常
                        ToastUtils.show(o.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(activity, activity.getString(R.string.show_error_with_tag_09cc), o);
                    }
                }));

    }

    /**
     * 检查同商户下是否已有同名或同编号的部门卡（mch_mode 4）
     */
    static CardUserParam checkDepartmentDuplicate(ConsumptionDetail detail, SubShopInfo sub, BaseActivity activity, CardUserParam param)
            throws Exception {
        // Same check as checkWarehouseDuplicate with mch_mode 4 and its own messages.
        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> values = new ArrayList<>();
        values.add(ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(4)));
        values.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.eq(param.username),
                ConsumptionDetailDao.Properties.Mch_sn.eq(param.mchSn)));
        values.add(ConsumptionDetailDao.Properties.PrizeId.notEq(detail.getPrizeId()));
        List<ConsumptionDetail> existDetails = DaoHelper.getInstance().findConsumptionDetails(sub.mch_id, values.toArray(new WhereCondition[0]));
        if (existDetails.size() > 0) {
            ConsumptionDetail exist = existDetails.get(0);
            if (param.username.equals(exist.username)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_03b9)));
            }
            if (param.mchSn.equals(exist.mch_sn)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_03ba)));
            }
        }
        return param;
    }

    /**
     * 兄弟卡：以原卡信息在商户下新建卡，并将原卡关联到新卡
     */
    public static void bindCardToMch(BaseActivity activity, String aid, CardUserParam.CardMchMode mode, ConsumptionDetail detail, SubShopInfo sub, Action complete, View senderView) {
        // Creates a card for the merchant from the original card: name copied, money 0, unlocked
        // and effective, with the next serial from nextMchSn. infoMch records the original prize
        // id, parsed as a Long so it must be numeric, and its uid. After the create call, the
        // first returned card gets the same infoMch through cardRename.
        if (senderView != null) senderView.setEnabled(false);
        Long mchId = sub.mch_id;
        activity.showLoadingDialog();
        activity.addDisposable(ApiCompose.create(() -> {
            List<WhereCondition> values = new ArrayList<>();
            // This mode condition goes to nextMchSn along with the merchant id to pick the serial.
            values.add(ConsumptionDetailDao.Properties.MchMode.eq(mode.getValue()));

            CardTransferParam cardTransInfo = new CardTransferParam();
            CardUserParam cardUser = new CardUserParam(detail.getUsername(), "0", null, null);
            cardUser.money = 0D;
            cardUser.mchSn = String.valueOf(ConsumptionKeyBuilder.nextMchSn(mchId, values));//生成流水号

            cardUser.mchName = sub.mch_name;
            cardUser.mchAuth = CardUserParam.MchAuthStatus.unlock.getValue();//解锁
            cardUser.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();//生效
            cardUser.mchId = mchId;
            cardUser.mch_mode = mode.getValue();

            cardUser.infoMch = new ArrayList<>();
            InfoMch infoMch = new InfoMch();
            infoMch.mchName = detail.getUsername();
            infoMch.mchId = Long.valueOf(detail.getPrizeId());//记录原卡的Pid
            infoMch.note = detail.getUid();//记录原卡的uid
            cardUser.infoMch.add(infoMch);

            cardTransInfo.aid = aid;
            cardTransInfo.data = new ArrayList<>();
            cardTransInfo.data.add(cardUser);
            return cardTransInfo;
        })
                .map(cardTransInfo -> checkBindCardDuplicate(mode, sub, activity, cardTransInfo))
                .flatMap(cardTransInfo -> {
                    return IApi.getPlatformService()
                            .cDataTransfer(IApi.getSharedToken(), cardTransInfo)
                            .compose(ApiCompose.handleBasePlatformCode());
                })
                .flatMap(consumptionDetailList -> {
                    // An empty result skips the rename step and passes the empty list on.
                    ConsumptionDetail mainCardDetail = consumptionDetailList.isEmpty() ? null : consumptionDetailList.get(0);
                    if (mainCardDetail != null) {
                        //新卡记录原卡信息
                        CardUserParam cardUserParam = new CardUserParam();
                        cardUserParam.infoMch = new ArrayList<>();
                        InfoMch infoMch = new InfoMch();
                        infoMch.mchName = detail.getUsername();
                        infoMch.mchId = Long.valueOf(detail.getPrizeId());//记录原卡的Pid
                        infoMch.note = detail.getUid();//记录原卡的uid
                        cardUserParam.infoMch.add(infoMch);
                        // onErrorReturn makes a failed rename still continue with the created
                        // list, so the card stays created and the flow reports success.
                        return IApi.getPlatformService().cardRename(IApi.getSharedToken(), mainCardDetail.getPrizeId(), cardUserParam)
                                .map(response -> consumptionDetailList)
                                .onErrorReturn(e -> consumptionDetailList);
                    }
                    return io.reactivex.Flowable.just(consumptionDetailList);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(consumptionDetailList2 -> {
                    if (senderView != null) senderView.setEnabled(true);
                    ConsumptionDetail mainDetail = consumptionDetailList2.isEmpty() ? null : consumptionDetailList2.get(0);
                    activity.dismissLoadingDialog();
                    ToastUtils.show(activity.getString(R.string.show_02f0));

                    if (complete != null) {
                        complete.run();
                    }
                    // The event carries the first created card, or null when the server returned
                    // none.
                    RxBus.getInstance().post(EventId.MSG_ID_ADD_COMMON_LABEL, mainDetail);
                }, o -> {
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    if (o instanceof IllegalException) {//带提示信息的异常
                        ToastUtils.show(o.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(activity, activity.getString(R.string.show_error_with_tag_02dd), o);
                    }
                }));
    }

    /**
     * 检查同商户下是否已有同名或同编号的有效卡（用户名需一致）
     */
    static CardTransferParam checkBindCardDuplicate(CardUserParam.CardMchMode mode, SubShopInfo sub, BaseActivity activity,
                                                   CardTransferParam param) throws Exception {
        // Only data.get(0) is checked; the query requires mode, effective status and an equal
        // name, plus name-or-serial, among merchant sub.mch_id's cards.
        CardUserParam userParam = param.data.get(0);
        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> values = new ArrayList<>();
        values.add(ConsumptionDetailDao.Properties.MchMode.eq(mode.getValue()));
        values.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        values.add(ConsumptionDetailDao.Properties.Username.eq(userParam.username));
        values.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.eq(userParam.username),
                ConsumptionDetailDao.Properties.Mch_sn.eq(userParam.mchSn)));
        List<ConsumptionDetail> existDetails = DaoHelper.getInstance().findConsumptionDetails(sub.mch_id, values.toArray(new WhereCondition[0]));
        if (!existDetails.isEmpty()) {
            ConsumptionDetail exist = existDetails.get(0);
            if (userParam.username.equals(exist.username)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_0a1e)));
            }
            if (userParam.mchSn.equals(exist.mch_sn)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_0f6b)));
            }
        }
        return param;
    }

    /**
     * 兄弟卡：以标签新建卡，卡流水号为原卡的PrizeId
     */
    public static void addCardLabel(BaseActivity activity, String aid, CardUserParam.CardMchMode mode, String label, ConsumptionDetail detail, SubShopInfo sub, Action complete, View senderView) {
        // Creates an effective card under the merchant with the original card's name, its prize id
        // as serial and the label as remark, issued by the current user. The event carries the
        // original card, not the created one.
        if (senderView != null) senderView.setEnabled(false);

        activity.showLoadingDialog();
        activity.addDisposable(ApiCompose.create(() -> {
            String cid = PlatformPreference.INSTANCE.getUserId();
            CardTransferParam cardTransInfo = new CardTransferParam();
            CardUserParam cardUser = new CardUserParam(detail.getUsername(), "0", null, null);
            cardUser.money = 0D;
            cardUser.mchSn = detail.getPrizeId();//把PrizeId带到卡流水号上
            cardUser.mchName = sub.mch_name;
            cardUser.card_issuer = cid;
            cardUser.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();//生效
            cardUser.mchId = sub.mch_id;
            cardUser.mch_mode = mode.getValue();

            cardUser.remark = label;
            cardTransInfo.aid = aid;
            cardTransInfo.data = new ArrayList<>();
            cardTransInfo.data.add(cardUser);
            return cardTransInfo;
        })
                .map(cardTransInfo -> checkLabelCardDuplicate(mode, sub, activity, cardTransInfo))
                .flatMap(cardTransInfo -> {
                    return IApi.getPlatformService()
                            .cDataTransfer(IApi.getSharedToken(), cardTransInfo)
                            .compose(ApiCompose.handleBasePlatformCode());
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(consumptionDetailList -> {
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    ToastUtils.show(activity.getString(R.string.show_02f0));
                    RxBus.getInstance().post(EventId.MSG_ID_ADD_IMAGE_PROMPT_SUCCESS, detail);
                    if (complete != null) {
                        complete.run();
                    }
                }, o -> {
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    if (o instanceof IllegalException) {//带提示信息的异常
                        ToastUtils.show(o.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(activity, activity.getString(R.string.show_error_with_tag_02dd), o);
                    }
                }));
    }

    /**
     * 检查同商户下是否已有同名或同编号的有效卡
     */
    static CardTransferParam checkLabelCardDuplicate(CardUserParam.CardMchMode mode, SubShopInfo sub, BaseActivity activity,
                                                    CardTransferParam param) throws Exception {
        // Effective cards of the mode whose name or serial matches; the name message wins when
        // both match.
        CardUserParam userParam = param.data.get(0);
        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> values = new ArrayList<>();
        values.add(ConsumptionDetailDao.Properties.MchMode.eq(mode.getValue()));
        values.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        values.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.eq(userParam.username),
                ConsumptionDetailDao.Properties.Mch_sn.eq(userParam.mchSn)));
        List<ConsumptionDetail> existDetails = DaoHelper.getInstance().findConsumptionDetails(sub.mch_id, values.toArray(new WhereCondition[0]));
        if (!existDetails.isEmpty()) {
            ConsumptionDetail exist = existDetails.get(0);
            if (userParam.username.equals(exist.username)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_0a1e)));
            }
            if (userParam.mchSn.equals(exist.mch_sn)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_0f6b)));
            }
        }
        return param;
    }

    /**
     * 创建兄弟卡
     */
    public static void createCardForMch(BaseActivity activity, String aid, CardUserParam.CardMchMode mode, String newUsername, String mch_sn, SubShopInfo sub, Action complete, View senderView) {
        // Creates an effective, unlocked card with the given name and serial; the event carries
        // the first created card or null.
        if (senderView != null) senderView.setEnabled(false);
        activity.showLoadingDialog();
        activity.addDisposable(ApiCompose.create(() -> {
            CardTransferParam cardTransInfo = new CardTransferParam();
            CardUserParam cardUser = new CardUserParam(newUsername, "0", null, null);
            cardUser.money = 0D;
            cardUser.mchSn = mch_sn;
            cardUser.mchName = sub.mch_name;
            cardUser.mchAuth = CardUserParam.MchAuthStatus.unlock.getValue();//解锁
            cardUser.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();//生效
            cardUser.mchId = sub.mch_id;
            cardUser.mch_mode = mode.getValue();
            cardTransInfo.aid = aid;
            cardTransInfo.data = new ArrayList<>();
            cardTransInfo.data.add(cardUser);
            return cardTransInfo;
        })
                .map(cardTransInfo -> checkCreateCardDuplicate(mode, sub, activity, cardTransInfo))
                .flatMap(cardTransInfo -> {
                    return IApi.getPlatformService()
                            .cDataTransfer(IApi.getSharedToken(), cardTransInfo)
                            .compose(ApiCompose.handleBasePlatformCode());
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(consumptionDetailList -> {
                    if (senderView != null) senderView.setEnabled(true);
                    ConsumptionDetail mainDetail = consumptionDetailList.isEmpty() ? null : consumptionDetailList.get(0);
                    activity.dismissLoadingDialog();
                    ToastUtils.show(activity.getString(R.string.show_02f0));
                    RxBus.getInstance().post(EventId.MSG_ID_ADD_COMMON_LABEL, mainDetail);
                    if (complete != null) {
                        complete.run();
                    }
                }, o -> {
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    if (o instanceof IllegalException) {//带提示信息的异常
                        ToastUtils.show(o.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(activity, activity.getString(R.string.show_error_with_tag_02dd), o);
                    }
                }));
    }

    /**
     * 检查同商户下是否已有同名或同编号的有效卡
     */
    static CardTransferParam checkCreateCardDuplicate(CardUserParam.CardMchMode mode, SubShopInfo sub, BaseActivity activity,
                                                     CardTransferParam param) throws Exception {
        // Same query and messages as checkLabelCardDuplicate.
        CardUserParam userParam = param.data.get(0);
        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> values = new ArrayList<>();
        values.add(ConsumptionDetailDao.Properties.MchMode.eq(mode.getValue()));
        values.add(ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
        values.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.eq(userParam.username),
                ConsumptionDetailDao.Properties.Mch_sn.eq(userParam.mchSn)));
        List<ConsumptionDetail> existDetails = DaoHelper.getInstance().findConsumptionDetails(sub.mch_id, values.toArray(new WhereCondition[0]));
        if (!existDetails.isEmpty()) {
            ConsumptionDetail exist = existDetails.get(0);
            if (userParam.username.equals(exist.username)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_0a1e)));
            }
            if (userParam.mchSn.equals(exist.mch_sn)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_0f6b)));
            }
        }
        return param;
    }

    /**
     * 兄弟卡：更名
     */
    public static void renameCardForMch(BaseActivity activity, ConsumptionDetail detail, CardUserParam.CardMchMode mode, String newUsername, String mch_sn, SubShopInfo sub, Action complete, View senderView) {
        // Renames a card of the given mode, rejecting names or serials used by another card of
        // that mode, then saves the new name and serial locally and posts the edit-label event.
        if (senderView != null) senderView.setEnabled(false);

        activity.showLoadingDialog();
        activity.addDisposable(ApiCompose.create(() -> {
            CardUserParam info = new CardUserParam();
            info.username = newUsername;
            info.mchSn = mch_sn;
            return info;
        }).map(info -> checkMchCardDuplicate(mode, detail, sub, activity, info))
                .flatMap(cardUserParam -> {
                    return IApi.getPlatformService().cardRename(IApi.getSharedToken(), detail.getPrizeId(), cardUserParam)
                            .map(response -> cardUserParam);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(info -> {
                    detail.username = info.username;
                    detail.mch_sn = info.mchSn;
                    DaoHelper.getInstance().insertConsumptionDetail(detail);
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    ToastUtils.show(activity.getString(R.string.show_09df));
                    RxBus.getInstance().post(EventId.MSG_ID_EDIT_COMMON_LABEL, detail);
                    if (complete != null) {
                        complete.run();
                    }
                }, o -> {
                    if (senderView != null) senderView.setEnabled(true);
                    activity.dismissLoadingDialog();
                    if (o instanceof IllegalException) {//带提示信息的异常
                        ToastUtils.show(o.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(activity, activity.getString(R.string.show_error_with_tag_09cc), o);
                    }
                }));

    }

    /**
     * 检查同商户下（除本卡外）是否已有同名或同编号的卡
     */
    static CardUserParam checkMchCardDuplicate(CardUserParam.CardMchMode mode, ConsumptionDetail detail, SubShopInfo sub, BaseActivity activity,
                                               CardUserParam param) throws Exception {
        // The card being renamed is excluded, so keeping its own name or serial passes.
        QueryBuilder<ConsumptionDetail> queryBuilder = DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();
        List<WhereCondition> values = new ArrayList<>();
        values.add(ConsumptionDetailDao.Properties.MchMode.eq(mode.getValue()));
        values.add(queryBuilder.or(ConsumptionDetailDao.Properties.Username.eq(param.username),
                ConsumptionDetailDao.Properties.Mch_sn.eq(param.mchSn)));
        values.add(ConsumptionDetailDao.Properties.PrizeId.notEq(detail.getPrizeId()));
        List<ConsumptionDetail> existDetails = DaoHelper.getInstance().findConsumptionDetails(sub.mch_id, values.toArray(new WhereCondition[0]));
        if (!existDetails.isEmpty()) {
            ConsumptionDetail exist = existDetails.get(0);
            if (param.username.equals(exist.username)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_0a1e)));
            }
            if (param.mchSn.equals(exist.mch_sn)) {
                throw new IllegalException(activity.getString(R.string.illegal_exception_0524, activity.getString(R.string.illegal_exception_0f6b)));
            }
        }
        return param;
    }

    /**
     * 订单的退货/破损：生成修改提货单的参数
     */
    public static EOrderModifyMchMixParam buildReturnOrderParam(BaseActivity activity, ActivityBrief activity2, OrderRecord orderRecord, ItemNote itemNote, Integer returnNet, Integer nodePrice, Integer nodeUnitPrice, String nodeNote, boolean modify) throws IllegalException {
        activity2.getAid();
        // cid is passed to calCid and also parsed as a long for the record operator below, so it
        // must be numeric; a NumberFormatException ends the caller's chain in its error handler.
        String cid = PlatformPreference.INSTANCE.getUserId();

        String unit = itemNote.getUnit();
        // returnNet must not be null: it is unboxed to double here. It becomes both count and net
        // of the new note.
        double pricedNumber_m = returnNet;
        // orderNet is returnNet rounded for the note's unit, and is what the prices below
        // multiply.
        double orderNet = OrderDisplayHelper.roundWeightDown(unit, pricedNumber_m);
        Integer tbox = itemNote.tbox != null ? itemNote.tbox : 0;

        double priceAfter = Math.abs(itemNote.getUpriceX());
        // Removes the tbox surcharge percent from the absolute unit price: price 110 with tbox 10
        // gives 110 / 1.1, about 100.
        double unitPrice = MathUtils.divide2(priceAfter, MathUtils.divide2(tbox, 100.0) + 1.0);//附加费去除
        Double p_discount = itemNote.p_discount != null ? itemNote.p_discount : 0;
        // Surcharge amount is weight × base price × percent, truncated to int: weight 2, base 100
        // and tbox 10 give 20.
        int price = (int) MathUtils.multiplyThree(orderNet, unitPrice, MathUtils.divide2(tbox, 100.0));

        // Line price is the signed unit price times weight, passed through calcItemPrice for the
        // card; keeping the sign of the original uprice keeps negative lines negative.
        double uprice = ConsumptionKeyBuilder.calcItemPrice(activity2, orderRecord.getPid(), MathUtils.multiply2(orderNet, MathUtils.multiply2(MathUtils.sign(itemNote.getUprice()), priceAfter)));
        // m_discount is line price minus weight times p_discount: 200 minus 2 × 30 gives 140.
        double m_discount = MathUtils.subtract2(uprice, MathUtils.multiply2(orderNet, p_discount));
        // The order's other notes, used below for the new order total.
        List<ItemNote> itemNotes = ConsumptionKeyBuilder.getOtherItemNotes(orderRecord, itemNote);

        EOrderModifyMchMixParam mchMixParam = new EOrderModifyMchMixParam();
        mchMixParam.uid = orderRecord.uid;
        mchMixParam.aid = orderRecord.aid;
        mchMixParam.pid = orderRecord.pid;
        mchMixParam.order_id = orderRecord.orderId;
        mchMixParam.mch_id = orderRecord.mchId;

        mchMixParam.calcTimeAndSign(activity);
        mchMixParam.cid = mchMixParam.calCid(cid);

        ItemNote newNote = new ItemNote();
        mchMixParam.itemNote = new ArrayList<>();
        newNote.name = itemNote.getName();
        newNote.p_discount = p_discount;
        newNote.m_discount = m_discount;
        newNote.count = pricedNumber_m;
        // net is the int cast of the given amount, so a return of 0 makes the note a delete below.
        newNote.net = (int) pricedNumber_m;
        newNote.wastage = 0;
        newNote.tbox = tbox;
        newNote.tboxPrice = price;
        newNote.tboxNote = itemNote.tboxNote;
        newNote.tboxWeight = 0;
        newNote.price = uprice;
        newNote.specification = itemNote.specification;
        newNote.hs_code = itemNote.hs_code;
        newNote.uprice = MathUtils.multiply2(MathUtils.sign(itemNote.getUprice()), priceAfter);
        newNote.unit = unit;
        newNote.type = itemNote.type;
        newNote.subMtbp = itemNote.subMtbp;
        newNote.gid = itemNote.gid;
        newNote.tboxList = itemNote.getTboxList();
        newNote.introduceNum = itemNote.introduceNum;
        newNote.note = itemNote.note;
        newNote.sort = itemNote.sort;

        // With nodeUnitPrice set, the note's crates are merged into one (first cloned, the rest
        // added) or replaced by a new empty crate, and its price set to nodePrice minus
        // nodeUnitPrice; nodePrice must then not be null. Otherwise the crates are kept as they
        // were.
        if (nodeUnitPrice != null) {
            CrateOption crateOption = null;
            if (itemNote.tboxList != null && itemNote.tboxList.size() > 0) {
                for (int i = 0; i < itemNote.tboxList.size(); i++) {
                    CrateOption each = itemNote.tboxList.get(i);
                    if (i == 0) {
                        crateOption = each.clone();
                    } else {
                        crateOption.add(each);
                    }
                }
            } else {
                crateOption = new CrateOption();
                crateOption.name = IdUtils.generateTimeId();
            }
            crateOption.price = nodePrice - nodeUnitPrice;
            newNote.tboxList = new ArrayList<>();
            newNote.tboxList.add(crateOption);
        } else {
            newNote.tboxList = itemNote.getTboxList();
        }
        newNote.mid = itemNote.mid;
        // A new net of 0 deletes the line; any other value updates it.
        newNote.opType = newNote.net != 0 ? GoodsItem.OP_TYPE_UPDATE : GoodsItem.OP_TYPE_DEL;
        mchMixParam.itemNote.add(newNote);

        List<ItemNote> totalItemNotes = new ArrayList<>();
        totalItemNotes.addAll(itemNotes);
        totalItemNotes.addAll(mchMixParam.itemNote);

        // New total is the other lines' prices plus the new line's, passed through calcOrderPrice
        // for the card.
        List<Double> prices = totalItemNotes.stream().map(ItemNote::getPriceX).collect(Collectors.toList());
        double totalPrice = MathUtils.sumDoubles(prices);
        double currentOrderPrice = ConsumptionKeyBuilder.calcOrderPrice(activity2, orderRecord.getPid(), totalPrice);

        List<OrderModifyMchParam.ModifyItem> modify_items = new ArrayList<>();

        OrderModifyMchParam.ModifyItem modifyItem = new OrderModifyMchParam.ModifyItem();
        modifyItem.name = newNote.name;
        modifyItem.p_discount = newNote.p_discount;
        modifyItem.tbox = newNote.tbox;
        modifyItem.specification = newNote.specification;
        modifyItem.hsCode = newNote.hs_code;
        modifyItem.uprice = newNote.uprice.intValue();
        modifyItem.unit = newNote.unit;
        modifyItem.gid = newNote.gid;
        modifyItem.note = nodeNote;
        // Price and net changes are new minus old, so a reduction is negative: old 500 and new 300
        // give -200.
        modifyItem.price = MathUtils.subtract2(newNote.price, (double) itemNote.getPriceX());//减单则为负数 加单则为正数
        modifyItem.net = newNote.net - itemNote.getNetX();

        if (nodeUnitPrice != null) {
            // The ZHI change is recorded only when nodeUnitPrice was given, matching the crate
            // rebuild above.
            modifyItem.wastage = newNote.getZhiNumber() - itemNote.getZhiNumber();
        }
        Integer modifyType = modify ?
                OrderModifyMchParam.ItemModifyType.DamagedGoods.getValue() :
                OrderModifyMchParam.ItemModifyType.ReturnGoods.getValue();
        modifyItem.type = modifyType;
        modify_items.add(modifyItem);
        //收款
        int m_discount_i = newNote.m_discount != null ? newNote.m_discount.intValue() : 0;
        int m_discountOld = itemNote.m_discount != null ? itemNote.m_discount.intValue() : 0;
        int m_discountDiff = m_discount_i - m_discountOld;

        int price_modify = 0;
        for (OrderModifyMchParam.ModifyItem modifyItemItem : modify_items) {
            Double m_price = modifyItemItem.price;
            // += into an int truncates each price toward zero.
            price_modify += m_price != null ? m_price.doubleValue() : 0;
        }
        mchMixParam.price = currentOrderPrice;//应收
        if (price_modify != 0) {
            // pidMoney is the negated change, so -200 becomes 200; with no change it stays unset.
            mchMixParam.pidMoney = (float) -price_modify;
        }

        //应收金额、欠款、已收款、现金收款、定金、优惠金额、已用额度、容器金额、毛利
        Integer receivables = null;
        int arrears = 0;
        int received = 0;
        Integer cash = null;
        int deposit = 0;
        int benefit = 0;
        int debtTotal = 0;
        int tboxAmount = 0;
        int m_discount_old = 0;
        // Reads the existing settlement entries by name; missing entries stay 0, except
        // receivables and cash, which stay null.
        if (orderRecord.getItemSend() != null) {
            for (ItemSend itemSend : orderRecord.getItemSend()) {
                if (ItemSend.receivables.equals(itemSend.name)) {
                    receivables = itemSend.price;
                } else if (ItemSend.debt.equals(itemSend.name)) {
                    arrears = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    received = itemSend.price;
                } else if (ItemSend.receivedNow.equals(itemSend.name)) {
                    cash = itemSend.price;
                } else if (ItemSend.deposit.equals(itemSend.name)) {
                    deposit = itemSend.price;
                } else if (ItemSend.benefit.equals(itemSend.name)) {
                    benefit = itemSend.price;
                } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                    debtTotal = itemSend.price;
                } else if (ItemSend.tboxAmount.equals(itemSend.name)) {
                    tboxAmount = itemSend.price;
                } else if (ItemSend.grossMargin.equals(itemSend.name)) {
                    m_discount_old = itemSend.price;
                }
            }
        }
        // New receivable is the new total truncated; debt is receivable minus already received:
        // total 300 with 120 received gives debt 180.
        int receivables_new = (int) currentOrderPrice;
        int arrears_new = receivables_new - received;

        mchMixParam.itemSend = new ArrayList<>();

        // Entries are rebuilt in full, with received, deposit, benefit, credit used and tbox
        // amount carried over; cash is written only when it existed.
        mchMixParam.itemSend.add(new ItemSend(ItemSend.receivables, receivables_new));//应收金额
        mchMixParam.itemSend.add(new ItemSend(ItemSend.debt, arrears_new));
        mchMixParam.itemSend.add(new ItemSend(ItemSend.received, received));
        if (cash != null) mchMixParam.itemSend.add(new ItemSend(ItemSend.receivedNow, cash));
        mchMixParam.itemSend.add(new ItemSend(ItemSend.deposit, deposit));
        mchMixParam.itemSend.add(new ItemSend(ItemSend.benefit, benefit));
        mchMixParam.itemSend.add(new ItemSend(ItemSend.creditUsed, debtTotal));
        // Accumulated debt is credit used plus new debt minus cash now: 50 + 180 − 30 gives 200.
        mchMixParam.itemSend.add(new ItemSend(ItemSend.debtTotal, debtTotal + arrears_new - (cash != null ? cash : 0)));//累计欠款
        mchMixParam.itemSend.add(new ItemSend(ItemSend.tboxAmount, tboxAmount));
        // The gross margin moves by the m_discount difference computed above.
        mchMixParam.itemSend.add(new ItemSend(ItemSend.grossMargin, m_discount_old + m_discountDiff));

        mchMixParam.record_data = new ArrayList<>();
        OrderRecordData orderRecordData = new OrderRecordData();
        orderRecordData.operator = Long.parseLong(cid);
        orderRecordData.type = OrderModifyMchParam.RecordModifyType.DamagedAndReturn.getValue();
        orderRecordData.time = String.valueOf(DateUtils.getCurrentTime());
        orderRecordData.op_type = OrderRecordData.OP_TYPE_ADD;
        // amount records the debt change and amount1 the receivable change, both new minus old:
        // debt 180 from 380 gives -200.
        orderRecordData.amount = arrears_new - arrears;//欠款变化
        orderRecordData.amount1 = (int) (mchMixParam.price - orderRecord.getPrice());//应收金额的变化

        // price1 holds the line's mid.
        orderRecordData.price1 = newNote.getMid();

        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        AccountItem loginClerk = PlatformPreference.INSTANCE.getAccountLoginItem();
        // A shopkeeper is recorded with a resource label and the user id, a clerk with name and
        // employee id; other cases leave note1 and note2 unset.
        if (clerkType.equals("shopkeeper")) {
            orderRecordData.note1 = activity.getString(R.string.order_record_data_note1_009e);
            orderRecordData.note2 = PlatformPreference.INSTANCE.getUserId();
        } else if (clerkType.equals("clerk") && loginClerk != null) {
            orderRecordData.note1 = loginClerk.name;
            orderRecordData.note2 = loginClerk.employeeId;
        }
        orderRecordData.list_modify = modify_items;//明细
        mchMixParam.record_data.add(orderRecordData);
        return mchMixParam;
    }

    /**
     * Maps a gross-profit row to an item note of its goods: net, price and amount from the row,
     * the discount as a positive p_discount, m_discount 0, and introduceNum set to the order type.
     * Box and ZHI counts go into one crate as absolute values.
     */
    private static ItemNote profitItemToNote(GidGrossProfitStaItem item, int orderType) {
        GoodsItem goodsItem = item.goodsItem;
        ItemNote note = new ItemNote();
        note.name = goodsItem.getName();
        note.net = item.getNet();
        note.price = (double) item.getPrice();
        note.amount = item.getAmount();
        note.p_discount = (double) Math.abs(item.getDiscount());
        note.m_discount = 0.0;
        note.gid = goodsItem.getMid();
        note.type = goodsItem.getType();
        note.hs_code = goodsItem.getHsCode();
        note.specification = goodsItem.getSpecification();
        note.unit = goodsItem.getUnit();
        // tboxNote is computed by the note itself, after its other fields are set.
        note.tboxNote = note.calcOrderNo();
        note.sort = System.currentTimeMillis();
        note.introduceNum = orderType;

        List<CrateOption> tboxList = new ArrayList<>();

        CrateOption crateOption = new CrateOption();
        crateOption.name = IdUtils.generateTimeId();
        crateOption.number = Math.abs(item.getBoxNumber());//注意负数
        crateOption.weight = 0;
        crateOption.price = Math.abs(item.getZhiNumber());
        tboxList.add(crateOption);
        note.tboxList = tboxList;
        return note;
    }

    /**
     * 提货单
     */
    public static ItemNote toItemNoteSimple(GoodsSort sort, List<CrateOption> tboxList) {
        // Like toItemNote, without price and factor.
        ItemNote note = new ItemNote();
        note.name = sort.getName();
        note.net = Math.abs(sort.getActualNetX());
        note.tboxNote = sort.getOrderNo();
        note.hs_code = sort.hsCode;
        note.specification = sort.specification;
        note.unit = sort.unit;
        note.type = (GoodsItem.NumberUnit.isNumberUnit(note.unit) ? GoodsItem.MeasurementType.Weighing : GoodsItem.MeasurementType.Count).getValue();
        note.gid = sort.getGid();
        note.tboxList = tboxList;
        note.introduce = sort.exp;

        note.introduceNum = sort.mid != null ? sort.mid.intValue() : null;
        note.note = sort.note3;
        note.sort = System.currentTimeMillis();
        return note;
    }


    /**
     * 毛鸟入库单
     */
    public static DCreateOrderMchMixParam buildInStockOrder(
            BaseActivity act, String aid, Long mchId, int orderType, Integer paytype,
            ConsumptionDetail supplier, ConsumptionDetail deliveryDetail, List<GoodsInItem.GoodsInData> goodsInDataList) {
        // Builds an in-stock order for the hairy-bird content type with price 0; each input row
        // becomes a sort from createInSortOrder and a hand-built item note.
        String content = DataSources.HairyBirdInStockOrder.getValue();
        long todayZeroTimeStamp = DateUtils.getCurrentTime();
        String cid = PlatformPreference.INSTANCE.getUserId();

        DCreateOrderMchMixParam orderMchMixParam = new DCreateOrderMchMixParam();
        orderMchMixParam.price = (double) 0;//支付金额
        orderMchMixParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderMchMixParam.note2 = getOperatorLabel();

        orderMchMixParam.name = supplier.getUsername();
        orderMchMixParam.branchId = supplier.getBranchIdX();
        orderMchMixParam.uid = supplier.getUid();
        orderMchMixParam.pid = supplier.getPrizeId();

        orderMchMixParam.aid = aid;
        orderMchMixParam.calcTimeAndSign(act);
        orderMchMixParam.cid = orderMchMixParam.calCid(cid);

        orderMchMixParam.mchId = mchId;
        orderMchMixParam.content = content;
        orderMchMixParam.paytype = paytype;
        orderMchMixParam.orderType = orderType;
        orderMchMixParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        orderMchMixParam.address = deliveryDetail != null ? deliveryDetail.getUsername() : null;
        orderMchMixParam.customerInfo = new CustomerInfo();
        orderMchMixParam.customerInfo.uid = deliveryDetail != null ? deliveryDetail.getUid() : null;
        orderMchMixParam.customerInfo.nickname = deliveryDetail != null ? deliveryDetail.getUsername() : null;
        orderMchMixParam.customerInfo.address1 = deliveryDetail != null ? deliveryDetail.getPrizeId() : null;
        orderMchMixParam.finishTime = todayZeroTimeStamp;
        orderMchMixParam.deliveryTime = new DeliveryTime();
        orderMchMixParam.deliveryTime.time1 = todayZeroTimeStamp;
        orderMchMixParam.deliveryTime.time2 = todayZeroTimeStamp;

        orderMchMixParam.itemNote = new ArrayList<>();

        if (goodsInDataList != null) {
            int sortStatus = GoodsSort.SortStatus.InStock.getValue();//入库的状态
            // Every note in one call gets the same sort value, the loop start time in ms plus
            // uprice, which stays 0.
            long time_prefix = System.currentTimeMillis();
            int uprice = 0;
            for (GoodsInItem.GoodsInData goodsInData : goodsInDataList) {
                GoodsItem goodsItem = goodsInData.goodsItem;
                goodsItem.getUnit();
                // A null total quantity counts as 0.
                int totalNet = goodsInData.totalQuantity != null ? goodsInData.totalQuantity : 0;//用户输入的数量
                // ZHI counts only for whole-ZHI or hairy-bird goods.
                int zhiNumber = goodsItem.isEntireZhi() || goodsItem.isHairyBird() ? goodsInData.zhiQuantity : 0;
                Integer jianNumber = goodsInData.jianQuantity;

                List<SortCrateOption> tboxList = new ArrayList<>();
                SortCrateOption sortCrateOption = new SortCrateOption();
                sortCrateOption.name = IdUtils.generateTimeId();
                sortCrateOption.num = jianNumber;
                sortCrateOption.weight = 0;
                sortCrateOption.price = zhiNumber;
                tboxList.add(sortCrateOption);

                GoodsSort goodsSort = GoodsSortFactory.createInSortOrder(totalNet, orderType, paytype, sortStatus, content, goodsItem, supplier, tboxList);
                // Unit price and amount come from the input, not from a calculation here.
                goodsSort.setUprice(goodsInData.reserveAmount);//单价（传入）
                goodsSort.setAmount(goodsInData.totalPrice);//金额（传入）

                if (orderMchMixParam.sortedList == null) orderMchMixParam.sortedList = new ArrayList<>();
                orderMchMixParam.sortedList.add(goodsSort);

                ItemNote noteX = new ItemNote();
                noteX.name = goodsItem.getName();
                noteX.type = goodsItem.type;
                if (goodsItem.isEntireZhi() || goodsItem.isHairyBird()) {
                    // count holds the ZHI number only for those goods; otherwise it is left unset.
                    noteX.count = zhiNumber;
                }
                if (goodsItem.isHairyBird()) {
                    if (goodsInData.reservedQuantity != null) {
                        // Hairy-bird notes store the reserved quantity as wastage when it is
                        // given.
                        noteX.wastage = goodsInData.reservedQuantity;
                    }
                }
                noteX.net = totalNet;
                noteX.price = (double) goodsInData.totalPrice;
                noteX.uprice = (double) goodsInData.reserveAmount;
                // The discount amount is stored in tboxPrice, 0 when absent.
                noteX.tboxPrice = goodsInData.discountAmount != null ? goodsInData.discountAmount : 0;
                noteX.gid = goodsItem.getMid();
                noteX.tboxNote = goodsInData.code;
                noteX.unit = goodsItem.unit;
                noteX.note = goodsInData.description;
                noteX.sort = time_prefix + uprice;

                List<CrateOption> tboxListNote = new ArrayList<>();
                CrateOption noteCrateOption = new CrateOption();
                noteCrateOption.name = IdUtils.generateTimeId();
                // A null JIAN count leaves the crate number null instead of failing in abs.
                noteCrateOption.number = jianNumber != null ? Math.abs(jianNumber) : null;
                noteCrateOption.weight = 0;
                noteCrateOption.price = Math.abs(zhiNumber);
                tboxListNote.add(noteCrateOption);
                noteX.tboxList = tboxListNote;
                orderMchMixParam.itemNote.add(noteX);
            }
        }
        return orderMchMixParam;
    }


    /**
     * 销售毛利日报单
     */
    public static DCreateOrderMchMixParam buildGrossProfitOrder(
            Context context, String aid, Long mchId, ConsumptionDetail supplier,
            int orderTypeAppendix, Integer pageNum, Long dayTimeStart, List<GidGrossProfitStaItem> profitItemList) {
        // Builds a daily sales gross-profit report order from the rows; its price is the sum of
        // note amounts. supplier must not be null, since its getters are called before the null
        // checks below.
        String uid = PlatformPreference.INSTANCE.getUserId();
        int orderType = CreateOrderMinusMchParam.OrderType.DailySalesGrossProfitReportOrder.getValue();
        String content = DataSources.DailySalesGrossProfitReport.getValue();

        List<ItemNote> itemNotes = new ArrayList<>();
        if (profitItemList != null) {
            for (GidGrossProfitStaItem profitItem : profitItemList) {
                ItemNote itemNote = profitItemToNote(profitItem, orderType);
                if (itemNote != null) itemNotes.add(itemNote);
            }
        }

        long currentTime = DateUtils.getCurrentTime();
        DCreateOrderMchMixParam orderMchMixParam = new DCreateOrderMchMixParam();
        orderMchMixParam.price = (double) itemNotes.stream().mapToInt(ItemNote::getAmount).sum();
        orderMchMixParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderMchMixParam.note2 = getOperatorLabel();

        orderMchMixParam.name = supplier.getUsername();
        orderMchMixParam.uid = supplier.getUid();
        orderMchMixParam.pid = supplier.getPrizeId();

        orderMchMixParam.aid = aid;
        orderMchMixParam.calcTimeAndSign(context);
        orderMchMixParam.mchId = mchId;
        orderMchMixParam.content = content;
        orderMchMixParam.cid = orderMchMixParam.calCid(uid);
        orderMchMixParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        orderMchMixParam.orderType = orderType;
        orderMchMixParam.orderStatus = CreateOrderMinusMchParam.ProcessedOrderStatus.Untreated.getValue();
        // tag holds the page number.
        orderMchMixParam.tag = pageNum;

        // The report day is recorded as yyyy-MM-dd in address; dayTimeStart must not be null, as
        // it is also unboxed for finishTime.
        orderMchMixParam.address = DateUtils.format("yyyy-MM-dd", dayTimeStart);//记录日期
        orderMchMixParam.customerInfo = new CustomerInfo();
        orderMchMixParam.customerInfo.uid = supplier != null ? supplier.getUid() : null;
        orderMchMixParam.customerInfo.nickname = supplier != null ? supplier.getUsername() : null;
        orderMchMixParam.customerInfo.address1 = supplier != null ? supplier.getPrizeId() : null;
        orderMchMixParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", currentTime);
        // finishTime is day start plus (appendix + 1) hours: appendix 5 gives day start + 21600.
        orderMchMixParam.finishTime = dayTimeStart + orderTypeAppendix * 3600L + 3600L;
        orderMchMixParam.deliveryTime = new DeliveryTime();
        // Only time2 is set on the delivery time.
        orderMchMixParam.deliveryTime.time2 = currentTime;
        orderMchMixParam.itemNote = itemNotes;

        return orderMchMixParam;
    }

    /**
     * Builds the tasks for an inventory check: out-of-stock updates for every sort held by each
     * stock item, in batches of 500, followed by the inventory order built by StockOrderBuilder.
     * The list puts the batches first and the inventory order last.
     */
    public static List<CIParam<?>> buildInventoryCheckout(Context context, String aid, Long mchId, GoodsInventoryCheckoutPP data, List<GoodsInventoryStockItem> goodsInventoryStockItems) {
        List<CIParam<?>> ciParams = new ArrayList<>();
        ConsumptionDetail filterCardInfo = data.warehouseCardInfo;

        int orderType = CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue();
        String customorUnit = DataSources.InventoryByPiece.getValue();

        List<GoodsSort> goodsSorts = new ArrayList<>();
        if (goodsInventoryStockItems != null) {
            int outStockType = OutStockType.InventoryOutOfStock.getValue();
            List<GoodsStockInputItem.StockActionChange> outOfStockSorts = new ArrayList<>();

            for (GoodsInventoryStockItem stockItem : goodsInventoryStockItems) {
                int diffKg = stockItem.getDiffActualNet();
                int inventoryStatus = diffKg == 0 ? InventoryStatus.InventoryZero.getValue()
                        : (diffKg > 0 ? InventoryStatus.InventoryProfit.getValue() : InventoryStatus.InventoryLost.getValue());

                List<GoodsSort> fixedSortsStock = stockItem.sortList;

                if (fixedSortsStock != null) {
                    for (GoodsSort fixedSort : fixedSortsStock) {
                        // Every sort already held by the item is queued to change to out of stock.
                        outOfStockSorts.add(new GoodsStockInputItem.StockActionChange(fixedSort, GoodsStockInputItem.ActionType.ChangeStatusOutOfStock));
                    }
                }

                // One order sort per stock item, built with the inventory type, the piece content
                // and the warehouse card.
                GoodsSort orderSort = GoodsSortFactory.createFromInventoryStock(orderType, customorUnit, filterCardInfo, null, stockItem);
                goodsSorts.add(orderSort);
            }

            DGoodsSortParam dGoodsSortParam = new DGoodsSortParam();
            for (GoodsStockInputItem.StockActionChange outStock : outOfStockSorts) {
                DGoodsSortParam.DGoodsSortItemParam outStockParam = GoodsSortFactory.createInventoryOutParam(outStock, outStockType);
                dGoodsSortParam.add(outStockParam);
            }

            //出库时一次最多传500条
            int sortSize = dGoodsSortParam.sortedList.size();
            // Batches: 1234 updates give offsets 0, 500 and 1000, so 500, 500 and 234 items.
            for (int offset = 0; offset < sortSize; offset += 500) {
                List<DGoodsSortParam.DGoodsSortItemParam> dGoodsSortItemParamList = dGoodsSortParam.sortedList.subList(offset, Math.min(sortSize, offset + 500));
                ciParams.add(new DGoodsSortParamCIParam(new DGoodsSortParam(dGoodsSortItemParamList)));
            }
        }
        //之后再生成盘点单
        DCreateOrderMchMixParam mchMixParam = StockOrderBuilder.buildInventoryStockParam(context, aid, mchId, orderType, data, filterCardInfo, goodsInventoryStockItems, goodsSorts);
        // The inventory order is added after all batches; with a null item list it is the only
        // task returned.
        ciParams.add(new DCreateOrderMchMixCIParam(mchMixParam));

        return ciParams;
    }

    /**
     * 退货/破损并提交，可同时生成退货入库单
     *
     * @param activity2         活动
     * @param orderRecord       提货单
     * @param itemNote          提货单品种
     * @param nodeNumber        数量
     * @param nodeNote          备注
     * @param modify            破损
     */
    public static void modifyOrderAndCheckout(
            BaseActivity activity, ActivityBrief activity2, Long mchId, OrderRecord orderRecord, ItemNote itemNote,
            Integer nodeNumber, Integer nodePrice, Integer nodeUnitPrice, Integer inStockNumberZhi,
            String nodeNote, boolean modify, boolean isInStock, ConsumptionDetail storeItem, String shortHandUid, View sender) {


        // Return/damage flow: builds the order modify task and, when isInStock and a store card
        // are given, a sales-return in-stock order, saves them as LocalAction rows and their item
        // prices, then calls LocalTodo.loadAndCheckout, whose callback starts the sync and shows
        // the success toast.
        String aid = activity2.getAid();
        String cid = PlatformPreference.INSTANCE.getUserId();
        sender.setEnabled(false);//按钮暂时不可点击

        String tips = activity.getString(R.string.show_wait_dialog_with_title_0eaf);
        activity.showLoadingDialog();
        activity.addDisposable(ApiCompose.create(() -> {
            List<CIParam<?>> tasks = new ArrayList<>();

            // inStockNumberZhi fills buildReturnOrderParam's nodeUnitPrice position, so it decides
            // whether crates are rebuilt and the ZHI change recorded; nodeNumber is the return
            // amount.
            EOrderModifyMchMixParam orderModifyParam = buildReturnOrderParam(activity, activity2, orderRecord, itemNote, nodeNumber, nodePrice, inStockNumberZhi, nodeNote, modify);
            // The modify task goes first, so it gets serial 0 in pushLocalActions.
            tasks.add(new EOrderModifyMchMixCIParam(orderModifyParam, orderModifyParam.order_id));

            //同步入库单
            if (isInStock && storeItem != null) {
                int orderType = CreateOrderMinusMchParam.OrderType.InStockOrder.getValue();
                // With no stored goods no in-stock order is added, only the modify.
                GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(itemNote.getGid(), new WhereCondition[0]);
                if (goodsItem != null) {
                    int inStockType = InStockType.SalesReturnInStock.getValue();

                    GoodsItemWrapper goodsItemWrapper = new GoodsItemWrapper(goodsItem);
                    // The wrapper fields feed buildInStockOrderFromPoultry: sortIndex as the
                    // amount in the note's unit, sortDepth as ZHI, sortLevel as one JIAN.
                    goodsItemWrapper.sortIndex = nodeUnitPrice != null ? nodeUnitPrice : 0;
                    goodsItemWrapper.sortDepth = inStockNumberZhi != null ? inStockNumberZhi : 0;
                    goodsItemWrapper.sortLevel = 1;
                    goodsItemWrapper.remark = itemNote.getUnit();//数量单位


                    List<GoodsItemWrapper> goodsItemWrapperList = Arrays.asList(goodsItemWrapper);

                    // The order's card becomes the delivery card, while storeItem is passed as the
                    // supplier.
                    ConsumptionDetail supplier = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
                    DCreateOrderMchMixParam orderMchMixParam = buildInStockOrderFromPoultry(activity, aid, mchId, orderType, inStockType, storeItem, supplier, goodsItemWrapperList);
                    tasks.add(new DCreateOrderMchMixCIParam(orderMchMixParam));
                }
            }

            return tasks;
        }).map(tasks -> pushLocalActions(shortHandUid, cid, tasks))
                .map(tasks -> saveItemNotePrices(aid, mchId, orderRecord, tasks))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(o -> {
                    sender.setEnabled(true);
                    activity.dismissLoadingDialog();

                    LocalTodo.loadAndCheckout(activity, tips, () -> {
                        new MessageSyncInterface(MessageSyncInterface.InterfaceType.SyncOrderAndCardData
                                , new MSIParam(aid, mchId), EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS).doSync(syncResponse -> {
                        });

                        ToastUtils.show(activity.getString(R.string.show_06a0, activity.getString(modify ? R.string.show_073c : R.string.show_07a3)));
                    });
                }, o -> {
                    sender.setEnabled(true);//确保结束后按钮一定会变成可以点击的状态
                    activity.dismissLoadingDialog();//提示关闭
                    // Exceptions that carry their own message are shown as is.
                    if (o instanceof IllegalException || o instanceof EmptyException) {//带提示信息的异常
                        ToastUtils.show(o.getMessage());
                    } else {
                        ToastUtils.showError(activity.self(), o);
                    }
                }));
    }

    /**
     * Turns create-order and order-modify tasks into LocalAction rows with the serialized param,
     * page name, user id, nano time and list index, then saves them together. Other task types are
     * skipped but keep their index: tasks [sort update, create, modify] save serials 1 and 2.
     */
    static List<CIParam<?>> pushLocalActions(String shortHandUid, String cid, List<CIParam<?>> ciParams) throws Exception {
        List<LocalAction> actions = new ArrayList<>();
        for (int i = 0; i < ciParams.size(); i++) {
            CIParam ciParam = ciParams.get(i);
            if (ciParam instanceof DCreateOrderMchMixCIParam) {
                LocalAction a = new LocalAction();
                a.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
                a.paramJsonData = JsonUtil.parseObject2Str(ciParam);
                a.fromPageName = shortHandUid;
                a.uid = cid;
                a.time = DateUtils.getCurrentNanoTime();
                a.serial = i;
                actions.add(a);
            } else if (ciParam instanceof EOrderModifyMchMixCIParam) {
                LocalAction a = new LocalAction();
                a.interfaceType = ContinuousInterface.InterfaceType.EOrderModifyMchMix.getName();
                a.paramJsonData = JsonUtil.parseObject2Str(ciParam);
                a.fromPageName = shortHandUid;
                a.uid = cid;
                a.time = DateUtils.getCurrentNanoTime();
                a.serial = i;
                actions.add(a);
            }
        }

        DaoHelper.getInstance().saveLocalActions(actions);
        return ciParams;
    }

    /**
     * 保存修改提货单中各商品的价格
     */
    static List<CIParam<?>> saveItemNotePrices(String aid, Long mchId, OrderRecord orderRecord, List<CIParam<?>> ciParams) throws Exception {
        // For each modify task, builds price items from its notes for the order's card and saves
        // them; other tasks are ignored. The list is returned unchanged for the next step.
        for (int i = 0; i < ciParams.size(); i++) {
            CIParam ciParam = ciParams.get(i);
            if (ciParam instanceof EOrderModifyMchMixCIParam) {
                OrderModifyMchParam modifyParam = (EOrderModifyMchMixParam) ((EOrderModifyMchMixCIParam) ciParam).param;
                List<OrderGoodsPriceItem> priceItems = OrderDisplayHelper.buildOrderGoodsPriceItems(aid, String.valueOf(mchId), modifyParam.itemNote, orderRecord.getPid());
                DaoHelper.getInstance().saveOrderGoodsPriceItems(priceItems);
            }
        }
        return ciParams;
    }

    /**
     * 更新提货明细的单价
     *
     * @param activity
     * @param orderRecord
     * @param itemNote
     * @param uprice
     * @param sender
     */
    public static void updateItemNoteUprice(final BaseActivity activity, OrderRecord orderRecord, ItemNote itemNote, Double uprice, Runnable callback, View sender) {
        // Sends one note with the new unit price as an update. The note's opType and uprice are
        // changed in memory before the call, so they stay changed if it fails; the note is saved
        // locally only after success.
        String cid = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam mchMixParam = new EOrderModifyMchMixParam();
        mchMixParam.uid = orderRecord.uid;
        mchMixParam.aid = orderRecord.aid;
        mchMixParam.order_id = orderRecord.orderId;

        mchMixParam.calcTimeAndSign(activity);
        mchMixParam.cid = mchMixParam.calCid(cid);

        mchMixParam.itemNote = new ArrayList<>();
        itemNote.opType = GoodsItem.OP_TYPE_UPDATE;
        itemNote.uprice = uprice;
        mchMixParam.itemNote.add(itemNote);

        activity.showLoadingDialog();
        if (sender != null) sender.setEnabled(false);
        activity.addDisposable(IApi.getPlatformService()
                .eOrderModifyMchMix(IApi.getSharedToken(), mchMixParam.order_id, mchMixParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> applyItemNoteUprice(itemNote, uprice, response))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(o -> {
                    if (sender != null) sender.setEnabled(true);
                    activity.dismissLoadingDialog();
                    ToastUtils.show(activity.getString(R.string.show_0442));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                    if (callback != null) {
                        callback.run();
                    }
                }, o -> {
                    if (sender != null) sender.setEnabled(true);
                    activity.dismissLoadingDialog();
                    ToastUtils.showErrorWithTag(activity, activity.getString(R.string.show_error_with_tag_0ead), o);
                }));
    }

    static BasePlatformResponse applyItemNoteUprice(ItemNote itemNote, Double uprice, BasePlatformResponse response)
            throws Exception {
        itemNote.uprice = uprice;
        DaoHelper.getInstance().saveItemNote(itemNote);
        return response;
    }

    /**
     * 调价
     */
    public static void adjustSortPrice(final BaseActivity act, List<GoodsSort> sourceSorts, int uprice, String customorUnit, Runnable callback, View sender) {
        // Sets one unit price and customer unit on all given sorts through dSortedUpdate. An empty
        // or null list shows a message and returns without disabling the sender.
        DGoodsSortParam sortParam = new DGoodsSortParam();
        sortParam.sortedList = new ArrayList<>();
        if (sourceSorts != null) {

            for (GoodsSort goodsSort : sourceSorts) {
                DGoodsSortParam.DGoodsSortItemParam itemParam = new DGoodsSortParam.DGoodsSortItemParam();
                itemParam.mid = goodsSort.mid;
                itemParam.uprice = uprice;
                itemParam.customerUnit = customorUnit;
                sortParam.sortedList.add(itemParam);
            }
        }

        if (sortParam.sortedList.isEmpty()) {
            ToastUtils.showResource(R.string.show_resource_0a57);
            return;
        }

        sender.setEnabled(false);
        String tips = act.getString(R.string.tips_0cd5);
        act.showLoadingDialog();
        act.addDisposable(IApi.getPlatformService()
                .dSortedUpdate(IApi.getSharedToken(), sortParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(response -> applySortPriceAdjustment(sourceSorts, uprice, customorUnit, response))
                .subscribe(o -> {
                    sender.setEnabled(true);
                    act.dismissLoadingDialog();
                    ToastUtils.show(act.getString(R.string.show_06a0, tips));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS);
                    if (callback != null) {
                        callback.run();
                    }
                }, o -> {
                    sender.setEnabled(true);
                    act.dismissLoadingDialog();
                    ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_0575, tips), o);
                }));

    }

    /**
     * Updates the in-memory sorts and then the stored ones by mid; the customer unit is set in
     * memory only when not empty, while updateSortPrices receives it as given.
     */
    static BasePlatformResponse applySortPriceAdjustment(List sourceSorts, int uprice, String customorUnit, BasePlatformResponse response)
            throws Exception {
        if (sourceSorts != null) {
            for (GoodsSort goodsSort : (List<GoodsSort>) sourceSorts) {
                goodsSort.setUprice(uprice);
                if (!TextUtils.isEmpty(customorUnit)) {
                    goodsSort.setCustomerUnit(customorUnit);
                }
            }
            ConsumptionKeyBuilder.updateSortPrices(collectSortMids(sourceSorts), uprice, customorUnit);
        }
        return response;
    }

    /**
     * Same as adjustSortPrice, but sent through eSortedUpdate with aid, time, sign and cid.
     */
    public static void adjustSortPriceByUnit(final BaseActivity act, String aid, List<GoodsSort> sourceSorts, int uprice, String customorUnit, Runnable callback, View sender) {
        String cid = PlatformPreference.INSTANCE.getUserId();

        EGoodsSortParam eGoodsSortParam = new EGoodsSortParam();
        eGoodsSortParam.aid = aid;
        eGoodsSortParam.calcTimeAndSign(act);
        eGoodsSortParam.cid = eGoodsSortParam.calCid(cid);
        eGoodsSortParam.sortedList = new ArrayList<>();
        if (sourceSorts != null) {

            for (GoodsSort goodsSort : sourceSorts) {
                DGoodsSortParam.DGoodsSortItemParam itemParam = new DGoodsSortParam.DGoodsSortItemParam();
                itemParam.mid = goodsSort.mid;
                itemParam.uprice = uprice;
                itemParam.customerUnit = customorUnit;
                eGoodsSortParam.sortedList.add(itemParam);
            }
        }
        if (eGoodsSortParam.sortedList.isEmpty()) {
            ToastUtils.showResource(R.string.show_resource_0a57);
            return;
        }

        sender.setEnabled(false);
        String tips = act.getString(R.string.tips_0cd5);
        act.showLoadingDialog();
        act.addDisposable(IApi.getPlatformService()
                .eSortedUpdate(IApi.getSharedToken(), eGoodsSortParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(response -> applySortPriceAdjustmentByUnit(sourceSorts, uprice, customorUnit, response))
                .subscribe(o -> {
                    sender.setEnabled(true);
                    act.dismissLoadingDialog();
                    ToastUtils.show(act.getString(R.string.show_06a0, tips));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS);
                    if (callback != null) {
                        callback.run();
                    }
                }, o -> {
                    sender.setEnabled(true);
                    act.dismissLoadingDialog();
                    ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_0575, tips), o);
                }));

    }

    /**
     * Same local update as applySortPriceAdjustment.
     */
    static BasePlatformResponse applySortPriceAdjustmentByUnit(List sourceSorts, int uprice, String customorUnit, BasePlatformResponse response)
            throws Exception {
        if (sourceSorts != null) {
            for (GoodsSort goodsSort : (List<GoodsSort>) sourceSorts) {
                goodsSort.setUprice(uprice);
                if (!TextUtils.isEmpty(customorUnit)) {
                    goodsSort.setCustomerUnit(customorUnit);
                }
            }
            ConsumptionKeyBuilder.updateSortPrices(collectSortMids(sourceSorts), uprice, customorUnit);
        }
        return response;
    }

    /**
     * 原分拣单修改为新价格
     */
    public static void adjustSortPriceSimple(final BaseActivity act, String aid, List<GoodsSort> sourceSorts, int uprice, Runnable callback, View sender) {
        // Sends only the new unit price for every sort, leaving the customer unit out; the local
        // update passes null as unit.
        String cid = PlatformPreference.INSTANCE.getUserId();

        EGoodsSortParam eGoodsSortParam = new EGoodsSortParam();
        eGoodsSortParam.aid = aid;
        eGoodsSortParam.calcTimeAndSign(act);
        eGoodsSortParam.cid = eGoodsSortParam.calCid(cid);

        eGoodsSortParam.sortedList = new ArrayList<>();
        if (sourceSorts != null) {

            for (GoodsSort goodsSort : sourceSorts) {
                DGoodsSortParam.DGoodsSortItemParam itemParam = new DGoodsSortParam.DGoodsSortItemParam();
                itemParam.mid = goodsSort.mid;
                itemParam.uprice = uprice;
                eGoodsSortParam.sortedList.add(itemParam);
            }
        }
        if (eGoodsSortParam.sortedList.isEmpty()) {
            ToastUtils.showResource(R.string.show_resource_0a57);
            return;
        }

        sender.setEnabled(false);
        String tips = act.getString(R.string.tips_0cd5);
        act.showLoadingDialog();
        act.addDisposable(IApi.getPlatformService()
                .eSortedUpdate(IApi.getSharedToken(), eGoodsSortParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .map(response -> applySortUprice(sourceSorts, uprice, response))
                .subscribe(o -> {
                    sender.setEnabled(true);
                    act.dismissLoadingDialog();
                    ToastUtils.show(act.getString(R.string.show_06a0, tips));
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_GOODS_SORT_PRICE_ADJUSTMENT_SUCCESS);
                    if (callback != null) {
                        callback.run();
                    }
                }, o -> {
                    sender.setEnabled(true);
                    act.dismissLoadingDialog();
                    ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_0575, tips), o);
                }));

    }

    /**
     * Sets the price on every in-memory sort, then updates the stored sorts by mid with no unit.
     */
    static BasePlatformResponse applySortUprice(List sourceSorts, int uprice, BasePlatformResponse response) throws Exception {
        if (sourceSorts != null) {
            for (GoodsSort goodsSort : (List<GoodsSort>) sourceSorts) {
                goodsSort.setUprice(uprice);
            }
            ConsumptionKeyBuilder.updateSortPrices(collectSortMids(sourceSorts), uprice, null);
        }
        return response;
    }

    /**
     * 撤销分拣单
     */
    public static void cancelSort(BaseActivity act, String aid, Long mchId, GoodsSort sourceSort, Runnable callback, View sender) {
        // Cancels one sort by setting its cancel flag with a cancel record; local data is
        // refreshed by the sort sync started on success.
        DGoodsSortParam dGoodsSortParam = new DGoodsSortParam();
        dGoodsSortParam.sortedList = new ArrayList<>();
        DGoodsSortParam.DGoodsSortItemParam sortItemParam = new DGoodsSortParam.DGoodsSortItemParam();
        sortItemParam.mid = sourceSort.mid;
        sortItemParam.cancelStatus = true;

        sortItemParam.recordList = new ArrayList<>();
        sortItemParam.recordList.add(GoodsSortFactory.createCancelRecord());
        dGoodsSortParam.sortedList.add(sortItemParam);

        sender.setEnabled(false);
        act.showLoadingDialog();
        act.addDisposable(IApi.getPlatformService()
                .dSortedUpdate(IApi.getSharedToken(), dGoodsSortParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(o -> {
                    sender.setEnabled(true);
                    act.dismissLoadingDialog();
                    ToastUtils.show(act.getString(R.string.show_01d7));
                    new MessageSyncInterface(MessageSyncInterface.InterfaceType.syncSortData, new MSIParam(aid, mchId), EventId.MSG_ID_CANCEL_SORT_SUCCESS).doSync(o2 -> {
                    });
                    if (callback != null) {
                        callback.run();
                    }
                }, o -> {
                    sender.setEnabled(true);
                    act.dismissLoadingDialog();
                    ToastUtils.showErrorWithTag(act, act.getString(R.string.show_error_with_tag_01ce), o);
                }));
    }

    /**
     * 创建分拣记录
     */
    public static SortRecordList buildSortRecord(String customorUnit, String sourceAddress) {
        // Builds a modify-operation record for the current user: opName is name/employeeId, or
        // null without a login item; opNote is the unit, exp the address and opTime the current
        // ms.
        String cid = PlatformPreference.INSTANCE.getUserId();
        AccountItem operatorItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        SortRecordList sortRecordList = new SortRecordList();
        sortRecordList.opId = cid;
        sortRecordList.opName = operatorItem != null ? operatorItem.name + "/" + operatorItem.employeeId : null;

        sortRecordList.opModel = SortRecordType.ModifyOperation.getValue();
        sortRecordList.opNote = customorUnit;
        sortRecordList.opTime = System.currentTimeMillis();
        sortRecordList.departmentId = null;
        sortRecordList.exp = sourceAddress;

        sortRecordList.opType = OpType.Add.getValue();
        return sortRecordList;
    }

    /**
     * The adapter's items, in their order, as a list of the type the caller shows in it.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(MultiTypeAdapter adapter) {
        // adapter.getItems() must not be null here, unlike in getAdapterItems; the casts are
        // unchecked.
        List<T> list = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            list.add((T) item);
        }
        return list;
    }

    /**
     * The goods kinds among the adapter's items, in their order.
     */
    public static List<MchKindItem> getKindItems(MultiTypeAdapter adapter) {
        // Keeps only MchKindItem entries in adapter order; other item types are skipped.
        List<MchKindItem> kinds = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            if (item instanceof MchKindItem) {
                kinds.add((MchKindItem) item);
            }
        }
        return kinds;
    }

    /**
     * Every order id in input order, with duplicates and nulls kept; the list must not be null.
     */
    public static List<String> toOrderIdList(List<OrderRecord> orderRecords) {
        List<String> orderIds = new ArrayList<>();
        for (OrderRecord orderRecord : orderRecords) {
            orderIds.add(orderRecord.orderId);
        }
        return orderIds;
    }
}
