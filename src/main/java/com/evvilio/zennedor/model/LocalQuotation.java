/*
 * Holds one quoted price per client and goods pair as a greenDAO entity; the unique index on PID
 * and GID in LocalQuotationDao keeps at most one row for each non-null pair.
 */
package com.evvilio.zennedor.model;

/**
 * The last quotation price of a goods (gid) for a client (pid).
 */
public class LocalQuotation {
    public Long id;
    public Integer gid;
    public String pid;
    /**
     * Primitive int stored in a NOT NULL column, so a price is always present and is 0 when never
     * set.
     */
    public int quotationPrice;

    /**
     * id stays null, so saving the result inserts a new row.
     */
    public LocalQuotation(Integer gid, String pid, int quotationPrice) {
        this.gid = gid;
        this.pid = pid;
        this.quotationPrice = quotationPrice;
    }
    public LocalQuotation() {
    }

    public LocalQuotation(Long id, Integer gid, String pid, int quotationPrice) {
        this.id = id;
        this.gid = gid;
        this.pid = pid;
        this.quotationPrice = quotationPrice;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGid() {
        return this.gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getQuotationPrice() {
        return this.quotationPrice;
    }

    public void setQuotationPrice(int quotationPrice) {
        this.quotationPrice = quotationPrice;
    }
}
