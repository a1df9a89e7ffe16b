/*
 * Binds a school's id, name, color, logo and base URL to a new FetcherTimeEdit and ParserTimeEdit,
 * giving each instance its own pair.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.fetcher.timedit.FetcherTimeEdit;
import com.melririx.schedule.parser.timeedit.ParserTimeEdit;

public class SchoolTimeEdit extends School {

	public SchoolTimeEdit(Activity ctx, String id, int name, String url, int color, int logo) {
		super(ctx, id, name, url, color, logo, new FetcherTimeEdit(), new ParserTimeEdit());
	}

}
