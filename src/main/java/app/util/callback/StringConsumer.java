/*
 * Package-private single-method interface taking a String, usable as a lambda.
 */
package app.util.callback;

@FunctionalInterface
interface StringConsumer {
	void accept(String value);
}
