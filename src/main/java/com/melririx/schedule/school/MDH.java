/*
 * Defines the school with id "mdh" on SchoolKronoX, passing its name, color and logo resource ids
 * and its base schedule URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class MDH extends SchoolKronoX {

	private static String id = "mdh";
	private static int logo = R.drawable.logo_mdh;
	private static int name = R.string.school_mdh;
	private static int color = R.color.school_mdh;
	private static String url = "http://webbschema.mdh.se/setup/jsp/SchemaXML.jsp?";

	public MDH(Activity ctx) {
		super(ctx, id, name, url, color, logo);
	}

}
