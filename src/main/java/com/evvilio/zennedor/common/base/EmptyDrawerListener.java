/*
 * Drawer listener whose four callbacks do nothing, so a subclass or anonymous instance overrides
 * only the drawer events it needs.
 */
package com.evvilio.zennedor.common.base;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class EmptyDrawerListener implements DrawerLayout.DrawerListener {
    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }
}
