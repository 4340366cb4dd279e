/*
 * Compile-time UI constants for item sizes, spacing and a millisecond timeout. Because they are
 * static final primitives, they are inlined into the classes that use them, so callers must be
 * recompiled after a change.
 */
package app.ui.constants;

public class UiConfig {

    public static final boolean ENABLED = true;

    public static final int ITEM_WIDTH_SMALL = 150;
    public static final int ITEM_WIDTH_MEDIUM = 270;
    public static final int ITEM_WIDTH_LARGE = 360;

    public static final int TIMEOUT_MS = 1000;

    public static final int ITEM_SIZE = 100;
    public static final int ITEM_SIZE_HALF = 50;

    public static final int MARGIN_SMALL = 15;
    public static final int MARGIN_MEDIUM = 30;
    
    public static final int PADDING_SMALL = 15;
    public static final int PADDING_TINY = 15;
    public static final int PADDING_LARGE = 40;
}
