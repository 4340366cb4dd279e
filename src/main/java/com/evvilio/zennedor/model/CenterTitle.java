/*
 * Title label carrying a name and two flags for whether search and sort controls are shown, with
 * no setters after construction.
 */
package com.evvilio.zennedor.model;

public class CenterTitle {
    private String name;
    private boolean searchVisible;
    private boolean sortVisible;

    /**
     * Both visibility flags default to false with this constructor.
     */
    public CenterTitle(String name) {
        this.name = name;
    }

    public CenterTitle(String name, boolean searchVisible, boolean sortVisible) {
        this.name = name;
        this.searchVisible = searchVisible;
        this.sortVisible = sortVisible;
    }

    public String getName() {
        return name;
    }

    public boolean isSearchVisible() {
        return searchVisible;
    }

    public boolean isSortVisible() {
        return sortVisible;
    }
}
