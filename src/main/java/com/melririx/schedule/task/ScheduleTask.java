package com.melririx.schedule.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.melririx.schedule.UniApp;
import com.melririx.schedule.database.IDatabase;
import com.melririx.schedule.database.InternalStorage;
import com.melririx.schedule.fetcher.Fetcher;
import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.parser.Parser;
import com.melririx.schedule.util.PreferenceUtilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * An AsyncTask to asynchronously fetch the current schedule of a user, and return an Schedule object
 * 
 */
public class ScheduleTask extends AsyncTask<String, String, Schedule> {
	
	private Activity activity;
	private IScheduleTaskListener listener;
	
	/**
	 * Create a new ScheduleTask
	 * 
	 * @param activity 
	 * @param listener to return the fetched schedule to
	 */
	public ScheduleTask(Activity activity, IScheduleTaskListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
		
	/**
	 * Unlike the other callbacks, this one has no null check, so the listener must be non-null.
	 */
	@Override
	public synchronized void onPreExecute() {
		super.onPreExecute();
		listener.scheduleTaskStarted();
	}

	/**
	 * Runs on the UI thread. The schedule is null when fetching or parsing failed, or when nothing
	 * was cached.
	 */
	@Override
	public void onPostExecute(Schedule schedule) {
		super.onPostExecute(schedule);		
		if(isCancelled()) {
			if(listener != null)
				listener.scheduleTaskCancelled();
		}
		else {
			if(listener != null)
				listener.scheduleTaskFinished(schedule);
		}
	}
	
	/**
	 * Runs on the UI thread after cancel(), in place of onPostExecute.
	 */
	@Override
	public synchronized void onCancelled() {
		super.onCancelled();
		if(listener != null)
			listener.scheduleTaskCancelled();
	}
	
	/**
	 * params[0] must hold the resource code. No other params are read.
	 */
	@Override
	public Schedule doInBackground(String... params) {
		Schedule result = null;
		
		IDatabase db = new InternalStorage(activity);

		String resourceCode = params[0];

		// Cached mode never touches the network. It reads the object stored under the resource
		// code.
		if (UniApp.useCachedSchedule) {
			Log.i("Uni-Schedule", "Using cached schedule");
			result = (Schedule) db.loadObject(resourceCode);
		}
		else {
			// Get the latest schedule
			InputStream in = fetchSchedule(resourceCode); 
			// Cancellation is only checked between fetch and parse, so a cancel during the
			// download still waits for the fetch to finish.
			if(isCancelled()) {				
				Log.i("Uni-Schedule", "ScheduleTask is cancelled -> skip the parsing");
				result = null;
			}
			else {				
				// Get the schedule as an object
				result = parseSchedule(in);
			
				// Save the schedule to local database
				if (!UniApp.useCachedSchedule && result != null) {
					// The code is stored as a preference and the same key names the saved file, so
					// a later cached load finds it.
					PreferenceUtilities.setString(activity, "resourceCode", resourceCode);	
					db.saveObject(PreferenceUtilities.getString(activity, "resourceCode"), result);				
				}
			}
			
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Fetch the current schedule of a user
	 * 
	 * @return The retrieved schedule as <code>InputStream</code>
	 */
	private InputStream fetchSchedule(String resourceCode) {
		// Returns null if the fetch throws. fetchingDone is signalled before the data is fetched,
		// and a failure then also signals fetchingFailed.
		InputStream in = null;

		Fetcher fetcher = UniApp.school.getFetcher();

		// Set fetching started
		fetcher.fetchingStarted(activity);

		try {
			// Set fetching done
			fetcher.fetchingDone(activity);

			// Fetch schedule from the web
			in = fetcher.fetchScheduleData(resourceCode);
		} catch (Exception e) {
			// Set fetching failed
			fetcher.fetchingFailed(activity);
		}

		return in;
	}
	
	/**
	 * Parse an InputStream.
	 * 
	 * @param in
	 *            the <code>InputStream</code> to parse
	 * @return the parsed schedule as a Schedule-object
	 */
	private Schedule parseSchedule(InputStream in) {		
		// Returns null if parsing throws, including when the input is null. parsingDone is
		// signalled before parsing runs.
		Schedule result = null;

		Parser parser = UniApp.school.getParser();

		// Set parsing started
		parser.parsingStarted(activity);
		try {
			// Parsing done
			parser.parsingDone(activity);

			// Parse the schedule
			result = parser.parseSchedule(in);
		} catch (Exception e) {
			// Parsing failed
			parser.parsingFailed(activity);
		}

		return result;
	}
}
