/*
 * Five-argument callback whose accept may throw any Exception to callers.
 */
package app.util.callback;

public interface ThrowingConsumer5<T1, T2, T3, T4, T5> {
	void accept(T1 param1, T2 param2, T3 param3, T4 param4, T5 param5) throws Exception;
}
