// Stand-in for the update-app library (com.vector.update_app, not served by Maven Central):
// receives the exceptions of the update check.
package com.vector.update_app.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
