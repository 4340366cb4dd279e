/*
 * ViewPager page-change listener with empty callbacks; extend it and override only the page events
 * you need.
 */
package com.evvilio.zennedor.common.base;

import androidx.viewpager.widget.ViewPager;

/**
 * 空实现 ViewPager页面改变监听
 *
 */
public class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
