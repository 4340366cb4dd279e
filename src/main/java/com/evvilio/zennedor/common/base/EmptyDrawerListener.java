package com.evvilio.zennedor.common.base;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Every callback is empty; subclasses override only what they need.
 */
public class EmptyDrawerListener implements DrawerLayout.d {
    @Override
    public void b(View drawerView) {

    }

    @Override
    public void a(View drawerView, float slideOffset) {

    }

    @Override
    public void a(int newState) {

    }

    @Override
    public void a(View drawerView) {

    }
}
