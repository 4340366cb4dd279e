/*
 * Plain holder for one raw scale frame, its payload bytes and status flags.
 */
package com.evvilio.common.scale.model;

public class ScaleRawData {

    public byte[] rawBytes;
    public byte[] payloadBytes;
    public String label;
    public int length;
    public boolean complete;
    public boolean valid;
    public long timestamp;
}
