/*
 * Stand-in for the ActionBar-PullToRefresh library's ActionBarSherlock entry point, which no
 * registry serves: it hands out the attacher of the library stand-in beside it.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.app.Activity;

public class PullToRefreshAttacher extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher {

    protected PullToRefreshAttacher(Activity activity) {
        super(activity);
    }

    public static PullToRefreshAttacher get(Activity activity) {
        return new PullToRefreshAttacher(activity);
    }
}
