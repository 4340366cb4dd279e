/*
 * Checked exception that carries only a message, with no cause.
 */
package com.evvilio.network.api;

public class SimpleException extends Exception {
    public SimpleException(String message){
        super(message);
    }
}
