/*
 * Holds a LocalAction together with a param object and a Throwable, all public and null until
 * assigned.
 */
package com.evvilio.zennedor.model;

public class LocalActionResponse {
    public LocalAction localAction;
    public Object param;
    public Throwable throwable;
}
