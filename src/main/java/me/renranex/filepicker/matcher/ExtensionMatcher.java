/*
 * Supplies FileMatcher with xls and xlsx, lower case and without the dot; FileMatcher does the
 * matching.
 */
package me.renranex.filepicker.matcher;

/**
 * Files of Excel workbooks.
 */
public class ExtensionMatcher extends FileMatcher {

    private static final String[] EXTENSIONS = {"xls", "xlsx"};

    @Override
    protected String[] extensions() {
        return EXTENSIONS;
    }
}
