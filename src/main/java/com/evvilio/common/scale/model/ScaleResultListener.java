/*
 * Callback with one method that receives a result of the generic type E.
 */
package com.evvilio.common.scale.model;

public interface ScaleResultListener<E> {
    void onResult(E result);

}
