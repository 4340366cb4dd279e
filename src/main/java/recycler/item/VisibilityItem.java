/*
 * Minimal Visible2 holding a View visibility constant, VISIBLE until changed, which TouchCallback
 * toggles on swipe.
 */
package recycler.item;

import android.view.View;

public class VisibilityItem implements Visible2 {
    protected int visibility=View.VISIBLE;

    @Override
    public int getVisibility() {
        return visibility;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
