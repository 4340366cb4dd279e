/*
 * Holds one shared instance of each of five file matchers and maps an extension, a file name or a
 * display title to one of them. Lookups by extension and by name ask each matcher in the same
 * fixed order and return the first that accepts, or null. Titles map both ways for four matchers
 * only, titleOf by runtime type and resolveByTitle by exact string, so resolveByTitle(titleOf(m))
 * gives back the shared instance of the matched type.
 */
package me.renranex.filepicker.matcher;

public class FileTypes {

    public static final ExtensionMatcher extensionMatcher = new ExtensionMatcher();
    public static final NameMatcher nameMatcher = new NameMatcher();
    public static final LengthMatcher lengthMatcher = new LengthMatcher();
    public static final ContentMatcher contentMatcher = new ContentMatcher();
    public static final QuickMatcher quickMatcher = new QuickMatcher();

    /**
     * Order decides ties: an extension accepted by both extensionMatcher and quickMatcher resolves
     * to extensionMatcher, and quickMatcher is reached only when the other four refuse.
     */
    public static FileMatcher resolveByExtension(String extension) {
        if (extensionMatcher.matchesExtension(extension)) {
            return extensionMatcher;
        }
        if (nameMatcher.matchesExtension(extension)) {
            return nameMatcher;
        }
        if (lengthMatcher.matchesExtension(extension)) {
            return lengthMatcher;
        }
        if (contentMatcher.matchesExtension(extension)) {
            return contentMatcher;
        }
        if (quickMatcher.matchesExtension(extension)) {
            return quickMatcher;
        }
        return null;
    }

    /**
     * Same order and first-match rule as resolveByExtension, but each matcher is asked through
     * matchesName with the whole file name.
     */
    public static FileMatcher resolveByName(String filename) {
        if (extensionMatcher.matchesName(filename)) {
            return extensionMatcher;
        }
        if (nameMatcher.matchesName(filename)) {
            return nameMatcher;
        }
        if (lengthMatcher.matchesName(filename)) {
            return lengthMatcher;
        }
        if (contentMatcher.matchesName(filename)) {
            return contentMatcher;
        }
        if (quickMatcher.matchesName(filename)) {
            return quickMatcher;
        }
        return null;
    }

    /**
     * The title of a matcher as resolveByTitle reads it; null for any other matcher.
     */
    public static String titleOf(FileMatcher matcher) {
        // instanceof also matches subclasses, so the order of these checks decides the title if
        // one matcher type extends another; a QuickMatcher falls through to null.
        if (matcher instanceof ExtensionMatcher) {
            return "Excel文档";
        }
        if (matcher instanceof NameMatcher) {
            return "Pdf文档";
        }
        if (matcher instanceof LengthMatcher) {
            return "CSV文档";
        }
        if (matcher instanceof ContentMatcher) {
            return "HTML文档";
        }
        return null;
    }

    /**
     * The matcher of a document type as the pickers title it: "Excel文档", "Pdf文档", "CSV文档",
     * or "HTML文档" (read as text). Null for any other title.
     */
    public static FileMatcher resolveByTitle(String title) {
        // The literal is the receiver of equals, so a null title reaches the final return null
        // instead of throwing.
        if ("Excel文档".equals(title)) {
            return extensionMatcher;
        }
        if ("Pdf文档".equals(title)) {
            return nameMatcher;
        }
        if ("CSV文档".equals(title)) {
            return lengthMatcher;
        }
        if ("HTML文档".equals(title)) {
            return contentMatcher;
        }
        return null;
    }
}
