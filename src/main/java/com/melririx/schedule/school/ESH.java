/*
 * Defines the school with id "esh" on SchoolKronoX, passing its name, color and logo resource ids
 * and its base schedule URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class ESH extends SchoolKronoX {

	private static String id = "esh";
	private static int logo = R.drawable.logo_esh;
	private static int name = R.string.school_esh;
	private static int color = R.color.school_esh;
	private static String url = "http://schema.esh.se/setup/jsp/SchemaXML.jsp?";

	public ESH(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
