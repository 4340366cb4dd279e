/*
 * Pairs a list of ScaleFrame messages with a list of ScaleReadValue samples, storing both list
 * references as given.
 */
package com.evvilio.common.scale.model;

import java.util.List;

public class ParseResult {

    public List<ScaleFrame> frames;

    public List<ScaleReadValue> samples;

    public ParseResult(List<ScaleFrame> frames, List<ScaleReadValue> samples) {
        this.frames = frames;
        this.samples = samples;
    }
}
