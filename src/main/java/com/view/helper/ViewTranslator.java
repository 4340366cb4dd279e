package com.view.helper;

import android.view.View;

/**
 * Moves a view along the x axis (used by DrawerLayoutX to slide the content with its drawer).
 */
public final class ViewTranslator {

    private ViewTranslator() {
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }
}
