/*
 * Shows the selected school's schedule as one swipeable list page per week, with a navigation
 * drawer that holds the saved favorites and a program search box. onCreate works out the school
 * and current query item from the intent, stored preferences and favorites. It then either builds
 * the UI, starts the program-database task and possibly a schedule fetch, or hands over to the
 * school chooser. getSchedule decides whether the cache may be used and starts a ScheduleTask;
 * that task's callbacks set the static updatingSchedule flag, lock and unlock the drawer and home
 * button, and on success store, trim and display the schedule through setupTabs. State shared with
 * recreated instances lives in static fields and in UniApp.school and UniApp.queryItem.
 */
package com.melririx.schedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.melririx.schedule.adapter.FavoriteAdapter;
import com.melririx.schedule.adapter.FavoriteItemClickListener;
import com.melririx.schedule.adapter.ProgramDatabaseAdapter;
import com.melririx.schedule.adapter.ScheduleAdapter;
import com.melririx.schedule.adapter.ScheduleTabAdapter;
import com.melririx.schedule.database.IDatabase;
import com.melririx.schedule.database.InternalStorage;
import com.melririx.schedule.database.ProgramDatabaseTask;
import com.melririx.schedule.database.ProgramDatabaseTaskListener;
import com.melririx.schedule.database.favorite.FavoriteDatabase;
import com.melririx.schedule.object.QueryItem;
import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.object.StatusData;
import com.melririx.schedule.resource.Resource;
import com.melririx.schedule.school.SchoolDatabase;
import com.melririx.schedule.task.IScheduleTaskListener;
import com.melririx.schedule.task.ScheduleTask;
import com.melririx.schedule.util.Helper;
import com.melririx.schedule.util.PreferenceUtilities;
import com.melririx.schedule.util.StatusUtil;

import java.util.Calendar;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleActivity extends SherlockActivity implements IScheduleTaskListener, ProgramDatabaseTaskListener,
		PullToRefreshAttacher.OnRefreshListener, FavoriteItemClickListener {

	/**
	 * Static, so a recreated activity reuses the last loaded schedule; onCreate only fetches again
	 * when it is null or has no resources, and it is passed whole to ResourceActivity.
	 */
	static Schedule schedule;

	private ActionBar actionBar;
	private AutoCompleteTextView searchBox;
	/**
	 * Both views are looked up again on every setupTabs call; onSaveInstanceState reads the
	 * pager's current page from here.
	 */
	private static PagerSlidingTabStrip tabs;
	private static ViewPager pager;
	private View mDrawer;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * True from scheduleTaskStarted until the task finishes, fails or is cancelled; it gates the
	 * options menu, the search key, the back key and the UI lock that onResume reapplies after
	 * recreation.
	 */
	private static boolean updatingSchedule = false;

	private SchoolDatabase schoolDatabase = null;
	private FavoriteAdapter favoriteAdapter;
	private ScheduleTask scheduleTask = null;
	private ProgramDatabaseTask programDatabaseTask = null;

	/**
	 * Rebuilt by each setupTabs call with one ListView per week, in the order of
	 * schedule.getWeeks().
	 */
	private static Vector<View> pages = null;

	/**
	 * Holds the long-pressed row's view id, which the action mode then uses as a resource id; -1
	 * until the first long press.
	 */
	protected int selectedResourceId = -1;
	protected View selectedResourceView;
	private ActionMode actionMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Prepare local db
		schoolDatabase = new SchoolDatabase(ScheduleActivity.this);

		// NOTE school might not have been set from stored data
		if (UniApp.school == null) {
			String schoolId = getIntent().getStringExtra("schoolId");
			UniApp.school = schoolDatabase.getSchool(schoolId);
		}

		// reset school
		boolean resetSchool = getIntent().getBooleanExtra("resetSchool", false);

		// valid school?
		if (resetSchool == false && UniApp.school != null && UniApp.school.getName() != null) {

			// Only runs when no query item is in memory: first look for a favorite with the stored
			// code, then fall back to a new item built from the stored title. The fallback can
			// carry a null code, and getSchedule then ignores it.
			if (UniApp.queryItem == null) {
				String queryItemCode = PreferenceUtilities.getString(getApplicationContext(), "queryItemCode");

				// Setup favorite database
				FavoriteDatabase.loadFavorites(getApplicationContext());

				if (queryItemCode != null) {
					UniApp.queryItem = FavoriteDatabase.getFavorite(UniApp.school.getId(), queryItemCode);
				}

				if (UniApp.queryItem == null) {
					String queryItemTitle = PreferenceUtilities.getString(getApplicationContext(), "queryItemTitle");
					if (queryItemTitle != null)
						UniApp.queryItem = new QueryItem(UniApp.school.getId(), queryItemTitle, queryItemCode);
				}

			}

			// The content view must exist before the setup calls below, since each of them uses
			// findViewById.
			setContentView(R.layout.schedule_activity);

			setupActionBar();
			setupDrawerLayout();
			setupProgramDatabase();
			setupProgramSearchBox();

			// Get schedule of stored query if none is loaded yet
			if ((schedule == null || schedule.getResources().isEmpty()) && UniApp.queryItem != null) {
				getSchedule();
			}

			// getSchedule only starts an asynchronous task, so this call still sees the old or
			// null schedule and hides the pager; scheduleTaskFinished calls setupTabs again once
			// the data arrives.
			setupTabs(savedInstanceState);
		}
		else {
			// Reached when a reset was requested or no school with a name could be resolved.
			startSchoolChooserActivity();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			if (pager != null) {
				// setupTabs(Bundle) reads this index back only on the onCreate path; the
				// no-argument setupTabs passes null, so the page position is not restored after a
				// fetch.
				savedInstanceState.putInt("pageItem", pager.getCurrentItem());
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	private void setupActionBar() {
		actionBar = getSupportActionBar();
		// UniApp.school is dereferenced without a check because this runs only after onCreate
		// found a school with a name.
		actionBar.setLogo(UniApp.school.getLogo());
		actionBar.setTitle(UniApp.school.getName());

		if (UniApp.queryItem != null)
			actionBar.setSubtitle(UniApp.queryItem.getTitle());
		else
			actionBar.setSubtitle(null);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// The attacher must exist before setupTabs registers each page's ListView with it.
		setupPullToRefresh();
	}

	private void setupDrawerLayout() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Init drawer toggle
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name,
				R.string.settings) {
			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				// Restores the query title that onDrawerOpened replaced with the "select schedule"
				// prompt.
				if (UniApp.queryItem != null)
					actionBar.setSubtitle(UniApp.queryItem.getTitle());
				else
					actionBar.setSubtitle(null);

				// Rebuilding the menu lets onCreateOptionsMenu switch between the drawer and
				// schedule menus; while updating it inflates nothing, so the rebuild is skipped.
				if (!updatingSchedule)
					ScheduleActivity.this.supportInvalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				actionBar.setSubtitle(getString(R.string.select_schedule));

				if (!updatingSchedule)
					ScheduleActivity.this.supportInvalidateOptionsMenu();
			}
		};

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		mDrawer = findViewById(R.id.drawer_left);

		// Load favorites
		favoriteAdapter = new FavoriteAdapter(getApplicationContext(), this, FavoriteDatabase.getFavorites());
		// The one favoriteAdapter acts as data source, click listener and long-click listener;
		// every change to FavoriteDatabase in this class is followed by notifyDataSetChanged on
		// it.
		ListView mDrawerFavoritesList = (ListView) findViewById(R.id.drawer_list_favorite_schedules);
		mDrawerFavoritesList.setEmptyView(findViewById(R.id.no_favorites));
		mDrawerFavoritesList.setAdapter(favoriteAdapter);
		mDrawerFavoritesList.setOnItemClickListener(favoriteAdapter);
		mDrawerFavoritesList.setOnItemLongClickListener(favoriteAdapter);
	}

	private void setupProgramDatabase() {
		// (Re-)load program database
		programDatabaseTask = new ProgramDatabaseTask(ScheduleActivity.this, this, Helper
				.appVersionChanged(getApplicationContext()));
		// The reference stays set until programDatabaseTaskFinished clears it; the search menu
		// item checks it to refuse opening search while the task runs.
		programDatabaseTask.execute();
	}

	private void setupProgramSearchBox() {
		// searchBox is only looked up in programDatabaseTaskStarted, so this does nothing before
		// then; the finished and error callbacks call it again.
		if (searchBox != null) {

			if (UniApp.queryItem != null && UniApp.queryItem.getTitle() != null) {
				searchBox.setText(UniApp.queryItem.getTitle());
			}

			ProgramDatabaseAdapter searchListAdapter = new ProgramDatabaseAdapter(ScheduleActivity.this, null);
			searchBox.setAdapter(searchListAdapter);
			searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> al, View v, int pos, long id) {
					// Each suggestion row's tag holds its QueryItem; choosing one only sets the
					// current query, and the fetch waits for the IME search action or the search
					// button.
					selectQueryItem((QueryItem) v.getTag());
				}

			});
			searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// This fetches whatever UniApp.queryItem currently holds; unlike onClickSearch
					// it does not read the typed text.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						addToFavoriteGetSchedule();
						handled = true;
					}
					return handled;
				}
			});
		}
	}

	private void setupPullToRefresh() {
		mPullToRefreshAttacher = uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher.get(this);
	}

	/**
	 * Used after a fetch or a favorite removal, where no saved page index applies.
	 */
	void setupTabs() {
		setupTabs(null);
	}

	private void setupTabs(Bundle savedInstanceState) {
		pager = (ViewPager) findViewById(R.id.schedulePager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.scheduleTabs);

		// Hide tabs if empty or null
		if (schedule == null || schedule.getNumEntries() == 0) {
			// A null schedule and one with zero entries are treated alike: the pager and tabs are
			// hidden.
			pager.setVisibility(View.GONE);
			tabs.setVisibility(View.GONE);
		}
		else {
			pager.setVisibility(View.VISIBLE);
			tabs.setVisibility(View.VISIBLE);

			tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int position) {

					// Any scroll state change ends an active contextual action mode, so a row
					// selection does not carry over to another week's page.
					if (actionMode != null) {
						actionMode.finish();
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
				}

			});

			pages = new Vector<View>();

			// One page per week; the same getWeeks() result is handed to ScheduleTabAdapter with
			// pages, so page i belongs to week i.
			for (Integer week : schedule.getWeeks()) {

				// Use ListViews as pages
				ListView scheduleListView = new ListView(getApplicationContext());

				// Transparent selection
				scheduleListView.setSelector(android.R.color.transparent);
				scheduleListView.setCacheColorHint(android.R.color.transparent);

				// Help smooth scrolling
				scheduleListView.setScrollingCacheEnabled(false);

				// Hide line separators
				scheduleListView.setDivider(null);

				// Each page's adapter gets only the resources of its own week.
				scheduleListView.setAdapter(new ScheduleAdapter(ScheduleActivity.this, schedule.getResourcesInWeek(week)));
				scheduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// if something is selected
						if (schedule.getNumEntries() > 0) {

							// A plain tap ends any open action mode before it opens the details.
							if (ScheduleActivity.this.actionMode != null) {
								ScheduleActivity.this.actionMode.finish();
							}

							// The lookup relies on the row view's id being the resource id,
							// because schedule.getResource is given view.getId().
							Resource resource = schedule.getResource(view.getId());
							ScheduleActivity.this.startResourceActivity(resource);

						}

					}
				});

				scheduleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				scheduleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						// The view and its id are stored before the action mode starts, because
						// onCreateActionMode marks selectedResourceView as selected at once.
						selectedResourceId = view.getId();
						selectedResourceView = view;
						ScheduleActivity.this.actionMode = ScheduleActivity.this.getSherlock().startActionMode(
								actionModeCallback);
						return true;
					}
				});

				// Setup pull to refresh
				mPullToRefreshAttacher.addRefreshableView(scheduleListView, this);

				pages.add(scheduleListView);
			}

			pager.setAdapter(new ScheduleTabAdapter(ScheduleActivity.this, pages, schedule.getWeeks()));

			if (savedInstanceState != null) {
				// Only the onCreate path passes a bundle, so only a recreated activity returns to
				// its saved page, with page 0 as the default.
				pager.setCurrentItem(savedInstanceState.getInt("pageItem", 0));
			}

			tabs.setViewPager(pager);
			tabs.setIndicatorColor(UniApp.school.getColor());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Settings changed?
		boolean settingsUpdated = getIntent().getBooleanExtra("settingsUpdated", false);

		// The time format is only reloaded when the launching intent says settings changed.
		if (settingsUpdated) {
			UniApp.updateTimeFormat(getApplication());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Show changelog?
		if (Helper.appVersionChanged(getApplicationContext())) {
			Helper.changelogDialog(ScheduleActivity.this);
		}

		// Disable whole UI if updating
		if (updatingSchedule) {
			// The lock is applied again from the static flag because a schedule update may still
			// be running when a recreated activity resumes.
			disableUi();
		}
		else {
			enableUi();
		}

		// Restore a status that is still current
		if (StatusUtil.getCurrentStatusData() != null) {
			// A status set before recreation is kept by StatusUtil and shown again here; without
			// one, any visible status is hidden.
			Log.d("Uni-Schedule", "Restore status...");
			StatusUtil.showStatus(this, StatusUtil.getCurrentStatusData());
		}
		else {
			StatusUtil.hideStatus(this);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Starts as consumed; only the branches that hand off to super take its result instead.
		boolean consumed = true;

		// If search key is clicked -> focus search
		if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {

			// While updating, the search key gets default handling instead of opening the locked
			// drawer.
			if (!updatingSchedule) {
				drawerOpen();
				focusSearchBox();
			}
			else {
				consumed = super.onKeyDown(keyCode, event);
			}

		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Back works in this order: close an open drawer, then cancel a running update, and
			// only otherwise use default handling.
			if (drawerIsOpen()) {
				drawerClose();
			}
			else if (updatingSchedule) {
				cancelScheduleTask();
			}
			else {
				consumed = super.onKeyDown(keyCode, event);
			}
		}
		else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	/**
	 * The fetch starts first and the favorite prompt is shown while it runs; the dialog is skipped
	 * when the current query is already a favorite.
	 */
	private void addToFavoriteGetSchedule() {
		// First get schedule
		getSchedule();

		// Ask to add?
		if (!FavoriteDatabase.inFavorites(UniApp.queryItem)) {

			// Create dialog
			AlertDialog.Builder adb = new AlertDialog.Builder(ScheduleActivity.this);
			adb.setTitle(getString(R.string.favorite_schedule) + "?");
			adb.setMessage(getString(R.string.favorite_schedules_description));
			adb.setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Adds the item held in UniApp.queryItem at the moment of the click.
					FavoriteDatabase.addToFavorites(getApplicationContext(), UniApp.queryItem);
					favoriteAdapter.notifyDataSetChanged();
				}
			});

			adb.setNegativeButton(getString(R.string.ignore), null);
			adb.show();
		}
	}

	public void getSchedule() {
		getSchedule(false);
	}

	public void getSchedule(boolean forceRefresh) {

		// No query item -> ignore!
		if (UniApp.queryItem == null || UniApp.queryItem.getCode() == null || UniApp.queryItem.getCode().equals("")) {
			return;
		}

		// A loaded schedule with zero entries forces a refresh, so an empty result is not served
		// again from a fresh cache.
		if (schedule != null) {
			if (schedule.getNumEntries() == 0) {
				forceRefresh = true; // Override forcerefresh
			}
		}

		boolean gotInternetConnection = Helper.gotInternetConnection(ScheduleActivity.this);
		// Only spaces are encoded, so "AB 12" is sent as "AB%2012". The cache is saved under the
		// code as it is sent, so it is looked up the same way.
		String code = UniApp.queryItem.getCode().replace(" ", "%20");

		try {

			// Trace: forced and online turns the cache off; forced but offline falls into the
			// cache check below, as a normal request does.
			if (forceRefresh && gotInternetConnection) {
				// If refreshing anyways no good to use cache
				UniApp.useCachedSchedule = false;
			}
			else {

				IDatabase database = new InternalStorage(getApplicationContext());
				// The cache is used if it exists and either the device is offline or the cache is
				// up to date. For example, online with a stale cache fetches anew, and offline
				// with any cache uses it and shows a toast.
				UniApp.useCachedSchedule = (database.cacheExists(code)) // Exists
						&& (!gotInternetConnection || database.isCacheUpToDate(code)); // Not dated

				if (UniApp.useCachedSchedule && !gotInternetConnection) {
					Helper.toast(getApplicationContext(), getString(R.string.using_cache_no_internet));
				}
			}

			// Start task that pulls schedule
			scheduleTask = new ScheduleTask(ScheduleActivity.this, ScheduleActivity.this);
			// The cache decision is left in the static UniApp.useCachedSchedule instead of being
			// passed to the task; the code with its spaces encoded is the only argument.
			scheduleTask.execute(code);
		}
		catch (Exception ex) {
			// Storage or task-start errors are only logged; no status is shown and
			// updatingSchedule is not changed here.
			Log.e("Uni-Schedule", "getSchedule\n" + ex.getMessage());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns false while updating, so no menu is shown during a fetch.
		boolean result = false;

		if (!updatingSchedule) {
			MenuInflater inflater = getSupportMenuInflater();

			int menuRes = R.menu.menu_schedule;

			// Use special menu if schedule exists
			if (schedule != null) {
				// The drawer menu wins over the schedule menu: with a schedule loaded and the
				// drawer open, menu_schedule_drawer is inflated.
				menuRes = R.menu.menu_schedule_exists;
			}

			// Drawer is open?
			if (drawerIsOpen()) {
				menuRes = R.menu.menu_schedule_drawer;
			}

			inflater.inflate(menuRes, menu);
			result = super.onCreateOptionsMenu(menu);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.menu_search:

				// Make sure not running background thread
				if (!updatingSchedule && (programDatabaseTask == null || !programDatabaseTask.isRunning())) {
					drawerOpen();
					focusSearchBox();
				}

				return true;

			case R.id.menu_settings: {
				startSettingsActivity();
				return true;
			}

			case R.id.menu_purchase:
				Helper.purchaseUniSchedule(this);
				return true;

			case android.R.id.home:
				// Drawer is open
				if (drawerIsOpen()) {
					// The keyboard is hidden before an open drawer is toggled closed, so it does
					// not stay up over the schedule.
					unfocusSearchBox();
				}

				drawerToggle();

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private boolean drawerIsOpen() {
		return !drawerIsClosed();
	}

	private boolean drawerIsClosed() {
		return !mDrawerLayout.isDrawerOpen(mDrawer);
	}

	private void drawerOpen() {
		mDrawerLayout.openDrawer(mDrawer);
	}

	void drawerClose() {
		mDrawerLayout.closeDrawer(mDrawer);
	}

	private void drawerToggle() {
		if (drawerIsOpen()) {
			drawerClose();
		}
		else {
			drawerOpen();
		}
	}

	private void focusSearchBox() {
		Helper.showKeyboard(ScheduleActivity.this, searchBox);
		searchBox.requestFocus();
	}

	private void unfocusSearchBox() {
		Helper.hideKeyboard(ScheduleActivity.this, searchBox);
	}

	private void disableUi() {
		// Locking the drawer closed and disabling home stops the user from opening the drawer by
		// swiping or by the home button.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
	}

	private void enableUi() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	public void onClickSearch(View v) {

		// The tag is set by selectQueryItem; when present it is used even if the text was edited
		// afterwards.
		QueryItem qItem = (QueryItem) searchBox.getTag();
		String query = searchBox.getText().toString().trim();

		// If empty search string -> ignore
		if (query == null || query.length() == 0) {
			// The empty-query toast only appears while the drawer, which holds the search box, is
			// open. Since trim() never returns null, only the length check matters.
			if (drawerIsOpen()) {
				Helper.toast(getApplicationContext(), getString(R.string.too_short_string));
			}
			return;
		}
		else if (qItem != null) {
			setCurrentQueryItem(qItem);
		}
		else { // set query as string
			// Free text becomes a query item whose title and code are both the typed text; for
			// example "AB 12" gets the code "AB 12" and is sent as "AB%2012".
			setCurrentQueryItem(new QueryItem(UniApp.school.getId(), query, query));
		}

		// Ask to add to favorite?
		if (!updatingSchedule) {
			// The query is stored in every case, but a new fetch only starts when none is running.
			addToFavoriteGetSchedule();
		}
	}

	public void onClickCancel(View v) {
		// The flag is cleared before the cleanup, as the task callbacks also do.
		updatingSchedule = false;
		cancelScheduleTask();
	}

	/**
	 * Resets the spinner, the UI lock and the status, but leaves updatingSchedule alone; callers
	 * that end an update clear it themselves.
	 */
	private void cancelScheduleTask() {

		if (scheduleTask != null) {
			scheduleTask.cancel(false);
		}

		setPullToRefreshStatus(false);
		enableUi();
		StatusUtil.hideStatus(ScheduleActivity.this);
	}

	/**
	 * Storing the item in the search box tag lets onClickSearch reuse it; null clears the box
	 * text.
	 */
	public void selectQueryItem(QueryItem item) {
		setCurrentQueryItem(item);
		searchBox.setTag(item);
		searchBox.setText(item == null ? "" : item.getTitle());
	}

	/**
	 * These two preference keys are what onCreate reads back to rebuild the query item on the next
	 * start; null removes both.
	 */
	private void setCurrentQueryItem(QueryItem item) {
		UniApp.queryItem = item;

		if (item != null) {
			PreferenceUtilities.setString(getApplicationContext(), "queryItemTitle", item.getTitle());
			PreferenceUtilities.setString(getApplicationContext(), "queryItemCode", item.getCode());
		}
		else {
			PreferenceUtilities.remove(getApplicationContext(), "queryItemTitle");
			PreferenceUtilities.remove(getApplicationContext(), "queryItemCode");
		}
	}

	private void setPullToRefreshStatus(boolean isUpdating) {
		// Attacher may not be set up
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshing(isUpdating);
		}
	}

	/**
	 * A pull on a page always forces a fetch; getSchedule still uses the cache when offline.
	 */
	@Override
	public void onRefreshStarted(View view) {
		getSchedule(true);
	}

	private void startResourceActivity(Resource resource) {
		// The whole schedule goes in as an extra, which needs Schedule to be Serializable or
		// Parcelable for the putExtra overload to accept it.
		Intent resourceIntent = new Intent(this, ResourceActivity.class).putExtra("schedule", schedule).putExtra(
				"resourceId", resource.getId());
		startActivity(resourceIntent);
	}

	private void startSchoolChooserActivity() {
		// Reset data
		schedule = null;
		// The static schedule and flag are cleared so the next ScheduleActivity starts without the
		// old school's data; finish removes this one from the back stack.
		updatingSchedule = false;

		Intent schoolIntent = new Intent(this, SchoolChooserActivity.class).putExtra("resetSchool", true);
		schoolIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(schoolIntent);
		finish();
	}

	private void startSettingsActivity() {
		// Open settings activity
		Intent intent = new Intent(ScheduleActivity.this, SettingsActivity.class);
		startActivity(intent);
	}

	@Override
	public void programDatabaseTaskStarted() {
		// Setup search box
		searchBox = (AutoCompleteTextView) findViewById(R.id.search_text);

		// While a schedule update runs, its status and lock are left in place instead of showing
		// the initialization message.
		if (!updatingSchedule) {
			disableUi();

			StatusUtil.showStatus(this, new StatusData(getString(R.string.program_database_initializing)));
		}
	}

	@Override
	public void programDatabaseTaskFinished() {
		// Null task
		programDatabaseTask = null;

		// While a schedule update runs, the lock and status stay for scheduleTaskFinished to
		// release.
		if (!updatingSchedule) {
			StatusUtil.hideStatus(this);
			enableUi();

			// With no query yet, the drawer opens with the search focused to prompt a first
			// choice.
			if (UniApp.queryItem == null) {
				drawerOpen();
				focusSearchBox();
			}
		}

		// Search system is initialized
		setupProgramSearchBox();

	}

	@Override
	public void programDatabaseTaskError(String error) {
		// Unlocks the UI that programDatabaseTaskStarted locked, as programDatabaseTaskFinished does.
		if (!updatingSchedule) {
			// Unlocks the UI before the error status replaces the initialization message.
			enableUi();
		}
		StatusUtil.showStatus(this, new StatusData(error, false, false));

		// Setup search box anyway
		setupProgramSearchBox();
	}

	@Override
	public void scheduleTaskStarted() {
		// Sets the flag, locks the UI, hides the keyboard and closes the drawer, so no new search
		// can start during the fetch.
		setPullToRefreshStatus(true);

		updatingSchedule = true;

		// Lock UI and hide keyboard
		disableUi();
		Helper.hideKeyboard(ScheduleActivity.this, searchBox);

		// Make sure drawer is closed
		if (drawerIsOpen()) {
			drawerClose();
		}

		// Status
		StatusUtil.showStatus(this, null);
	}

	@Override
	public void scheduleTaskFinished(Schedule parsedSchedule) {

		// Store reference
		ScheduleActivity.schedule = parsedSchedule;

		// The flag must be false before the menu rebuild, or onCreateOptionsMenu would inflate
		// nothing.
		updatingSchedule = false;
		setPullToRefreshStatus(false);
		// invalidate menu!
		ScheduleActivity.this.supportInvalidateOptionsMenu();
		enableUi();

		// Remove past lectures?
		if (schedule != null) {

			// The field copies leave cal at the current date and time, milliseconds included. With
			// the preference on, the time is reset to midnight, so at 14:30 the cutoff is 00:00
			// today and today's earlier entries stay; with it off, the cutoff is 14:30 itself.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			cal.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
			cal.set(Calendar.DATE, Calendar.getInstance().get(Calendar.DATE));

			// Strike past events?
			if (PreferenceUtilities.getBoolean(getApplicationContext(), "preference_stroke_past_events", UniApp.PREFERENCE_DEFAULT_STROKE_PAST_EVENTS)) {
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
			}
			else {
				cal.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));
				cal.set(Calendar.SECOND, Calendar.getInstance().get(Calendar.SECOND));
			}

			schedule.removeResourcesOlderThan(cal.getTime());
		}

		// Tabs are rebuilt from the trimmed schedule without restoring a page position.
		setupTabs();

		// Promote paid app?
		decrementPaidAppPromoteLimit();
		// Trace from the default of 5: fetches store 4, 3, 2, 1 and then 0, and the fifth fetch
		// shows the promotion; the next one computes -1 and stores 5 again, so later promotions
		// come every six fetches.
		if (getPaidAppPromoteLimit() == 0) {
			showPurchaseStatus();
		}
		else {
			StatusUtil.hideStatus(this);
		}

		// This check comes after the promotion step, so an empty result's message is the last
		// status set.
		if (schedule == null || (schedule != null && schedule.getResources().isEmpty())) {

			String text = "";

			// Without a connection the message blames the network; otherwise it reports no
			// results.
			if (!Helper.gotInternetConnection(this)) {
				text = getString(R.string.no_internet_connection);
			}
			else {
				text = getString(R.string.no_search_results);
			}

			// Inform user that no results were found and offer the schedule's web site
			StatusUtil.setStatusButton(getString(R.string.open_browser), new OpenInBrowserListener());
			// The last flag is true only when the school has a complete URL, which is the one
			// OpenInBrowserListener opens.
			StatusUtil.showStatus(ScheduleActivity.this, new StatusData(text, false,
					(UniApp.school.getUrlComplete() != null ? true : false)));
		}
	}

	@Override
	public void scheduleTaskFailed(Throwable result) {
		updatingSchedule = false;
		// Same cleanup as a cancel, so the UI, spinner and status do not stay in the update.
		cancelScheduleTask();
	}

	@Override
	public void scheduleTaskCancelled() {
		updatingSchedule = false;
		cancelScheduleTask();
	}

	private void decrementPaidAppPromoteLimit() {
		int val = getPaidAppPromoteLimit() - 1;

		if (val < 0) {
			PreferenceUtilities.setInt(getApplicationContext(), "schedule_refreshes_until_promt", 5);
		}
		else {
			PreferenceUtilities.setInt(getApplicationContext(), "schedule_refreshes_until_promt", val);
		}
	}

	private int getPaidAppPromoteLimit() {
		return PreferenceUtilities.getInt(getApplicationContext(), "schedule_refreshes_until_promt", 5);
	}

	private void showPurchaseStatus() {
		// Home stays disabled while the promotion status is up, and is enabled again by the timer
		// thread below.
		actionBar.setHomeButtonEnabled(false);

		// Create status
		StatusUtil.showStatus(ScheduleActivity.this, new StatusData(getString(R.string.thanks_for_using_unischedule_lite)
				+ "\n\n" + getString(R.string.consider_purchasing_unischedule), false, true));
		View.OnClickListener purchaseListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Helper.purchaseUniSchedule(ScheduleActivity.this);
			}
		};

		StatusUtil.setStatusButton(getString(R.string.purchase_unischedule), purchaseListener);

		// Start thread to remove status
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// After 20 seconds, or at once if interrupted, the status is hidden and home
					// is re-enabled on the UI thread, since views may not be touched from this
					// thread.
					Thread.sleep(20000);
				}
				catch (InterruptedException e) {
					Log.d("Uni-Schedule", e.toString());
				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						StatusUtil.hideStatus(ScheduleActivity.this);
						actionBar.setHomeButtonEnabled(true);
					}
				});

			}
		});
		thread.start();

	}

	@Override
	public void onFavoriteItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The list position indexes FavoriteDatabase.getFavorites(), the same list the adapter was
		// built on.
		QueryItem item = FavoriteDatabase.getFavorites().get(position);

		// If selecting currently selected schedule item -> ignore
		if (UniApp.queryItem != null && item != null && item.getSchool().equalsIgnoreCase(UniApp.queryItem.getSchool())
				&& item.getCode().equalsIgnoreCase(UniApp.queryItem.getCode())) {
			// Matching school and code, ignoring case, mean the tapped favorite is already shown,
			// so no new fetch starts.
			drawerClose(); // still close drawer
		}
		else {
			selectQueryItem(item);
			addToFavoriteGetSchedule();
		}
	}

	@Override
	public boolean onFavoriteItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Inform
		Helper.toast(getApplicationContext(), getString(R.string.favorite_removed));

		// Remove favorite at given position
		FavoriteDatabase.removeFavorite(getApplicationContext(), position);
		favoriteAdapter.notifyDataSetChanged();

		if (FavoriteDatabase.getNumFavorites() > 0) {
			QueryItem item = FavoriteDatabase.getFavorites().get(0);

			// Select query item
			selectQueryItem(item);

			// Get schedule
			addToFavoriteGetSchedule();
		}
		else {
			// Remove query
			selectQueryItem(null);
			ScheduleActivity.schedule = null; // Reset schedule
			ScheduleActivity.this.supportInvalidateOptionsMenu();
			setupTabs();
		}

		return true;
	}

	private class OpenInBrowserListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// The browser gets the school's complete URL with "SchemaXML" replaced by "Schema",
			// for example ".../SchemaXML?x=1" becomes ".../Schema?x=1".
			Uri uri = Uri.parse(UniApp.school.getUrlComplete().replace("SchemaXML", "Schema"));

			Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
			v.getContext().startActivity(webIntent);

		}
	}

	/**
	 * While a row is selected, pull-to-refresh is disabled so a pull cannot start a fetch;
	 * onDestroyActionMode undoes the selection and enables it again.
	 */
	private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.menu_schedule_context, menu);
			ScheduleActivity.this.selectedResourceView.setSelected(true);

			if (mPullToRefreshAttacher != null) {
				mPullToRefreshAttacher.setEnabled(false);
			}

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the action mode that the menu needs no update after creation.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			// Resolves the resource from the id stored on long press; share and details both close
			// the mode afterwards, while unknown items return false and leave it open.
			Resource resource = schedule.getResource(selectedResourceId);

			switch (item.getItemId()) {

				case R.id.menu_share: {
					Helper.share(ScheduleActivity.this, resource.getShareSubject(), resource.getShareBody(getApplicationContext()));
					break;
				}

				case R.id.menu_details: {

					startResourceActivity(resource);
					break;
				}

				default:
					return false;
			}

			// Close action mode
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			ScheduleActivity.this.actionMode = null;
			ScheduleActivity.this.selectedResourceView.setSelected(false);

			if (mPullToRefreshAttacher != null) {
				mPullToRefreshAttacher.setEnabled(true);
			}
		}

	};
}
