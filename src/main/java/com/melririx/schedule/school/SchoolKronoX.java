/*
 * Binds a school's id, name, color, logo and base URL to a new FetcherKronoX and ParserKronoX,
 * giving each instance its own pair.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import com.melririx.schedule.fetcher.kronox.FetcherKronoX;
import com.melririx.schedule.parser.kronox.ParserKronoX;

public class SchoolKronoX extends School {

	public SchoolKronoX(Activity ctx, String id, int name, String url, int color, int logo) {
		super(ctx, id, name, url, color, logo, new FetcherKronoX(), new ParserKronoX());
	}

}
