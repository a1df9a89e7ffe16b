package com.melririx.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.astuetz.PagerSlidingTabStrip;
import com.melririx.schedule.adapter.ResourcePagerAdapter;
import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.resource.Resource;
import com.melririx.schedule.util.Helper;

import java.util.List;

/**
 * Displays information about a resource object.
 * 
 * Has support for multiple resources in the same week by using
 * PagerSlidingTabStrip.
 */
public class ResourceActivity extends SherlockActivity {

	/**
	 * Both the tab strip and the pager are bound to the same resources list, so a tab position is
	 * also an index into that list.
	 */
	private ActionBar actionBar;
	private ShareActionProvider mShareActionProvider;

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	private int resourceId;
	private Schedule schedule;

	private List<Resource> resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup activity and content view
		setContentView(R.layout.resource_activity);

		// Assign activity variables from intent
		this.resourceId = getIntent().getIntExtra("resourceId", UniApp.DUMMY_RESOURCE_ID);
		this.schedule = (Schedule) getIntent().getSerializableExtra("schedule");

		// Validation of schedule
		if (UniApp.school == null || UniApp.school.getName() == null || UniApp.school.getLogo() == 0 || schedule == null
				|| schedule.getResources().size() == 0 || schedule.getIndex(resourceId) == -1) {
			// Any failed check closes the activity before getResource and getResourcesInWeek run.
			// The index check is what lets those calls below assume resourceId is in the schedule.
			finish();
			return;
		}

		// Create list of resources in the same week as resource provided
		resources = schedule.getResourcesInWeek(schedule.getResource(this.resourceId).getWeek());

		// Setup action bar
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setLogo(UniApp.school.getLogo());
		actionBar.setTitle(getString(R.string.app_name));
		actionBar.setSubtitle(getString(R.string.week) + " " + schedule.getResource(this.resourceId).getWeek());

		// Setup tabs for switching between resources
		setupTabs();
	}

	private void setupTabs() {
		// Set up the ViewPager
		pager = (ViewPager) findViewById(R.id.resourcePager);
		pager.setAdapter(new ResourcePagerAdapter(this, resources));

		// Provide the ViewPager to the tabs
		tabs = (PagerSlidingTabStrip) findViewById(R.id.resourceTabs);
		// The strip reads its pages from the pager's adapter, so setAdapter has to come before
		// setViewPager.
		tabs.setViewPager(pager);

		// Set indicator color
		tabs.setIndicatorColor(UniApp.school.getColor());

		// Show resource in the correct tab
		int index = getWeekIndexForResource(this.resourceId);
		// The index comes from the same list given to the adapter, so it selects the tab of the
		// resource this activity was opened for.
		pager.setCurrentItem(index);

		// The menu is made again for each selected tab, so share sends the lecture shown.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				supportInvalidateOptionsMenu();
			}
		});
	}

	/**
	 * Returns the position of resourceId in resources. If no resource matches, it returns
	 * resources.size(), which is one past the last tab.
	 */
	private int getWeekIndexForResource(int resourceId) {
		int i = 0;
		for (Resource r : resources) {
			if (r.getId() == resourceId) {
				break;
			} else {
				i++;
			}
		}
		return i;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate menu
		getSupportMenuInflater().inflate(R.menu.menu_resource, menu);

		// Setup share button
		MenuItem shareItem = menu.findItem(R.id.menu_share);
		// The share content comes from the tab that is selected when the menu is created, which
		// happens again on each tab change.
		if (shareItem != null) {

			// Get current resource from pager
			Resource resource = resources.get(pager.getCurrentItem());

			// Set share intent
			mShareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
			if (mShareActionProvider != null) {
				mShareActionProvider.setShareIntent(Helper.getShareIntent(resource.getShareSubject(),
						resource.getShareBody(getApplicationContext())));
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_share:
			// Performed when share button is clicked and action share provider
			// is missing
			if (mShareActionProvider == null) {
				// Get current resource from pager
				Resource resource = resources.get(pager.getCurrentItem());
				// Perform share
				Helper.share(this, resource.getShareSubject(), resource.getShareBody(getApplicationContext()));
			}
			break;
		case R.id.menu_purchase:
			Helper.purchaseUniSchedule(ResourceActivity.this);
			break;
		case R.id.menu_settings:
			startActivity(new Intent(ResourceActivity.this, SettingsActivity.class));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

}
