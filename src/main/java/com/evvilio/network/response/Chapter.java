/*
 * Holds a title and a content whose equality and hash both use exactly those two fields.
 */
package com.evvilio.network.response;

import java.util.Objects;

/**
 * One fragment (chapter) of a story: its title and content.
 */
public class Chapter {
    public String title;
    public String content;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Chapter)) return false;
        Chapter chapter = (Chapter) o;
        // Objects.equals treats two null titles or contents as equal instead of throwing.
        return Objects.equals(title, chapter.title) && Objects.equals(content, chapter.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, content);
    }
}
