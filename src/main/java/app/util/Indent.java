/*
 * Supplies a shared three-space indent string, which any caller may reassign.
 */
package app.util;

public class Indent {

    public static String INDENT = "   ";
}
