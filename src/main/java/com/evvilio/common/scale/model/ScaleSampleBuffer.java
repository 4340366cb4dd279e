/*
 * Keeps scale read values in a BoundedDataQueue created with the argument 100, next to a raw-typed
 * result listener; addSample appends to that queue.
 */
package com.evvilio.common.scale.model;

import app.scale.device.buffer.BoundedDataQueue;

public class ScaleSampleBuffer {

    public BoundedDataQueue<ScaleReadValue> samples;
    public ScaleResultListener listener;

    public ScaleSampleBuffer() {
        try {
            samples = new BoundedDataQueue<>(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addSample(ScaleReadValue sampleEntry) {
        samples.add(sampleEntry);
    }

}
