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
            private float pullStartY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        pullStartY = v.canScrollVertically(-1) ? -1 : event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (pullStartY >= 0 && enabled && !refreshing && event.getY() - pullStartY > pullDistance) {
                            pullStartY = -1;
                            refreshing = true;
                            listener.onRefreshStarted(v);
                        }
                        break;
                    default:
                        pullStartY = -1;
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
