/*
 * Pages through resources with one detail view per page, showing title, description, weekday,
 * time, classes, locals and teachers. The pager calls instantiateItem to inflate a page and add it
 * to the container, and destroyItem to remove it. isViewFromObject matches pages to their keys,
 * because the page view itself is the key that instantiateItem returns. getPageTitle labels each
 * page with its weekday and start and end times, and no pager state is saved or restored.
 */
package com.melririx.schedule.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melririx.schedule.R;
import com.melririx.schedule.UniApp;
import com.melririx.schedule.resource.Resource;
import com.melririx.schedule.util.DateUtil;

import java.util.List;

public class ResourcePagerAdapter extends PagerAdapter {

    private List<Resource> resources;
    private LayoutInflater layoutInflater;
    private Context context;

    public ResourcePagerAdapter(Context context, List<Resource> resource) {
        this.context = context;
        resources = resource;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return resources == null ? 0 : resources.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        // position must lie within the resources list; getCount gives the bound.
        Resource resource = resources.get(position);

        View view = layoutInflater.inflate(R.layout.resource_details, null);

        TextView title = (TextView) view.findViewById(R.id.itemTitle);
        TextView description = (TextView) view.findViewById(R.id.itemDescription);
        TextView className = (TextView) view.findViewById(R.id.itemClasses);
        TextView classes = (TextView) view.findViewById(R.id.classes);
        TextView day = (TextView) view.findViewById(R.id.itemDay);
        TextView time = (TextView) view.findViewById(R.id.itemTime);
        TextView local = (TextView) view.findViewById(R.id.itemLocal);
        TextView localHeader = (TextView) view.findViewById(R.id.local);
        TextView teacher = (TextView) view.findViewById(R.id.itemTeacher);
        TextView teacherHeader = (TextView) view.findViewById(R.id.teachers);

        String titleString = resource.getTitle();
        String descriptionString = resource.getDescription();

        // When the title is null or blank, a non-blank description takes its place, trimmed. The
        // description is then dropped so it is not shown twice, and if both are blank neither is
        // shown.
        if (titleString == null || titleString.trim().length() == 0) {
            titleString = descriptionString != null && descriptionString.trim().length() != 0 ? descriptionString.trim() : null;
            descriptionString = null;
        }

        // Each view lookup is null-checked, so a view missing from the layout is simply skipped.
        if (day != null) {
            day.setText(resource.getWeekday());
        }
        if (time != null) {
            // A resource that has ended gets struck-through times, and the flag is cleared
            // otherwise. Bitwise OR and AND-NOT leave the other paint flags as they are.
            if (DateUtil.isPassedDateTime(resource.getEndDate())) {
                time.setPaintFlags(time.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                time.setPaintFlags(time.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            time.setText(resource.getStartToEndTime());
        }
        if (title != null) {
            title.setText(titleString);
            title.setVisibility(titleString == null ? View.GONE : View.VISIBLE);
        }
        if (description != null) {
            description.setText(descriptionString);
            description.setVisibility(descriptionString == null ? View.GONE : View.VISIBLE);
        }

        if (className != null && classes != null) {
            List<String> classList = resource.getClasses();

            if (classList != null && classList.size() > 0) {
                // One class selects the singular header string, and more than one selects the
                // plural.
                classes.setText(classList.size() == 1 ? context.getString(R.string.className) : context.getString(R.string.classes));
                // The list's toString with its brackets removed gives a comma-separated line, so
                // [A, B] becomes "A, B".
                className.setText(classList.toString().replace("[", "").replace("]", ""));
            } else {
                // With no classes, both the header and the value are hidden.
                className.setVisibility(View.GONE);
                classes.setVisibility(View.GONE);
            }
        }

        if (local != null) {
            List<String> localList = resource.getLocals();
            if (localList.size() > 0) {
                localHeader.setText(localList.size() == 1 ? context.getString(R.string.local) : context.getString(R.string.locals));
                local.setText(localList.toString().replace("[", "").replace("]", ""));
            } else {
                localHeader.setVisibility(View.GONE);
                local.setVisibility(View.GONE);
            }
        }
        if (teacher != null && teacherHeader != null) {
            List<String> teacherList = resource.getTeachers();
            if (teacherList.size() > 0) {
                teacherHeader.setText(teacherList.size() == 1 ? context.getString(R.string.teacher) : context.getString(R.string.teachers));
                teacher.setText(teacherList.toString().replace("[", "").replace("]", ""));
            } else {
                teacher.setVisibility(View.GONE);
                teacherHeader.setVisibility(View.GONE);
            }
        }

        ((ViewPager) collection).addView(view, 0);
        // The page was added at index 0 of the pager's container, and the returned view is the key
        // that isViewFromObject compares against.
        return view;

    }

    @Override
    public String getPageTitle(int position) {
        Resource resource = resources.get(position);
        // With no resource or no start date the title is an empty string. Otherwise it is the
        // weekday followed by the start and end times in parentheses, each formatted by the shared
        // formats in UniApp.
        return resource != null && resource.getStartDate() != null ?
                UniApp.WEEKDAY_FORMAT.format(resource.getStartDate()) + " ("
                        + UniApp.TIME_FORMAT.format(resource.getStartDate()) + " - "
                        + UniApp.TIME_FORMAT.format(resource.getEndDate()) + ")" : "";
    }

    @Override
    public void destroyItem(View collection, int position, Object o) {
        // o is the view returned by instantiateItem, so it can be removed from the container
        // directly.
        View view = (View) o;
        ((ViewPager) collection).removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity comparison is enough because the key object is the page view itself.
        return view == o;
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no state, and restoreState ignores whatever it receives.
        return null;
    }
}
