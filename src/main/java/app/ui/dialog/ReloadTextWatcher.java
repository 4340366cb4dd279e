/*
 * A text watcher that re-runs its owner SortIncreaseDecreaseDialog's updateConfirmEnabled after
 * every text change, so the confirm state follows the input.
 */
package app.ui.dialog;

import android.text.Editable;

import com.evvilio.zennedor.common.base.SimpleTextWatcher;

class ReloadTextWatcher extends SimpleTextWatcher {
    final SortIncreaseDecreaseDialog owner;
    ReloadTextWatcher(SortIncreaseDecreaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateConfirmEnabled();
    }
}
