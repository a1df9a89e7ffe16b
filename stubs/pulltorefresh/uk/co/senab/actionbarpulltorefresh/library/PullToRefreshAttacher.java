/*
 * Stand-in for the ActionBar-PullToRefresh library, which no registry serves. It holds only the
 * members the app calls: a downward pull on a registered view that is scrolled to its top starts
 * one refresh. The touches still reach the view, so it keeps scrolling.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class PullToRefreshAttacher {

    /** How far a pull must go, in dp, before the refresh starts. */
    private static final int PULL_DISTANCE_DP = 48;

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    private final float pullDistance;
    private boolean refreshing = false;
    private boolean enabled = true;

    protected PullToRefreshAttacher(Activity activity) {
        pullDistance = PULL_DISTANCE_DP * activity.getResources().getDisplayMetrics().density;
    }

    public void addRefreshableView(View view, final OnRefreshListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // A list takes over a gesture from its rows only once it moves, so a pull is measured
            // from the first event the list itself gets; NaN when the list was not at its top.
            private boolean tracking = false;
            private float pullStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
                    tracking = false;
                } else if (!tracking) {
                    tracking = true;
                    pullStartY = v.canScrollVertically(-1) ? Float.NaN : event.getY();
                } else if (enabled && !refreshing && event.getY() - pullStartY > pullDistance) {
                    pullStartY = Float.NaN;
                    refreshing = true;
                    listener.onRefreshStarted(v);
                }
                return false;
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
