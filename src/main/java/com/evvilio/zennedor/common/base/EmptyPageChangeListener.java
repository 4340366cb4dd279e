package com.evvilio.zennedor.common.base;

import androidx.viewpager.widget.ViewPager;

/**
 * 空实现 ViewPager页面改变监听
 *
 */
public class EmptyPageChangeListener implements ViewPager.j {

    /**
     * All three callbacks are empty; override only those needed.
     */
    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {

    }

    @Override
    public void a(int state) {

    }
}
