/*
 * Builds the print model for a distribution receipt (配货单) from one order's data and a print
 * layout. The constructor looks up the consumption detail and route index for the order and fills
 * the header fields. It then builds a title bar and one row of cells per goods sort, using
 * getDataBarList. Last, it totals pieces, birds (只) and net weight for the footer fields.
 * getCellItemList hands the layout code the title bar followed by the data rows, and the bottom
 * bar is always empty.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.QrCodeDecoder;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Each header and footer field is set only when the layout has a checked entry with the matching
 * field name, so unchecked fields stay null. When set, a field holds the entry's print tag
 * followed by the value.
 */
public class PmDistributionReceipt extends PmOrder {

	public String clientName;// 客户名
	public String clientNumber;// 客户编号
	public String orderId;// 订单号
	public String route;// 线路
	public String deliveryDate;// 配送日期
	public String department;// 送货部门
	public String billingDate;// 开单日期
	public String headerCustomFieldTotalLine;// 表头自定义合计信息
	public String routeSortNumber;// 线路排序号
	/**
	 * Holds QR code content: the first sort's order number with its check suffix appended.
	 */
	public String orderNo;// 二维码

	// 表尾
	public String printTime;// 打印时间
	public String pieceNumberSubtotal;// 件数小计
	public String zhiNumberSubtotal;// 只数小计
	public String totalWeight;// 总重量
	public String footerCompanyName;// 公司名称
	public String biller;// 开单人
	public String footerMerchantPhone;// 商户联系方式
	public String footerMerchantAddress;// 商户地址
	public String footerCustomField1TotalLine;
	public String footerCustomField2TotalLine;

	/**
	 * data.orderRecord, paperSize and output are dereferenced without null checks, so all three
	 * must be non-null.
	 */
	public PmDistributionReceipt(PrintModule output, PaperFormat paperSize, int pageId,
			PmData.PmDistributionDataReceipt data) {
		super(data, paperSize, pageId);

		String merchantPhone_ = data.merchantPhone;
		String merchantAddress_ = data.merchantAddress;
		// 打印区块，表头浮动字段 ==========>
		PrintModule.TableHeader th = output.tableHeader;
		// With no table header or no title, the base title is the empty string.
		String title = th != null && th.getTitle() != null ? th.getTitle() : "";

		// 填充表头浮动字段数据
		OrderRecord order = data.orderRecord;
		String name = order.name;// 客户名
		RouteIndex rr = ConsumptionKeyBuilder.findRouteIndexForOrderRecord(data.aid, order);
		ConsumptionDetail cd = DaoHelper.getInstance().findConsumptionDetail(order.getPid(), new WhereCondition[0]);
		// The consumption detail is looked up by the order's pid, and its mch_sn and mch_auth feed
		// the client number and route fields; a missing detail yields empty strings.
		String mchSn = cd != null && cd.getMch_sn() != null ? cd.getMch_sn() : "";// 客户编号
		String sub_appid = order.getCustomerInfoX() != null && order.getCustomerInfoX().sub_appid != null ? order.getCustomerInfoX().sub_appid : "";// 送货部门
		String gzh_appid = order.getCustomerInfoX() != null && order.getCustomerInfoX().gzh_appid != null ? order.getCustomerInfoX().gzh_appid : null;
		// The order ID uses gzh_appid when present and non-empty, otherwise order.orderNo,
		// otherwise the empty string.
		if (TextUtils.isEmpty(gzh_appid)) gzh_appid = order.orderNo != null ? order.orderNo : "";// 订单号
		String mchAuth = cd != null && cd.getMch_auth() != null ? cd.getMch_auth() : "";// 线路
		Long time2 = order.getDeliveryTimeX() != null && order.getDeliveryTimeX().time2 != null ? order.getDeliveryTimeX().time2 : null;
		String deliveryDateD = time2 != null ? DateUtils.format("yyyy年MM月dd日", time2) : "";// 配送日期
		String billingDateD = DateUtils.format("yyyy年MM月dd日", order.finishTime);// 开单日期

		String showTag = data.supplyOrderText;
		// A supply-order text is appended in parentheses, e.g. title "Receipt" with tag "X" gives
		// "Receipt(X)"; a null tag leaves the title unchanged.
		this.title = showTag != null ? String.format(Locale.CHINA, "%s(%s)", title, showTag) : title;
		this.fileName = getFileName(data.merchantName, "配货单");

		List<GoodsSort> orderDetails = data.sortList;
		// 表头浮动字段自定义数据
		if (th != null && th.itemList != null) {
			for (PrintModule.PairChecked pc : th.itemList) {
				// Every branch also requires isChecked, so an unchecked entry matches nothing. If
				// two checked entries share a field name, the later one overwrites the earlier.
				// The route sort number stays null when no route index or index id exists.
				if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.customFieldTotalLine.name()))
					headerCustomFieldTotalLine = pc.getPrintTag();
				else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.routeSortNumber.name()))
					this.routeSortNumber = rr != null && rr.indexId != null ? pc.getPrintTag() + rr.indexId : null;
				else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.clientName.name()))
					this.clientName = pc.getPrintTag() + name;
				else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.clientNumber.name()))
					this.clientNumber = pc.getPrintTag() + mchSn;
				else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.orderId.name()))
					this.orderId = pc.getPrintTag() + gzh_appid;
				else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.route.name()))
					this.route = pc.getPrintTag() + mchAuth;
				else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.deliveryDate.name()))
					this.deliveryDate = pc.getPrintTag() + deliveryDateD;
				else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.billingDate.name()))
					this.billingDate = pc.getPrintTag() + billingDateD;
				else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.department.name()))
					this.department = pc.getPrintTag() + sub_appid;
				else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.qrCode.name()) && orderDetails != null && orderDetails.size() > 0) {
					// Only the first sort supplies the QR content; an empty sort list or an empty
					// order number leaves orderNo null.
					GoodsSort firstSort = orderDetails.get(0);
					if (!TextUtils.isEmpty(firstSort.orderNo))
						this.orderNo = firstSort.orderNo + QrCodeDecoder.getCheckSuffix(firstSort.orderNo);
				}
			}
		}
		// ==========>

		// 纸张规格
		this.paperWidth = paperSize.getPaperWidthOfChar();
		this.paperHeight = paperSize.getPaperHeight();

		// 打印区块，详情浮动字段 ==========>
		String unit_ = PrintContentParam.PrintUnit.getUnit(data.printUnit);
		// Half the paper width in characters is passed to getTitleBar, e.g. a width of 48 gives
		// 24.
		int f2_f3_len = this.paperWidth / 2;
		ArrayMap<Integer, GoodsItem> mapForMidGoodsItem = new ArrayMap<>();
		// Goods items are keyed by mid but later looked up with each sort's gid; with duplicate
		// mids, the last item wins.
		List<GoodsItem> list = ConsumptionKeyBuilder.loadGoodsItemsBySorts(orderDetails);
		for (GoodsItem e : list) {
			mapForMidGoodsItem.put(e.getMid(), e);
		}
		List<PrintModule.WidthRatio> bars = output.detailSettingList;
		// Without detail settings, titleBar and dataList are not assigned here, and
		// getCellItemList skips whichever is null.
		if (bars != null) {
			this.titleBar = getTitleBar(bars, f2_f3_len);
			this.dataList = new ArrayList<>();
			// orderDetails must be non-null here, because getDataBarList iterates it directly.
			List<DataBar> dataBars = getDataBarList(orderDetails, data.aid, data.psfFree, data.activityMode, unit_,
					mapForMidGoodsItem);
			for (DataBar dataBar : dataBars) {
				List<PmPage.CellItem> items = new ArrayList<>();
				// Cells follow the title bar's order. A title cell whose field name is none of the
				// six handled here gets no data cell, so a row can be shorter than the title bar.
				for (PmPage.CellItem titleCell : this.titleBar) {
					if (titleCell.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
						items.add(new PmPage.CellItem(titleCell.getCellWidth(), titleCell.getRatio(), dataBar.lineNumber));
					} else if (titleCell.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
						items.add(new PmPage.CellItem(titleCell.getCellWidth(), titleCell.getRatio(), dataBar.goodsName));
					} else if (titleCell.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
						items.add(new PmPage.CellItem(titleCell.getCellWidth(), titleCell.getRatio(), dataBar.goodsAgentNo));
					} else if (titleCell.fieldName.equals(PrintModule.FieldName.unit.name())) {
						items.add(new PmPage.CellItem(titleCell.getCellWidth(), titleCell.getRatio(), dataBar.unit));
					} else if (titleCell.fieldName.equals(PrintModule.FieldName.orderNumber.name())) {
						items.add(new PmPage.CellItem(titleCell.getCellWidth(), titleCell.getRatio(), dataBar.orderNumber));
					} else if (titleCell.fieldName.equals(PrintModule.FieldName.specificationNote.name())) {
						items.add(new PmPage.CellItem(titleCell.getCellWidth(), titleCell.getRatio(), dataBar.specificationNote));
					}
				}
				this.dataList.add(items);
			}
		}
		// ==========>

		// 打印区块，表尾浮动字段 ==========>
		List<PrintModule.PairChecked> tf = output.tableFooterList;
		if (tf != null) {
			// 填充表尾浮动字段数据
			unit_ = TextUtils.isEmpty(unit_) ? UnitUtils.getMeasurementUnit(data.aid, data.psfFree, data.activityMode) : unit_;
			double netSum = 0;
			int numberOfPieceSum = 0;
			int numberOfZhiSum = 0;
			if (orderDetails != null) {
				for (GoodsSort e : orderDetails) {
					// Only sorts whose unit is a number unit add their net weight to the total.
					if (GoodsItem.NumberUnit.isNumberUnit(e.unit)) {
						netSum += e.getOrderNetX();
					}
				}
				// Bird counts are summed per gid first, so several sorts of the same goods are
				// split into pieces as one amount.
				ArrayMap<Integer, Integer> goodsItemNumCount = new ArrayMap<>();
				for (GoodsSort e : orderDetails) {
					Integer gid = e.getGid();
					Integer num = goodsItemNumCount.get(gid);
					if (num == null) num = 0;
					goodsItemNumCount.put(gid, num + e.getNumX());
				}
				for (Integer gid : goodsItemNumCount.keySet()) {
					Integer num = goodsItemNumCount.get(gid);
					if (num != null) {
						GoodsItem goodsItem = mapForMidGoodsItem.get(gid);
						// Goods missing from the map, or not whole-bird or live-chicken goods, add
						// nothing to either count.
						boolean isZhi = goodsItem != null && (goodsItem.isEntireZhi() || goodsItem.isLiveChicken());
						Integer vipLevel = goodsItem != null ? goodsItem.getVipLevel() : null;
						if (isZhi) numberOfZhiSum += num;
						// Pieces use integer division per goods, e.g. 25 birds with a vipLevel of
						// 10 give 2 pieces, while all 25 count toward the bird total.
						if (isZhi && vipLevel != null && vipLevel > 0) numberOfPieceSum += (num / vipLevel);
					}
				}
			}
			String numberOfPieceD = numberOfPieceSum + GoodsItem.WeightUnit.JIAN.getValue();// 件数
			String numberOfZhiD = numberOfZhiSum + GoodsItem.WeightUnit.ZHI.getValue();// 只数
			// The net sum is rounded down for the unit before formatting, then the unit text is
			// appended.
			String totalNetD = NumberFormatUtils.formatTotal(OrderDisplayHelper.roundWeightDown(unit_, netSum)) + unit_;// 总重量
			// The print time is the moment the model is built, not the moment it is printed.
			String printTime_ = DateUtils.format("yyyy-MM-dd HH:mm:ss", DateUtils.getCurrentTime());

			for (PrintModule.PairChecked pc : tf) {
				if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.pieceNumberSubtotal.name())) {
					this.pieceNumberSubtotal = pc.getPrintTag() + numberOfPieceD;// 件数
				} else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.zhiNumberSubtotal.name())) {
					this.zhiNumberSubtotal = pc.getPrintTag() + numberOfZhiD;// 只数
				} else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.totalWeight.name())) {
					this.totalWeight = pc.getPrintTag() + totalNetD;// 总重量
				} else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.companyName.name())) {
					String merchantName = data.merchantName != null ? data.merchantName : "";
					this.footerCompanyName = pc.getPrintTag() + merchantName;// 公司名称
				} else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.biller.name())) {
					String biller_ = order.note2 != null ? order.note2 : "";
					this.biller = pc.getPrintTag() + biller_;// 开单人
				} else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
					this.footerMerchantAddress = pc.getPrintTag() + merchantAddress_;// 商户地址
				} else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
					this.footerMerchantPhone = pc.getPrintTag() + merchantPhone_;// 商户联系方式
				} else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
					this.footerCustomField1TotalLine = pc.getPrintTag();
				} else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
					this.footerCustomField2TotalLine = pc.getPrintTag();
				} else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.printTime.name())) {
					this.printTime = pc.getPrintTag() + printTime_;// 打印时间
				}
			}
		}
		// ==========>
	}

	/**
	 * Produces one DataBar per sort in list order, with line numbers starting at 1. The
	 * order-quantity text depends on the goods' ad mode, count or weight type, and distribution.
	 * sortList must be non-null, and each sort's gid is looked up in the mid-keyed map.
	 */
	public static List<DataBar> getDataBarList(List<GoodsSort> sortList, String aid, long psfFree, int activityMode,
			String printUnit, ArrayMap<Integer, GoodsItem> mapForMidGoodsItem) {
		String jian = GoodsItem.WeightUnit.JIAN.getValue();
		List<DataBar> dataBarList = new ArrayList<>();
		int lineNumber = 1;
		for (int i = 0; i < sortList.size(); i++, lineNumber++) {
			GoodsSort orderDetail = sortList.get(i);
			GoodsItem goodsItem = mapForMidGoodsItem.get(orderDetail.getGid());
			boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(orderDetail.getUnit());
			// The pair's first element, when present, supplies the number-unit text used when
			// there is no net weight; the second element is the note.
			String numberUnitText = orderDetail.getNumberUnitAndNote().first != null ? orderDetail.getNumberUnitAndNote().first.numberUnit : "";
			String note = orderDetail.getNumberUnitAndNote().second;// 备注
			int numX = orderDetail.getNumX();
			// 单位
			String unit = PrintLabel.getUnit(printUnit, orderDetail.getUnit(), isNumberUnit, aid, psfFree, activityMode);
			// 生成商品打印数据
			DataBar dataBar = new DataBar();
			dataBar.lineNumber = String.valueOf(lineNumber);// 序号
			dataBar.goodsName = orderDetail.name;// 品名
			dataBar.goodsAgentNo = goodsItem != null && goodsItem.agentNo != null ? goodsItem.agentNo : "";
			dataBar.unit = unit;// 单位
			// The default quantity is the net weight, rounded down and followed by the unit, when
			// it is non-zero; otherwise it is the number-unit text.
			String orderNumberD = orderDetail.getOrderNetX() != 0
					? NumberFormatUtils.formatNumber(OrderDisplayHelper.roundWeightDown(dataBar.unit, orderDetail.getOrderNetX())) + dataBar.unit : numberUnitText;
			// Counted general goods print the default quantity as is.
			if (goodsItem != null && GoodsItem.AdModeType.GeneralGoods.getValue().equals(goodsItem.getAdMode())
					&& goodsItem.isCount()) {
				dataBar.orderNumber = orderNumberD;// 订单数量
			} else if (goodsItem != null && GoodsItem.AdModeType.GeneralGoods.getValue().equals(goodsItem.getAdMode())
					&& goodsItem.isWeight()) {
				// Whole-bird and live-chicken weight goods with a positive bird count print the
				// birds, then the piece text when non-empty, joined by "/"; a count of zero falls
				// back to the default.
				if (PoultryGoodsDistribution.EntireZhi.getValue().equals(goodsItem.getDistributionX()) ||
						PoultryGoodsDistribution.LiveChicken.getValue().equals(goodsItem.getDistributionX())) {
					if (numX > 0) {
						String zhiText = numX + GoodsItem.WeightUnit.ZHI.getValue();
						String pieceText = PrintLabel.pieceNumberPlusZhiNumber(numX, goodsItem);
						List<String> list = new ArrayList<>();
						list.add(zhiText);
						if (!TextUtils.isEmpty(pieceText)) {
							list.add(pieceText);
						}
						dataBar.orderNumber = TextUtils.join("/", list);
					} else {
						dataBar.orderNumber = orderNumberD;
					}
				} else if (goodsItem.isStandardWeightGoods() && orderDetail.getOrderNetX() != 0
						&& goodsItem.getPackageFeeX() > 0D) {
					// The package fee is used as the standard weight per piece and truncated to an
					// int. For example, a net of 2350 with a standard of 500 gives 4 pieces and a
					// remainder of 350, printed as the default quantity, "/", then 4件 plus the
					// rounded remainder with its unit.
					int standardWeight = goodsItem.getPackageFeeX().intValue();
					int numberOfPieces = orderDetail.getOrderNetX() / standardWeight;
					int netWeightRemainder = orderDetail.getOrderNetX() % standardWeight;
					String piece = numberOfPieces + jian;
					// A zero remainder adds no "+…" part, so an exact multiple prints pieces only.
					if (netWeightRemainder != 0) {
						piece += "+" + NumberFormatUtils.formatNumber(OrderDisplayHelper.roundWeightDown(dataBar.unit, netWeightRemainder)) + dataBar.unit;
					}
					dataBar.orderNumber = TextUtils.join("/", Arrays.asList(orderNumberD, piece));
				} else {
					dataBar.orderNumber = orderNumberD;
				}
			} else {
				dataBar.orderNumber = orderNumberD;
			}
			dataBar.specificationNote = note != null ? note : "";// 备注
			dataBarList.add(dataBar);
		}
		return dataBarList;
	}

	/**
	 * One receipt row as display strings, read through the getters.
	 */
	public static class DataBar {
		public String lineNumber;// 序号
		public String goodsName;// 品名
		public String goodsAgentNo;//商品代号
		public String unit;// 单位
		public String orderNumber;// 订单数量
		public String specificationNote;// 规格备注

		public String getGoodsAgentNo() {
			return goodsAgentNo;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getLineNumber() {
			return lineNumber;
		}

		public String getOrderNumber() {
			return orderNumber;
		}

		public String getSpecificationNote() {
			return specificationNote;
		}

		public String getUnit() {
			return unit;
		}

	}

	@Override
	public int getBottomBarCount() {
		// This receipt has no bottom bar rows.
		return 0;
	}

	@Override
	public List<List<PmPage.CellItem>> getCellItemList() {
		// Returns the title bar as the first row, followed by all data rows; either part is left
		// out when it is null.
		List<List<PmPage.CellItem>> list = new ArrayList<>();
		if (titleBar != null) {
			list.add(titleBar);
		}
		if (dataList != null) {
			list.addAll(dataList);
		}
		return list;
	}

	@Override
	public List<List<PmPage.CellBar>> getBottomBar() {
		// Returns a new empty list on each call, matching a bottom bar count of zero.
		return new ArrayList<>();
	}

}
