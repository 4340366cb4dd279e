/*
 * Collects the settings for an inventory checkout: agent numbers, goods names, main and sub kind
 * id lists, inventory type, method and time, a warehouse card and a note. Each field is public and
 * also reachable through getters and setters that only assign or return the reference. They do no
 * copying or checking, so a list handed to a setter is the same list a getter later returns.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;

import app.data.model.agent.AgentNoItem;

import java.util.List;

public class GoodsInventoryCheckoutPP extends BaseParcelParam{

    /**
     * No constructor fills these fields, so each stays null until a caller sets it.
     */
    public List<AgentNoItem> agentNoList;
    public List<GoodsItem> goodsNameList;

    public List<Long> mainKindMidList;
    public List<Long> subKindMidList;

    /**
     * These are Integer and Long wrappers rather than primitives, so null can mark a value that
     * was never set, distinct from zero.
     */
    public Integer inventoryType;
    public Integer inventoryMethod;
    public Long inventoryTime;

    public ConsumptionDetail warehouseCardInfo;

    public String note;

    public GoodsInventoryCheckoutPP() {
    }

    public List<AgentNoItem> getAgentNoList() {
        return agentNoList;
    }

    public List<GoodsItem> getGoodsNameList() {
        return goodsNameList;
    }

    public Integer getInventoryMethod() {
        return inventoryMethod;
    }

    public Long getInventoryTime() {
        return inventoryTime;
    }

    public Integer getInventoryType() {
        return inventoryType;
    }

    public List<Long> getMainKindMidList() {
        return mainKindMidList;
    }

    public String getNote() {
        return note;
    }

    public List<Long> getSubKindMidList() {
        return subKindMidList;
    }

    public ConsumptionDetail getWarehouseCardInfo() {
        return warehouseCardInfo;
    }

    public void setAgentNoList(List<AgentNoItem> agentNoList) {
        this.agentNoList = agentNoList;
    }

    public void setGoodsNameList(List<GoodsItem> goodsNameList) {
        this.goodsNameList = goodsNameList;
    }

    public void setInventoryMethod(Integer inventoryMethod) {
        this.inventoryMethod = inventoryMethod;
    }

    public void setInventoryTime(Long inventoryTime) {
        this.inventoryTime = inventoryTime;
    }

    public void setInventoryType(Integer inventoryType) {
        this.inventoryType = inventoryType;
    }

    public void setMainKindMidList(List<Long> mainKindMidList) {
        this.mainKindMidList = mainKindMidList;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSubKindMidList(List<Long> subKindMidList) {
        this.subKindMidList = subKindMidList;
    }

    public void setWarehouseCardInfo(ConsumptionDetail warehouseCardInfo) {
        this.warehouseCardInfo = warehouseCardInfo;
    }
}
