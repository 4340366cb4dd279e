/*
 * Generic holder that keeps one request parameter object in a public field.
 */
package com.evvilio.zennedor.model.ciparam;

public class CIParam<T> {
    public T param;

    public CIParam(T param) {
        this.param = param;
    }
}
