/*
 * Common supertype for decoded command replies, used as the bound of the listener and callback
 * types.
 */
package command;

public abstract class Response {
}
