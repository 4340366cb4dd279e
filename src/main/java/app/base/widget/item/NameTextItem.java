package app.base.widget.item;

/**
 * A list row shown by its name text.
 */
public interface NameTextItem {
    String getNameText();
}
