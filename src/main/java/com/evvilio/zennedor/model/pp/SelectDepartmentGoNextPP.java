/*
 * Holds one Class, set in the constructor, and is Serializable so it can travel by Java
 * serialization.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;

import java.io.Serializable;

public class SelectDepartmentGoNextPP extends BaseParcelParam implements Serializable {
    public Class<?> cls;

    public SelectDepartmentGoNextPP(Class<?> cls) {
        this.cls = cls;
    }
}
