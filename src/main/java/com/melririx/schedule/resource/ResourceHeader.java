package com.melririx.schedule.resource;

import com.melririx.schedule.adapter.ScheduleAdapter;

import java.util.Date;

/**
 * The day header row that ScheduleAdapter puts before the first resource of each date.
 */
public class ResourceHeader implements IResource {

	private Date startDate;
	private Date endDate;

	public ResourceHeader(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	@Override
	public int getViewType() {
		return ScheduleAdapter.RowType.HEADER_ITEM.ordinal();
	}

}
