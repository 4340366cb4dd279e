package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.TextId;
import com.evvilio.common.order.BaseDataParam;

import java.util.List;

/**
 * Dialog input: a title plus the selectable TextId items.
 */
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
    }

    /**
     * Use this constructor when both title and items are known up front. The no-arg one leaves
     * both null.
     */
    public ChooseItemXDialogDP(String title, List<TextId> textIdList) {
        this.title = title;
        this.textIdList = textIdList;
    }

    /**
     * Reads title back in the order writeToParcel wrote it.
     */
    protected ChooseItemXDialogDP(Parcel in) {
        this.title = in.readString();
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
