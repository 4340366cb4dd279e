/*
 * Callback with no arguments and no result, invoked through run.
 */
package app.util.callback;

public interface Action {
	void run();
}
