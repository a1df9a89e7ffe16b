/*
 * Defines the school with id "hig" on SchoolKronoX, with name, color and logo resources and a base
 * URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class HIG extends SchoolKronoX {

	private static String id = "hig";
	private static int logo = R.drawable.logo_hig;
	private static String url = "http://schema.hig.se/setup/jsp/SchemaXML.jsp?";

	public HIG(Activity ctx) {
		super(ctx, id, R.string.school_hig, url, R.color.school_hig, logo);
	}

}
