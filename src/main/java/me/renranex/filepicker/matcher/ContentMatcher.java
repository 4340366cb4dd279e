package me.renranex.filepicker.matcher;

/**
 * Files of plain text, HTML included.
 */
public class ContentMatcher extends FileMatcher {

    private static final String[] EXTENSIONS = {"txt", "html", "htm"};

    @Override
    protected String[] extensions() {
        return EXTENSIONS;
    }
}
