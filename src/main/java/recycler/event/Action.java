/*
 * Callback that runs when a ClickableItem's action fires.
 */
package recycler.event;

public interface Action {
    void perform();
}
