package com.melririx.schedule.database;

/**
 * Callbacks run on the UI thread. The error is a localized resource string.
 */
public interface ProgramDatabaseTaskListener 
{
	public void programDatabaseTaskStarted();
	
	// called when the task completed without error
	public void programDatabaseTaskFinished();
	
	public void programDatabaseTaskError(String error);
}
