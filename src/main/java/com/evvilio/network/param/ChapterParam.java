/*
 * Holds one chapter entry: a list of uploaded image infos, a text description and an audio
 * address, with equals and hashCode computed over all three fields.
 */
package com.evvilio.network.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterParam implements Serializable {
    /**
     * Starts as an empty list, so a new instance has non-null images until something assigns null.
     */
    public List<OSSUploadFileInfo> images = new ArrayList<>();
    /**
     * 文本描述
     */
    public String describe;
    /**
     * 附件地址
     */
    public String audio;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used here, so a subclass instance never equals a ChapterParam.
        if (o == null || ChapterParam.class != o.getClass()) return false;

        ChapterParam that = (ChapterParam) o;

        if (images != null ? !images.equals(that.images) : that.images != null) return false;
        if (describe != null ? !describe.equals(that.describe) : that.describe != null)
            return false;
        return audio != null ? audio.equals(that.audio) : that.audio == null;
    }

    @Override
    public int hashCode() {
        int result = images != null ? images.hashCode() : 0;
        result = 31 * result + (describe != null ? describe.hashCode() : 0);
        result = 31 * result + (audio != null ? audio.hashCode() : 0);
        return result;
    }
}
