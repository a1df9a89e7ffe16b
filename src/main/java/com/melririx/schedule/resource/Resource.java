/*
 * Models one scheduled event: start and end dates, title, program, description, and lists of
 * classes, teachers and locals. The formatted date, weekday, time range and week number are built
 * from the dates through DateUtil on first read and then kept in fields. setStartDate and
 * setEndDate do not clear those cached values. getShareSubject and getShareBody turn the event
 * into shareable text, using localized labels from a Context.
 */
package com.melririx.schedule.resource;

import android.content.Context;

import com.melririx.schedule.R;
import com.melririx.schedule.UniApp;
import com.melririx.schedule.adapter.ScheduleAdapter;
import com.melririx.schedule.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Resource implements Serializable, IResource {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable for as long as this value
	 * stays unchanged.
	 */
	private static final long serialVersionUID = -5970818121460480495L;
	
	private int id;
	
	private Date startDate;
	private Date endDate;
	private String title;
	private String program;
	private List<String> classes;
	private List<String> teachers;
	private List<String> locals;
	private String description;
	
	// Beräknas vid behov från startDate/endDate.
	private String formattedDate;
	private String weekday;
	private String startToEndTime;
	/**
	 * Boxed Integer so that null can mean the week has not been computed yet.
	 */
	private Integer week;

	/**
	 * Starts all three lists empty, so addClass, addTeacher and addLocal work at once; every other
	 * field stays null.
	 */
	public Resource(int id) {
		this.id = id;

		this.classes = new ArrayList<String>();
		this.teachers = new ArrayList<String>();
		this.locals = new ArrayList<String>();
	}
	
	/**
	 * Runs this(id) first, so any list passed as null keeps the empty list from that constructor.
	 * A non-null list is stored by reference, so later changes the caller makes to it show up
	 * here.
	 */
	public Resource(int id, String title, String description, Date startTime, Date endTime, List<String> classes, List<String> teachers, List<String> locals) {
		this(id);
		
		this.title = title;
		this.description = description;
		this.startDate = startTime;
		this.endDate = endTime;

		// Kontrollera först null innan man sätter
		if (classes != null)
			this.classes = classes;

		if (teachers != null)
			this.teachers = teachers;

		if (locals != null)
			this.locals = locals;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public String getYear() {
		return DateUtil.getYear(this.startDate);
	}
	
	/**
	 * Computes the value only while the cache is null and startDate is set. With no start date and
	 * nothing set, it returns null. Once filled, it keeps returning the first value even if
	 * startDate changes.
	 */
	public String getFormattedDate() {
		if (formattedDate == null && startDate != null)
			formattedDate = DateUtil.getFormattedDate(this.startDate);

		return formattedDate;
	}

	/**
	 * Overrides the cached value; setting null lets the next getFormattedDate call recompute it
	 * from startDate.
	 */
	public void setFormattedDate(String formattedDate) {
		this.formattedDate = formattedDate;
	}

	/**
	 * Uses the same lazy caching as getFormattedDate: computed once from startDate, and null while
	 * there is no start date.
	 */
	public String getWeekday() {
		if (weekday == null && startDate != null)
			weekday = DateUtil.getWeekday(this.startDate);
			
		return weekday;
	}
	
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public Date getStartDate() {
		return startDate;
	}
	
	/**
	 * Returns an empty string, not null, when there is no start date. This differs from the cached
	 * getters.
	 */
	public String getStartTime() {
		return startDate != null ? DateUtil.getTime(startDate) : "";
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
	
	/**
	 * Like getStartTime, returns "" when endDate is null.
	 */
	public String getEndTime() {
		return endDate != null ? DateUtil.getTime(endDate) : "";
	}
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public List<String> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<String> teachers) {
		this.teachers = teachers;
	}

	/**
	 * Appends to the list currently held, which may be one a caller handed in through the
	 * constructor or setTeachers.
	 */
	public void addTeacher(String teacher) {
		this.teachers.add(teacher);
	}

	public List<String> getClasses() {
		return classes;
	}

	public void setClasses(List<String> classes) {
		this.classes = classes;
	}

	/**
	 * Adds one entry to the classes list; duplicates are not filtered.
	 */
	public void addClass(String classes) {
		this.classes.add(classes);
	}

	public List<String> getLocals() {
		return locals;
	}

	public void setLocals(List<String> locals) {
		this.locals = locals;
	}

	public void addLocal(String local) {
		this.locals.add(local);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setProgram(String program) {
		this.program = program;
	}
	
	public String getProgram() {
		return program;
	}
	
	/**
	 * Needs both dates; otherwise it returns whatever is cached, which is null by default. With
	 * times T1 and T2 it gives "T1 - T2" in 24-hour mode, and otherwise "T1 - " followed by a line
	 * break and "T2". UniApp.IS_24_HOUR_FORMAT is read only when the string is first built.
	 */
	public String getStartToEndTime() {
		if (startToEndTime == null && getStartDate() != null && getEndDate() != null)
			startToEndTime = DateUtil.getTime(startDate) + " - " + (!UniApp.IS_24_HOUR_FORMAT ? "\n" : "") + DateUtil.getTime(endDate);
		
		return startToEndTime;
	}
	
	/**
	 * Replaces the cached range; null makes the next getStartToEndTime call rebuild it if both
	 * dates are set.
	 */
	public void setStartToEndTime(String startToEndTime) {
		this.startToEndTime = startToEndTime;
	}

	/**
	 * Parses the week string from DateUtil with Integer.parseInt, which throws
	 * NumberFormatException if that string is not a plain integer. The result is cached after the
	 * first successful call.
	 */
	public Integer getWeek() {
		if (week == null && startDate != null)
			week = Integer.parseInt(DateUtil.getWeek(startDate));

		return week;
	}
	
	/**
	 * Takes a primitive int, so this setter cannot reset the week to null.
	 */
	public void setWeek(int week) {
		this.week = week;
	}
	
	/**
	 * Uses the title when it is non-null, even if it is empty, and falls back to the description
	 * otherwise.
	 */
	public String getShareSubject() {
		return getTitle() != null ? getTitle() : getDescription();
	}
	
	/**
	 * Builds the lines in this order: the description (only when non-null), then the date with the
	 * lowercased week label and week number in parentheses, then the time range. Locals and
	 * teachers lines are added only when their lists are non-empty. Each list is joined by
	 * stripping the brackets from List.toString, so ["A1", "B2"] becomes "A1, B2". Every bracket
	 * is removed, including any inside an entry. A null time range appears as the text "null"
	 * through string concatenation.
	 */
	public String getShareBody(Context ctx) {

		return 

		(getDescription() == null ? "" : getDescription() + "\n") +
		ctx.getString(R.string.date) + ": " + getFormattedDate() + " (" + ctx.getString(R.string.week).toLowerCase() + ": " + getWeek() + ")" +
		"\n" +
		ctx.getString(R.string.time) + ": " + getStartToEndTime() +
	
		(getLocals().size() == 0 ? "" : "\n" + ctx.getString(R.string.local) + ": " + getLocals().toString().replace("[", "").replace("]", "")) +
	
		(getTeachers().size() == 0 ? "" : "\n" + ctx.getString(R.string.teacher) + ": " + getTeachers().toString().replace("[", "").replace("]", ""));
	}
	
	/**
	 * Prints the cached display fields as currently stored, so they show null until their getters
	 * have run.
	 */
	public String toString() {
		
		return 

		"Resource [id=" + id + ", startTime=" + startDate + ", endTime=" + endDate + ", title=" + title + ", program=" + program + 
		", classes=" + classes + ", teachers=" + teachers + ", locals=" + locals + 
		", description=" + description + ", formattedDate=" + formattedDate + ", weekday=" + weekday +
		", startToEndTime=" + startToEndTime + ", week=" + week + "]";
	}

	/**
	 * Returns the ordinal of ScheduleAdapter.RowType.LIST_ITEM, so the number depends on the order
	 * of that enum's constants.
	 */
	@Override
	public int getViewType() {
		return ScheduleAdapter.RowType.LIST_ITEM.ordinal();
	}

}
