package com.melririx.schedule.util;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melririx.schedule.R;
import com.melririx.schedule.object.StatusData;

/**
 * Drives one status overlay, found by id in whichever activity is passed. Its layout must contain
 * status, statusProgress, statusText and statusButton.
 */
public class StatusUtil {

	/**
	 * These hold the views from the activity used in the last show or hide.
	 */
	static View statusView;
	static Button statusButton;
	static View statusProgress;
	static TextView statusText;
	private static StatusData currentStatusData = null;
	
	/**
	 * Get the current <code>Status</code>
	 * @return the <code>Status</code> object what the current status represents
	 */
	public static StatusData getCurrentStatusData() {
		return currentStatusData;
	}
	
	/**
	 * Set the current <code>Status</code> and show it once
	 * @param activity
	 * @param statusData
	 */
	public static void showStatus(final Activity activity, final StatusData statusData) {
		// Set at once on the calling thread, before the UI update below has run.
		currentStatusData = statusData;
		
		// Show status in LogCat
		if (statusData != null && statusData.getMessage() != null && statusData.getMessage().length() > 0)
			Log.i("Uni-Schedule", "Status: " + statusData.getMessage());
		
		// Posted to the UI thread, so this may be called from a background thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				statusView = activity.findViewById(R.id.status);
				statusView.setVisibility(View.VISIBLE);
				// Swallow touches so views beneath the status can't be used
				statusView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

				statusProgress = activity.findViewById(R.id.statusProgress);
				statusProgress.setVisibility((statusData != null && statusData.isShowProgress()) ? View.VISIBLE : View.GONE);

				statusText = (TextView) activity.findViewById(R.id.statusText);
				// A null statusData shows empty text and hides both progress and button.
				statusText.setText((statusData != null) ? statusData.getMessage() : "");

				statusButton = (Button) activity.findViewById(R.id.statusButton);
				statusButton.setVisibility((statusData != null && statusData.isShowButton()) ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	/**
	 * Set the status button
	 * @param message The button message
	 * @param onClickListener The button action
	 */
	public static void setStatusButton(String message, View.OnClickListener onClickListener) {
		// statusButton is only assigned inside the posted UI runnables. Before one has run this
		// does nothing, and right after showStatus it may still hold the previous button.
		if (statusButton != null) {
			statusButton.setText(message);
			statusButton.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * Hide the <code>Status</code>
	 * @param activity
	 */
	public static void hideStatus(Activity activity) {
		hideStatus(activity, true);
	}

	/**
	 * Hide the <code>Status</code>
	 * @param activity
	 * @param clear If current <code>Status</code> should be forgotten
	 */
	public static void hideStatus(final Activity activity, boolean clear) {
		// With clear false, getCurrentStatusData still returns the hidden status.
		if (clear)
			currentStatusData = null;
		
		Log.i("Uni-Schedule", "Hiding status");

		activity.runOnUiThread(new Runnable() {
			public void run() {
				statusView = activity.findViewById(R.id.status);
				statusView.setVisibility(View.GONE);

				statusProgress = activity.findViewById(R.id.statusProgress);
				statusProgress.setVisibility(View.GONE);

				statusText = (TextView) activity.findViewById(R.id.statusText);
				statusText.setText("");

				statusButton = (Button) activity.findViewById(R.id.statusButton);
				statusButton.setVisibility(View.GONE);
			}
		});
	}
}
