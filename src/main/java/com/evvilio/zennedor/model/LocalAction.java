/*
 * Turns a list of CIParam objects into LocalAction records that LocalActionDao stores in the
 * LOCAL_ACTION table. getActionList picks each record's interface type from the param's runtime
 * class and stores the param as a JSON string made by JsonUtil. It also copies the page name and
 * uid, takes a time from DateUtils and uses the param's list index as the serial. The two
 * constructors and the getters and setters are what LocalActionDao uses to write and read rows.
 */
package com.evvilio.zennedor.model;

import com.evvilio.zennedor.model.ciparam.CCRenameParamCIParam;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DGoodsSortParamCIParam;
import com.evvilio.zennedor.model.ciparam.DOrderStatusModifyCIParam;
import com.evvilio.zennedor.model.ciparam.EGoodsSortParamCIParam;
import com.evvilio.zennedor.model.ciparam.EOrderModifyMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.MchUpdateCIParam;
import com.evvilio.zennedor.model.ciparam.OrderStatusModifyCIParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalAction {

    /**
     * Stays null until the row is inserted; LocalActionDao.updateKeyAfterInsert then sets it to
     * the SQLite row id, and LocalActionDao.hasKey treats null as "no key yet".
     */
    private Long id;
    /**
     * Holds the getName() string of a ContinuousInterface.InterfaceType, chosen in getActionList
     * by the class of the param.
     */
    public String interfaceType;

    /**
     * The param object as serialized by JsonUtil.parseObject2Str; the concrete param class is
     * known only through interfaceType.
     */
    public String paramJsonData;

    public String fromPageName;

    public String uid;

    /**
     * Filled from DateUtils.getCurrentNanoTime once per element, so records built in the same
     * batch can carry different times.
     */
    public long time;

    /**
     * Index of the param in the source list, not the position in the result: params skipped by
     * getActionList leave gaps, so [DCreateOrderMchMixCIParam, other, MchUpdateCIParam] yields
     * serials 0 and 2.
     */
    public int serial;


    /**
     * Walks the list in order and builds one record per recognised param class; each branch
     * differs only in the interface type. Elements of any other class, and null elements (which
     * fail every instanceof), are skipped without error, so the result can be shorter than the
     * input. A null list throws at list.size(). Always returns a new list, empty for an empty
     * input.
     */
    public static List<LocalAction> getActionList(String fromPageName, String uid, List<CIParam<?>> list) {
        List<LocalAction> localActions = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            CIParam<?> object = list.get(i);
            if (object instanceof DCreateOrderMchMixCIParam) {
                LocalAction localAction = new LocalAction();
                localAction.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
                localAction.paramJsonData = JsonUtil.parseObject2Str(object);
                localAction.fromPageName = fromPageName;
                localAction.uid = uid;
                localAction.time = DateUtils.getCurrentNanoTime();
                localAction.serial = i;
                localActions.add(localAction);
            } else if (object instanceof OrderStatusModifyCIParam) {
                LocalAction localAction = new LocalAction();
                localAction.interfaceType = ContinuousInterface.InterfaceType.OrderStatusModify.getName();
                localAction.paramJsonData = JsonUtil.parseObject2Str(object);
                localAction.fromPageName = fromPageName;
                localAction.uid = uid;
                localAction.time = DateUtils.getCurrentNanoTime();
                localAction.serial = i;
                localActions.add(localAction);
            } else if (object instanceof DOrderStatusModifyCIParam) {
                LocalAction localAction = new LocalAction();
                localAction.interfaceType = ContinuousInterface.InterfaceType.DOrderStatusModify.getName();
                localAction.paramJsonData = JsonUtil.parseObject2Str(object);
                localAction.fromPageName = fromPageName;
                localAction.uid = uid;
                localAction.time = DateUtils.getCurrentNanoTime();
                localAction.serial = i;
                localActions.add(localAction);
            } else if (object instanceof EOrderModifyMchMixCIParam) {
                LocalAction localAction = new LocalAction();
                localAction.interfaceType = ContinuousInterface.InterfaceType.EOrderModifyMchMix.getName();
                localAction.paramJsonData = JsonUtil.parseObject2Str(object);
                localAction.fromPageName = fromPageName;
                localAction.uid = uid;
                localAction.time = DateUtils.getCurrentNanoTime();
                localAction.serial = i;
                localActions.add(localAction);
            } else if (object instanceof CCRenameParamCIParam) {
                LocalAction localAction = new LocalAction();
                localAction.interfaceType = ContinuousInterface.InterfaceType.CCRename.getName();
                localAction.paramJsonData = JsonUtil.parseObject2Str(object);
                localAction.fromPageName = fromPageName;
                localAction.uid = uid;
                localAction.time = DateUtils.getCurrentNanoTime();
                localAction.serial = i;
                localActions.add(localAction);
            } else if (object instanceof MchUpdateCIParam) {
                LocalAction localAction = new LocalAction();
                localAction.interfaceType = ContinuousInterface.InterfaceType.MchUpdate.getName();
                localAction.paramJsonData = JsonUtil.parseObject2Str(object);
                localAction.fromPageName = fromPageName;
                localAction.uid = uid;
                localAction.time = DateUtils.getCurrentNanoTime();
                localAction.serial = i;
                localActions.add(localAction);
            } else if (object instanceof DGoodsSortParamCIParam) {
                LocalAction localAction = new LocalAction();
                // The interface type name here does not follow the class name:
                // DGoodsSortParamCIParam maps to DSortedUpdate, and EGoodsSortParamCIParam below
                // maps to ESortedUpdate.
                localAction.interfaceType = ContinuousInterface.InterfaceType.DSortedUpdate.getName();
                localAction.paramJsonData = JsonUtil.parseObject2Str(object);
                localAction.fromPageName = fromPageName;
                localAction.uid = uid;
                localAction.time = DateUtils.getCurrentNanoTime();
                localAction.serial = i;
                localActions.add(localAction);
            } else if (object instanceof EGoodsSortParamCIParam) {
                LocalAction localAction = new LocalAction();
                localAction.interfaceType = ContinuousInterface.InterfaceType.ESortedUpdate.getName();
                localAction.paramJsonData = JsonUtil.parseObject2Str(object);
                localAction.fromPageName = fromPageName;
                localAction.uid = uid;
                localAction.time = DateUtils.getCurrentNanoTime();
                localAction.serial = i;
                localActions.add(localAction);
            }
        }
        return localActions;
    }




    /**
     * Full constructor used by LocalActionDao.readEntity; its argument order matches the table's
     * column order, id first and serial last.
     */
    public LocalAction(Long id, String interfaceType, String paramJsonData, String fromPageName,
            String uid, long time, int serial) {
        this.id = id;
        this.interfaceType = interfaceType;
        this.paramJsonData = paramJsonData;
        this.fromPageName = fromPageName;
        this.uid = uid;
        this.time = time;
        this.serial = serial;
    }


    /**
     * Used by getActionList, which then assigns each public field directly; id is left null so an
     * insert gets a generated key.
     */
    public LocalAction() {
    }


    public String getFromPageName() {
        return this.fromPageName;
    }

    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }



    public int getSerial() {
        return this.serial;
    }


    public void setSerial(int serial) {
        this.serial = serial;
    }


    public Long getId() {
        return this.id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public String getInterfaceType() {
        return this.interfaceType;
    }


    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }


    public String getParamJsonData() {
        return this.paramJsonData;
    }


    public void setParamJsonData(String paramJsonData) {
        this.paramJsonData = paramJsonData;
    }
}
