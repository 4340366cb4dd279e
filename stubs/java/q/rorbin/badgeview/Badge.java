/*
 * Stand-in for q.rorbin:badgeview (Badge), which no registry serves: the badge interface that
 * QBadgeView implements. Only the members the app calls.
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge bindTarget(View targetView);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeNumber(int badgeNum);

    int getBadgeNumber();
}
