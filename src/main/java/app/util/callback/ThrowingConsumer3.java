/*
 * Three-argument callback whose accept may throw any Exception to callers.
 */
package app.util.callback;

public interface ThrowingConsumer3<T1, T2, T3> {
	void accept(T1 param1, T2 param2, T3 param3) throws Exception;
}
