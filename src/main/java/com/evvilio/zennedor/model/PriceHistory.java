/*
 * Holds one stored price change for a goods item and team, plus static helpers that turn an order
 * record's item notes into new lists of TeamItem and PriceCal objects. An entity is filled either
 * from JSON through the serialized names on its fields or by PriceHistoryDao, which passes a
 * cursor row to the all-fields constructor or sets each field through the setters. TimeComparator
 * sorts histories newest first, and OpMode maps between numeric operation modes and their display
 * text. The two static builders only read the record they are given and return fresh lists;
 * nothing here reads or writes the database.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 说明: 价格
 */
public class PriceHistory {

    /**
     * Row key, null until the entity is first inserted; the DAO then stores the new row id here,
     * and its hasKey tests this for null.
     */
    private Long id;

    // 创建时间
    public Long time;

    // 商品ID
    public Integer gid;

    // 价种
    @SerializedName("price_type")
    public Integer priceType;

    /**
     * Kept as text, unlike the numeric goods id, and it has no serialized name, so Gson matches it
     * by the field name as it stands.
     */
    public String pid;

    // 成本率
    @SerializedName("cost_rate")
    public Integer costRate;

    // 成本差额
    @SerializedName("cost_dif")
    public Integer costDif;

    // 毛利
    @SerializedName("gm")
    public Integer gm;

    // 定价
    @SerializedName("price_fix")
    public Integer priceFix;

    // 售价
    @SerializedName("price")
    public Integer price;

    // 成本
    @SerializedName("cost")
    public Integer cost;


    // 标准折扣率
    @SerializedName("standard")
    public Integer standard;

    // 部门名称
    @SerializedName("team_name")
    public String teamName;

    // 部门ID
    @SerializedName("team_id")
    public int teamId;

    // 操作人员
    @SerializedName("op_name")
    public String opName;

    // 操作SN
    @SerializedName("op_sn")
    public String opSn;

    // 操作方式
    public String opmode;

    // 备注
    public String note;

    // 是否最新
    public Boolean latest;

    /**
     * Parameters follow the table's column order, which differs from the field order because pid
     * comes after standard here; readEntity passes cursor values by position, so reordering these
     * parameters would silently shift values into the wrong fields.
     */
    public PriceHistory(Long id, Long time, Integer gid, Integer priceType,
            Integer costRate, Integer costDif, Integer gm, Integer priceFix,
            Integer price, Integer cost, Integer standard, String pid,
            String teamName, int teamId, String opName, String opSn,
            String opmode, String note, Boolean latest) {
        this.id = id;
        this.time = time;
        this.gid = gid;
        this.priceType = priceType;
        this.costRate = costRate;
        this.costDif = costDif;
        this.gm = gm;
        this.priceFix = priceFix;
        this.price = price;
        this.cost = cost;
        this.standard = standard;
        this.pid = pid;
        this.teamName = teamName;
        this.teamId = teamId;
        this.opName = opName;
        this.opSn = opSn;
        this.opmode = opmode;
        this.note = note;
        this.latest = latest;
    }

    /**
     * Leaves every reference field null and teamId at 0, for callers that fill fields through
     * setters before the entity is bound.
     */
    public PriceHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getGid() {
        return this.gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public Integer getPriceType() {
        return this.priceType;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public Integer getCostRate() {
        return this.costRate;
    }

    public void setCostRate(Integer costRate) {
        this.costRate = costRate;
    }

    public Integer getCostDif() {
        return this.costDif;
    }

    public void setCostDif(Integer costDif) {
        this.costDif = costDif;
    }

    public Integer getGm() {
        return this.gm;
    }

    public void setGm(Integer gm) {
        this.gm = gm;
    }

    public Integer getPriceFix() {
        return this.priceFix;
    }

    public void setPriceFix(Integer priceFix) {
        this.priceFix = priceFix;
    }

    public Integer getPrice() {
        return this.price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getCost() {
        return this.cost;
    }

    public void setCost(Integer cost) {
        this.cost = cost;
    }

    public Integer getStandard() {
        return this.standard;
    }

    public void setStandard(Integer standard) {
        this.standard = standard;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * teamId is a primitive, so an unset team reads as 0, and the DAO always binds it to match the
     * NOT NULL column.
     */
    public int getTeamId() {
        return this.teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getOpName() {
        return this.opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getOpSn() {
        return this.opSn;
    }

    public void setOpSn(String opSn) {
        this.opSn = opSn;
    }

    public String getOpmode() {
        return this.opmode;
    }

    public void setOpmode(String opmode) {
        this.opmode = opmode;
    }

    /**
     * May be null, true or false; the DAO stores these as a NULL column, 1 or 0.
     */
    public Boolean getLatest() {
        return this.latest;
    }

    public void setLatest(Boolean latest) {
        this.latest = latest;
    }

    /**
     * Orders histories by time descending, so sorting a list puts the newest first; a null time
     * counts as 0, so it sorts after any positive time.
     */
    public static class TimeComparator implements Comparator<PriceHistory> {
        public TimeComparator() {
        }

        @Override
        public int compare(PriceHistory o1, PriceHistory o2) {
            long time1 = o1.getTime() == null ? 0 : o1.getTime();
            long time2 = o2.getTime() == null ? 0 : o2.getTime();
            // Comparing explicitly instead of subtracting avoids a long difference that does not
            // fit the int result; times 200 and 100 give -1, so 200 comes first.
            if (time1 > time2) {
                return -1;
            } else if (time1 < time2) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Pairs each operation mode number with its display text; the two lookups below test MANUAL
     * and AUTO by hand, so a new constant must be added there too, while getDescribeArray picks it
     * up through values().
     */
    public enum OpMode {
        MANUAL(1, "手动"),
        AUTO(2, "自动"),
        ;
        private Integer value;
        private String describe;

        OpMode(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        //根据返回的值获得手动/自动的信息
        public static String getDescribe(int value) {
            // The comparison unboxes the constant's value, so an int other than the two codes
            // falls through to null instead of throwing.
            if (MANUAL.getValue()==value){
                return MANUAL.describe;
            }else if (AUTO.getValue()==value){
                return AUTO.describe;
            }else {
                return null;
            }
        }

        public static Integer getValue(String describe) {
            // Calls equals on the constant's text, so a null argument fails both checks and
            // returns null.
            if (MANUAL.getDescribe().equals(describe)) {
                return MANUAL.value;
            } else if (AUTO.getDescribe().equals(describe)) {
                return AUTO.value;
            } else {
                return null;
            }
        }

        //获得手动/自动数组的方法
        public static String[] getDescribeArray() {
            // Array order follows declaration order, so each index equals the constant's ordinal:
            // index 0 holds MANUAL's text and index 1 AUTO's.
            OpMode[] values = OpMode.values();
            String[] describeArrays = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                describeArrays[i] = values[i].getDescribe();
            }
            return describeArrays;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * Builds one TeamItem for each item note that has a team id, a goods id, a price type and a
     * price, where the type is one of the six TeamItem.PriceType values. Any other note is
     * skipped, so the result may be shorter than the note list or empty. The operator name and
     * number come from the record's note and note1 fields and are the same on every item.
     */
    public static List<TeamItem> getTeamItemList(OrderRecord o) {
        List<TeamItem> teamItemList = new ArrayList<>();

        List<ItemNote> itemNoteList = o.itemNote;
        // A null note list yields an empty list, never null.
        if (itemNoteList != null) {
            for (ItemNote note : itemNoteList) {
                Integer gid = note.gid;
                Integer teamId = note.introduceNum;//关联部门ID
                // This check runs before the item is built, so a skipped note leaves nothing
                // behind.
                if (teamId == null || gid == null) {
                    continue;
                }
                TeamItem teamItem = new TeamItem();
                teamItem.opName = o.note;       //操作人员
                teamItem.opSn = o.note1;          //工号
                teamItem.teamName = note.name;      //部门名称
                teamItem.teamId = teamId;          //关联部门ID
                teamItem.gid = gid;               //商品ID

                Integer priceType = note.net;      //价种
                Integer price = note.wastage;          //价格
                // The price comes from the note's wastage value; without it or a price type there
                // is nothing to store.
                if (priceType == null || price == null) {
                    continue;
                }
                teamItem.priceType = priceType;
                // The single price goes only into the field that matches its type. For example, a
                // note whose net equals the COST_RATE value and whose wastage is 15 yields an item
                // with costRate 15 and the other price fields left unset by this method.
                if (teamItem.priceType.equals(TeamItem.PriceType.COST_RATE.getValue())) {
                    //成本率
                    teamItem.costRate = price;
                } else if (teamItem.priceType.equals(TeamItem.PriceType.COST_VALUE.getValue())) {
                    //成本差额
                    teamItem.costValue = price;
                } else if (teamItem.priceType.equals(TeamItem.PriceType.GM.getValue())) {
                    //毛利
                    teamItem.gm = price;
                } else if (teamItem.priceType.equals(TeamItem.PriceType.PRICE_FIX.getValue())) {
                    //定价
                    teamItem.priceFix = price;
                } else if (teamItem.priceType.equals(TeamItem.PriceType.STANDARD_RATE.getValue())) {
                    //标准折扣率
                    teamItem.standardRate = price;
                }else if (teamItem.priceType.equals(TeamItem.PriceType.STANDARD_VALUE.getValue())) {
                    //标准折扣
                    teamItem.standardValue = price;
                }else {
                    // A price type outside the six known values drops the note, so no item is
                    // added without a price.
                    continue;
                }

                // The time arrives as decimal text; a blank string, or one that Long.parseLong
                // rejects, leaves time unset instead of failing the whole list.
                if (!TextUtils.isEmpty(note.introduce)) {
                    try {
                        teamItem.time = Long.parseLong(note.introduce);  //操作时间
                    } catch (Exception ignored) {
                    }
                }

                teamItem.note = note.tboxNote;         //tbox备注

                teamItemList.add(teamItem);
            }
        }

        return teamItemList;
    }

    /**
     * Makes one PriceCal for each item note, carrying that note's gid together with the given aid
     * and mch_id. Unlike getTeamItemList it filters nothing, so a note with a null gid still
     * produces an entry whose gid is null. A null note list gives an empty list.
     */
    public static List<PriceCal> getPriceCalList(String aid, Long mch_id, OrderRecord o) {
        List<PriceCal> priceCalList = new ArrayList<>();

        List<ItemNote> itemNoteList = o.itemNote;
        if (itemNoteList != null) {
            for (ItemNote note : itemNoteList) {
                Integer gid = note.gid;

                PriceCal priceCal = new PriceCal();
                priceCal.gid = gid;
                priceCal.aid = aid;
                priceCal.mch_id = mch_id;

                priceCalList.add(priceCal);
            }
        }

        return priceCalList;
    }
}
