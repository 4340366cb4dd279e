/*
 * Pairs an OSS upload result with the local file path it came from and the public URL, and lets
 * the pair travel between Android components as a Parcelable. Only the two strings cross a parcel,
 * so an instance rebuilt through CREATOR carries a null result and callers on the receiving side
 * can rely only on the paths.
 */
package com.evvilio.zennedor.common.oss;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class LocalPutObjectResult implements Parcelable {
    public PutObjectResult result;
    public String localFilePath;
    public String publicUrl;

    public LocalPutObjectResult(PutObjectResult result, String localFilePath, String publicUrl) {
        this.result = result;
        this.localFilePath = localFilePath;
        this.publicUrl = publicUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public PutObjectResult getResult() {
        return result;
    }

    /**
     * Same text as toString() without the class-name prefix.
     */
    public String toShortString() {
        return "{" +
                "result=" + result +
                ", localFilePath='" + localFilePath + '\'' +
                ", publicUrl='" + publicUrl + '\'' +
                '}';
    }

    @Override
    public String toString() {
        return "LocalPutObjectResult{" +
                "result=" + result +
                ", localFilePath='" + localFilePath + '\'' +
                ", publicUrl='" + publicUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The upload result itself is not parcelled, only the paths.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localFilePath);
        dest.writeString(publicUrl);
    }

    /**
     * Reads in the order writeToParcel wrote, path then URL; changing one order without the other
     * swaps the fields.
     */
    protected LocalPutObjectResult(Parcel in) {
        localFilePath = in.readString();
        publicUrl = in.readString();
    }

    public static final Creator<LocalPutObjectResult> CREATOR = new Creator<LocalPutObjectResult>() {
        @Override
        public LocalPutObjectResult createFromParcel(Parcel source) {
            return new LocalPutObjectResult(source);
        }

        @Override
        public LocalPutObjectResult[] newArray(int size) {
            return new LocalPutObjectResult[size];
        }
    };
}
