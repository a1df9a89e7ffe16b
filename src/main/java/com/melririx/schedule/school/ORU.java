/*
 * Defines the school with id "oru" on SchoolKronoX, passing its name, color and logo resource ids
 * and its base schedule URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class ORU extends SchoolKronoX {

	private static String id = "oru";
	private static int logo = R.drawable.logo_oru;
	private static int name = R.string.school_oru;
	private static int color = R.color.school_oru;
	private static String url = "http://kronox.oru.se/setup/jsp/SchemaXML.jsp?";

	public ORU(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
