/*
 * Lists the known schools in a grid and saves the one tapped: its id is stored under the
 * "schoolId" preference and passed to ScheduleActivity, and this activity then finishes. A launch
 * with the "resetSchool" extra first clears the shared UniApp school and query item and the school
 * preferences, then removes favorites and program database rows on a background thread. The inner
 * grid adapter and the click listener both read the same schoolDatabase field by grid position, so
 * that field is created before the adapter is attached. A changelog dialog appears when Helper
 * reports that the app version has changed.
 */
package com.melririx.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melririx.schedule.database.ProgramDatabase;
import com.melririx.schedule.database.favorite.FavoriteDatabase;
import com.melririx.schedule.school.School;
import com.melririx.schedule.school.SchoolDatabase;
import com.melririx.schedule.util.Helper;
import com.melririx.schedule.util.PreferenceUtilities;

public class SchoolChooserActivity extends SherlockActivity {

	private ActionBar actionBar;
	private SchoolDatabase schoolDatabase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup action bar
		actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.app_name));

		// Setup activity and content view
		setContentView(R.layout.school_activity);

		// Check for extras
		if (getIntent().getBooleanExtra("resetSchool", false)) {

			// Reset shared variables
			UniApp.school = null;
			UniApp.queryItem = null;

			// Remove school specific settings
			PreferenceUtilities.remove(getApplicationContext(), "schoolId");
			PreferenceUtilities.remove(getApplicationContext(), "queryItemTitle");
			PreferenceUtilities.remove(getApplicationContext(), "queryItemCode");

			// The deletions run off the main thread, so onCreate does not wait for them and the
			// grid can be shown while they are still running.
			new Thread(new Runnable() {
				public void run() {

					// Remove favorites
					FavoriteDatabase.removeFavorites(getApplicationContext());

					// Remove program database entries
					int rowsDeleted = ProgramDatabase.deleteProgramDatabaseData(getApplicationContext());
					// The logged count is whatever deleteProgramDatabaseData returns as the number
					// of rows it removed.
					Log.d(UniApp.LOG_TAG, "Truncated program database (rows affected: " + rowsDeleted + ")");
				}
			}).start();
		}

		// Check if the application was updated
		if (Helper.appVersionChanged(getApplicationContext())) {
			// Show changelog
			Helper.changelogDialog(this);
		}

		// Create database
		schoolDatabase = new SchoolDatabase(this);

		GridView gridview = (GridView) findViewById(R.id.schoolGrid);
		// The adapter reads schoolDatabase for its count and rows, so the database has to be
		// assigned before this call, as it is just above.
		gridview.setAdapter(new SchoolGridAdapter(this));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A grid position is used directly as the index into schoolDatabase, the same
				// index the adapter used to draw that cell.
				selectSchool(schoolDatabase.getSchool(position));
			}
		});
	}

	/**
	 * Finishing removes the chooser from the back stack, so leaving ScheduleActivity does not land
	 * here again.
	 */
	private void startScheduleActivity(String schoolId) {
		Intent i = new Intent(SchoolChooserActivity.this, ScheduleActivity.class).putExtra("schoolId", schoolId);
		startActivity(i);
		finish();
	}

	/**
	 * Saving the id is what lets StartActivity skip this chooser on later launches.
	 */
	private void selectSchool(School school) {

		// Store school ID
		PreferenceUtilities.setString(getApplicationContext(), "schoolId", school.getId());

		// Start schedule activity
		startScheduleActivity(school.getId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate menu
		getSupportMenuInflater().inflate(R.menu.menu_school, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_purchase:
			Helper.purchaseUniSchedule(SchoolChooserActivity.this);
			break;
		case R.id.menu_settings:
			startActivity(new Intent(SchoolChooserActivity.this, SettingsActivity.class));
			break;
		default:
			// Items not handled here go to the superclass, and its result is returned instead of
			// true.
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Declared as an inner class because getCount, getItem and getView all read the outer
	 * activity's schoolDatabase.
	 */
	public class SchoolGridAdapter extends BaseAdapter {

		private Context context;

		public SchoolGridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return schoolDatabase.getNumSchools();
		}

		@Override
		public Object getItem(int position) {
			return schoolDatabase.getSchool(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and the click listener ignores the id, relying only on the
			// position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated only when the grid has no recycled view. Its child views are
			// cached in a ViewHolder kept as the view's tag, so a reused row skips the
			// findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.school_item, null);
				holder = new ViewHolder();
				holder.logo = (ImageView) convertView.findViewById(R.id.school_logo);
				holder.name = (TextView) convertView.findViewById(R.id.school_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row's logo and name both come from the school at this position, fetched once for
			// each.
			holder.logo.setImageResource(schoolDatabase.getSchool(position).getLogo());
			holder.name.setText(schoolDatabase.getSchool(position).getName());
			return convertView;
		}
	}

	private static class ViewHolder {
		private ImageView logo;
		private TextView name;
	}

}
