/*
 * Extends CardUserParam with a card detail and a pid. @Expose with serialize and deserialize false
 * keeps both fields out of Gson output and input when Gson honours only exposed fields.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.Expose;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class PidCardUserParam extends CardUserParam {

    @Expose(serialize = false, deserialize = false)
    public ConsumptionDetail cardInfo;

    @Expose(serialize = false, deserialize = false)
    public String pid;

    public String getPid() {
        return pid;
    }

    public PidCardUserParam(String account, String cardNo) {
        super(account, cardNo);
    }

    public PidCardUserParam( String account, String cardNo, String phone, String pid) {
        super( account, cardNo, phone, pid);
    }

}
