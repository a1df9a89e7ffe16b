/*
 * Builds the schedule list with resources grouped by day, inserting a header row before each new
 * date. The constructor turns the resource list into listData, a mix of ResourceHeader and
 * Resource rows. All counting, typing and drawing read listData rather than the list held by
 * ArrayAdapter. getView picks the day or the resource layout by row type, and each layout reuses
 * recycled rows through a holder stored in the view's tag. Whether classes, teachers and locals
 * are shown is read from preferences only once, when the adapter is created.
 */
package com.melririx.schedule.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melririx.schedule.R;
import com.melririx.schedule.UniApp;
import com.melririx.schedule.resource.IResource;
import com.melririx.schedule.resource.Resource;
import com.melririx.schedule.resource.ResourceHeader;
import com.melririx.schedule.util.DateUtil;
import com.melririx.schedule.util.PreferenceUtilities;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends ArrayAdapter<Resource> {

    /**
     * List positions refer to this list, so its length, not the number of resources, is the row
     * count.
     */
    private List<IResource> listData;
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * These flags are set once in the constructor, so a changed preference takes effect only in a
     * new adapter.
     */
    private boolean showClasses;
    private boolean showTeachers;
    private boolean showLocals;

    public enum RowType {
        LIST_ITEM,
        HEADER_ITEM
    }

    public ScheduleAdapter(Context context, List<Resource> resources) {
        super(context, 0, resources);
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        generateListData(resources);

        showClasses = PreferenceUtilities.getBoolean(context, "preference_show_class", UniApp.PREFERENCE_DEFAULT_SHOW_CLASS);
        showTeachers = PreferenceUtilities.getBoolean(context, "preference_show_teacher", UniApp.PREFERENCE_DEFAULT_SHOW_TEACHER);
        showLocals = PreferenceUtilities.getBoolean(context, "preference_show_local", UniApp.PREFERENCE_DEFAULT_SHOW_LOCAL);
    }

    // Inserts a day header before the first resource of each date
    private void generateListData(List<Resource> resources) {
        // A null resources list leaves listData empty, which gives zero rows.
        listData = new ArrayList<IResource>();

        if (resources != null) {
            String tmpDate;
            Resource resource;
            List<String> tmpDates = new ArrayList<String>();

            for (int i = 0; i < resources.size(); i++) {
                resource = resources.get(i);
                tmpDate = resource.getFormattedDate();
                // Dates are compared by their formatted string, and each date gets at most one
                // header even when its resources are not adjacent. Resources on Monday, Monday and
                // Tuesday yield header, resource, resource, header, resource: five rows.
                if (!tmpDates.contains(tmpDate)) {
                    tmpDates.add(tmpDate);
                    // The header takes the start and end dates of the first resource of its date.
                    listData.add(new ResourceHeader(resource.getStartDate(), resource.getEndDate()));
                }
                listData.add(resource);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Android requires each returned value to be at least 0 and below getViewTypeCount, which
        // is 2 here.
        return listData.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per RowType, so a recycled row is only passed to the generator
        // for its own layout and the holder casts hold.
        return RowType.values().length;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IResource item = listData.get(position);
        return item instanceof ResourceHeader ? generateDayHeaderItem(position, convertView) : generateResourceItem(position, convertView);
    }

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        public View timeBox;
        private TextView timeStart;
        private TextView timeEnd;
        private TextView title;
        private TextView description;
        private TextView classes;
        private TextView teachers;
        private TextView locals;
    }

    private View generateResourceItem(int position, View convertView) {
        ViewHolder holder;
        Resource resource = (Resource) listData.get(position);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.schedule_item, null);

            holder = new ViewHolder();
            holder.timeBox = convertView.findViewById(R.id.timeBox);
            holder.timeStart = (TextView) convertView.findViewById(R.id.timeStart);
            holder.timeEnd = (TextView) convertView.findViewById(R.id.timeEnd);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.classes = (TextView) convertView.findViewById(R.id.className);
            holder.teachers = (TextView) convertView.findViewById(R.id.teacher);
            holder.locals = (TextView) convertView.findViewById(R.id.local);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's id is set to the resource id, so it can be read back from a clicked view.
        convertView.setId(resource.getId());

        String titleString = resource.getTitle();
        String descriptionString = resource.getDescription();

        if (titleString == null || titleString.trim().length() == 0) {
            titleString = descriptionString != null && descriptionString.trim().length() != 0 ? descriptionString.trim() : null;
            descriptionString = null;
        }

        String classesString = "";
        // Names are joined with ", " and the trailing separator is cut: A and B give "A, B, " and
        // then "A, B", and no names give "".
        for (String name : resource.getClasses())
            classesString += name + ", ";
        classesString = classesString.length() == 0 ? "" : classesString.substring(0, classesString.length() - 2);

        String teachersString = "";
        for (String name : resource.getTeachers())
            teachersString += name + ", ";
        teachersString = teachersString.length() == 0 ? "" : teachersString.substring(0, teachersString.length() - 2);

        String localsString = "";
        for (String name : resource.getLocals())
            localsString += name + ", ";
        localsString = localsString.length() == 0 ? "" : localsString.substring(0, localsString.length() - 2);

        holder.timeStart.setText(resource.getStartTime());
        holder.timeEnd.setText(resource.getEndTime());
        holder.title.setText(titleString);
        holder.description.setText(descriptionString);
        holder.classes.setText(classesString);
        holder.teachers.setText(teachersString);
        holder.locals.setText(localsString);

        // Visibility is set on every bind because a recycled row may still carry the previous
        // row's state.
        holder.title.setVisibility(titleString == null || titleString.length() == 0 ? View.GONE : View.VISIBLE);
        holder.description.setVisibility(descriptionString == null || descriptionString.length() == 0 ? View.GONE : View.VISIBLE);
        // Each field is shown only when its preference is on and its list is non-empty.
        if (showClasses) {
            holder.classes.setVisibility(resource.getClasses() == null || resource.getClasses().size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            holder.classes.setVisibility(View.GONE);
        }
        if (showTeachers) {
            holder.teachers.setVisibility(resource.getTeachers() == null || resource.getTeachers().size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            holder.teachers.setVisibility(View.GONE);
        }
        if (showLocals) {
            holder.locals.setVisibility(resource.getLocals() == null || resource.getLocals().size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            holder.locals.setVisibility(View.GONE);
        }

        // Ended resources get struck-through times; the flag is cleared otherwise because a
        // recycled row could still carry it.
        if (DateUtil.isPassedDateTime(resource.getEndDate())) {
            holder.timeStart.setPaintFlags(holder.timeStart.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.timeEnd.setPaintFlags(holder.timeEnd.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.timeStart.setPaintFlags(holder.timeStart.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.timeEnd.setPaintFlags(holder.timeEnd.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // An event that is in progress gets the highlighted time background, and any other event
        // gets the normal one.
        if (DateUtil.isOngoingEvent(resource.getStartDate(), resource.getEndDate())) {
            holder.timeBox.setBackgroundResource(R.drawable.time_bg_current);
        } else
            holder.timeBox.setBackgroundResource(R.drawable.time_bg);

        return convertView;
    }

    /**
     * Holds the day header's weekday and date texts for reuse.
     */
    private static class ViewHolderDay {
        private TextView weekday;
        private TextView date;
    }

    private View generateDayHeaderItem(int position, View convertView) {
        ViewHolderDay holderDay;
        ResourceHeader header = (ResourceHeader) listData.get(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.schedule_item_day, null);
            // Header rows take no clicks or long clicks, so only resource rows react. Setting a
            // listener, even null, makes a view clickable again: the header then keeps its taps
            // from the list, and long clicks are turned off after their listener is set.
            convertView.setClickable(false);
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
            convertView.setLongClickable(false);

            holderDay = new ViewHolderDay();
            holderDay.weekday = (TextView) convertView.findViewById(R.id.weekday);
            holderDay.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holderDay);
        } else {
            holderDay = (ViewHolderDay) convertView.getTag();
        }

        String weekday = DateUtil.getWeekday(header.getStartDate());
        // Capitalizes the first letter, so "monday" becomes "Monday".
        weekday = weekday.substring(0, 1).toUpperCase() + weekday.substring(1);
        holderDay.weekday.setText(weekday);
        // The date is followed by ", " and the year.
        holderDay.date.setText(DateUtil.getFormattedDate(header.getStartDate()) + ", " + DateUtil.getYear(header.getStartDate()));

        // Today's header is drawn in the current-date color, and other headers reset both colors
        // because a recycled header may have been today's.
        if (DateUtil.isDateToday(header.getStartDate())) {
            holderDay.weekday.setTextColor(context.getResources().getColor(R.color.row_text_current_date));
            holderDay.date.setTextColor(context.getResources().getColor(R.color.row_text_current_date));
        } else {
            holderDay.weekday.setTextColor(context.getResources().getColor(R.color.scheduleWeekday));
            holderDay.date.setTextColor(context.getResources().getColor(R.color.scheduleDate));
        }

        return convertView;
    }
}
