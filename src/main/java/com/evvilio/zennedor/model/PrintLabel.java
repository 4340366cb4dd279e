/*
 * Builds the printable lines and QR payloads for goods labels, and carries them between Android
 * components as a Parcelable. getPrintLabel is the main path. It reads the store's label table
 * settings and formats weights and counts for one GoodsSort. It may query the local database for
 * the other sorts of the same order or orders to build a combined block, then walks the table
 * items in order to emit TextItem lines with font multipliers and alignment.
 * getStandardFormatPrintLabel builds a fixed layout whose QR code carries a newline-joined item
 * table, and the static helpers supply units, sums and prefixes to both builders.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.gprinter.command.LabelCommand;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.CombinedPrintMode;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.util.DateUtils;

import androidx.core.util.Pair;

import app.order.print.SortOrderUtil;
import app.util.RegexUtils;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.QrCodeDecoder;

import io.reactivex.functions.Consumer;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Plain holder filled by the static builders below; fields are public and assigned directly, so a
 * caller can still change them after a builder returns.
 */
public class PrintLabel implements Parcelable {

	/**
	 * Three spaces used as the whole text of the blankLine table rows, giving a line with no
	 * visible content that is added without the emptiness checks other rows use.
	 */
	public static final String BLANK_LINE = "   ";

	/**
	 * Prepended to the pid to form clientNo, the client QR payload; a pid "123" becomes "kh123"
	 * followed by the check suffix that QrCodeDecoder computes for "123".
	 */
	public static final String CLIENT_NO_PREFIX = "kh";

	/**
	 * Values for labelQrConfigType: a new label starts at NORMAL, and only
	 * getStandardFormatPrintLabel switches it to CUSTOM1.
	 */
	public final static int LABEL_QR_CONFIG_TYPE_NORMAL = 0;
	public final static int LABEL_QR_CONFIG_TYPE_CUSTOM1 = 1;

    /**
     * The two title items are parceled but no builder in this class assigns them.
     */
    public TextItem leftTitle;

    public TextItem rightTitle;

    /**
     * Label lines in print order; getPrintLabel puts the printCount and firstLine texts first,
     * then one or more lines per checked table row.
     */
    public List<TextItem> dataList;
	/**
	 * Kept out of dataList; only the aidName2 table row sets it, and a later aidName2 row would
	 * replace an earlier one.
	 */
	public TextItem bottomFixedText;

	/**
	 * QR payload for the order code: the order number plus its check suffix in getPrintLabel, or
	 * the whole item table text in getStandardFormatPrintLabel.
	 */
	public String orderNo;

	public String orderNoPrintText;

	public String clientNo;

	/**
	 * Set from the qrCode and clientQrCode table rows; printOrderNo takes showORderNo, so it stays
	 * false in the supply HK compare-sub-item case even when that row is checked.
	 */
	public boolean printOrderNo;
	public boolean printClientNo;

	/**
	 * True only on the standard format label, whose orderNo holds free text instead of an order
	 * number.
	 */
	public boolean hasQrCodeContent;

	/**
	 * Both come from the store's AidSomeThing settings; the direction is boxed so that null means
	 * unset and getLabelPrintDirection can fall back to the caller's default.
	 */
	public boolean strippingMode;
	public Integer labelPrintDirection;

	public int labelQrConfigType;

	/**
	 * Copied from PrintLabelParam.repeatNum in getPrintLabel; labels built by other paths keep 1.
	 */
	public int repeatNum = 1;

	/**
	 * goodsSortMid and orderNoMid are parceled, while the two consumers and idList are not
	 * written, so they are null on a copy read back from a Parcel.
	 */
	public Long goodsSortMid;
	public String orderNoMid;
	public Consumer<Long> printGoodsSortConsumer;
    public Consumer<String> printGoodsSortOrderNoMidConsumer;
    /**
     * Mids of the sorts that fed the combined orderNet block, taken after all filtering; null when
     * no combined block was built.
     */
    public List<Long> idList;
	public PrintLabel() {
	}

	/**
	 * Counts bytes in GBK, where an ASCII character takes one byte and a common Chinese character
	 * two, which the orderNet block uses as a printed width. Null gives 0. Example: "ab" followed
	 * by one Chinese character gives 1 + 1 + 2 = 4.
	 */
	public static int getBytesLength(String msg) {
		if (msg == null) {
			return 0;
		}
		return msg.getBytes(Charset.forName("gbk")).length;
	}

	/**
	 * Maps a table field name to its default printed prefix; getPrintLabel calls it only when the
	 * item has no printTag of its own. actualNet maps to null because getPrintLabel picks that
	 * prefix itself from the unit type, and unknown names also return null. The pidName prefix
	 * depends on whether the activity is in group-buy mode. name must be non-null.
	 */
	public static String getHeadUp(int activityType, String name) {
		if (name.equals("note1")) {
			return "客户: ";
		} else if (name.equals(LabelPairChecked.FieldName.department.name())) {
			return "部门: ";
		} else if (name.equals("mchSn")) {
			return "客户编号: ";
		} else if (name.equals("name")) {
			return "商品: ";
		} else if (name.equals("hsCode")) {
			return "商品编码: ";
		} else if (name.equals("goodsAgentNo")) {
			return "品名: ";
		} else if (name.equals("specification")) {
			return "规格: ";
		} else if (name.equals("goodsDescription")) {
			return "说明: ";
		} else if (name.equals("note3")) {
			return "商品备注: ";
		} else if (name.equals(LabelPairChecked.FieldName.orderNet.name())) {
			return "下单: ";
		} else if (name.equals(LabelPairChecked.FieldName.actualNet.name())) {
			return null;
		} else if (name.equals(LabelPairChecked.FieldName.actualNet1.name())) {
			return "净重: ";
		} else if (name.equals(LabelPairChecked.FieldName.zhiNumber.name())) {
			return "数量: ";
		} else if (name.equals("pidName")) {
			if (ActivityBrief.isGroupBuyMode(activityType)) {
				return "编码: ";
			}
			return "最终客户: ";
		} else if (name.equals("exp")) {
			return "批次号: ";
		} else if (name.equals("finishTime")) {
			return "生产日期: ";
		} else if (name.equals(LabelPairChecked.FieldName.productionTime.name())) {
			return "生产时间: ";
		} else if (name.equals("aidName")) {
			return "商家: ";
		} else if (name.equals("aidName1")) {
			return "生产商: ";
		} else if (name.equals("aidName2")) {
			return "生产商: ";
		} else if (name.equals("orderNote")) {
			return "订单备注: ";
		} else if (name.equals(LabelPairChecked.FieldName.route.name())) {
			return "线路: ";
		} else if (name.equals(LabelPairChecked.FieldName.correspondenceUnit.name())) {
			return "往来单位: ";
		} else if (name.equals("note4")) {
			return "标签序号: ";
		}
		return null;
	}

	/**
	 * Splits a line around a bracketed run matched by the pattern, which accepts both ASCII and
	 * full-width parentheses. When the split yields two or more pieces, each piece becomes a clone
	 * of the item with the same fonts and alignment. Otherwise the original item is returned
	 * alone, so callers can always addAll the result.
	 */
	private static List<TextItem> getMultiTextItem(TextItem item) {
		List<String> list = RegexUtils.splitByRegex(item.text, "[(（].*[）)]");
		List<TextItem> itemList = new ArrayList<>();
		if (list.size() >= 2) {
			for (String text : list) {
				TextItem textItem = item.clone();
				textItem.text = text;
				itemList.add(textItem);
			}
		} else {
			itemList.add(item);
		}
		return itemList;
	}

	/**
	 * Repeats c size times; a size of 0 or less gives "". getNChar(6, ' ') gives six spaces, as
	 * used to indent continuation lines under a six-byte prefix.
	 */
	public static String getNChar(int size, char c) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			stringBuffer.append(c);
		}
		return stringBuffer.toString();
	}

	/**
	 * Formats "name orderNet" for one sort. A positive getOrderNet is formatted in destUnit, with
	 * decimals reserved according to psfFree, and the normalized unit is appended. Otherwise the
	 * number-unit text from the sort's note pair is used, and when that is also missing only the
	 * name is returned.
	 */
	public static String getNameAndOrderNet(PrintLabelParam param, GoodsSort sort, String destUnit) {
	    Pair<NumberUnitText, String> numberUnitAndNote = sort.getNumberUnitAndNote();
		String orderNet;
		if (sort.getOrderNet() > 0) {
			orderNet = OrderDisplayHelper.formatGoodsNumberWithReserve(destUnit, sort.getOrderNet(), param.psfFree) + UnitUtils.normalizeUnit(destUnit);
		} else {
			orderNet = numberUnitAndNote.first == null ? null : numberUnitAndNote.first.numberUnit;
		}
		List<String> list = new ArrayList<>();
		list.add(sort.getName());
		if (orderNet != null) {
			list.add(orderNet);
		}
		return TextUtils.join(" ", list);
	}

	/**
	 * Same layout for a group aggregated in a SumOrderNet; the summed orderNet is appended even
	 * when it is 0, unlike the single-sort overload.
	 */
	public static String getNameAndOrderNet(PrintLabelParam param, SumOrderNet sumOrderNet, String destUnit) {
	    String orderNet = OrderDisplayHelper.formatGoodsNumberWithReserve(destUnit, sumOrderNet.getOrderNet(), param.psfFree) + UnitUtils.normalizeUnit(destUnit);
		List<String> list = new ArrayList<>();
		list.add(sumOrderNet.getName());
		list.add(orderNet);
		return TextUtils.join(" ", list);
	}

	/**
	 * Name, a space, then the group's summed num with the ZHI unit; used for entire-zhi groups in
	 * the non-multi-piece combined block.
	 */
	public static String getNameAndZhiNumber(SumOrderNet sumOrderNet) {
		String unit = GoodsItem.WeightUnit.ZHI.getValue();
		String zhiNumber = sumOrderNet.num + unit;
		List<String> list = new ArrayList<>();
		list.add(sumOrderNet.getName());
		list.add(zhiNumber);
		return TextUtils.join(" ", list);
	}

	/**
	 * Builds one label for one sort, in a fixed order. Weight texts are computed first and then
	 * overridden, in turn, by the supply HK decrease case, allPrint, standard-weight mode and the
	 * supply HK clearing. The combined block or the total suffix is computed next, and the table
	 * items are walked last. Because the walk reads the final values, moving an override after the
	 * loop would leave it unprinted.
	 */
	public static PrintLabel getPrintLabel(PrintLabelParam param, GoodsSort sort) {
		String aid = param.aid;
		OrderRecordData recordData = param.recordData; // 修改记录
		String manufacturer = param.manufacturer;
		int activityType = param.activityMode;
		AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
		// Store setting that decides whether bracketed parts of the goods name and agent number
		// print on their own lines; false when no setting exists.
		boolean isNewLine = AidSomeThing.isBracketsNewLine(aidSomeThing, false);
		boolean allPrint = param.allPrint;
		// Holds the sort's sorted status: it picks actual over ordered weight under allPrint, and
		// an unsorted sort in supply HK mode prints no weight at all.
		boolean invisible = sort.getSortedStatusX();
		boolean wholeSaleEnter = ActivityBrief.isPorkWholesaleDistributionMode(activityType);

		// Only these four activity modes compute a per-sort zhi count and the zhi totals in the
		// combined block.
		boolean needZhi = ActivityBrief.isPoultrySortMode(activityType) || ActivityBrief.isStoreMode(activityType)
				|| ActivityBrief.isSupplyHkMode(activityType) || ActivityBrief.isPorkWholesaleDistributionMode(activityType); // 是否需要输出只数
		boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(sort.unit); // 件数单位
		boolean isStandardWeightMode = GoodsSort.CoTypeField.isStandardWeightMode(sort.getCoType());

		// With a destUnit in the param, a number-unit sort prints in that unit while a weight-unit
		// sort keeps its own unit. With no destUnit, a number-unit sort uses the store's
		// measurement unit.
		String destUnit = getUnit(param.destUnit, sort.getUnit(), isNumberUnit, aid, param.psfFree, activityType);
		String orderNetUnit;
		// Number-unit sorts get their weight-only text in the GJ unit; it is printed by the
		// actualNet1 row.
		if (isNumberUnit) {
			orderNetUnit = GoodsItem.WeightUnit.GJ.getValue();
		} else {
			orderNetUnit = sort.unit;
		}
		Pair<NumberUnitText, String> numberUnitAndNote = sort.getNumberUnitAndNote();
		String orderNet; // 下单内容数量（包含单位）
		// A positive ordered amount is formatted in destUnit. A zero or negative one falls back to
		// the number-unit text parsed from the sort's note, and becomes null when there is none,
		// which suppresses the orderNet row.
		if (sort.getOrderNet() > 0) {
			orderNet = OrderDisplayHelper.formatGoodsNumberWithReserve(destUnit, sort.getOrderNet(), param.psfFree) + UnitUtils.normalizeUnit(destUnit);
		} else {
			orderNet = numberUnitAndNote.first == null ? null : numberUnitAndNote.first.numberUnit;
		}
		// The goods note printed by the note3 row: the note text parsed from the sort, followed by
		// any trace picture entries, joined with spaces.
		List<String> list = new ArrayList<>();
		if (!TextUtils.isEmpty(numberUnitAndNote.second)) {
			list.add(numberUnitAndNote.second);
		}
		TraceList traceList = sort.getTraceListX();
		if (traceList != null && traceList.getTracePic() != null && traceList.getTracePic().size() > 0) {
			list.addAll(traceList.getTracePic());
		}
		String note = TextUtils.join(" ", list);
		boolean showORderNo = true;

		// A supply HK record of type CompareSubItem describes a reduction, so this label must not
		// carry the order QR code.
		if (ActivityBrief.isSupplyHkMode(activityType)
				&& recordData != null
				&& recordData.type != null
				&& recordData.type.intValue() == OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue()) {
			showORderNo = false;
		}
		// For that same record type, the ordered text is replaced by a decrease text. A positive
		// amount1 prints as a count, for example amount1 3 gives the decrease word, 3 and the
		// count unit. Otherwise the record's amount is formatted in the sort's unit, with null
		// amounts read as 0.
		if (ActivityBrief.isSupplyHkMode(activityType) && recordData != null && recordData.type != null
				&& recordData.type.intValue() == OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue()) {
			int amount1 = recordData.amount1 != null ? recordData.amount1 : 0;
			if (amount1 > 0) {
				orderNet = "减少" + amount1 + "只";
			} else {
				orderNet = "减少" + OrderDisplayHelper.formatGoodsNumberWithReserve(sort.unit, recordData.amount != null ? recordData.amount.intValue() : 0L, param.psfFree) + sort.unit;
			}
		}

		String actualNet; // 实重内容（包含单位）
		String actualNetWeight; // 实重重量内容（包含单位）
		// actualNet is formatted in destUnit for display, while actualNetWeight uses orderNetUnit
		// and is only printed by the actualNet1 row.
		actualNet = OrderDisplayHelper.formatGoodsNumberWithReserve(destUnit, sort.getActualNetX(), param.psfFree) + UnitUtils.normalizeUnit(destUnit);
		actualNetWeight = OrderDisplayHelper.formatGoodsNumberWithReserve(orderNetUnit, sort.getActualNetX(), param.psfFree) + orderNetUnit;
		// allPrint prints a value even for unsorted sorts: the actual weight when sorted,
		// otherwise the ordered amount.
		if (allPrint) {
			actualNet = OrderDisplayHelper.formatGoodsNumberWithReserve(destUnit, invisible ? sort.getActualNetX() : sort.getOrderNet(), param.psfFree) + UnitUtils.normalizeUnit(destUnit);
			actualNetWeight = OrderDisplayHelper.formatGoodsNumberWithReserve(orderNetUnit, invisible ? sort.getActualNetX() : sort.getOrderNet(), param.psfFree) + orderNetUnit;
		}
		// Standard-weight goods always print the ordered weight from getOrderNetX, overriding both
		// earlier choices.
		if (isStandardWeightMode) {
			actualNet = OrderDisplayHelper.formatGoodsNumberWithReserve(destUnit, sort.getOrderNetX(), param.psfFree) + UnitUtils.normalizeUnit(destUnit);
			actualNetWeight = OrderDisplayHelper.formatGoodsNumberWithReserve(orderNetUnit, sort.getOrderNetX(), param.psfFree) + orderNetUnit;
		}

		String zhiNumber = null; // 数量内容（包括单位）
		if (needZhi) {
			int zhiNum = sort.getZhiNumber(); // 只（支）数，不包括单位
			boolean entireZhi = GoodsSort.CoTypeField.isEntireZhi(sort.getCoType());
			// zhiNumber stays null unless the count is positive and the coType is entire-zhi, or
			// the sort uses a custom unit. With a custom unit, 4 gives 4 followed by that unit.
			if (zhiNum > 0 && entireZhi) {
				zhiNumber = zhiNum + GoodsItem.WeightUnit.ZHI.getValue();
			} else if (zhiNum > 0 && UnitUtils.isCustomUnitSort(sort)) {
				zhiNumber = zhiNum + sort.getCustomerUnit();
			}
		}

        // Unsorted supply HK sorts have no weight to show, so both weight texts become null and
        // their rows print nothing.
        if (ActivityBrief.isSupplyHkMode(activityType) && !invisible) {
            actualNet = null;
			actualNetWeight = null;
		}
		// An unknown labelType falls back to the normal label layout; the returned list order is
		// the print order of the rows.
		List<TableItem> tableItemList = TableItem.getTableItem(aid, activityType, TableItem.LabelType.contains(param.labelType) ?
				param.labelType : TableItem.LabelType.LabelNormal.getDescribe()); // 打印设置项
		// A client name passed in the param takes precedence over the sort's note1.
		String clientName = !TextUtils.isEmpty(param.clientName) ? param.clientName : sort.note1; // 客户名字
		String goodsName = sort.name; // 商品名字
		String goodsSpecification = sort.getSpecification(); // 商品规格
		String productionDate = getProductionDate(param, sort); // 生产日期
		String productionTime = getProductionTime(param, sort); // 生产时间

		// Standard-weight goods get a parenthesised marker after the name, which the bracket split
		// can move onto its own line.
		if (isStandardWeightMode) {
			if (!TextUtils.isEmpty(goodsName)) {
				goodsName = String.format("%s(%s)", goodsName, "标重");
			}
		}

		// Both flags are read from the orderNet table row: one from its custom field and one from
		// its custom1 field. The custom1 flag switches the label into the combined block for the
		// whole order.
		boolean goodsNameCustomChecked = isCustomFieldChecked(tableItemList, LabelPairChecked.FieldName.orderNet.name());
		boolean orderNetCustomChecked = isCustom1FieldChecked(tableItemList, LabelPairChecked.FieldName.orderNet.name());
		boolean multiPiece = CachePreference.INSTANCE.getMultiPieceMode();// 是否开启多件模式
		GoodsItem goodsItem = null; // 商品
		// The goods item is loaded only for a non-zero gid, and only when a row needs it: the
		// agent number, the description, or the custom orderNet suffix.
		if (sort.gid != null && sort.gid != 0) {
			boolean clientNameChecked = isFieldChecked(tableItemList, LabelPairChecked.FieldName.goodsAgentNo.name());
			boolean goodsDescriptionChecked = isFieldChecked(tableItemList, LabelPairChecked.FieldName.goodsDescription.name());
			if (clientNameChecked || goodsDescriptionChecked || goodsNameCustomChecked) {
				goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(sort.gid, new WhereCondition[0]);
			}
		}

		List<String> clientNameList = new ArrayList<>();
		List<Long> idList = null;
		// Combined block. It collects all sorts of the listed orders, or of this sort's order when
		// no list is given, so one label summarises every goods line.
		if (orderNetCustomChecked) {
			QueryBuilder<GoodsSort> builder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
			List<WhereCondition> whereConditionList = new ArrayList<>();
			if (param.oidList != null && param.oidList.size() > 0) {
				whereConditionList.add(GoodsSortDao.Properties.Oid.in(param.oidList));
			} else {
				whereConditionList.add(GoodsSortDao.Properties.Oid.eq(sort.getOid()));
			}
			// CancelStatus null counts as not cancelled in the query.
			whereConditionList.add(builder.or(GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull()));
			List<GoodsSort> goodsSortList = DaoHelper.getInstance().findGoodsSorts(null, whereConditionList.toArray(new WhereCondition[0]));
			// Drops rows that getCancelStatusX reports cancelled, rows whose content marks them as
			// LIVE, and on-site added rows that are already sorted. The same filter is repeated in
			// the single-goods branches below.
			goodsSortList.removeIf(sort1 -> {
				return sort1.getCancelStatusX() || DataSources.LIVE.getValue().equals(sort1.getContent()) ||
						(DataSources.AddOrderOnSite.getValue().equals(sort1.getContent()) && sort1.getSortedStatusX());
			});
			// Order time decides the order of the lines in the combined block.
			Collections.sort(goodsSortList, new GoodsSort.OrderTimeComparator());

			// For supply orders, sorts whose SidSomeThing has a positive printCount are removed,
			// so already printed lines are not listed again.
			if (param.isSupplyOrder) {
				List<Long> sortMidList = SortOrderUtil.collectSortMids(goodsSortList);
				List<SidSomeThing> sidSomeThingList = DaoHelper.getInstance().findSidSomeThingsByMid(sortMidList);
				ArrayMap<Long, SidSomeThing> sidSomeThingMap = new ArrayMap<>();
				for (SidSomeThing sidSomeThing : sidSomeThingList) {
					sidSomeThingMap.put(sidSomeThing.mid, sidSomeThing);
				}
				goodsSortList.removeIf(sort1 -> {
					SidSomeThing sidSomeThing = sidSomeThingMap.get(sort1.getMid());
					return sidSomeThing != null && sidSomeThing.printCount > 0;
				});
			}
			// Goods items keyed by mid, used to decide per line whether the entire-zhi or the
			// total suffix applies.
			List<Integer> goodsItemMidList = SortOrderUtil.collectGids(goodsSortList);
			List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsItemMidList);
			ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
			for (GoodsItem goodsItem1 : goodsItemList) {
				goodsItemMap.put(goodsItem1.getMid(), goodsItem1);
			}
			// Multi-piece mode emits one line per remaining sort, without merging, and idList
			// takes every one of their mids.
			if (multiPiece) { // 多件模式
				idList = SortOrderUtil.collectSortMids(goodsSortList);
				for (GoodsSort tempSort : goodsSortList) {
					boolean isTempNumberUnit = GoodsItem.NumberUnit.isNumberUnit(tempSort.unit);
					String destUnit1 = getUnit(param.destUnit, tempSort.getUnit(), isTempNumberUnit, aid, param.psfFree, activityType);
					String mergeName = getNameAndOrderNet(param, tempSort, destUnit1);
					GoodsItem tempGoodsItem = goodsItemMap.get(tempSort.getGid());
					// Entire-zhi goods get a "/" and the piece breakdown of that sort's numX, for
					// example "name 2kg/2 pieces+1 zhi". When the breakdown is null, the line
					// stays unchanged.
					if (needZhi && isTempNumberUnit && tempGoodsItem != null && tempGoodsItem.isEntireZhi() &&
							goodsNameCustomChecked) {
						String numberPlusZhiNumberStr = pieceNumberPlusZhiNumber(tempSort.getNumX(), tempGoodsItem);
						if (!TextUtils.isEmpty(mergeName)) {
							List<String> parts = new ArrayList<>();
							parts.add(mergeName);
							if (!TextUtils.isEmpty(numberPlusZhiNumberStr)) {
								parts.add(numberPlusZhiNumberStr);
							}
							mergeName = TextUtils.join("/", parts);
						}
					} else if (needZhi && isTempNumberUnit && tempGoodsItem != null && goodsNameCustomChecked) {
						List<GoodsSort> sameGidSnoteList = getSameGidSortList(tempSort, goodsSortList);
						String sumOrderNetStr = getSumOrderNet(tempSort, sameGidSnoteList, destUnit1);
						if (!TextUtils.isEmpty(mergeName)) {
							List<String> parts = new ArrayList<>();
							parts.add(mergeName);
							if (!TextUtils.isEmpty(sumOrderNetStr)) {
								parts.add(sumOrderNetStr);
							}
							mergeName = TextUtils.join("/", parts);
						}
					}
					if (!TextUtils.isEmpty(mergeName)) {
						clientNameList.add(mergeName);
					}
				}
			} else {
				// Merged mode: sorts sharing pid, gid and note become one line. The key list keeps
				// first-seen order, because the ArrayMap does not iterate in insertion order.
				ArrayMap<LocalTreble<String, Integer, String>, SumOrderNet> sumOrderNetMap = new ArrayMap<>();
				List<LocalTreble<String, Integer, String>> sumOrderNetKeyList = new ArrayList<>();
				// ByGoods combined printing keeps only sorts of the same goods as the label's own
				// sort.
				if (CombinedPrintMode.ByGoods.getDescribe().equals(param.combinedPrintMode)) {
					goodsSortList.removeIf(tempSort -> {
						return !tempSort.getGid().equals(sort.getGid());
					});
				}
				// Taken after the ByGoods filter, so idList names exactly the sorts summarised in
				// the block.
				idList = SortOrderUtil.collectSortMids(goodsSortList);
				for (GoodsSort tempSort : goodsSortList) {
					String note1 = tempSort.getNumberUnitAndNote().second;
					note1 = note1 == null ? "" : note1;
					// A null note becomes "" so that sorts without a note share one key.
					LocalTreble<String, Integer, String> sumOrderNetKey = new LocalTreble<>(tempSort.getPid(), tempSort.getGid(), note1);
					SumOrderNet sumOrderNet = sumOrderNetMap.get(sumOrderNetKey);
					if (sumOrderNet == null) {
						sumOrderNet = new SumOrderNet(tempSort);
						sumOrderNetMap.put(sumOrderNetKey, sumOrderNet);
						sumOrderNetKeyList.add(sumOrderNetKey);
					}
					// Each group accumulates ordered amount and piece count. Two sorts with
					// orderNetX 500 and 300 under one key give one line with 800 before unit
					// formatting.
					sumOrderNet.orderNet += tempSort.getOrderNetX();
					sumOrderNet.num += tempSort.getNumX();
				}

				for (LocalTreble<String, Integer, String> sumOrderNetKey : sumOrderNetKeyList) {
					SumOrderNet sumOrderNet = sumOrderNetMap.get(sumOrderNetKey);
					if (sumOrderNet == null) {
						continue;
					}
					boolean isTempNumberUnit = GoodsItem.NumberUnit.isNumberUnit(sumOrderNet.getUnit());
					String destUnit1 = getUnit(param.destUnit, sumOrderNet.getUnit(), isTempNumberUnit, aid, param.psfFree, activityType);
					GoodsItem tempGoodsItem = goodsItemMap.get(sumOrderNet.getGid());

					// Entire-zhi number-unit groups print their summed count in ZHI, with the
					// piece breakdown appended only when the custom orderNet field is checked. All
					// other groups print name and summed ordered amount.
					if (needZhi && isTempNumberUnit && tempGoodsItem != null && tempGoodsItem.isEntireZhi()) {
						String mergeName = getNameAndZhiNumber(sumOrderNet);
						String numberPlusZhiNumberStr = null;
						if (goodsNameCustomChecked) {
							numberPlusZhiNumberStr = pieceNumberPlusZhiNumber(sumOrderNet.getNum(), tempGoodsItem);
						}
						List<String> parts = new ArrayList<>();
						parts.add(mergeName);
						if (!TextUtils.isEmpty(numberPlusZhiNumberStr)) {
							parts.add(numberPlusZhiNumberStr);
						}
						clientNameList.add(TextUtils.join("/", parts));
					} else {
						clientNameList.add(getNameAndOrderNet(param, sumOrderNet, destUnit1));
					}

				}

			}

		} else if (needZhi && isNumberUnit && goodsItem != null && goodsItem.isEntireZhi() && goodsNameCustomChecked) {
			// Multi-piece mode appends the breakdown of this sort's own numX into pieces and zhi.
			if (multiPiece) {
				String numberPlusZhiNumberStr = pieceNumberPlusZhiNumber(sort.getNumX(), goodsItem);
				if (!TextUtils.isEmpty(orderNet)) {
					List<String> parts = new ArrayList<>();
					parts.add(orderNet);
					if (!TextUtils.isEmpty(numberPlusZhiNumberStr)) {
						parts.add(numberPlusZhiNumberStr);
					}
					orderNet = TextUtils.join("/", parts);
				}
			} else {
				// Otherwise it appends the total zhi count over all same-gid sorts of the listed
				// orders; getSumZhiNumber then narrows that to this sort's pid and note.
				if (sort.getOid() != null && sort.getGid() != null) {
					QueryBuilder<GoodsSort> builder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
					List<WhereCondition> whereConditionList = new ArrayList<>();
					if (param.oidList != null && param.oidList.size() > 0) {
						whereConditionList.add(GoodsSortDao.Properties.Oid.in(param.oidList));
					} else {
						whereConditionList.add(GoodsSortDao.Properties.Oid.eq(sort.getOid()));
					}
					whereConditionList.add(GoodsSortDao.Properties.Gid.eq(sort.getGid()));
					whereConditionList.add(builder.or(GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull()));
					List<GoodsSort> goodsSortList = DaoHelper.getInstance().findGoodsSorts(null, whereConditionList.toArray(new WhereCondition[0]));
					goodsSortList.removeIf(sort1 -> {
						return sort1.getCancelStatusX() || DataSources.LIVE.getValue().equals(sort1.getContent()) ||
								(DataSources.AddOrderOnSite.getValue().equals(sort1.getContent()) && sort1.getSortedStatusX());
					});
					String sumZhiStr = getSumZhiNumber(sort, goodsSortList);
					if (!TextUtils.isEmpty(orderNet)) {
						List<String> parts = new ArrayList<>();
						parts.add(orderNet);
						if (!TextUtils.isEmpty(sumZhiStr)) {
							parts.add(sumZhiStr);
						}
						orderNet = TextUtils.join("/", parts);
					}

				}
			}
		} else if (needZhi && isNumberUnit && goodsItem != null && goodsNameCustomChecked) {
			QueryBuilder<GoodsSort> builder = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
			List<WhereCondition> whereConditionList = new ArrayList<>();
			if (param.oidList != null && param.oidList.size() > 0) {
				whereConditionList.add(GoodsSortDao.Properties.Oid.in(param.oidList));
			} else {
				whereConditionList.add(GoodsSortDao.Properties.Oid.eq(sort.getOid()));
			}
			whereConditionList.add(GoodsSortDao.Properties.Gid.eq(sort.getGid()));
			whereConditionList.add(builder.or(GoodsSortDao.Properties.CancelStatus.eq(false), GoodsSortDao.Properties.CancelStatus.isNull()));
			List<GoodsSort> goodsSortList = DaoHelper.getInstance().findGoodsSorts(null, whereConditionList.toArray(new WhereCondition[0]));
			goodsSortList.removeIf(sort1 -> {
				return sort1.getCancelStatusX() || DataSources.LIVE.getValue().equals(sort1.getContent()) ||
						(DataSources.AddOrderOnSite.getValue().equals(sort1.getContent()) && sort1.getSortedStatusX());
			});
			String sumOrderNetStr = getSumOrderNet(sort, goodsSortList, destUnit);
			if (!TextUtils.isEmpty(orderNet)) {
				List<String> parts = new ArrayList<>();
				parts.add(orderNet);
				if (!TextUtils.isEmpty(sumOrderNetStr)) {
					parts.add(sumOrderNetStr);
				}
				orderNet = TextUtils.join("/", parts);
			}
		}

		ConsumptionDetail consumptionDetail = null; // 会员卡信息
		// Member card data is looked up only when a checked row needs it (mchSn or route) and the
		// sort has a pid.
		if (useCardInfo(tableItemList) && !TextUtils.isEmpty(sort.pid)) {
			consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(sort.pid);
		}

		// 需要打印的文本有两部分：字段含义和根据字段含义能在sort中获取的内容
		List<TextItem> dataList = new ArrayList<>();
		ArrayMap<String, String> fieldValueMap = new ArrayMap<>();

		fieldValueMap.put(LabelPairChecked.FieldName.clientName.name(), clientName);
		fieldValueMap.put(LabelPairChecked.FieldName.goodsName.name(), goodsName);
		fieldValueMap.put(LabelPairChecked.FieldName.goodsSpecification.name(), goodsSpecification);
		fieldValueMap.put(LabelPairChecked.FieldName.actualNet.name(), actualNet);
		fieldValueMap.put(LabelPairChecked.FieldName.zhiNumber.name(), zhiNumber);
		fieldValueMap.put(LabelPairChecked.FieldName.productionDate.name(), productionDate);
		fieldValueMap.put(LabelPairChecked.FieldName.productionTime.name(), productionTime);
		fieldValueMap.put(LabelPairChecked.FieldName.manufacturer.name(), manufacturer);

		// printCount and firstLine, when given, become plain 1x1 left-aligned lines ahead of all
		// table rows.
		if (!TextUtils.isEmpty(param.printCount)) {
			TextItem rightTitlePrinter = new TextItem(param.printCount, LabelCommand.FONTMUL.MUL_1.getValue(), LabelCommand.FONTMUL.MUL_1.getValue(),
					TableItem.TextAlign.LEFT.getValue());
			dataList.add(rightTitlePrinter);
		}
		if (!TextUtils.isEmpty(param.firstLine)) {
			TextItem rightTitlePrinter = new TextItem(param.firstLine, LabelCommand.FONTMUL.MUL_1.getValue(), LabelCommand.FONTMUL.MUL_1.getValue(), TableItem.TextAlign.LEFT.getValue());
			dataList.add(rightTitlePrinter);
		}
		PrintLabel printLabel = new PrintLabel();
		printLabel.repeatNum = param.repeatNum;

		// The order code gets the check suffix from QrCodeDecoder appended, and the separate print
		// text stays unsuffixed.
		if (!TextUtils.isEmpty(sort.orderNo)) { // 订单单号打印
			printLabel.orderNo = sort.orderNo + QrCodeDecoder.getCheckSuffix(sort.orderNo);
			printLabel.orderNoPrintText = sort.getOrderNoPrintText();
		}

		if (!TextUtils.isEmpty(sort.pid)) {
			printLabel.clientNo = CLIENT_NO_PREFIX + sort.pid + QrCodeDecoder.getCheckSuffix(sort.pid);
		}

		// Rows are visited in table order. For the listed fields, a non-null flag in the param
		// overrides the row's own checked state, and unchecked rows emit nothing.
		for (TableItem item : tableItemList) {
			boolean checked = item.checked;
			if (item.name.equals("note1")) {
				checked = printField(param.printClientName, item.checked);
			} else if (item.name.equals(LabelPairChecked.FieldName.correspondenceUnit.name())) {
				checked = printField(param.printCorrespondenceUnit, item.checked);
			} else if (item.name.equals("finishTime")) {
				checked = printField(param.printDate, item.checked);
			} else if (item.name.equals(LabelPairChecked.FieldName.productionTime.name())) {
				checked = printField(param.printTime, item.checked);
			} else if (item.name.equals(LabelPairChecked.FieldName.orderNet.name())) {
				checked = printField(param.printOrderNet, item.checked);
			} else if (item.name.equals(LabelPairChecked.FieldName.actualNet.name())) {
				checked = printField(param.printActualWeight, item.checked);
			} else if (item.name.equals(LabelPairChecked.FieldName.zhiNumber.name())) {
				checked = printField(param.zhiNumberCount, item.checked);
			} else if (item.name.equals(LabelPairChecked.FieldName.specification.name())) {
				checked = printField(param.printGoodsSpecification, item.checked);
			} else if (item.name.equals(LabelPairChecked.FieldName.goodsDescription.name())) {
				checked = printField(param.printGoodsDescription, item.checked);
			}
			if (!checked) {
				continue;
			}
			// Font size maps to multipliers. SUPER_BIG gives 6x6, VERY_BIG 4x4, BIG 3x3,
			// MIDDLE_BIG 2x2 and MIDDLE 1 wide by 2 tall. Any other value stays 1x1.
			int xFontMul = LabelCommand.FONTMUL.MUL_1.getValue(); // 字体大小，根据设置项的字体大小选择打印倍数
			if (item.fontSize == TableItem.FontSize.SUPER_BIG.getValue()) {
				xFontMul = LabelCommand.FONTMUL.MUL_6.getValue();
			} else if (item.fontSize == TableItem.FontSize.VERY_BIG.getValue()) {
				xFontMul = LabelCommand.FONTMUL.MUL_4.getValue();
			} else if (item.fontSize == TableItem.FontSize.BIG.getValue()) {
				xFontMul = LabelCommand.FONTMUL.MUL_3.getValue();
			} else if (item.fontSize == TableItem.FontSize.MIDDLE.getValue()) {
				xFontMul = LabelCommand.FONTMUL.MUL_1.getValue();
			} else if (item.fontSize == TableItem.FontSize.MIDDLE_BIG.getValue()) {
				xFontMul = LabelCommand.FONTMUL.MUL_2.getValue();
			}

			int yFontMul = LabelCommand.FONTMUL.MUL_1.getValue();
			if (item.fontSize == TableItem.FontSize.SUPER_BIG.getValue()) {
				yFontMul = LabelCommand.FONTMUL.MUL_6.getValue();
			} else if (item.fontSize == TableItem.FontSize.VERY_BIG.getValue()) {
				yFontMul = LabelCommand.FONTMUL.MUL_4.getValue();
			} else if (item.fontSize == TableItem.FontSize.BIG.getValue()) {
				yFontMul = LabelCommand.FONTMUL.MUL_3.getValue();
			} else if (item.fontSize == TableItem.FontSize.MIDDLE.getValue()) {
				yFontMul = LabelCommand.FONTMUL.MUL_2.getValue();
			} else if (item.fontSize == TableItem.FontSize.MIDDLE_BIG.getValue()) {
				yFontMul = LabelCommand.FONTMUL.MUL_2.getValue();
			}
			// The row's own printTag wins over the default prefix. Each branch below then blanks
			// the prefix when showHeadsUp is off.
			String printTag = !TextUtils.isEmpty(item.printTag) ? item.printTag : getHeadUp(activityType, item.getName()); // 打印前缀
			if (item.name.equals("note1")) {
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(clientName)) {
					dataList.add(new TextItem(printTag + clientName, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.department.name())) {
				// Only food-mode activities print a department, read from the order's
				// CustomerInfo. An exception in the lookup is printed and leaves the row empty.
				if (ActivityBrief.isFoodMode(activityType)) {
					String depart = "";
					printTag = item.showHeadsUp ? printTag : "";
					try {
						CustomerInfo customerInfo = null;
						if (!TextUtils.isEmpty(sort.oid)) {
							customerInfo = DaoHelper.getInstance().findCustomerInfo(sort.oid);
						}
						depart = customerInfo != null ? customerInfo.sub_appid : "";
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(depart)) {
						dataList.add(new TextItem(printTag + depart, xFontMul, yFontMul, item.textAlign));
					}
				}
			} else if (item.name.equals("mchSn")) {
				printTag = item.showHeadsUp ? printTag : "";
				if (consumptionDetail != null && !TextUtils.isEmpty(consumptionDetail.mch_sn)) {
					dataList.add(new TextItem(printTag + consumptionDetail.mch_sn, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals("name")) {
				printTag = item.showHeadsUp ? printTag : "";
				// In combined mode the goods names already appear in the orderNet block, so this
				// row prints only its prefix, and nothing when the prefix is empty.
				if (orderNetCustomChecked) {
					if (!TextUtils.isEmpty(printTag)) {
						dataList.add(new TextItem(printTag, xFontMul, yFontMul, item.textAlign));
					}
				} else if (!TextUtils.isEmpty(goodsName)) {
					TextItem textItem = new TextItem(printTag + goodsName, xFontMul, yFontMul, item.textAlign);
					// With the bracket setting on, the name may print as several lines, each with
					// the row's fonts.
					if (isNewLine) {
						dataList.addAll(getMultiTextItem(textItem));
					} else {
						dataList.add(textItem);
					}

				}
			} else if (item.name.equals("hsCode")) {
				printTag = item.showHeadsUp ? printTag : "";
				String goodsCode = !TextUtils.isEmpty(param.goodsCode) ? param.goodsCode : sort.getHsCode();
				if (!TextUtils.isEmpty(goodsCode)) {
					dataList.add(new TextItem(printTag + goodsCode, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.goodsAgentNo.name())) {
				printTag = item.showHeadsUp ? printTag : "";
				if (goodsItem != null && !TextUtils.isEmpty(goodsItem.getAgentNo())) {
					TextItem textItem = new TextItem(printTag + goodsItem.getAgentNo(), xFontMul, yFontMul, item.textAlign);
					if (isNewLine) {
						dataList.addAll(getMultiTextItem(textItem));
					} else {
						dataList.add(textItem);
					}
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.specification.name())) {
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(goodsSpecification)) {
					dataList.add(new TextItem(printTag + goodsSpecification, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.goodsDescription.name())) {
				printTag = item.showHeadsUp ? printTag : "";
				if (goodsItem != null && !TextUtils.isEmpty(goodsItem.getNote())) {
					dataList.add(new TextItem(printTag + goodsItem.getNote(), xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals("note3")) {
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(note)) {
					dataList.add(new TextItem(printTag + note, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.orderNet.name())) {
				printTag = item.showHeadsUp ? printTag : "";
				if (orderNetCustomChecked) {
					// The first combined line carries the prefix. Later lines are indented by
					// spaces equal to the prefix's GBK byte length, so a 6-byte prefix gives six
					// spaces and the amounts line up under the first.
					String blackPrint = getNChar(getBytesLength(printTag), ' ');
					for (int i = 0; i < clientNameList.size(); i++) {
						String tempClientNameStr = clientNameList.get(i);
						if (i == 0) {
							dataList.add(new TextItem(printTag + tempClientNameStr, xFontMul, yFontMul, item.textAlign));
						} else {
							dataList.add(new TextItem(blackPrint + tempClientNameStr, xFontMul, yFontMul, item.textAlign));
						}
					}
				} else if (!TextUtils.isEmpty(orderNet)) {
					dataList.add(new TextItem(printTag + orderNet, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.actualNet.name())) {
				// This row ignores printTag: the prefix is fixed by whether the unit is a number
				// unit, though showHeadsUp can still blank it.
				printTag = isNumberUnit ? ("净重" + ": ") : ("数量" + ": ");
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(actualNet)) {
					dataList.add(new TextItem(printTag + actualNet, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.actualNet1.name())) {
				// The weight-only line is printed only for number-unit goods shown in the SiMaJin
				// unit, where actualNet alone would not show the weight.
				if (isNumberUnit && GoodsItem.NumberUnit.isSiMaJin(destUnit)) {
					printTag = item.showHeadsUp ? printTag : "";
					if (!TextUtils.isEmpty(actualNetWeight)) {
						dataList.add(new TextItem(printTag + actualNetWeight, xFontMul, yFontMul, item.textAlign));
					}
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.zhiNumber.name())) {
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(zhiNumber)) {
					dataList.add(new TextItem(printTag + zhiNumber, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals("pidName")) {
				printTag = item.showHeadsUp ? printTag : "";
				dataList.add(new TextItem(printTag + sort.pidName, xFontMul, yFontMul, item.textAlign));
			} else if (item.name.equals("exp")) {
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(sort.getExp())) {
					dataList.add(new TextItem(printTag + sort.getExp(), xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals("finishTime")) {
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(productionDate)) {
					dataList.add(new TextItem(printTag + productionDate, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.productionTime.name())) { // 这个是生产时间的含义
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(productionTime)) {
					dataList.add(new TextItem(printTag + productionTime, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals("aidName")) {
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(manufacturer)) {
					dataList.add(new TextItem(printTag + manufacturer, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals("aidName1")) {
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(manufacturer)) {
					dataList.add(new TextItem(printTag + manufacturer, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals("aidName2")) {
				// The manufacturer goes to bottomFixedText instead of dataList, keeping it apart
				// from the flowing lines.
				printTag = item.showHeadsUp ? printTag : "";
				if (!TextUtils.isEmpty(manufacturer)) {
					printLabel.bottomFixedText = new TextItem(printTag + manufacturer, xFontMul, yFontMul, item.textAlign);
				}
			} else if (item.name.equals("orderNote")) {
				printTag = item.showHeadsUp ? printTag : "";
				String recordNote = "";
				// Order note from the OrderRecordId of the sort's order; a failed lookup is
				// printed and the row is skipped.
				try {
					if (!TextUtils.isEmpty(sort.oid)) {
						OrderRecordId orderRecordId = DaoHelper.getInstance().getOrderRecordIdByOrderId(sort.oid);
						recordNote = orderRecordId != null ? orderRecordId.note : "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(recordNote)) {
					dataList.add(new TextItem(printTag + recordNote, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.qrCode.name())) {
				// QR rows emit no text; they only set the flags that decide whether the order or
				// client code is printed.
				printLabel.printOrderNo = showORderNo;
			} else if (item.name.equals(LabelPairChecked.FieldName.clientQrCode.name())) {
				printLabel.printClientNo = true;
			} else if (item.name.equals(LabelPairChecked.FieldName.route.name())) {
				printTag = item.showHeadsUp ? printTag : "";
				String authStr = "";
				// The route row prints the card's mch_auth value.
				if (consumptionDetail != null && !TextUtils.isEmpty(consumptionDetail.mch_auth)) {
					authStr = consumptionDetail.mch_auth;
				}
				if (!TextUtils.isEmpty(authStr)) {
					dataList.add(new TextItem(printTag + authStr, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.correspondenceUnit.name())) {
				printTag = item.showHeadsUp ? printTag : "";
				// The param's correspondence unit wins, with the trace list's origincountry as
				// fallback.
				String correspondenceUnitStr = param.correspondenceUnit;
				if (TextUtils.isEmpty(correspondenceUnitStr)) {
					correspondenceUnitStr = traceList != null ? traceList.origincountry : null;
				}
				if (!TextUtils.isEmpty(correspondenceUnitStr)) {
					dataList.add(new TextItem(printTag + correspondenceUnitStr, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals("note4")) {
				printTag = item.showHeadsUp ? printTag : "";
				String note4Str = sort.note4;
				note4Str = note4Str == null ? null : note4Str;
				if (!TextUtils.isEmpty(note4Str)) {
					dataList.add(new TextItem(printTag + note4Str, xFontMul, yFontMul, item.textAlign));
				}
			} else if (item.name.equals(LabelPairChecked.FieldName.blankLine1.name())
					|| item.name.equals(LabelPairChecked.FieldName.blankLine2.name())
					|| item.name.equals(LabelPairChecked.FieldName.blankLine3.name())
					|| item.name.equals(LabelPairChecked.FieldName.blankLine4.name())) {
				// Blank rows are always added, keeping the row's font height as vertical spacing.
				dataList.add(new TextItem(PrintLabel.BLANK_LINE, xFontMul, yFontMul, item.textAlign));
			} else if (item.name.equals(LabelPairChecked.FieldName.customField1.name())
					|| item.name.equals(LabelPairChecked.FieldName.customField2.name())
					|| item.name.equals(LabelPairChecked.FieldName.customField3.name())) {
				// Custom fields print only their fixed printTag text, and nothing when it is
				// empty.
				if (!TextUtils.isEmpty(item.printTag)) {
					dataList.add(new TextItem(item.printTag, xFontMul, yFontMul, item.textAlign));
				}
			}
		}

		printLabel.dataList = dataList;
		// Stripping mode and direction come from the store settings, with BACKWARD as the
		// direction when the store has none.
		printLabel.strippingMode = AidSomeThing.isStrippingMode(aidSomeThing);
		printLabel.labelPrintDirection = AidSomeThing.getLabelPrintDirection(aidSomeThing, LabelCommand.DIRECTION.BACKWARD.getValue());
		printLabel.idList = idList;
		return printLabel;
	}

	/**
	 * Builds one label per selected sort with a shared param made from the activity, then tags
	 * each label with its order number and the consumer the caller passed in. The labels are
	 * returned in input order.
	 */
	public static List<PrintLabel> getPrintLabelList(ActivityBrief activityBrief, List<GoodsSort> allSelectedGoodsSortList, Consumer<String> printGoodsSortOrderNoMidConsumer) {
		PrintLabelParam param = new PrintLabelParam(activityBrief.getAid(), activityBrief.getActivityName(),
				activityBrief.getActivityMode(), true, 1);

		List< PrintLabel > printLabelList = new ArrayList<>();
		for (GoodsSort goodsSort : allSelectedGoodsSortList) {
			PrintLabel printLabel = getPrintLabel(param, goodsSort);
			printLabel.orderNoMid = goodsSort.getOrderNo();
            printLabel.printGoodsSortOrderNoMidConsumer = printGoodsSortOrderNoMidConsumer;
			printLabelList.add(printLabel);
		}

		return printLabelList;
	}

	/**
	 * Timestamp precedence: a positive param finishTime, then the current time when the date print
	 * setting is CurrentDate, then the delivery time when it is DeliveryDate and present.
	 * Otherwise 0 is formatted.
	 */
	private static String getProductionDate(PrintLabelParam param, GoodsSort sort) {
		long timestamp = 0;
		if (param.finishTime != null && param.finishTime > 0) {
			timestamp = param.finishTime;
		} else if (DatePrintSetting.CurrentDate.getDescribe().equals(CachePreference.INSTANCE.getDatePrintSetting(DatePrintSetting.CurrentDate.getDescribe()))) {
			timestamp = DateUtils.getCurrentTime();
		} else if (DatePrintSetting.DeliveryDate.getDescribe().equals(CachePreference.INSTANCE.getDatePrintSetting(DatePrintSetting.CurrentDate.getDescribe())) && sort.getDeliveryTime() != null) {
			timestamp = sort.getDeliveryTime();
		}
		return DateUtils.format(dateFormat, timestamp);
	}

	/**
	 * Same timestamp choice as getProductionDate, formatted with the hour pattern.
	 */
	private static String getProductionTime(PrintLabelParam param, GoodsSort sort) {
		long timestamp = 0;
		if (param.finishTime != null && param.finishTime > 0) {
			timestamp = param.finishTime;
		} else if (DatePrintSetting.CurrentDate.getDescribe().equals(CachePreference.INSTANCE.getDatePrintSetting(DatePrintSetting.CurrentDate.getDescribe()))) {
			timestamp = DateUtils.getCurrentTime();
		} else if (DatePrintSetting.DeliveryDate.getDescribe().equals(CachePreference.INSTANCE.getDatePrintSetting(DatePrintSetting.CurrentDate.getDescribe())) && sort.getDeliveryTime() != null) {
			timestamp = sort.getDeliveryTime();
		}
		return DateUtils.format(timeFormat, timestamp);
	}

	/**
	 * Returns the sorts with the same gid and the same note3 as the reference, treating a null
	 * note3 as "". The reference is included when it is in the list, and the reference's gid must
	 * be non-null.
	 */
	public static List<GoodsSort> getSameGidNote3SortList(GoodsSort referenceGoodsSort, List<GoodsSort> goodsSortList) {
		String note3 = referenceGoodsSort.getNote3() != null ? referenceGoodsSort.getNote3() : "";
		List<GoodsSort> sameGidSnoteList = new ArrayList<>();
		for (GoodsSort tempGoodsSort : goodsSortList) {
			String tempNote3 = tempGoodsSort.getNote3() != null ? tempGoodsSort.getNote3() : "";
			if (referenceGoodsSort.getGid().equals(tempGoodsSort.getGid()) && note3.equals(tempNote3)) {
				sameGidSnoteList.add(tempGoodsSort);
			}
		}
		return sameGidSnoteList;
	}

	/**
	 * Returns the sorts with the same gid as the reference, in list order; the reference's gid
	 * must be non-null.
	 */
	public static List<GoodsSort> getSameGidSortList(GoodsSort referenceSort, List<GoodsSort> goodsSortList) {
		List<GoodsSort> sameGidSnoteList = new ArrayList<>();
		for (GoodsSort tempGoodsSort : goodsSortList) {
			if (referenceSort.getGid().equals(tempGoodsSort.getGid())) {
				sameGidSnoteList.add(tempGoodsSort);
			}
		}
		return sameGidSnoteList;
	}

	/**
	 * Builds a fixed five-line label (client, document number, total, date, producer) with 1x2
	 * fonts. Its QR code carries the whole item table as text.
	 */
	public static PrintLabel getStandardFormatPrintLabel(OrderRecord orderRecord, String aid, String activityAid) {
		int reserveAmount = ReserveDecimals.ZeroWei.getValue();
		int carryAmount = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
		List<ItemSend> itemSendList = orderRecord.getItemSend();

		double debt = 0.0; // 原欠款
		int charge = 0; // 本次收款
		double debtTotal = 0.0; // 应收款
		int received = 0; // 已收款
		int totalDebt = 0;
		int creditCanceled = 0;

		// Send items are matched by name; only the receivables value, debtTotal, is printed, as
		// the total on the label and in the QR footer.
		if (itemSendList != null) {
			for (ItemSend itemSend : itemSendList) {
				if (ItemSend.debt.equals(itemSend.name)) {
					debt = itemSend.price;
				} else if (ItemSend.receivables.equals(itemSend.name)) {
					debtTotal = itemSend.price;
				} else if (ItemSend.received.equals(itemSend.name)) {
					received = itemSend.price;
				} else if (ItemSend.receivedNow.equals(itemSend.name)) {
					charge = itemSend.price;
				} else if (ItemSend.debtTotal.equals(itemSend.name)) {
					totalDebt = itemSend.price;
				} else if (ItemSend.creditUsed.equals(itemSend.name)) {
					creditCanceled = itemSend.price;
				}
			}
		}

		List<ItemNote> itemNoteList = orderRecord.itemNote;
		String clientName = orderRecord.name != null ? orderRecord.name : ""; // 客户名字
		// The document number prints the customer's gzh_appid when present and non-empty,
		// otherwise the order number, otherwise "".
		String clientNo = orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().gzh_appid != null ? orderRecord.getCustomerInfoX().gzh_appid : null; // 内部编号
		clientNo = TextUtils.isEmpty(clientNo) ? (orderRecord.orderNo != null ? orderRecord.orderNo : "") : clientNo;
		String debtTotalStr = NumberFormatUtils.formatPercent(debtTotal) + "元";
		String finishTimeStr = DateUtils.format(dateFormat, orderRecord.finishTime);


		PrintLabel printLabel = new PrintLabel();

		List<TextItem> textItemList = new ArrayList<>(); // 标签的内容
		int leftFieldTextAlign = TableItem.TextAlign.LEFT.getValue(); // 标签左对齐
        LabelCommand.FONTMUL yFontMul = LabelCommand.FONTMUL.MUL_2;
        LabelCommand.FONTMUL xFontMul = LabelCommand.FONTMUL.MUL_1;
		textItemList.add(new TextItem("客户名称: " + clientName, xFontMul.getValue(), yFontMul.getValue(), leftFieldTextAlign));
		textItemList.add(new TextItem("单据编号: " + clientNo, xFontMul.getValue(), yFontMul.getValue(), leftFieldTextAlign));
		textItemList.add(new TextItem("合计金额: " + debtTotalStr, xFontMul.getValue(), yFontMul.getValue(), leftFieldTextAlign));
		textItemList.add(new TextItem("生产日期: " + finishTimeStr, xFontMul.getValue(), yFontMul.getValue(), leftFieldTextAlign));
		textItemList.add(new TextItem("生产商: " + activityAid, xFontMul.getValue(), yFontMul.getValue(), leftFieldTextAlign));

		// The first row is the header, with columns separated by "/"; each item row follows the
		// same seven-column order.
		List<String> cloumnList = new ArrayList<>();
		cloumnList.add("行号/商品名称/单位/单价/数量/只数/金额"); // 表头
		if (itemNoteList != null) { // 表中内容
			for (int i = 0; i < itemNoteList.size(); i++) {
				ItemNote itemNote = itemNoteList.get(i);
				String no = String.valueOf(i + 1);
				String name = itemNote.getName() != null ? itemNote.getName() : "";
				String unit = itemNote.getUnit() != null ? itemNote.getUnit() : "";
				// Unit price and amount are formatted by formatPercent. The quantity is rounded
				// down for the item's unit and shown with two decimals, and the zhi count gets the
				// ZHI unit.
				String tempUpriceStr = NumberFormatUtils.formatPercent(itemNote.getUpriceX().doubleValue());
				String tempMountStr = NumberFormatUtils.formatTwoDecimals(
                        OrderDisplayHelper.roundWeightDown(unit, itemNote.getNetX().intValue()));
				String tempZhiStr = itemNote.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue();
				String priceStr = NumberFormatUtils.formatPercent(itemNote.getPriceX().doubleValue()) + "元";
				cloumnList.add(String.format(Locale.CHINA, "%s/%s/%s/%s/%s/%s/%s", no, name, unit, tempUpriceStr, tempMountStr, tempZhiStr, priceStr));
			}
		}

		cloumnList.add("合计金额: " + debtTotalStr); // 表尾最终的合计

		// Rows are joined with newlines into one QR payload, stored in orderNo, and marked with
		// hasQrCodeContent and the CUSTOM1 QR layout.
		String content = TextUtils.join("\n", cloumnList); // 打印二维码的内容
		printLabel.printOrderNo = true;
		printLabel.orderNo = content;
		printLabel.hasQrCodeContent = true;

		printLabel.dataList = textItemList;
		printLabel.labelQrConfigType = LABEL_QR_CONFIG_TYPE_CUSTOM1;

		AidSomeThing aidSomeThing = DaoHelper.getInstance().findAidSomeThing(aid);
		printLabel.strippingMode = AidSomeThing.isStrippingMode(aidSomeThing);
		printLabel.labelPrintDirection = AidSomeThing.getLabelPrintDirection(aidSomeThing, LabelCommand.DIRECTION.BACKWARD.getValue());
		return printLabel;
	}

	/**
	 * Sums getOrderNetX per (pid, gid, note) key over the list and returns the sum for the
	 * reference sort's key, prefixed with the total word. Sums of 500 and 300 give 800, which is
	 * then rounded down for destUnit, shown with one decimal and followed by the normalized unit.
	 */
	public static String getSumOrderNet(GoodsSort goodsSort, List<GoodsSort> goodsSortList,
                                        String destUnit) {
	    ArrayMap<LocalTreble<String, Integer, String>, Integer> sumOrderNetMap = new ArrayMap<>();
		for (GoodsSort tempSort : goodsSortList) {
            String note1 = tempSort.getNumberUnitAndNote().second;
            note1 = note1 == null ? "" : note1;
            LocalTreble<String, Integer, String> sumOrderNetKey = new LocalTreble<>(tempSort.getPid(), tempSort.getGid(), note1);
			Integer sumOrderNet = sumOrderNetMap.get(sumOrderNetKey);
			if (sumOrderNet == null) {
				sumOrderNet = 0;
			}
			sumOrderNetMap.put(sumOrderNetKey, sumOrderNet + tempSort.getOrderNetX());
		}
		String note1 = goodsSort.getNumberUnitAndNote().second;
		note1 = note1 == null ? "" : note1;
		Integer sumOrderNet = sumOrderNetMap.get(new LocalTreble<>(goodsSort.getPid(), goodsSort.getGid(),
				note1));
		// A reference whose key matches no list entry gives a total of 0 instead of failing.
		if (sumOrderNet == null) {
			sumOrderNet = 0;
		}

		return "共" + NumberFormatUtils.formatOneDecimal(
                OrderDisplayHelper.roundWeightDown(destUnit, sumOrderNet)) +
                UnitUtils.normalizeUnit(destUnit);
	}

	/**
	 * Like getSumOrderNet, but it sums getNum, skips sorts whose getNum is not positive, and
	 * prints the raw count with the ZHI unit. Counts 4 and 6 under one key give a total of 10.
	 */
	public static String getSumZhiNumber(GoodsSort goodsSort, List<GoodsSort> goodsSortList) {
		String unit = GoodsItem.WeightUnit.ZHI.getValue();
		ArrayMap<LocalTreble<String, Integer, String>, Integer> sumOrderNetMap = new ArrayMap<>();
		for (GoodsSort tempSort : goodsSortList) {
			if (tempSort.getNum() > 0) {
                String note1 = tempSort.getNumberUnitAndNote().second;
                note1 = note1 == null ? "" : note1;
                LocalTreble<String, Integer, String> sumOrderNetKey = new LocalTreble<>(tempSort.getPid(), tempSort.getGid(), note1);
				Integer sumOrderNet = sumOrderNetMap.get(sumOrderNetKey);
				if (sumOrderNet == null) {
					sumOrderNet = 0;
				}
				sumOrderNetMap.put(sumOrderNetKey, sumOrderNet + tempSort.getNum());
			}
		}
        String note1 = goodsSort.getNumberUnitAndNote().second;
        note1 = note1 == null ? "" : note1;
        Integer sumOrderNet = sumOrderNetMap.get(new LocalTreble<>(goodsSort.getPid(), goodsSort.getGid(),
				note1));
		if (sumOrderNet == null) {
			sumOrderNet = 0;
		}
		return "共" + sumOrderNet + unit;
	}

    /**
     * Rules: with a destUnit given, only number-unit sorts switch to it. Without one, number-unit
     * sorts take the store's measurement unit for aid, psf and mode. Weight-unit sorts always keep
     * unitFromSort.
     */
    public static String getUnit(String destUnit, String unitFromSort, boolean isNumberUnit,
                                 String aid, long psf, int activityMode) {
        String unit;
        if (!TextUtils.isEmpty(destUnit)) {
            unit = !isNumberUnit ? unitFromSort : destUnit;
        } else {
            unit = isNumberUnit ? UnitUtils.getMeasurementUnit(aid, psf, activityMode) : unitFromSort;
        }
        return unit;
    }

	/**
	 * Same test as the orderNetCustomChecked flag in getPrintLabel, so callers can tell beforehand
	 * whether a label will use the combined block.
	 */
	public static boolean isCombinedPrintChecked(String aid, int activityType, String printSetting) {
		List<TableItem> tableItemList = TableItem.getTableItem(aid, activityType, printSetting);
		return isCustom1FieldChecked(tableItemList, LabelPairChecked.FieldName.orderNet.name());
	}

	/**
	 * True when the first checked row with this name has both custom1 names non-empty and its
	 * custom1 flag set. Only that row counts, and later rows with the same name are not checked.
	 */
	private static boolean isCustom1FieldChecked(List<TableItem> tableItemList, String fieldName) {
		boolean checked = false;
		for (TableItem item : tableItemList) {
			if (item.checked && item.name.equals(fieldName) && !TextUtils.isEmpty(item.custom1FieldName)
			&& !TextUtils.isEmpty(item.custom1FieldNameChinese) && item.getCustom1FieldCheckedX()) { // 是否自定义字段1打印
				checked = true;
				break;
			}
		}
		return checked;
	}

	/**
	 * Same custom field test for a single item, without the checked or name conditions.
	 */
	private static boolean isCustomFieldChecked(TableItem tableItem) {
		boolean checked = false;
		if (!TextUtils.isEmpty(tableItem.customFieldName) && !TextUtils.isEmpty(tableItem.customFieldNameChinese) && tableItem.getCustomFieldCheckedX()) {
			checked = true;
		}
		return checked;
	}

	/**
	 * Like isCustom1FieldChecked, but for the custom field names and flag.
	 */
	private static boolean isCustomFieldChecked(List<TableItem> tableItemList, String fieldName) {
		boolean checked = false;
		for (TableItem item : tableItemList) {
			if (item.checked && item.name.equals(fieldName) && !TextUtils.isEmpty(item.customFieldName)
					&& !TextUtils.isEmpty(item.customFieldNameChinese) && item.getCustomFieldCheckedX()) { // 是否自定义字段打印
				checked = true;
				break;
			}
		}
		return checked;
	}

	/**
	 * True when any row with this name is checked.
	 */
	private static boolean isFieldChecked(List<TableItem> tableItemList, String fieldName) {
		boolean checked = false;
		for (TableItem item : tableItemList) {
			if (item.checked && item.name.equals(fieldName)) {
				checked = true;
				break;
			}
		}
		return checked;
	}

	/**
	 * Splits a piece count into whole packs and leftover zhi, with getVipLevel as the pack size.
	 * For 25 and a size of 12, jianNumber is 2 and zhiNumber is 1, so the result joins the 2-pack
	 * and 1-zhi parts with "+". The result is null for goods that are not entire-zhi, for a
	 * missing or non-positive size, or when the count is below one pack.
	 */
	public static String pieceNumberPlusZhiNumber(int pieceNumber, GoodsItem goodsItem) {
        String unit = GoodsItem.WeightUnit.ZHI.getValue();
        boolean entireZhi = goodsItem != null && goodsItem.isEntireZhi();
        int jianNumber = 0;
        int zhiNumber = 0;
        Integer vipLevel = goodsItem != null ? goodsItem.getVipLevel() : null;
        if (entireZhi && vipLevel != null && vipLevel > 0) {
            jianNumber = pieceNumber / vipLevel;
            zhiNumber = pieceNumber % vipLevel;
        }
        String numberPlusZhiNumberStr = null;
        if (jianNumber > 0) {
            List<String> parts = new ArrayList<>();
            String unit2 = GoodsItem.WeightUnit.JIAN.getValue();
            parts.add(jianNumber + unit2);
            if (zhiNumber > 0) {
                parts.add(zhiNumber + unit);
            }

            numberPlusZhiNumberStr = TextUtils.join("+", parts);
        }

        return numberPlusZhiNumberStr;
    }

	/**
	 * A non-null param flag overrides the row's checked state; null keeps the row's own setting.
	 */
	private static boolean printField(Boolean needPrint, boolean printed) {
		return needPrint != null ? needPrint : printed;
	}

	/**
	 * True when a checked row needs member card data (mchSn or route), which decides whether
	 * getPrintLabel queries ConsumptionDetail.
	 */
	private static boolean useCardInfo(List<TableItem> tableItemList) {
		boolean result = false;
		for (TableItem item : tableItemList) {
			if (item.checked &&
                    (item.name.equals("mchSn") ||
                    item.name.equals(LabelPairChecked.FieldName.route.name()))) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the stored direction, or the caller's default when none was set.
	 */
	public int getLabelPrintDirection(int defaultDirection) {
		return labelPrintDirection == null ? defaultDirection : labelPrintDirection;
	}

	/**
	 * One printable line: its text, width and height multipliers, and alignment.
	 */
	public static class TextItem implements Parcelable, Cloneable {

		public String text;

		public int xFontMul;

		public int yFontMul;

		public int textAlign;

		public TextItem() {
		}

        public TextItem(String text, int xFontMul, int yFontMul) {
            this.text = text;
            this.xFontMul = xFontMul;
            this.yFontMul = yFontMul;
        }

		@Override
		public TextItem clone() {
			try {
				return (TextItem) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new com.evvilio.network.api.InternalError(e);
			}
		}

        public TextItem(String text, int xFontMul, int yFontMul, int textAlign) {
            this.text = text;
            this.xFontMul = xFontMul;
            this.yFontMul = yFontMul;
            this.textAlign = textAlign;
        }

        /**
         * Reads the fields in the same order as writeToParcel writes them; changing one order
         * without the other misreads every field that follows.
         */
        protected TextItem(Parcel in) {
            text = in.readString();
            xFontMul = in.readInt();
            yFontMul = in.readInt();
            textAlign = in.readInt();
        }

        public static final Creator<TextItem> CREATOR = new Creator<TextItem>() {
            @Override
            public TextItem createFromParcel(Parcel in) {
                return new TextItem(in);
            }

            @Override
            public TextItem[] newArray(int size) {
                return new TextItem[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeInt(xFontMul);
            dest.writeInt(yFontMul);
            dest.writeInt(textAlign);
        }
    }

	/**
	 * TextItem plus layout measurements filled in by its users. It inherits the parent's
	 * parceling, so the extra fields are not written and read back as 0.
	 */
	public static class PreciseTextItem extends TextItem {

        public PreciseTextItem(TextItem textItem) {
            text = textItem.text;
            xFontMul = textItem.xFontMul;
            yFontMul = textItem.yFontMul;
            textAlign = textItem.textAlign;
        }

        public int textWight;
		public int left;
		public int top;
		public int right;
		public int bottom;
		public int width;
		public int height;
	}

    /**
     * Shared date-only pattern used for production dates and the standard label's finish time.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Date plus hour pattern, used only by getProductionTime.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH时", Locale.CHINA);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(leftTitle, flags);
        dest.writeParcelable(rightTitle, flags);
        dest.writeTypedList(dataList);
        dest.writeParcelable(bottomFixedText, flags);
        dest.writeString(orderNo);
        dest.writeString(orderNoPrintText);
        dest.writeString(clientNo);
        dest.writeByte((byte) (printOrderNo ? 1 : 0));
        dest.writeByte((byte) (printClientNo ? 1 : 0));
        dest.writeByte((byte) (hasQrCodeContent ? 1 : 0));
        dest.writeByte((byte) (strippingMode ? 1 : 0));
        if (labelPrintDirection == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(labelPrintDirection);
        }
        dest.writeInt(labelQrConfigType);

        dest.writeInt(repeatNum);
        if (goodsSortMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(goodsSortMid);
        }
        dest.writeString(orderNoMid);
    }

    @Override
    public int describeContents() {
	    return 0;
    }

    /**
     * Mirrors writeToParcel field by field; fields that are never written keep their defaults, and
     * repeatNum is read back from the parcel.
     */
    protected PrintLabel(Parcel in) {
        leftTitle = in.readParcelable(TextItem.class.getClassLoader());
        rightTitle = in.readParcelable(TextItem.class.getClassLoader());
        dataList = in.createTypedArrayList(TextItem.CREATOR);
        bottomFixedText = in.readParcelable(TextItem.class.getClassLoader());
        orderNo = in.readString();
        orderNoPrintText = in.readString();
        clientNo = in.readString();
        printOrderNo = in.readByte() != 0;
        printClientNo = in.readByte() != 0;
        hasQrCodeContent = in.readByte() != 0;
        strippingMode = in.readByte() != 0;
        if(in.readByte() == 0) {
            labelPrintDirection = null;
        } else {
            labelPrintDirection = in.readInt();
        }
        labelQrConfigType = in.readInt();

        repeatNum = in.readInt();
        if (in.readByte() == 0) {
            goodsSortMid = null;
        } else {
            goodsSortMid = in.readLong();
        }
        orderNoMid = in.readString();
    }

    /**
     * Lets Android rebuild labels and label arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<PrintLabel> CREATOR = new Creator<PrintLabel>() {
        @Override
        public PrintLabel createFromParcel(Parcel in) {
            return new PrintLabel(in);
        }

        @Override
        public PrintLabel[] newArray(int size) {
            return new PrintLabel[size];
        }
    };
}
