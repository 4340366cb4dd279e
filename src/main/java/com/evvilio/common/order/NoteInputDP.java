/*
 * Carries a note dialog's title, content and tag list across a Parcel. writeToParcel and the
 * Parcel constructor must handle the three fields in the same order: title, content, tags.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 备注输入对话框参数
 */
public class NoteInputDP extends BaseDataParam implements Parcelable {
    public String title;
    public String content;
    public List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public NoteInputDP() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        // A null list is written with a length of -1 and comes back as null from
        // createStringArrayList. A non-null list comes back as a new ArrayList holding the same
        // strings.
        dest.writeStringList(this.tags);
    }

    protected NoteInputDP(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.tags = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework looks this field up by name, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<NoteInputDP> CREATOR = new Parcelable.Creator<NoteInputDP>() {
        @Override
        public NoteInputDP createFromParcel(Parcel source) {
            return new NoteInputDP(source);
        }

        @Override
        public NoteInputDP[] newArray(int size) {
            return new NoteInputDP[size];
        }
    };
}
