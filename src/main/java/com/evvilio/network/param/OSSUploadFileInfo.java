/*
 * Describes one file for upload, pairing a local path with a remote path and a flag that says it
 * is already uploaded. equals and hashCode compare all three fields, so instances can be used in
 * sets or as map keys.
 */
package com.evvilio.network.param;

public class OSSUploadFileInfo {
    public String  localPath;
    public String  remotePath;
    public boolean isAlreadyUploaded;

    public OSSUploadFileInfo() {
    }

    /**
     * This constructor leaves localPath null, which is typical of entries that exist only
     * remotely.
     */
    public OSSUploadFileInfo(String remotePath, boolean isAlreadyUploaded) {
        this.remotePath = remotePath;
        this.isAlreadyUploaded = isAlreadyUploaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass is never equal to this class.
        if (o == null || OSSUploadFileInfo.class != o.getClass()) return false;

        OSSUploadFileInfo that = (OSSUploadFileInfo) o;

        if (isAlreadyUploaded != that.isAlreadyUploaded) return false;
        if (localPath != null ? !localPath.equals(that.localPath) : that.localPath != null)
            return false;
        return remotePath != null ? remotePath.equals(that.remotePath) : that.remotePath == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null paths counting as 0, so equal objects
        // always get equal hash codes.
        int result = localPath != null ? localPath.hashCode() : 0;
        result = 31 * result + (remotePath != null ? remotePath.hashCode() : 0);
        result = 31 * result + (isAlreadyUploaded ? 1 : 0);
        return result;
    }
}
