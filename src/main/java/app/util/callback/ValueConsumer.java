package app.util.callback;

/**
 * One-argument callback; unlike the Throwing variants it cannot throw checked exceptions.
 */
public interface ValueConsumer<T> {

	/**
	 * Consume the given value.
	 * @param value The value.
	 */
	void accept(T value);
}
