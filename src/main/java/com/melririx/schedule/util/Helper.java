package com.melririx.schedule.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.schedule.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Static UI, version and stream helpers.
 */
public class Helper {

	/**
	 * Buffer size in bytes for copy.
	 */
	public static final int IO_BUFFER_SIZE = 4096;
	
	/**
	 * Check if the current software version has changed since last launch
	 * @return if the version differs, return true
	 */
	public static boolean appVersionChanged(Context context) {
		boolean changed = false;
		
		// currentVersion must be non-null here, or equals throws.
		String currentVersion = getSoftwareVersion(context);
		String versionFromLastRun = PreferenceUtilities.getString(context, "previous_version");
		
		// Any stored value that differs from the current version counts as a change.
		if(currentVersion.equals(versionFromLastRun)) {
			changed = false;
		}
		else {
			changed = true;
		}
		
		// Save current version
		if(changed) {
			// Stored only on change, so later calls return false until the version changes again.
			PreferenceUtilities.setString(context, "previous_version", getSoftwareVersion(context));
		}
		
		return changed;
	}
	
	/**
	 * Check if there's an internet connection
	 * @param activity
	 * @return if there's an active internet connection
	 */
	public static boolean gotInternetConnection(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which gives false.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		
		return (networkInfo != null && networkInfo.isConnected());
	}
	
	/**
	 * Check if an asset exists
	 * @param activity
	 * @param filePath
	 * @return if the asset exists
	 */
	public static boolean assetExists(Activity activity, String filePath) {
		AssetManager assetManager = activity.getResources().getAssets();
		 
		// Any IOException on open is treated as the asset not existing.
		try {
			assetManager.open(filePath).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Set a font if exists 
	 * @param activity
	 * @param fontPath
	 * @param view
	 */
	public static void setFont(Activity activity, String fontPath, TextView view) {
		
		// A null view or a missing font asset leaves the view unchanged without error.
		if(view != null) {
			if(assetExists(activity, fontPath)) {
				Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPath);				
				view.setTypeface(tf);
			}
		}
	}
	
	/**
	 * Show keyboard
	 * @param context
	 * @param view
	 */
	public static void showKeyboard(Context context, View view) {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT); 
	}
	
	/**
	 * Hide keyboard
	 * @param context
	 * @param view
	 */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// With HIDE_NOT_ALWAYS, a keyboard the user opened explicitly stays open.
		mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Implode a string array with a give delimiter
	 * @param array
	 * @param delim
	 * @return String-array imploded by a delimiter-character
	 */
	public static String implode(String[] array, String delim) {
		// The delimiter goes only between elements. Example: {"a","b","c"} with "," gives "a,b,c".
		// An empty array gives "".
		String out = "";
		for(int i=0; i<array.length; i++) {
			if(i != 0) {
				out += delim;
			}
			out += array[i];
		}
		return out;
	}
	
	/**
	 * Show a message on the screen
	 * @param context
	 * @param message The message to show
	 */
	public static void toast(Context context, String message) {
		// Defaults to the short duration.
		toast(context, message, true);
	}
		
	/**
	 * Show a message on the screen for a given time
	 * @param context
	 * @param message The message to show
	 * @param shortTime Show message for a given time
	 */
	public static void toast(Context context, String message, boolean shortTime) {
		Toast.makeText(context, message, (shortTime) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
		
	/**
	 * About dialog
	 * @param context
	 */
	public static void aboutDialog(Context context) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(context.getString(R.string.about));
		adb.setIcon(R.drawable.icon);
		// No parent is passed because the dialog supplies the container for the view.
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_about, null);

		adb.setView(v);
		adb.setPositiveButton(context.getString(R.string.ok), null);
		adb.show();
	}
	
	/**
	 * Changelog dialog
	 * @param activity
	 */
	public static void changelogDialog(Activity activity) {
		// The changelog resource is HTML and is rendered through Html.fromHtml below.
		String changelog = loadRawResourceString(activity, R.raw.changelog);
		
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle(activity.getString(R.string.changelog));
		adb.setIcon(R.drawable.icon);
			
		adb.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		adb.setMessage(Html.fromHtml(changelog));		
		adb.show();
	}	
	
	/**
	 * Search the Google Play Store App with a given search string
	 * @param activity
	 * @param searchString Uri
	 */
	public static void searchPlayStore(Activity activity, String searchString) {
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		// searchString is used as a package id in the market URI, so it opens that app's page
		// rather than a search.
		intent.setData(Uri.parse("market://details?id=" + searchString));
		
		try {
			activity.startActivity(intent);
		}
		catch (ActivityNotFoundException ex) {
			// Reached when no installed app handles market URIs. The user gets a toast instead of
			// a crash.
			Log.e("Uni-Schedule", "Google Play Store app is missing?! " + ex.toString());
			Helper.toast(activity, activity.getString(R.string.play_store_missing));
		} 
	}
	
	/**
	 * Search Google Play Store for the paid version of Uni-Schedule
	 * 
	 * @param activity
	 */
	public static void purchaseUniSchedule(Activity activity) {
		searchPlayStore(activity, "com.melririx.schedule.paid"); 
	}
	
	/**
	 * Read a txt file with a given fileName from /res/raw
	 * @param context
	 * @param fileName
	 * @return a string with the file's content 
	 */
	private static String loadRawResourceString(Context context, int fileName) {
		// Decodes with the platform default charset in 1024-char chunks. Returns null if reading
		// fails.
		StringBuilder buf = new StringBuilder();
		
		InputStream is = context.getResources().openRawResource(fileName);
		InputStreamReader inputreader = new InputStreamReader(is);
		char[] chars = new char[1024];
		int numRead;
		
		try {
			while ((numRead = inputreader.read(chars)) != -1) {
				buf.append(chars, 0, numRead);
			}
			inputreader.close();
		} catch (IOException e) {
			return null;
		}

		return buf.toString();
	}
	
	public static void share(Context context, String subject, String text) {
		Intent shareIntent = getShareIntent(subject, text);				
		// Wraps the intent in a chooser so the user picks the target app every time.
		context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
	}
	
	/**
	 * Create an Intent to share stuff
	 * @param subject
	 * @param text
	 * @return the share <code>Intent</code>
	 */
	public static Intent getShareIntent(String subject, String text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");	
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		
		return shareIntent;
	}
	
	/**
	 * Write the contents from an <code>InputStream</code> to an <code>OutputStream</code>
	 * 
	 * @param in the <code>InputStream</code> to write
	 * @param out the <code>OutputStream</code> to write to
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies until end of stream. Neither stream is closed, so the caller owns both.
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}
	
	/**
	 * Get the software version
	 * 
	 * @param context
	 * @return the software version as is declared
	 */
	public static String getSoftwareVersion(Context context) {
		// Returns null if the package lookup fails.
		String version = null;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Uni-Schedule", "Package name not found", e);
		};
		
		return version;
	}
	
	/**
	 * Get the software versionCode 
	 *
	 * @param context
	 * @return the software versionCode
	 */
	public static int getSoftwareVersionCode(Context context) {
		// Returns -1 if the package lookup fails.
		int versionCode = -1;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Uni-Schedule", "Package name not found", e);
		};
		
		return versionCode;
	}

}
