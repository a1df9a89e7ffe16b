/*
 * Lets schedule items report an integer view type that picks their list row.
 */
package com.melririx.schedule.resource;

public interface IResource {

	public int getViewType();

}
