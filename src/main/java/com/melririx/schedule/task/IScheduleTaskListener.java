/*
 * Callbacks a schedule task uses to report start, completion, cancellation or failure.
 */
package com.melririx.schedule.task;

import com.melririx.schedule.object.Schedule;

public interface IScheduleTaskListener {
	public void scheduleTaskStarted();
	public void scheduleTaskFinished(Schedule schedule);
	public void scheduleTaskCancelled();
	public void scheduleTaskFailed(Throwable e);
}
