/*
 * Holds one goods-sorting line item: order and actual quantities, prices, sort status, time
 * stamps, crate, record and trace lists. It moves that item between greenDAO storage, Android
 * Parcels, a hand-written streaming JSON format and a server protobuf message. The lazy list and
 * trace getters query through the bound DaoSession, or the application session if none is bound.
 * delete, refresh and update instead need __setDaoSession to have been called first. The integer
 * status carries a sort state plus an occupy bit, and the Long coType is a bitmask read through
 * CoTypeField. Nested comparators order item lists, and TransientUse keeps billing, print and
 * price extras that go into Parcels but not into the JSON written here.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortCrateOptionDao;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.api.typeadapter.GoodsSortTypeAdapter;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.proto.Server;

import androidx.core.util.Pair;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.RegexUtils;
import app.util.OrderDisplayHelper;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

@JsonAdapter(GoodsSortTypeAdapter.class)
public class GoodsSort implements Parcelable, Cloneable {
    /**
     * Number of leading characters of exp that read() tests for a yyyyMMdd date when it fills
     * batchNumberDate.
     */
    public static final int BATCH_NUMBER_DATE_LENGTH = 8;
    /**
     * Rebuilds items through the protected Parcel constructor. That constructor must read every
     * field in exactly the order writeToParcel writes them, or all later fields are misaligned.
     */
    public static final Creator<GoodsSort> CREATOR = new Creator<GoodsSort>() {
        @Override
        public GoodsSort createFromParcel(Parcel in) {
            return new GoodsSort(in);
        }

        @Override
        public GoodsSort[] newArray(int size) {
            return new GoodsSort[size];
        }
    };
    /**
     * Lower bound checked by getOrderComparator: a single item whose orderTime is null or below
     * this value switches the whole list to mid ordering.
     */
    public static final long minOrderTime = 1652338214279479755L;
    public final static int GOODS_SORT_MAX_LOAD_LIMIT = 2000;
    /**
     * Bit 7 (value 128) of status marks an item as occupied. It is set and cleared with
     * addFlagStatus and cleanFlagStatus and tested by isStatusOccupied, and SortStatus.Occupy has
     * the same value.
     */
    public static final int FLAG_STATUS_OCCUPY = 128;
    /**
     * Every bit of a 32-bit int except 128, so status & mask removes only the occupy flag. For
     * example 130 (128 | Sorted 2) becomes 2, and 5 stays 5.
     */
    public static final int FLAG_STATUS_SUB_MASK = 0xffffff7f;
    // 订单号末尾的排队序号
    protected static long cycleNumber;
    /**
     * Transient, so Java serialization and Gson's reflective mapping skip it. It is set only by
     * __setDaoSession; a null value makes the lazy getters fall back to
     * App.getInstance().getDaoSession().
     */
    private transient DaoSession daoSession;
    /**
     * DAO used by delete, refresh and update. These throw DaoException while it is null, because
     * unlike the lazy getters they have no fallback session.
     */
    private transient GoodsSortDao myDao;
    public String name;
    public String nameFL;
    /**
     * Boxed and nullable. getOrderNetX reads null as 0, and the Parcel form writes a presence byte
     * before the int.
     */
    @SerializedName("order_net")
    private Integer orderNet;
    @SerializedName("actual_net")
    private Integer actualNet;
    private Integer uprice;
    public String unit;
    private Integer num;
    public String specification;
    @SerializedName("hs_code")
    public String hsCode;
    private Integer amount;
    public Integer gid;

    public String exp;

    public String note1;
    public String note1FL;
    public String note2;
    public String note3;
    public String pid;
    @SerializedName("branch_id")
    public Long branchId;
    @SerializedName("pid_name")
    public String pidName;
    public String pidNameFL;
    @SerializedName("order_no")
    public String orderNo;
    @SerializedName("oid")
    public String oid;
    @SerializedName("order_time")
    public Long orderTime;
    @SerializedName("finish_time")
    private Long finishTime;
    @SerializedName("sorted_time")
    public Long sortedTime;
    @SerializedName("delivery_time")
    public Long deliveryTime;
    @SerializedName("quot_unit")
    public String quotUnit;
    @SerializedName("2nd_unit")
    public String secondUnit;
    @SerializedName("customer_unit")
    public String customerUnit;
    @SerializedName("return")
    public Boolean returned;
    @SerializedName("copy_status")
    public Boolean copyStatus;
    @SerializedName("tax_rate")
    public Long taxRate;
    @SerializedName("tax")
    public Long tax;
    //订单类型
    @SerializedName("order_type")
    public Long orderType;
    public String creator;
    @SerializedName("creator_id")
    public String creatorId;
    public String content;
    @SerializedName("wh_no")
    public String whNo;
    @SerializedName("department_id")
    public String departmentId;
    @SerializedName("contact_unit")
    public String contactUnit;
    @SerializedName("in_type")
    public Long inType;
    @SerializedName("out_type")
    public Long outType;
    // CoTypeField 标记位组合
    @SerializedName("co_type")
    public Long coType;
    @SerializedName("sorted_status")
    public Boolean sortedStatus;
    @SerializedName("cancel_status")
    public Boolean cancelStatus;
    @SerializedName("s_status")
    public Long sStatus;
    @SerializedName("t_status")
    public Long tStatus;
    public String note4;
    public String note5;
    @SerializedName("op_id")
    public String opId;
    @SerializedName("op_name")
    public String opName;
    /**
     * Raw status value, which may include the occupy bit 128. Comparators and getSubStatus strip
     * that bit, while unSorted, isInStockStatus and isExportStatus compare the raw value.
     */
    public Integer status;
    @SerializedName("print_num")
    public Integer printNum;
    public Long mid;
    @SerializedName("op_type")
    public Integer opType;
    public String mainKindName;
    public Long mainKindMid;
    /**
     * Tri-state selection flag. It goes into Parcels, equals and hashCode, but the JSON write
     * method does not emit it.
     */
    private Boolean selected;
    private Boolean autoScroll;
    //上传失败
    public Boolean failedUpload;
    //批次日期
    public Long batchNumberDate;
    public Long mchId;

    public Long getSStatus() {
        return sStatus;
    }

    /**
     * Null-safe form of sStatus: a missing value reads as 0.
     */
    public Long getSStatusX() {
        return sStatus == null ? Long.valueOf(0L) : sStatus;
    }

    public void setSStatus(Long sStatus) {
        this.sStatus = sStatus;
    }

    public Long getTStatus() {
        return tStatus;
    }

    public void setTStatus(Long tStatus) {
        this.tStatus = tStatus;
    }

    public String getNote4() {
        return note4;
    }

    public void setNote4(String note4) {
        this.note4 = note4;
    }

    public String getNote5() {
        return note5;
    }

    public void setNote5(String note5) {
        this.note5 = note5;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPrintNum() {
        return printNum;
    }

    /**
     * Null-safe form of printNum: a missing value reads as 0.
     */
    public Integer getPrintNumX() {
        return printNum == null ? Integer.valueOf(0) : printNum;
    }

    public void setPrintNum(Integer printNum) {
        this.printNum = printNum;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public Integer getOpType() {
        return opType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }

    public String getMainKindName() {
        return mainKindName;
    }

    public void setMainKindName(String mainKindName) {
        this.mainKindName = mainKindName;
    }

    public Long getMainKindMid() {
        return mainKindMid;
    }

    public void setMainKindMid(Long mainKindMid) {
        this.mainKindMid = mainKindMid;
    }

    public Boolean getAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(Boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public Boolean getFailedUpload() {
        return failedUpload;
    }

    public void setFailedUpload(Boolean failedUpload) {
        this.failedUpload = failedUpload;
    }

    /**
     * To-one relation whose cache validity is tracked by traceList__resolvedKey. getTraceList
     * reloads it whenever mid differs from the key it was loaded for.
     */
    @SerializedName("trace_list")
    public TraceList traceList;
    /**
     * The mid for which traceList was last resolved. It stays null until the first resolution or
     * setTraceList call, and is transient so it is never serialized.
     */
    private transient Long traceList__resolvedKey;

    /**
     * A null value means "not loaded yet": getTboxList then queries the crate rows for this mid.
     * An empty list counts as loaded.
     */
    @SerializedName("tbox_list")
    public List<SortCrateOption> tboxList;

    /**
     * Lazily loaded like tboxList, by getRecordList. resetRecordList sets it back to null to force
     * a fresh query.
     */
    @SerializedName("record_list")
    public List<SortRecordList> recordList;

    public GoodsSort() {
    }

    /**
     * Assigns each persisted column in one call. selected, traceList, both lists and transientUse
     * stay unset, so the lists load lazily on first access.
     */
    public GoodsSort(String name, String nameFL, Integer orderNet, Integer actualNet, Integer uprice, String unit, Integer num, String specification, String hsCode, Integer amount, Integer gid, String exp, String note1, String note1FL, String note2, String note3, String pid, Long branchId, String pidName, String pidNameFL, String orderNo, String oid, Long orderTime, Long finishTime, Long sortedTime, Long deliveryTime, String quotUnit, String secondUnit, String customerUnit, Boolean returned, Boolean copyStatus, Long taxRate, Long tax, Long orderType, String creator, String creatorId, String content, String whNo, String departmentId, String contactUnit, Long inType, Long outType, Long coType, Boolean sortedStatus, Boolean cancelStatus, Long sStatus, Long tStatus, String note4, String note5, String opId, String opName, Integer status, Integer printNum, Long mid, Integer opType, String mainKindName,
                     Long mainKindMid, Boolean autoScroll, Boolean failedUpload, Long batchNumberDate, Long mchId) {
        this.name = name;
        this.nameFL = nameFL;
        this.orderNet = orderNet;
        this.actualNet = actualNet;
        this.uprice = uprice;
        this.unit = unit;
        this.num = num;
        this.specification = specification;
        this.hsCode = hsCode;
        this.amount = amount;
        this.gid = gid;
        this.exp = exp;
        this.note1 = note1;
        this.note1FL = note1FL;
        this.note2 = note2;
        this.note3 = note3;
        this.pid = pid;
        this.branchId = branchId;
        this.pidName = pidName;
        this.pidNameFL = pidNameFL;
        this.orderNo = orderNo;
        this.oid = oid;
        this.orderTime = orderTime;
        this.finishTime = finishTime;
        this.sortedTime = sortedTime;
        this.deliveryTime = deliveryTime;
        this.quotUnit = quotUnit;
        this.secondUnit = secondUnit;
        this.customerUnit = customerUnit;
        this.returned = returned;
        this.copyStatus = copyStatus;
        this.taxRate = taxRate;
        this.tax = tax;
        this.orderType = orderType;
        this.creator = creator;
        this.creatorId = creatorId;
        this.content = content;
        this.whNo = whNo;
        this.departmentId = departmentId;
        this.contactUnit = contactUnit;
        this.inType = inType;
        this.outType = outType;
        this.coType = coType;
        this.sortedStatus = sortedStatus;
        this.cancelStatus = cancelStatus;
        this.sStatus = sStatus;
        this.tStatus = tStatus;
        this.note4 = note4;
        this.note5 = note5;
        this.opId = opId;
        this.opName = opName;
        this.status = status;
        this.printNum = printNum;
        this.mid = mid;
        this.opType = opType;
        this.mainKindName = mainKindName;
        this.mainKindMid = mainKindMid;
        this.autoScroll = autoScroll;
        this.failedUpload = failedUpload;
        this.batchNumberDate = batchNumberDate;
        this.mchId = mchId;
    }

    /**
     * Binds or detaches the entity: a null session also clears myDao, after which delete, refresh
     * and update throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGoodsSortDao() : null;
    }

    public Integer getActualNet() {
        return actualNet;
    }

    /**
     * Boxes the primitive into the Integer field. The Integer overload below also accepts null.
     */
    public void setActualNet(int actualNet) {
        this.actualNet = actualNet;
    }

    public void setActualNet(Integer actualNet) {
        this.actualNet = actualNet;
    }

    /**
     * Null-safe selection flag: a selected value that was never set reads as false.
     */
    public Boolean getSelectedX() {
        return this.selected == null ? false : this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Holder for billing, print and price extras. It stays null until a setter below creates it,
     * so every getter that reads through it checks for null first.
     */
    public TransientUse transientUse;

    /**
     * Reads fields in the exact order writeToParcel writes them. Each nullable number is preceded
     * by a presence byte (0 means null), and each Boolean is a single byte.
     */
    protected GoodsSort(Parcel in) {
        name = in.readString();
        nameFL = in.readString();
        if (in.readByte() == 0) {
            orderNet = null;
        } else {
            orderNet = in.readInt();
        }
        if (in.readByte() == 0) {
            actualNet = null;
        } else {
            actualNet = in.readInt();
        }
        if (in.readByte() == 0) {
            uprice = null;
        } else {
            uprice = in.readInt();
        }
        unit = in.readString();
        if (in.readByte() == 0) {
            num = null;
        } else {
            num = in.readInt();
        }
        specification = in.readString();
        hsCode = in.readString();
        if (in.readByte() == 0) {
            amount = null;
        } else {
            amount = in.readInt();
        }
        if (in.readByte() == 0) {
            gid = null;
        } else {
            gid = in.readInt();
        }
        exp = in.readString();
        note1 = in.readString();
        note1FL = in.readString();
        note2 = in.readString();
        note3 = in.readString();
        pid = in.readString();
        if (in.readByte() == 0) {
            branchId = null;
        } else {
            branchId = in.readLong();
        }
        pidName = in.readString();
        pidNameFL = in.readString();
        orderNo = in.readString();
        oid = in.readString();
        if (in.readByte() == 0) {
            orderTime = null;
        } else {
            orderTime = in.readLong();
        }
        if (in.readByte() == 0) {
            finishTime = null;
        } else {
            finishTime = in.readLong();
        }
        if (in.readByte() == 0) {
            sortedTime = null;
        } else {
            sortedTime = in.readLong();
        }
        if (in.readByte() == 0) {
            deliveryTime = null;
        } else {
            deliveryTime = in.readLong();
        }
        quotUnit = in.readString();
        secondUnit = in.readString();
        customerUnit = in.readString();
        byte tmpReturned = in.readByte();
        // Boolean tri-state decoding: 0 gives null, 1 gives true, and any other byte
        // (writeToParcel uses 2) gives false.
        returned = tmpReturned == 0 ? null : tmpReturned == 1;
        byte tmpCopyStatus = in.readByte();
        copyStatus = tmpCopyStatus == 0 ? null : tmpCopyStatus == 1;
        if (in.readByte() == 0) {
            taxRate = null;
        } else {
            taxRate = in.readLong();
        }
        if (in.readByte() == 0) {
            tax = null;
        } else {
            tax = in.readLong();
        }
        if (in.readByte() == 0) {
            orderType = null;
        } else {
            orderType = in.readLong();
        }
        creator = in.readString();
        creatorId = in.readString();
        content = in.readString();
        whNo = in.readString();
        departmentId = in.readString();
        contactUnit = in.readString();
        if (in.readByte() == 0) {
            inType = null;
        } else {
            inType = in.readLong();
        }
        if (in.readByte() == 0) {
            outType = null;
        } else {
            outType = in.readLong();
        }
        if (in.readByte() == 0) {
            coType = null;
        } else {
            coType = in.readLong();
        }
        byte tmpSortedStatus = in.readByte();
        sortedStatus = tmpSortedStatus == 0 ? null : tmpSortedStatus == 1;
        byte tmpCancelStatus = in.readByte();
        cancelStatus = tmpCancelStatus == 0 ? null : tmpCancelStatus == 1;
        if (in.readByte() == 0) {
            sStatus = null;
        } else {
            sStatus = in.readLong();
        }
        if (in.readByte() == 0) {
            tStatus = null;
        } else {
            tStatus = in.readLong();
        }
        note4 = in.readString();
        note5 = in.readString();
        opId = in.readString();
        opName = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            printNum = null;
        } else {
            printNum = in.readInt();
        }
        if (in.readByte() == 0) {
            mid = null;
        } else {
            mid = in.readLong();
        }
        if (in.readByte() == 0) {
            opType = null;
        } else {
            opType = in.readInt();
        }
        mainKindName = in.readString();
        if (in.readByte() == 0) {
            mainKindMid = null;
        } else {
            mainKindMid = in.readLong();
        }
        byte tmpSelected = in.readByte();
        selected = tmpSelected == 0 ? null : tmpSelected == 1;
        byte tmpAutoScroll = in.readByte();
        autoScroll = tmpAutoScroll == 0 ? null : tmpAutoScroll == 1;
        byte tmpFailedUpload = in.readByte();
        failedUpload = tmpFailedUpload == 0 ? null : tmpFailedUpload == 1;
        if (in.readByte() == 0) {
            batchNumberDate = null;
        } else {
            batchNumberDate = in.readLong();
        }
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        // createTypedArrayList returns null when the writer stored a null list. In that case the
        // lazy getters will still query the DAO later.
        tboxList = in.createTypedArrayList(SortCrateOption.CREATOR);
        recordList = in.createTypedArrayList(SortRecordList.CREATOR);
        // transientUse may come back null when it was null at write time. Its own Parcel
        // constructor restores its fields.
        transientUse = in.readParcelable(TransientUse.class.getClassLoader());
    }


    /**
     * True for raw status 0, 1 or 3. Because the raw value is compared, an occupied item with
     * status 129 (1 | 128) does not count as unsorted. A null status matches none of the three.
     */
    public boolean unSorted() {
        return SortStatus.Unsorted.getValue().equals(status) || SortStatus.Started.getValue().equals(status) || SortStatus.OutStockMark.getValue().equals(status);
    }

    /**
     * True when sortedStatus is true or status is outside the unsorted set. A null status
     * therefore counts as sorted, because unSorted() returns false for it.
     */
    public boolean isSorted() {
        return getSortedStatusX() || !unSorted();
    }

    /**
     * Raw comparison with 5: an occupied in-stock status of 133 (5 | 128) gives false.
     */
    public boolean isInStockStatus() {
        return SortStatus.InStock.getValue().equals(getStatus());
    }

    /**
     * True for raw status 2, 6, 7 or 8. The occupy bit is not stripped here, so 130 gives false.
     */
    public boolean isExportStatus() {
        return SortStatus.Sorted.getValue().equals(getStatus()) ||
                SortStatus.OutOfStock.getValue().equals(getStatus()) ||
                SortStatus.Loaded.getValue().equals(getStatus()) ||
                SortStatus.Unloaded.getValue().equals(getStatus());
    }

    /**
     * Short identity and quantity summary (name, pidName, both nets, order numbers) for error
     * text, far smaller than toString.
     */
    public String getErrorInfo() {
        return "GoodsSort{" +
                "name='" + name + '\'' +
                ", pidName='" + pidName + '\'' +
                ", orderNet=" + orderNet +
                ", actualNet=" + actualNet +
                ", orderNo='" + orderNo + '\'' +
                ", oid='" + oid + '\'' +
                '}';
    }

    /**
     * Concatenates each item's summary with no separator between them. The list must be non-null,
     * because the loop iterates it directly.
     */
    public static String getErrorInfo(List<GoodsSort> goodsSortList) {
        StringBuilder result = new StringBuilder();
        for (GoodsSort goodsSort : goodsSortList) {
            result.append(goodsSort.getErrorInfo());
        }
        return result.toString();
    }

    /**
     * Orders items by the count of the route their pid maps to, smallest first, and breaks ties
     * with ConsumptionDetail.compareByMchSn on each pid's mch_sn.
     */
    public static class RouteAndMchSnComparator implements Comparator<GoodsSort> {
        /**
         * pid → route key (mch_auth) and route → count, filled once in the constructor. A pid that
         * appears twice keeps the value from its last entry.
         */
        ArrayMap<String, String> pidRouteMap = new ArrayMap<>();
        ArrayMap<String, Integer> routeCountMap = new ArrayMap<>();
        ArrayMap<String, String> pidSnMap = new ArrayMap<>();

        /**
         * Either list may be null, which just leaves the matching maps empty. In that case every
         * item's count becomes Integer.MAX_VALUE and only the sn tie-break decides the order.
         */
        public RouteAndMchSnComparator(List<ConsumptionDetail> consumptionDetailList, List<ItemInfo> itemInfoList) {
            if (consumptionDetailList != null) {
                for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                    pidRouteMap.put(consumptionDetail.getPrizeId(), consumptionDetail.mch_auth);
                    pidSnMap.put(consumptionDetail.getPrizeId(), consumptionDetail.mch_sn);
                }
            }
            if (itemInfoList != null) {
                for (ItemInfo itemInfo : itemInfoList) {
                    routeCountMap.put(itemInfo.getName(), itemInfo.count);
                }
            }
        }

        /**
         * Two lookups: pid to route, then route to count. A null pid, an unknown pid or a route
         * without a count returns Integer.MAX_VALUE, so such items sort after all known routes;
         * for example counts 3 and missing compare as 3 < MAX_VALUE.
         */
        private int getRouteCount(String pid) {
            String route = pid != null ? pidRouteMap.get(pid) : null;
            Integer routeCount = route != null ? routeCountMap.get(route) : null;
            if (routeCount == null) {
                return Integer.MAX_VALUE;
            }
            return routeCount;
        }

        /**
         * A null pid or an unknown pid yields null, which is passed as is to compareByMchSn.
         */
        private String getMchSn(String pid) {
            String sn = pid != null ? pidSnMap.get(pid) : null;
            return sn;
        }

        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            // The counts are compared explicitly instead of subtracted. Subtracting could
            // overflow, because MAX_VALUE is used for missing routes.
            int routeCountA = getRouteCount(o1.pid);
            int routeCountB = getRouteCount(o2.pid);

            if (routeCountA > routeCountB) {
                return 1;
            } else if (routeCountA < routeCountB) {
                return -1;
            } else {
                return ConsumptionDetail.compareByMchSn(getMchSn(o1.pid), getMchSn(o2.pid));
            }
        }
    }

    /**
     * Orders by sub-status (occupy bit removed), then by the serial number of the goods item's
     * main kind, then by the goods item's count, all ascending. Items whose gid matches no goods
     * item sort last within their status.
     */
    public static class StatusAndKindAndCountComparator implements Comparator<GoodsSort> {
        // 种类mid -> 序号
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        /**
         * Keyed by GoodsItem.mid and looked up with the item's gid, so the two ids must share a
         * numbering. A duplicate mid keeps the last goods item.
         */
        ArrayMap<Integer, GoodsItem> goodsNameMap = new ArrayMap<>();

        public StatusAndKindAndCountComparator(List<MchKindItem> kindItemList, List<GoodsItem> goodsItemList) {
            if (kindItemList != null) {
                for (MchKindItem mci : kindItemList) {
                    kindSnMap.put(mci.mid, mci.sn);
                }
            }
            if (goodsItemList != null) {
                for (GoodsItem goodsItem : goodsItemList) {
                    goodsNameMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(GoodsSort goodsSort) {
            return goodsNameMap.get(goodsSort.gid);
        }

        /**
         * The kind serial comes from kindSnMap by the goods item's mainKindMid. An unknown kind
         * gets 0 and so sorts before kinds with positive serials.
         */
        private long getSn(GoodsItem kindItem) {
            Long sn = kindSnMap.get(kindItem.mainKindMid);
            return sn != null ? sn : 0;
        }

        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            // getSubStatus strips the occupy bit, so occupied and free items with the same state
            // group together; for example 129 and 1 compare equal here.
            long aStatus = o1.getSubStatus().intValue();
            long bStatus = o2.getSubStatus().intValue();
            if (aStatus > bStatus) {
                return 1;
            } else if (aStatus < bStatus) {
                return -1;
            } else {
                // 状态 -> 种类序号 -> count 从小到大
                GoodsItem kindA = getGoodsItem(o1);
                GoodsItem kindB = getGoodsItem(o2);
                // Both unknown compare equal. One unknown sorts after the known one, which keeps
                // unmatched items at the end of their status group.
                if (kindA == null && kindB == null) {
                    return 0;
                } else if (kindA == null) {
                    return 1;
                } else if (kindB == null) {
                    return -1;
                } else {
                    long aSn = getSn(kindA);
                    long bSn = getSn(kindB);
                    if (aSn > bSn) {
                        return 1;
                    } else if (aSn < bSn) {
                        return -1;
                    } else {
                        // The last tie-break is GoodsItem.count, smallest first. Two items of the
                        // same goods item always tie here.
                        int ac = kindA.count;
                        int bc = kindB.count;
                        if (ac > bc) {
                            return 1;
                        } else if (ac < bc) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Orders by sub-status ascending, then by card level parsed from note2, highest level first.
     */
    public static class StatusAndCardLevelComparator implements Comparator<GoodsSort> {
        /**
         * Parses note2 as a decimal int. An empty value, a null value or a non-numeric value gives
         * level 0 (the failure is printed), so such items sort after every positive level.
         */
        int getCardLevel(String o) {
            if (TextUtils.isEmpty(o)) {
                return 0;
            } else {
                try {
                    return Integer.parseInt(o);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        }

        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            long aStatus = o1.getSubStatus().intValue();
            long bStatus = o2.getSubStatus().intValue();
            if (aStatus > bStatus) {
                return 1;
            } else if (aStatus < bStatus) {
                return -1;
            } else {
                // The order of these returns is reversed on purpose: a higher level returns -1.
                // For example levels 3 and 1 put the level-3 item first.
                int ac = getCardLevel(o1.note2);
                int bc = getCardLevel(o2.note2);
                if (ac > bc) {
                    return -1;
                } else if (ac < bc) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Like StatusAndCardLevelComparator, but items with equal status and level are then ordered by
     * orderNet ascending, with null read as 0.
     */
    public static class StatusAndCardLevelAndOrderNetComparator implements Comparator<GoodsSort> {
        int getCardLevel(String o) {
            if (TextUtils.isEmpty(o)) {
                return 0;
            } else {
                try {
                    return Integer.parseInt(o);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        }

        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            long aStatus = o1.getSubStatus().intValue();
            long bStatus = o2.getSubStatus().intValue();
            if (aStatus > bStatus) {
                return 1;
            } else if (aStatus < bStatus) {
                return -1;
            } else {
                int ac = getCardLevel(o1.note2);
                int bc = getCardLevel(o2.note2);
                if (ac > bc) {
                    return -1;
                } else if (ac < bc) {
                    return 1;
                } else {
                    // getOrderNetX maps null to 0, so items without an ordered quantity come first
                    // within their level.
                    long ai = o1.getOrderNetX();
                    long bi = o2.getOrderNetX();
                    if (ai > bi) {
                        return 1;
                    } else if (ai < bi) {
                        return -1;
                    } else {
                        return 0;
                    }

                }
            }
        }
    }


    /**
     * Orders items by the mch_sn that their pid maps to. Sns that parse as numbers come first in
     * numeric order, and the rest follow in plain string order.
     */
    public static class PidMchSnComparator implements Comparator<GoodsSort> {
        ArrayMap<String, String> mchSnMap = new ArrayMap<>();

        public PidMchSnComparator(List<ConsumptionDetail> consumptionDetailList) {
            if (consumptionDetailList != null) {
                for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                    mchSnMap.put(consumptionDetail.getPrizeId(), consumptionDetail.getMch_sn());
                }
            }
        }

        /**
         * A pid with no entry in the map gets "", so the string comparison below never sees null.
         */
        private String getSn(GoodsSort goodsSort) {
            String sn = mchSnMap.get(goodsSort.getPid());
            return sn != null ? sn : "";
        }

        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            String a = getSn(o1);
            String b = getSn(o2);

            // Comparing numerically avoids string order: "9" comes before "12", although "12" <
            // "9" as strings.
            Long ai = ParseUtil.parseLongOrNull(a);
            Long bi = ParseUtil.parseLongOrNull(b);

            // A numeric sn always sorts ahead of a non-numeric one, whatever the values.
            if (ai == null && bi != null) {
                return 1;
            } else if (ai != null && bi == null) {
                return -1;
            } else if (ai != null && bi != null) {
                if (ai > bi) {
                    return 1;
                } else if (ai < bi) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                // Reached only when neither sn parses as a number, so the comparison is plain
                // lexicographic String.compareTo.
                return a.compareTo(b);
            }
        }
    }

    /**
     * The kind-serial and count ordering of StatusAndKindAndCountComparator without the status
     * step. Items with an unknown gid again go last.
     */
    public static class KindAndCountComparator implements Comparator<GoodsSort> {
        // 种类mid -> 序号
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsNameMap = new ArrayMap<>();

        public KindAndCountComparator(List<MchKindItem> kindItemList, List<GoodsItem> goodsItemList) {
            if (kindItemList != null) {
                for (MchKindItem mci : kindItemList) {
                    kindSnMap.put(mci.mid, mci.sn);
                }
            }
            if (goodsItemList != null) {
                for (GoodsItem goodsItem : goodsItemList) {
                    goodsNameMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(GoodsSort goodsSort) {
            return goodsNameMap.get(goodsSort.gid);
        }

        private long getSn(GoodsItem kindItem) {
            Long sn = kindSnMap.get(kindItem.mainKindMid);
            return sn != null ? sn : 0;
        }

        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            // 种类序号 -> count 从小到大
            GoodsItem kindA = getGoodsItem(o1);
            GoodsItem kindB = getGoodsItem(o2);
            // Null handling puts an unmatched item after a matched one, and two unmatched items
            // are treated as equal.
            if (kindA == null && kindB == null) {
                return 0;
            } else if (kindA == null) {
                return 1;
            } else if (kindB == null) {
                return -1;
            } else {
                long aSn = getSn(kindA);
                long bSn = getSn(kindB);
                if (aSn > bSn) {
                    return 1;
                } else if (aSn < bSn) {
                    return -1;
                } else {
                    int ac = kindA.count;
                    int bc = kindB.count;
                    if (ac > bc) {
                        return 1;
                    } else if (ac < bc) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * 已取消的商品排在最后，其余按主种类序号、再按count从小到大排序
     */
    public static class GoodsComparator implements Comparator<GoodsSort> {
        // 种类mid -> 序号
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        /**
         * goods mid → GoodsItem, looked up with each item's gid in compare.
         */
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        public GoodsComparator(List<MchKindItem> kindItemList, List<GoodsItem> goodsItemList) {
            if (kindItemList != null) {
                for (MchKindItem mci : kindItemList) {
                    kindSnMap.put(mci.mid, mci.sn);
                }
            }
            if (goodsItemList != null) {
                for (GoodsItem goodsItem : goodsItemList) {
                    goodsMap.put(goodsItem.mid, goodsItem);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }

        /**
         * A mainKindMid missing from kindSnMap gives serial 0, which sorts first among matched
         * goods.
         */
        private long getSn(GoodsItem kindItem) {
            Long sn = kindSnMap.get(kindItem.mainKindMid);
            return sn != null ? sn : 0;
        }

        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            // Cancellation is checked before anything else: a cancelled item always sorts after a
            // non-cancelled one, and a null cancelStatus counts as not cancelled.
            if (o1.getCancelStatusX() && !o2.getCancelStatusX()) {
                return 1;
            } else if (!o1.getCancelStatusX() && o2.getCancelStatusX()) {
                return -1;
            } else {
                GoodsItem kindA = getGoodsItem(o1.gid);
                GoodsItem kindB = getGoodsItem(o2.gid);
                if (kindA == null && kindB == null) {
                    return 0;
                } else if (kindA == null) {
                    return 1;
                } else if (kindB == null) {
                    return -1;
                } else {
                    long aSn = getSn(kindA);
                    long bSn = getSn(kindB);
                    if (aSn > bSn) {
                        return 1;
                    } else if (aSn < bSn) {
                        return -1;
                    } else {
                        int ac = kindA.count;
                        int bc = kindB.count;
                        if (ac > bc) {
                            return 1;
                        } else if (ac < bc) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Ascending by mid, with null read as 0 so unsaved items come first.
     */
    public static class EasyMidComparator implements Comparator<GoodsSort> {
        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            long a = o1.mid != null ? o1.mid : 0;
            long b = o2.mid != null ? o2.mid : 0;
            if (a > b) {
                return 1;
            } else if (a < b) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Cancelled items last, then ascending mid with null read as 0. getOrderComparator falls back
     * to this when order times are unusable.
     */
    public static class MidComparator implements Comparator<GoodsSort> {
        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            if (o1.getCancelStatusX() && !o2.getCancelStatusX()) {
                return 1;
            } else if (!o1.getCancelStatusX() && o2.getCancelStatusX()) {
                return -1;
            } else {
                long a = o1.mid != null ? o1.mid : 0;
                long b = o2.mid != null ? o2.mid : 0;
                if (a > b) {
                    return 1;
                } else if (a < b) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Latest finishTime first. A null finishTime reads as 0 through getFinishTimeX and so sorts
     * last.
     */
    public static class FinishTimeDescComparator implements Comparator<GoodsSort> {

        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            long a = o1.getFinishTimeX();
            long b = o2.getFinishTimeX();
            if (a > b) {
                return -1;
            } else if (a < b) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Earliest finishTime first, with null read as 0 and so sorted first.
     */
    public static class FinishTimeAscComparator implements Comparator<GoodsSort> {

        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            long a = o1.getFinishTimeX();
            long b = o2.getFinishTimeX();
            if (a > b) {
                return 1;
            } else if (a < b) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Cancelled items last, then ascending orderTime, with null read as 0.
     */
    public static class OrderTimeComparator implements Comparator<GoodsSort> {
        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            if (o1.getCancelStatusX() && !o2.getCancelStatusX()) {
                return 1;
            } else if (!o1.getCancelStatusX() && o2.getCancelStatusX()) {
                return -1;
            } else {
                long a = o1.orderTime != null ? o1.orderTime : 0;
                long b = o2.orderTime != null ? o2.orderTime : 0;
                if (a > b) {
                    return 1;
                } else if (a < b) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * 只根据单据时间
     */
    public static class OnlyOrderTimeComparator implements Comparator<GoodsSort> {
        /**
         * orderTime only, ascending. Cancel status is ignored, unlike OrderTimeComparator.
         */
        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            long a = o1.orderTime != null ? o1.orderTime : 0;
            long b = o2.orderTime != null ? o2.orderTime : 0;
            if (a > b) {
                return 1;
            } else if (a < b) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Descending by oid parsed with ParseUtil.parseLong, then ascending by orderTime within the
     * same oid. Oid is compared numerically, so "10" precedes "9".
     */
    public static class OidAndOrderTimeComparator implements Comparator<GoodsSort> {
        @Override
        public int compare(GoodsSort o1, GoodsSort o2) {
            long aa = ParseUtil.parseLong(o1.oid);
            long ba = ParseUtil.parseLong(o2.oid);
            if (aa > ba) {
                return -1;
            } else if (aa < ba) {
                return 1;
            } else {
                long a = o1.orderTime != null ? o1.orderTime : 0;
                long b = o2.orderTime != null ? o2.orderTime : 0;
                if (a > b) {
                    return 1;
                } else if (a < b) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Checks the whole list before choosing a comparator. One item with a null orderTime or an
     * orderTime below minOrderTime returns MidComparator; a null or empty list, or a list of all
     * valid times, returns OrderTimeComparator.
     */
    public static Comparator<GoodsSort> getOrderComparator(List<GoodsSort> goodsSortList) {
        boolean hasError = false;
        if (goodsSortList != null) {
            for (GoodsSort goodsSort : goodsSortList) {
                // Once hasError is true the condition short-circuits, so the rest of the loop does
                // no more time checks.
                if (!hasError && (goodsSort.orderTime == null || goodsSort.orderTime < GoodsSort.minOrderTime)) {
                    hasError = true;
                }
            }
        }
        if (hasError) {
            return new MidComparator();
        } else {
            return new OrderTimeComparator();
        }
    }

    /**
     * Delegates to CoTypeField, which treats a null coType as false.
     */
    public boolean isEntireZhi() {
        return CoTypeField.isEntireZhi(getCoType());
    }

    public boolean isLiveChicken() {
        return CoTypeField.isLiveChicken(getCoType());
    }

    public boolean isStandardWeightMode() {
        return CoTypeField.isStandardWeightMode(getCoType());
    }

    /**
     * True only when the unit is a number unit per GoodsItem.NumberUnit and coType has the
     * IsEntireZhi bit. The method below is the same test with the bit absent.
     */
    public boolean isWeighingEntireZhi() {
        boolean isEntireZhi = CoTypeField.isEntireZhi(getCoType());
        return GoodsItem.NumberUnit.isNumberUnit(getUnit()) && isEntireZhi;
    }

    public boolean isWeighingNonEntireZhi() {
        boolean isEntireZhi = CoTypeField.isEntireZhi(getCoType());
        return GoodsItem.NumberUnit.isNumberUnit(getUnit()) && !isEntireZhi;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Only __setDaoSession sets myDao. Unlike the lazy getters there is no fallback to the
        // application session, so an entity that was only parsed or unparcelled throws here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public Long getBatchNumberDate() {
        return this.batchNumberDate;
    }

    public void setBatchNumberDate(Long batchNumberDate) {
        this.batchNumberDate = batchNumberDate;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public Boolean getSortedStatus() {
        return this.sortedStatus;
    }

    public void setSortedStatus(Boolean sortedStatus) {
        this.sortedStatus = sortedStatus;
    }

    public Boolean getCancelStatus() {
        return this.cancelStatus;
    }

    public void setCancelStatus(Boolean cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public Integer getGid() {
        return this.gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public String getWhNo() {
        return this.whNo;
    }

    public void setWhNo(String whNo) {
        this.whNo = whNo;
    }

    public String getDepartmentId() {
        return this.departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getContactUnit() {
        return this.contactUnit;
    }

    public void setContactUnit(String contactUnit) {
        this.contactUnit = contactUnit;
    }

    public Long getCoType() {
        return this.coType;
    }

    public void setCoType(Long coType) {
        this.coType = coType;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOid() {
        return this.oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Long getDeliveryTime() {
        return this.deliveryTime;
    }

    public void setDeliveryTime(Long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getCreatorId() {
        return this.creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Long getOrderType() {
        return this.orderType;
    }

    public void setOrderType(Long orderType) {
        this.orderType = orderType;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getInType() {
        return this.inType;
    }

    public void setInType(Long inType) {
        this.inType = inType;
    }

    public Long getOutType() {
        return this.outType;
    }

    public void setOutType(Long outType) {
        this.outType = outType;
    }

    public Long getBranchId() {
        return this.branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public Long getOrderTime() {
        return this.orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Divides orderTime by 1,000,000 and then by 1,000 (10^9 in all), truncating. For example
     * 2,500,000,000 gives 2, and a null orderTime gives 0.
     */
    public long getOrderTimeInS() {
        return (getOrderTime() != null ? getOrderTime() : 0) / 1000000 / 1000;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameFL() {
        return this.nameFL;
    }

    public void setNameFL(String nameFL) {
        this.nameFL = nameFL;
    }

    public Integer getOrderNet() {
        return this.orderNet;
    }

    public void setOrderNet(int orderNet) {
        this.orderNet = orderNet;
    }

    public Integer getUprice() {
        return this.uprice;
    }

    public void setUprice(int uprice) {
        this.uprice = uprice;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSpecification() {
        return this.specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getHsCode() {
        return this.hsCode;
    }

    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }

    public Integer getAmount() {
        return this.amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getNote1() {
        return this.note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getNote1FL() {
        return this.note1FL;
    }

    public void setNote1FL(String note1FL) {
        this.note1FL = note1FL;
    }

    public String getNote3() {
        return this.note3;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    public String getPidName() {
        return this.pidName;
    }

    public void setPidName(String pidName) {
        this.pidName = pidName;
    }

    public String getPidNameFL() {
        return this.pidNameFL;
    }

    public void setPidNameFL(String pidNameFL) {
        this.pidNameFL = pidNameFL;
    }

    public Long getSortedTime() {
        return this.sortedTime;
    }

    public void setSortedTime(Long sortedTime) {
        this.sortedTime = sortedTime;
    }

    public String getQuotUnit() {
        return this.quotUnit;
    }

    public void setQuotUnit(String quotUnit) {
        this.quotUnit = quotUnit;
    }

    public String getSecondUnit() {
        return this.secondUnit;
    }

    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }

    public String getCustomerUnit() {
        return this.customerUnit;
    }

    public void setCustomerUnit(String customerUnit) {
        this.customerUnit = customerUnit;
    }

    public Boolean getReturned() {
        return this.returned;
    }

    public void setReturned(Boolean returned) {
        this.returned = returned;
    }

    public Boolean getCopyStatus() {
        return this.copyStatus;
    }

    public void setCopyStatus(Boolean copyStatus) {
        this.copyStatus = copyStatus;
    }

    public Long getTaxRate() {
        return this.taxRate;
    }

    public void setTaxRate(Long taxRate) {
        this.taxRate = taxRate;
    }

    public Long getTax() {
        return this.tax;
    }

    public Long getTaxX() {
        return this.tax == null ? Long.valueOf(0L) : this.tax;
    }

    public void setTax(Long tax) {
        this.tax = tax;
    }

    public String getOrderNetUnit(String defaultUnit) {
        // For a weighed non-entire item, the customer unit wins if it is non-empty, otherwise the
        // caller's default is kept. Every other item returns its own unit and ignores defaultUnit,
        // even when that unit is null.
        if (isWeighingNonEntireZhi()) {
            if (!TextUtils.isEmpty(getCustomerUnit())) {
                defaultUnit = getCustomerUnit();
            }
        } else {
            defaultUnit = getUnit();
        }
        return defaultUnit;
    }

    public synchronized void resetTboxList() {
        // Synchronized with the write in getTboxList, so the next getTboxList call queries the DAO
        // again.
        tboxList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<SortCrateOption> getTboxList() {
        // Lazy to-many load. A session is taken from the bound one or else the application, and
        // DaoException is thrown if neither exists.
        if (tboxList == null) {
            final DaoSession daoSession = this.daoSession != null
                    ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SortCrateOptionDao targetDao = daoSession.getSortCrateOptionDao();
            // With a null mid nothing is queried and the field stays null, so every later call
            // tries again once mid is set.
            List<SortCrateOption> tboxListNew = mid != null ? targetDao._queryGoodsSort_TboxList(mid) : null;
            // Double-checked assignment: another thread may have filled or replaced the list
            // during the query, and that list is kept instead of this result.
            synchronized (this) {
                if (tboxList == null) {
                    tboxList = tboxListNew;
                }
            }
        }
        return tboxList;
    }

    /**
     * Copies the shared order fields from the request. deliveryTime changes only when the request
     * carries one, and orderType becomes null when the request's orderType is null. The three
     * status flags are reset to false even when the request itself is null.
     */
    public void setSomeCommonField(CreateOrderMinusMchParam createOrderMinusMchParam, String creatorId) {
        if (createOrderMinusMchParam != null) {
            //一些公共属性
            if (createOrderMinusMchParam.deliveryTime != null) {
                deliveryTime = createOrderMinusMchParam.deliveryTime.time2;
            }
            orderType = createOrderMinusMchParam.orderType == null ? null : Long.valueOf(createOrderMinusMchParam.orderType);
            creator = createOrderMinusMchParam.note2;
            this.creatorId = creatorId;
            content = createOrderMinusMchParam.content;
        }
        copyStatus = false;
        sortedStatus = false;
        cancelStatus = false;
    }


    /**
     * Same as the overload above but sourced from an OrderRecord. Its orderType is cast straight
     * to long, and the three flags are still cleared when the record is null.
     */
    public void setSomeCommonField(OrderRecord orderRecord, String creatorId) {
        if (orderRecord != null) {
            //一些公共属性
            if (orderRecord.getDeliveryTimeX() != null) {
                deliveryTime = orderRecord.getDeliveryTimeX().time2;
            }
            orderType = (long) orderRecord.orderType;
            creator = orderRecord.note2;
            this.creatorId = creatorId;
            content = orderRecord.content;
        }
        copyStatus = false;
        sortedStatus = false;
        cancelStatus = false;
    }

    /**
     * Unlike setSomeCommonField, this copies returned and the three status flags from the source
     * instead of resetting them, and it copies null values too. The source must be non-null.
     */
    public void copySomeCommonField(GoodsSort goodsSort) {
        deliveryTime = goodsSort.deliveryTime;
        orderType = goodsSort.orderType;
        creator = goodsSort.creator;
        creatorId = goodsSort.creatorId;
        content = goodsSort.content;
        returned = goodsSort.returned;
        copyStatus = goodsSort.copyStatus;
        sortedStatus = goodsSort.sortedStatus;
        cancelStatus = goodsSort.cancelStatus;
    }


    public String getNote2() {
        return this.note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    /**
     * Tests bit 128 of the raw status. status must be non-null, because unboxing null throws
     * NullPointerException.
     */
    public boolean isStatusOccupied() {
        return (status & FLAG_STATUS_OCCUPY) == 128;
    }

    /**
     * Builds a new order number as hex(time text) + gid + 3 random digits + a 3-digit queue
     * number. The static cycleNumber field is shared by every instance and grows by one per call;
     * only its last three digits are used, so 1234 gives "234" and 5 gives "005".
     */
    public synchronized String calcOrderNo() {


        // 3位随机数
        String randomStr3 = MathUtils.randomNumericString(3);

        // 3位排队序号
        String sortStr3 = String.format(Locale.CHINA, "%03d", cycleNumber++ % 1000);

        // 时分秒+年月日 作前缀
        SimpleDateFormat format = new SimpleDateFormat("HHmmssyyMMdd", Locale.CHINA);
        // Seconds since the epoch are formatted as hour, minute, second, then two-digit year,
        // month and day. The result is passed to NumberFormatUtils.toHexString before
        // concatenation.
        String currentStr = DateUtils.format(format, System.currentTimeMillis() / 1000);
        // getGid() is appended as is, so a null gid puts the text "null" into the number.
        return NumberFormatUtils.toHexString(currentStr) + getGid() + randomStr3 + sortStr3;
    }


    public void update() {
        // Same detached-entity rule as delete: without __setDaoSession this throws.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<SortRecordList> getRecordList() {
        // Same lazy pattern as getTboxList. mid is passed to the record query even when it is
        // null.
        if (recordList == null) {
            final DaoSession daoSession = this.daoSession != null
                    ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<SortRecordList> recordListNew = daoSession.getSortRecordListDao()._queryGoodsSort_RecordList(mid);
            synchronized (this) {
                if (recordList == null) {
                    recordList = recordListNew;
                }
            }
        }
        return recordList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetRecordList() {
        recordList = null;
    }

    /**
     * The cache is keyed by mid. A mid changed since the last load, or never resolved, triggers a
     * reload; a null mid resolves to a null trace list without querying.
     */
    public TraceList getTraceList() {
        Long __key = this.mid;
        if (traceList__resolvedKey == null || !traceList__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession != null
                    ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TraceList traceListNew =
                    __key != null ? daoSession.getTraceListDao().load(this.mid) : null;
            synchronized (this) {
                traceList = traceListNew;
                traceList__resolvedKey = __key;
            }
        }
        return traceList;
    }

    /**
     * Setting a trace list also overwrites mid with the list's mid, or with null when traceList is
     * null. The resolved key is updated as well, so getTraceList will not reload.
     */
    public void setTraceList(TraceList traceList) {
        synchronized (this) {
            this.traceList = traceList;
            mid = traceList == null ? null : traceList.getMid();
            traceList__resolvedKey = mid;
        }
    }

    /**
     * Returns an already present traceList, for example one parsed from JSON or protobuf, without
     * the key check. It resolves through getTraceList only when the field is null.
     */
    public TraceList getTraceListX() {
        if (traceList == null) {
            return getTraceList();
        }
        return traceList;
    }

    public String getExp() {
        return this.exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public Boolean getReturnedX() {
        return this.returned == null ? false : this.returned;
    }

    public Boolean getCopyStatusX() {
        return this.copyStatus == null ? false : this.copyStatus;
    }


    public Boolean getSortedStatusX() {
        return this.sortedStatus == null ? false : this.sortedStatus;
    }

    public Long getBranchIdX() {
        return this.branchId == null ? 0 : this.branchId;
    }

    public long getFinishTimeX() {
        return this.finishTime == null ? 0 : this.finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Sums getNumX over the lazily loaded crate list, so it may query the DAO. Missing crate
     * counts add 0.
     */
    public int getBoxNumber() {
        Integer i = 0;
        List<SortCrateOption> boxList = getTboxList();
        if (boxList != null) {
            if (boxList.size() > 0) {
                for (SortCrateOption sortCrateOption : boxList) {
                    i = i + sortCrateOption.getNumX();
                }
            }
        }
        return i;
    }

    /**
     * Sums each crate's price field over the lazily loaded list. setZhiNumber keeps the whole
     * count on the first crate, so for prices 7, 0, 0 the result is 7.
     */
    public int getZhiNumber() {
        int zhiNumber = 0;
        List<SortCrateOption> boxList = getTboxList();
        if (boxList != null) {
            if (boxList.size() > 0) {
                for (SortCrateOption sortCrateOption : boxList) {
                    zhiNumber += sortCrateOption.price;
                }
            }
        }
        return zhiNumber;
    }

    // 只数记在第一个周转箱上，其余清零
    public void setZhiNumber(int price) {
        // Reads the field directly instead of calling getTboxList, so nothing is loaded. A null or
        // empty list leaves the count unset; for example 7 over three crates stores 7, 0, 0.
        List<SortCrateOption> boxList = this.tboxList;
        if (boxList != null && boxList.size() > 0) {
            for (int i = 0; i < this.tboxList.size(); i++) {
                SortCrateOption sortCrateOption = this.tboxList.get(i);
                if (i == 0) {
                    sortCrateOption.price = price;
                } else {
                    sortCrateOption.price = 0;
                }
            }
        }
    }

    /**
     * Static variant for a caller-supplied crate list. A null or empty list gives 0.
     */
    public static int getZhiNumber(List<SortCrateOption> boxList) {
        Integer i = 0;
        if (boxList != null) {
            if (boxList.size() > 0) {
                for (SortCrateOption sortCrateOption : boxList) {
                    i = i + sortCrateOption.price;
                }
            }
        }
        return i;
    }

    /**
     * Sums getNumX over the given list without touching any DAO.
     */
    public static int getBoxNumber(List<SortCrateOption> boxList) {
        Integer i = 0;
        if (boxList != null) {
            if (boxList.size() > 0) {
                for (SortCrateOption sortCrateOption : boxList) {
                    i = i + sortCrateOption.getNumX();
                }
            }
        }
        return i;
    }

    /**
     * Sums getWeight over the given list. A null or empty list gives 0.
     */
    public static int getBoxWeight(List<SortCrateOption> boxList) {
        Integer i = 0;
        if (boxList != null) {
            if (boxList.size() > 0) {
                for (SortCrateOption sortCrateOption : boxList) {
                    i = i + sortCrateOption.getWeight();
                }
            }
        }
        return i;
    }

    /**
     * Instance variant that loads crates through getTboxList first.
     */
    public int getBoxWeight() {
        Integer i = 0;
        List<SortCrateOption> boxList = getTboxList();
        if (boxList != null) {
            for (SortCrateOption sortCrateOption : boxList) {
                i = i + sortCrateOption.getWeight();
            }
        }
        return i;
    }

    public Boolean getCancelStatusX() {
        return this.cancelStatus == null ? false : this.cancelStatus;
    }

    /**
     * Bit flags packed into the Long coType. Each constant owns one bit, so flags combine with OR
     * and are tested with AND, and the getData, setData and unSetData helpers build or edit such
     * masks.
     */
    public enum CoTypeField {
        /**
         * The first ten constants are attribute bits from 0x001 up to 0x200. The kind constants
         * below start at 0x1000.
         */
        IsEntireZhiOrOther(0x001, "整只或其他"),
        IsEntireZhi(0x002, "整只"),
        IsStandardWeightMode(0x004, "标重模式"),
        IsGiveAway(0x008, "赠送"),
        CentralizedBillingDel(0X0010, "集中开单删除"),
        IsPig(0X020, "生猪"),
        IsWhiteStrips(0X040, "白条"),
        IsSplit(0X080, "分拆"),
        IsLiveChicken(0X100, "活禽"),
        IsAssociatedGoods(0X200, "关联商品"),

        // 种类
        IsEntireDuck(0x1000, "整只鸭"),
        /**
         * The kind bits run in powers of two, and IsEntireGoose uses the separate bit 0x02000000.
         * getGoodsKindFruits maps the kind numbers 1 to 14 onto these constants.
         */
        IsDuckByProduct(0x2000, "鸭副产品"),
        IsEntireGoose(0x02000000, "整只鹅"),
        IsGooseByProduct(0x4000, "鹅副产品"),
        IsEntireChicken(0x8000, "整只鸡"),
        IsChickenByProduct(0x10000, "鸡副产品"),
        IsDove(0x20000, "鸽子"),
        IsFish(0x40000, "鱼"),
        IsPork(0x80000, "猪肉"),
        IsBeef(0x100000, "牛肉"),
        IsLamb(0x200000, "羊肉"),
        IsVegetables(0x400000, "青菜"),
        IsFruits(0x800000, "水果"),

        //其他种类
        IsOthers(0x01000000, "其它"),

        /**
         * Highest flag used. unSetData can store this alone when clearing would otherwise leave
         * coType at 0.
         */
        PlaceHolding(0x4000000000000000L, "占位");//预留

        private long value;
        private String describe;

        CoTypeField(long value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public long getValue() {
            return value;
        }

        /**
         * Bitwise complement of the flag. ANDing a value with it clears just this bit; for example
         * 0x3 & ~0x2 gives 0x1.
         */
        public long getMask() {
            return (~(value));
        }

        public String getDescribe() {
            return describe;
        }

        //得到描述
        public static String getDescribe(int value) {
            // Linear search comparing the int argument with each long flag value. An unmatched
            // value returns null.
            CoTypeField intime = null;
            for (CoTypeField i : CoTypeField.values()) {
                if (i.value == value) {
                    intime = i;
                    break;
                }
            }
            if (intime != null) {
                return intime.getDescribe();
            } else {
                return null;
            }

        }

        //得到值
        public static Long getValue(String describe) {
            // Finds the constant whose describe text equals the argument exactly. No match,
            // including null, returns null.
            CoTypeField intime = null;
            for (CoTypeField i : CoTypeField.values()) {
                if (i.describe.equals(describe)) {
                    intime = i;
                    break;
                }
            }
            if (intime != null) {
                return intime.getValue();
            } else {
                return null;
            }

        }

        /**
         * 获取当前value连接结果
         */
        public static long getData(CoTypeField... values) {
            // ORs every given flag into a mask that starts at 0. For example IsEntireZhiOrOther
            // and IsEntireZhi give 0x3, and no arguments give 0.
            long data = 0;
            for (CoTypeField i : values) {
                data |= i.getValue();
            }
            return data;
        }

        /**
         * List form of getData. The list must be non-null.
         */
        public static long getData(List<CoTypeField> values) {
            long data = 0;
            for (CoTypeField i : values) {
                data |= i.getValue();
            }
            return data;
        }

        /**
         * 给定当前value连接结果 data 赋值为values
         *
         * @param data   要赋值的数据
         * @param values 赋值
         * @return 赋值结果
         */
        public static long setData(long data, CoTypeField... values) {

            // Clearing the bit and then ORing it back sets each flag while keeping the other bits.
            // For example data 0x1 with IsEntireZhi gives 0x3.
            for (CoTypeField i : values) {
                data = data & i.getMask() | i.getValue();
            }
            return data;
        }

        /**
         * List form of setData with the same set-bit rule.
         */
        public static long setData(long data, List<CoTypeField> values) {

            for (CoTypeField i : values) {
                data = data & i.getMask() | i.getValue();
            }
            return data;
        }

        /**
         * 当前value连接结果 data 取消values
         *
         * @param valueIsZeroStayPlaceHolding 当value为0时，是否将data设置为占位值
         * @param values
         * @return data 取消values的结果
         */
        public static long unSetData(long data, boolean valueIsZeroStayPlaceHolding, CoTypeField... values) {
            // Clears each given bit in turn. If the result is 0 and the flag is set, PlaceHolding
            // is stored instead; for example 0x2 with IsEntireZhi and true gives the PlaceHolding
            // value rather than 0.
            for (CoTypeField i : values) {
                data = data & (i.getMask());
            }
            if (valueIsZeroStayPlaceHolding && data == 0) {
                data = data & (PlaceHolding.getMask()) | PlaceHolding.getValue();
            }
            return data;
        }

        /**
         * List form without the placeholder option, so this variant can return 0.
         */
        public static long unSetData(long data, List<CoTypeField> values) {
            for (CoTypeField i : values) {
                data = data & (i.getMask());
            }
            return data;
        }

        public static CoTypeField getGoodsKindFruits(int value) {
            // Maps a kind number to its kind flag: 1 to 14 in declaration order (1 entire duck, 14
            // others). Any other number returns null.
            switch (value) {
                case 1:
                    return IsEntireDuck;
                case 2:
                    return IsDuckByProduct;
                case 3:
                    return IsEntireGoose;
                case 4:
                    return IsGooseByProduct;
                case 5:
                    return IsEntireChicken;
                case 6:
                    return IsChickenByProduct;
                case 7:
                    return IsDove;
                case 8:
                    return IsFish;
                case 9:
                    return IsPork;
                case 10:
                    return IsBeef;
                case 11:
                    return IsLamb;
                case 12:
                    return IsVegetables;
                case 13:
                    return IsFruits;
                case 14:
                    return IsOthers;
                default:
                    return null;
            }
        }

        /**
         * 其他种类
         */
        public static boolean isOthers(Long coType) {
            // Each isX helper below follows this pattern: a null coType is false, otherwise the
            // result is whether the flag's bit is set in the mask. Other bits are ignored, so 0x3
            // counts as both entire-or-other and entire.
            if (coType == null) {
                return false;
            }
            boolean isOthers = (coType & IsOthers.getValue()) != 0;
            return isOthers;
        }

        /**
         * 生猪
         */
        public static boolean isPig(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isPig = (coType & IsPig.getValue()) != 0;
            return isPig;
        }

        /**
         * 分拆
         */
        public static boolean isSplit(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isSplit = (coType & IsSplit.getValue()) != 0;
            return isSplit;
        }

        /**
         * 关联商品
         */
        public static boolean isAssociatedGoods(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isAssociatedGoods = (coType & IsAssociatedGoods.getValue()) != 0;
            return isAssociatedGoods;
        }

        /**
         * 整只
         */
        public static boolean isEntireZhi(Long coType) {
            if (coType == null) {
                return false;
            }

            boolean isEntireZhi = (coType & IsEntireZhi.getValue()) != 0;

            return isEntireZhi;
        }

        /**
         * Takes a kind number, not a coType mask: only 5 maps to IsEntireChicken.
         */
        public static boolean isEntireChickenX(int kind) {
            return getGoodsKindFruits(kind) == IsEntireChicken;
        }

        /**
         * 整只或其他
         */
        public static boolean isEntireZhiOrOther(Long coType) {
            // Tests bit 0x001. This is independent of IsEntireZhi, so both can be set at once.
            if (coType == null) {
                return false;
            }
            boolean isEntireZhi = (coType & IsEntireZhiOrOther.getValue()) != 0;
            return isEntireZhi;
        }

        /**
         * 是否整鸡
         */
        public static boolean isEntireChicken(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isEntireChicken = (coType & IsEntireChicken.getValue()) != 0;
            return isEntireChicken;
        }

        /**
         * 是否鸽子
         */
        public static boolean isEntireDove(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isDove = (coType & IsDove.getValue()) != 0;
            return isDove;
        }

        /**
         * 是否鸭副产品
         */
        public static boolean isDuckByProduct(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isDuckByProduct = (coType & IsDuckByProduct.getValue()) != 0;
            return isDuckByProduct;
        }

        /**
         * 是否鹅副产品
         */
        public static boolean isGooseByProduct(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isGooseByProduct = (coType & IsGooseByProduct.getValue()) != 0;
            return isGooseByProduct;
        }

        /**
         * 是否整鹅
         */
        public static boolean isEntireGoose(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isEntireGoose = (coType & IsEntireGoose.getValue()) != 0;
            return isEntireGoose;
        }

        /**
         * 是否整鸭
         */
        public static boolean isEntireDuck(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isEntireDuck = (coType & IsEntireDuck.getValue()) != 0;
            return isEntireDuck;
        }

        /**
         * 是否羊肉
         */
        public static boolean isLamb(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isLamb = (coType & IsLamb.getValue()) != 0;
            return isLamb;
        }

        /**
         * 是否牛肉
         */
        public static boolean isBeef(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isBeef = (coType & IsBeef.getValue()) != 0;
            return isBeef;
        }

        /**
         * 是否猪肉
         */
        public static boolean isPork(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isPork = (coType & IsPork.getValue()) != 0;
            return isPork;
        }

        /**
         * 是否鱼
         */
        public static boolean isFish(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isFish = (coType & IsFish.getValue()) != 0;
            return isFish;
        }

        /**
         * 是否鸡副产品
         */
        public static boolean isChickenByProduct(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isChickenByProduct = (coType & IsChickenByProduct.getValue()) != 0;
            return isChickenByProduct;
        }

        /**
         * 是否是活禽
         */
        public static boolean isLiveChicken(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isLiveChicken = (coType & IsLiveChicken.getValue()) != 0;
            return isLiveChicken;
        }

        /**
         * 是否是白条
         */
        public static boolean isWhiteStrips(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isWhiteStrips = (coType & IsWhiteStrips.getValue()) != 0;
            return isWhiteStrips;
        }

        /**
         * 是否是青菜
         */
        public static boolean isVegetables(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isVegetables = (coType & IsVegetables.getValue()) != 0;
            return isVegetables;
        }

        /**
         * 是否是水果
         */
        public static boolean isFruits(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isFruits = (coType & IsFruits.getValue()) != 0;
            return isFruits;
        }

        /**
         * 是否是赠送商品
         */
        public static boolean isGiveAway(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isGiveAway = (coType & IsGiveAway.getValue()) != 0;
            return isGiveAway;
        }

        /**
         * 是否是集中开单删除
         */
        public static boolean isCentralizedBillingDel(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isCentralizedBillingDel = (coType & CentralizedBillingDel.getValue()) != 0;
            return isCentralizedBillingDel;
        }

        /**
         * 是否是标重模式
         */
        public static boolean isStandardWeightMode(Long coType) {
            if (coType == null) {
                return false;
            }
            boolean isStandardWeightMode = (coType & IsStandardWeightMode.getValue()) != 0;
            return isStandardWeightMode;
        }
    }


    /**
     * Holds extras that this class's JSON write does not emit. They still travel in Parcels and
     * take part in equals and hashCode, and the GoodsSort setters below create the holder lazily
     * under a lock on TransientUse.class.
     */
    public static class TransientUse implements Parcelable {
        /**
         * Nullable counts and money values. Each is written to the Parcel after a presence byte.
         */
        public Integer billingPieceNumber;//计费件数
        public Integer billingRemainingZhiNumber;//计费剩余只数
        public List<Integer> composedActualNetList;//组合的分拆量
        public Integer printCount;// 打印份数
        public Integer realUnitPrice;
        public Double rewardFee;// 提成费用
        public Long subKindMid;
        public String subKindName;

        /**
         * Rebuilds through the Parcel constructor, which must mirror writeToParcel's field order.
         */
        public static final Creator<TransientUse> CREATOR = new Creator<TransientUse>() {
            @Override
            public TransientUse createFromParcel(Parcel in) {
                return new TransientUse(in);
            }

            @Override
            public TransientUse[] newArray(int size) {
                return new TransientUse[size];
            }
        };



        public Integer getBillingPieceNumber() {
            return billingPieceNumber;
        }

        public Integer getBillingRemainingZhiNumber() {
            return billingRemainingZhiNumber;
        }

        // 打印份数
        public Integer getPrintCount() {
            return printCount;
        }

        public void setPrintCount(Integer printCount) {
            this.printCount = printCount;
        }

        public List<Integer> getComposedActualNetList() {
            return this.composedActualNetList;
        }

        public void setComposedActualNetList(List<Integer> composedActualNetList) {
            this.composedActualNetList = composedActualNetList;
        }


        // 提成费用
        public Double getRewardFee() {
            return rewardFee;
        }

        public void setRewardFee(Double rewardFee) {
            this.rewardFee = rewardFee;
        }

        public TransientUse() {
        }

        /**
         * Fields are read in writeToParcel's order. subKindName comes before subKindMid there too,
         * so the two orders must be changed together.
         */
        protected TransientUse(Parcel in) {
            if (in.readByte() == 0) {
                billingPieceNumber = null;
            } else {
                billingPieceNumber = in.readInt();
            }
            if (in.readByte() == 0) {
                billingRemainingZhiNumber = null;
            } else {
                billingRemainingZhiNumber = in.readInt();
            }
            if (in.readByte() == 0) {
                printCount = null;
            } else {
                printCount = in.readInt();
            }
            if (in.readByte() == 0) {
                realUnitPrice = null;
            } else {
                realUnitPrice = in.readInt();
            }
            if (in.readByte() == 0) {
                rewardFee = null;
            } else {
                rewardFee = in.readDouble();
            }
            subKindName = in.readString();
            if (in.readByte() == 0) {
                subKindMid = null;
            } else {
                subKindMid = in.readLong();
            }

        }

        //销售的实际价格

        public Integer getRealUnitPrice() {
            return realUnitPrice;
        }

        public void setRealUnitPrice(Integer realUnitPrice) {
            this.realUnitPrice = realUnitPrice;
        }

        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // One presence byte per nullable number, then the value; for example printCount 2
            // writes 1 followed by 2, and null writes only 0.
            if (billingPieceNumber == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(billingPieceNumber);
            }
            if (billingRemainingZhiNumber == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(billingRemainingZhiNumber);
            }
            if (printCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(printCount);
            }
            if (realUnitPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(realUnitPrice);
            }
            if (rewardFee == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(rewardFee);
            }
            dest.writeString(subKindName);
            if (subKindMid == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(subKindMid);
            }
        }

        /**
         * Exact class match and value equality over all eight fields. The composedActualNetList
         * list is compared by its equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || TransientUse.class != o.getClass()) return false;
            TransientUse that = (TransientUse) o;
            return Objects.equals(billingPieceNumber, that.billingPieceNumber) && Objects.equals(billingRemainingZhiNumber, that.billingRemainingZhiNumber) && Objects.equals(printCount, that.printCount) && Objects.equals(composedActualNetList, that.composedActualNetList) && Objects.equals(realUnitPrice, that.realUnitPrice) && Objects.equals(rewardFee, that.rewardFee) && Objects.equals(subKindName, that.subKindName) && Objects.equals(subKindMid, that.subKindMid);
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier hash over the same fields equals uses, so equal holders hash
            // alike.
            int result = Objects.hashCode(billingPieceNumber);
            result = 31 * result + Objects.hashCode(billingRemainingZhiNumber);
            result = 31 * result + Objects.hashCode(printCount);
            result = 31 * result + Objects.hashCode(composedActualNetList);
            result = 31 * result + Objects.hashCode(realUnitPrice);
            result = 31 * result + Objects.hashCode(rewardFee);
            result = 31 * result + Objects.hashCode(subKindName);
            result = 31 * result + Objects.hashCode(subKindMid);
            return result;
        }

        public Long getSubKindMid() {
            return subKindMid;
        }

        public void setSubKindMid(Long subKindMid) {
            this.subKindMid = subKindMid;
        }

        public String getSubKindName() {
            return subKindName;
        }

        public void setSubKindName(String subKindName) {
            this.subKindName = subKindName;
        }

    }

    public List<Integer> getComposedActualNetList() {
        // Returns the holder's live list, not a copy, or null if no holder or list exists yet.
        return transientUse == null ? null : transientUse.getComposedActualNetList();
    }

    public void addComposedActualNetList(int actualNet) {
        // The lock is the TransientUse class object, so every GoodsSort shares it. This keeps lazy
        // creation and the list append atomic across threads.
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
            if (transientUse.getComposedActualNetList() == null) {
                transientUse.setComposedActualNetList(new ArrayList<>());
            }
            transientUse.getComposedActualNetList().add(actualNet);
        }
    }

    /**
     * Replaces the holder's list reference, creating the holder first if needed.
     */
    public void setComposedActualNetList(List<Integer> composedActualNetList) {
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
            transientUse.setComposedActualNetList(composedActualNetList);
        }
    }

    /**
     * Writes the holder's field directly, creating the holder first if needed.
     */
    public void setBillingPieceNumber(Integer billingPieceNumber) {
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
            transientUse.billingPieceNumber = billingPieceNumber;
        }
    }

    public void setBillingRemainingZhiNumber(Integer billingRemainingZhiNumber) {
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
            transientUse.billingRemainingZhiNumber = billingRemainingZhiNumber;
        }
    }

    // 打印份数
    public int getPrintCountX() {
        // Null-safe print count: no holder or no value gives 0.
        Integer printCount = getPrintCount();
        return printCount == null ? 0 : printCount;
    }

    public Integer getPrintCount() {
        return transientUse == null ? null : transientUse.getPrintCount();
    }

    public void setPrintCount(Integer printCount) {
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
            transientUse.setPrintCount(printCount);
        }
    }

    // 提成费用
    public double getRewardFeeX() {
        // Null-safe reward fee: no holder or no value gives 0.0.
        Double fee = getRewardFee();
        return fee == null ? 0 : fee;
    }

    public Double getRewardFee() {
        return transientUse == null ? null : transientUse.getRewardFee();
    }


    public void setRewardFee(Double rewardFee) {
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
            transientUse.setRewardFee(rewardFee);
        }
    }

    //销售实际的单价
    public Integer getRealUnitPrice() {
        return transientUse == null ? null : transientUse.getRealUnitPrice();
    }

    /**
     * Null-safe real unit price: no holder or no value gives 0.
     */
    public int getRealUnitPriceX() {
        Integer realPrice = getRealUnitPrice();
        return realPrice == null ? 0 : realPrice;
    }

    public void setRealUnitPrice(Integer realUnitPrice) {
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
            transientUse.setRealUnitPrice(realUnitPrice);
        }
    }
    public void setSubKindName(String subKindName) {
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
            transientUse.setSubKindName(subKindName);
        }
    }

    public String getSubKindName() {
        return transientUse == null ? null : transientUse.getSubKindName();
    }
    public void setSubKindMid(Long subKindMid) {
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
            transientUse.setSubKindMid(subKindMid);
        }
    }
    public Long getSubKindMid() {
        return transientUse == null ? null : transientUse.getSubKindMid();
    }

    /**
     * 分拣操作
     */
    public enum SortOp {
        /**
         * Sorting operation codes 1 to 11 with their display text. The value is what gets stored,
         * for example in opType.
         */
        Reset(1, "重置"),
        Modify(2, "修改"),
        IncreaseWeight(3, "增重"),
        DecreaseWeight(4, "减重"),
        Sort(5, "分拣"),
        Split(6, "拆分"),
        Diff(7, "差异"),
        DisassembleOutStock(8, "拆零出库"),
        OutStock(9, "出库"),
        InStock(10, "入库"),
        HairyBirdOutStock(11, "毛禽出库");

        SortOp(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        private Integer value;
        private String describe;

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * 商品分拣状态
     */
    public enum SortStatus {
        /**
         * Sort states as stored in status, numbered with gaps (4 and 11 to 14 are unused here).
         */
        Unsorted(0, "未分拣"),
        Started(1, "分拣中"),
        Sorted(2, "已分拣"),
        OutStockMark(3, "缺货"),
        InStock(5, "已入库"),
        OutOfStock(6, "已出库"),
        Loaded(7, "已装车"),
        Unloaded(8, "已卸车"),
        Destroyed(9, "已销毁"),
        ErrorRepeat(10, "错误重复"),
        InventoryOutStock(15, "盘点出库"),
        TransferWriteOff(21, "转移核销"),

        /**
         * Shares bit 128 with FLAG_STATUS_OCCUPY, so in practice this value appears ORed onto
         * another state.
         */
        Occupy(FLAG_STATUS_OCCUPY, "占用");

        SortStatus(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        private Integer value;
        private String describe;

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Matches only exact raw values. A status carrying the occupy bit, such as 130, returns
         * null, as does a null argument.
         */
        public static String getDescribe(Integer value) {
            if (Unsorted.value.equals(value)) {
                return Unsorted.describe;
            } else if (Started.value.equals(value)) {
                return Started.describe;
            } else if (Sorted.value.equals(value)) {
                return Sorted.describe;
            } else if (OutStockMark.value.equals(value)) {
                return OutStockMark.describe;
            } else if (InStock.value.equals(value)) {
                return InStock.describe;
            } else if (OutOfStock.value.equals(value)) {
                return OutOfStock.describe;
            } else if (Loaded.value.equals(value)) {
                return Loaded.describe;
            } else if (Unloaded.value.equals(value)) {
                return Unloaded.describe;
            } else if (Destroyed.value.equals(value)) {
                return Destroyed.describe;
            } else if (ErrorRepeat.value.equals(value)) {
                return ErrorRepeat.describe;
            } else if (InventoryOutStock.value.equals(value)) {
                return InventoryOutStock.describe;
            } else if (TransferWriteOff.value.equals(value)) {
                return TransferWriteOff.describe;
            } else if (Occupy.value.equals(value)) {
                return Occupy.describe;
            }
            return null;
        }
    }

    /**
     * Sets the given bits in status; for example 2 with 128 gives 130. status must be non-null.
     */
    public void addFlagStatus(int earlyWarning) {
        status = status | earlyWarning;
    }

    /**
     * Clears the given bits; for example 130 with 128 gives 2. A null status throws on unboxing.
     */
    public void cleanFlagStatus(int earlyWarning) {
        status = status & ~earlyWarning;
    }

    /**
     * 订单配送状态
     */
    public enum DeliveryStatus {
        /**
         * Delivery states 1 to 3. Only OnBoard has a second text, so getDescribeX returns null for
         * the others.
         */
        Shipped(1L, "已发货"),
        UnShipped(2L, "未发货"),
        OnBoard(3L, "已上车", "已出货");

        private Long value;
        private String describe;
        private String describeX;

        /**
         * The two-argument constructor leaves describeX null.
         */
        DeliveryStatus(Long value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        DeliveryStatus(Long value, String describe, String describeX) {
            this.value = value;
            this.describe = describe;
            this.describeX = describeX;
        }

        public String getDescribe() {
            return describe;
        }

        public String getDescribeX() {
            return describeX;
        }

        public Long getValue() {
            return value;
        }
    }

    /**
     * 分拣数据来源
     */
    public enum DataFrom {
        /**
         * Marks whether sort data was created directly (0) or copied (1).
         */
        Original(0, "原生的"),
        Copy(1, "复制的");

        DataFrom(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        private int value;
        private String describe;

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 客户结算方式
     */
    public enum SettlementMethod {
        /**
         * Customer settlement by actual sorted quantity (1) or by ordered quantity (2).
         */
        ActualNet(1, "按实际分拣量结算"),
        OrderNet(2, "按客户报单量结算");

        private int value;
        private String describe;

        SettlementMethod(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Texts in declaration order, so index 0 is ActualNet and index 1 is OrderNet.
         */
        public static String[] getDescribeArray() {
            SettlementMethod[] settlementMethods = values();
            String[] results = new String[settlementMethods.length];
            for (int i = 0; i < settlementMethods.length; i++) {
                results[i] = settlementMethods[i].describe;
            }
            return results;
        }


        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 1 or 2 returns null.
         */
        public static String getDescribe(int value) {
            if (ActualNet.value == value) {
                return ActualNet.describe;
            } else if (OrderNet.value == value) {
                return OrderNet.describe;
            }
            return null;
        }

        /**
         * Exact text match. Unknown text or null returns null.
         */
        public static Integer getValue(String describe) {
            if (ActualNet.describe.equals(describe)) {
                return ActualNet.value;
            } else if (OrderNet.describe.equals(describe)) {
                return OrderNet.value;
            }
            return null;
        }
    }

    /**
     * Returns the last six characters, for example "AB12345678" gives "345678". A null order
     * number or one shorter than six characters returns null, not a shorter suffix.
     */
    public static String getOrderNoPrintText(String orderNo) {
        int orderNoLength = orderNo != null ? orderNo.length() : 0;
        String orderNoSubX = orderNoLength >= 6 ? orderNo.substring(orderNoLength - 6) : null;
        return orderNoSubX;
    }

    public String getOrderNoPrintText() {
        return getOrderNoPrintText(this.orderNo);
    }

    //获取uprice
    public int getUpriceX() {
        return this.uprice == null ? 0 : this.uprice;
    }

    //获取amount
    public int getAmountX() {
        return this.amount == null ? 0 : this.amount;
    }

    //获取orderNet
    public int getOrderNetX() {
        return this.orderNet == null ? 0 : this.orderNet;
    }

    //获取actualNet
    public int getActualNetX() {
        return this.actualNet == null ? 0 : this.actualNet;
    }

    //获取num
    public int getNumX() {
        return this.num == null ? 0 : this.num;
    }

    /**
     * Only an item with no ordered quantity (orderNet null or 0) takes its quantity from note3.
     * Otherwise this returns null even if note3 holds a number.
     */
    public NumberUnitText getNumberUnitTextX() {
        return getOrderNetX() == 0 ? getNumberUnitAndNote().first : null;
    }

    /**
     * Pairs the first number-plus-weight-unit found in note3 with note3 minus that text. An empty
     * note3 gives a pair of nulls, and a note3 without a match gives a null first and the
     * unchanged note.
     */
    public Pair<NumberUnitText, String> getNumberUnitAndNote() {
        NumberUnitText numberUnitText = null;
        String newNote = null;
        if (!TextUtils.isEmpty(getNote3())) {
            // Group 1 captures number and unit together, group 2 the number, and the unit
            // alternation from GoodsItem.WeightUnit fills group 3. The lazy wildcards on either
            // side let the pattern match text around the quantity.
            String weightNumberRegularTemplate = "(?:.*?)((\\d+(?:\\.\\d+)?)"
                    + GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false) + ")(?:.*?)";
            // Only the first match is used. For note3 holding 2.5 followed by a known unit, group
            // 1 is that quantity text.
            List<String> regularList = RegexUtils.findAllGroups(getNote3(), weightNumberRegularTemplate, 1);
            if (regularList.size() > 0) {
                String removeHuDeStr = regularList.get(0);
                // The whole-match pattern is reapplied to the captured text to split it into the
                // number ($2) and the unit ($3).
                String item = removeHuDeStr.replaceFirst(weightNumberRegularTemplate, "$2");
                String dw = removeHuDeStr.replaceFirst(weightNumberRegularTemplate, "$3");
                Double amount = null;
                try {
                    amount = Double.parseDouble(item);
                } catch (Exception ignored) {
                }
                // A parse failure leaves amount null, and zero or negative amounts are dropped, so
                // such text stays in the note.
                if (amount != null && amount > 0 && dw != null) {
                    numberUnitText = new NumberUnitText(amount, dw, removeHuDeStr);
                }
            }
            // The matched quantity text is removed once from note3 and the rest is trimmed; for
            // example a note "urgent 2.5 unit" becomes "urgent".
            if (numberUnitText != null) {
                //去除数量单位文本
                newNote = getNote3().replaceFirst(numberUnitText.numberUnit, "");
                if (newNote != null)
                    newNote = newNote.trim();
            } else {
                newNote = getNote3();
            }
        }
        return new Pair<>(numberUnitText, newNote);
    }

    /**
     * Builds the billing quantity text. Since getNumberUnitTextX returns null whenever orderNet is
     * positive, the result holds at most one of the two parts, or is "" when neither applies.
     */
    public String getFormatBillingNumber() {
        List<String> billingList = new ArrayList<>();
        if (getOrderNetX() > 0) {
            // FLOOR rounding with at most two decimals cuts extra digits off: 12.349 prints as
            // "12.34", and 12.0 prints as "12".
            DecimalFormat format = new DecimalFormat("####.##");
            format.setRoundingMode(RoundingMode.FLOOR);
            // The weight first passes through OrderDisplayHelper.roundWeightDown with the unit,
            // and the unit text is then appended.
            billingList.add(format.format(OrderDisplayHelper.roundWeightDown(getUnit(), getOrderNetX())) + getUnit());
        }
        NumberUnitText numberUnitText = getNumberUnitTextX();
        if (numberUnitText != null) {
            billingList.add(numberUnitText.numberUnit);
        }
        return String.join("+", billingList);
    }

    public String getPidNameFLX() {
        return this.pidNameFL == null ? "" : this.pidNameFL;
    }

    public String getNameFLX() {
        return this.nameFL == null ? "" : this.nameFL;
    }

    //获取是否失败
    public Boolean getFailedUploadX() {
        return this.failedUpload == null ? false : this.failedUpload;
    }

    //去除占用标记后的状态
    public Integer getSubStatus() {
        // Removes only the occupy bit (for example 133 becomes 5) and passes a null status through
        // as null.
        return status == null ? status : (status & GoodsSort.FLAG_STATUS_SUB_MASK);
    }

    //更新修改订单
    public void update(ManualEdit manualEdit) {
        // Overwrites nearly every persisted field from the manual edit, including null values and
        // mid. selected, autoScroll, failedUpload, batchNumberDate, mchId, traceList, recordList
        // and transientUse are left as they are.
        name = manualEdit.getName();
        nameFL = manualEdit.getNameFL();
        orderNet = manualEdit.getOrderNet();
        actualNet = manualEdit.getActualNet();
        uprice = manualEdit.getUprice();
        unit = manualEdit.getUnit();
        num = manualEdit.getNum();
        amount = manualEdit.getAmount();
        specification = manualEdit.getSpecification();
        hsCode = manualEdit.getHsCode();
        gid = manualEdit.getGid();
        exp = manualEdit.getExp();
        note1 = manualEdit.getNote1();
        note1FL = manualEdit.getNote1FL();
        note2 = manualEdit.getNote2();
        note3 = manualEdit.getNote3();
        pid = manualEdit.getPid();
        branchId = manualEdit.getBranchId();
        orderNo = manualEdit.getOrderNo();
        orderTime = manualEdit.getOrderTime();
        finishTime = manualEdit.getFinishTime();
        deliveryTime = manualEdit.getDeliveryTime();
        quotUnit = manualEdit.getQuotUnit();
        secondUnit = manualEdit.getSecondUnit();
        customerUnit = manualEdit.getCustomerUnit();
        returned = manualEdit.getReturned();
        copyStatus = manualEdit.getCopyStatus();
        taxRate = manualEdit.getTaxRate();
        tax = manualEdit.getTax();
        orderType = manualEdit.getOrderType();
        creator = manualEdit.getCreator();
        creatorId = manualEdit.getCreatorId();
        content = manualEdit.getContent();
        whNo = manualEdit.getWhNo();
        departmentId = manualEdit.getDepartmentId();
        contactUnit = manualEdit.getContactUnit();
        inType = manualEdit.getInType();
        outType = manualEdit.getOutType();
        coType = manualEdit.getCoType();
        sortedStatus = manualEdit.getSortedStatus();
        cancelStatus = manualEdit.getCancelStatus();
        sStatus = manualEdit.getSStatus();
        tStatus = manualEdit.getTStatus();
        note4 = manualEdit.getNote4();
        note5 = manualEdit.getNote5();
        opId = manualEdit.getOpId();
        oid = manualEdit.getOid();
        pidName = manualEdit.getPidName();
        pidNameFL = manualEdit.getPidNameFL();
        opName = manualEdit.getOpName();
        status = manualEdit.getStatus();
        printNum = manualEdit.getPrintNum();
        mainKindName = manualEdit.getMainKindName();
        mainKindMid = manualEdit.getMainKindMid();
        mid = manualEdit.getMid();

        sortedTime = manualEdit.getSortedTime();

        // A new crate list replaces any lazily loaded one. A null source list still leaves an
        // empty, non-null list, so getTboxList will not query the DAO afterwards.
        tboxList = new ArrayList<>();
        if (manualEdit.tboxList != null) {
            for (CrateOption crateOption : manualEdit.tboxList) {
                tboxList.add(crateOption.getSortCrateOption());
            }
        }
    }


    /**
     * Builds an item from the protobuf message. Numeric ids are turned into strings or longs, and
     * fields the message lacks, such as nameFL and coType, stay null.
     */
    public GoodsSort(Server.SortedList sortedList) {
        this.name = sortedList.getName();
        this.orderNet = sortedList.getOrderNet();
        this.uprice = sortedList.getUprice();
        this.unit = sortedList.getUnit();
        this.num = sortedList.getNum();
        this.amount = sortedList.getAmount();
        this.specification = sortedList.getSpecification();
        this.hsCode = sortedList.getHsCode();
        this.gid = sortedList.getGid();
        this.exp = sortedList.getExp();
        this.note1 = sortedList.getNote1();
        this.note2 = sortedList.getNote2();
        this.note3 = sortedList.getNote3();
        // String.valueOf turns the numeric pid into text, so pid is never null here.
        this.pid = String.valueOf(sortedList.getPid());
        this.branchId = (long) sortedList.getBranchId();
        this.orderNo = sortedList.getOrderNo();
        this.orderTime = (long) sortedList.getOrderTime();
        this.finishTime = (long) sortedList.getFinishTime();
        this.opId = String.valueOf(sortedList.getOpId());
        this.oid = String.valueOf(sortedList.getOrderId());
        this.pidName = sortedList.getPidName();
        this.opName = sortedList.getOpName();
        this.status = sortedList.getStatus();
        this.printNum = sortedList.getPrintNum();
        this.mid = (long) sortedList.getMid();
        this.opType = sortedList.getOpType();
        this.sortedTime = (long) sortedList.getSortedTime();
        // Only the first trace entry is kept, and only when the message has at least one.
        if (sortedList.getTraceListList() != null) {
            if (sortedList.getTraceListCount() > 0) {
                traceList = new TraceList(sortedList.getTraceList(0));
            }
        }
        this.actualNet = sortedList.getActualNet();
    }

    /**
     * Minimal item built from an order note: actualNet starts at 0 and the other quantities come
     * from the note's null-safe getters. Status, ids and times stay null.
     */
    public GoodsSort(ItemNote itemNote) {
        this.name = itemNote.name;
        this.orderNet = itemNote.getNetX();
        this.actualNet = 0;
        this.uprice = itemNote.getUpriceX().intValue();
        this.unit = itemNote.unit;
        this.num = itemNote.getIntroduceNumX();
        this.specification = itemNote.specification;
        this.hsCode = itemNote.hs_code;
        this.amount = itemNote.getPriceX().intValue();
        this.gid = itemNote.gid;
    }

    /**
     * Copies fewer fields than update(ManualEdit): the delivery, tax, type, unit and status-flag
     * fields are left null. The crate list is rebuilt the same way.
     */
    public GoodsSort(ManualEdit manualEdit) {
        this.name = manualEdit.getName();
        this.nameFL = manualEdit.getNameFL();
        this.orderNet = manualEdit.getOrderNet();
        this.actualNet = manualEdit.getActualNet();
        this.uprice = manualEdit.getUprice();
        this.unit = manualEdit.getUnit();
        this.num = manualEdit.getNum();
        this.amount = manualEdit.getAmount();
        this.specification = manualEdit.getSpecification();
        this.hsCode = manualEdit.getHsCode();
        this.gid = manualEdit.getGid();
        this.exp = manualEdit.getExp();
        this.note1 = manualEdit.getNote1();
        this.note1FL = manualEdit.getNote1FL();
        this.note2 = manualEdit.getNote2();
        this.note3 = manualEdit.getNote3();
        this.pid = manualEdit.getPid();
        this.branchId = manualEdit.getBranchId();
        this.orderNo = manualEdit.getOrderNo();
        this.orderTime = manualEdit.getOrderTime();
        this.finishTime = manualEdit.getFinishTime();
        this.opId = manualEdit.getOpId();
        this.oid = manualEdit.getOid();
        this.pidName = manualEdit.getPidName();
        this.pidNameFL = manualEdit.getPidNameFL();
        this.opName = manualEdit.getOpName();
        this.status = manualEdit.getStatus();
        this.printNum = manualEdit.getPrintNum();
        this.mainKindName = manualEdit.getMainKindName();
        this.mainKindMid = manualEdit.getMainKindMid();
        this.mid = manualEdit.getMid();

        this.sortedTime = manualEdit.getSortedTime();

        tboxList = new ArrayList<>();
        if (manualEdit.tboxList != null) {
            for (CrateOption crateOption : manualEdit.tboxList) {
                tboxList.add(crateOption.getSortCrateOption());
            }
        }
    }

    /**
     * super.clone() is Object's shallow copy, so the clone shares tboxList, recordList, traceList
     * and transientUse with the original; a change to those through one object shows in both.
     */
    @Override
    public GoodsSort clone() {
        try {
            return (GoodsSort) super.clone();
        } catch (CloneNotSupportedException e) {
            // Wraps the checked CloneNotSupportedException in the project's unchecked
            // InternalError.
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    public Boolean getAutoScrollX() {
        return this.autoScroll == null ? false : this.autoScroll;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setOrderNet(Integer orderNet) {
        this.orderNet = orderNet;
    }

    public void setUprice(Integer uprice) {
        this.uprice = uprice;
    }

    @Override
    public boolean equals(Object o) {
        // Value equality over every data field, including selected, the lists and transientUse.
        // The DAO binding and the resolved trace key take no part.
        if (this == o) return true;
        if (o == null || GoodsSort.class != o.getClass()) return false;
        GoodsSort that = (GoodsSort) o;
        return Objects.equals(name, that.name) && Objects.equals(nameFL, that.nameFL)
                && Objects.equals(orderNet, that.orderNet) && Objects.equals(actualNet, that.actualNet)
                && Objects.equals(uprice, that.uprice) && Objects.equals(unit, that.unit)
                && Objects.equals(num, that.num) && Objects.equals(specification, that.specification)
                && Objects.equals(hsCode, that.hsCode) && Objects.equals(amount, that.amount)
                && Objects.equals(gid, that.gid) && Objects.equals(exp, that.exp)
                && Objects.equals(note1, that.note1) && Objects.equals(note1FL, that.note1FL)
                && Objects.equals(note2, that.note2) && Objects.equals(note3, that.note3)
                && Objects.equals(pid, that.pid) && Objects.equals(branchId, that.branchId)
                && Objects.equals(pidName, that.pidName) && Objects.equals(pidNameFL, that.pidNameFL)
                && Objects.equals(orderNo, that.orderNo) && Objects.equals(oid, that.oid)
                && Objects.equals(orderTime, that.orderTime) && Objects.equals(finishTime, that.finishTime)
                && Objects.equals(sortedTime, that.sortedTime) && Objects.equals(deliveryTime, that.deliveryTime)
                && Objects.equals(quotUnit, that.quotUnit) && Objects.equals(secondUnit, that.secondUnit)
                && Objects.equals(customerUnit, that.customerUnit) && Objects.equals(returned, that.returned)
                && Objects.equals(copyStatus, that.copyStatus) && Objects.equals(taxRate, that.taxRate)
                && Objects.equals(tax, that.tax) && Objects.equals(orderType, that.orderType)
                && Objects.equals(creator, that.creator) && Objects.equals(creatorId, that.creatorId)
                && Objects.equals(content, that.content) && Objects.equals(whNo, that.whNo)
                && Objects.equals(departmentId, that.departmentId) && Objects.equals(contactUnit, that.contactUnit)
                && Objects.equals(inType, that.inType) && Objects.equals(outType, that.outType)
                && Objects.equals(coType, that.coType) && Objects.equals(sortedStatus, that.sortedStatus)
                && Objects.equals(cancelStatus, that.cancelStatus) && Objects.equals(sStatus, that.sStatus)
                && Objects.equals(tStatus, that.tStatus) && Objects.equals(note4, that.note4)
                && Objects.equals(note5, that.note5) && Objects.equals(opId, that.opId)
                && Objects.equals(opName, that.opName) && Objects.equals(status, that.status)
                && Objects.equals(printNum, that.printNum) && Objects.equals(mid, that.mid)
                && Objects.equals(opType, that.opType) && Objects.equals(mainKindName, that.mainKindName)
                && Objects.equals(mainKindMid, that.mainKindMid) && Objects.equals(selected, that.selected)
                && Objects.equals(autoScroll, that.autoScroll) && Objects.equals(failedUpload, that.failedUpload)
                && Objects.equals(batchNumberDate, that.batchNumberDate) && Objects.equals(mchId, that.mchId)
                && Objects.equals(traceList, that.traceList) && Objects.equals(tboxList, that.tboxList)
                && Objects.equals(recordList, that.recordList) && Objects.equals(transientUse, that.transientUse);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares. Because they are mutable, an item changed while
        // it sits in a hash set or map key can no longer be found.
        int result = Objects.hashCode(name);
        result = 31 * result + Objects.hashCode(nameFL);
        result = 31 * result + Objects.hashCode(orderNet);
        result = 31 * result + Objects.hashCode(actualNet);
        result = 31 * result + Objects.hashCode(uprice);
        result = 31 * result + Objects.hashCode(unit);
        result = 31 * result + Objects.hashCode(num);
        result = 31 * result + Objects.hashCode(specification);
        result = 31 * result + Objects.hashCode(hsCode);
        result = 31 * result + Objects.hashCode(amount);
        result = 31 * result + Objects.hashCode(gid);
        result = 31 * result + Objects.hashCode(exp);
        result = 31 * result + Objects.hashCode(note1);
        result = 31 * result + Objects.hashCode(note1FL);
        result = 31 * result + Objects.hashCode(note2);
        result = 31 * result + Objects.hashCode(note3);
        result = 31 * result + Objects.hashCode(pid);
        result = 31 * result + Objects.hashCode(branchId);
        result = 31 * result + Objects.hashCode(pidName);
        result = 31 * result + Objects.hashCode(pidNameFL);
        result = 31 * result + Objects.hashCode(orderNo);
        result = 31 * result + Objects.hashCode(oid);
        result = 31 * result + Objects.hashCode(orderTime);
        result = 31 * result + Objects.hashCode(finishTime);
        result = 31 * result + Objects.hashCode(sortedTime);
        result = 31 * result + Objects.hashCode(deliveryTime);
        result = 31 * result + Objects.hashCode(quotUnit);
        result = 31 * result + Objects.hashCode(secondUnit);
        result = 31 * result + Objects.hashCode(customerUnit);
        result = 31 * result + Objects.hashCode(returned);
        result = 31 * result + Objects.hashCode(copyStatus);
        result = 31 * result + Objects.hashCode(taxRate);
        result = 31 * result + Objects.hashCode(tax);
        result = 31 * result + Objects.hashCode(orderType);
        result = 31 * result + Objects.hashCode(creator);
        result = 31 * result + Objects.hashCode(creatorId);
        result = 31 * result + Objects.hashCode(content);
        result = 31 * result + Objects.hashCode(whNo);
        result = 31 * result + Objects.hashCode(departmentId);
        result = 31 * result + Objects.hashCode(contactUnit);
        result = 31 * result + Objects.hashCode(inType);
        result = 31 * result + Objects.hashCode(outType);
        result = 31 * result + Objects.hashCode(coType);
        result = 31 * result + Objects.hashCode(sortedStatus);
        result = 31 * result + Objects.hashCode(cancelStatus);
        result = 31 * result + Objects.hashCode(sStatus);
        result = 31 * result + Objects.hashCode(tStatus);
        result = 31 * result + Objects.hashCode(note4);
        result = 31 * result + Objects.hashCode(note5);
        result = 31 * result + Objects.hashCode(opId);
        result = 31 * result + Objects.hashCode(opName);
        result = 31 * result + Objects.hashCode(status);
        result = 31 * result + Objects.hashCode(printNum);
        result = 31 * result + Objects.hashCode(mid);
        result = 31 * result + Objects.hashCode(opType);
        result = 31 * result + Objects.hashCode(mainKindName);
        result = 31 * result + Objects.hashCode(mainKindMid);
        result = 31 * result + Objects.hashCode(selected);
        result = 31 * result + Objects.hashCode(autoScroll);
        result = 31 * result + Objects.hashCode(failedUpload);
        result = 31 * result + Objects.hashCode(batchNumberDate);
        result = 31 * result + Objects.hashCode(mchId);
        result = 31 * result + Objects.hashCode(traceList);
        result = 31 * result + Objects.hashCode(tboxList);
        result = 31 * result + Objects.hashCode(recordList);
        result = 31 * result + Objects.hashCode(transientUse);
        return result;
    }

    @Override
    public String toString() {
        // Full field dump including the nested lists, far larger than getErrorInfo.
        return "GoodsSort{name='" + name + "', nameFL='" + nameFL + "', orderNet=" + orderNet + ", actualNet="
                + actualNet + ", uprice=" + uprice + ", unit='" + unit + "', num=" + num + ", specification='"
                + specification + "', hsCode='" + hsCode + "', amount=" + amount + ", gid=" + gid + ", exp='" + exp
                + "', note1='" + note1 + "', note1FL='" + note1FL + "', note2='" + note2 + "', note3='" + note3
                + "', pid='" + pid + "', branchId=" + branchId + ", pidName='" + pidName + "', pidNameFL='" + pidNameFL
                + "', orderNo='" + orderNo + "', oid='" + oid + "', orderTime=" + orderTime + ", finishTime="
                + finishTime + ", sortedTime=" + sortedTime + ", deliveryTime=" + deliveryTime + ", quotUnit='"
                + quotUnit + "', secondUnit='" + secondUnit + "', customerUnit='" + customerUnit + "', returned="
                + returned + ", copyStatus=" + copyStatus + ", taxRate=" + taxRate + ", tax=" + tax + ", orderType="
                + orderType + ", creator='" + creator + "', creatorId='" + creatorId + "', content='" + content
                + "', whNo='" + whNo + "', departmentId='" + departmentId + "', contactUnit='" + contactUnit
                + "', inType=" + inType + ", outType=" + outType + ", coType=" + coType + ", sortedStatus="
                + sortedStatus + ", cancelStatus=" + cancelStatus + ", sStatus=" + sStatus + ", tStatus=" + tStatus
                + ", note4='" + note4 + "', note5='" + note5 + "', opId='" + opId + "', opName='" + opName
                + "', status=" + status + ", printNum=" + printNum + ", mid=" + mid + ", opType=" + opType
                + ", mainKindName='" + mainKindName + "', mainKindMid=" + mainKindMid + ", selected=" + selected
                + ", autoScroll=" + autoScroll + ", failedUpload=" + failedUpload + ", batchNumberDate="
                + batchNumberDate + ", mchId=" + mchId + ", traceList=" + traceList + ", tboxList=" + tboxList
                + ", recordList=" + recordList + ", transientUse=" + transientUse + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the Parcel layout that the Parcel constructor reads. Adding or
        // moving a field needs the same change in both.
        dest.writeString(name);
        dest.writeString(nameFL);
        if (orderNet == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderNet);
        }
        if (actualNet == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(actualNet);
        }
        if (uprice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(uprice);
        }
        dest.writeString(unit);
        if (num == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(num);
        }
        dest.writeString(specification);
        dest.writeString(hsCode);
        if (amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(amount);
        }
        if (gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(gid);
        }
        dest.writeString(exp);
        dest.writeString(note1);
        dest.writeString(note1FL);
        dest.writeString(note2);
        dest.writeString(note3);
        dest.writeString(pid);
        if (branchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(branchId);
        }
        dest.writeString(pidName);
        dest.writeString(pidNameFL);
        dest.writeString(orderNo);
        dest.writeString(oid);
        if (orderTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderTime);
        }
        if (finishTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(finishTime);
        }
        if (sortedTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(sortedTime);
        }
        if (deliveryTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(deliveryTime);
        }
        dest.writeString(quotUnit);
        dest.writeString(secondUnit);
        dest.writeString(customerUnit);
        // Boolean tri-state encoding: null writes 0, true 1 and false 2, which the reader maps
        // back.
        dest.writeByte((byte) (returned == null ? 0 : returned ? 1 : 2));
        dest.writeByte((byte) (copyStatus == null ? 0 : copyStatus ? 1 : 2));
        if (taxRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(taxRate);
        }
        if (tax == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(tax);
        }
        if (orderType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderType);
        }
        dest.writeString(creator);
        dest.writeString(creatorId);
        dest.writeString(content);
        dest.writeString(whNo);
        dest.writeString(departmentId);
        dest.writeString(contactUnit);
        if (inType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(inType);
        }
        if (outType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(outType);
        }
        if (coType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(coType);
        }
        dest.writeByte((byte) (sortedStatus == null ? 0 : sortedStatus ? 1 : 2));
        dest.writeByte((byte) (cancelStatus == null ? 0 : cancelStatus ? 1 : 2));
        if (sStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(sStatus);
        }
        if (tStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(tStatus);
        }
        dest.writeString(note4);
        dest.writeString(note5);
        dest.writeString(opId);
        dest.writeString(opName);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (printNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(printNum);
        }
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mid);
        }
        if (opType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(opType);
        }
        dest.writeString(mainKindName);
        if (mainKindMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mainKindMid);
        }
        dest.writeByte((byte) (selected == null ? 0 : selected ? 1 : 2));
        dest.writeByte((byte) (autoScroll == null ? 0 : autoScroll ? 1 : 2));
        dest.writeByte((byte) (failedUpload == null ? 0 : failedUpload ? 1 : 2));
        if (batchNumberDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(batchNumberDate);
        }
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        // writeTypedList records null lists as null, so lazily loaded lists that were never
        // fetched stay unloaded after unparcelling.
        dest.writeTypedList(tboxList);
        dest.writeTypedList(recordList);
        // transientUse may be null, and writeParcelable handles that.
        dest.writeParcelable(transientUse, flags);
    }

    /**
     * Writes a JSON array with one object per item through the single-item write below. The list
     * must be non-null.
     */
    public static void write(JsonWriter writer, List<GoodsSort> goodsSortList) throws IOException {
        writer.beginArray();
        for (GoodsSort goodsSort : goodsSortList) {
            write(writer, goodsSort);
        }
        writer.endArray();
    }

    /**
     * Streams one JSON object into a new item. Unknown keys are skipped, and batchNumberDate is
     * then rebuilt from exp, not read from the object.
     */
    public static GoodsSort read(JsonReader reader) throws IOException {
        // Keys read through the plain reader, such as name or uprice, throw when the JSON value is
        // null, because Gson's nextString and nextInt reject a NULL token. Other keys go through
        // the LocalJsonReader wrapper around the same stream.
        LocalJsonReader localJsonReader = new LocalJsonReader(reader);
        GoodsSort goodsSort = new GoodsSort();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "name":
                    goodsSort.name = reader.nextString();
                    break;
                case "nameFL":
                    goodsSort.nameFL = reader.nextString();
                    break;
                case "order_net":
                    goodsSort.orderNet = localJsonReader.nextInt();
                    break;
                case "actual_net":
                    goodsSort.actualNet = localJsonReader.nextInt();
                    break;
                case "uprice":
                    goodsSort.uprice = reader.nextInt();
                    break;
                case "unit":
                    goodsSort.unit = reader.nextString();
                    break;
                case "num":
                    goodsSort.num = localJsonReader.nextInt();
                    break;
                case "specification":
                    goodsSort.specification = localJsonReader.nextString();
                    break;
                case "hs_code":
                    goodsSort.hsCode = localJsonReader.nextString();
                    break;
                case "amount":
                    goodsSort.amount = reader.nextInt();
                    break;
                case "gid":
                    goodsSort.gid = reader.nextInt();
                    break;
                case "exp":
                    goodsSort.exp = reader.nextString();
                    break;
                case "note1":
                    goodsSort.note1 = reader.nextString();
                    break;
                case "note1FL":
                    goodsSort.note1FL = reader.nextString();
                    break;
                case "note2":
                    goodsSort.note2 = reader.nextString();
                    break;
                case "note3":
                    goodsSort.note3 = reader.nextString();
                    break;
                case "pid":
                    goodsSort.pid = reader.nextString();
                    break;
                case "branch_id":
                    goodsSort.branchId = Long.valueOf(reader.nextLong());
                    break;
                case "pid_name":
                    goodsSort.pidName = reader.nextString();
                    break;
                case "pidNameFL":
                    goodsSort.pidNameFL = reader.nextString();
                    break;
                case "order_no":
                    goodsSort.orderNo = reader.nextString();
                    break;
                case "oid":
                    goodsSort.oid = reader.nextString();
                    break;
                case "order_time":
                    goodsSort.orderTime = Long.valueOf(reader.nextLong());
                    break;
                case "finish_time":
                    goodsSort.finishTime = reader.nextLong();
                    break;
                case "sorted_time":
                    goodsSort.sortedTime = reader.nextLong();
                    break;
                case "delivery_time":
                    goodsSort.deliveryTime = localJsonReader.nextLong();
                    break;
                case "quot_unit":
                    goodsSort.quotUnit = localJsonReader.nextString();
                    break;
                case "2nd_unit":
                    goodsSort.secondUnit = localJsonReader.nextString();
                    break;
                case "customer_unit":
                    goodsSort.customerUnit = localJsonReader.nextString();
                    break;
                case "return":
                    goodsSort.returned = localJsonReader.nextBoolean();
                    break;
                case "copy_status":
                    goodsSort.copyStatus = localJsonReader.nextBoolean();
                    break;
                case "tax_rate":
                    goodsSort.taxRate = localJsonReader.nextLong();
                    break;
                case "tax":
                    goodsSort.tax = localJsonReader.nextLong();
                    break;
                case "order_type":
                    goodsSort.orderType = localJsonReader.nextLong();
                    break;
                case "creator":
                    goodsSort.creator = localJsonReader.nextString();
                    break;
                case "creator_id":
                    goodsSort.creatorId = localJsonReader.nextString();
                    break;
                case "content":
                    goodsSort.content = localJsonReader.nextString();
                    break;
                case "wh_no":
                    goodsSort.whNo = localJsonReader.nextString();
                    break;
                case "department_id":
                    goodsSort.departmentId = localJsonReader.nextString();
                    break;
                case "contact_unit":
                    goodsSort.contactUnit = localJsonReader.nextString();
                    break;
                case "in_type":
                    goodsSort.inType = localJsonReader.nextLong();
                    break;
                case "out_type":
                    goodsSort.outType = localJsonReader.nextLong();
                    break;
                case "co_type":
                    goodsSort.coType = localJsonReader.nextLong();
                    break;
                case "sorted_status":
                    goodsSort.sortedStatus = localJsonReader.nextBoolean();
                    break;
                case "cancel_status":
                    goodsSort.cancelStatus = localJsonReader.nextBoolean();
                    break;
                case "s_status":
                    goodsSort.sStatus = localJsonReader.nextLong();
                    break;
                case "t_status":
                    goodsSort.tStatus = localJsonReader.nextLong();
                    break;
                case "note4":
                    goodsSort.note4 = localJsonReader.nextString();
                    break;
                case "note5":
                    goodsSort.note5 = localJsonReader.nextString();
                    break;
                case "op_id":
                    goodsSort.opId = reader.nextString();
                    break;
                case "op_name":
                    goodsSort.opName = reader.nextString();
                    break;
                case "status":
                    goodsSort.status = reader.nextInt();
                    break;
                case "print_num":
                    goodsSort.printNum = reader.nextInt();
                    break;
                case "mid":
                    goodsSort.mid = Long.valueOf(reader.nextLong());
                    break;
                case "op_type":
                    goodsSort.opType = reader.nextInt();
                    break;
                case "failedUpload":
                    goodsSort.failedUpload = reader.nextBoolean();
                    break;
                case "mch_id":
                    goodsSort.mchId = localJsonReader.nextLong();
                    break;
                case "trace_list":
                    goodsSort.traceList = TraceList.read(reader);
                    break;
                case "tbox_list":
                    goodsSort.tboxList = SortCrateOption.readArray(reader);
                    break;
                case "record_list":
                    goodsSort.recordList = SortRecordList.readArray(reader);
                    break;
                // Unknown keys are skipped whole, including the batchNumberDate key that write
                // emits.
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        // Only an exp of at least eight characters whose first eight are all digits is tried. For
        // example "12345678-X" takes "12345678" and parses it as yyyyMMdd.
        if (!TextUtils.isEmpty(goodsSort.exp) && goodsSort.exp.length() >= GoodsSort.BATCH_NUMBER_DATE_LENGTH) {
            String rule = "^\\d{4}\\d{2}\\d{2}$";
            String batchNumberDatePart = goodsSort.exp.substring(0, GoodsSort.BATCH_NUMBER_DATE_LENGTH);
            if (batchNumberDatePart.matches(rule)) {
                Date date = DateUtils.parseStrToDate(batchNumberDatePart, "yyyyMMdd", false);
                if (date != null) {
                    // Stored in seconds, not milliseconds. An unparsable date leaves
                    // batchNumberDate null.
                    goodsSort.batchNumberDate = date.getTime() / 1000;
                }
            }
        }
        return goodsSort;
    }

    /**
     * Reads a JSON array into a new list. An empty array gives an empty list, not null.
     */
    public static List<GoodsSort> readArray(JsonReader reader) throws IOException {
        List<GoodsSort> goodsSortList = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            GoodsSort goodsSort = read(reader);
            goodsSortList.add(goodsSort);
        }
        reader.endArray();
        return goodsSortList;
    }

    public static void write(JsonWriter writer, GoodsSort goodsSort) throws IOException {
        writer.beginObject();
        // Null fields are left out of the output instead of being written as null. The setting
        // stays on the writer after this call returns.
        writer.setSerializeNulls(false);
        writer.name("name").value(goodsSort.name);
        writer.name("nameFL").value(goodsSort.nameFL);
        writer.name("order_net").value(goodsSort.orderNet);
        writer.name("actual_net").value(goodsSort.actualNet);
        writer.name("uprice").value(goodsSort.uprice);
        writer.name("unit").value(goodsSort.unit);
        writer.name("num").value(goodsSort.num);
        writer.name("specification").value(goodsSort.specification);
        writer.name("hs_code").value(goodsSort.hsCode);
        writer.name("amount").value(goodsSort.amount);
        writer.name("gid").value(goodsSort.gid);
        writer.name("exp").value(goodsSort.exp);
        writer.name("note1").value(goodsSort.note1);
        writer.name("note1FL").value(goodsSort.note1FL);
        writer.name("note2").value(goodsSort.note2);
        writer.name("note3").value(goodsSort.note3);
        writer.name("pid").value(goodsSort.pid);
        writer.name("branch_id").value(goodsSort.branchId);
        writer.name("pid_name").value(goodsSort.pidName);
        writer.name("pidNameFL").value(goodsSort.pidNameFL);
        writer.name("order_no").value(goodsSort.orderNo);
        writer.name("oid").value(goodsSort.oid);
        writer.name("order_time").value(goodsSort.orderTime);
        writer.name("finish_time").value(goodsSort.finishTime);
        writer.name("sorted_time").value(goodsSort.sortedTime);
        writer.name("delivery_time").value(goodsSort.deliveryTime);
        writer.name("quot_unit").value(goodsSort.quotUnit);
        writer.name("2nd_unit").value(goodsSort.secondUnit);
        writer.name("customer_unit").value(goodsSort.customerUnit);
        writer.name("return").value(goodsSort.returned);
        writer.name("copy_status").value(goodsSort.copyStatus);
        writer.name("tax_rate").value(goodsSort.taxRate);
        writer.name("tax").value(goodsSort.tax);
        writer.name("order_type").value(goodsSort.orderType);
        writer.name("creator").value(goodsSort.creator);
        writer.name("creator_id").value(goodsSort.creatorId);
        writer.name("content").value(goodsSort.content);
        writer.name("wh_no").value(goodsSort.whNo);
        writer.name("department_id").value(goodsSort.departmentId);
        writer.name("contact_unit").value(goodsSort.contactUnit);
        writer.name("in_type").value(goodsSort.inType);
        writer.name("out_type").value(goodsSort.outType);
        writer.name("co_type").value(goodsSort.coType);
        writer.name("sorted_status").value(goodsSort.sortedStatus);
        writer.name("cancel_status").value(goodsSort.cancelStatus);
        writer.name("s_status").value(goodsSort.sStatus);
        writer.name("t_status").value(goodsSort.tStatus);
        writer.name("note4").value(goodsSort.note4);
        writer.name("note5").value(goodsSort.note5);
        writer.name("op_id").value(goodsSort.opId);
        writer.name("op_name").value(goodsSort.opName);
        writer.name("status").value(goodsSort.status);
        writer.name("print_num").value(goodsSort.printNum);
        writer.name("mid").value(goodsSort.mid);
        writer.name("op_type").value(goodsSort.opType);
        writer.name("failedUpload").value(goodsSort.failedUpload);
        // Emitted for completeness, but read() ignores this key and derives the value from exp.
        writer.name("batchNumberDate").value(goodsSort.batchNumberDate);
        writer.name("mch_id").value(goodsSort.mchId);
        // Each nested list or trace is written only when present, so an unloaded lazy list leaves
        // its key out.
        if (goodsSort.traceList != null) {
            writer.name("trace_list");
            TraceList.write(writer, goodsSort.traceList);
        }
        if (goodsSort.tboxList != null) {
            writer.name("tbox_list");
            SortCrateOption.write(writer, goodsSort.tboxList);
        }
        if (goodsSort.recordList != null) {
            writer.name("record_list");
            SortRecordList.write(writer, goodsSort.recordList);
        }
        writer.endObject();
    }

}
