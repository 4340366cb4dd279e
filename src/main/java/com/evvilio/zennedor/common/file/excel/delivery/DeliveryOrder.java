/*
 * Models one delivery record, storing column titles (the *Label fields) beside the values so that
 * validateRequired can name a missing column, and turns a batch of goods lines into an
 * order-creation request. isBlank, validateRequired and hasSortedFields check a single record.
 * GoodsLine copies a record's values, and OrderInput groups those lines with the consumption
 * detail, delivery time and data source. The static buildCreateOrderParam fills a
 * DCreateOrderMchMixParam from that input and from PlatformPreference, then calls buildGoodsSort
 * once per line to add one GoodsSort. Every line needs a goodsItem, and the input's detail and
 * dataSource must be set before building.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

import android.content.Context;
import android.text.TextUtils;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 配送单
 */
public class DeliveryOrder implements Cloneable {

    /**
     * hasSortedFields requires region, code, email and note to be non-empty; email is also copied
     * into GoodsLine.category.
     */
    public String region;
    public String code;

    /**
     * Each *Label field holds the text appended after "缺少" when validateRequired finds the
     * matching value missing.
     */
    public String contactLabel;
    public String contact;

    /** 联系人电话 */
    public String phoneLabel;
    /** 联系人电话 */
    public String phone;

    /** 送货地址 */
    public String addressLabel;
    /** 送货地址 */
    public String address;

    /** 收货人 */
    public String nameLabel;
    /** 收货人 */
    public String name;

    /** 备注 */
    public String extra;

    /** 备注2 */
    public String remark;

    public String note;

    public String email;

    /**
     * level, kind, zone, status, flag, groupId, quantity, batch and version are compared as one
     * sequence by hasSortedFields, in an order different from their declaration order.
     */
    public int level;

    public int kind;

    public int zone;

    public int status;

    /** 标记 */
    public int flag;

    /** 分组信息 */
    public int groupId;

    /** 重量 */
    public String weightLabel;
    /** 重量 */
    public Double weight;

    /** 体积 */
    public Double volume;

    /** 数量 */
    public int quantity;

    /** 批次 */
    public int batch;

    /** 折扣 */
    public Double discount;

    /** 序号 */
    public int sequence;

    /** 版本 */
    public int version;

    /** 记录种种校验错误 */
    public String validationError;

    /**
     * 是否是空白记录
     */
    public boolean isBlank() {
        // A record is blank when none of the nine value fields (name, address, phone, remark,
        // extra, weight, contact, volume, discount) holds a non-empty string or a non-null number.
        // Labels and int fields are ignored, so a record with only status = 3 still counts as
        // blank.
        List<Object> composites = new ArrayList<>();
        if (!TextUtils.isEmpty(name)) {
            composites.add(name);
        }
        if (!TextUtils.isEmpty(address)) {
            composites.add(address);
        }
        if (!TextUtils.isEmpty(phone)) {
            composites.add(phone);
        }
        if (!TextUtils.isEmpty(remark)) {
            composites.add(remark);
        }
        if (!TextUtils.isEmpty(extra)) {
            composites.add(extra);
        }
        if (weight != null) {
            composites.add(weight);
        }
        if (!TextUtils.isEmpty(contact)) {
            composites.add(contact);
        }
        if (volume != null) {
            composites.add(volume);
        }
        if (discount != null) {
            composites.add(discount);
        }
        return composites.isEmpty();
    }

    /**
     * 校验DeliveryOrder关键字段
     */
    public boolean validateRequired() {
        // Checks run in a fixed order and stop at the first failure, so only one error is
        // recorded. For example, if name is empty and nameLabel is "收货人", validationError becomes
        // "缺少收货人". A true result leaves any earlier validationError unchanged.
        if (TextUtils.isEmpty(name)) {
            validationError = "缺少" + nameLabel;
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            validationError = "缺少" + addressLabel;
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            validationError = "缺少" + phoneLabel;
            return false;
        }
        if (weight == null) {
            validationError = "缺少" + weightLabel;
            return false;
        }
        if (TextUtils.isEmpty(contact)) {
            validationError = "缺少" + contactLabel;
            return false;
        }
        return true;
    }

    /**
     * 各标题字段都不为空，且各整数字段按升序排列
     */
    public boolean hasSortedFields() {
        // All nine text fields must be non-empty before the integer order is checked; any empty
        // one returns false immediately.
        if (TextUtils.isEmpty(nameLabel)) return false;
        if (TextUtils.isEmpty(addressLabel)) return false;
        if (TextUtils.isEmpty(phoneLabel)) return false;
        if (TextUtils.isEmpty(region)) return false;
        if (TextUtils.isEmpty(email)) return false;
        if (TextUtils.isEmpty(weightLabel)) return false;
        if (TextUtils.isEmpty(contactLabel)) return false;
        if (TextUtils.isEmpty(code)) return false;
        if (TextUtils.isEmpty(note)) return false;

        // The nine ints are listed in a fixed order, and a copy of the list is sorted; the two
        // lists are equal only when the values never decrease. For example, kind=0, zone=1,
        // status=2, level=1 gives false because 2 > 1, while repeated values such as 1,1,2 pass.
        List<Integer> origin = new ArrayList<>();
        origin.add(this.kind);
        origin.add(this.zone);
        origin.add(this.status);
        origin.add(this.level);
        origin.add(this.flag);
        origin.add(this.groupId);
        origin.add(this.quantity);
        origin.add(this.batch);
        origin.add(this.version);

        List<Integer> sorted = new ArrayList<>(origin);
        Collections.sort(sorted);
        if(!origin.equals(sorted)) return false;

        return true;
    }

    @Override
    public DeliveryOrder clone() {
        try {
            // Object.clone copies the fields shallowly. Because the class implements Cloneable,
            // the catch branch cannot be reached in practice.
            return (DeliveryOrder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * 从订单输入中生成创建订单参数
     */
    public static DCreateOrderMchMixParam buildCreateOrderParam(Context context,
                                                                String appId,
                                                                Long mchId,
                                                                OrderInput orderInput)
            throws IllegalException {

        // userId is read once here and later feeds calCid. Separately, uid falls back to its own
        // read of the same preference when the detail has no uid.
        String userId = PlatformPreference.INSTANCE.getUserId();
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        ConsumptionDetail detail = orderInput.detail;

        long timeStamp = DateUtils.getCurrentTime();

        String loginType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam createOrderParam = new DCreateOrderMchMixParam();
        createOrderParam.price = 0D;
        if (!TextUtils.isEmpty(detail.getUid())) {
            createOrderParam.note1 = detail.getUid();
        }
        // A shopkeeper login gets the fixed note2 "1001". A clerk gets "name/employeeId" only if a
        // logged-in account item exists. Any other type leaves note2 unset.
        if (loginType.equals("shopkeeper")) {
            createOrderParam.note2 = "1001";
        } else if (loginType.equals("clerk")) {
            AccountItem clerkItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (clerkItem != null)
                createOrderParam.note2 = clerkItem.name + "/" + clerkItem.employeeId;
        }

        createOrderParam.name = detail.getUsername();
        createOrderParam.branchId = detail.getBranchIdX();
        if (!TextUtils.isEmpty(detail.getUid())) {
            createOrderParam.uid = detail.getUid();
        } else {
            createOrderParam.uid = PlatformPreference.INSTANCE.getUserId();
        }
        // pid is set only when the detail has a prize id, and buildGoodsSort copies it into each
        // GoodsSort.pid.
        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            createOrderParam.pid = detail.getPrizeId();
        }

        // 设置aid，计算时间与签名
        createOrderParam.aid = appId;
        createOrderParam.calcTimeAndSign(context);
        createOrderParam.cid = createOrderParam.calCid(userId);
        createOrderParam.mchId = mchId;
        createOrderParam.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        createOrderParam.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();

        // 个人信息
        createOrderParam.customerInfo = new CustomerInfo();

        // With the ###0.00 pattern and FLOOR rounding, the value is truncated to two decimals and
        // never rounded up. For example, 12.349 becomes "12.34", and 5 becomes "5.00".
        DecimalFormat format1 = new DecimalFormat("###0.00");
        format1.setRoundingMode(RoundingMode.FLOOR);
        String reMoney = format1.format(detail.getCreditUsed() / 100);

        // The customer's phone, address and openid fields are filled only when a prize id exists.
        // Otherwise customerInfo carries just nickname, note1 and note2.
        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            createOrderParam.customerInfo.uid = detail.getUid();
            createOrderParam.customerInfo.telephone1 = detail.getMobile();
            createOrderParam.customerInfo.address1 = detail.remark;
            createOrderParam.customerInfo.gzh_openid = detail.mch_auth;
            createOrderParam.customerInfo.sub_openid = detail.mchName;
            createOrderParam.customerInfo.gzh_appid = orderInput.appId;
        }
        createOrderParam.customerInfo.nickname = detail.getUsername();
        // 用来存储订单金额
        createOrderParam.customerInfo.note1 = reMoney + "元";
        // 当前时间
        createOrderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        // 数据来源
        createOrderParam.content = orderInput.dataSource.getValue();

        // 完成时间
        createOrderParam.finishTime = timeStamp;

        // 送货时间时间戳
        createOrderParam.deliveryTime = new DeliveryTime();
        createOrderParam.deliveryTime.time2 = orderInput.deliveryTime;

        // 构建订单中的商品
        createOrderParam.sortedList = new ArrayList<>();
        // When items is null, sortedList stays empty instead of null.
        if (orderInput.items != null) {
            // Each line gets a distinct orderTime by adding its index to one nano reading. For
            // three items the times are nano, nano+1 and nano+2, in list order.
            long nano = DateUtils.getCurrentNanoTime();
            int idx = 0;
            for (GoodsLine rowItem : orderInput.items) {
                GoodsSort goodsSort = buildGoodsSort(detail, rowItem, createOrderParam, nano + idx);
                createOrderParam.sortedList.add(goodsSort);
                ++idx;
            }
        }

        // 无排序模式
        createOrderParam.sortedMode = false;
        // 打印次数
        createOrderParam.printNum = 0;

        return createOrderParam;
    }

    private static GoodsSort buildGoodsSort(ConsumptionDetail detail,
                                            GoodsLine consumption,
                                            DCreateOrderMchMixParam param,
                                            long orderTime) {
        // goodsItem must already be attached to the line, because the GoodsLine constructor leaves
        // it null and it is dereferenced right away.
        GoodsItem goodsItem = consumption.goodsItem;
        List<GoodsSort.CoTypeField> coTypeFieldList = new ArrayList<>();
        // The combined-type list holds IsEntireZhi only when the goods item reports entire-zhi;
        // otherwise an empty list is passed to getData.
        if (goodsItem.isEntireZhi()) {
            coTypeFieldList.add(GoodsSort.CoTypeField.IsEntireZhi);
        }

        String unitValue = consumption.unit;
        int unitGram = OrderDisplayHelper.toUnitWeightInt(unitValue, consumption.weight);

        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.getName();               // 商品名
        goodsSort.setOrderNet(unitGram);                    // 订单净重
        // Actual net, amount, status and printNum all start at zero, so each goods entry begins
        // with no production weight and no price.
        goodsSort.setActualNet(0); // 生产净重
        goodsSort.unit = unitValue;                         // 单位
        goodsSort.setNum(goodsItem.mainKindMtbp); // 件数
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeFieldList)); // 合并类型
        goodsSort.specification = goodsItem.specification;  // 规格
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.setAmount(0); // 价格
        goodsSort.gid = goodsItem.mid;                      // 商品id
        goodsSort.note1 = param.name;                       // 收货人（客户）
        goodsSort.note2 = detail.cardLevel;                 // 客户分级
        goodsSort.note3 = consumption.note;                 // 备注
        goodsSort.pid = param.pid;
        // pidName repeats note1, which is the request's name taken from the consumption detail's
        // username.
        goodsSort.pidName = goodsSort.note1;
        // 分店id
        goodsSort.branchId = param.branchId;
        goodsSort.orderNo = goodsSort.calcOrderNo(); // 单号
        goodsSort.orderTime = orderTime; // 下单时间
        goodsSort.status = 0; // 状态（默认为0）

        goodsSort.printNum = 0; // 打印次数
        goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;

        return goodsSort;
    }

    /**
     * 创建订单输入参数
     */
    public static class OrderInput {

        /**
         * Only appId and items are set here. detail, deliveryTime and dataSource keep their
         * defaults until the caller assigns them, and buildCreateOrderParam dereferences both
         * detail and dataSource.
         */
        public OrderInput(String appId, List<GoodsLine> items) {
            this.appId = appId;
            this.items = items;
        }

        /** 订单明细 */
        public ConsumptionDetail detail;

        /** 发货日期 */
        public long deliveryTime;

        /** 数据来源渠道 */
        public DataSources dataSource;

        /** 明细条目 */
        public List<GoodsLine> items;

        public String appId;
    }

    /**
     * 创建发货单明细条目
     */
    public static class GoodsLine {

        /**
         * Copies values under different names: email becomes category, extra becomes note, contact
         * becomes unit, and volume and discount become volumeValue and discountValue.
         */
        public GoodsLine(DeliveryOrder order) {
            name = order.name;
            address = order.address;
            phone = order.phone;
            remark = order.remark;
            category = order.email;
            note = order.extra;

            weight = order.weight;
            unit = order.contact;
            volumeValue = order.volume;
            discountValue = order.discount;

            sequenceNo = order.sequence;
        }

        public String name;

        public String address;

        public String phone;

        public String remark;

        public String category;

        public String unit;

        public Double weight;

        public String note;

        public Double volumeValue;

        public Double discountValue;

        /**
         * entireZhi, goodsItem and consumption are not filled by the constructor and keep false or
         * null until the caller sets them.
         */
        public boolean entireZhi;

        public GoodsItem goodsItem;

        public ConsumptionDetail consumption;

        /** 序号 */
        public int sequenceNo;
    }
}
