/*
 * JSON payload that reports how goods items were sorted. It holds a list of item records, and Gson
 * maps each field to the key given in its SerializedName annotation. The only behaviour is
 * appending records to the list.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.network.api.bean.TraceList;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品的分捡情况
 */
public class DGoodsSortParam {


    @SerializedName("sorted_list")
    public List<DGoodsSortItemParam> sortedList;

    /**
     * Appends to the list field as it stands. After the list constructor, a null list makes this
     * throw, and a list that cannot be changed rejects the add.
     */
    public void add(DGoodsSortItemParam param) {
        sortedList.add(param);
    };
    /**
     * Starts with an empty ArrayList so add works on a new instance without further setup.
     */
    public DGoodsSortParam() {
        sortedList = new ArrayList<>();
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes on either side are
     * shared.
     */
    public DGoodsSortParam(List<DGoodsSortItemParam> sortedList) {
        this.sortedList = sortedList;
    }


    /**
     * One sorted goods record. Every field is a boxed or reference type, so a key missing from the
     * JSON stays null instead of defaulting to zero or false.
     */
    public static class DGoodsSortItemParam {
        /**
         * mid is a Long while gid is an Integer, so the two ids accept different numeric ranges.
         */
        public Long mid;
        public Integer gid;
        public String name;
        /**
         * unit
         */
        @SerializedName("quot_unit")
        public String quotUnit;
        /**
         * 2nd_unit
         */
        @SerializedName("2nd_unit")
        public String secondUnit;
        public String exp;
        public Integer uprice;
        /**
         * 商品规格：用来描述产地，颜色，尺寸，出厂编号之类的信息
         */
        public String specification;

        public Long tax;//	税率

        @SerializedName("hs_code")
        public String hsCode;//	海关编码


        @SerializedName("co_type")
        public Long coType;

        /**
         * 备注
         */
        public String note1;
        /**
         * Unannotated notes use their field names as JSON keys.
         */
        public String note2;
        public String note3;
        public String note5;
        /**
         * 码垛
         */
        public String pid;
        /**
         * 码垛名称
         */
        @SerializedName("pid_name")
        public String pidName;

        /**
         * status is an Integer, while the two sorting statuses below are Longs; keep these types
         * in line with the JSON values.
         */
        public Integer status;

        @SerializedName("op_id")
        public String opId;//	操作人id

        @SerializedName("branch_id")
        public Long branchId;//分店id

        @SerializedName("op_name")
        public String opName;//	操作人
        @SerializedName("contact_unit")
        public String contactUnit;//经营单位

        @SerializedName("customer_unit")
        public String customerUnit;//客户单位
        @SerializedName("department_id")
        public String departmentId;//	分类id


        /**
         * amount and num are separate counts; num is the one labelled as the second-unit number.
         */
        public Integer amount;

        /**
         * 2nd number
         */
        public Integer num;
        /**
         * Both weights are whole numbers; a fractional JSON value will not fit into these Integer
         * fields.
         */
        @SerializedName("actual_net")
        public Integer actualNet;//	商品净重

        @SerializedName("order_net")
        public Integer orderNet;//	净重

        // 分捡分配状态
        @SerializedName("s_status")
        public Long sStatus;

        // 分捡当前状态
        @SerializedName("t_status")
        public Long tStatus;


        @SerializedName("in_type")
        public Long inType;//	入库类型
        @SerializedName("out_type")
        public Long outType;//	出库类型
        // 是否可以撤单
        @SerializedName("cancel_status")
        public Boolean cancelStatus;


        // 是否已分捡
        @SerializedName("sorted_status")
        public Boolean sortedStatus;
        // 货物是否已制作
        @SerializedName("copy_status")
        public Boolean copyStatus;

        @SerializedName("sorted_time")
        public Long sortedTime;//	分捡最新时间
        @SerializedName("finish_time")
        public Long finishTime;//	完成分捡的时间

        @SerializedName("wh_no")
        public String whNo;//	库区

        @SerializedName("print_num")
        public Integer printNum;


        /**
         * Nested objects and lists below are serialized recursively by Gson using their own field
         * mappings.
         */
        @SerializedName("trace_list")
        public TraceList traceList;



        @SerializedName("tbox_list")
        public List<SortCrateOption> tboxList;

        /**
         * A null list is left out of the JSON under Gson's default settings, while an empty list
         * is sent as [].
         */
        @SerializedName("record_list")
        public List<SortRecordList> recordList;
    }

}
