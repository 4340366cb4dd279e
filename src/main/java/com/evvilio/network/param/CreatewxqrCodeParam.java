/*
 * Carries the request fields as public mutable values with no checks; callers fill them directly
 * before sending.
 */
package com.evvilio.network.param;

/**
 * Body of the WeChat mini program QR code request.
 */
public class CreatewxqrCodeParam {
    public String scene;
    public String page;
    public int width;
    public boolean auto_color;
    public LineColor line_color;
    public boolean is_hyaline;

    /**
     * Holds the line colour as three string channels, r, g and b.
     */
    public static class LineColor {
        public String r;
        public String g;
        public String b;

        public LineColor(String r, String g, String b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }
    }
}
