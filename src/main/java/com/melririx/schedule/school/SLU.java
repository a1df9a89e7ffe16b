/*
 * Defines the school with id "slu" on SchoolKronoX, passing its name, color and logo resource ids
 * and its base schedule URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class SLU extends SchoolKronoX {

	private static String id = "slu";
	private static int logo = R.drawable.logo_slu;
	private static int name = R.string.school_slu;
	private static int color = R.color.school_slu;
	private static String url = "http://kronox-rapport.adm.slu.se/setup/jsp/SchemaXML.jsp?";

	public SLU(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
