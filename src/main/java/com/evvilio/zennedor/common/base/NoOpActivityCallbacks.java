/*
 * Implements every ActivityLifecycleCallbacks method with an empty body, so a subclass overrides
 * only the events it needs and a plain instance reacts to nothing.
 */
package com.evvilio.zennedor.common.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Not abstract, so it can also be registered as is.
 */
public class NoOpActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@androidx.annotation.NonNull Activity activity, @androidx.annotation.Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@androidx.annotation.NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@androidx.annotation.NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@androidx.annotation.NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@androidx.annotation.NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@androidx.annotation.NonNull Activity activity, @androidx.annotation.NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@androidx.annotation.NonNull Activity activity) {
    }
}
