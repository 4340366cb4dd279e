/*
 * Single-method callback that ListenerItem stores for its events.
 */
package recycler.event;

@FunctionalInterface
public interface Task {
    void execute();
}
