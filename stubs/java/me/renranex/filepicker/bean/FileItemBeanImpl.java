/*
 * Stand-in for the file picker library's FileItemBeanImpl (AndroidFilePicker, which no registry
 * serves): one entry of a listed directory.
 */
package me.renranex.filepicker.bean;

import me.renranex.filepicker.matcher.FileMatcher;

public class FileItemBeanImpl {

    private final String filePath;
    private final boolean dir;
    private final FileMatcher fileType;

    public FileItemBeanImpl(String filePath, boolean dir, FileMatcher fileType) {
        this.filePath = filePath;
        this.dir = dir;
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isDir() {
        return dir;
    }

    /** The registered kind the file matches, null when none does. */
    public FileMatcher getFileType() {
        return fileType;
    }
}
