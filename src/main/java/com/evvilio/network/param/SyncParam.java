package com.evvilio.network.param;

/**
 * One store's sync request: which data to sync (fieldFlag, SyncHelper's FLAG_ bits) and, for the
 * AI sort task, the sort status to page by.
 */
public class SyncParam {
    public String aid;
    public Long mchId;
    public int fieldFlag;
    public int status;

    public SyncParam(String aid, Long mchId, int fieldFlag, int status) {
        this.aid = aid;
        this.mchId = mchId;
        this.fieldFlag = fieldFlag;
        this.status = status;
    }
}
