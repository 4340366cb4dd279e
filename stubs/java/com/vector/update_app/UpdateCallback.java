// Stand-in for the update-app library (com.vector.update_app, not served by Maven Central):
// the callback of UpdateAppManager.checkNewApp.
package com.vector.update_app;

public class UpdateCallback {

    protected UpdateAppBean parseJson(String json) {
        return new UpdateAppBean();
    }

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void onAfter() {
    }

    protected void noNewApp(String error) {
    }

    protected void onBefore() {
    }
}
