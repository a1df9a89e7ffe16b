/*
 * Defines the school with id "lnu" on SchoolTimeEdit; its base URL already carries several query
 * parameters.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class LNU extends SchoolTimeEdit {

	private static String id = "lnu";
	private static int logo = R.drawable.logo_lnu;
	private static String url = "https://se.timeedit.net/web/lnu/db1/schema1/ri.html?start=0&part=t&sid=9&objects=";

	public LNU(Activity ctx) {
		super(ctx, id, R.string.school_lnu, url, R.color.school_lnu, logo);
	}

}
