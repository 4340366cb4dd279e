/*
 * Four-argument callback whose accept may throw any Exception to callers.
 */
package app.util.callback;

public interface ThrowingConsumer4<T1, T2, T3, T4> {
	void accept(T1 param1, T2 param2, T3 param3, T4 param4) throws Exception;
}
