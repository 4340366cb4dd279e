package me.renranex.filepicker.matcher;

import java.util.Locale;

/**
 * A kind of file the picker offers, told by its extension.
 */
public abstract class FileMatcher {

    /** The extensions of this kind, lower case, without the dot. */
    protected abstract String[] extensions();

    public boolean matchesExtension(String extension) {
        if (extension == null) {
            return false;
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        ext = ext.toLowerCase(Locale.ROOT);
        for (String e : extensions()) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a file name (or path) ends in one of this kind's extensions. */
    public boolean matchesName(String filename) {
        if (filename == null) {
            return false;
        }
        int dot = filename.lastIndexOf('.');
        return dot >= 0 && dot < filename.length() - 1 && matchesExtension(filename.substring(dot + 1));
    }
}
