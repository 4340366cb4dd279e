/*
 * Holds a shared view-type constant, with zero as the default view type.
 */
package app.ui.binding;

public class BindingConstants {
    
    public static final int VIEW_TYPE_DEFAULT = 0;
}
