/*
 * Holds one client-sorting filter choice: the delivery day, customer labels, routes, area, seller,
 * goods display mode, a single consumption card, and the chosen kinds and goods. It travels
 * between components as a Parcelable, so the Parcel constructor and writeToParcel must handle the
 * fields in the same order. The goods display mode is also kept per merchant in CachePreference,
 * and every method that touches it builds its key the same way. getPeriodTime turns the delivery
 * choice into a PeriodTime. filterByKindOrGoods combines two DAO streams to narrow a GoodsSort
 * list.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.GoodsDisplayMode;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import io.reactivex.Flowable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClientSortLabel implements Parcelable {

    public static final Creator<ClientSortLabel> CREATOR = new Creator<ClientSortLabel>() {
        @Override
        public ClientSortLabel createFromParcel(Parcel in) {
            return new ClientSortLabel(in);
        }

        @Override
        public ClientSortLabel[] newArray(int size) {
            return new ClientSortLabel[size];
        }
    };

    /**
     * Builds the baseline selection: Tomorrow delivery, an empty customer-label list, All for area
     * and seller, and OrderGoods display mode. routeList, customDeliveryTime, cardInfo, kindList
     * and goodsList stay null.
     */
    public static ClientSortLabel getDefault() {
        ClientSortLabel clientSortLabel = new ClientSortLabel();
        clientSortLabel.deliveryTime = DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe();
        clientSortLabel.customerLabel = new ArrayList<>();
        clientSortLabel.area = OrderTimeLabel.Route.All.getDescribe();
        clientSortLabel.seller = OrderTimeLabel.Route.All.getDescribe();
        clientSortLabel.goodsDisplayMode = GoodsDisplayMode.OrderGoods.getDescribe();

        return clientSortLabel;
    }

    /**
     * Starts from the baseline and, only when mchHid is non-empty, replaces the display mode with
     * that merchant's cached value. It falls back to OrderGoods when nothing is cached, so the
     * field is never left empty.
     */
    public static ClientSortLabel getDefault(String mchHid) {
        ClientSortLabel clientSortLabel = getDefault();

        if (!TextUtils.isEmpty(mchHid)) {
            String goodsDisplayMode = getGoodsDisplayMode(mchHid);
            if (TextUtils.isEmpty(goodsDisplayMode)) {
                goodsDisplayMode = GoodsDisplayMode.OrderGoods.getDescribe();
            }
            clientSortLabel.goodsDisplayMode = goodsDisplayMode;
        }

        return clientSortLabel;
    }

    /**
     * The key is mchHid followed by a fixed suffix, so merchant "12" maps to
     * "12client_sort_label_goods_display_mode". Writing null here clears what getGoodsDisplayMode
     * reads and saveGoodsDisplayMode writes, which is why all three must build the key
     * identically.
     */
    public static void cleanGoodsDisplayMode(String mchHid) {
        String cacheKey = mchHid + "client_sort_label_goods_display_mode";
        CachePreference.INSTANCE.setString(cacheKey, null);
    }

    public static String getGoodsDisplayMode(String mchHid) {
        String cacheKey = mchHid + "client_sort_label_goods_display_mode";
        return CachePreference.INSTANCE.getString(cacheKey);
    }

    public void saveGoodsDisplayMode(String mchHid) {
        String goodsDisplayMode = this.goodsDisplayMode;
        String cacheKey = mchHid + "client_sort_label_goods_display_mode";
        CachePreference.INSTANCE.setString(cacheKey, goodsDisplayMode);
    }

    /**
     * 配送时间
     */
    public String deliveryTime;
    /**
     * Only read when deliveryTime equals the Custom description. Both readers multiply it by 1000
     * before passing it to DateUtils.getTimeStartTime.
     */
    public Long customDeliveryTime;

    public List<ItemInfo> customerLabel;
    public List<String> routeList;
    public String area;
    public String seller;

    // 商品显示形式
    public String goodsDisplayMode;

    // 选用消费卡， 单选
    public ConsumptionDetail cardInfo;

    // 选类目
    public List<MchKindItem> kindList;
    // 选商品
    public List<GoodsItem> goodsList;

    public ClientSortLabel() {}

    protected ClientSortLabel(Parcel in) {
        deliveryTime = in.readString();
        // A nullable Long cannot be written directly, so a presence byte comes first: 0 means
        // null, and anything else means a long follows. This matches the branch in writeToParcel.
        if (in.readByte() == 0) {
            customDeliveryTime = null;
        } else {
            customDeliveryTime = in.readLong();
        }
        // Each read must line up with the matching write in writeToParcel, or every later field is
        // decoded from the wrong bytes.
        customerLabel = in.createTypedArrayList(ItemInfo.CREATOR);
        routeList = in.createStringArrayList();
        area = in.readString();
        seller = in.readString();
        goodsDisplayMode = in.readString();
        cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    /**
     * Matches deliveryTime against each option's description string. It returns null when the
     * value matches no option, or when Custom is chosen but customDeliveryTime is null.
     */
    public PeriodTime getPeriodTime() {

        if (DeliveryTimeLabel.DeliveryTime.Yesterday.getDescribe().equals(deliveryTime)) {
            return DateUtils.getYesterdayPeriodTime();

        } else if (DeliveryTimeLabel.DeliveryTime.Today.getDescribe().equals(deliveryTime)) {
            return DateUtils.getTodayPeriodTime();

        } else if (DeliveryTimeLabel.DeliveryTime.Tomorrow.getDescribe().equals(deliveryTime)) {
            return DateUtils.getTomorrowPeriodTime();

        } else if (DeliveryTimeLabel.DeliveryTime.DayAfterTomorrow.getDescribe().equals(deliveryTime)) {
            return DateUtils.getDayPeriodTime(2);

        } else if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime)) {
            if (customDeliveryTime != null) {
                // Covers one whole day inclusively: a day start S gives the range S to S + 86399
                // (24 * 3600 - 1).
                long startTime = DateUtils.getTimeStartTime(customDeliveryTime * 1000);
                return new PeriodTime(startTime, startTime + 24 * 3600L - 1);
            }
        }

        return null;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * A Custom choice with a stored time is formatted from its day start using the caller's sdf.
     * Every other value is resolved by getHumanReadableTime, including Custom with no time set.
     */
    public String getDeliveryTimeText(SimpleDateFormat sdf) {

        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime)) {
            if (customDeliveryTime != null) {
                return DateUtils.format(sdf, DateUtils.getTimeStartTime(customDeliveryTime * 1000));
            }
        }
        return DeliveryTimeLabel.DeliveryTime.getHumanReadableTime(deliveryTime, sdf);
    }

    /**
     * 按所选类目和商品筛选排序列表
     */
    public Flowable<List<GoodsSort>> filterByKindOrGoods(List<GoodsSort> originSortList, Long mchHid) {

        // Collects distinct gids in first-seen order, so the DAO lookup gets each id once; gids 5,
        // 5, 7 become [5, 7].
        List<Integer> include_gids = new ArrayList<>();
        for (GoodsSort sort : originSortList) {
            if (!include_gids.contains(sort.gid)) {
                include_gids.add(sort.gid);
            }
        }

        // Flowable.zip waits for one emission from each source and passes the pair to the
        // combiner.
        return Flowable.zip(
                DaoHelper.getInstance().fetchMchKindItems(mchHid),
                DaoHelper.getInstance().loadGoodsItemsByIds(include_gids),
                (kindItems, goodsItems) -> {
                    // Maps each loaded goods id to its main kind mid, so a sort's gid can be
                    // tested against the selected kinds.
                    ArrayMap<Integer, Long> goods_to_mainKind = new ArrayMap<>();
                    for (GoodsItem item : goodsItems) {
                        goods_to_mainKind.put(item.mid, item.mainKindMid);
                    }

                    Set<GoodsSort> kindSort = new HashSet<>();
                    Set<GoodsSort> goodsSort = new HashSet<>();

                    // With kinds selected, a sort is kept only if its goods was loaded and that
                    // goods' main kind is among them. Sorts whose goods was not loaded are
                    // dropped, and a null or empty kindList keeps every sort.
                    if (kindList != null && kindList.size() > 0) {
                        List<Long> kindMids = new ArrayList<>();
                        for (MchKindItem item : kindList) {
                            kindMids.add(item.mid);
                        }
                        for (GoodsSort sort : originSortList) {
                            Long kindMid = goods_to_mainKind.get(sort.gid);
                            if (kindMid != null) {
                                if (kindMids.contains(kindMid)) {
                                    kindSort.add(sort);
                                }
                            }
                        }
                    } else {
                        kindSort.addAll(originSortList);
                    }
                    // With goods selected, a sort is kept only if its gid equals a chosen goods
                    // mid. A null or empty goodsList keeps every sort.
                    if (goodsList != null && goodsList.size() > 0) {
                        List<Integer> goodsMids = new ArrayList<>();
                        for (GoodsItem item : goodsList) {
                            goodsMids.add(item.mid);
                        }
                        for (GoodsSort sort : originSortList) {
                            if (goodsMids.contains(sort.gid)) {
                                goodsSort.add(sort);
                            }
                        }
                    } else {
                        goodsSort.addAll(originSortList);
                    }

                    // Keeps only sorts that pass both filters; if kinds keep {A, B} and goods keep
                    // {B, C}, the result is {B}. Because both are HashSets, the output order is
                    // not the input order and equal GoodsSort entries collapse to one.
                    kindSort.retainAll(goodsSort);
                    return new ArrayList<>(kindSort);
                }
        );
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor exactly, so adding a field means changing
        // both places.
        dest.writeString(deliveryTime);
        if (customDeliveryTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(customDeliveryTime);
        }
        dest.writeTypedList(customerLabel);
        dest.writeStringList(routeList);
        dest.writeString(area);
        dest.writeString(seller);
        dest.writeString(goodsDisplayMode);
        // writeParcelable records the concrete class, which the constructor reads back with
        // ConsumptionDetail's class loader, and it handles a null cardInfo.
        dest.writeParcelable(cardInfo, flags);
        dest.writeTypedList(kindList);
        dest.writeTypedList(goodsList);
    }
}
