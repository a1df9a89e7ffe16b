/*
 * Defines the school with id "hb" on SchoolKronoX, giving its name, color and logo resource ids
 * and its base URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class HB extends SchoolKronoX {

	private static String id = "hb";
	private static int logo = R.drawable.logo_hb;
	private static int name = R.string.school_hb;
	private static int color = R.color.school_hb;
	private static String url = "https://schema.hb.se/setup/jsp/SchemaXML.jsp?";

	public HB(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
