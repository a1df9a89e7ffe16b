/*
 * Defines the school with id "hkr" on SchoolKronoX, passing its name, color and logo resource ids
 * and its base schedule URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class HKR extends SchoolKronoX {

	private static String id = "hkr";
	private static int logo = R.drawable.logo_hkr;
	private static int name = R.string.school_hkr;
	private static int color = R.color.school_hkr;
	private static String url = "http://schema.hkr.se/setup/jsp/SchemaXML.jsp?";

	public HKR(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
