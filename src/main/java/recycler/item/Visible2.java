/*
 * Lets TouchCallback hide and show the data behind a swiped item.
 */
package recycler.item;

public interface Visible2 {

    int getVisibility();

    void setVisibility(int visibility);
}
