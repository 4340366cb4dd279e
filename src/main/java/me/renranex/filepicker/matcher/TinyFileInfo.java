package me.renranex.filepicker.matcher;

/**
 * A picked file accepted for upload: its path and the kind it was recognised as.
 */
public class TinyFileInfo {

    private final String path;
    private final FileMatcher matcher;

    public TinyFileInfo(String path, FileMatcher matcher) {
        this.path = path;
        this.matcher = matcher;
    }

    public String getPath() {
        return path;
    }

    public FileMatcher getMatcher() {
        return matcher;
    }
}
