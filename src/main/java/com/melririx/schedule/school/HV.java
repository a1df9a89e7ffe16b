/*
 * Defines the school with id "hv" on SchoolKronoX, passing its name, color and logo resource ids
 * and its base URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class HV extends SchoolKronoX {

	private static String id = "hv";
	private static int logo = R.drawable.logo_hv;
	private static int name = R.string.school_hv;
	private static int color = R.color.school_hv;
	private static String url = "http://schema.hv.se/setup/jsp/SchemaXML.jsp?";

	public HV(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
