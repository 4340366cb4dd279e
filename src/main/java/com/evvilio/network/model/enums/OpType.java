package com.evvilio.network.model.enums;

/**
 * A record's operation sent to the server: 1 adds (as the beans' OP_TYPE_ADD).
 */
public enum OpType {
    Add(1),
    ;
    private final Integer value;

    OpType(Integer value) {
        this.value = value;
    }

    public Integer getValue() { return value; }
}
