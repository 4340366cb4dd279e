/*
 * Lists selectable named items in a dialog, with each row showing the name, a temporary marker and
 * a selection check icon. The gravity chosen at construction decides which row layout
 * onCreateViewHolder inflates, and each new holder gets child click listeners from the base
 * adapter. The nested gravity enum is Parcelable and is written as its ordinal.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.util.ArrayList;

public class ListBeautiDialogAdapterT<T extends NameTextItem & Parcelable & SelectableItem & TempItem> extends BaseHeaderFooterAdapter<T> {

    public static final String TAG = "ListBeautiDialogAdapterT";

    private TextIconGravity textIconGravity;

    /**
     * Row alignment choices. Only the constant itself affects layout choice; value and describe
     * are not read in this class.
     */
    public enum TextIconGravity implements Parcelable {
        TextLeftIconLeft(1, null),
        TextCenterIconCenter(2, null);

        private Integer value;
        private String describe;

        TextIconGravity(Integer value, String viewDescribe) {
            this.value = value;
            this.describe = viewDescribe;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the ordinal is written, and createFromParcel indexes values() with it.
            // Reordering or removing constants therefore changes what an already written parcel
            // decodes to.
            dest.writeInt(ordinal());
        }

        public static final Parcelable.Creator<TextIconGravity> CREATOR = new Creator<TextIconGravity>() {
            @Override
            public TextIconGravity createFromParcel(Parcel source) {
                return TextIconGravity.values()[source.readInt()];
            }

            @Override
            public TextIconGravity[] newArray(int size) {
                return new TextIconGravity[size];
            }
        };

    }

        public ListBeautiDialogAdapterT(Context context, TextIconGravity textIconGravity) {
        super(context);
        // items is the base adapter's list; it starts empty, so the adapter shows no rows until
        // items are added.
        this.items = new ArrayList<>();
        this.textIconGravity = textIconGravity;
    }

    /**
     * Left gravity selects the left-aligned layout; center gravity and a null gravity both use the
     * centered layout.
     */
    public int getItemLayoutId() {
        if (textIconGravity == TextIconGravity.TextLeftIconLeft) {
            return R.layout.layout_c_beauty_dialog_list_item_left;
        } else if (textIconGravity == TextIconGravity.TextCenterIconCenter)
            return R.layout.layout_c_beauty_dialog_list_item;
        else
            return R.layout.layout_c_beauty_dialog_list_item;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, T item) {
        ImageView iconIv = holder.findView(R.id.img_icon);
        ImageView iconTemp = (ImageView)holder.findView(R.id.img_temp);
        TextView nameTv = holder.findView(R.id.tv_desc);
        nameTv.setText(item.getNameText());

        // Both icons are set in each branch because recycled holders keep the visibility from
        // their previous row.
        if(((TempItem) item).isTemp()) {
            iconTemp.setVisibility(View.VISIBLE);
        } else {
            iconTemp.setVisibility(View.GONE);
        }

        if (((SelectableItem) item).isSelected()) {
            iconIv.setVisibility(View.VISIBLE);
        } else {
            iconIv.setVisibility(View.GONE);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The layout comes from the gravity, not from the view type argument, so every row of one
        // adapter uses the same layout.
        BindingViewHolder viewHolder = BindingViewHolder.createFromView(inflater, getItemLayoutId(), viewGroup);
        initChildClickListener(viewHolder);
        return viewHolder;
    }

}
