/*
 * Drives a BaseDialogFragment2 subclass inside a Robolectric FragmentActivity and checks how
 * menu-visibility and user-visible-hint changes turn into its callbacks. Page records each
 * onVisible and onInvisible call as a string in calls and counts lazyLoad calls in loads. Each
 * test first adds the page with commitNow, so it is attached before the check, then resets that
 * record so only the later visibility changes are measured.
 */
package com.evvilio.zennedor.common.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A resumed page whose menu visibility changes, as a pager does when it leaves and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragment2Test {

    public static class Page extends BaseDialogFragment2 {
        final List<String> calls = new ArrayList<>();
        int loads;

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout is enough because the tests look only at callbacks, never at the
            // page's content.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void onVisible() {
            calls.add("visible");
        }

        @Override
        protected void onInvisible() {
            calls.add("invisible");
        }

        @Override
        protected void lazyLoad() {
            loads++;
        }
    }

    @Test
    public void hiddenThenShownPageHearsInvisibleThenVisible() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        // Drops whatever the add itself recorded, so the list holds only what the two
        // setMenuVisibility calls below produce.
        page.calls.clear();
        page.setMenuVisibility(false);
        page.setMenuVisibility(true);
        // Exactly two entries, in call order: hiding gives "invisible" and showing again gives
        // "visible".
        assertEquals(Arrays.asList("invisible", "visible"), page.calls);
    }

    @Test
    public void pagerLoadsAPageWhenItShowsItNotWhenItHidesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        // Zeroed after the add so any load fired while attaching does not count toward the one
        // expected below.
        page.loads = 0;
        page.setUserVisibleHint(false);
        assertEquals("no load when hidden", 0, page.loads);
        page.setUserVisibleHint(true);
        assertEquals("one load when shown", 1, page.loads);
    }
}
