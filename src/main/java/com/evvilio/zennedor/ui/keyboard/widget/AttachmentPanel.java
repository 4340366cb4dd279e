/*
 * Builds an attachment chooser panel by inflating a fixed layout into this RelativeLayout and
 * filling its grid with a hard-coded list of icon-and-label entries, shown through AppGridAdapter.
 * All setup runs in the constructor.
 */
package com.evvilio.zennedor.ui.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.AppBean;
import com.evvilio.zennedor.ui.adapter.AppGridAdapter;

import java.util.ArrayList;

public class AttachmentPanel extends RelativeLayout {

    protected View rootView;

    public AttachmentPanel(Context context) {
        this(context, null);
    }

    public AttachmentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated content, so rootView is this panel itself and
        // the grid lookup searches its children.
        rootView = inflater.inflate(R.layout.panel_attachment_panel, this);
        setupGrid();
    }


    /**
     * Protected so a subclass can supply other entries, but it runs from the constructor, before
     * any subclass fields are initialised.
     */
    protected void setupGrid() {

        GridView gridView = rootView.findViewById(R.id.grid_view);

        ArrayList<AppBean> appList = new ArrayList<>();
        appList.add(new AppBean(R.mipmap.type_view_image, "图片"));
        appList.add(new AppBean(R.mipmap.type_file_camera, "拍摄"));
        appList.add(new AppBean(R.mipmap.type_file_file, "文件"));
        appList.add(new AppBean(R.mipmap.type_file_location, "位置"));
        // Two entries with a zero icon and an empty label follow the four real ones, giving six
        // cells in all.
        appList.add(new AppBean(0, ""));
        appList.add(new AppBean(0, ""));

        AppGridAdapter gridAdapter = new AppGridAdapter(getContext(), appList);
        gridView.setAdapter(gridAdapter);
    }


}
