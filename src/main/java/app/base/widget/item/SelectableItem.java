package app.base.widget.item;

/**
 * A list row that can be selected.
 */
public interface SelectableItem {
    boolean isSelected();

    void setSelected(boolean selected);
}
