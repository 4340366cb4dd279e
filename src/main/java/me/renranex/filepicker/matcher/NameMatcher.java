/*
 * Supplies FileMatcher with pdf; FileMatcher strips the dot and folds case before comparing.
 */
package me.renranex.filepicker.matcher;

/**
 * Files of PDF documents.
 */
public class NameMatcher extends FileMatcher {

    private static final String[] EXTENSIONS = {"pdf"};

    @Override
    protected String[] extensions() {
        return EXTENSIONS;
    }
}
