/*
 * Plain holder of an expression string and a nullable Integer status; the setters let the DAO
 * refill an existing instance.
 */
package com.evvilio.network.api.bean;

public class GoodsSortExp {
    public String exp;
    public Integer status;

    public GoodsSortExp(String exp, Integer status) {
        this.exp = exp;
        this.status = status;
    }

    public GoodsSortExp() {
    }

    public String getExp() {
        return exp;
    }

    public Integer getStatus() {
        return status;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
