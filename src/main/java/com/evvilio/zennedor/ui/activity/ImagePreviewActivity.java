/*
 * Opens a picture preview at a chosen position: the caller passes an index and a list of image
 * strings as intent extras, and onCreate checks them, clamps the index into range and puts one
 * ImagePreviewFragment into the preview container.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.ui.fragment.ImagePreviewFragment;

import java.util.ArrayList;

/**
 * Full-screen preview of a list of pictures, opened at the given index; the pages, the page
 * indicator, saving and going back are ImagePreviewFragment's.
 */
public class ImagePreviewActivity extends BaseActivity {
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_IMAGES = "key_images";

    /**
     * Both values go into the intent as plain extras, so the list travels as a string ArrayList.
     */
    public static void start(Context context, int index, ArrayList<String> images) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(KEY_INDEX, index);
        intent.putStringArrayListExtra(KEY_IMAGES, images);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_preview);
        ArrayList<String> images = getIntent().getStringArrayListExtra(KEY_IMAGES);
        // With no pictures there is no page to open at, so the screen reports the missing
        // parameter and builds nothing.
        if (images == null || images.isEmpty()) {
            showNullParamError();
            return;
        }
        // Clamps the index to 0..size-1: with 3 images, index 5 becomes min(5, 2) = 2 and index -1
        // becomes max(0, -1) = 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(KEY_INDEX, 0), images.size() - 1));
        // After a recreation the fragment manager restores the fragment it already had, so the
        // fragment is only added on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preview_container, ImagePreviewFragment.newInstance(index, images, false), ImagePreviewFragment.TAG)
                    .commit();
        }
    }
}
