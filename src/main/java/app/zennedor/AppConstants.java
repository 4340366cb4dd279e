package app.zennedor;

public class AppConstants {
    /**
     * Zero is the default id value, shared as a constant.
     */
    public static final int DEFAULT_ID = 0;
}
