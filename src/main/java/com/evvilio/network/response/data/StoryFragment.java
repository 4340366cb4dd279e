/*
 * Parcelable piece of a story: an id, a list of image strings, a description, a timestamp and a
 * comment count. equals, hashCode and toString all cover the same five fields. writeToParcel and
 * the protected Parcel constructor must handle those fields in the same order for the CREATOR to
 * rebuild a fragment.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoryFragment implements Parcelable {

    public long fid;
    public List<String> images;
    public String describe;
    public long ts;
    public long comments;

    public StoryFragment() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StoryFragment that = (StoryFragment) o;

        if (fid != that.fid) return false;
        if (ts != that.ts) return false;
        if (comments != that.comments) return false;
        if (images != null ? !images.equals(that.images) : that.images != null) return false;
        return !(describe != null ? !describe.equals(that.describe) : that.describe != null);

    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its high and low halves. For example, fid
        // 0x100000005 gives (int)(0x100000005 ^ 0x1) = 4.
        int result = (int) (fid ^ (fid >>> 32));
        result = 31 * result + (images != null ? images.hashCode() : 0);
        result = 31 * result + (describe != null ? describe.hashCode() : 0);
        result = 31 * result + (int) (ts ^ (ts >>> 32));
        result = 31 * result + (int) (comments ^ (comments >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "StoryFragment{" +
                "fid=" + fid +
                ", images=" + images +
                ", describe='" + describe + '\'' +
                ", ts=" + ts +
                ", comments=" + comments +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in this order: fid, images, describe, ts, comments. Parcel reads are positional,
        // so the constructor below must use exactly this sequence.
        dest.writeLong(this.fid);
        dest.writeStringList(this.images);
        dest.writeString(this.describe);
        dest.writeLong(this.ts);
        dest.writeLong(this.comments);
    }

    protected StoryFragment(Parcel in) {
        this.fid = in.readLong();
        // createStringArrayList gives back a new ArrayList, or null when a null list was written.
        this.images = in.createStringArrayList();
        this.describe = in.readString();
        this.ts = in.readLong();
        this.comments = in.readLong();
    }

    public static final Parcelable.Creator<StoryFragment> CREATOR = new Parcelable.Creator<StoryFragment>() {
        @Override
        public StoryFragment createFromParcel(Parcel source) {
            return new StoryFragment(source);
        }

        @Override
        public StoryFragment[] newArray(int size) {
            return new StoryFragment[size];
        }
    };
}
