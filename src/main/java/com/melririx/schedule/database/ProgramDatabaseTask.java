/*
 * Runs the search-term download and import off the UI thread and reports the outcome to a
 * ProgramDatabaseTaskListener. doInBackground decides whether an update is needed, downloads the
 * text for UniApp.school, clears old rows when forced or stale, passes the text to
 * ProgramDatabase.setupProgramDatabase, and on success stores the time under
 * lastProgramDatabaseUpdate. The error field is written on the background thread and read in
 * onPostExecute, which picks the listener callback from it. isRunning is true from onPreExecute
 * until onPostExecute.
 */
package com.melririx.schedule.database;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.melririx.schedule.R;
import com.melririx.schedule.UniApp;
import com.melririx.schedule.util.Helper;
import com.melririx.schedule.util.PreferenceUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ProgramDatabaseTask extends AsyncTask<Void, String, Boolean>
{
	private Activity activity;
	private ProgramDatabaseTaskListener listener;
	
	private boolean forceUpdateDatabase = false;
	private boolean isRunning = false;
	
	/**
	 * Null unless a failure path in doInBackground sets it to a localized message.
	 */
	private String error;
	
	public ProgramDatabaseTask(Activity activity, ProgramDatabaseTaskListener listener, boolean forceUpdateDatabase)
	{
		this.activity = activity;
		this.listener = listener;
		this.forceUpdateDatabase = forceUpdateDatabase;
	}
	
	public ProgramDatabaseTask(Activity activity, ProgramDatabaseTaskListener listener) {
		this(activity, listener, false);
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	@Override
	protected void onPreExecute() 
	{
		isRunning = true;
		
		if(listener != null)
			listener.programDatabaseTaskStarted();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		// An update runs when forced, when the stored update time is older than the allowed age,
		// or when the current school has no rows; otherwise it returns true without any network
		// access.
		if(forceUpdateDatabase || !isProgramDatabaseUpToDate() || !ProgramDatabase.isProgramDatabaseAlreadySetup(activity, UniApp.school.getId()))
		{
			if(Helper.gotInternetConnection(activity))
			{
				Log.d("Uni-Schedule", "ProgramDatabaseTask -> downloading data");
				
				// download the program database and save it to android
				String programData = downloadProgramDatabaseData();

				// Null covers both a missing school and a failed request, and an empty string an
				// empty response; either way the stored rows are left untouched.
				if(programData != null && programData.length() > 0)
				{					
					// Clears rows for every school first on a forced or stale update, otherwise the
					// already-set-up check would skip the insert.
					if(forceUpdateDatabase || !isProgramDatabaseUpToDate())
						ProgramDatabase.deleteProgramDatabaseData(activity);

					// If the insert fails, the update timestamp is left unchanged.
					try
					{
						ProgramDatabase.setupProgramDatabase(activity, UniApp.school.getId(), programData);
						
						// set the last update date
						PreferenceUtilities.setLong(activity, "lastProgramDatabaseUpdate", System.currentTimeMillis());
						
						return true;
					}
					catch (IOException e)
					{
						Log.i("Uni-Schedule", "ProgramDatabaseTask-> SQLite error:\n"+e);
						
						error = activity.getString(R.string.program_database_sqlite_error);
					}
				}else{
					Log.i("Uni-Schedule", "ProgramDatabaseTask-> data wasn't downloaded correctly");
					
					error = activity.getString(R.string.program_database_download_failed);
				}
			}else{
				Log.e("Uni-Schedule", "ProgramDatabaseTask -> no Internet connection available");
				
				error = activity.getString(R.string.program_database_download_failed);
			}
		}else{
			Log.i("Uni-Schedule", "ProgramDatabaseTask-> program database already setup");
			
			return true;
		}
		
		return false;
	}
	
	 private boolean isProgramDatabaseUpToDate()
	 {
		long today = System.currentTimeMillis();
		// 30 days
		long age = UniApp.CACHE_AGE_PROGRAM_DATABASE * 24 * 60 * 60 * 1000;
		// A missing preference reads as 0, which lies before today - age, so the data counts as
		// stale. Example: with an age of 10 days and a last update 11 days ago, today - age is
		// later than modDate and the method returns false.
		long modDate = PreferenceUtilities.getLong(activity, "lastProgramDatabaseUpdate", 0);
		
		// up to date if the last update is younger than the program database age
		if(today - age < modDate)
			return true;
		
		return false;
	}
	
	@Override
	public void onPostExecute(Boolean dataSaved)
	{
		// Cleared before the callbacks run, so a listener that queries isRunning sees false.
		isRunning = false;
		
		if(listener != null)
		{
			// Every path in doInBackground that returns false sets error first, so checking error
			// alone separates success from failure; the Boolean argument is not used.
			if(error == null)
			{
				Log.i("Uni-Schedule", "ProgramDatabaseTask-> task finished");
				
				listener.programDatabaseTaskFinished();
			}else{
				Log.e("Uni-Schedule", "ProgramDatabaseTask-> task error");
				
				listener.programDatabaseTaskError(error);
			}
		}
	}
	
	 private String downloadProgramDatabaseData() 
	 {
		String result = null;
		
		if(UniApp.school != null)
		{
			// The URL is the base URL plus the school id plus ".csv"; for id "abc" it ends in
			// "abc.csv".
			String urlCsv = UniApp.URL_PROGRAM_DATABASE+UniApp.school.getId()+".csv";
			
			try
			{
				HttpPost httpPost = new HttpPost(urlCsv);
				
				HttpParams httpParams = new BasicHttpParams();
				// set the timeout in milliseconds until a connection is established
				HttpConnectionParams.setConnectionTimeout(httpParams, UniApp.TIMEOUT_CONNECT);
				// set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data
				HttpConnectionParams.setSoTimeout(httpParams, UniApp.TIMEOUT_UPDATE_DATABASE);
		
				HttpClient httpClient = new DefaultHttpClient(httpParams);

				HttpResponse response = httpClient.execute(httpPost);
				
				HttpEntity httpEntity = response.getEntity();

				InputStream input = httpEntity.getContent();
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
				
				StringBuilder programDatabaseData = new StringBuilder();
				String temp;
				// readLine strips line endings, so each line gets "\n" appended; the resulting
				// trailing newline is harmless because setupProgramDatabase splits on runs of line
				// breaks.
				while ((temp = reader.readLine()) != null)
					programDatabaseData.append(temp+"\n");
				
				input.close();
				reader.close();
				
				return programDatabaseData.toString();
				
			} catch(ConnectTimeoutException e) {
				// Only a failed connect lands here; a read timeout or any other error is caught by
				// the generic handler, and both fall through to return null.
				Log.e("Uni-Schedule", "Server timed out: "+e.toString());
			} catch(Exception e) {
				Log.e("Uni-Schedule", "HTTP error: "+e.toString());
			}
		}

		// result is never reassigned, so this returns null when UniApp.school is null or the
		// request failed.
		return result;
	}
}
