/*
 * Plain print template record with a name, aid, mchId, uid and print size, all public.
 */
package com.evvilio.zennedor.model;

/**
 * 基础打印模板
 *
 */
public class BasePrintModule {
    public String moduleName;
    public String aid;
    public Long mchId;
    public String uid;
    public String printSize;
}
