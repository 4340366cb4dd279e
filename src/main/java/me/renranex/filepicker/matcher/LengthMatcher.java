/*
 * Supplies FileMatcher with csv, lower case and without the dot; FileMatcher strips the dot and
 * folds case.
 */
package me.renranex.filepicker.matcher;

/**
 * Files of comma-separated text.
 */
public class LengthMatcher extends FileMatcher {

    private static final String[] EXTENSIONS = {"csv"};

    @Override
    protected String[] extensions() {
        return EXTENSIONS;
    }
}
