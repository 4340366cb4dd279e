/*
 * Holds one row of interface call data: a nullable id and the interface type text, accessed
 * through getters, setters or the public fields.
 */
package com.evvilio.zennedor.model;

/**
 * The call status kept for one interface type.
 */
public class InterfaceCallStatus {
    public Long id;
    public String interfaceType;

    public InterfaceCallStatus() {
    }

    public InterfaceCallStatus(Long id, String interfaceType) {
        this.id = id;
        this.interfaceType = interfaceType;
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
}
