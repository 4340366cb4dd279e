package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;

import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 蓝牙打印模板配置信息
 *
 */
public class PrintModule implements Cloneable {

	private Long id;

	/**
	 * 专属服务商细胞ID
	 */
	public String aid;

	/**
	 * 租户ID
	 */
	public Long mchId;

	/**
	 * 取决于模板类型
	 */
	public String uid;

	/**
	 * {@link ModuleType#value}
	 */
	public int moduleType;

	/**
	 * 纸张宽度，参照{@link PaperWidth}
	 */
	public int paperWidth;

	/**
	 * 商户模板子类型
	 */
	public String subName;

	/**
	 * 用户自定义模板名称
	 */
	public String moduleName;

	public long createTime;

	/**
	 * 是否显示活动数量
	 */
	public Integer activityMode;

	/**
	 * 是否合并打印（基础信息与商品详情的不同销售单位合并）
	 */
	public Boolean mergePrint;

	/**
	 * 商品列表排序方式
	 */
	public Integer sortType;

	/**
	 * 表头部分
	 */
	public TableHeader tableHeader;

	/**
	 * 明细-详情各项显示配置
	 */
	public List<PairChecked> detailDisplayList;

	/**
	 * 存储配置的明细
	 */
	public List<WidthRatio> detailSettingList;

	/**
	 * 表尾列表
	 */
	public List<PairChecked> tableFooterList;

	public void setDetailSettingList(List<WidthRatio> detailSettingList) {
		this.detailSettingList = detailSettingList;
	}

	public List<WidthRatio> getDetailSettingList() {
		return detailSettingList;
	}

	/**
	 * 根据已勾选的明细项重建宽度配置，已有的配置按字段名复用
	 */
	public void calcDetailSettingList(int minRatio) {
		// Rebuilds detailSettingList from the checked detail items, so its order always follows
		// detailDisplayList. Existing WidthRatio objects are matched by fieldName and reused, so
		// their other saved settings carry over.
		ArrayMap<String, WidthRatio> map = new ArrayMap<>();
		List<WidthRatio> list = new ArrayList<>();
		if (detailSettingList != null) {
			for (WidthRatio widthRatio : detailSettingList) {
				// If two stored entries share a fieldName, the later one wins and the earlier one
				// is dropped.
				map.put(widthRatio.fieldName, widthRatio);
			}
		}
		if (detailDisplayList != null) {
			for (PairChecked pairChecked : detailDisplayList) {
				// Unchecked items and total lines get no width entry, so unchecking an item
				// discards its stored setting.
				if (pairChecked.isChecked() && !pairChecked.isTotalLine()) {
					WidthRatio ratio = map.get(pairChecked.getFieldName());
					String printTag = pairChecked.getPrintTag();
					// A field with no stored entry starts with 0 as its fourth constructor
					// argument and takes printTag, minRatio and displaySummary from the current
					// call.
					if (ratio == null) {
						ratio = new WidthRatio(pairChecked.getTag(), printTag,
								pairChecked.getFieldName(), 0, minRatio,
								pairChecked.getDisplaySummary());
					} else {
						// The reused object is changed in place, so anyone still holding the old
						// list sees the new printTag, minRatio and displaySummary.
						ratio.printTag = (printTag);
						ratio.minRatio = (minRatio);
						ratio.displaySummary = pairChecked.getDisplaySummary();
					}
					list.add(ratio);
				}
			}
		}
		// This is always a new list and never null. It is empty when detailDisplayList is null or
		// nothing qualifies.
		this.detailSettingList = list;
	}

	public static class PrintModuleConverterL implements PropertyConverter<List<PrintModule>, String> {

		@Override
		public List<PrintModule> convertToEntityProperty(String databaseValue) {
			// The TypeToken names ArrayList, so the parsed value is an ArrayList. The raw cast
			// only satisfies the generic return type.
			return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PrintModule>>() {
			}.getType(), databaseValue);
		}

		@Override
		public String convertToDatabaseValue(List<PrintModule> entityProperty) {
			return JsonUtil.parseObject2Str(entityProperty);
		}
	}

	public static class PrintModuleConverter implements PropertyConverter<PrintModule, String> {
		@Override
		public PrintModule convertToEntityProperty(String databaseValue) {
			return (PrintModule) JsonUtil.parseJStr2Object(new TypeToken<PrintModule>() {
			}.getType(), databaseValue);
		}

		@Override
		public String convertToDatabaseValue(PrintModule entityProperty) {
			return JsonUtil.parseObject2Str(entityProperty);
		}
	}

	public PrintModule() {
	}

	@Override
	public PrintModule clone() {
		try {
			// super.clone copies every field by reference. The four nested structures below are
			// then rebuilt so that edits to the clone do not reach this object.
			PrintModule clone = (PrintModule) super.clone();
			if (tableHeader != null) {
				// Only title and itemList are carried into the new header. The title is shared by
				// reference.
				clone.tableHeader = new TableHeader();
				clone.tableHeader.title = tableHeader.title;
				// The clone gets an empty itemList even when the source list is null, so the two
				// headers may differ in that one respect.
				clone.tableHeader.itemList = new ArrayList<>();
				if (tableHeader.itemList != null) {
					for (PairChecked pairChecked : tableHeader.itemList) {
						clone.tableHeader.itemList.add(pairChecked.clone());
					}
				}
			}

			// A null list stays null in the clone, because super.clone already copied the null.
			if (detailDisplayList != null) {
				clone.detailDisplayList = new ArrayList<>();
				for (PairChecked pairChecked : detailDisplayList) {
					clone.detailDisplayList.add(pairChecked.clone());
				}
			}

			if (detailSettingList != null) {
				clone.detailSettingList = new ArrayList<>();
				for (WidthRatio widthRatio : detailSettingList) {
					clone.detailSettingList.add(widthRatio.clone());
				}
			}

			if (tableFooterList != null) {
				clone.tableFooterList = new ArrayList<>();
				for (PairChecked pairChecked : tableFooterList) {
					clone.tableFooterList.add(pairChecked.clone());
				}
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this is not expected to run. It is wrapped
			// because clone declares no checked exception.
			throw new com.evvilio.network.api.InternalError(e);
		}
	}

	/**
	 * The moduleType field stores value, not the ordinal. Numbers 32 to 34 are unused, so values
	 * are not contiguous.
	 */
	public enum ModuleType {
		/**
		 * Descriptions repeat (0 and 17, and 14 and 23 share one), so a description cannot
		 * identify a type.
		 */
		SalesOrder(0, "销货单模板"),
		DeliveryOrder(1, "送货单模板"),
		PurchaseOrder(2, "采购单模板"),
		QuotationOrder(3, "报价单模板"),
		SalesStaOrder(4, "销货统计单模板"),
		SalesStaAll(5, "销货统计模板"),
		PrTestOrder(6, "农残检测报告模板"),
		GoodsReturnOrder(7, "退货单模板"),
		ReceivePaymentOrder(8, "收款单模板"),
		ReceivePaymentSta(9, "收款统计模板"),

		GoodsInOrder(10, "进货单模板"),
		GoodsInReturnOrder(11, "进货退货单模板"),
		PaymentSta(12, "付款统计模板"),
		GoodsInStaAll(13, "进货统计模板"),
		InventoryOrder(14, "盘点单模板"),
		PaymentOrder(15, "付款单模板"),
		SortStaAll(16, "分拣统计模板"),
		SalesSimpleOrder(17, "销货单模板"),

		ReconciliationOrder(18, "对账单模板"),
		OutStockOrder(19, "出库单模板"),
		FollowCarOrder(20, "跟车单模板"),
		DebtForwardOrder(21, "欠款转结单模板"),
		RouteSta(22, "线路统计模板"),
		PoultryInventoryOrder(23, "盘点单模板"),

		StockQuerySta(24, "库存查询统计模板"),

		InventorySummaryStaOrder(25, "盘点汇总统计单模板"),
		//商户模板
		SalesOrderReceipt(26, "销售小票模板"),//销售小票
		DistributionReceipt(27, "配货小票模板"),//配货小票
		ByClientDeliveryReceipt(28, "按客户出货小票模板"),//按客户出货小票
		ByRouteDeliveryReceipt(29, "按线路出货小票模板"),//按线路出货小票

		BatchPurchaseOrder(30, "批量采购单模板"),

		InStockOrder(31, "入库单模板"),

		ImageAiParseConfirm(35, "图片识别确认模板"),
		MultiClientDistributionReceipt(36, "多客户配货小票模板"),

		NormalListReceipt(37, "普通清单小票模板"),
		;

		private int value;
		private String describe;

		ModuleType(int value, String describe) {
			this.value = value;
			this.describe = describe;
		}

		public String getDescribe() {
			return describe;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Returns the first match, or null for any number without a constant.
		 */
		public static String getDescribe(int value) {
			for (ModuleType type : values()) {
				if (type.value == value) return type.getDescribe();
			}
			return null;
		}
	}

	//进销报价退
	public enum FieldName {
		//公共字段
		merchantAddress,
		merchantPhone,
		orderQrCode,
		staDate,


		//客户基础信息字段
		clientName,  //客户名称
		clientNumber,  //客户编号
		orderId,  //单据编号
		deliveryDate,  //送货日期
		billingDate,  //开单日期
		serial,  //单据序号 自增序号，不是SortNumber
		//商品字段
		lineNumber,  //行号 (详情中的)
		/**
		 * Only goodsName and number pass a description. getDescribe returns null for every other
		 * constant.
		 */
		goodsName("商品名称"),  //商品名称
		goodsOwnName,  //商品条目内容
		clientGoodsName,//客商名称
		clientGoodsCode,  //商品条目内容
		goodsCode,  //商品条目内容
		goodsSn,//货号
		numberUnit,//数量单位
		netWeight,//单位重量
		unitPrice,//单价
		numberReturned,//退货数量
		amount, //金额
		orderNet,//订单净重
		actualNet,//实际净重
		note,//备注
		//底部统计条目
		clientNameBar,  //客户名称
		totalBar,  //合计
		debtBar,   //累计欠款
		noteBar,  //注释
		customerSignature,  //客户/供应商签名
		biller,  //制单人
		supplier,  //供应商

		buyer, //购货单位 收货单位
		unit,  // 单位
		number("数量"),  // 数量
		quotationUnit, //报价单位
		quotationDate,  //报价日期
		goodsKind,  //商品种类
		comparison,  //同比
		pricingOffer,  //定价优惠

		testUnit,  //检测单位
		sampleTestDate,  //送检日期
		detectionMethod,  //检测方法
		testProject,  //检测项目
		inspector,  //检测员
		sampleName,  //送检样品
		testResult,  //检测结果
		resultJudgment,  //结果判定

		receivePaymentOrderId,//收款单号
		paymentOrderId,//付款单号
		receivePaymentTime,  // 收款时间
		receivePaymentAmount,  // 收款金额
		paymentAmount,//付款金额
		receivePaymentType,  // 收款方式
		paymentType,//付款方式
		orderDate, //单据日期
		orderAmount, //单据金额

		writeOffAmount, //核销金额
		notWriteOffAmount,//未核销金额
		averagePrice, //均价
		supplierName, //供应商名称
		supplierSignature,  // 供应商签名
		paymentTime, //付款时间

		//标准盘点单
		inventoryDate, //盘点日期
		amountOfProfitAndLoss, //盘损金额
		inventoryNumber, //盘点数量
		inventoryDelta, //盘点差量
		profitAndLoss, //盘损
		inventoryClerk,//盘点员

		orderNumber,
		sortNumber,//分拣序号

		//发票相关
		taxRate,//税率
		taxAmount,//税额
		amountCalcByOrder,//按订单单位余量
		amountCalcByActualQuantity,//按实际数量

		department, //部门
		goodsDescription, //商品描述
		goodsOwnDescription, //商品描述
		goodsClientDescription,
		goodsSpecification, //规格描述
		quantityReceived, //收货数量
		unitPriceBeforeTax, //税前单价
		unitPriceAfterTax, //税后单价
		amountBeforeTax, //不含税金额
		amountAfterTax, //含税金额
		specificationNote, //规格备注

		companyName, //公司名称
		totalWeight, //合计重量
		grossWeight, //毛重
		zhiNumber,//支数
		boxNumber,//箱数
		boxWeight, //单箱重量

		customField1TotalLine,
		customField2TotalLine,
		customField6TotalLine,

		customField1, //自定义字段
		customField2,
		customField3,
		customField4,
		customField5,
		customField6,//全局自定义字段6

		salesAveragePrice,  //销售均价
		goodsInAveragePrice,  //进货均价
		cost,  //商品成本
		grossProfit,  //销售毛利
		grossProfitRate,  //销售毛利率
		salesAmount,  //销售金额
		goodsInCost,  //进货成本

		salesGrossProfit,  //销售毛利

		paidAmount,  //付款金额
		debtAmount,  //欠款金额
		offerAmount,  //报价金额
		payee,  //收款单位

		routeName, // 线路名称
		seller, //销售人员

		receivePaymentNote,  // 收款备注
		zhiNumberReturned,  //支数（退货）
		price,  //单价（原）
		tableTail,  //退单表尾

		goodsName2,
		quantitySubtotal,
		averageWeight,

		route, //线路

		receivePaymentDate,
		thisReceivePayment,
		thisReceivePaymentCapital,

		sourceOrderNumber, //应出源单

		departmentUsed,
		correspondenceUnitName,
		correspondenceUnitNumber,
		documentNumber,
		outStockType,
		date,
		carNumber,
		printDate,
		correspondenceUnit,//往来单位
		settlementMethod,

		mortalityZhiNumber,
		freight,//运费
		deliveryDetail,//配货详情

		orderType,//订单类型
		customFieldTotalLine,//自定义项 合计
		receivableBalance,//应收单据结余
		actualBillingQuantity,//实开数量
		currentDebtBar,//当前欠款
		payMethod,  //付款方式
		pieceNumberSubtotal,//散总
		zhiNumberSubtotal,//支总
		totalMoney,//总金额
		printTime,//打印时间
		qrCode,//二维码

		orderNote,//单据备注
		shipNumber,//发货数量
		warehouseName,//仓库名称
		numberInStock,//库存数量
		zhiNumberInStock,//库存支数
		pieceNumberInStock,//库存散数
		numberDiff,//数量差异
		zhiNumberDiff,//支数差异
		pieceNumberDiff,//散数差异

		queryTime,//查询时间
		inventoryStaDate,

		quantityTotal,
		subShop,

		documentQrCode,  //单据二维码
		receivePaymentQrCode,  //红色收款码

		supplierCode,  //供应商编号
		pieceNumber,
		goodsOwnCode,  //自家条目内容

		orderQuantity,  //订货数量
		weight,  //重量
		note1,  //备注1
		note2,
		note3,
		note4,//备注2，3，4

		inventoryMethod,  //盘点方式
		inventoryAmount,  //盘点金额
		stockNumber,  //盘存数量
		stockAmount,  //盘存金额
		diffNumber,  //盘点差异
		diffAmount,  //差异金额
		inStockType, //入库类型
		inStockDate,  //入库日期
		inStockAmount, //入库金额
		outStockDate,  //出库日期
		outStockAmount,   //出库金额
		amountDiff,  //盘点差异 盘点的差异金额
		inventoryZhiNumber,  //盘点数量(支数)
		inventoryPieceNumber,  //盘点数量(散数)
		diffZhiNumber,  //差异支数
		diffPieceNumber,  //差异散数

		singleBoxWeight, //单箱重量
		singleBoxStandardWeight, //单箱标准重量

		orderMaker, //制单人
		routeSortNumber, //线路分拣号
		finalUser, //终端客户

		warehouseNumber //仓库编号
		;

		private String describe;

		public String getDescribe() {
			return describe;
		}

		FieldName(String describe) {
			this.describe = describe;
		}

		FieldName() {
		}
	}

	//记录对应打印纸张大小
	public enum PaperWidth {
		Mm58(58),//58mm
		Mm80(80),//80mm
		Mm139(139),
		Mm241(241);

		private int paperWidth;

		PaperWidth(int paperWidth) {
			this.paperWidth = paperWidth;
		}

		public int getPaperWidth() {
			return paperWidth;
		}
	}

	/**
	 * 获取设定的商品排列方式
	 */
	public int getSortType(int defaultValue) {
		// An unset sortType falls back to the caller's default, which is not stored.
		if (sortType != null) return sortType;
		return defaultValue;
	}

	/**
	 * 获得指定单位下的 noMin 占比
	 *
	 * @param noMinUnit 比较的单位
	 * @param baseUnit  最小单位
	 * @return 返回占比
	 */
	public static int getMinRatio(int noMinUnit, int baseUnit) {
		// The quotient is scaled to a percentage, and the int cast drops any remaining fraction.
		// For example, a quotient of 0.75 gives 75.
		return (int) MathUtils.multiply2(MathUtils.divide2(noMinUnit, baseUnit), 100);
	}

	public Long getId() {
		return id;
	}

	public String getAid() {
		return aid;
	}

	public Long getMchId() {
		return mchId;
	}

	public String getUid() {
		return uid;
	}

	public int getModuleType() {
		return moduleType;
	}

	public int getPaperWidth() {
		return paperWidth;
	}

	public String getSubName() {
		return subName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public Integer getActivityMode() {
		return activityMode;
	}

	public Boolean getMergePrint() {
		return mergePrint;
	}

	public Integer getSortType() {
		return sortType;
	}

	public TableHeader getTableHeader() {
		return tableHeader;
	}

	public List<PairChecked> getDetailDisplayList() {
		return detailDisplayList;
	}

	public List<PairChecked> getTableFooterList() {
		return tableFooterList;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setMchId(Long mchId) {
		this.mchId = mchId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public void setPaperWidth(int paperWidth) {
		this.paperWidth = paperWidth;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setActivityMode(Integer activityMode) {
		this.activityMode = activityMode;
	}

	public void setMergePrint(Boolean mergePrint) {
		this.mergePrint = mergePrint;
	}

	public void setSortType(Integer sortType) {
		this.sortType = sortType;
	}

	public void setTableHeader(TableHeader tableHeader) {
		this.tableHeader = tableHeader;
	}

	public void setDetailDisplayList(List<PairChecked> detailDisplayList) {
		this.detailDisplayList = detailDisplayList;
	}

	public void setTableFooterList(List<PairChecked> tableFooterList) {
		this.tableFooterList = tableFooterList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// The class must match exactly, so a subclass instance is never equal, even with the same
		// fields.
		if (obj != null && obj.getClass() == PrintModule.class) {
			PrintModule other = (PrintModule) obj;
			// id and createTime are compared too, so two templates with identical settings but
			// different ids are not equal.
			return moduleType == other.moduleType
					&& paperWidth == other.paperWidth
					&& createTime == other.createTime
					&& Objects.equals(id, other.id)
					&& Objects.equals(aid, other.aid)
					&& Objects.equals(mchId, other.mchId)
					&& Objects.equals(uid, other.uid)
					&& Objects.equals(subName, other.subName)
					&& Objects.equals(moduleName, other.moduleName)
					&& Objects.equals(activityMode, other.activityMode)
					&& Objects.equals(mergePrint, other.mergePrint)
					&& Objects.equals(sortType, other.sortType)
					&& Objects.equals(tableHeader, other.tableHeader)
					&& Objects.equals(detailDisplayList, other.detailDisplayList)
					&& Objects.equals(detailSettingList, other.detailSettingList)
					&& Objects.equals(tableFooterList, other.tableFooterList);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// This uses the same fields as equals. The lists are mutable and part of the hash, so
		// changing one while the object is a hash key makes it unreachable.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (aid != null ? aid.hashCode() : 0);
		result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
		result = 31 * result + (uid != null ? uid.hashCode() : 0);
		result = 31 * result + moduleType;
		result = 31 * result + paperWidth;
		result = 31 * result + (subName != null ? subName.hashCode() : 0);
		result = 31 * result + (moduleName != null ? moduleName.hashCode() : 0);
		// Folds the long into an int the same way Long.hashCode does.
		result = 31 * result + (int) (createTime ^ (createTime >>> 32));
		result = 31 * result + (activityMode != null ? activityMode.hashCode() : 0);
		result = 31 * result + (mergePrint != null ? mergePrint.hashCode() : 0);
		result = 31 * result + (sortType != null ? sortType.hashCode() : 0);
		result = 31 * result + (tableHeader != null ? tableHeader.hashCode() : 0);
		result = 31 * result + (detailDisplayList != null ? detailDisplayList.hashCode() : 0);
		result = 31 * result + (detailSettingList != null ? detailSettingList.hashCode() : 0);
		result = 31 * result + (tableFooterList != null ? tableFooterList.hashCode() : 0);
		return result;
	}
}
