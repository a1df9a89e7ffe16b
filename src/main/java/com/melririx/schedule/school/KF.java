/*
 * Defines the school with id "kf" on SchoolKronoX, passing its name, color and logo resource ids
 * and its base schedule URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class KF extends SchoolKronoX {

	private static String id = "kf";
	private static int logo = R.drawable.logo_kf;
	private static int name = R.string.school_kf;
	private static int color = R.color.school_kf;
	private static String url = "http://schema.konstfack.se/setup/jsp/SchemaXML.jsp?";

	public KF(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
