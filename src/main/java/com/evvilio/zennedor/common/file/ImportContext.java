/*
 * Holds a CellProperties spec and TextLine options, set by the constructor but publicly writable,
 * plus three shared int constants.
 */
package com.evvilio.zennedor.common.file;

import com.evvilio.zennedor.common.file.grid.CellProperties;
import com.evvilio.zennedor.common.file.grid.TextLine;

public class ImportContext {
    public ImportContext(CellProperties spec, TextLine options) {

        this.spec = spec;
        this.options = options;
    }

    public CellProperties spec;
    public TextLine options;
    public static final int DEFAULT_VALUE =0;
    public static final int MAX_ROWS =100;

    public static final int BATCH_SIZE =10;
}
