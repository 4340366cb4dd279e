// Stand-in for the update-app library (com.vector.update_app, not served by Maven Central):
// told when the user cancels the update dialog.
package com.vector.update_app.listener;

import com.vector.update_app.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
