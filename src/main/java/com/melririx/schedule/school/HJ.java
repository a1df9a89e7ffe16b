/*
 * Defines the school with id "hj" on SchoolKronoX, passing its name, color and logo resource ids
 * and its base schedule URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class HJ extends SchoolKronoX {

	private static String id = "hj";
	private static int logo = R.drawable.logo_hj;
	private static int name = R.string.school_hj;
	private static int color = R.color.school_hj;
	private static String url = "http://kronox-schema.hj.se/setup/jsp/SchemaXML.jsp?";

	public HJ(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
