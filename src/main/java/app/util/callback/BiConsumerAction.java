/*
 * Callback receiving two values, each with its own type, returning nothing.
 */
package app.util.callback;

public interface BiConsumerAction<T1, T2> {
    void accept(T1 arg1, T2 arg2);
}
