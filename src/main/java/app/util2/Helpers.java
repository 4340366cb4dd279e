/*
 * Holds no members; the private constructor blocks any instantiation.
 */
package app.util2;

public final class Helpers{
    private Helpers() {}
}
