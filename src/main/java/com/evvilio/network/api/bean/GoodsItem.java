/*
 * Holds one merchant goods record and carries it across the app's layers. JSON goes through the
 * static read and write pairs. Android Parcels go through the Parcel constructor and
 * writeToParcel, which must handle the fields in the same order. A greenDAO session backs the
 * relation getters, which load the ComDetail and the printer list keyed by mid. Comparators sort
 * goods, or names looked up in a goods list, by kind sn, count or numTotal, and nested enums map
 * stored codes to display text and sort unit strings into weight units and count units.
 */
package com.evvilio.network.api.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.api.gson.LocalJsonWriter;
import com.evvilio.network.api.typeadapter.GoodsItemTypeAdapter;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.util.JsonUtil;

import app.util.StringUtils;
import app.util.MathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 商品信息
 */
@JsonAdapter(GoodsItemTypeAdapter.class)
@SuppressWarnings("all")
public class GoodsItem implements Parcelable, Cloneable {
    /**
     * Side data that is written to Parcels but left out of JSON, equals and hashCode;
     * setWarehouseCardInfo creates it on first use, so it stays null until then.
     */
    public TransientUse transientUse;

    public static final int TYPE_SHELVES = 0; // 上货
    public static final int TYPE_TAKEOFF = 1; // 下货

    public static final int TYPE_PROMOTION_ONGOING = 1;//促销中
    public static final int TYPE_PROMOTION_END = 2;//促销结束

    /**
     * Option names for the four card levels that getCardOption builds, in this order.
     */
    public static final String LEVEL1 = "LEVEL1";
    public static final String LEVEL2 = "LEVEL2";
    public static final String LEVEL3 = "LEVEL3";
    public static final String LEVEL4 = "LEVEL4";

    /** 一司马斤的克数 */
    public final static double SI_MA_JIN = 604.796;
    /** 1公斤等于几司马斤 */
    public final static double GJ_EQ_SI_MA_JIN_VALUE = 1.65345;
    public final static double SI_MA_JIN_PRICE_EXCHANGE_RATIO = 165.345;


    /**
     * 保存   表示向后台发起添加新商品的请求
     */
    public static int OP_TYPE_ADD = 1;
    /**
     * 更新   表示向后台发起更新商品的请求
     */
    public static int OP_TYPE_UPDATE = 2;
    /**
     * 删除   表示向后台发起删除商品的请求
     */
    public static int OP_TYPE_DEL = 3;

    /**
     *  商品图片
     */
    public List<String> pics;
    /**
     * Per-goods options, read and written as a nested array by GoodsOption's own JSON helpers;
     * write omits the key when the list is null.
     */
    public List<GoodsOption> option;
    /**
     * Measurement type code, one of the MeasurementType values 0 to 4; isCount, isWeight,
     * isHairyBird, isWhiteStrips and isPig compare against it, and a null type makes every one of
     * them false.
     */
    public Integer type;
    public String unit;

    /**
     * Nullable count. CountComparator, GoodsNameComparator and GoodsKindComparator unbox it, so
     * any item they compare needs a non-null count, while getCountX reads null as 0.
     */
    public Integer count;
    /**
     * Primitive, so it defaults to 0 and is always written to JSON and to Parcels, even when the
     * nullable fields around it are skipped.
     */
    public int deltaCount;
    public String name;
    /**数量有限 数量*/
    @SerializedName("num_ltd")
    public Integer numLtd;
    /**数量有限 总数*/
    @SerializedName("num_total")
    public Long numTotal;
    /**
     * @see AdModeType
     */
    @SerializedName("ad_mode")
    public Integer adMode;
    /**
     * Free-form model tag; getTempGoodsItem sets it to "goods" for new items.
     */
    public String model;
    @SerializedName("name_first_letter")
    public String nameFirstLetter;
    @SerializedName("alias_first_letter")
    public String aliasFirstLetter;
    /**
     * 操作类型
     * @see GoodsItem#OP_TYPE_ADD
     * @see GoodsItem#OP_TYPE_UPDATE
     * @see GoodsItem#OP_TYPE_DEL
     */
    public Integer op_type;
    /**
     * Nullable unit price; getPriceX reads null as 0, and priceFromScan records whether the value
     * came from a scanner.
     */
    public Double price;
    @SerializedName("p_price")
    public Double pPrice;
    @SerializedName("specification")
    public String specification;
    /**
     * The hand-written JSON read and write use the camel-case key settlementMoney for this field,
     * not a snake-case name.
     */
    public Double settlementMoney;

    @SerializedName("m_discount")
    public Double mDiscount; //商品优惠折扣
    @SerializedName("package_fee")
    public Double packageFee; //包装费
    @SerializedName("reward_fee")
    public Double rewardFee;  //打赏金额
    @SerializedName("expire_time")
    public String expireTime; //保质期

    @SerializedName("sub_kind_mid")
    public Long subKindMid; //小分类id
    @SerializedName("main_kind_mid")
    public Long mainKindMid; //大分类id

    @SerializedName("mch_id")
    public Long mchId;   // 商家id
    public String mch_name;   // 商家名称
    @SerializedName("mch_sn")
    public String mchSn;  // 商家编号
    public String note;
    /**
     * Key shared by both lazy relations: getComDetail loads ComDetail by it and getGoodsPrinter
     * queries printers with it. setComDetail overwrites it with the new ComDetail's gid.
     */
    public Integer mid;
    /**
     * The hand-written read and write use the camel-case key mainKindMtbp here, unlike the
     * snake-case sub_mtbp of the field below.
     */
    public Integer mainKindMtbp;
    @SerializedName("sub_mtbp")
    public Integer subMtbp;
    @SerializedName("main_kind_name")
    public String mainKindName; //大分类名称
    @SerializedName("sub_kind_name")
    public String subKindName; //小分类名称
    /**
     * Codes follow the Visibility enum, where 1 is visible; getVisibleX reads null as 0, which
     * matches neither Visibility constant.
     */
    public Integer visible;  // 是否可见； 2-不可见
    public Integer status; //上下架状态

    /**
     * Tri-state flag: null, true or false. It travels in Parcels as one byte (0, 1 or 2), and
     * isChecked reads null as false.
     */
    public Boolean checked; //选中状态

    @SerializedName("vip_level")
    public Integer vipLevel;
    /**
     * 按位取值，见 {@link RestrictionField}
     */
    public Integer restriction;
    @SerializedName("hs_code")
    public String hsCode;
    public String introduce;

    /**
     * 是否从扫码枪扫出来的价格
     */
    public boolean priceFromScan;
    /**分销： 0：自有，1：外购*/
    public Integer distribution;
    /**
     * Lazily loaded to-many relation. Null means not loaded yet, so getGoodsPrinter queries the
     * DAO; an empty list counts as loaded and is returned as is.
     */
    @SerializedName("goods_printer")
    public List<PrinterItem> goodsPrinter;

    @SerializedName("agent_no")
    public String agentNo; // 代理编号
    /**
     * Only Parcels carry this field; the JSON read and write, equals, hashCode and the long
     * constructor leave it alone.
     */
    public String agentNoFirstLetter;

    @SerializedName("com_detail")
    public ComDetail comDetail;
    /**
     * The mid value for which comDetail was last loaded or set; getComDetail reloads whenever this
     * is null or differs from mid. Neither constructor nor Parcel sets it, so a new or unparceled
     * item starts with null here.
     */
    private transient Integer comDetail__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GoodsItemDao myDao;

    /**
     * Leaves every reference field null and primitives at their defaults; delete, refresh and
     * update throw until __setDaoSession binds a session.
     */
    public GoodsItem() {
    }

    /**
     * Sets only the name; nameFirstLetter is not derived here, unlike in getTempGoodsItem.
     */
    public GoodsItem(String name) {
        this.name = name;
    }

    public GoodsItem(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    /**
     * Rebuilds an item from a Parcel in exactly the order writeToParcel wrote it; moving, adding
     * or dropping one read shifts every later field. Each nullable number comes as a presence byte
     * (0 means null), followed by the value only when present.
     */
    protected GoodsItem(Parcel in) {
        name = in.readString();
        nameFirstLetter = in.readString();
        aliasFirstLetter = in.readString();
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        if (in.readByte() == 0) {
            settlementMoney = null;
        } else {
            settlementMoney = in.readDouble();
        }
        // Reverses the tri-state byte: 0 gives null, 1 gives true, and 2 gives false.
        byte tmpChecked = in.readByte();
        checked = tmpChecked == 0 ? null : tmpChecked == 1;
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        // Read without a presence byte because deltaCount is primitive and is always written.
        deltaCount = in.readInt();
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        mch_name = in.readString();
        note = in.readString();
        // Lists are created fresh from the Parcel; a list that was written as null comes back as
        // null.
        pics = in.createStringArrayList();
        option = in.createTypedArrayList(GoodsOption.CREATOR);
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        model = in.readString();
        if (in.readByte() == 0) {
            mDiscount = null;
        } else {
            mDiscount = in.readDouble();
        }
        if (in.readByte() == 0) {
            mainKindMtbp = null;
        } else {
            mainKindMtbp = in.readInt();
        }
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        unit = in.readString();
        // A single byte where nonzero means true, matching the 1 or 0 that writeToParcel writes.
        priceFromScan = in.readByte() != 0;
        goodsPrinter = in.createTypedArrayList(PrinterItem.CREATOR);
        if (in.readByte() == 0) {
            packageFee = null;
        } else {
            packageFee = in.readDouble();
        }
        if (in.readByte() == 0) {
            rewardFee = null;
        } else {
            rewardFee = in.readDouble();
        }
        if (in.readByte() == 0) {
            numLtd = null;
        } else {
            numLtd = in.readInt();
        }
        if (in.readByte() == 0) {
            numTotal = null;
        } else {
            numTotal = in.readLong();
        }
        expireTime = in.readString();
        if (in.readByte() == 0) {
            visible = null;
        } else {
            visible = in.readInt();
        }
        if (in.readByte() == 0) {
            vipLevel = null;
        } else {
            vipLevel = in.readInt();
        }
        hsCode = in.readString();
        // Nested Parcelables are read with their own class loader; a null comDetail round-trips as
        // null.
        comDetail = in.readParcelable(ComDetail.class.getClassLoader());
        specification = in.readString();
        if (in.readByte() == 0) {
            pPrice = null;
        } else {
            pPrice = in.readDouble();
        }
        mainKindName = in.readString();
        if (in.readByte() == 0) {
            mainKindMid = null;
        } else {
            mainKindMid = in.readLong();
        }
        subKindName = in.readString();
        if (in.readByte() == 0) {
            subKindMid = null;
        } else {
            subKindMid = in.readLong();
        }
        if (in.readByte() == 0) {
            subMtbp = null;
        } else {
            subMtbp = in.readInt();
        }
        introduce = in.readString();
        if (in.readByte() == 0) {
            distribution = null;
        } else {
            distribution = in.readInt();
        }
        agentNo = in.readString();
        agentNoFirstLetter = in.readString();
        mchSn = in.readString();
        if (in.readByte() == 0) {
            restriction = null;
        } else {
            restriction = in.readInt();
        }
        if (in.readByte() == 0) {
            adMode = null;
        } else {
            adMode = in.readInt();
        }
        if (in.readByte() == 0) {
            op_type = null;
        } else {
            op_type = in.readInt();
        }
        if (in.readByte() == 0) {
            mid = null;
        } else {
            mid = in.readInt();
        }
        // Last read, matching the last write in writeToParcel. comDetail__resolvedKey, daoSession
        // and myDao are not restored, so the new item starts detached and getComDetail will load
        // again.
        transientUse = in.readParcelable(TransientUse.class.getClassLoader());
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor and newArray
     * allocates an empty array of the requested size.
     */
    public static final Creator<GoodsItem> CREATOR = new Creator<GoodsItem>() {
        @Override
        public GoodsItem createFromParcel(Parcel in) {
            return new GoodsItem(in);
        }

        @Override
        public GoodsItem[] newArray(int size) {
            return new GoodsItem[size];
        }
    };

    /**
     * Static accessor for the same CREATOR instance.
     */
    public static Creator<GoodsItem> getCREATOR() {
        return CREATOR;
    }

    /**
     * Builds a new mutable list on every call, holding LEVEL1 to LEVEL4 in order, each created
     * with 0.00, so callers may change it without affecting later calls.
     */
    public static List<GoodsOption> getCardOption() {
        List<GoodsOption> o = new ArrayList<>();
        o.add(new GoodsOption(LEVEL1, 0.00));
        o.add(new GoodsOption(LEVEL2, 0.00));
        o.add(new GoodsOption(LEVEL3, 0.00));
        o.add(new GoodsOption(LEVEL4, 0.00));
        return o;
    }

    /**
     * Builds an unsaved item ready for an add request: op_type is OP_TYPE_ADD, count and numTotal
     * are zero, it is visible, it belongs to storeId, and it has no kind (mainKindMid 0 with the
     * store_item_no_kind text). The Context is needed only for that string resource.
     */
    public static GoodsItem getTempGoodsItem(Context activity, Long storeId, String name, String unit) {
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.count = 0;
        goodsItem.name = name;
        // Weight units select Weighing and every other unit selects Count: "斤" or "kg" gives type
        // 1, "个" gives 0. MeasurementType.getMeasurementType differs, because it treats only 斤 and
        // 公斤 as weighing.
        goodsItem.type = NumberUnit.isStandard(unit) ? MeasurementType.Count.getValue() : MeasurementType.Weighing.getValue();
        goodsItem.unit = unit;
        goodsItem.subMtbp = 0;
        // Initials come from the name when it is non-empty; otherwise the field is an empty
        // string.
        goodsItem.nameFirstLetter = !TextUtils.isEmpty(goodsItem.name) ? StringUtils.getInitials(goodsItem.name) : "";
        // agentNo has not been set on this new item, so this line always stores an empty string.
        goodsItem.aliasFirstLetter = !TextUtils.isEmpty(goodsItem.agentNo) ? StringUtils.getInitials(goodsItem.agentNo) : "";
        goodsItem.mainKindName = activity.getString(R.string.store_item_no_kind);
        goodsItem.mainKindMid = 0L;
        goodsItem.op_type = OP_TYPE_ADD;
        goodsItem.mchId = storeId;
        goodsItem.numTotal = 0L;
        goodsItem.adMode = 1;
        goodsItem.model = "goods";
        goodsItem.visible = Visibility.VISIBLE.getValue();
        return goodsItem;
    }
    /**
     * Sorts ascending by count by subtracting one count from the other; both values are unboxed,
     * so neither count may be null.
     */
    public static class CountComparator implements Comparator<GoodsItem> {

        @Override
        public int compare(GoodsItem o1, GoodsItem o2) {
            return o1.count - o2.count;
        }
    }

    /**
     * Reads one JSON object into a new item, one field at a time. Unknown keys are skipped, and
     * absent keys leave fields at their defaults. Known keys are read with nextString, nextDouble
     * and similar calls without peeking first, so a JSON null on a known key makes the reader
     * throw instead of storing null.
     */
    public static GoodsItem read(JsonReader in) throws IOException {
        // The wrapper is used only for the pics list and num_total; every other key is read
        // straight from in.
        LocalJsonReader reader = new LocalJsonReader(in);
        GoodsItem goodsItem = new GoodsItem();

        // The reader must be positioned at the start of an object; endObject below checks that the
        // loop consumed it completely.
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "name":
                    goodsItem.name = in.nextString();
                    break;
                case "name_first_letter":
                    goodsItem.nameFirstLetter = in.nextString();
                    break;
                case "alias_first_letter":
                    goodsItem.aliasFirstLetter = in.nextString();
                    break;
                case "price":
                    goodsItem.price = in.nextDouble();
                    break;
                case "settlementMoney":
                    goodsItem.settlementMoney = in.nextDouble();
                    break;
                case "checked":
                    goodsItem.checked = in.nextBoolean();
                    break;
                case "count":
                    goodsItem.count = in.nextInt();
                    break;
                case "deltaCount":
                    goodsItem.deltaCount = in.nextInt();
                    break;
                case "mch_id":
                    goodsItem.mchId = in.nextLong();
                    break;
                case "mch_name":
                    goodsItem.mch_name = in.nextString();
                    break;
                case "note":
                    goodsItem.note = in.nextString();
                    break;
                case "pics":
                    // Nested lists and objects go to their own readers, each of which must consume
                    // exactly one JSON value so the loop stays aligned on the next name.
                    goodsItem.pics = reader.readStringList();
                    break;
                case "option":
                    goodsItem.option = GoodsOption.readArray(in);
                    break;
                case "type":
                    goodsItem.type = in.nextInt();
                    break;
                case "model":
                    goodsItem.model = in.nextString();
                    break;
                case "m_discount":
                    goodsItem.mDiscount = in.nextDouble();
                    break;
                case "mainKindMtbp":
                    goodsItem.mainKindMtbp = in.nextInt();
                    break;
                case "status":
                    goodsItem.status = in.nextInt();
                    break;
                case "unit":
                    goodsItem.unit = in.nextString();
                    break;
                case "goods_printer":
                    goodsItem.goodsPrinter = PrinterItem.readArray(in);
                    break;
                case "package_fee":
                    goodsItem.packageFee = in.nextDouble();
                    break;
                case "reward_fee":
                    goodsItem.rewardFee = in.nextDouble();
                    break;
                case "num_ltd":
                    goodsItem.numLtd = in.nextInt();
                    break;
                case "num_total":
                    goodsItem.numTotal = reader.nextLong();
                    break;
                case "expire_time":
                    goodsItem.expireTime = in.nextString();
                    break;
                case "visible":
                    goodsItem.visible = in.nextInt();
                    break;
                case "vip_level":
                    goodsItem.vipLevel = in.nextInt();
                    break;
                case "hs_code":
                    goodsItem.hsCode = in.nextString();
                    break;
                case "com_detail":
                    goodsItem.comDetail = ComDetail.read(in);
                    break;
                case "specification":
                    goodsItem.specification = in.nextString();
                    break;
                case "p_price":
                    goodsItem.pPrice = in.nextDouble();
                    break;
                case "main_kind_name":
                    goodsItem.mainKindName = in.nextString();
                    break;
                case "main_kind_mid":
                    goodsItem.mainKindMid = in.nextLong();
                    break;
                case "sub_kind_name":
                    goodsItem.subKindName = in.nextString();
                    break;
                case "sub_kind_mid":
                    goodsItem.subKindMid = in.nextLong();
                    break;
                case "sub_mtbp":
                    goodsItem.subMtbp = in.nextInt();
                    break;
                case "introduce":
                    goodsItem.introduce = in.nextString();
                    break;
                case "distribution":
                    goodsItem.distribution = in.nextInt();
                    break;
                case "agent_no":
                    goodsItem.agentNo = in.nextString();
                    break;
                case "mch_sn":
                    goodsItem.mchSn = in.nextString();
                    break;
                case "restriction":
                    goodsItem.restriction = in.nextInt();
                    break;
                case "ad_mode":
                    goodsItem.adMode = in.nextInt();
                    break;
                case "op_type":
                    goodsItem.op_type = in.nextInt();
                    break;
                case "mid":
                    goodsItem.mid = in.nextInt();
                    break;
                default:
                    // skipValue consumes a whole nested value, so an unknown object or array does
                    // not throw the loop off the next name.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();

        return goodsItem;
    }

    /**
     * Reads a JSON array of goods objects with read; an empty array gives an empty list, and a
     * JSON null instead of an array makes beginArray throw.
     */
    public static List<GoodsItem> readArray(JsonReader in) throws IOException {
        List<GoodsItem> list = new ArrayList<>();

        in.beginArray();

        while (in.hasNext()) {
            list.add(GoodsItem.read(in));
        }

        in.endArray();

        return list;
    }

    /**
     * Writes each JSON-mapped field under the same keys that read accepts. priceFromScan,
     * agentNoFirstLetter and transientUse are not written, so they come back at their defaults
     * after a read.
     */
    public static void write(JsonWriter out, GoodsItem goodsItem) throws IOException {
        LocalJsonWriter writer = new LocalJsonWriter(out);

        out.beginObject();

        // With null serialization off, a name whose value is null is dropped instead of written as
        // null, so read never meets a null on these keys. The setting is left off on out after
        // this method returns.
        out.setSerializeNulls(false);
        out.name("name").value(goodsItem.name);
        out.name("name_first_letter").value(goodsItem.nameFirstLetter);
        out.name("alias_first_letter").value(goodsItem.aliasFirstLetter);
        out.name("price").value(goodsItem.price);
        out.name("settlementMoney").value(goodsItem.settlementMoney);
        out.name("checked").value(goodsItem.checked);
        out.name("count").value(goodsItem.count);
        // deltaCount is primitive, so it is written in every object, even as 0.
        out.name("deltaCount").value(goodsItem.deltaCount);
        out.name("mch_id").value(goodsItem.mchId);
        out.name("mch_name").value(goodsItem.mch_name);
        out.name("note").value(goodsItem.note);
        // Nested values are written by helper methods rather than one value call, so they are
        // guarded here and omitted entirely when null.
        if (goodsItem.pics != null) {
            out.name("pics");
            writer.writeStringsList(goodsItem.pics);
        }
        if (goodsItem.option != null) {
            out.name("option");
            GoodsOption.write(out, goodsItem.option);
        }
        out.name("type").value(goodsItem.type);
        out.name("model").value(goodsItem.model);
        out.name("m_discount").value(goodsItem.mDiscount);
        out.name("mainKindMtbp").value(goodsItem.mainKindMtbp);
        out.name("status").value(goodsItem.status);
        out.name("unit").value(goodsItem.unit);
        if (goodsItem.goodsPrinter != null) {
            out.name("goods_printer");
            PrinterItem.write(out, goodsItem.goodsPrinter);
        }
        out.name("package_fee").value(goodsItem.packageFee);
        out.name("reward_fee").value(goodsItem.rewardFee);
        out.name("num_ltd").value(goodsItem.numLtd);
        out.name("num_total").value(goodsItem.numTotal);
        out.name("expire_time").value(goodsItem.expireTime);
        out.name("visible").value(goodsItem.visible);
        out.name("vip_level").value(goodsItem.vipLevel);
        out.name("hs_code").value(goodsItem.hsCode);
        if (goodsItem.comDetail != null) {
            out.name("com_detail");
            ComDetail.write(out, goodsItem.comDetail);
        }
        out.name("specification").value(goodsItem.specification);
        out.name("p_price").value(goodsItem.pPrice);
        out.name("main_kind_name").value(goodsItem.mainKindName);
        out.name("main_kind_mid").value(goodsItem.mainKindMid);
        out.name("sub_kind_name").value(goodsItem.subKindName);
        out.name("sub_kind_mid").value(goodsItem.subKindMid);
        out.name("sub_mtbp").value(goodsItem.subMtbp);
        out.name("introduce").value(goodsItem.introduce);
        out.name("distribution").value(goodsItem.distribution);
        out.name("agent_no").value(goodsItem.agentNo);
        out.name("mch_sn").value(goodsItem.mchSn);
        out.name("restriction").value(goodsItem.restriction);
        out.name("ad_mode").value(goodsItem.adMode);
        // mid is written before op_type here while read accepts keys in any order, so the order
        // inside the object does not matter.
        out.name("mid").value(goodsItem.mid);
        out.name("op_type").value(goodsItem.op_type);
        out.endObject();
    }

    /**
     * Writes the items as a JSON array of objects; the list must be non-null, and an empty one
     * gives [].
     */
    public static void write(JsonWriter out, List<GoodsItem> goodsItem) throws IOException {

        out.beginArray();

        for (GoodsItem g : goodsItem) {
            write(out, g);
        }

        out.endArray();
    }

    /**
     * Orders goods names by looking each one up in a snapshot of goodsList: first by the sn of the
     * item's main kind, then by count, both ascending. Names with no matching item sort after
     * every known one.
     */
    public static class GoodsNameComparator implements Comparator<String> {
        ArrayMap<Long, Long> kindSnMap;
        ArrayMap<String, GoodsItem> goodsNameMap;

        public GoodsNameComparator(List<MchKindItem> kindList, List<GoodsItem> goodsList) {
            // Both maps are filled once, here; later changes to either list are not seen. With
            // duplicate names or kind mids, the entry that comes later in the list wins.
            this.kindSnMap = new ArrayMap<>();
            this.goodsNameMap = new ArrayMap<>();

            if (kindList != null) {
                for (MchKindItem m : kindList) {
                    kindSnMap.put(m.mid, m.sn);
                }
            }
            if (goodsList != null) {
                for (GoodsItem g : goodsList) {
                    goodsNameMap.put(g.name, g);
                }
            }
        }

        private GoodsItem getGoodsItem(String name) {
            return goodsNameMap.get(name);
        }

        /**
         * A kind missing from kindList, or a null mainKindMid, ranks as sn 0 and so sorts with the
         * lowest sn values.
         */
        private long getSn(GoodsItem item) {
            Long sn = kindSnMap.get(item.mainKindMid);
            return sn == null ? 0L : sn;
        }

        @Override
        public int compare(String name1, String name2) {
            GoodsItem g1 = getGoodsItem(name1);
            GoodsItem g2 = getGoodsItem(name2);

            // Example: with kind A at sn 2 and kind B at sn 1, an item in B comes before one in A;
            // within one kind, count 3 comes before count 5; an unknown name comes after all of
            // them, and two unknown names compare as equal.
            if (g1 == null && g2 == null) {
                return 0;
            }
            if (g1 == null) {
                return 1;
            }
            if (g2 == null) {
                return -1;
            }

            long sn1 = getSn(g1);
            long sn2 = getSn(g2);

            if (sn1 > sn2) {
                return 1;
            }
            if (sn1 < sn2) {
                return -1;
            }

            // Counts are unboxed here, so any name that maps to an item needs that item's count to
            // be non-null.
            if (g1.count > g2.count) {
                return 1;
            } else if (g1.count < g2.count) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Orders names by their initials from StringUtils.getInitials, comparing the initials with
     * String.compareTo and clamping the result to -1, 0 or 1. Names with equal initials compare as
     * equal, so their relative order is left to the sort.
     */
    public static class GoodsNameAlphaComparator implements Comparator<String> {
        ArrayMap<String, String> firstLetterMap;

        public GoodsNameAlphaComparator() {
            this.firstLetterMap = new ArrayMap<>();
        }

        /**
         * Caches initials per name so each distinct name is converted only once per comparator
         * instance; the cache only grows, so a comparator reused over many lists keeps every name
         * it has seen.
         */
        private String getFirstLetter(String name) {
            String firstLetter = firstLetterMap.get(name);
            if (firstLetter == null) {
                firstLetter = StringUtils.getInitials(name);
                firstLetterMap.put(name, firstLetter);
            }
            return firstLetter;
        }

        @Override
        public int compare(String name1, String name2) {
            String n1 = getFirstLetter(name1);
            String n2 = getFirstLetter(name2);

            int ret = n1.compareTo(n2);
            if (ret > 0)
                return 1;
            else if (ret < 0)
                return -1;
            return 0;
        }
    }

    /**
     * Same ordering as GoodsNameComparator but applied to items directly: main-kind sn ascending,
     * then count ascending, with unknown kinds treated as sn 0.
     */
    public static class GoodsKindComparator implements Comparator<GoodsItem> {
        ArrayMap<Long, Long> map;

        public GoodsKindComparator(List<MchKindItem> kindList) {
            this.map = new ArrayMap<>();
            if (kindList != null) {
                for (MchKindItem m : kindList) {
                    map.put(m.mid, m.sn);
                }
            }
        }

        /**
         * Kinds absent from the map, including a null mainKindMid, give sn 0.
         */
        private long getSn(GoodsItem item) {
            Long sn = map.get(item.mainKindMid);
            return sn == null ? 0L : sn;
        }

        @Override
        public int compare(GoodsItem g1, GoodsItem g2) {
            long sn1 = getSn(g1);
            long sn2 = getSn(g2);

            if (sn1 > sn2) {
                return 1;
            }
            if (sn1 < sn2) {
                return -1;
            }

            if (g1.count > g2.count) {
                return 1;
            } else if (g1.count < g2.count) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by numTotal with null read as 0; it uses comparisons rather than subtraction, so
     * totals anywhere in the long range order correctly.
     */
    public static class NumTotalAscComparator implements Comparator<GoodsItem> {

        @Override
        public int compare(GoodsItem o1, GoodsItem o2) {
            long count1 = o1.getNumTotal() == null ? 0 : o1.getNumTotal();
            long count2 = o2.getNumTotal() == null ? 0 : o2.getNumTotal();

            if (count1 > count2) {
                return 1;
            } else if (count1 < count2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * NumTotalAscComparator with the signs swapped: larger totals come first, and a null total
     * counts as 0, so it sorts among the zeros.
     */
    public static class NumTotalDescComparator implements Comparator<GoodsItem> {

        @Override
        public int compare(GoodsItem o1, GoodsItem o2) {
            long count1 = o1.getNumTotal() == null ? 0 : o1.getNumTotal();
            long count2 = o2.getNumTotal() == null ? 0 : o2.getNumTotal();

            if (count1 > count2) {
                return -1;
            } else if (count1 < count2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The write order is the contract with the Parcel constructor, so a field added here must be
     * read back at the same position there. For each nullable number a presence byte of 0 or 1
     * comes first, and the value follows only when it is present.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(nameFirstLetter);
        dest.writeString(aliasFirstLetter);
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        if (settlementMoney == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(settlementMoney);
        }
        // checked maps null to 0, true to 1 and false to 2, so all three states survive the round
        // trip.
        dest.writeByte((byte) (checked == null ? 0 : checked ? 1 : 2));
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        dest.writeInt(deltaCount);
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        dest.writeString(mch_name);
        dest.writeString(note);
        dest.writeStringList(pics);
        dest.writeTypedList(option);
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        dest.writeString(model);
        if (mDiscount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mDiscount);
        }
        if (mainKindMtbp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mainKindMtbp);
        }
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        dest.writeString(unit);
        // Booleans have no direct write call here, so a byte of 1 or 0 stands in.
        dest.writeByte((byte) (priceFromScan ? 1 : 0));
        dest.writeTypedList(goodsPrinter);
        if (packageFee == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(packageFee);
        }
        if (rewardFee == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(rewardFee);
        }
        if (numLtd == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(numLtd);
        }
        if (numTotal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(numTotal);
        }
        dest.writeString(expireTime);
        if (visible == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(visible);
        }
        if (vipLevel == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(vipLevel);
        }
        dest.writeString(hsCode);
        // flags are passed through so nested Parcelables see the same write context as this item.
        dest.writeParcelable(comDetail, flags);
        dest.writeString(specification);
        if (pPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(pPrice);
        }
        dest.writeString(mainKindName);
        if (mainKindMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mainKindMid);
        }
        dest.writeString(subKindName);
        if (subKindMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(subKindMid);
        }
        if (subMtbp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(subMtbp);
        }
        dest.writeString(introduce);
        if (distribution == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(distribution);
        }
        dest.writeString(agentNo);
        dest.writeString(agentNoFirstLetter);
        dest.writeString(mchSn);
        if (restriction == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(restriction);
        }
        if (adMode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(adMode);
        }
        if (op_type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(op_type);
        }
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mid);
        }
        // transientUse is carried in the Parcel even though JSON and equals ignore it.
        dest.writeParcelable(transientUse, flags);
    }

    /**
     * Shallow copy through Object.clone, so lists, comDetail, transientUse and the DAO references
     * are shared with the original. Editing a shared list, or calling setWarehouseCardInfo once
     * transientUse exists, affects both copies. The catch cannot fire while the class implements
     * Cloneable.
     */
    @Override
    public GoodsItem clone() {
        try {
            return (GoodsItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Binding a null session also clears myDao, so delete, refresh and update throw
        // afterwards.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGoodsItemDao() : null;
    }



    /**
     * Sets every persisted field from the arguments, in declaration order. goodsPrinter,
     * comDetail, agentNoFirstLetter and transientUse stay null, so the relations load lazily
     * through mid on first access.
     */
    public GoodsItem(String name, String nameFirstLetter, String aliasFirstLetter, Double price, Double settlementMoney, Boolean checked, Integer count, int deltaCount, Long mchId, String mch_name, String note, List<String> pics, List<GoodsOption> option, Integer type, String model, Double mDiscount, Integer mainKindMtbp, Integer status, String unit, boolean priceFromScan, Double packageFee, Double rewardFee, Integer numLtd, Long numTotal, String expireTime, Integer visible, Integer vipLevel, String hsCode, String specification, Double pPrice, String mainKindName, Long mainKindMid, String subKindName, Long subKindMid, Integer subMtbp, String introduce, Integer distribution, String agentNo, String mchSn, Integer restriction, Integer adMode, Integer op_type, Integer mid) {
        this.name = name;
        this.nameFirstLetter = nameFirstLetter;
        this.aliasFirstLetter = aliasFirstLetter;
        this.price = price;
        this.settlementMoney = settlementMoney;
        this.checked = checked;
        this.count = count;
        this.deltaCount = deltaCount;
        this.mchId = mchId;
        this.mch_name = mch_name;
        this.note = note;
        this.pics = pics;
        this.option = option;
        this.type = type;
        this.model = model;
        this.mDiscount = mDiscount;
        this.mainKindMtbp = mainKindMtbp;
        this.status = status;
        this.unit = unit;
        this.priceFromScan = priceFromScan;
        this.packageFee = packageFee;
        this.rewardFee = rewardFee;
        this.numLtd = numLtd;
        this.numTotal = numTotal;
        this.expireTime = expireTime;
        this.visible = visible;
        this.vipLevel = vipLevel;
        this.hsCode = hsCode;
        this.specification = specification;
        this.pPrice = pPrice;
        this.mainKindName = mainKindName;
        this.mainKindMid = mainKindMid;
        this.subKindName = subKindName;
        this.subKindMid = subKindMid;
        this.subMtbp = subMtbp;
        this.introduce = introduce;
        this.distribution = distribution;
        this.agentNo = agentNo;
        this.mchSn = mchSn;
        this.restriction = restriction;
        this.adMode = adMode;
        this.op_type = op_type;
        this.mid = mid;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update need a session bound by __setDaoSession; unlike the relation
        // getters, they do not fall back to the App session and throw DaoException when detached.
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

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public boolean isHairyBird() {
        // Compares the stored type code with HairyBird (2) through Integer.equals, so a null type
        // gives false rather than throwing.
        return Integer.valueOf(MeasurementType.HairyBird.getValue()).equals(this.type);
    }

    /** Returns the measurement type is count goods. */
    public boolean isCount() {
        return Integer.valueOf(MeasurementType.Count.getValue()).equals(this.type);
    }

    /** Returns the measurement type is WhiteStrips (weight). */
    public boolean isWhiteStrips() {
        // getValue already returns an Integer, so equals is called on it directly; a null type
        // yields false.
        return MeasurementType.WhiteStrips.getValue().equals(this.type);
    }

    /** Returns the measurement type is Pig (weight). */
    public boolean isPig() {
        return MeasurementType.Pig.getValue().equals(this.type);
    }

    /** Returns the measurement type is weight; (weight). */
    public boolean isWeight() {
        return MeasurementType.Weighing.getValue().equals(this.type);
    }

    public boolean isChecked() {
        // A null flag counts as unchecked.
        return checked == null ? false : checked;
    }

    /**
     * Returns if this {@link GoodsItem} unit is not a number unit.
     * <p>
     * see {@link NumberUnit#isNumberUnit(String)}.
     */
    public boolean isStandard() {
        // True for any unit that is not a weight unit, including null or empty units, because
        // isNumberUnit rejects both.
        return NumberUnit.isStandard(this.unit);
    }

    /**
     * Returns if this {@link GoodsItem} unit is a number unit.
     * <p>
     * number unit: condition-unit set:
     * [{@link NumberUnit#GJ 公斤},{@link NumberUnit#JIN 斤},{@link NumberUnit#SIMAJIN 司马斤},{@link NumberUnit#KG_GJ kg/公斤},{@link NumberUnit#KG_QIANKE kg/千克},{@link NumberUnit#kilogram Kilogram},{@link NumberUnit#KG kg},{@link NumberUnit#KILO kilo},{@link NumberUnit#QIANKE 千克},{@link NumberUnit#G g},{@link NumberUnit#KE 克}]
     */
    public boolean isWeighingGoods() {
        // Example: "斤", "KG" and "g" are weight units, while "司馬斤" is not, because isSiMaJin only
        // matches the 司马斤 spelling.
        return NumberUnit.isNumberUnit(this.unit);
    }

    /**
     * Returns if this {@link GoodsItem} unit is not a number unit and its distribution is {@link PoultryGoodsDistribution#EntireZhi 全只}.
     * <p>
     * see {@link GoodsItem#isDistributionEntireZhi()}.
     */
    public boolean isStandardEntireZhi() {
        // distribution is read through getDistributionX, so a null distribution is compared as 0.
        return NumberUnit.isStandard(this.unit) && PoultryGoodsDistribution.EntireZhi.getValue().equals(getDistributionX());
    }

    /**
     * Returns if this {@link GoodsItem} unit is a number unit and its distribution is {@link PoultryGoodsDistribution#EntireZhi 全只}.
     * <p>
     * see {@link GoodsItem#isWeighingGoods()} and {@link GoodsItem#isDistributionEntireZhi()}.
     */
    public boolean isEntireZhi() {
        return NumberUnit.isNumberUnit(this.unit) && PoultryGoodsDistribution.EntireZhi.getValue().equals(getDistributionX());
    }

    /**
     * Returns if this {@link GoodsItem distribution} is {@link PoultryGoodsDistribution#EntireZhi 全只}.
     */
    public boolean isDistributionEntireZhi() {
        // Ignores the unit entirely, unlike isStandardEntireZhi and isEntireZhi.
        return PoultryGoodsDistribution.EntireZhi.getValue().equals(getDistributionX());
    }

    /**
     * Returns if this {@link GoodsItem} unit is a number unit and its distribution is {@link PoultryGoodsDistribution#LiveChicken 活鸡}.
     */
    public boolean isLiveChicken() {
        // Same weight-unit check as isEntireZhi, but against the LiveChicken distribution.
        return NumberUnit.isNumberUnit(this.unit) && PoultryGoodsDistribution.LiveChicken.getValue().equals(getDistributionX());
    }

    public boolean isStandardWeightGoods() {
        // Tests the StandardWeightGoods bit (value 2) of restriction; null gives false, and
        // restriction 6 gives true because 6 & 2 is nonzero.
        return RestrictionField.isStandardWeightGoods(this.restriction);
    }

    /**
     * The X getters return a default instead of null so callers can unbox without a null check;
     * mDiscount defaults to 1.0, while the prices and fees default to 0.
     */
    public Double getMDiscountX() {
        return mDiscount == null ? 1.0d : mDiscount;
    }

    public Double getPriceX() {
        return price != null ? price : 0.00d;
    }

    public Double getPPriceX() {
        return pPrice != null ? pPrice : 0d;
    }

    public Double getRewardFeeX() {
        return rewardFee == null ? 0d : rewardFee;
    }

    public Double getPackageFeeX() {
        return packageFee == null ? 0d : packageFee;
    }

    /**
     * The Integer and Long X getters below all default to 0 when the field is null.
     */
    public Integer getDistributionX() {
        return distribution == null ? 0 : distribution;
    }

    public Integer getVipLevelX() {
        return vipLevel == null ? 0 : vipLevel;
    }

    public Integer getStatusX() {
        return status == null ? 0 : status;
    }

    public Integer getVisibleX() {
        return visible == null ? 0 : visible;
    }

    public Long getSubKindMidX() {
        return subKindMid == null ? 0L : subKindMid;
    }

    public Integer getSubMtbpX() {
        return subMtbp == null ? 0 : subMtbp;
    }

    public Integer getCountX() {
        return count == null ? 0 : count;
    }

    /**
     * Returns null both when transientUse is missing and when it holds no card info.
     */
    public ConsumptionDetail getWarehouseCardInfo() {
        return transientUse == null ? null : transientUse.warehouseCardInfo;
    }

    public void setWarehouseCardInfo(ConsumptionDetail warehouseCardInfo) {
        // The holder is created under a lock on TransientUse.class, so concurrent first calls
        // create only one; the value itself is set outside the lock.
        synchronized (TransientUse.class) {
            if (this.transientUse == null) {
                this.transientUse = new TransientUse();
            }
        }
        this.transientUse.setWarehouseCardInfo(warehouseCardInfo);
    }

    public Integer getAdMode() {
        return this.adMode;
    }

    public void setAdMode(Integer adMode) {
        this.adMode = adMode;
    }

    public String getAgentNo() {
        return this.agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getAliasFirstLetter() {
        return this.aliasFirstLetter;
    }

    public void setAliasFirstLetter(String aliasFirstLetter) {
        this.aliasFirstLetter = aliasFirstLetter;
    }

    public Boolean getChecked() {
        return this.checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    /** To-one relationship, resolved on first access. */
    public ComDetail getComDetail() {
        // mid is the lookup key. A load happens only when the resolved key differs from mid, so
        // changing mid through setMid makes the next call reload. While mid is null the resolved
        // key stays null, so every call repeats the lookup.
        Integer __key = this.mid;
        if (comDetail__resolvedKey == null || !comDetail__resolvedKey.equals(__key)) {
            // Uses the bound session when there is one and the session from App.getInstance()
            // otherwise; it throws only when both are null.
            final DaoSession daoSession = this.daoSession != null ? this.daoSession :
                    App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ComDetail comDetailNew = daoSession.getComDetailDao().load(__key);
            // The object and its key are updated together under the item's lock, so other
            // synchronized code never sees one without the other.
            synchronized (this) {
                comDetail = comDetailNew;
                comDetail__resolvedKey = __key;
            }
        }
        return comDetail;
    }

    /**
     * Returns the cached comDetail without checking it against mid, and reaches the database only
     * when the field is null; after mid changes it can return the old object, where getComDetail
     * would reload.
     */
    public ComDetail getComDetailX() {
        ComDetail c = this.comDetail;
        return c == null ? getComDetail() : c;
    }

    /**
     * Keeps mid and the resolved key in step with the new object, so the next getComDetail returns
     * it without a database load; passing null clears mid as well.
     */
    public void setComDetail(ComDetail comDetail) {
        synchronized (this) {
            this.comDetail = comDetail;
            this.mid = comDetail == null ? null : comDetail.getGid();
            this.comDetail__resolvedKey = this.mid;
        }
    }

    public Integer getCount() {
        return this.count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public int getDeltaCount() {
        return this.deltaCount;
    }

    public void setDeltaCount(int deltaCount) {
        this.deltaCount = deltaCount;
    }

    public Integer getDistribution() {
        return this.distribution;
    }

    public void setDistribution(Integer distribution) {
        this.distribution = distribution;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public List<PrinterItem> getGoodsPrinter() {
        // Loads the printers for mid once, while the field is null, using the bound session or the
        // App session. The second null check inside the lock keeps a list that another thread set
        // in the meantime; resetGoodsPrinter forces a fresh query.
        if (goodsPrinter == null) {
            final DaoSession daoSession = this.daoSession != null ? this.daoSession :
                    App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PrinterItem> goodsPrinterNew = daoSession.getPrinterItemDao()._queryGoodsItem_GoodsPrinter(mid);
            synchronized (this) {
                if (goodsPrinter == null) {
                    goodsPrinter = goodsPrinterNew;
                }
            }
        }
        return goodsPrinter;
    }

    public void setGoodsPrinter(List<PrinterItem> goodsPrinter) {
        this.goodsPrinter = goodsPrinter;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGoodsPrinter() {
        // Setting the field to null is what makes the next getGoodsPrinter query the DAO again.
        goodsPrinter = null;
    }

    public String getHsCode() {
        return this.hsCode;
    }

    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }

    public String getIntroduce() {
        return this.introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public Double getMDiscount() {
        return this.mDiscount;
    }

    public void setMDiscount(Double mDiscount) {
        this.mDiscount = mDiscount;
    }

    public Long getMainKindMid() {
        return this.mainKindMid;
    }

    public void setMainKindMid(Long mainKindMid) {
        this.mainKindMid = mainKindMid;
    }

    public Integer getMainKindMtbp() {
        return this.mainKindMtbp;
    }

    public void setMainKindMtbp(Integer mainKindMtbp) {
        this.mainKindMtbp = mainKindMtbp;
    }

    public String getMainKindName() {
        return this.mainKindName;
    }

    public void setMainKindName(String mainKindName) {
        this.mainKindName = mainKindName;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public String getMchSn() {
        return this.mchSn;
    }

    public void setMchSn(String mchSn) {
        this.mchSn = mchSn;
    }

    public String getMch_name() {
        return this.mch_name;
    }

    public void setMch_name(String mch_name) {
        this.mch_name = mch_name;
    }

    public Integer getMid() {
        return this.mid;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameFirstLetter() {
        return this.nameFirstLetter;
    }

    public void setNameFirstLetter(String nameFirstLetter) {
        this.nameFirstLetter = nameFirstLetter;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getNumLtd() {
        return this.numLtd;
    }

    public void setNumLtd(Integer numLtd) {
        this.numLtd = numLtd;
    }

    public Long getNumTotal() {
        return this.numTotal;
    }

    public void setNumTotal(Long numTotal) {
        this.numTotal = numTotal;
    }

    public Integer getOp_type() {
        return this.op_type;
    }

    public void setOp_type(Integer op_type) {
        this.op_type = op_type;
    }

    public List<GoodsOption> getOption() {
        return this.option;
    }

    public void setOption(List<GoodsOption> option) {
        this.option = option;
    }

    public Double getPPrice() {
        return this.pPrice;
    }

    public void setPPrice(Double pPrice) {
        this.pPrice = pPrice;
    }

    public Double getPackageFee() {
        return this.packageFee;
    }

    public void setPackageFee(Double packageFee) {
        this.packageFee = packageFee;
    }

    public List<String> getPics() {
        return this.pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public Double getPrice() {
        return this.price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public boolean getPriceFromScan() {
        return this.priceFromScan;
    }

    public void setPriceFromScan(boolean priceFromScan) {
        this.priceFromScan = priceFromScan;
    }

    public Integer getRestriction() {
        return this.restriction;
    }

    public void setRestriction(Integer restriction) {
        this.restriction = restriction;
    }

    public Double getRewardFee() {
        return this.rewardFee;
    }

    public void setRewardFee(Double rewardFee) {
        this.rewardFee = rewardFee;
    }

    public Double getSettlementMoney() {
        return this.settlementMoney;
    }

    public void setSettlementMoney(Double settlementMoney) {
        this.settlementMoney = settlementMoney;
    }

    public String getSpecification() {
        return this.specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getSubKindMid() {
        return this.subKindMid;
    }

    public void setSubKindMid(Long subKindMid) {
        this.subKindMid = subKindMid;
    }

    public String getSubKindName() {
        return this.subKindName;
    }

    public void setSubKindName(String subKindName) {
        this.subKindName = subKindName;
    }

    public Integer getSubMtbp() {
        return this.subMtbp;
    }

    public void setSubMtbp(Integer subMtbp) {
        this.subMtbp = subMtbp;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getVipLevel() {
        return this.vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public Integer getVisible() {
        return this.visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    /**
     * Returns the same field as getPPrice, under a second spelling.
     */
    public Double getpPrice() {
        return this.pPrice;
    }

    /**
     * Compares almost every field by value, including comDetail and goodsPrinter as they are
     * currently cached; transientUse, agentNoFirstLetter and the DAO fields are ignored. Items are
     * mutable, so one changed after it was added to a hash set, or used as a map key, is no longer
     * found there.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof GoodsItem))
            return false;

        GoodsItem that = (GoodsItem) o;

        if (deltaCount != that.deltaCount)
            return false;
        if (priceFromScan != that.priceFromScan)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (nameFirstLetter != null ? !nameFirstLetter.equals(that.nameFirstLetter) :
                that.nameFirstLetter != null)
            return false;
        if (aliasFirstLetter != null ? !aliasFirstLetter.equals(that.aliasFirstLetter) :
                that.aliasFirstLetter != null)
            return false;
        if (price != null ? !price.equals(that.price) : that.price != null)
            return false;
        if (settlementMoney != null ? !settlementMoney.equals(that.settlementMoney) :
                that.settlementMoney != null)
            return false;
        if (checked != null ? !checked.equals(that.checked) : that.checked != null)
            return false;
        if (count != null ? !count.equals(that.count) : that.count != null)
            return false;
        if (mchId != null ? !mchId.equals(that.mchId) : that.mchId != null)
            return false;
        if (mch_name != null ? !mch_name.equals(that.mch_name) : that.mch_name != null)
            return false;
        if (note != null ? !note.equals(that.note) : that.note != null)
            return false;
        if (pics != null ? !pics.equals(that.pics) : that.pics != null)
            return false;
        if (option != null ? !option.equals(that.option) : that.option != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null)
            return false;
        if (model != null ? !model.equals(that.model) : that.model != null)
            return false;
        if (mDiscount != null ? !mDiscount.equals(that.mDiscount) : that.mDiscount != null)
            return false;
        if (mainKindMtbp != null ? !mainKindMtbp.equals(that.mainKindMtbp) :
                that.mainKindMtbp != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null)
            return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null)
            return false;
        if (goodsPrinter != null ? !goodsPrinter.equals(that.goodsPrinter) : that.goodsPrinter != null)
            return false;
        if (packageFee != null ? !packageFee.equals(that.packageFee) : that.packageFee != null)
            return false;
        if (rewardFee != null ? !rewardFee.equals(that.rewardFee) : that.rewardFee != null)
            return false;
        if (numLtd != null ? !numLtd.equals(that.numLtd) : that.numLtd != null)
            return false;
        if (numTotal != null ? !numTotal.equals(that.numTotal) : that.numTotal != null)
            return false;
        if (expireTime != null ? !expireTime.equals(that.expireTime) : that.expireTime != null)
            return false;
        if (visible != null ? !visible.equals(that.visible) : that.visible != null)
            return false;
        if (vipLevel != null ? !vipLevel.equals(that.vipLevel) : that.vipLevel != null)
            return false;
        if (hsCode != null ? !hsCode.equals(that.hsCode) : that.hsCode != null)
            return false;
        if (comDetail != null ? !comDetail.equals(that.comDetail) : that.comDetail != null)
            return false;
        if (specification != null ? !specification.equals(that.specification) :
                that.specification != null)
            return false;
        if (pPrice != null ? !pPrice.equals(that.pPrice) : that.pPrice != null)
            return false;
        if (mainKindName != null ? !mainKindName.equals(that.mainKindName) :
                that.mainKindName != null)
            return false;
        if (mainKindMid != null ? !mainKindMid.equals(that.mainKindMid) : that.mainKindMid != null)
            return false;
        if (subKindName != null ? !subKindName.equals(that.subKindName) : that.subKindName != null)
            return false;
        if (subKindMid != null ? !subKindMid.equals(that.subKindMid) : that.subKindMid != null)
            return false;
        if (subMtbp != null ? !subMtbp.equals(that.subMtbp) : that.subMtbp != null)
            return false;
        if (introduce != null ? !introduce.equals(that.introduce) : that.introduce != null)
            return false;
        if (distribution != null ? !distribution.equals(that.distribution) : that.distribution != null)
            return false;
        if (agentNo != null ? !agentNo.equals(that.agentNo) : that.agentNo != null)
            return false;
        if (mchSn != null ? !mchSn.equals(that.mchSn) : that.mchSn != null)
            return false;
        if (restriction != null ? !restriction.equals(that.restriction) : that.restriction != null)
            return false;
        if (adMode != null ? !adMode.equals(that.adMode) : that.adMode != null)
            return false;
        if (op_type != null ? !op_type.equals(that.op_type) : that.op_type != null)
            return false;
        return mid != null ? mid.equals(that.mid) : that.mid == null;
    }

    /**
     * Combines the same fields that equals compares, using the usual 31 * result + h scheme with 0
     * for null, so equal items hash alike.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (nameFirstLetter != null ? nameFirstLetter.hashCode() : 0);
        result = 31 * result + (aliasFirstLetter != null ? aliasFirstLetter.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (settlementMoney != null ? settlementMoney.hashCode() : 0);
        result = 31 * result + (checked != null ? checked.hashCode() : 0);
        result = 31 * result + (count != null ? count.hashCode() : 0);
        result = 31 * result + deltaCount;
        result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
        result = 31 * result + (mch_name != null ? mch_name.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (pics != null ? pics.hashCode() : 0);
        result = 31 * result + (option != null ? option.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (mDiscount != null ? mDiscount.hashCode() : 0);
        result = 31 * result + (mainKindMtbp != null ? mainKindMtbp.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (priceFromScan ? 1 : 0);
        result = 31 * result + (goodsPrinter != null ? goodsPrinter.hashCode() : 0);
        result = 31 * result + (packageFee != null ? packageFee.hashCode() : 0);
        result = 31 * result + (rewardFee != null ? rewardFee.hashCode() : 0);
        result = 31 * result + (numLtd != null ? numLtd.hashCode() : 0);
        result = 31 * result + (numTotal != null ? numTotal.hashCode() : 0);
        result = 31 * result + (expireTime != null ? expireTime.hashCode() : 0);
        result = 31 * result + (visible != null ? visible.hashCode() : 0);
        result = 31 * result + (vipLevel != null ? vipLevel.hashCode() : 0);
        result = 31 * result + (hsCode != null ? hsCode.hashCode() : 0);
        result = 31 * result + (comDetail != null ? comDetail.hashCode() : 0);
        result = 31 * result + (specification != null ? specification.hashCode() : 0);
        result = 31 * result + (pPrice != null ? pPrice.hashCode() : 0);
        result = 31 * result + (mainKindName != null ? mainKindName.hashCode() : 0);
        result = 31 * result + (mainKindMid != null ? mainKindMid.hashCode() : 0);
        result = 31 * result + (subKindName != null ? subKindName.hashCode() : 0);
        result = 31 * result + (subKindMid != null ? subKindMid.hashCode() : 0);
        result = 31 * result + (subMtbp != null ? subMtbp.hashCode() : 0);
        result = 31 * result + (introduce != null ? introduce.hashCode() : 0);
        result = 31 * result + (distribution != null ? distribution.hashCode() : 0);
        result = 31 * result + (agentNo != null ? agentNo.hashCode() : 0);
        result = 31 * result + (mchSn != null ? mchSn.hashCode() : 0);
        result = 31 * result + (restriction != null ? restriction.hashCode() : 0);
        result = 31 * result + (adMode != null ? adMode.hashCode() : 0);
        result = 31 * result + (op_type != null ? op_type.hashCode() : 0);
        result = 31 * result + (mid != null ? mid.hashCode() : 0);
        return result;
    }

    /** 分销方式 */
    public enum Distribution {
        SelfOwn(0, "自有"),
        Outsourcing(1, "外购");

        private Integer value;
        private String describe;

        Distribution(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Texts come out in declaration order, so index i lines up with values()[i]; here that
         * also equals code i.
         */
        public static String[] getDescribeArray() {
            Distribution[] values = Distribution.values();
            String[] array = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                array[i] = values[i].describe;
            }

            return array;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Reverse lookups return null for any code or text not listed, including null input.
         */
        public static String getDescribe(Integer value) {
            if (Distribution.SelfOwn.getValue().equals(value)) {
                return Distribution.SelfOwn.getDescribe();
            } else if (Distribution.Outsourcing.getValue().equals(value)) {
                return Distribution.Outsourcing.getDescribe();
            }
            return null;
        }

        public static Integer getValue(String describe) {
            if (Distribution.SelfOwn.getDescribe().equals(describe)) {
                return Distribution.SelfOwn.getValue();
            } else if (Distribution.Outsourcing.getDescribe().equals(describe)) {
                return Distribution.Outsourcing.getValue();
            }
            return null;
        }
    }

    /**
     * 计量计数方式 type
     */
    public enum MeasurementType {
        Count(0, "计数", "计数商品"),
        Weighing(1, "称重", "称重商品"),
        HairyBird(2, "毛禽", "毛禽商品"),
        WhiteStrips(3, "白条", "白条猪"),
        Pig(4, "生猪", "生猪");

        private Integer value;
        private String describe;
        private String describeDetail;

        MeasurementType(Integer value, String describe, String describeDetail) {
            this.value = value;
            this.describe = describe;
            this.describeDetail = describeDetail;
        }

        /**
         * Only the exact strings 斤 and 公斤 map to Weighing; every other unit, including 司马斤, kg and
         * null, maps to Count.
         */
        public static Integer getMeasurementType(String unit) {
            return (WeightUnit.JIN.getValue().equals(unit) || WeightUnit.GJ.getValue().equals(unit)) ?
                    Weighing.getValue() : Count.getValue();
        }

        /**
         * Checks a primitive code against Count (0) or Weighing (1) directly, with no Integer
         * boxing.
         */
        public static boolean isStandard(int value) {
            return Count.getValue().intValue() == value;
        }

        public static boolean isWeight(int value) {
            return Weighing.getValue().intValue() == value;
        }

        public String getDescribe() {
            return describe;
        }

        public String getDescribeDetail() {
            return describeDetail;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Tries each of the five constants in turn; an unknown code or a null gives null, and
         * getDescribeDetail and getValue follow the same pattern.
         */
        public static String getDescribe(Integer value) {
            if (Count.getValue().equals(value)) {
                return Count.getDescribe();
            } else if (Weighing.getValue().equals(value)) {
                return Weighing.getDescribe();
            } else if (HairyBird.getValue().equals(value)) {
                return HairyBird.getDescribe();
            } else if (WhiteStrips.getValue().equals(value)) {
                return WhiteStrips.getDescribe();
            } else if (Pig.getValue().equals(value)) {
                return Pig.getDescribe();
            }
            return null;
        }

        public static String getDescribeDetail(Integer value) {
            if (Count.getValue().equals(value)) {
                return Count.getDescribeDetail();
            } else if (Weighing.getValue().equals(value)) {
                return Weighing.getDescribeDetail();
            } else if (HairyBird.getValue().equals(value)) {
                return HairyBird.getDescribeDetail();
            } else if (WhiteStrips.getValue().equals(value)) {
                return WhiteStrips.getDescribeDetail();
            } else if (Pig.getValue().equals(value)) {
                return Pig.getDescribeDetail();
            }
            return null;
        }

        public static Integer getValue(String describe) {
            if (Count.getDescribe().equals(describe)) {
                return Count.getValue();
            } else if (Weighing.getDescribe().equals(describe)) {
                return Weighing.getValue();
            } else if (HairyBird.getDescribe().equals(describe)) {
                return HairyBird.getValue();
            } else if (WhiteStrips.getDescribe().equals(describe)) {
                return WhiteStrips.getValue();
            } else if (Pig.getDescribe().equals(describe)) {
                return Pig.getValue();
            }
            return null;
        }
    }

    /**
     * 附加数据，不参与商品的 equals/hashCode
     */
    public static class TransientUse implements Parcelable {

        /**
         * Reads back the single field that writeToParcel writes.
         */
        protected TransientUse(Parcel in) {
            warehouseCardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        }

        public TransientUse() {
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(warehouseCardInfo, flags);
        }

        /**
         * greenDAO property converter that stores the holder as a JSON string through JsonUtil and
         * parses it back; the anonymous TypeToken subclass keeps the target type available at
         * runtime.
         */
        public static class Converter implements PropertyConverter<TransientUse, String> {

            @Override
            public String convertToDatabaseValue(TransientUse entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }

            @Override
            public TransientUse convertToEntityProperty(String databaseValue) {
                return (TransientUse) JsonUtil.parseJStr2Object(new TypeToken<TransientUse>() {

                }.getType(), databaseValue);
            }
        }

        public ConsumptionDetail warehouseCardInfo;

        public ConsumptionDetail getWarehouseCardInfo() {
            return warehouseCardInfo;
        }

        public void setWarehouseCardInfo(ConsumptionDetail warehouseCardInfo) {
            this.warehouseCardInfo = warehouseCardInfo;
        }

        /**
         * Uses an exact class check with getClass, and equality rests only on warehouseCardInfo.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || TransientUse.class != o.getClass())
                return false;
            TransientUse that = (TransientUse) o;
            return Objects.equals(warehouseCardInfo, that.warehouseCardInfo);
        }

        @Override
        public int hashCode() {
            return warehouseCardInfo != null ? warehouseCardInfo.hashCode() : 0;
        }
    }

    /**
     * 商品限制标志(restriction)，按位取值
     */
    public enum RestrictionField {
        /**
         * Each constant is one bit of restriction; a new flag needs its own power of two, so that
         * flags can be combined with | and tested with &.
         */
        StandardWeightGoods(2, "标重商品");

        private int value;
        private String describe;

        RestrictionField(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * ORs the given flags into a fresh mask; no flags gives 0, and repeating a flag changes
         * nothing.
         */
        public static int getData(RestrictionField... restrictions) {
            int n = 0;

            for (RestrictionField r : restrictions) {
                n |= r.getValue();
            }
            return n;
        }

        /**
         * Same as the varargs form, for a list; the list must be non-null.
         */
        public static int getData(List<RestrictionField> restrictions) {
            int n = 0;

            for (RestrictionField r : restrictions) {
                n |= r.getValue();
            }
            return n;
        }

        /**
         * Adds flags to an existing mask, reading null as 0: getSetData(1, StandardWeightGoods)
         * gives 3.
         */
        public static int getSetData(Integer data, RestrictionField... restrictions) {
            int n = data == null ? 0 : data.intValue();

            for (RestrictionField r : restrictions) {
                n |= r.getValue();
            }
            return n;
        }

        /**
         * Clears flags: getUnSetData(3, StandardWeightGoods) gives 1, and clearing a bit that is
         * not set leaves the mask unchanged.
         */
        public static int getUnSetData(Integer data, RestrictionField... restrictions) {
            int n = data == null ? 0 : data.intValue();

            for (RestrictionField r : restrictions) {
                n &= ~(r.getValue());
            }
            return n;
        }

        public static boolean isStandardWeightGoods(Integer data) {
            if (data == null) {
                return false;
            }

            // Example: restriction 2 or 3 gives true, while 0, 1 or 4 gives false.
            return (data & StandardWeightGoods.getValue()) != 0;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Matches a single flag value only, so a combined mask such as 6 returns null.
         */
        public static String getDescribe(int value) {
            if (StandardWeightGoods.getValue() == value) {
                return StandardWeightGoods.getDescribe();
            }

            return null;
        }

        public static Integer getValue(String describe) {
            if (StandardWeightGoods.getDescribe().equals(describe)) {
                return StandardWeightGoods.getValue();
            }

            return null;
        }
    }

    /**
     * 是 / 否
     */
    public enum Effective {
        /**
         * Yes/no codes 0 and 1; the reverse lookups below return null for anything else.
         */
        NO(0, "否"),
        YES(1, "是");

        private Integer value;
        private String describe;

        Effective(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Declaration order puts NO at index 0 and YES at index 1, matching their codes.
         */
        public static String[] getDescribeArray() {
            Effective[] values = Effective.values();
            String[] array = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                array[i] = values[i].describe;
            }

            return array;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        public static String getDescribe(Integer value) {
            if (Effective.NO.getValue().equals(value)) {
                return Effective.NO.getDescribe();
            } else if (Effective.YES.getValue().equals(value)) {
                return Effective.YES.getDescribe();
            }
            return null;
        }

        public static Integer getValue(String describe) {
            if (Effective.NO.getDescribe().equals(describe)) {
                return Effective.NO.getValue();
            } else if (Effective.YES.getDescribe().equals(describe)) {
                return Effective.YES.getValue();
            }
            return null;
        }
    }

    /**
     * 商品类型(adMode)
     */
    public enum AdModeType {
        /**
         * Codes for the adMode field; getTempGoodsItem sets new items to 1, which is GeneralGoods.
         */
        GeneralGoods(1, "普通商品"),
        MaterialGoods(2, "原料商品");

        private Integer value;
        private String describe;

        AdModeType(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Codes start at 1 here, so array index i holds the text for code i + 1.
         */
        public static String[] getDescribeArray() {
            AdModeType[] values = AdModeType.values();
            String[] array = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                array[i] = values[i].describe;
            }

            return array;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        public static String getDescribe(Integer value) {
            if (AdModeType.GeneralGoods.getValue().equals(value)) {
                return AdModeType.GeneralGoods.getDescribe();
            } else if (AdModeType.MaterialGoods.getValue().equals(value)) {
                return AdModeType.MaterialGoods.getDescribe();
            }
            return null;
        }

        public static Integer getValue(String describe) {
            if (AdModeType.GeneralGoods.getDescribe().equals(describe)) {
                return AdModeType.GeneralGoods.getValue();
            } else if (AdModeType.MaterialGoods.getDescribe().equals(describe)) {
                return AdModeType.MaterialGoods.getValue();
            }
            return null;
        }
    }

    /**
     * 商品等级
     */
    public enum GoodsGrade {
        Genuine(0, "正品"),
        Defective(1, "次品");

        private Integer value;
        private String describe;

        GoodsGrade(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Description order follows value order, so the array index equals the grade code.
         */
        public static String[] getDescribeArray() {
            GoodsGrade[] values = GoodsGrade.values();
            String[] array = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                array[i] = values[i].describe;
            }

            return array;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        public static String getDescribe(Integer value) {
            if (GoodsGrade.Genuine.getValue().equals(value)) {
                return GoodsGrade.Genuine.getDescribe();
            } else if (GoodsGrade.Defective.getValue().equals(value)) {
                return GoodsGrade.Defective.getDescribe();
            }
            return null;
        }

        public static Integer getValue(String describe) {
            if (GoodsGrade.Genuine.getDescribe().equals(describe)) {
                return GoodsGrade.Genuine.getValue();
            } else if (GoodsGrade.Defective.getDescribe().equals(describe)) {
                return GoodsGrade.Defective.getValue();
            }
            return null;
        }
    }

    /**
     * 商品可见性
     */
    public enum Visibility {
        /**
         * Codes start at 1, so an index into getDescribeArray is the code minus 1, unlike
         * Distribution and GoodsGrade.
         */
        VISIBLE(1, "可见"), INVISIBLE(2, "不可见");
        private Integer value;
        private String describe;

        Visibility(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public static String[] getDescribeArray() {
            Visibility[] values = Visibility.values();
            String[] array = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                array[i] = values[i].describe;
            }

            return array;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        public static String getDescribe(Integer value) {
            if (Visibility.VISIBLE.getValue().equals(value)) {
                return Visibility.VISIBLE.getDescribe();
            } else if (Visibility.INVISIBLE.getValue().equals(value)) {
                return Visibility.INVISIBLE.getDescribe();
            }
            return null;
        }

        public static Integer getValue(String describe) {
            if (Visibility.VISIBLE.getDescribe().equals(describe)) {
                return Visibility.VISIBLE.getValue();
            } else if (Visibility.INVISIBLE.getDescribe().equals(describe)) {
                return Visibility.INVISIBLE.getValue();
            }
            return null;
        }
    }

    /**
     * 取重方式
     */
    public enum WeightTakingType {
        /**
         * Each constant keeps its display text in value, and getValueArray returns those texts in
         * declaration order.
         */
        ElectronicScaleButton("电子秤按键取重"),
        TouchScreenButton("触控屏按钮取重");

        private String value;
        private String describe;

        WeightTakingType(String value) {
            this.value = value;
        }

        public static String[] getValueArray() {
            WeightTakingType[] values = WeightTakingType.values();
            String[] array = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                array[i] = values[i].value;
            }

            return array;
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Spellings of weight units. isNumberUnit accepts 克, g in either case, 斤, 司马斤 and any kg
     * alias, and getUnitGValue turns those into grams per unit.
     */
    public enum NumberUnit {

        GJ("公斤"),
        JIN("斤"),
        SIMAJIN("司马斤"),
        SIMAJIN_TR("司馬斤"),
        KG_GJ("kg/公斤"),
        KG_QIANKE("kg/千克"),
        kilogram("Kilogram"),
        KG("kg"),
        KG1("KG"),
        KILO("kilo"),
        QIANKE("千克"),
        G("g"),
        KE("克");

        private String value;
        private String describe;

        private NumberUnit(String value) {
            this.value = value;
        }

        /**
         * Returns a new list of kilogram spellings, with 公斤 at the front only when hasGj is set.
         * Upper-case KG is not listed because isGeneralKg matches case-insensitively.
         */
        public static List<String> getKgAlias(boolean hasGj) {
            List<String> kgAlias = new ArrayList<>();

            if (hasGj) {
                kgAlias.add(NumberUnit.GJ.getValue());
            }
            kgAlias.add(NumberUnit.KG_GJ.getValue());
            kgAlias.add(NumberUnit.KG_QIANKE.getValue());
            kgAlias.add(NumberUnit.kilogram.getValue());
            kgAlias.add(NumberUnit.KG.getValue());
            kgAlias.add(NumberUnit.KILO.getValue());
            kgAlias.add(NumberUnit.QIANKE.getValue());

            return kgAlias;
        }

        /**
         * Joins the aliases with | and puts cser in front, treating null as nothing. Example:
         * ("(?i)", false) gives (?i)kg/公斤|kg/千克|Kilogram|kg|kilo|千克, and the inline flag then
         * applies to every alternative.
         */
        public static String getKgAliasRegularValue(String cser, boolean hasGj) {
            String kgAliasRegValue = StringUtils.joinList(NumberUnit.getKgAlias(hasGj), "|");
            return (cser == null ? "" : cser) + kgAliasRegValue;
        }

        /**
         * 每个单位对应的克数，例如 "克" = 1，"斤" = 500；不是重量单位时返回 null
         */
        public static Double getUnitGValue(String unit) {
            // 克 and g give 1, 斤 gives 500 and any kg alias gives 1000. 司马斤 gives 1000 divided by
            // GJ_EQ_SI_MA_JIN_VALUE, about 604.796, before whatever rounding MathUtils.divide2
            // applies. Any other unit, null included, gives null.
            if (isKe(unit) || isG(unit))
                return 1d;
            else if (isJin(unit))
                return 500d;
            else if (isSiMaJin(unit))
                return MathUtils.divide2(1000d, GoodsItem.GJ_EQ_SI_MA_JIN_VALUE);
            else if (isGeneralKg(unit))
                return 1000d;
            else return null;
        }

        /**
         * like 公斤 斤 司马斤 kg 千克 克 g
         */
        public static boolean isNumberUnit(String unit) {
            // Null and empty strings give false. Every check is an exact or whole-string match, so
            // "5kg" or "kg " is not a weight unit.
            return isKe(unit) || isG(unit) || isJin(unit) || isSiMaJin(unit) || isGeneralKg(unit);
        }

        /** 斤 司马斤 公斤 及 kg 的各种写法 */
        public static boolean isContainJin(String unit) {
            // isNumberUnit without the gram spellings: 克 and g give false here.
            return (isJin(unit) || isSiMaJin(unit) || isGJ(unit) || isGeneralKg(unit));
        }

        public static boolean isUnitTypeTheSame(String unitA, String unitB) {
            // Two weight units count as the same type even when they differ, such as 斤 and kg;
            // otherwise the strings must be equal, and two nulls also pass.
            return (isNumberUnit(unitA) && isNumberUnit(unitB)) || Objects.equals(unitA, unitB);
        }

        public static boolean isUnitTypeTheSameX(String unitA, String unitB) {
            // Same test, except that both units must be non-empty, so any null or "" gives false.
            return !TextUtils.isEmpty(unitA) && !TextUtils.isEmpty(unitB)
                    && isUnitTypeTheSame(unitA, unitB);
        }

        public static boolean isKe(String unit) {
            // Exact match only; 克 is not matched by any regex here.
            return unit != null && unit.equals(NumberUnit.KE.getValue());
        }

        public static boolean isG(String unit) {
            // matches needs the whole string, so only "g" or "G" qualify.
            return unit != null && unit.matches("(?i)" + NumberUnit.G.getValue());
        }

        /** all kg aliases, case-insensitive. eg. '公斤' 'kg' 'KG' 'kilo' 'Kilogram' '千克' */
        public static boolean isGeneralKg(String unit) {
            // Whole-string, case-insensitive match: "KG" and "Kg/公斤" match, "kgs" does not.
            return unit != null && unit.matches(
                    getKgAliasRegularValue("(?i)", true));
        }

        public static boolean isJin(String unit) {
            return unit != null && unit.equals(NumberUnit.JIN.getValue());
        }

        public static boolean isSiMaJin(String unit) {
            return unit != null && unit.equals(SIMAJIN.getValue());
        }

        public static boolean isGJ(String unit) {
            return unit != null && unit.equals(GJ.getValue());
        }

        /**
         * Any unit not recognised as a weight unit counts as standard, including null.
         */
        public static boolean isStandard(String unit) {
            return !isNumberUnit(unit);
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 商品单位
     */
    public enum WeightUnit {
        /**
         * 重量单位
         */
        GJ("公斤"),
        JIN("斤"),
        SIMAJIN("司马斤"),
        /**其他商品单位*/
        TIAO("条"),
        JIAN("件"),
        ZHI("只"),
        GE("个"),
        YUAN("元"),
        DA("打"),
        BAO("包"),
        DAI("袋"),
        TUO("托"),
        PAI("排"),
        KUANG("框"),
        XIANG("箱"),
        GEN("根"),
        BA("把"),
        PIN("瓶"),
        CHUAN("串"),
        TONG("桶"),
        DUO("朵"),
        HE("盒"),
        KUAI("块"),
        PIAN("片"),
        ZHI1("枝"),
        KE("颗"),
        ZHA("扎"),
        DUI("对"),
        KUN("捆"),
        BAN("板"),
        GUAN("罐"),
        TAO("套"),
        PI("匹"),
        ZHANG("张"),
        ZHI2("支"),
        SHAN("扇"),
        PIAN1("篇"),
        TOU("头"),
        FU("付"),
        FU1("副"),
        JUAN("卷"),
        TING("听"),
        LI("粒"),
        KE1("棵"),
        WAN("碗"),
        SHAO("勺"),
        TAI("台"),
        ZHUN("樽"),
        MIAN("面"),
        EACH("each"),
        FANG("方"),
        TUI("腿")
        ;

        private String value;
        private String describe;

        WeightUnit(String value) {
            this.value = value;
        }

        /**
         * A fixed subset of the piece units, rebuilt on every call. It leaves out the weight units
         * and several piece units such as 只, 元 and each.
         */
        public static List<String> getCustomUnitList() {
            List<String> units = new ArrayList<>();
            units.add(WeightUnit.TIAO.getValue());
            units.add(WeightUnit.GE.getValue());
            units.add(WeightUnit.ZHI2.getValue());
            units.add(WeightUnit.BAO.getValue());
            units.add(WeightUnit.KUAI.getValue());
            units.add(WeightUnit.PAI.getValue());
            units.add(WeightUnit.HE.getValue());
            units.add(WeightUnit.XIANG.getValue());
            units.add(WeightUnit.DA.getValue());

            units.add(WeightUnit.DUI.getValue());
            units.add(WeightUnit.TAO.getValue());
            units.add(WeightUnit.ZHANG.getValue());
            units.add(WeightUnit.TUO.getValue());
            units.add(WeightUnit.PIN.getValue());
            units.add(WeightUnit.KE.getValue());
            units.add(WeightUnit.JIAN.getValue());

            units.add(WeightUnit.SHAN.getValue());
            units.add(WeightUnit.PIAN1.getValue());
            units.add(WeightUnit.TOU.getValue());
            units.add(WeightUnit.FU.getValue());
            units.add(WeightUnit.FU1.getValue());
            units.add(WeightUnit.JUAN.getValue());

            units.add(WeightUnit.LI.getValue());
            units.add(WeightUnit.KE1.getValue());
            units.add(WeightUnit.WAN.getValue());
            units.add(WeightUnit.SHAO.getValue());
            units.add(WeightUnit.TAI.getValue());
            units.add(WeightUnit.ZHUN.getValue());

            units.add(WeightUnit.FANG.getValue());
            units.add(WeightUnit.TUI.getValue());
            return units;
        }

        /**
         * 是否为自定义单位
         */
        public static boolean isCustomUnit(String value) {
            // Exact list membership; null gives false because the list holds no nulls.
            List<String> customUnits = getCustomUnitList();
            if (customUnits.contains(value)) {
                return true;
            }
            return false;
        }

        /**
         * 是否为已定义的单位
         */
        public static boolean isDefinedUnit(String value) {
            // True only when the string exactly equals one constant's value, so case and spacing
            // must match; null gives false.
            for (WeightUnit v : WeightUnit.values()) {
                if (v.getValue().equals(value)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 获取全分割 合法的单位
         */
        public static List<String> getEntireZhiLegalUnit() {
            // Units allowed for EntireZhi items: the three jin-class weight units plus 只 and 件.
            List<String> units = new ArrayList<>();
            units.add(WeightUnit.GJ.getValue());
            units.add(WeightUnit.JIN.getValue());
            units.add(WeightUnit.SIMAJIN.getValue());
            units.add(WeightUnit.ZHI.getValue());
            units.add(WeightUnit.JIAN.getValue());
            return units;
        }

        /**
         * 是否为全分割合法的单位
         */
        public static boolean isEntireZhiLegalUnit(String value) {
            return in(value, getEntireZhiLegalUnit());
        }

        /** 获得 合法的称重单位   */
        public static List<String> getWeightLegalUnit() {
            // Every defined unit except 元. The Arrays.asList view is copied into an ArrayList
            // first, because removeIf on the fixed-size view would throw once it tried to remove.
            List<String> wlUnit = new ArrayList<>(Arrays.asList(getValueArray()));
            wlUnit.removeIf(new Predicate<String>() {
                @Override
                public boolean test(String weightUnit) {
                    return YUAN.getValue().equals(weightUnit);
                }
            });
            return wlUnit;
        }

        public static boolean isWeightLegalUnit(String value) {
            return in(value, getWeightLegalUnit());
        }

        /**
         * par must be non-null; membership is tested with equals.
         */
        public static boolean in(String value, List<String> par) {
            return par.contains(value);
        }

        public static String[] getValueArray() {
            WeightUnit[] values = WeightUnit.values();
            String[] array = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                array[i] = values[i].value;
            }

            return array;
        }

        /**
         * Keeps declaration order, with 公斤, 斤 and 司马斤 each kept only when its flag is set; every
         * other unit, 元 included, is always kept. Example: (true, false, false) starts 斤, 条, 件.
         */
        public static List<String> getValueList(boolean hasJin, boolean hasSiMa, boolean hasGj) {
            WeightUnit[] values = WeightUnit.values();
            List<String> array = new ArrayList<>();

            for (WeightUnit w : values) {
                if (w == GJ) {
                    if (hasGj) {
                        array.add(w.getValue());
                    }
                } else if (w == JIN) {
                    if (hasJin) {
                        array.add(w.getValue());
                    }
                } else if (w == SIMAJIN) {
                    if (hasSiMa) {
                        array.add(w.getValue());
                    }
                } else {
                    array.add(w.getValue());
                }
            }

            return array;
        }

        /**
         * 获取选中的 斤类单位
         */
        public static List<String> getValueJinList(boolean hasJin, boolean hasSiMa, boolean hasGj) {
            // Order here is 斤, 司马斤, 公斤, while the no-argument overload below returns 斤, 公斤, 司马斤.
            List<String> array = new ArrayList<>();
            if (hasJin) array.add(JIN.getValue());
            if (hasSiMa) array.add(SIMAJIN.getValue());
            if (hasGj) array.add(GJ.getValue());
            return array;
        }

        /**
         * 获取全部 斤类单位
         */
        public static List<String> getValueJinList() {
            List<String> array = new ArrayList<>();
            array.add(JIN.getValue());
            array.add(GJ.getValue());
            array.add(SIMAJIN.getValue());
            return array;
        }

        /**
         * 获取公共的 全分割称重单位
         */
        public static String getPublicWeightUnit() {
            return WeightUnit.GJ.getValue();
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }

        /**
         * 所有单位以 | 连接
         */
        public static String getAllRegularValue(boolean hasJin, boolean hasSiMa, boolean hasGj) {
            // Unit values are joined as they are, with no regex escaping, so the result is used
            // directly as a pattern alternation.
            List<String> valAllList = getValueList(hasJin, hasSiMa, hasGj);
            String result = StringUtils.joinList(valAllList, "|");
            return result;
        }

        /**
         * ((?: 单位|单位... )?)
         */
        public static String getAllRegularValueBrackets(boolean hasJin, boolean hasSiMa, boolean hasGj, boolean elseJoin) {
            // A non-capturing alternation inside one capturing group. With elseJoin the group may
            // also match nothing, so text with no unit still matches and the group captures an
            // empty string. Shape: ((?:斤|条|…)?).
            return "((?:" + getAllRegularValue(hasJin, hasSiMa, hasGj) + ")" + (elseJoin ? "?" : "") + ")";
        }

        public static String getAllRegularValue(boolean hasJin, boolean hasSiMa, boolean hasGj, List<String> elseJoin) {
            List<String> valAllList = getValueList(hasJin, hasSiMa, hasGj);
            // The extra units come after the defined ones. getValueList returns a fresh list, so
            // addAll does not touch the enum data; elseJoin must be non-null.
            valAllList.addAll(elseJoin);
            String result = StringUtils.joinList(valAllList, "|");
            return result;
        }

        /**
         * ( 单位|单位... )
         */
        public static String getAllRegularValueBrackets(boolean hasJin, boolean hasSiMa, boolean hasGj) {
            // Wraps the alternation in one capturing group, so a successful match exposes the
            // matched unit as that group.
            return "(" + getAllRegularValue(hasJin, hasSiMa, hasGj) + ")";
        }

        /**
         * ( 单位|单位...|附加单位... )
         */
        public static String getAllRegularValueBrackets(boolean hasJin, boolean hasSiMa, boolean hasGj, List<String> elseJoin) {
            return "(" + getAllRegularValue(hasJin, hasSiMa, hasGj, elseJoin) + ")";
        }

        /**
         * ( 前缀 + 单位|单位... )
         */
        public static String getAllRegularValueBrackets(boolean hasJin, boolean hasSiMa, boolean hasGj, String elseJoin) {
            // The prefix goes before the first alternative only, so unless it is an inline flag
            // such as (?i) it binds to that one unit rather than to the whole alternation.
            return "(" + elseJoin + getAllRegularValue(hasJin, hasSiMa, hasGj) + ")";
        }

        /**
         * ( 前缀 + 单位|单位...|附加单位... )
         */
        public static String getAllRegularValueBrackets(boolean hasJin, boolean hasSiMa, boolean hasGj, List<String> elseJoinList, String elseJoin) {
            // Same as the form above, with the extra units appended after the defined ones.
            return "(" + elseJoin + getAllRegularValue(hasJin, hasSiMa, hasGj, elseJoinList) + ")";
        }

        /**
         * 列表中的单位以 | 连接
         */
        public static String getAllRegularValue(List<String> otherUnitList) {
            // Joins any caller list; values are not regex-escaped, so a unit containing pattern
            // metacharacters would act as pattern syntax.
            String result = StringUtils.joinList(otherUnitList, "|");
            return result;
        }

        /**
         * ( 列表中的单位以 | 连接 )
         */
        public static String getAllRegularValueBrackets(List<String> otherUnitList) {
            // Wraps the caller's units in one capturing group, like the enum-based overloads.
            return "(" + getAllRegularValue(otherUnitList) + ")";
        }
    }

}
