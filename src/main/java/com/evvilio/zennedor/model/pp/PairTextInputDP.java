/*
 * Carries the settings for a dialog with up to two labelled text boxes: an optional title, each
 * box's label, starting text and maximum length, the second box's input type, and whether
 * confirming closes the dialog. It travels between Android components as a Parcelable.
 * writeToParcel lays the fields out in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseDataParam;

public class PairTextInputDP extends BaseDataParam implements Parcelable {
    public String title;//标题(可以为null)
    public String text1Tag;//第一个编辑框左边显示的文字
    public String text1;//第一个编辑框的内容(可以不填)
    public Integer text1MaxLength;//第一个编辑框的最大输入字数(可以不填)
    public String text2Tag;//第二个编辑框左边显示的文字(可以不填)
    public String text2;//第二个编辑框的内容(可以不填)
    public Integer text2MaxLength;//第二个编辑框的最大输入字数(可以不填)
    public Integer text2InputType;//第二个编辑框的输入方式(可以不填)
    public boolean dismissOnClickSure;//点击确定后是否关闭dialog(可以不填,默认为false)

    public PairTextInputDP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings go first. The read side must take them in exactly this order, since a
        // Parcel stores no field names.
        dest.writeString(this.title);
        dest.writeString(this.text1Tag);
        dest.writeString(this.text1);
        dest.writeString(this.text2Tag);
        dest.writeString(this.text2);
        // Each nullable Integer is written as a presence byte: 0 for null, or 1 followed by the
        // int. For example, text1MaxLength 20 becomes byte 1 then int 20, while null becomes just
        // byte 0.
        if (this.text1MaxLength == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.text1MaxLength);
        }
        if (this.text2MaxLength == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.text2MaxLength);
        }
        if (this.text2InputType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.text2InputType);
        }
        // The boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte(this.dismissOnClickSure ? (byte) 1 : (byte) 0);
    }

    protected PairTextInputDP(Parcel in) {
        this.title = in.readString();
        this.text1Tag = in.readString();
        this.text1 = in.readString();
        this.text2Tag = in.readString();
        this.text2 = in.readString();
        // Each presence byte decides whether an int follows. Reading an int when the byte is 0
        // would shift every later field.
        if (in.readByte() == 0) {
            this.text1MaxLength = null;
        } else {
            this.text1MaxLength = in.readInt();
        }
        if (in.readByte() == 0) {
            this.text2MaxLength = null;
        } else {
            this.text2MaxLength = in.readInt();
        }
        if (in.readByte() == 0) {
            this.text2InputType = null;
        } else {
            this.text2InputType = in.readInt();
        }
        // Any non-zero byte reads as true.
        this.dismissOnClickSure = in.readByte() != 0;
    }

    public static final Creator<PairTextInputDP> CREATOR = new Creator<PairTextInputDP>() {
        @Override
        public PairTextInputDP createFromParcel(Parcel source) {
            return new PairTextInputDP(source);
        }

        @Override
        public PairTextInputDP[] newArray(int size) {
            return new PairTextInputDP[size];
        }
    };
}
