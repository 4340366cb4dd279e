package app.base.widget.item;

/**
 * A list row that can be marked as temporary.
 */
public interface TempItem {
    boolean isTemp();

    void setTemp(boolean temp);
}
