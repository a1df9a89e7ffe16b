/*
 * Defines the school with id "gu" on SchoolTimeEdit, passing its name, color and logo resource ids
 * and its base URL.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.R;

public class GU extends SchoolTimeEdit {

	private static String id = "gu";
	private static int logo = R.drawable.logo_gu;
	private static String url = "http://timeedit.odontologi.gu.se/4DACTION/iCal_downloadReservations/timeedit.ics?";

	public GU(Activity ctx) {
		super(ctx, id, R.string.school_gu, url, R.color.school_gu, logo);
	}

}
