package com.melririx.schedule.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melririx.schedule.R;

import java.util.List;

/**
 * One page per week, each a list built by ScheduleActivity. The page title, shown by the tab
 * strip, is the word for week and the week number.
 */
public class ScheduleTabAdapter extends PagerAdapter {

    private Context context;
    private List<View> pages;
    private List<Integer> weeks;

    public ScheduleTabAdapter(Context context, List<View> pages, List<Integer> weeks) {
        this.context = context;
        this.pages = pages;
        this.weeks = weeks;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(R.string.week) + " " + weeks.get(position);
    }
}
