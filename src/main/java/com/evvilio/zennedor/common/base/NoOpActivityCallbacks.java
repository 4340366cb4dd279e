package com.evvilio.zennedor.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Empty bodies for every lifecycle callback, so subclasses override only the events they need.
 * Registering this class unchanged has no effect.
 */
public class NoOpActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@androidx.annotation.i0 Activity activity, @androidx.annotation.j0 Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@androidx.annotation.i0 Activity activity) {
    }

    @Override
    public void onActivityResumed(@androidx.annotation.i0 Activity activity) {
    }

    @Override
    public void onActivityPaused(@androidx.annotation.i0 Activity activity) {
    }

    @Override
    public void onActivityStopped(@androidx.annotation.i0 Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@androidx.annotation.i0 Activity activity, @androidx.annotation.i0 Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@androidx.annotation.i0 Activity activity) {
    }
}
