/*
 * Defines the school with id "mah" on SchoolKronoX, passing its name, color and logo resource ids
 * and its base schedule URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class MAH extends SchoolKronoX {

	private static String id = "mah";
	private static int logo = R.drawable.logo_mah;
	private static int name = R.string.school_mah;
	private static int color = R.color.school_mah;
	private static String url = "http://schema.mah.se/setup/jsp/SchemaXML.jsp?";

	public MAH(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
