package me.renranex.filepicker.matcher;

/**
 * Files of plain text.
 */
public class ContentMatcher extends FileMatcher {

    private static final String[] EXTENSIONS = {"txt"};

    @Override
    protected String[] extensions() {
        return EXTENSIONS;
    }
}
