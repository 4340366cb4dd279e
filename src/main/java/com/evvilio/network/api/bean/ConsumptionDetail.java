/*
 * Models one customer or card-holder entry. The entry is parsed from JSON, kept in a greenDAO
 * database, passed between Android components as a Parcelable and sorted in many lists. JSON goes
 * through the static read and write pair, which use the same keys as the SerializedName
 * annotations. Parcels go through writeToParcel and the Parcel constructor, which must keep one
 * field order. The infoMch, branch, goods and mapping relations are loaded lazily from a DAO
 * session keyed by prizeId, and savePrePrepare stamps that prizeId into them and derives the
 * initials and joined id string. Static factories build placeholder entries, and the nested
 * comparators set the list orders.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.api.gson.LocalJsonWriter;
import com.evvilio.network.api.typeadapter.AddressTypeAdapter;
import com.evvilio.network.api.typeadapter.ConsumptionDetailTypeAdapter;
import com.evvilio.network.api.typeadapter.PaymentDateTypeAdapter;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.response.data.ConsumptionItem;
import com.evvilio.network.util.JsonUtil;

import app.util.ParseUtil;
import app.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * The adapter class named here is what Gson uses for this type. The static read and write methods
 * below map each field by hand under the same JSON keys as the SerializedName annotations on the
 * fields.
 */
@JsonAdapter(ConsumptionDetailTypeAdapter.class)
public class ConsumptionDetail extends ConsumptionItem implements Parcelable {

    /**
     * Builds a placeholder whose username is the ClientFit.All label and whose card status is
     * EFFECTIVE. prizeId stays null, so isAll returns true for this entry. Every other field keeps
     * its default (0 or null), which means relation getters on it would go to the database with a
     * null key.
     */
    public static ConsumptionDetail getAll() {
        ConsumptionDetail item = new ConsumptionDetail();
        item.setUsername(ClientFit.All.getDescribe());
        item.setCardStatus(CardUserParam.CardStatus.EFFECTIVE.getValue());
        return item;
    }

    /**
     * Placeholder with a fixed warehouse label as username and EFFECTIVE status; prizeId is left
     * null. The username is not the All label, so isAll returns false even though prizeId is null.
     */
    public static ConsumptionDetail getGoodsDefaultWarehouse() {
        ConsumptionDetail item = new ConsumptionDetail();
        item.setUsername("商品默认仓库");
        item.setCardStatus(CardUserParam.CardStatus.EFFECTIVE.getValue());
        return item;
    }

    /**
     * Same shape as getGoodsDefaultWarehouse with a different fixed label. No ids or sort keys are
     * set, so comparators treat it like an entry with empty values.
     */
    public static ConsumptionDetail getAllWarehouse() {
        ConsumptionDetail item = new ConsumptionDetail();
        item.setUsername("全部仓库");
        item.setCardStatus(CardUserParam.CardStatus.EFFECTIVE.getValue());
        return item;
    }

    /**
     * Placeholder labelled with ClientFit.UniversalQuotation's describe text and EFFECTIVE status.
     */
    public static ConsumptionDetail getUniversalQuotation() {
        ConsumptionDetail item = new ConsumptionDetail();
        item.setUsername(ClientFit.UniversalQuotation.getDescribe());
        item.setCardStatus(CardUserParam.CardStatus.EFFECTIVE.getValue());
        return item;
    }

    /**
     * Unlike the other placeholders, this one sets prizeId to an empty string and leaves
     * cardStatus null. PrizeIdAscendingComparator therefore parses its id as 0, and isAll returns
     * false because prizeId is not null.
     */
    public static ConsumptionDetail getUnspecifiedCardInfo() {
        ConsumptionDetail item = new ConsumptionDetail();
        item.setUsername("未指定");
        item.setPrizeId("");
        return item;
    }

    /**
     * Placeholder labelled with ClientFit.Fit's text and EFFECTIVE status; prizeId stays null.
     */
    public static ConsumptionDetail getFit() {
        ConsumptionDetail item = new ConsumptionDetail();
        item.setUsername(ClientFit.Fit.getDescribe());
        item.setCardStatus(CardUserParam.CardStatus.EFFECTIVE.getValue());
        return item;
    }

    /**
     * Placeholder labelled with ClientFit.Nothingness's text and EFFECTIVE status; prizeId stays
     * null.
     */
    public static ConsumptionDetail getNothingness() {
        ConsumptionDetail item = new ConsumptionDetail();
        item.setUsername(ClientFit.Nothingness.getDescribe());
        item.setCardStatus(CardUserParam.CardStatus.EFFECTIVE.getValue());
        return item;
    }

    /**
     * Reads one JSON object into a fresh entry key by key, in whatever order the keys arrive. Keys
     * it doesn't know are skipped, and keys that are absent leave their field at the Java default
     * (0 for primitives, null for boxed values, strings and lists). The reader must be positioned
     * at the start of an object, and on return it sits just after that object.
     */
    public static ConsumptionDetail read(JsonReader reader) throws IOException {
        ConsumptionDetail obj = new ConsumptionDetail();
        // This wrapper shares the stream with the raw reader. Calls through either advance the
        // same position, so mixing them inside one loop stays aligned.
        LocalJsonReader localJsonReader = new LocalJsonReader(reader);
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                // Fields read with the raw reader's nextString, nextLong, nextDouble, nextInt or
                // nextBoolean need a value of that kind. A JSON null there makes Gson's JsonReader
                // throw IllegalStateException rather than leave the field null.
                case "consume_nickname":
                    obj.nickName = reader.nextString();
                    break;
                case "consume_avatar":
                    obj.avatar = reader.nextString();
                    break;
                // Gson's nextLong and nextDouble also accept numbers sent as quoted strings, so
                // "12" and 12 both give awardId 12. Text that isn't a number throws
                // NumberFormatException.
                case "award_id":
                    obj.awardId = reader.nextLong();
                    break;
                case "consume_uid":
                    obj.uid = reader.nextString();
                    break;
                case "consume_price":
                    obj.price = reader.nextDouble();
                    break;
                case "prize_id":
                    obj.prizeId = reader.nextString();
                    break;
                case "prize_time":
                    obj.prizeTime = reader.nextLong();
                    break;
                case "p_discount":
                    obj.discount = reader.nextDouble();
                    break;
                case "award_name":
                    obj.awardName = reader.nextString();
                    break;
                case "consume_ts":
                    obj.consumeTime = reader.nextLong();
                    break;
                case "story_id":
                    obj.storyId = reader.nextString();
                    break;
                case "money":
                    obj.money = reader.nextDouble();
                    break;
                case "credit_ltd":
                    obj.creditLtd = reader.nextDouble();
                    break;
                case "credit_used":
                    obj.creditUsed = reader.nextDouble();
                    break;
                case "username":
                    obj.username = reader.nextString();
                    break;
                case "userNameFirstLetter":
                    obj.userNameFirstLetter = reader.nextString();
                    break;
                case "mobile":
                    obj.mobile = reader.nextString();
                    break;
                case "ticketDescribe":
                    obj.ticketDescribe = reader.nextString();
                    break;
                case "note":
                    obj.note = reader.nextString();
                    break;
                case "birthday":
                    obj.birthday = reader.nextString();
                    break;
                case "p_endtime":
                    obj.p_endtime = reader.nextLong();
                    break;
                case "card_level":
                    obj.cardLevel = reader.nextString();
                    break;
                case "remark":
                    obj.remark = localJsonReader.nextString();
                    break;
                case "remarkFirstLetter":
                    obj.remarkFirstLetter = reader.nextString();
                    break;
                case "address1":
                    obj.address1 = localJsonReader.nextString();
                    break;
                case "address2":
                    obj.address2 = localJsonReader.nextString();
                    break;
                case "address3":
                    obj.address3 = localJsonReader.nextString();
                    break;
                case "card_status":
                    obj.cardStatus = reader.nextInt();
                    break;
                case "card_issuer":
                    obj.cardIssuer = localJsonReader.nextString();
                    break;
                case "mch_sn":
                    obj.mch_sn = localJsonReader.nextString();
                    break;
                case "mch_name":
                    obj.mchName = localJsonReader.nextString();
                    break;
                case "mch_auth":
                    obj.mch_auth = localJsonReader.nextString();
                    break;
                case "mch_id":
                    obj.mchId = reader.nextLong();
                    break;
                case "reward":
                    obj.reward = reader.nextDouble();
                    break;
                case "mch_mode":
                    obj.mchMode = reader.nextInt();
                    break;
                // PaymentDate.read fills the instance it is called on and returns it. A new
                // instance is created first so no values from another entry leak in.
                case "payment_date":
                    PaymentDate paymentDate = new PaymentDate();
                    obj.paymentDate = paymentDate.read(reader);
                    break;
                // The nested lists and the mapping are parsed by their element types' own static
                // readers. Each one consumes the whole nested value before the loop asks for the
                // next name.
                case "info_mch":
                    obj.infoMch = InfoMch.readArray(reader);
                    break;
                case "branch":
                    obj.branch = BranchItem.readArray(reader);
                    break;
                case "branch_mode":
                    obj.branchMode = reader.nextBoolean();
                    break;
                case "branchId":
                    obj.branchId = reader.nextLong();
                    break;
                case "goods":
                    obj.goods = CardGoods.readArray(reader);
                    break;
                case "mapping":
                    obj.mapping = Mapping.read(reader);
                    break;
                case "settlementType":
                    obj.settlementType = reader.nextString();
                    break;
                case "simpleRepaymentDate":
                    obj.simpleRepaymentDate = reader.nextString();
                    break;
                case "repaymentDate":
                    obj.repaymentDate = reader.nextString();
                    break;
                case "repaymentDateValue":
                    obj.repaymentDateValue = reader.nextInt();
                    break;
                case "lastOrderInfo":
                    obj.lastOrderInfo = reader.nextString();
                    break;
                // skipValue consumes the entire value, including nested arrays or objects. That
                // keeps the loop on the next key when the server adds fields this class doesn't
                // map.
                default:
                    reader.skipValue();
                    break;
            }
        }
        // Called only after hasNext reports no more names. It closes this object so the caller's
        // reader is positioned after it.
        reader.endObject();
        return obj;
    }

    /**
     * Writes the entry under the same keys read accepts, so writing and then reading gives back
     * every field listed here. joinedInfoMch, todaySortOrderCount and transientUse have no key, so
     * they are not part of the JSON form.
     */
    public static void write(JsonWriter writer, ConsumptionDetail obj) throws IOException {
        writer.beginObject();
        // With null serialization turned off, a null String or boxed value writes nothing and its
        // pending name is dropped as well, so null fields are left out rather than written as
        // null. The setting stays on the writer after this method returns.
        writer.setSerializeNulls(false);
        writer.name("consume_nickname").value(obj.nickName);
        writer.name("consume_avatar").value(obj.avatar);
        // Primitive fields are always present in the output. A zero awardId or price is written as
        // 0, not left out.
        writer.name("award_id").value(obj.awardId);
        writer.name("consume_uid").value(obj.uid);
        writer.name("consume_price").value(obj.price);
        writer.name("prize_id").value(obj.prizeId);
        writer.name("prize_time").value(obj.prizeTime);
        writer.name("p_discount").value(obj.discount);
        writer.name("award_name").value(obj.awardName);
        writer.name("consume_ts").value(obj.consumeTime);
        writer.name("story_id").value(obj.storyId);
        writer.name("money").value(obj.money);
        writer.name("credit_ltd").value(obj.creditLtd);
        writer.name("credit_used").value(obj.creditUsed);
        writer.name("username").value(obj.username);
        writer.name("userNameFirstLetter").value(obj.userNameFirstLetter);
        writer.name("mobile").value(obj.mobile);
        writer.name("ticketDescribe").value(obj.ticketDescribe);
        writer.name("note").value(obj.note);
        writer.name("birthday").value(obj.birthday);
        writer.name("p_endtime").value(obj.p_endtime);
        writer.name("card_level").value(obj.cardLevel);
        writer.name("remark").value(obj.remark);
        writer.name("remarkFirstLetter").value(obj.remarkFirstLetter);
        writer.name("address1").value(obj.address1);
        writer.name("address2").value(obj.address2);
        writer.name("address3").value(obj.address3);
        writer.name("card_status").value(obj.cardStatus);
        writer.name("card_issuer").value(obj.cardIssuer);
        writer.name("mch_sn").value(obj.mch_sn);
        writer.name("mch_name").value(obj.mchName);
        writer.name("mch_auth").value(obj.mch_auth);
        writer.name("mch_id").value(obj.mchId);
        writer.name("reward").value(obj.reward);
        writer.name("mch_mode").value(obj.mchMode);
        // Nested values are written by their own writers, not through value(), so a null check is
        // needed to leave out both the key and the value. A null paymentDate therefore produces no
        // payment_date key at all.
        if (obj.paymentDate != null) {
            writer.name("payment_date");
            obj.paymentDate.write(writer);
        }
        if (obj.infoMch != null) {
            writer.name("info_mch");
            InfoMch.write(writer, obj.infoMch);
        }
        if (obj.branch != null) {
            writer.name("branch");
            BranchItem.write(writer, obj.branch);
        }
        // branchMode is a Boolean, so a null value writes nothing because null serialization is
        // off.
        writer.name("branch_mode").value(obj.branchMode);
        if (obj.mapping != null) {
            writer.name("mapping");
            Mapping.write(writer, obj.mapping);
        }
        if (obj.goods != null) {
            writer.name("goods");
            CardGoods.write(writer, obj.goods);
        }
        writer.name("branchId").value(obj.branchId);
        writer.name("settlementType").value(obj.settlementType);
        writer.name("simpleRepaymentDate").value(obj.simpleRepaymentDate);
        writer.name("repaymentDate").value(obj.repaymentDate);
        writer.name("repaymentDateValue").value(obj.repaymentDateValue);
        writer.name("lastOrderInfo").value(obj.lastOrderInfo);
        writer.endObject();
    }

    /**
     * Fixed customer-choice options. Only the describe label is read in this file: the placeholder
     * factories use it as the username, and isAll compares the username with All's label.
     */
    public enum ClientFit {
        None(0, ""),
        Fit(1, "散客"),
        UniversalQuotation(2, "通用报价"),
        All(3, "全部"),
        Nothingness(4, "无");

        private int value;
        private String describe;

        ClientFit(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }
    }

    /**
     * Day-of-week labels keyed 0 for Sunday through 6 for Saturday. Each day has a full form and a
     * one-character short form.
     */
    public enum WeekDay {
        SUNDAY(0, "周日", "日"),
        MONDAY(1, "周一", "一"),
        TUESDAY(2, "周二", "二"),
        WEDNESDAY(3, "周三", "三"),
        THURSDAY(4, "周四", "四"),
        FRIDAY(5, "周五", "五"),
        SATURDAY(6, "周六", "六");

        private int value;
        private String describe;
        private String simpleDescribe;

        WeekDay(int value, String describe, String simpleDescribe) {
            this.value = value;
            this.describe = describe;
            this.simpleDescribe = simpleDescribe;
        }

        /**
         * Finds the label by checking each constant's number in turn. A number outside 0 to 6
         * returns an empty string instead of throwing, so callers must handle "". For example, 3
         * returns WEDNESDAY's label and 7 returns "".
         */
        public static String getDescribe(int value) {
            if (SUNDAY.value == value) return SUNDAY.describe;
            if (MONDAY.value == value) return MONDAY.describe;
            if (TUESDAY.value == value) return TUESDAY.describe;
            if (WEDNESDAY.value == value) return WEDNESDAY.describe;
            if (THURSDAY.value == value) return THURSDAY.describe;
            if (FRIDAY.value == value) return FRIDAY.describe;
            if (SATURDAY.value == value) return SATURDAY.describe;
            return "";
        }

        /**
         * Same linear lookup, returning the short form. An unknown number such as -1 gives "".
         */
        public static String getSimpleDescribe(int value) {
            if (SUNDAY.value == value) return SUNDAY.simpleDescribe;
            if (MONDAY.value == value) return MONDAY.simpleDescribe;
            if (TUESDAY.value == value) return TUESDAY.simpleDescribe;
            if (WEDNESDAY.value == value) return WEDNESDAY.simpleDescribe;
            if (THURSDAY.value == value) return THURSDAY.simpleDescribe;
            if (FRIDAY.value == value) return FRIDAY.simpleDescribe;
            if (SATURDAY.value == value) return SATURDAY.simpleDescribe;
            return "";
        }

        public String getDescribe() {
            return describe;
        }

        public String getSimpleDescribe() {
            return simpleDescribe;
        }
    }

    /**
     * Leaves every field at its default: numbers 0, and boxed values, strings and lists null. The
     * relation getters will therefore query the database on first access.
     */
    public ConsumptionDetail() {
    }

    /**
     * Rebuilds an entry by reading the parcel in exactly the order writeToParcel wrote it; adding
     * or moving a field on one side needs the same change on the other. Each nullable boxed number
     * is preceded by a presence byte: 0 means null, and otherwise the value follows.
     */
    protected ConsumptionDetail(Parcel in) {
        nickName = in.readString();
        avatar = in.readString();
        awardId = in.readLong();
        uid = in.readString();
        price = in.readDouble();
        prizeId = in.readString();
        prizeTime = in.readLong();
        if (in.readByte() == 0) {
            discount = null;
        } else {
            discount = in.readDouble();
        }
        awardName = in.readString();
        consumeTime = in.readLong();
        storyId = in.readString();
        money = in.readDouble();
        creditLtd = in.readDouble();
        creditUsed = in.readDouble();
        username = in.readString();
        userNameFirstLetter = in.readString();
        mobile = in.readString();
        ticketDescribe = in.readString();
        note = in.readString();
        birthday = in.readString();
        p_endtime = in.readLong();
        cardLevel = in.readString();
        remark = in.readString();
        remarkFirstLetter = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        if (in.readByte() == 0) {
            cardStatus = null;
        } else {
            cardStatus = in.readInt();
        }
        cardIssuer = in.readString();
        mch_sn = in.readString();
        mchName = in.readString();
        mch_auth = in.readString();
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        if (in.readByte() == 0) {
            reward = null;
        } else {
            reward = in.readDouble();
        }
        if (in.readByte() == 0) {
            mchMode = null;
        } else {
            mchMode = in.readInt();
        }
        // Nested Parcelables need a class loader that can find their class. Using the nested
        // class's own loader lets readParcelable rebuild it, or return null when null was written.
        paymentDate = in.readParcelable(PaymentDate.class.getClassLoader());
        // Android's createTypedArrayList returns null when writeTypedList was given a null list. A
        // list that was never loaded therefore stays null and can still be loaded lazily after
        // unparcelling.
        infoMch = in.createTypedArrayList(InfoMch.CREATOR);
        joinedInfoMch = in.readString();
        branch = in.createTypedArrayList(BranchItem.CREATOR);
        goods = in.createTypedArrayList(CardGoods.CREATOR);
        // branchMode has three states: byte 0 is null, 1 is true, and any other byte is false
        // (writeToParcel uses 2 for false).
        byte tmpBranchMode = in.readByte();
        branchMode = tmpBranchMode == 0 ? null : tmpBranchMode == 1;
        mapping = in.readParcelable(Mapping.class.getClassLoader());
        if (in.readByte() == 0) {
            branchId = null;
        } else {
            branchId = in.readLong();
        }
        settlementType = in.readString();
        simpleRepaymentDate = in.readString();
        repaymentDate = in.readString();
        if (in.readByte() == 0) {
            repaymentDateValue = null;
        } else {
            repaymentDateValue = in.readInt();
        }
        lastOrderInfo = in.readString();
        // todaySortOrderCount travels in parcels even though JSON leaves it out. transientUse is
        // not written, so the unparcelled entry has no checked, branch or route state.
        todaySortOrderCount = in.readInt();
    }

    /**
     * Lets Android rebuild entries and arrays of entries from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ConsumptionDetail> CREATOR = new Creator<ConsumptionDetail>() {
        @Override
        public ConsumptionDetail createFromParcel(Parcel in) {
            return new ConsumptionDetail(in);
        }

        @Override
        public ConsumptionDetail[] newArray(int size) {
            return new ConsumptionDetail[size];
        }
    };

    /**
     * Orders by username length, longest first. For example, "abcd" (4) comes before "ab" (2), and
     * equal lengths compare as 0 so a stable sort keeps their existing order. Both usernames must
     * be non-null, because length() is called directly.
     */
    public static class DescUsernameLengthComparator implements Comparator<ConsumptionDetail> {
        @Override
        public int compare(ConsumptionDetail a, ConsumptionDetail b) {
            Integer alen = a.getUsername().length();
            Integer blen = b.getUsername().length();
            if (alen > blen) {
                return -1;
            } else if (alen < blen) {
                return 1;
            }
            return 0;
        }
    }

    public static class PrizeIdAscendingComparator implements Comparator<ConsumptionDetail> {

        /**
         * Parses prizeId as a long. A null, empty or non-numeric value throws
         * NumberFormatException, which is printed and turned into 0, so such entries sort together
         * with a real id of 0.
         */
        long getValue(String s) {
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public int compare(ConsumptionDetail a, ConsumptionDetail b) {
            long beginValue = getValue(a.prizeId);
            long nextValue = getValue(b.prizeId);
            if (beginValue > nextValue) {
                return 1;
            } else if (beginValue < nextValue) {
                return -1;
            }
            return 0;
        }
    }

    public static class CorrespondenceUnitMchModeMchSnComparator implements Comparator<ConsumptionDetail> {

        /**
         * Ranks the mode: SUPPLIER is 1, DEFAULT and CLIENT share 2, DEPARTMENT_MANAGEMENT is 3
         * and WAREHOUSE_MANAGEMENT is 4. Any other value gets 5, and null gets Integer.MAX_VALUE
         * so entries without a mode sort after all the rest.
         */
        private int getCorrespondenceUnitMchMode(Integer mchMode) {
            if (mchMode == null) {
                return Integer.MAX_VALUE;
            }
            if (mchMode.equals(CardUserParam.CardMchMode.SUPPLIER.getValue())) {
                return 1;
            } else if (mchMode.equals(CardUserParam.CardMchMode.DEFAULT.getValue())
                    || mchMode.equals(CardUserParam.CardMchMode.CLIENT.getValue())) {
                return 2;
            } else if (mchMode.equals(CardUserParam.CardMchMode.DEPARTMENT_MANAGEMENT.getValue())) {
                return 3;
            } else if (mchMode.equals(CardUserParam.CardMchMode.WAREHOUSE_MANAGEMENT.getValue())) {
                return 4;
            }
            return 5;
        }

        /**
         * Lower rank comes first. Within one rank, compareByMchSn orders by mch_sn, with a null
         * mch_sn treated as empty. For example, a SUPPLIER entry (rank 1) comes before a CLIENT
         * entry (rank 2) whatever their mch_sn values.
         */
        @Override
        public int compare(ConsumptionDetail a, ConsumptionDetail b) {
            /**
             * 对应单位, weight 1
             * 客户单位、默认单位, weight 2
             * 部门管理, weight 3
             * 仓库管理, weight 4
             */
            int aValue = getCorrespondenceUnitMchMode(a.getMchMode());
            int bValue = getCorrespondenceUnitMchMode(b.getMchMode());
            if (aValue > bValue) {
                return 1;
            } else if (aValue < bValue) {
                return -1;
            }
            String amch_sn = a.getMch_sn() != null ? a.getMch_sn() : "";
            String bmch_sn = b.getMch_sn() != null ? b.getMch_sn() : "";
            return compareByMchSn(amch_sn, bmch_sn);
        }
    }

    public static class RepaymentDateComparator implements Comparator<ConsumptionDetail> {

        @Override
        public int compare(ConsumptionDetail a, ConsumptionDetail b) {
            Integer aRepaymentDateValue = a.repaymentDateValue;
            Integer bRepaymentDateValue = b.repaymentDateValue;
            if (aRepaymentDateValue == null && bRepaymentDateValue == null) {
                return 0;
            } else if (aRepaymentDateValue == null) {
                return 1;
            } else if (bRepaymentDateValue == null) {
                return -1;
            }
            if (aRepaymentDateValue > bRepaymentDateValue) {
                return 1;
            } else if (aRepaymentDateValue < bRepaymentDateValue) {
                return -1;
            }
            return 0;
        }
    }

    public static class RouteAndMchSnComparator implements Comparator<ConsumptionDetail> {
        /**
         * Maps a route name to its count. It is filled once in the constructor, and the comparator
         * reads only from this map afterwards.
         */
        androidx.collection.ArrayMap<String, Integer> routeCountMap = new androidx.collection.ArrayMap<>();

        /**
         * Each ItemInfo adds its name and count. A name that appears twice keeps the later count,
         * and a null list leaves the map empty, so every entry falls back to plain mch_sn order.
         */
        public RouteAndMchSnComparator(List<ItemInfo> list) {
            if (list != null) {
                for (ItemInfo itemInfo : list) {
                    routeCountMap.put(itemInfo.getName(), itemInfo.count);
                }
            }
        }

        /**
         * A route name missing from the map, including null, gets Integer.MAX_VALUE, so it sorts
         * after every counted route.
         */
        private int getRouteCount(String mch_auth) {
            Integer count = routeCountMap.get(mch_auth);
            if (count == null) {
                return Integer.MAX_VALUE;
            }
            return count;
        }

        /**
         * Sorts ascending by the count of the entry's route (mch_auth), then by mch_sn through the
         * static compare. For example, with counts {A: 2, B: 5}, an entry on route A comes before
         * one on B. Two entries on an uncounted route C both get MAX_VALUE and are ordered by
         * mch_sn.
         */
        @Override
        public int compare(ConsumptionDetail a, ConsumptionDetail b) {
            int aValue = getRouteCount(a.getMch_auth());
            int bValue = getRouteCount(b.getMch_auth());
            if (aValue > bValue) {
                return 1;
            } else if (aValue < bValue) {
                return -1;
            }
            return ConsumptionDetail.compare(a, b);
        }
    }

    public static class CardLevelPrizeIdAscendingComparator implements Comparator<ConsumptionDetail> {

        /**
         * A null or empty level returns 0 without logging. Non-numeric text prints the exception
         * and also returns 0, so it ranks like level 0.
         */
        int getCardLevel(String description) {
            if (TextUtils.isEmpty(description)) {
                return 0;
            }
            try {
                return Integer.parseInt(description);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Same parse-or-zero rule as PrizeIdAscendingComparator. Null, empty or non-numeric ids
         * all count as 0, with the stack trace printed.
         */
        long getValue(String description) {
            try {
                return Long.parseLong(description);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Higher card level first, then ascending prizeId. For example, levels "3" and "1" put the
         * "3" entry first. With equal levels "2", prizeIds "7" and "20" put "7" first because the
         * ids are compared as numbers.
         */
        @Override
        public int compare(ConsumptionDetail a, ConsumptionDetail b) {
            int aCardLevel = getCardLevel(a.cardLevel);
            int bCardLevel = getCardLevel(b.cardLevel);
            if (aCardLevel > bCardLevel) {
                return -1;
            } else if (aCardLevel < bCardLevel) {
                return 1;
            }
            long aValue = getValue(a.prizeId);
            long bValue = getValue(b.prizeId);
            if (aValue > bValue) {
                return 1;
            } else if (aValue < bValue) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by money cut toward zero to an int. So 3.2 and 3.9 tie at 3, and -0.5 and 0.4 tie
     * at 0. A value beyond int range becomes Integer.MAX_VALUE or MIN_VALUE, as Java's
     * double-to-int narrowing does.
     */
    public static class MoneyAscendingComparator implements Comparator<ConsumptionDetail> {
        @Override
        public int compare(ConsumptionDetail a, ConsumptionDetail b) {
            int beginValue = (int) a.getMoney();
            int nextValue = (int) b.getMoney();
            if (beginValue > nextValue) {
                return 1;
            } else if (beginValue < nextValue) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Floors both values and compares b against a, so larger creditUsed comes first. For example,
     * a = 5.9 and b = 7.1 give 7 against 5, which returns 1 and places b first. Values 5.1 and 5.8
     * tie at 5.
     */
    public static class CreditUsedComparator implements Comparator<ConsumptionDetail> {
        @Override
        public int compare(ConsumptionDetail a, ConsumptionDetail b) {
            double beginValue = Math.floor(b.creditUsed);
            double nextValue = Math.floor(a.creditUsed);
            if (beginValue > nextValue) {
                return 1;
            } else if (beginValue < nextValue) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Pure mch_sn order, delegated to the static compare so it matches the tie-break used by
     * RouteAndMchSnComparator.
     */
    public static class MchSnComparator implements Comparator<ConsumptionDetail> {
        @Override
        public int compare(ConsumptionDetail a, ConsumptionDetail b) {
            return ConsumptionDetail.compare(a, b);
        }
    }

    /**
     * Three-tier order. Strings that parse as a long sort by value and come before all others. Two
     * strings that don't parse are compared with String.compareTo. Null inputs are first turned
     * into "". For example, "9" against "10" gives -1, "abc" against "10" gives 1, and "b" against
     * "a" is positive.
     */
    public static int compareByMchSn(String amch_sn, String bmch_sn) {
        amch_sn = amch_sn != null ? amch_sn : "";
        bmch_sn = bmch_sn != null ? bmch_sn : "";
        Long amch_sn_l = ParseUtil.parseLongOrNull(amch_sn);
        Long bmch_sn_l = ParseUtil.parseLongOrNull(bmch_sn);

        if (amch_sn_l == null && bmch_sn_l != null) {
            return 1;
        } else if (amch_sn_l != null && bmch_sn_l == null) {
            return -1;
        } else if (amch_sn_l != null && bmch_sn_l != null) {
            if (amch_sn_l > bmch_sn_l) {
                return 1;
            } else if (amch_sn_l < bmch_sn_l) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return amch_sn.compareTo(bmch_sn);
        }
    }

    /**
     * Applies the same logic as compareByMchSn to the two entries' mch_sn fields. The two methods
     * repeat each other line for line, so a change to one must be made in both to keep the
     * comparators consistent.
     */
    public static int compare(ConsumptionDetail a, ConsumptionDetail b) {
        String amch_sn = a.mch_sn != null ? a.mch_sn : "";
        String bmch_sn = b.mch_sn != null ? b.mch_sn : "";
        Long amch_sn_l = ParseUtil.parseLongOrNull(amch_sn);
        Long bmch_sn_l = ParseUtil.parseLongOrNull(bmch_sn);

        if (amch_sn_l == null && bmch_sn_l != null) {
            return 1;
        } else if (amch_sn_l != null && bmch_sn_l == null) {
            return -1;
        } else if (amch_sn_l != null && bmch_sn_l != null) {
            if (amch_sn_l > bmch_sn_l) {
                return 1;
            } else if (amch_sn_l < bmch_sn_l) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return amch_sn.compareTo(bmch_sn);
        }
    }

    /**
     * Builds an entry from a TicketDetail. price, goods, mapping and branchMode are not taken over
     * and stay at their defaults. userNameFirstLetter and remarkFirstLetter are not copied but are
     * filled in by savePrePrepare at the end.
     */
    public ConsumptionDetail(TicketDetail item) {
        nickName = item.getPrizeUsername();
        avatar = item.getAvatar();
        awardId = item.getAward_id();
        uid = item.getPrizeUid();
        creditLtd = item.getCreditLtd();
        creditUsed = item.getCreditUsed();
        prizeId = item.getPrizeId();
        prizeTime = item.getPrize_ts();
        discount = item.getDiscount();
        awardName = item.getAward_name();
        consumeTime = item.getUseTime();
        storyId = item.getStoryId();
        money = item.getMoney();
        username = item.getUsername();
        mobile = item.getMobile();
        ticketDescribe = item.getTicket_describe();
        birthday = item.getBirthday();
        note = item.getNote();

        // The end time arrives as text and is parsed only when present, so an empty value leaves
        // p_endtime at 0. Non-numeric text throws NumberFormatException out of the constructor.
        if (!TextUtils.isEmpty(item.p_endtime)) {
            p_endtime = Long.parseLong(item.p_endtime);
        }
        cardLevel = item.cardLevel;
        remark = item.remark;
        address1 = item.address1;
        address2 = item.address2;
        address3 = item.address3;
        cardStatus = item.cardStatus;
        cardIssuer = item.card_issuer;
        mch_sn = item.mch_sn;
        mchName = item.mchName;
        mch_auth = item.mch_auth;
        mchId = item.mch_id;
        reward = item.reward;
        mchMode = item.mch_mode;
        paymentDate = item.paymentDate;
        infoMch = item.infoMch;
        branch = item.branch;
        branchId = item.branchId;
        // Derives the initials and the joined mch id string, and stamps prizeId into infoMch and
        // branch. Those are the same list objects the TicketDetail holds, so the stamp changes
        // that ticket's elements as well.
        savePrePrepare();
    }

    /**
     * Transient UI state lives in a TransientUse holder created on first write. The readers return
     * defaults (false, null or 0) when no holder exists, and they never create one.
     */
    public boolean isChecked() {
        if (transientUse == null)
            return false;
        return transientUse.checked;
    }

    public void setChecked(boolean checked) {
        // The lock is on the TransientUse class and covers only the null check and creation. Two
        // threads therefore can't each build a holder and lose one's flag. The field write itself
        // happens after the lock is released.
        synchronized (TransientUse.class) {
            if (transientUse == null) transientUse = new TransientUse();
        }
        transientUse.checked = checked;
    }

    public boolean isFromBranch() {
        if (transientUse == null)
            return false;
        return transientUse.fromBranch;
    }

    /**
     * Same lazy holder creation as setChecked, then stores the flag.
     */
    public void setFromBranch(boolean fromBranch) {
        synchronized (TransientUse.class) {
            if (transientUse == null) transientUse = new TransientUse();
        }
        transientUse.fromBranch = fromBranch;
    }

    /**
     * Returns null, not 0, when no holder exists, which matches the field's own default.
     */
    public Integer getExportDailyReportDetailSettingPidIndex() {
        if (transientUse == null)
            return null;
        return transientUse.exportDailyReportDetailSettingPidIndex;
    }

    public void setExportDailyReportDetailSettingPidIndex(Integer exportDailyReportDetailSettingPidIndex) {
        synchronized (TransientUse.class) {
            if (transientUse == null) transientUse = new TransientUse();
        }
        transientUse.exportDailyReportDetailSettingPidIndex = exportDailyReportDetailSettingPidIndex;
    }

    /**
     * Returns 0 when no holder exists, which is also the primitive default inside TransientUse.
     */
    public long getRouteIndex() {
        if (transientUse == null)
            return 0;
        return transientUse.routeIndex;
    }

    public Long getRouteIndexId() {
        if (transientUse == null)
            return null;
        return transientUse.routeIndexId;
    }

    /**
     * Creates the holder if needed, then stores the index. routeIndex and routeIndexId are
     * independent and are set separately.
     */
    public void setRouteIndex(long routeIndex) {
        synchronized (TransientUse.class) {
            if (transientUse == null) transientUse = new TransientUse();
        }
        transientUse.routeIndex = routeIndex;
    }

    public void setRouteIndexId(Long routeIndexId) {
        synchronized (TransientUse.class) {
            if (transientUse == null) transientUse = new TransientUse();
        }
        transientUse.routeIndexId = routeIndexId;
    }

    /**
     * Makes a branch variant of this entry. It copies through the copy constructor, overrides
     * branchId, appends suffix to the username, replaces mobile, and recomputes the initials from
     * the new username. For example, "Shop" with suffix " (2)" becomes "Shop (2)". A null username
     * becomes "null" followed by the suffix, through string concatenation.
     */
    public ConsumptionDetail getClone(Long branchId, String suffix, String mobile) {
        ConsumptionDetail item = new ConsumptionDetail(this);
        item.branchId = branchId;
        item.username = item.username + suffix;
        item.mobile = mobile;
        item.userNameFirstLetter = StringUtils.getInitials(item.username);
        return item;
    }

    /**
     * Shallow field-by-field copy. Lists, paymentDate and mapping are shared with the source, so
     * changing their elements affects both entries. The initials are recomputed rather than
     * copied. The DAO session, DAO and resolved mapping key are carried over, so lazy loads and
     * refresh, update and delete keep working on the copy. todaySortOrderCount and transientUse
     * are not copied.
     */
    public ConsumptionDetail(ConsumptionDetail item) {
        nickName = item.nickName;
        avatar = item.avatar;
        awardId = item.awardId;
        uid = item.uid;
        price = item.price;
        prizeId = item.prizeId;
        prizeTime = item.prizeTime;
        discount = item.discount;
        awardName = item.awardName;
        consumeTime = item.consumeTime;
        storyId = item.storyId;
        money = item.money;
        creditLtd = item.creditLtd;
        creditUsed = item.creditUsed;
        username = item.username;
        userNameFirstLetter = item.userNameFirstLetter;
        mobile = item.mobile;
        ticketDescribe = item.ticketDescribe;
        note = item.note;
        birthday = item.birthday;
        p_endtime = item.p_endtime;
        cardLevel = item.cardLevel;
        remark = item.remark;
        remarkFirstLetter = item.remarkFirstLetter;
        cardStatus = item.cardStatus;
        cardIssuer = item.cardIssuer;
        mch_sn = item.mch_sn;
        mchName = item.mchName;
        mch_auth = item.mch_auth;
        mchId = item.mchId;
        reward = item.reward;
        mchMode = item.mchMode;
        paymentDate = item.paymentDate;
        infoMch = item.infoMch;
        joinedInfoMch = item.joinedInfoMch;
        branch = item.branch;
        goods = item.goods;
        branchMode = item.branchMode;
        branchId = item.branchId;
        address1 = item.address1;
        address2 = item.address2;
        address3 = item.address3;
        mapping = item.mapping;
        userNameFirstLetter = StringUtils.getInitials(item.username);
        remarkFirstLetter = StringUtils.getInitials(item.remark);
        settlementType = item.settlementType;
        simpleRepaymentDate = item.simpleRepaymentDate;
        repaymentDate = item.repaymentDate;
        repaymentDateValue = item.repaymentDateValue;
        lastOrderInfo = item.lastOrderInfo;

        daoSession = item.daoSession;
        myDao = item.myDao;
        mapping__resolvedKey = item.mapping__resolvedKey;
    }

    /**
     * All-value constructor. The relation lists, mapping, branchId and todaySortOrderCount are not
     * set, so they stay null or 0, and the relation getters load them from the database on first
     * access.
     */
    public ConsumptionDetail(String nickName, String avatar, long awardId, String uid, double price, String prizeId,
                             long prizeTime, Double discount, String awardName, long consumeTime, String storyId, double money,
                             double creditLtd, double creditUsed, String username, String userNameFirstLetter, String mobile,
                             String ticketDescribe, String note, String birthday, long p_endtime, String cardLevel,
                             String remark, String remarkFirstLetter, String address1, String address2,
                             String address3, Integer cardStatus, String cardIssuer, String mch_sn,
                             String mchName, String mch_auth, Long mchId, Double reward,
                             Integer mchMode, PaymentDate paymentDate, String joinedInfoMch, Boolean branchMode,
                             String settlementType, String simpleRepaymentDate, String repaymentDate,
                             Integer repaymentDateValue, String lastOrderInfo) {
        this.nickName = nickName;
        this.avatar = avatar;
        this.awardId = awardId;
        this.uid = uid;
        this.price = price;
        this.prizeId = prizeId;
        this.prizeTime = prizeTime;
        this.discount = discount;
        this.awardName = awardName;
        this.consumeTime = consumeTime;
        this.storyId = storyId;
        this.money = money;
        this.creditLtd = creditLtd;
        this.creditUsed = creditUsed;
        this.username = username;
        this.userNameFirstLetter = userNameFirstLetter;
        this.mobile = mobile;
        this.ticketDescribe = ticketDescribe;
        this.note = note;
        this.birthday = birthday;
        this.p_endtime = p_endtime;
        this.cardLevel = cardLevel;
        this.remark = remark;
        this.remarkFirstLetter = remarkFirstLetter;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.cardStatus = cardStatus;
        this.cardIssuer = cardIssuer;
        this.mch_sn = mch_sn;
        this.mchName = mchName;
        this.mch_auth = mch_auth;
        this.mchId = mchId;
        this.reward = reward;
        this.mchMode = mchMode;
        this.paymentDate = paymentDate;
        this.joinedInfoMch = joinedInfoMch;
        this.branchMode = branchMode;
        this.settlementType = settlementType;
        this.simpleRepaymentDate = simpleRepaymentDate;
        this.repaymentDate = repaymentDate;
        this.repaymentDateValue = repaymentDateValue;
        this.lastOrderInfo = lastOrderInfo;
    }

    /**
     * Keeps a whole entry in one database column as JSON text produced by JsonUtil and parses it
     * back the same way. A null or unparseable column value depends on JsonUtil's handling.
     */
    public static class ConsumptionDetailConverter implements PropertyConverter<ConsumptionDetail, String> {
        @Override
        public ConsumptionDetail convertToEntityProperty(String databaseValue) {
            return JsonUtil.parseJStr2Object(ConsumptionDetail.class, databaseValue);
        }

        @Override
        public String convertToDatabaseValue(ConsumptionDetail entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }

    @SerializedName("consume_nickname")
    public String nickName;//顾客昵称
    @SerializedName("consume_avatar")
    public String avatar;//顾客头像
    /**
     * Primitive, so it is always written to JSON and parcels; it is compared in equals.
     */
    @SerializedName("award_id")
    public long awardId;
    @SerializedName("consume_uid")
    public String uid;//顾客uid
    @SerializedName("consume_price")
    public double price;
    /**
     * Key for the lazy relation queries and for the mapping load. savePrePrepare also stamps it
     * into the infoMch, branch, goods and mapping elements. setMapping overwrites it from the
     * mapping.
     */
    @SerializedName("prize_id")
    public String prizeId;
    @SerializedName("prize_time")
    public long prizeTime;
    /**
     * Nullable. getDiscountX gives a value clamped to the range (0, 1], with 1 as the fallback.
     */
    @SerializedName("p_discount")
    public Double discount;
    @SerializedName("award_name")
    public String awardName;//卡片
    @SerializedName("consume_ts")
    public long consumeTime;//使用时间
    /**
     * 卡片id
     */
    @SerializedName("story_id")
    public String storyId;
    /**
     * 消费金额
     */
    public double money;

    /**
     * 用户授信总金额
     */
    @SerializedName("credit_ltd")
    public double creditLtd;

    /**
     * 用户已用授信金额
     */
    @SerializedName("credit_used")
    public double creditUsed;

    /**
     * isAll compares it with ClientFit.All's label. Its initials are kept in userNameFirstLetter,
     * and DescUsernameLengthComparator requires it to be non-null.
     */
    public String username;
    /**
     * Derived with StringUtils.getInitials from username by savePrePrepare, savePrePrepareX, the
     * copy constructor and getClone. Direct username changes do not update it until one of those
     * runs.
     */
    public String userNameFirstLetter;
    public String mobile;
    @SerializedName("ticketDescribe")
    public String ticketDescribe;
    public String note;// 备注名
    public String birthday;
    public long p_endtime;//会员卡到期日
    @SerializedName("card_level")
    public String cardLevel;//等级
    /**
     * Source for remarkFirstLetter, which is recomputed with username's initials in the same
     * places.
     */
    public String remark;
    public String remarkFirstLetter;// 备注首字母
    public String address1;
    public String address2;
    public String address3;
    @SerializedName("card_status")
    public Integer cardStatus;//状态
    @SerializedName("card_issuer")
    public String cardIssuer;//发卡机构
    /**
     * Compared as a number when it parses as a long, otherwise as text. It is the last tie-break
     * in several comparators.
     */
    public String mch_sn;//列表排序
    @SerializedName("mch_name")
    public String mchName;//对应路线
    /**
     * Looked up by RouteAndMchSnComparator in its route-count map; a null or unknown value sorts
     * last there.
     */
    public String mch_auth;//对应路线名称
    @SerializedName("mch_id")
    public Long mchId;
    public Double reward;
    /**
     * Ranked by CorrespondenceUnitMchModeMchSnComparator. A null value sorts last there, and any
     * value outside the known modes ranks 5.
     */
    @SerializedName("mch_mode")
    public Integer mchMode;
    @SerializedName("payment_date")
    public PaymentDate paymentDate;

    /**
     * A null value means "not loaded": getInfoMch then queries the database by prizeId. An empty
     * list counts as loaded and is returned without a query.
     */
    @SerializedName("info_mch")
    public List<InfoMch> infoMch;

    /**
     * 排序后以逗号连接的 mchId
     */
    public String joinedInfoMch;

    /**
     * Same lazy rule as infoMch: getBranch loads it when it is null.
     */
    public List<BranchItem> branch;

    /**
     * Same lazy rule through getGoods and getGoodsX.
     */
    public List<CardGoods> goods;

    /**
     * Three states (null, true, false), kept as three distinct bytes in parcels. getBranchModeX
     * treats null as false.
     */
    @SerializedName("branch_mode")
    public Boolean branchMode;

    /**
     * Lazily resolved by getMapping against mapping__resolvedKey. setMapping also changes prizeId.
     */
    public Mapping mapping;

    /**
     * Set by getClone for branch variants. getBranchIdX reads null as 0.
     */
    public Long branchId;

    public String settlementType;
    /*简单结算周期*/
    public String simpleRepaymentDate;
    /*还款日*/
    public String repaymentDate;
    /**
     * Numeric sort key for RepaymentDateComparator, which sorts null values last.
     */
    public Integer repaymentDateValue;
    /*最后一次送货下单时间*/
    public String lastOrderInfo;

    /**
     * 临时使用
     */
    public int todaySortOrderCount;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getAwardId() {
        return awardId;
    }

    public void setAwardId(long awardId) {
        this.awardId = awardId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    public void setPrizeTime(long prizeTime) {
        this.prizeTime = prizeTime;
    }

    public long getPrizeTime() {
        return prizeTime;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public long getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(long consumeTime) {
        this.consumeTime = consumeTime;
    }

    public double getCreditLtd() {
        return creditLtd;
    }

    public void setCreditLtd(double creditLtd) {
        this.creditLtd = creditLtd;
    }

    public double getCreditUsed() {
        return creditUsed;
    }

    public void setCreditUsed(double creditUsed) {
        this.creditUsed = creditUsed;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getUserNameFirstLetter() {
        return userNameFirstLetter;
    }

    public void setUserNameFirstLetter(String userNameFirstLetter) {
        this.userNameFirstLetter = userNameFirstLetter;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTicketDescribe() {
        return ticketDescribe;
    }

    public void setTicketDescribe(String ticketDescribe) {
        this.ticketDescribe = ticketDescribe;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public long getP_endtime() {
        return p_endtime;
    }

    public void setP_endtime(long p_endtime) {
        this.p_endtime = p_endtime;
    }

    public String getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemarkFirstLetter() {
        return remarkFirstLetter;
    }

    public void setRemarkFirstLetter(String remarkFirstLetter) {
        this.remarkFirstLetter = remarkFirstLetter;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public Integer getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(Integer cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardIssuer() {
        return cardIssuer;
    }

    public void setCardIssuer(String card_issuer) {
        this.cardIssuer = card_issuer;
    }

    public String getMch_sn() {
        return mch_sn;
    }

    public void setMch_sn(String mch_sn) {
        this.mch_sn = mch_sn;
    }

    public String getMchName() {
        return mchName;
    }

    public void setMchName(String mchName) {
        this.mchName = mchName;
    }

    public String getMch_auth() {
        return mch_auth;
    }

    public void setMch_auth(String mch_auth) {
        this.mch_auth = mch_auth;
    }

    public Long getMchId() {
        return mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public Double getReward() {
        return reward;
    }

    public void setReward(Double reward) {
        this.reward = reward;
    }

    public Integer getMchMode() {
        return mchMode;
    }

    public void setMchMode(Integer mch_mode) {
        this.mchMode = mch_mode;
    }

    public PaymentDate getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(PaymentDate paymentDate) {
        this.paymentDate = paymentDate;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized void resetInfoMch() {
        // Clearing the field makes the next getInfoMch call query the database again by prizeId.
        infoMch = null;
    }

    public void setInfoMch(List<InfoMch> infoMch) {
        this.infoMch = infoMch;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized void resetBranch() {
        branch = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized void resetGoods() {
        goods = null;
    }

    public Boolean getBranchMode() {
        return branchMode;
    }

    /**
     * Null-safe read: null counts as false, so callers can unbox the result without a check.
     */
    public Boolean getBranchModeX() {
        return branchMode == null ? false : branchMode;
    }

    public void setBranchMode(Boolean branchMode) {
        this.branchMode = branchMode;
    }

    public Long getBranchId() {
        return branchId;
    }

    /**
     * Null-safe read: null becomes 0.
     */
    public Long getBranchIdX() {
        return branchId == null ? 0 : branchId;
    }

    public String getJoinedInfoMch() {
        return joinedInfoMch;
    }

    public void setJoinedInfoMch(String joinedInfoMch) {
        this.joinedInfoMch = joinedInfoMch;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public String getSimpleRepaymentDate() {
        return simpleRepaymentDate;
    }

    public void setSimpleRepaymentDate(String simpleRepaymentDate) {
        this.simpleRepaymentDate = simpleRepaymentDate;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public Integer getRepaymentDateValue() {
        return repaymentDateValue;
    }

    public void setRepaymentDateValue(Integer repaymentDateValue) {
        this.repaymentDateValue = repaymentDateValue;
    }

    /**
     * Returns the discount only when it lies in the range (0, 1]; otherwise it returns 1. For
     * example, 0.85 gives 0.85, while 0, 1.2 and null all give 1.
     */
    public Double getDiscountX() {
        return (discount != null && discount > 0 && discount <= 1) ? discount : 1;
    }

    public void setLastOrderInfo(String lastOrderInfo) {
        this.lastOrderInfo = lastOrderInfo;
    }

    public String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /**
     * Works in this order: initials first, then each relation stamp. It uses the fields directly,
     * so a null relation is skipped and never triggers a database load, unlike savePrePrepareX.
     */
    public void savePrePrepare() {
        // common
        userNameFirstLetter = StringUtils.getInitials(username);
        remarkFirstLetter = StringUtils.getInitials(remark);

        infoMchPrePrepare();
        branchPrePrepare();
        cardGoodsPrePrepare();
        mappingPrePrepare();
    }

    /**
     * Stamps the entry's prizeId into each infoMch element, then builds joinedInfoMch from the
     * sorted non-null mchIds. For example, ids 30, null and 10 become [10, 30] and are joined with
     * "," into "10,30". A null or empty list leaves joinedInfoMch at its previous value.
     */
    public void infoMchPrePrepare() {
        if (infoMch != null) {
            for (InfoMch item : infoMch) {
                item.prizeId = getPrizeId();
            }
        }
        if (infoMch != null && infoMch.size() > 0) {
            List<Long> mchIdList = new ArrayList<>();
            for (InfoMch item : infoMch) {
                if (item.mchId != null) {
                    mchIdList.add(item.mchId);
                }
            }
            Collections.sort(mchIdList);
            joinedInfoMch = StringUtils.joinList(mchIdList, ",");
        }
    }

    /**
     * Stamps this entry's prizeId into each branch element so they share its key. A null list is
     * skipped.
     */
    public void branchPrePrepare() {
        if (branch != null) {
            for (BranchItem item : branch) {
                item.prizeId = getPrizeId();
            }
        }
    }

    /**
     * Same stamping for goods. It runs only on goods already present and never loads them.
     */
    public void cardGoodsPrePrepare() {
        if (goods != null) {
            for (CardGoods item : goods) {
                item.prizeId = getPrizeId();
            }
        }
    }

    /**
     * Gives the mapping this entry's prizeId when a mapping is present.
     */
    public void mappingPrePrepare() {
        if (mapping != null) {
            mapping.prizeId = getPrizeId();
        }
    }

    /**
     * Variant that reads infoMch, branch and mapping through their getters. A relation that is
     * null is first loaded from the database, which needs a session or throws DaoException. Goods
     * are not stamped here.
     */
    public void savePrePrepareX() {
        // common
        userNameFirstLetter = StringUtils.getInitials(username);
        remarkFirstLetter = StringUtils.getInitials(remark);

        if (getInfoMch() != null && getInfoMch().size() > 0) {
            List<Long> mchIdList = new ArrayList<>();
            for (InfoMch item : getInfoMch()) {
                if (item.mchId != null) {
                    mchIdList.add(item.mchId);
                }
            }
            Collections.sort(mchIdList);
            joinedInfoMch = StringUtils.joinList(mchIdList, ",");
        }

        fieldAddPrizeIdX();
    }

    /**
     * Stamps prizeId into infoMch and branch through their getters. getMapping may replace the
     * mapping field with a freshly loaded object before the stamp, so the stamp lands on that
     * loaded object.
     */
    public void fieldAddPrizeIdX() {
        // infoMch
        if (getInfoMch() != null) {
            for (InfoMch temp : getInfoMch()) {
                temp.prizeId = getPrizeId();
            }
        }

        // branch
        if (getBranch() != null) {
            for (BranchItem temp : getBranch()) {
                temp.prizeId = getPrizeId();
            }
        }

        // mapping
        if (getMapping() != null) {
            mapping.prizeId = getPrizeId();
        }
    }

    /**
     * Per-instance UI state kept apart from the entry's data. It is not written by the JSON writer
     * or the entry's parcel, and it is created lazily by the entry's setters.
     */
    public static class TransientUse implements Parcelable {
        /**
         * 导出每日汇总
         */
        public Integer exportDailyReportDetailSettingPidIndex;

        public long routeIndex;

        public Long routeIndexId;

        /**
         * 是否选中
         */
        public boolean checked;

        /**
         * 是否为分支机构
         */
        public boolean fromBranch;

        public TransientUse() {
        }

        /**
         * Reads in the order writeToParcel writes: checked, routeIndex, flagged routeIndexId,
         * flagged export index, then fromBranch.
         */
        protected TransientUse(Parcel in) {
            checked = in.readByte() != 0;
            routeIndex = in.readLong();
            if (in.readByte() == 0) {
                routeIndexId = null;
            } else {
                routeIndexId = in.readLong();
            }
            if (in.readByte() == 0) {
                exportDailyReportDetailSettingPidIndex = null;
            } else {
                exportDailyReportDetailSettingPidIndex = in.readInt();
            }
            fromBranch = in.readByte() != 0;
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

        public Integer getExportDailyReportDetailSettingPidIndex() {
            return exportDailyReportDetailSettingPidIndex;
        }

        public long getRouteIndex() {
            return routeIndex;
        }

        public Long getRouteIndexId() {
            return routeIndexId;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Only checked takes part in equality and the hash. Two holders with different routes but
         * the same checked flag are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TransientUse that = (TransientUse) o;
            return checked == that.checked;
        }

        @Override
        public int hashCode() {
            return checked ? 1 : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boxed value is preceded by a presence byte, matching the Parcel constructor.
            dest.writeByte((byte) (checked ? 1 : 0));
            dest.writeLong(routeIndex);
            if (routeIndexId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(routeIndexId);
            }
            if (exportDailyReportDetailSettingPidIndex == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(exportDailyReportDetailSettingPidIndex);
            }
            dest.writeByte((byte) (fromBranch ? 1 : 0));
        }
    }

    /**
     * used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ConsumptionDetailDao myDao;

    /**
     * Null until one of the entry's setters creates it; the getters treat null as default values.
     */
    public TransientUse transientUse;

    /**
     * Lazy load. When branch is null, it uses the entity's session or falls back to the app-wide
     * one, and throws DaoException when neither exists. It queries rows by prizeId outside the
     * lock, then assigns the result under the lock only if no other thread set the field in the
     * meantime.
     */
    public List<BranchItem> getBranch() {
        if (branch == null) {
            final DaoSession daoSession = this.daoSession == null ? App.getInstance().getDaoSession() : this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BranchItemDao targetDao = daoSession.getBranchItemDao();
            List<BranchItem> branchNew = targetDao._queryConsumptionDetail_Branch(prizeId);
            synchronized (this) {
                if (branch == null) {
                    branch = branchNew;
                }
            }
        }
        return branch;
    }

    /**
     * getGoods already returns the field when it is non-null, so this gives the same result either
     * way.
     */
    public List<CardGoods> getGoodsX() {
        return goods == null ? getGoods() : goods;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<CardGoods> getGoods() {
        // Same double-checked lazy load as getBranch, using the CardGoods DAO with this entry's
        // prizeId.
        if (goods == null) {
            final DaoSession daoSession = this.daoSession == null ? App.getInstance().getDaoSession() : this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CardGoodsDao targetDao = daoSession.getCardGoodsDao();
            List<CardGoods> goodsNew = targetDao._queryConsumptionDetail_Goods(prizeId);
            synchronized (this) {
                if (goods == null) {
                    goods = goodsNew;
                }
            }
        }
        return goods;
    }

    /**
     * Same lazy load for infoMch. The database query runs outside the lock, and the first non-null
     * assignment wins.
     */
    public List<InfoMch> getInfoMch() {
        if (infoMch == null) {
            final DaoSession daoSession = this.daoSession == null ? App.getInstance().getDaoSession() : this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InfoMchDao targetDao = daoSession.getInfoMchDao();
            List<InfoMch> infoMchNew = targetDao._queryConsumptionDetail_InfoMch(prizeId);
            synchronized (this) {
                if (infoMch == null) {
                    infoMch = infoMchNew;
                }
            }
        }
        return infoMch;
    }

    /**
     * Setting the mapping also rewrites this entry's prizeId from the mapping, or sets it to null
     * when mapping is null. It then records that key as resolved, so getMapping won't reload for
     * it.
     */
    public void setMapping(Mapping mapping) {
        synchronized (this) {
            this.mapping = mapping;
            prizeId = this.mapping == null ? null : this.mapping.getPrizeId();
            mapping__resolvedKey = prizeId;
        }
    }

    /**
     * Returns the field when it is set; otherwise it goes through getMapping's load.
     */
    public Mapping getMappingX() {
        return mapping == null ? getMapping() : mapping;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Mapping getMapping() {
        // Reloads whenever the recorded key is null or is not the same String object as prizeId.
        // The loaded row replaces the field even when it is null. read, the Parcel constructor and
        // the constructors other than the copy constructor never set the key, so the first call on
        // such an entry always goes to the database.
        String __key = this.prizeId;
        if (mapping__resolvedKey == null
                || mapping__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession == null ? App.getInstance().getDaoSession() : this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MappingDao targetDao = daoSession.getMappingDao();
            Mapping mappingNew = targetDao.load(__key);
            synchronized (this) {
                mapping = mappingNew;
                mapping__resolvedKey = __key;
            }
        }
        return mapping;
    }

    private transient String mapping__resolvedKey;

    /**
     * True only for an entry with no prizeId whose username is the All label. For example,
     * getAll() gives true, while a stored entry with that username and an id gives false.
     */
    public boolean isAll() {
        boolean isAll = prizeId == null && ClientFit.All.getDescribe().equals(username);
        return isAll;
    }

    /**
     * Compares almost every data field, including the relation lists and todaySortOrderCount, but
     * not transientUse or the DAO state. An entry whose list was loaded lazily is unequal to one
     * whose list is still null. Doubles go through Double.compare, so NaN equals NaN while 0.0 and
     * -0.0 differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConsumptionDetail)) return false;
        ConsumptionDetail that = (ConsumptionDetail) o;
        if (awardId != that.awardId) return false;
        if (Double.compare(that.price, price) != 0) return false;
        if (prizeTime != that.prizeTime) return false;
        if (consumeTime != that.consumeTime) return false;
        if (Double.compare(that.money, money) != 0) return false;
        if (Double.compare(that.creditLtd, creditLtd) != 0) return false;
        if (Double.compare(that.creditUsed, creditUsed) != 0) return false;
        if (p_endtime != that.p_endtime) return false;
        if (todaySortOrderCount != that.todaySortOrderCount) return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null) return false;
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) return false;
        if (uid != null ? !uid.equals(that.uid) : that.uid != null) return false;
        if (prizeId != null ? !prizeId.equals(that.prizeId) : that.prizeId != null) return false;
        if (discount != null ? !discount.equals(that.discount) : that.discount != null) return false;
        if (awardName != null ? !awardName.equals(that.awardName) : that.awardName != null) return false;
        if (storyId != null ? !storyId.equals(that.storyId) : that.storyId != null) return false;
        if (username != null ? !username.equals(that.username) : that.username != null) return false;
        if (userNameFirstLetter != null ? !userNameFirstLetter.equals(that.userNameFirstLetter)
                : that.userNameFirstLetter != null) return false;
        if (mobile != null ? !mobile.equals(that.mobile) : that.mobile != null) return false;
        if (ticketDescribe != null ? !ticketDescribe.equals(that.ticketDescribe) : that.ticketDescribe != null)
            return false;
        if (note != null ? !note.equals(that.note) : that.note != null) return false;
        if (birthday != null ? !birthday.equals(that.birthday) : that.birthday != null) return false;
        if (cardLevel != null ? !cardLevel.equals(that.cardLevel) : that.cardLevel != null) return false;
        if (remark != null ? !remark.equals(that.remark) : that.remark != null) return false;
        if (remarkFirstLetter != null ? !remarkFirstLetter.equals(that.remarkFirstLetter)
                : that.remarkFirstLetter != null) return false;
        if (address1 != null ? !address1.equals(that.address1) : that.address1 != null) return false;
        if (address2 != null ? !address2.equals(that.address2) : that.address2 != null) return false;
        if (address3 != null ? !address3.equals(that.address3) : that.address3 != null) return false;
        if (cardStatus != null ? !cardStatus.equals(that.cardStatus) : that.cardStatus != null) return false;
        if (cardIssuer != null ? !cardIssuer.equals(that.cardIssuer) : that.cardIssuer != null) return false;
        if (mch_sn != null ? !mch_sn.equals(that.mch_sn) : that.mch_sn != null) return false;
        if (mchName != null ? !mchName.equals(that.mchName) : that.mchName != null) return false;
        if (mch_auth != null ? !mch_auth.equals(that.mch_auth) : that.mch_auth != null) return false;
        if (mchId != null ? !mchId.equals(that.mchId) : that.mchId != null) return false;
        if (reward != null ? !reward.equals(that.reward) : that.reward != null) return false;
        if (mchMode != null ? !mchMode.equals(that.mchMode) : that.mchMode != null) return false;
        if (paymentDate != null ? !paymentDate.equals(that.paymentDate) : that.paymentDate != null) return false;
        if (infoMch != null ? !infoMch.equals(that.infoMch) : that.infoMch != null) return false;
        if (joinedInfoMch != null ? !joinedInfoMch.equals(that.joinedInfoMch) : that.joinedInfoMch != null)
            return false;
        if (branch != null ? !branch.equals(that.branch) : that.branch != null) return false;
        if (goods != null ? !goods.equals(that.goods) : that.goods != null) return false;
        if (branchMode != null ? !branchMode.equals(that.branchMode) : that.branchMode != null) return false;
        if (mapping != null ? !mapping.equals(that.mapping) : that.mapping != null) return false;
        if (branchId != null ? !branchId.equals(that.branchId) : that.branchId != null) return false;
        if (settlementType != null ? !settlementType.equals(that.settlementType) : that.settlementType != null)
            return false;
        if (simpleRepaymentDate != null ? !simpleRepaymentDate.equals(that.simpleRepaymentDate)
                : that.simpleRepaymentDate != null) return false;
        if (repaymentDate != null ? !repaymentDate.equals(that.repaymentDate) : that.repaymentDate != null)
            return false;
        if (repaymentDateValue != null ? !repaymentDateValue.equals(that.repaymentDateValue)
                : that.repaymentDateValue != null) return false;
        return lastOrderInfo != null ? lastOrderInfo.equals(that.lastOrderInfo) : that.lastOrderInfo == null;
    }

    /**
     * Hashes the same fields equals compares, using the 31-multiplier pattern. Each long, and each
     * double's bit pattern, is folded by XORing its high and low halves, which keeps the hash
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = nickName != null ? nickName.hashCode() : 0;
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (int) (awardId ^ (awardId >>> 32));
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (prizeId != null ? prizeId.hashCode() : 0);
        result = 31 * result + (int) (prizeTime ^ (prizeTime >>> 32));
        result = 31 * result + (discount != null ? discount.hashCode() : 0);
        result = 31 * result + (awardName != null ? awardName.hashCode() : 0);
        result = 31 * result + (int) (consumeTime ^ (consumeTime >>> 32));
        result = 31 * result + (storyId != null ? storyId.hashCode() : 0);
        temp = Double.doubleToLongBits(money);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(creditLtd);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(creditUsed);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (userNameFirstLetter != null ? userNameFirstLetter.hashCode() : 0);
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        result = 31 * result + (ticketDescribe != null ? ticketDescribe.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (int) (p_endtime ^ (p_endtime >>> 32));
        result = 31 * result + (cardLevel != null ? cardLevel.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + (remarkFirstLetter != null ? remarkFirstLetter.hashCode() : 0);
        result = 31 * result + (address1 != null ? address1.hashCode() : 0);
        result = 31 * result + (address2 != null ? address2.hashCode() : 0);
        result = 31 * result + (address3 != null ? address3.hashCode() : 0);
        result = 31 * result + (cardStatus != null ? cardStatus.hashCode() : 0);
        result = 31 * result + (cardIssuer != null ? cardIssuer.hashCode() : 0);
        result = 31 * result + (mch_sn != null ? mch_sn.hashCode() : 0);
        result = 31 * result + (mchName != null ? mchName.hashCode() : 0);
        result = 31 * result + (mch_auth != null ? mch_auth.hashCode() : 0);
        result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
        result = 31 * result + (reward != null ? reward.hashCode() : 0);
        result = 31 * result + (mchMode != null ? mchMode.hashCode() : 0);
        result = 31 * result + (paymentDate != null ? paymentDate.hashCode() : 0);
        result = 31 * result + (infoMch != null ? infoMch.hashCode() : 0);
        result = 31 * result + (joinedInfoMch != null ? joinedInfoMch.hashCode() : 0);
        result = 31 * result + (branch != null ? branch.hashCode() : 0);
        result = 31 * result + (goods != null ? goods.hashCode() : 0);
        result = 31 * result + (branchMode != null ? branchMode.hashCode() : 0);
        result = 31 * result + (mapping != null ? mapping.hashCode() : 0);
        result = 31 * result + (branchId != null ? branchId.hashCode() : 0);
        result = 31 * result + (settlementType != null ? settlementType.hashCode() : 0);
        result = 31 * result + (simpleRepaymentDate != null ? simpleRepaymentDate.hashCode() : 0);
        result = 31 * result + (repaymentDate != null ? repaymentDate.hashCode() : 0);
        result = 31 * result + (repaymentDateValue != null ? repaymentDateValue.hashCode() : 0);
        result = 31 * result + (lastOrderInfo != null ? lastOrderInfo.hashCode() : 0);
        result = 31 * result + todaySortOrderCount;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads. Each nullable boxed number gets a
     * presence byte first (0 for null, 1 followed by the value). Strings and typed lists carry
     * their own null markers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeLong(awardId);
        dest.writeString(uid);
        dest.writeDouble(price);
        dest.writeString(prizeId);
        dest.writeLong(prizeTime);
        if (discount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(discount);
        }
        dest.writeString(awardName);
        dest.writeLong(consumeTime);
        dest.writeString(storyId);
        dest.writeDouble(money);
        dest.writeDouble(creditLtd);
        dest.writeDouble(creditUsed);
        dest.writeString(username);
        dest.writeString(userNameFirstLetter);
        dest.writeString(mobile);
        dest.writeString(ticketDescribe);
        dest.writeString(note);
        dest.writeString(birthday);
        dest.writeLong(p_endtime);
        dest.writeString(cardLevel);
        dest.writeString(remark);
        dest.writeString(remarkFirstLetter);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        if (cardStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(cardStatus);
        }
        dest.writeString(cardIssuer);
        dest.writeString(mch_sn);
        dest.writeString(mchName);
        dest.writeString(mch_auth);
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        if (reward == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(reward);
        }
        if (mchMode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mchMode);
        }
        dest.writeParcelable(paymentDate, flags);
        dest.writeTypedList(infoMch);
        dest.writeString(joinedInfoMch);
        dest.writeTypedList(branch);
        dest.writeTypedList(goods);
        // Three-state byte: 0 for null, 1 for true, 2 for false. The reader maps 0 to null, 1 to
        // true and anything else to false.
        dest.writeByte((byte) (branchMode == null ? 0 : branchMode ? 1 : 2));
        dest.writeParcelable(mapping, flags);
        if (branchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(branchId);
        }
        dest.writeString(settlementType);
        dest.writeString(simpleRepaymentDate);
        dest.writeString(repaymentDate);
        if (repaymentDateValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(repaymentDateValue);
        }
        dest.writeString(lastOrderInfo);
        dest.writeInt(todaySortOrderCount);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Needs a DAO attached through __setDaoSession. It reloads this entity's columns from the
        // database, overwriting local changes.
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
        // Writes the current field values to this entity's row. It throws when no DAO is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Removes this entity's row. It throws when no DAO is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSessionx) {
        // A null session also clears myDao. That detaches the entity, so refresh, update and
        // delete throw, while the relation getters fall back to the app-wide session.
        this.daoSession = daoSessionx;
        myDao = daoSessionx != null ? daoSessionx.getConsumptionDetailDao() : null;
    }

    /**
     * Payment schedule made of an offset in days and two int arrays. It is read and written by its
     * own JSON methods under the keys shown, and stored in one column through
     * PaymentDateConverter.
     */
    @JsonAdapter(PaymentDateTypeAdapter.class)
    public static class PaymentDate implements Parcelable {
        @SerializedName("days_after_issued")
        public int daysAfterIssued;
        @SerializedName("month_day")
        public int[] monthDay;
        @SerializedName("week_day")
        public int[] weekDay;

        /**
         * Arrays.equals compares the arrays' contents rather than their identity. Two schedules
         * with equal day lists are equal, and two null arrays also match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PaymentDate)) return false;
            PaymentDate that = (PaymentDate) o;
            if (daysAfterIssued != that.daysAfterIssued) return false;
            if (!Arrays.equals(monthDay, that.monthDay)) return false;
            return Arrays.equals(weekDay, that.weekDay);
        }

        @Override
        public int hashCode() {
            int result = daysAfterIssued;
            result = 31 * result + Arrays.hashCode(monthDay);
            result = 31 * result + Arrays.hashCode(weekDay);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.daysAfterIssued);
            // Android's writeIntArray records null arrays, and createIntArray on the reading side
            // returns null for them, so null days survive a parcel round trip.
            dest.writeIntArray(this.monthDay);
            dest.writeIntArray(this.weekDay);
        }

        public PaymentDate() {
        }

        protected PaymentDate(Parcel in) {
            this.daysAfterIssued = in.readInt();
            this.monthDay = in.createIntArray();
            this.weekDay = in.createIntArray();
        }

        public static final Creator<PaymentDate> CREATOR = new Creator<PaymentDate>() {
            @Override
            public PaymentDate createFromParcel(Parcel source) {
                return new PaymentDate(source);
            }

            @Override
            public PaymentDate[] newArray(int size) {
                return new PaymentDate[size];
            }
        };


        /**
         * Instance reader that fills this object and returns it. Absent keys keep their previous
         * values, so it should be called on a fresh instance, as ConsumptionDetail.read does. The
         * arrays go through LocalJsonReader, and unknown keys are skipped.
         */
        public PaymentDate read(JsonReader reader) throws IOException {
            LocalJsonReader localJsonReader = new LocalJsonReader(reader);
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "days_after_issued":
                        daysAfterIssued = reader.nextInt();
                        break;
                    case "month_day":
                        monthDay = localJsonReader.readIntArray();
                        break;
                    case "week_day":
                        weekDay = localJsonReader.readIntArray();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return this;
        }

        /**
         * Mirrors read under the same three keys. Null serialization is turned off on the shared
         * writer, so it stays off for the enclosing object too.
         */
        public void write(JsonWriter writer) throws IOException {
            LocalJsonWriter localJsonWriter = new LocalJsonWriter(writer);
            writer.beginObject();
            writer.setSerializeNulls(false);
            writer.name("days_after_issued").value(daysAfterIssued);
            localJsonWriter.name("month_day").writeIntArray(monthDay);
            localJsonWriter.name("week_day").writeIntArray(weekDay);
            writer.endObject();
        }

        /**
         * Keeps a schedule in one database column as JSON text produced by JsonUtil and parses it
         * back.
         */
        public static class PaymentDateConverter implements PropertyConverter<PaymentDate, String> {
            @Override
            public PaymentDate convertToEntityProperty(String databaseValue) {
                return JsonUtil.parseJStr2Object(PaymentDate.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(PaymentDate entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    /**
     * Location record with seven string fields. It has static JSON read and write methods, parcel
     * support in a fixed field order, and a converter for storing it in one column.
     */
    @JsonAdapter(AddressTypeAdapter.class)
    public static class Address implements Parcelable {
        public String address;
        public String city;
        public String district;
        public String latitude;
        public String longitude;
        public String name;
        public String province;

        @Override
        public int describeContents() {
            return 0;
        }

        public Address() {
        }

        /**
         * Field order must match the Parcel constructor; each readString pairs with the
         * writeString in the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.address);
            dest.writeString(this.city);
            dest.writeString(this.district);
            dest.writeString(this.latitude);
            dest.writeString(this.longitude);
            dest.writeString(this.name);
            dest.writeString(this.province);
        }

        protected Address(Parcel in) {
            this.address = in.readString();
            this.city = in.readString();
            this.district = in.readString();
            this.latitude = in.readString();
            this.longitude = in.readString();
            this.name = in.readString();
            this.province = in.readString();
        }

        public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel source) {
                return new Address(source);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };


        /**
         * Reads an object key by key into a fresh Address, skipping keys it doesn't know. A JSON
         * null for any known key makes nextString throw IllegalStateException.
         */
        public static Address read(JsonReader reader) throws IOException {
            Address item = new Address();
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "address":
                        item.address = reader.nextString();
                        break;
                    case "city":
                        item.city = reader.nextString();
                        break;
                    case "district":
                        item.district = reader.nextString();
                        break;
                    case "latitude":
                        item.latitude = reader.nextString();
                        break;
                    case "longitude":
                        item.longitude = reader.nextString();
                        break;
                    case "name":
                        item.name = reader.nextString();
                        break;
                    case "province":
                        item.province = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return item;
        }

        /**
         * Null fields are left out because null serialization is turned off on the writer before
         * the first name.
         */
        public static void write(JsonWriter writer, Address obj) throws IOException {
            writer.beginObject();
            writer.setSerializeNulls(false);
            writer.name("address").value(obj.address);
            writer.name("city").value(obj.city);
            writer.name("district").value(obj.district);
            writer.name("latitude").value(obj.latitude);
            writer.name("longitude").value(obj.longitude);
            writer.name("name").value(obj.name);
            writer.name("province").value(obj.province);
            writer.endObject();
        }

        /**
         * Converts an Address to and from JSON text through JsonUtil for a single database column.
         */
        public static class AddressConverter implements PropertyConverter<Address, String> {
            @Override
            public Address convertToEntityProperty(String databaseValue) {
                return JsonUtil.parseJStr2Object(Address.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(Address entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }
}
