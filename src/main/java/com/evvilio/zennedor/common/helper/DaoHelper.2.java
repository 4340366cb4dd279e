package com.evvilio.zennedor.common.helper;
import android.text.TextUtils;
import com.evvilio.zennedor.model.AiPurchase;
import com.evvilio.zennedor.model.AiPurchaseDao;
import com.evvilio.zennedor.model.AutoCalcPrice;
import com.evvilio.zennedor.model.AutoCalcPriceDao;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.BillingDefaultUnitDao;
import com.evvilio.zennedor.model.ClientAiQuotationTableDao;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.ColumnPairCheckedDao;
import com.evvilio.zennedor.model.CountSomeThing;
import com.evvilio.zennedor.model.CountSomeThingDao;
import com.evvilio.zennedor.model.GidHistory;
import com.evvilio.zennedor.model.GidHistoryDao;
import com.evvilio.zennedor.model.GoodsInStudy;
import com.evvilio.zennedor.model.GoodsInStudyDao;
import com.evvilio.zennedor.model.HttpBreakContinueSomeThingDao;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.InputGoodsMatchDao;
import com.evvilio.zennedor.model.IntelliSalesSettingCache;
import com.evvilio.zennedor.model.IntelliSalesSettingCacheDao;
import com.evvilio.zennedor.model.OidSomeThingDao;
import com.evvilio.zennedor.model.PendingOrder;
import com.evvilio.zennedor.model.PendingOrderDao;
import com.evvilio.zennedor.model.PidAndBranchIdAndNoteAndTimeAndOrderNo;
import com.evvilio.zennedor.model.PrintCount;
import com.evvilio.zennedor.model.PrintCountDao;
import com.evvilio.zennedor.model.QuotationLearning;
import com.evvilio.zennedor.model.QuotationLearningDao;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.SomeCacheDao;
import com.evvilio.zennedor.model.SortNote;
import com.evvilio.zennedor.model.SortNoteDao;
import com.evvilio.zennedor.model.StockAppraisalPrice;
import com.evvilio.zennedor.model.StockAppraisalPriceDao;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.zennedor.model.TableItemDao;
import com.evvilio.zennedor.model.UnitCompleteItem;
import com.evvilio.zennedor.model.UnitCompleteItemDao;
import com.evvilio.zennedor.model.UnitConversion;
import com.evvilio.zennedor.model.UnitConversionDao;
import com.evvilio.network.api.bean.CardGoodsDao;
import com.evvilio.network.api.bean.ComDetailDao;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.InfoMchDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItemDao;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItemDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.PrinterItemDao;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PeriodTime;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Holds one greenDAO DAO per stored entity and wraps the queries the app uses. A single shared
 * object is kept in instance.
 */
public class DaoHelper {
	private static DaoHelper instance;
	private GoodsItemDao goodsItemDao;
	private ConsumptionDetailDao consumptionDetailDao;
	private MchKindItemDao mchKindItemDao;
	private ComDetailDao comDetailDao;
	private InfoMchDao infoMchDao;
	private CardGoodsDao cardGoodsDao;
	private GoodsSortDao goodsSortDao;
	private PrinterItemDao printerItemDao;
	private OrderRecordDataDao orderRecordDataDao;
	private OrderRecordDao orderRecordDao;
	private SomeCacheDao someCacheDao;
	private StockAppraisalPriceDao stockAppraisalPriceDao;
	private UnitConversionDao unitConversionDao;
	private ClientAiQuotationTableDao clientAiQuotationTableDao;
	private SortNoteDao sortNoteDao;
	private QuotationLearningDao quotationLearningDao;
	private InputGoodsMatchDao inputGoodsMatchDao;
	private ColumnPairCheckedDao columnPairCheckedDao;
	private UnitCompleteItemDao unitCompleteItemDao;
	private GidHistoryDao gidHistoryDao;
	private CountSomeThingDao countSomeThingDao;
	private IntelliSalesSettingCacheDao intelliSalesSettingCacheDao;
	private GoodsInStudyDao goodsInStudyDao;
	private OidSomeThingDao oidDao;
	private HttpBreakContinueSomeThingDao httpBreakContinueSomeThingDao;
	private AiPurchaseDao aiPurchaseDao;
	private AutoCalcPriceDao autoCalcPriceDao;
	private BillingDefaultUnitDao billingDefaultUnitDao;
	private OrderGoodsPriceItemDao orderGoodsPriceItemDao;
	private PendingOrderDao pendingOrderDao;
	private TableItemDao tableItemDao;
	private PrintCountDao printCountDao;

	/**
	 * Returns up to limit rows, with the highest count first. Update time breaks ties, newest
	 * first.
	 */
	public List<CountSomeThing> findCountSomeThings(String aid, int type, int limit) {
		return countSomeThingDao.queryBuilder()
				.where(CountSomeThingDao.Properties.Aid.eq(aid), CountSomeThingDao.Properties.Type.eq(type))
				.orderDesc(CountSomeThingDao.Properties.Count, CountSomeThingDao.Properties.UpdateTime)
				.limit(limit)
				.list();
	}

	/**
	 * Returns goods whose mid is in the list, plus any extra conditions. Every chunk gets the same
	 * extra conditions.
	 */
	public List<GoodsItem> findGoodsItemsByMids(List<Integer> mids, WhereCondition... wheres) {
		// query in chunks to stay below SQLite's variable limit
		int maxListSize = 800;
		List<GoodsItem> result = new ArrayList<>();

		final QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder();

		String propName = GoodsItemDao.Properties.Mid.columnName;
		// More than 800 mids are split into chunks, each with its own query and its own CASE
		// ordering. For example, 2000 mids run three queries: 0-799, 800-1599 and 1600-1999. Rows
		// from an earlier chunk always come before rows from a later one.
		if (mids.size() > maxListSize) {
			for (int i = 0; i < mids.size(); i += maxListSize){
				List<Integer> integers = mids.subList(i, Math.min(mids.size(), i + maxListSize));
				String orderRaw = buildCaseOrderClause(propName, integers);
				QueryBuilder<GoodsItem> chunkBuilder = goodsItemDao.queryBuilder();
				chunkBuilder.where(GoodsItemDao.Properties.Mid.in(integers), wheres);

				if (!TextUtils.isEmpty(orderRaw)) {
					chunkBuilder.orderRaw(orderRaw);
				}
				result.addAll(chunkBuilder.build().list());
			}
		} else {
			String orderRaw = buildCaseOrderClause(propName, mids);
			builder.where(GoodsItemDao.Properties.Mid.in(mids), wheres);
			if (!TextUtils.isEmpty(orderRaw)) {
				builder.orderRaw(orderRaw);
			}
			result.addAll(builder.build().list());
		}

		return result;
	}

	public List<GoodsItem> findGoodsItemsByMchAdModeHsCode(Long mchId, Integer adMode, String hsCode) {
		return goodsItemDao.queryBuilder()
				.where(GoodsItemDao.Properties.MchId.eq(mchId),
						GoodsItemDao.Properties.AdMode.eq(adMode),
						GoodsItemDao.Properties.HsCode.eq(hsCode))
				.build().list();
	}

	/**
	 * Page is zero-based, so page 3 with a size of 10 starts at row 30. Extra conditions are
	 * AND-ed to the aid and unit filter. Newest rows come first.
	 */
	public List<UnitConversion> findUnitConversions(String aid, String unit, int page, int pageSize, WhereCondition... where) {
		QueryBuilder<UnitConversion> builder = unitConversionDao.queryBuilder()
				.where(UnitConversionDao.Properties.Aid.eq(aid), UnitConversionDao.Properties.SecondUnit.eq(unit));

		for (WhereCondition cond : where) {
			builder.where(cond);
		}

		return builder.offset(page * pageSize)
				.limit(pageSize)
				.orderDesc(UnitConversionDao.Properties.Time)
				.build().list();
	}

	/**
	 * A null adMode skips that filter, so goods of every mode are returned.
	 */
	public List<GoodsItem> findGoodsItemsByMchMainKind(final Long mchId, final Integer adMode, long mainKindMid) {
		final QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder();

		if (adMode != null) {
			builder.where(GoodsItemDao.Properties.AdMode.eq(adMode));
		}

		return builder.where(GoodsItemDao.Properties.MchId.eq(mchId),
					GoodsItemDao.Properties.MainKindMid.eq(mainKindMid))
				.orderAsc(GoodsItemDao.Properties.Count)
				.build().list();
	}

	/**
	 * Matches goods of one merchant whose name first letters contain any expanded code. Results
	 * are ranked by how each code matches. Empty or null input returns an empty list without
	 * querying.
	 */
	public List<GoodsItem> searchGoodsByFirstLetter(Long mchId, String input, String splitter, String replacement, char[] chars, char[] replacements) {

		if (TextUtils.isEmpty(input)) {
			return new ArrayList<>();
		}
		List<String> firstLetterList = expandCharSetCodes(input, splitter,replacement, chars, replacements);

		List<WhereCondition> conditions = new ArrayList<>();

		for (String firstLetter : firstLetterList) {
			conditions.add(GoodsItemDao.Properties.NameFirstLetter.like("%" + firstLetter + "%"));
		}

		final QueryBuilder<GoodsItem> builder = goodsItemDao.queryBuilder()
				.where(GoodsItemDao.Properties.MchId.eq(mchId), GoodsItemDao.Properties.NameFirstLetter.isNotNull());

		if (conditions.size() > 0) {
			if (conditions.size() == 1) {
				builder.where(conditions.get(0));
			} else {
				// With two or more codes, the first two go to or() directly and the rest go in as
				// its varargs. All codes are OR-ed, so one matching code is enough.
				WhereCondition[] temps = conditions.subList(2, conditions.size()).toArray(new WhereCondition[0]);

				builder.where(builder.or(conditions.get(0), conditions.get(1), temps));
			}
		}

		// rank exact matches first, then prefix matches, then suffix matches
		StringBuilder orderRaw = new StringBuilder();
		orderRaw.append("CASE");
		// Each code gets its own rank. An exact match ranks 0..size-1, a prefix match
		// size..2*size-1, a suffix match 2*size..3*size-1, and anything else 3*size. For example,
		// with 2 codes the ranks are 0,1 / 2,3 / 4,5 and then 6. Earlier codes in the list win
		// ties within a band.
		final int size = firstLetterList.size();
		for (int i = 0; i < size; i++) {
			// Single quotes are doubled so a code stays inside its SQL string literal.
			String firstLetter = firstLetterList.get(i).replace("'", "''");
			orderRaw.append(" ");
			orderRaw.append("WHEN ( T.\"NAME_FIRST_LETTER\" LIKE '" + firstLetter + "' ) THEN " + (0 + i));
		}

		for (int i = 0; i < size; i++) {
			String firstLetter = firstLetterList.get(i).replace("'", "''");
			orderRaw.append(" ");
			orderRaw.append("WHEN ( T.\"NAME_FIRST_LETTER\" LIKE '" + firstLetter + "%' ) THEN " + (i + size));
		}

		for (int i = 0; i < size; i++) {
			String firstLetter = firstLetterList.get(i).replace("'", "''");
			orderRaw.append(" ");
			orderRaw.append("WHEN ( T.\"NAME_FIRST_LETTER\" LIKE '%" + firstLetter + "' ) THEN " + (i + size * 2));
		}

		orderRaw.append(" ");
		orderRaw.append("ELSE " + size * 3);
		orderRaw.append(" ");
		orderRaw.append("END");

		orderRaw.append(" , ");
		// Within the same rank, shorter names come first.
		orderRaw.append("LENGTH(NAME) asc");

		return builder.orderRaw(orderRaw.toString()).list();
	}


	/**
	 * Rows are deleted directly in SQL. Entities already loaded into the DAO session stay attached
	 * and are not refreshed.
	 */
	public void deletePendingOrder(int type, String uuid) {
		pendingOrderDao.queryBuilder()
				.where(PendingOrderDao.Properties.Type.eq(type),
						PendingOrderDao.Properties.Uuid.eq(uuid))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();

	}


	/**
	 * Returns the newest prices first, at most limit of them.
	 */
	public List<OrderGoodsPriceItem> findOrderGoodsPrices(String aid, String mchId, Integer gid, int type, int limit) {
		return orderGoodsPriceItemDao.queryBuilder()
				.where(OrderGoodsPriceItemDao.Properties.Aid.eq(aid),
						OrderGoodsPriceItemDao.Properties.MchId.eq(mchId),
						OrderGoodsPriceItemDao.Properties.Gid.eq(gid),
						OrderGoodsPriceItemDao.Properties.Type.eq(type))
				.orderDesc(OrderGoodsPriceItemDao.Properties.OrderTime)
				.limit(limit)
				.list();
	}

	public void saveGoodsItem(GoodsItem goodsItem) {
		goodsItemDao.insertOrReplaceInTx(goodsItem);
	}

	/**
	 * The delete must come first. Saving first would let the merchant-wide delete wipe the new
	 * rows, and deleting first also drops items that are missing from the new list.
	 */
	public void replaceGoodsItems(Long mchId, List<GoodsItem> goodsItemList) {
		deleteGoodsItemsByMch(mchId);
		saveGoodsItems(goodsItemList);
	}

	/**
	 * Deletes every goods row of the merchant in one SQL statement. Entities already loaded stay
	 * attached.
	 */
	public void deleteGoodsItemsByMch(Long mchId) {
		goodsItemDao.queryBuilder()
				.where(GoodsItemDao.Properties.MchId.eq(mchId))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * unique() returns null when no row matches and throws when more than one matches. The three
	 * keys must therefore identify at most one row.
	 */
	public UnitCompleteItem findUnitCompleteItem(String pid, Integer gid, Integer type) {
		return unitCompleteItemDao.queryBuilder()
				.where(UnitCompleteItemDao.Properties.Pid.eq(pid),
						UnitCompleteItemDao.Properties.Gid.eq(gid),
						UnitCompleteItemDao.Properties.Type.eq(type))
				.unique();
	}

	/**
	 * The card goods are prepared before the detail is inserted. The detail's goods then replace
	 * any card goods stored under its prize id.
	 */
	public void saveConsumptionDetail2(ConsumptionDetail consumptionDetail) {
		consumptionDetail.cardGoodsPrePrepare();
		insertConsumptionDetail(consumptionDetail);
		replaceCardGoods(consumptionDetail.getPrizeId(), consumptionDetail.goods);
	}


	public StockAppraisalPrice findStockAppraisalPrice(String aid, Long mchId, String batchNumber, Integer gid, int itemType) {
		return stockAppraisalPriceDao.queryBuilder()
				.where(StockAppraisalPriceDao.Properties.Aid.eq(aid),
						StockAppraisalPriceDao.Properties.MchId.eq(mchId),
						StockAppraisalPriceDao.Properties.BatchNumber.eq(batchNumber),
						StockAppraisalPriceDao.Properties.Gid.eq(gid),
						StockAppraisalPriceDao.Properties.ItemType.eq(itemType))
				.build().unique();
	}


	/**
	 * A null prize id deletes nothing.
	 */
	public void deleteInfoMchByPrizeId(String prizeId) {
		if (prizeId == null) {
			return;
		}

		infoMchDao.queryBuilder()
				.where(InfoMchDao.Properties.PrizeId.eq(prizeId))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}


	/**
	 * Null or empty input deletes nothing. Larger lists are deleted in chunks of 800, so 1700 ids
	 * run three deletes.
	 */
	public void deleteCardGoodsByPrizeIds(List<String> prizeIds) {
		if (prizeIds == null || prizeIds.isEmpty()) {
			return;
		}

		// delete in chunks to stay below SQLite's variable limit
		int maxListSize = 800;

		for (int i = 0; i < prizeIds.size(); i += maxListSize) {
			List<String> integers = prizeIds.subList(i, Math.min(prizeIds.size(), i + maxListSize));
			cardGoodsDao.queryBuilder()
					.where(CardGoodsDao.Properties.PrizeId.in(integers))
					.buildDelete()
					.executeDeleteWithoutDetachingEntities();
		}
	}


	public BillingDefaultUnit findBillingDefaultUnit(String aid, Long mchId, Integer gid) {
		return billingDefaultUnitDao.queryBuilder()
				.where(BillingDefaultUnitDao.Properties.Aid.eq(aid),
						BillingDefaultUnitDao.Properties.MchId.eq(mchId),
						BillingDefaultUnitDao.Properties.Gid.eq(gid))
				.build().unique();
	}

	/**
	 * Old rows for the ids are deleted before the new list is saved, so the new list fully
	 * replaces them.
	 */
	public void replacePrizeData(List<String> prizeIds, List<CustomerInfo> summaryDataList) {
		deleteCustomerInfosByOrderIds(prizeIds);
		saveCustomerInfos(summaryDataList);
	}


	/**
	 * Deletes the prize's existing rows before saving the new ones, so the new list fully replaces
	 * them.
	 */
	public void replaceInfoMchByPrizeId(String prizeId, List<InfoMch> infoMchInfo) {
		deleteInfoMchByPrizeId(prizeId);
		saveInfoMches(infoMchInfo);
	}

	public List<QuotationLearning> findQuotationLearnings(String aid, Long mchId, Long mainKindMid, int branchId) {
		return quotationLearningDao.queryBuilder()
				.where(QuotationLearningDao.Properties.Pid.eq(aid),
						QuotationLearningDao.Properties.MainKindMid.eq(mchId),
						QuotationLearningDao.Properties.SubKindMid.eq(mainKindMid),
						QuotationLearningDao.Properties.GoodsInPrice.eq(branchId))
				.orderDesc(QuotationLearningDao.Properties.Time)
				.list();

	}

	/**
	 * Pages are zero-based, so the offset is pageSize * page; page 2 with a size of 20 skips 40
	 * rows. Ordering by Mch_sn and then PrizeId keeps page boundaries stable between calls.
	 */
	public List<ConsumptionDetail> findConsumptionDetails(Long mchId, int page, int pageSize, List<ItemInfo> joinedInfoMchList, WhereCondition... wc) {
		QueryBuilder<ConsumptionDetail> qb = consumptionDetailDao.queryBuilder();

		if (joinedInfoMchList != null && joinedInfoMchList.size() > 0) {
			List<Integer> infoMchList = new ArrayList<>();

			for (ItemInfo item : joinedInfoMchList) {
				infoMchList.add(item.itemId);
			}

			// Ids are sorted before being joined into one LIKE pattern. A LIKE pattern only
			// matches its parts in the order written, so the stored value must list the ids in the
			// same ascending order.
			Collections.sort(infoMchList);

			String joinItemInfo = StringUtils.joinListWrapped(infoMchList, ",%", "%", "%");

			if (!TextUtils.isEmpty(joinItemInfo)) {
				qb.where(ConsumptionDetailDao.Properties.JoinedInfoMch.like(joinItemInfo));
			}
		}


		return qb
				.where(ConsumptionDetailDao.Properties.MchId.eq(mchId), wc)
				.offset(pageSize * page)
				.limit(pageSize)
				.orderAsc(ConsumptionDetailDao.Properties.Mch_sn)
				.orderAsc(ConsumptionDetailDao.Properties.PrizeId)
				.list();
	}


	/**
	 * Reuses the cache row for aid and merchant, or creates one. Only the query time is changed,
	 * so other cached fields keep their values.
	 */
	public void saveOrderRecordQueryTime(String aid, Long mchId, long orderRecordQueryTime) {
		SomeCache cacheForOrderRecordQueryTime = getInstance().findSomeCache(aid, mchId);
		if (cacheForOrderRecordQueryTime == null) {
			cacheForOrderRecordQueryTime = new SomeCache(aid, mchId);
		}
		cacheForOrderRecordQueryTime.orderRecordQueryTime = orderRecordQueryTime;
		saveSomeCache(cacheForOrderRecordQueryTime);
	}

	public void saveGidHistory2(GidHistory gidHistory) {
		gidHistoryDao.insertOrReplace(gidHistory);
	}

	public AiPurchaseDao getAiPurchaseDao() {
		return aiPurchaseDao;
	}

	public List<InputGoodsMatch> findInputGoodsMatches(Long mchId, String name, String pid) {
		return inputGoodsMatchDao.queryBuilder()
				.where(InputGoodsMatchDao.Properties.Name.eq(name),
						InputGoodsMatchDao.Properties.Pid.eq(pid),
						InputGoodsMatchDao.Properties.MchId.eq(mchId))
				.orderDesc(InputGoodsMatchDao.Properties.Ratio,
						InputGoodsMatchDao.Properties.Hit,
						InputGoodsMatchDao.Properties.HitTime)
				.list();
	}



	/**
	 * At least one condition is required. All conditions are AND-ed.
	 */
	public List<PrintCount> findPrintCounts(WhereCondition where, WhereCondition... wc) {
		return printCountDao.queryBuilder()
				.where(where, wc)
				.list();
	}


	/**
	 * Only order-type prices are returned, newest first.
	 */
	public List<OrderGoodsPriceItem> findOrderGoodsPriceItems(String aid, String mchId, Integer gid, int limit) {
		return orderGoodsPriceItemDao.queryBuilder()
				.where(OrderGoodsPriceItemDao.Properties.Aid.eq(aid),
						OrderGoodsPriceItemDao.Properties.MchId.eq(mchId),
						OrderGoodsPriceItemDao.Properties.Gid.eq(gid),
						OrderGoodsPriceItemDao.Properties.Type.eq(OrderGoodsPriceItem.TYPE_ORDER))
				.orderDesc(OrderGoodsPriceItemDao.Properties.OrderTime)
				.limit(limit)
				.list();
	}


	/**
	 * A null branchId or orderNo must be matched with IS NULL, because SQL "= NULL" never matches
	 * a row.
	 */
	public IntelliSalesSettingCache findIntelliSalesSettingCache(PidAndBranchIdAndNoteAndTimeAndOrderNo key, long quotationTime) {
		final WhereCondition branchIdCondition = key.branchId == null ? IntelliSalesSettingCacheDao.Properties.BranchId.isNull() : IntelliSalesSettingCacheDao.Properties.BranchId.eq(key.branchId);
		final WhereCondition orderNoCondition = key.orderNo == null ? IntelliSalesSettingCacheDao.Properties.OrderNo.isNull() : IntelliSalesSettingCacheDao.Properties.OrderNo.eq(key.orderNo);
		return intelliSalesSettingCacheDao.queryBuilder()
				.where(IntelliSalesSettingCacheDao.Properties.OrderName.eq(key.name),
						IntelliSalesSettingCacheDao.Properties.Pid.eq(key.pid),
						branchIdCondition,
						IntelliSalesSettingCacheDao.Properties.OrderNote.eq(key.note),
						IntelliSalesSettingCacheDao.Properties.OrderDeliveryTime.eq(key.orderDeliveryTime),
						orderNoCondition
				).unique();
	}


	public List<OrderGoodsPriceItem> findOrderGoodsPricesByPid(String aid, String mchId, Integer gid, String pid, int limit) {
		return orderGoodsPriceItemDao.queryBuilder()
				.where(OrderGoodsPriceItemDao.Properties.Aid.eq(aid),
						OrderGoodsPriceItemDao.Properties.MchId.eq(mchId),
						OrderGoodsPriceItemDao.Properties.Gid.eq(gid),
						OrderGoodsPriceItemDao.Properties.Pid.eq(pid),
						OrderGoodsPriceItemDao.Properties.Type.eq(OrderGoodsPriceItem.TYPE_ORDER))
				.orderDesc(OrderGoodsPriceItemDao.Properties.OrderTime)
				.limit(limit)
				.list();
	}


	public List<GoodsInStudy> findGoodsInStudies(Integer gid, int limit) {
		return goodsInStudyDao.queryBuilder()
				.where(GoodsInStudyDao.Properties.Gid.eq(gid))
				.orderDesc(GoodsInStudyDao.Properties.Time)
				.limit(limit)
				.list();

	}

	public List<SortNote> findSortNotes(String aid, Long mchId, String input, String goodsName) {
		return sortNoteDao.queryBuilder()
				.where(SortNoteDao.Properties.Aid.eq(aid),
						SortNoteDao.Properties.MchId.eq(mchId),
						SortNoteDao.Properties.ClientName.eq(input),
						SortNoteDao.Properties.GoodsName.eq(goodsName))
				.orderDesc(SortNoteDao.Properties.Time)
				.list();

	}


	public AutoCalcPrice findAutoCalcPrice(String aid, Long mchId, Long mainKindMid) {
		return autoCalcPriceDao.queryBuilder()
				.where(AutoCalcPriceDao.Properties.Aid.eq(aid),
						AutoCalcPriceDao.Properties.MchId.eq(mchId),
						AutoCalcPriceDao.Properties.KindMid.eq(mainKindMid))
				.build().unique();
	}

	public AiPurchase findAiPurchase(Integer branchId, String name) {
		return aiPurchaseDao.queryBuilder()
				.where(AiPurchaseDao.Properties.Pid.eq(name), AiPurchaseDao.Properties.Gid.eq(branchId))
				.unique();
	}

	/**
	 * Rows whose grouping column is empty are dropped. NULL rows fail the not-equal test too. A
	 * null time applies no time limit, and between includes both ends.
	 */
	public List<OrderRecordData> findOrderRecordDataGrouped(PeriodTime time, List<WhereCondition> orderRecordWhere, Property property) {
		QueryBuilder<OrderRecordData> builder = orderRecordDataDao.queryBuilder();

		builder.where(property.notEq(""));

		if (time != null) {
			builder.where(OrderRecordDataDao.Properties.Time.between(time.getStart(), time.getEnd()));
		}

		// The join to OrderRecord is an inner join, so even an empty condition list keeps only
		// data rows that have a matching order record. A null list adds no join.
		if (orderRecordWhere != null) {
			Join join = builder.join(OrderRecordDataDao.Properties.OrderId, OrderRecord.class, OrderRecordDao.Properties.OrderId);
			for (WhereCondition where : orderRecordWhere) {
				join.where(where);
			}
		}

		QueryBuilder<OrderRecordData> result = builder
				.groupByCustom(property)
				.orderDesc(OrderRecordDataDao.Properties.Mid);

		return result.build().list();
	}

	public TableItem findTableItem(String aid, String type, String name) {
		return tableItemDao.queryBuilder().where(TableItemDao.Properties.Aid.eq(aid),
				TableItemDao.Properties.LabelType.eq(type),
				TableItemDao.Properties.Name.eq(name)).unique();
	}


	/**
	 * Rows are returned in their stored index order.
	 */
	public List<ColumnPairChecked> findColumnPairChecked(String aid, int activityMode, String type) {
		return columnPairCheckedDao.queryBuilder()
				.where(ColumnPairCheckedDao.Properties.Aid.eq(aid),
						ColumnPairCheckedDao.Properties.ActivityMode.eq(activityMode),
						ColumnPairCheckedDao.Properties.ModuleType.eq(type))
				.orderAsc(ColumnPairCheckedDao.Properties.Index)
				.list();
	}


	public SomeCache findSomeCache(String aid, Long mchId) {
		return someCacheDao.queryBuilder()
				.where(SomeCacheDao.Properties.Aid.eq(aid),
						SomeCacheDao.Properties.MchId.eq(mchId))

				.build()
				.unique();

	}


	/**
	 * Loads every pending order of a type in pages of 500 rows. The count taken first bounds the
	 * loop. For example, 1200 rows load at offsets 0, 500 and 1000, which is three calls. A count
	 * of zero returns an empty list without loading anything.
	 */
	public List<PendingOrder> findAllPendingOrders(int type, Boolean ignoreExamine) {
		int max = 500;
		long allCount = countPendingOrders(type);

		List<PendingOrder> result = new ArrayList<>();

		long loadedCount = 0;


		while (loadedCount < allCount) {
			List<PendingOrder> tempData = loadPendingOrders(type, ignoreExamine, (int) loadedCount, max);
			result.addAll(tempData);
			// The offset moves by the full page size even when a page returns fewer rows, so the
			// loop always ends once the offset reaches the count.
			loadedCount += max;
		}

		return result;
	}


	/**
	 * Extra conditions are AND-ed to the four fixed filters.
	 */
	public List<StockAppraisalPrice> findStockAppraisalPrices(String aid, Long mchId, String value
			, int itemType, WhereCondition... where) {
		QueryBuilder<StockAppraisalPrice> builder = stockAppraisalPriceDao.queryBuilder()
				.where(StockAppraisalPriceDao.Properties.Aid.eq(aid),
						StockAppraisalPriceDao.Properties.MchId.eq(mchId),
						StockAppraisalPriceDao.Properties.BatchNumber.eq(value),
						StockAppraisalPriceDao.Properties.ItemType.eq(itemType));

		for (WhereCondition w : where) {
			builder.where(w);
		}
		return builder.build()
				.list();
	}


	/**
	 * Page is zero-based, and the oldest orders come first.
	 */
	public List<PendingOrder> findPendingOrdersPage(int type, int page, int size) {
		return pendingOrderDao.queryBuilder()
				.where(PendingOrderDao.Properties.Type.eq(type))
				.orderAsc(PendingOrderDao.Properties.Time)
				.offset(page * size)
				.limit(size)
				.list();
	}


	/**
	 * Returns the newest orders first, at most limit of them.
	 */
	public List<PendingOrder> findPendingOrders(int type, int limit) {
		return pendingOrderDao.queryBuilder()
				.where(PendingOrderDao.Properties.Type.eq(type))
				.orderDesc(PendingOrderDao.Properties.Time)
				.limit(limit)
				.list();
	}
}
