/*
 * Parameter for a choice dialog: a title and a list of TextId items, passed as a Parcelable.
 * Because the items are written field by field, the list encoding is defined entirely by
 * writeToParcel and the Parcel constructor, and the two must change together.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.TextId;
import com.evvilio.common.order.BaseDataParam;

import java.util.ArrayList;
import java.util.List;

public class ChooseItemXDialogDP extends BaseDataParam implements Parcelable {

    /*弹框标题*/
    public String title;

    /*子项数据*/
    public List<TextId> textIdList;

    public ChooseItemXDialogDP() {
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // TextId is not Parcelable, so each item is written as its text and id after the size
        // (-1 for a null list).
        if (this.textIdList == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.textIdList.size());
            for (TextId textId : this.textIdList) {
                dest.writeString(textId.text);
                // Each element must be non-null, because its text and id fields are read directly.
                dest.writeInt(textId.id);
            }
        }
    }

    public ChooseItemXDialogDP(String title, List<TextId> textIdList) {
        this.title = title;
        this.textIdList = textIdList;
    }

    /**
     * Reads title and items back in the order writeToParcel wrote them.
     */
    protected ChooseItemXDialogDP(Parcel in) {
        this.title = in.readString();
        int size = in.readInt();
        // The -1 written for a null list fails this test and leaves textIdList null, so null and
        // empty lists stay distinct. For example, size 2 reads text, id, text, id.
        if (size >= 0) {
            this.textIdList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // Reading the text into a local makes the text-before-id order explicit, matching
                // how each item was written.
                String text = in.readString();
                this.textIdList.add(new TextId(text, in.readInt()));
            }
        }
    }

    public static final Creator<ChooseItemXDialogDP> CREATOR = new Creator<ChooseItemXDialogDP>() {
        @Override
        public ChooseItemXDialogDP createFromParcel(Parcel source) {
            return new ChooseItemXDialogDP(source);
        }

        @Override
        public ChooseItemXDialogDP[] newArray(int size) {
            return new ChooseItemXDialogDP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
