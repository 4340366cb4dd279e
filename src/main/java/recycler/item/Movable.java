/*
 * Permissions TouchCallback checks before moving, dragging or swiping an item.
 */
package recycler.item;

public interface Movable{

    boolean canMove();

    boolean canDrag();

    boolean canSwipe();
}
