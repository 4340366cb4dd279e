/*
 * Supplies FileMatcher with md and markdown; FileMatcher strips the dot and folds case.
 */
package me.renranex.filepicker.matcher;

/**
 * Files of Markdown text.
 */
public class QuickMatcher extends FileMatcher {

    private static final String[] EXTENSIONS = {"md", "markdown"};

    @Override
    protected String[] extensions() {
        return EXTENSIONS;
    }
}
