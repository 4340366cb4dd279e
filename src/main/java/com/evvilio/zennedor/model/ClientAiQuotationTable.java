/*
 * Holds one client's AI quotation table for a shop: who made it, when, its quotation text and a
 * list of goods items. TimeDescComparator orders tables newest first. Converter turns a whole
 * table into a JSON string and back through JsonUtil. The fields are public and also have getters
 * and setters, and ClientAiQuotationTableDao reads and writes them column by column.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.util.JsonUtil;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.Comparator;
import java.util.List;

/**
 * The AI quotation table of one client (pid) of a shop: the latest one per client is kept.
 */
public class ClientAiQuotationTable {
    /**
     * Database row key; stays null until the DAO inserts the table and copies the new row id back
     * through setId.
     */
    public Long id;
    public String aid;
    public Long mchId;
    public String pid;
    /**
     * May be null; TimeDescComparator counts null as 0, so such tables sort after every table with
     * a positive time.
     */
    public Long time;
    public String uid;
    public String username;
    public String name;
    public String quotationTxt;
    /**
     * The DAO stores this list as one text column through QuotationPGoodsItem.ConverterL.
     */
    public List<AiQuotationTable.QuotationPGoodsItem> quotationList;

    /** Sorts newest first; a null time counts as 0. */
    public static class TimeDescComparator implements Comparator<ClientAiQuotationTable> {
        @Override
        public int compare(ClientAiQuotationTable o1, ClientAiQuotationTable o2) {
            long t1 = o1.time != null ? o1.time : 0L;
            long t2 = o2.time != null ? o2.time : 0L;
            // The arguments are swapped so larger times come first: with o1 at 200 and o2 at 100,
            // Long.compare(100, 200) gives -1, so o1 sorts ahead.
            return Long.compare(t2, t1);
        }
    }

    /** The whole table as JSON text, as it travels in an order's note. */
    public static class Converter implements PropertyConverter<ClientAiQuotationTable, String> {
        @Override
        public ClientAiQuotationTable convertToEntityProperty(String databaseValue) {
            return JsonUtil.parseJStr2Object(ClientAiQuotationTable.class, databaseValue);
        }

        @Override
        public String convertToDatabaseValue(ClientAiQuotationTable entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }
    /**
     * No-argument constructor used by the DAO's readEntity, which then fills each field from the
     * cursor.
     */
    public ClientAiQuotationTable() {
    }

    public ClientAiQuotationTable(Long id, String aid, Long mchId, String pid, Long time, String uid, String username, String name, String quotationTxt, List<AiQuotationTable.QuotationPGoodsItem> quotationList) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.pid = pid;
        this.time = time;
        this.uid = uid;
        this.username = username;
        this.name = name;
        this.quotationTxt = quotationTxt;
        this.quotationList = quotationList;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuotationTxt() {
        return this.quotationTxt;
    }

    public void setQuotationTxt(String quotationTxt) {
        this.quotationTxt = quotationTxt;
    }

    public List<AiQuotationTable.QuotationPGoodsItem> getQuotationList() {
        return this.quotationList;
    }

    public void setQuotationList(List<AiQuotationTable.QuotationPGoodsItem> quotationList) {
        this.quotationList = quotationList;
    }
}
