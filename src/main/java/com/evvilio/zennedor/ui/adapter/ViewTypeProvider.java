/*
 * Interface for resolving a list view type from a position, or from a position together with its
 * item.
 */
package com.evvilio.zennedor.ui.adapter;

public interface ViewTypeProvider <T>{
    public int getViewType(int position);
    public int getViewTypeForItem(int position, T t);
}
