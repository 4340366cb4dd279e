package com.evvilio.zennedor.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Lombok generates accessors and both constructors. The all-args constructor follows field order,
 * so reordering fields changes its signature.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class HttpBreakContinueSomeThing {

    public enum InterfaceType{
        FOrderSyncSync,//订单
        ESortedSyncSync,//出入库
    }
    private Long id;
    public String aid;
    public Long mchId;
    public String interfaceType;//接口类型
    //断点从此页面继续分页查询
    public Integer pageIndex;
    public Integer pageSize;
    //开始查询的锚点
    public Long lastAnchor;
    /**
     * 本次数据同步的截止时间
     */
    public Long endTime;
    /**
     * 断点数据保存时间
     */
    public Long saveTime;
    /**
     * 本次同步总页数
     */
    public Integer pageCount;
    /**
     * 本次同步的总数
     */
    public Integer totalNumber;
    public Boolean syncFailed;

    /**
     * @return 是否为有效的断点数据
     */
    public boolean isValid(){
        // pageCount, totalNumber, syncFailed and interfaceType are not checked here.
        return (pageIndex!=null && pageSize!=null && lastAnchor!=null && endTime!=null && saveTime!=null);
    }
}
