/*
 * Gson-only data holder with no behaviour: a sortedList of items, each identified by an order
 * number and carrying sort results and its record and crate lists. Annotated fields use the
 * snake_case keys given, while status and exp keep their Java names. All fields are boxed or
 * references, so unset values stay null and Gson omits them under its default settings.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.SortRecordList;

import java.util.List;

public class GoodsSortParam {
    @SerializedName("sorted_list")
    public List<GoodsSortItemParam> sortedList;

    public static class GoodsSortItemParam {
        @SerializedName("finish_time")    public Long finishTime;
        @SerializedName("actual_net")     public Integer actualNet;
        @SerializedName("print_num")      public Integer printNum;
        @SerializedName("op_id")          public String opId;
        @SerializedName("op_name")        public String opName;
        @SerializedName("order_no")       public String orderNo;
        @SerializedName("cancel_status")  public Boolean cancelStatus;
        @SerializedName("record_list")    public List<SortRecordList> recordList;
        @SerializedName("tbox_list")      public List<CrateOption> tboxList;
        public Integer status;
        public String exp;
    }

}
