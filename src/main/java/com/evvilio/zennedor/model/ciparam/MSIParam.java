/*
 * Plain pair of an aid string and a Long mchId, not a CIParam subclass.
 */
package com.evvilio.zennedor.model.ciparam;

public class MSIParam {

    public String aid;
    public Long mchId;

    public MSIParam(String aid, Long mchId) {
        this.aid = aid;
        this.mchId = mchId;
    }

}
