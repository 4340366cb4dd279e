/*
 * Holds the sort and filter choices for a billing list: sort way, delivery time, order date and
 * period, route, an optional consumer and free labels. The choice fields store the describe() text
 * of enum values and are matched by string equality. The custom Long fields are read only when the
 * matching label selects a custom choice. Settings are saved per shop phone as JSON in
 * CachePreference, fall back to createDefault when nothing is cached, and travel between
 * components as a Parcelable. The getters turn the choices into PeriodTime ranges, and
 * buildSortOrderCondition builds a fixed database filter for sort orders.
 */
package com.evvilio.store.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.DebtReconciliationLabel;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.OrderTimeLabel;
import com.evvilio.common.model.enums.ClientSortWay;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SortBillingListLabel implements Parcelable {
	public String sortWay;
	public String deliveryTime;
	/**
	 * Used only when deliveryTime equals the Custom delivery label; otherwise it is ignored.
	 */
	public Long customDeliveryTime;
	public String orderDateLabel;
	/**
	 * Used only when orderDateLabel equals the custom date-range label.
	 */
	public Long customOrderDate;
	public String orderPeriod;
	public String orderTimeLabel;
	public String routeLabel;
	public ConsumptionDetail consumer;
	public List<String> labels;

	public SortBillingListLabel() {
	}

	/**
	 * Reads fields in the exact order writeToParcel writes them; each of the two nullable Longs is
	 * preceded by a presence byte.
	 */
	protected SortBillingListLabel(Parcel in) {
		sortWay = in.readString();
		deliveryTime = in.readString();
		if (in.readByte() == 0) {
			customDeliveryTime = null;
		} else {
			customDeliveryTime = in.readLong();
		}
		orderDateLabel = in.readString();
		if (in.readByte() == 0) {
			customOrderDate = null;
		} else {
			customOrderDate = in.readLong();
		}
		orderPeriod = in.readString();
		labels = in.createStringArrayList();
		orderTimeLabel = in.readString();
		routeLabel = in.readString();
		consumer = in.readParcelable(ConsumptionDetail.class.getClassLoader());
	}

	public static final Creator<SortBillingListLabel> CREATOR = new Creator<SortBillingListLabel>() {
		@Override
		public SortBillingListLabel createFromParcel(Parcel in) {
			return new SortBillingListLabel(in);
		}

		@Override
		public SortBillingListLabel[] newArray(int size) {
			return new SortBillingListLabel[size];
		}
	};

	public static SortBillingListLabel loadOrDefault(String shopPhone) {
		SortBillingListLabel label = loadFromCache(shopPhone);
		// A missing or empty cache entry yields a fresh default, so this method never returns
		// null.
		return label != null ? label : createDefault();
	}

	public static SortBillingListLabel loadFromCache(String shopPhone) {
		// The key is the phone followed by a fixed suffix, e.g. phone 123 gives
		// 123sort_billing_list_label, so each shop keeps its own settings. saveToCache and
		// clearCache build the same key.
		String cacheKey = shopPhone + "sort_billing_list_label";
		String cacheValue = CachePreference.INSTANCE.getString(cacheKey);
		if (!TextUtils.isEmpty(cacheValue)) {
			// The anonymous TypeToken subclass carries the target type for JSON parsing.
			return JsonUtil.parseJStr2Object(new TypeToken<SortBillingListLabel>() {
			}.getType(), cacheValue);
		}
		return null;
	}

	public static void clearCache(String shopPhone) {
		String cacheKey = shopPhone + "sort_billing_list_label";
		// Stores null under the key. loadFromCache treats a null or empty value as nothing cached,
		// so the next loadOrDefault returns defaults.
		CachePreference.INSTANCE.setString(cacheKey, null);
	}

	public static SortBillingListLabel createDefault() {
		SortBillingListLabel label = new SortBillingListLabel();
		// Defaults are an ascending time sort, all delivery times, today's orders, every period
		// and all routes; the custom times, labels and consumer stay null.
		label.sortWay = ClientSortWay.TimeAsc.getDescribe();
		//订单日期 配送时间
		label.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
		label.orderDateLabel = DebtReconciliationLabel.OrderDate.Today.getDescribe();
		label.orderPeriod = OrderPeriod.All.getDescribe();
		// orderTimeLabel takes the Route.All text, the same value as routeLabel.
		label.orderTimeLabel = OrderTimeLabel.Route.All.getDescribe();
		label.routeLabel = OrderTimeLabel.Route.All.getDescribe();
		return label;
	}

	/**
	 * 获取配送时间段
	 */

	public PeriodTime getDeliveryPeriod(int dayCount) {
		// Uses the stored customDeliveryTime field as the custom time.
		return getDeliveryPeriodAt(dayCount, customDeliveryTime);
	}

	/**
	 * 获取订单日期时间段
	 */
	public PeriodTime getOrderPeriod(int dateCount, int timeCount) {
		return getOrderDatePeriod(dateCount, customOrderDate, timeCount);
	}

	public PeriodTime getPeriodTime2(int dateCount, int timeCount) {
		// Looks only at orderPeriod and ignores orderDateLabel, unlike getOrderPeriod.
		return OrderPeriod.getEnum(orderPeriod).getPeriodTime(dateCount, timeCount);
	}

	public void saveToCache(String shopPhone) {
		String cacheKey = shopPhone + "sort_billing_list_label";
		// Stores the whole object as JSON, including consumer and labels, so loadFromCache can
		// rebuild it.
		String cacheValue = JsonUtil.parseObject2Str(this);
		CachePreference.INSTANCE.setString(cacheKey, cacheValue);
	}

	/**
	 * The parameter shadows the field of the same name, so a caller can pass another custom time
	 * without changing this object. The custom branch needs both the Custom label and a non-null
	 * time; a Custom label with a null time falls through to the enum lookup.
	 */
	public PeriodTime getDeliveryPeriodAt(int dayCount, Long customDeliveryTime) {
		if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime) && customDeliveryTime != null) {
			return PeriodTime.getDayPeriodTime(customDeliveryTime, dayCount);
		}
		return DeliveryTimeLabel.DeliveryTime.getPeriodTime(deliveryTime, dayCount);
	}

	/**
	 * 获取订单日期时间段
	 */
	public PeriodTime getOrderDatePeriod(int dateCount, Long selectTime, int timeCount) {
		// The period within the day is worked out first because every date branch combines it with
		// the chosen day.
		PeriodTime periodTime = OrderPeriod.getEnum(orderPeriod).getPeriodTime(dateCount, timeCount);
		// The current time is read once, so every branch measures its day offset from the same
		// instant.
		long time = DateUtils.getCurrentTime();
		// Custom is matched against the DateRange enum, while the fixed days use OrderDate. The
		// day offsets are 0 for Today, -1 for Yesterday, 1 for Tomorrow and -2 for
		// DayBeforeYesterday.
		if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderDateLabel) && selectTime != null) {
			return new PeriodTime(selectTime, periodTime);
		} else if (DebtReconciliationLabel.OrderDate.Today.getDescribe().equals(orderDateLabel)) {
			return PeriodTime.getDayPeriodTime(time, 0, dateCount, periodTime);
		} else if (DebtReconciliationLabel.OrderDate.Yesterday.getDescribe().equals(orderDateLabel)) {
			return PeriodTime.getDayPeriodTime(time, -1, dateCount, periodTime);
		} else if (DebtReconciliationLabel.OrderDate.Tomorrow.getDescribe().equals(orderDateLabel)) {
			return PeriodTime.getDayPeriodTime(time, 1, dateCount, periodTime);
		} else if (DebtReconciliationLabel.OrderDate.DayBeforeYesterday.getDescribe().equals(orderDateLabel)) {
			return PeriodTime.getDayPeriodTime(time, -2, dateCount, periodTime);
		}
		// Any other label, or Custom with a null selectTime, yields null, so callers must handle a
		// null range.
		return null;
	}

	public WhereCondition buildSortOrderCondition() {
		// Ignores every label field: it matches order records whose type is SortOrder and whose
		// status is TakeEffect or Checked, combined through DaoHelper using the OrderRecordDao
		// query builder.
		return DaoHelper.combineConditions(DaoHelper.getInstance().getOrderRecordDao().queryBuilder(),
				new WhereCondition[]{OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()),
						OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
								CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue())});
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must mirror the Parcel constructor: labels sit between orderPeriod and
		// orderTimeLabel, and consumer comes last.
		dest.writeString(sortWay);
		dest.writeString(deliveryTime);
		if (customDeliveryTime == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(customDeliveryTime);
		}
		dest.writeString(orderDateLabel);
		if (customOrderDate == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(customOrderDate);
		}
		dest.writeString(orderPeriod);
		dest.writeStringList(labels);
		dest.writeString(orderTimeLabel);
		dest.writeString(routeLabel);
		dest.writeParcelable(consumer, flags);
	}
}
