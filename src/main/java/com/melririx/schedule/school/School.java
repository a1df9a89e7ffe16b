package com.melririx.schedule.school;

import android.content.Context;
import android.graphics.Color;

import com.melririx.schedule.fetcher.Fetcher;
import com.melririx.schedule.parser.Parser;

import java.util.HashMap;
import java.util.Map;

public abstract class School {

	public static final String PREFIX_PROGRAM = "p.";
	public static final String PREFIX_COURSE = "k.";
	public static final String PREFIX_LOCAL = "l.";
	public static final String PREFIX_SIGNATURE = "s.";

	private String id = null;
	private String name = null;
	private String url = null; // Bas-URL för schemat, utan resursdelen
	private String urlComplete = null;
	private String color = null;
	private int logo = 0;
	private Fetcher scheduleFetcher;
	private Parser scheduleParser;

	public School(Context ctx, String id, int name, String url, int color, int logo, Fetcher fetcher, Parser parser) {
		this.id = id;
		// Name and color are resolved from resource ids once here; color stays a string and is
		// parsed on every getColor call.
		this.name = ctx.getString(name);
		this.url = url;
		this.color = ctx.getString(color);
		this.logo = logo;
		this.scheduleFetcher = fetcher;
		this.scheduleParser = parser;
	}

	/**
	 * Kontroll och formatering av data för att det ska fungera med URL.
	 * @return Hashmap of formatted data
	 */
	protected Map<String, String> cleanResource(final String schedule, String resourceSpecifier) {
		// schedule must not be null. Without a recognised prefix the program prefix is used;
		// endPrefix is always empty.
		String startPrefix = "p.", endPrefix = "", s = schedule;
		Map<String, String> cleanData = new HashMap<String, String>(3);

		// Kontrollera om schedule börjar med ett prefix
		if (s.startsWith("p.") || s.startsWith("k.") || s.startsWith("l.") || s.startsWith("s."))
		{
			// Only these four two-character prefixes are recognised, e.g. "k.ABC12" gives prefix
			// "k." and resource "ABC12".
			startPrefix =  s.substring(0, 2);
			s = s.substring(2);
		}

		// Kontrollera om schedule slutar med ett bindestreck, ta bort om ja
		if (s.endsWith("-"))
		{
			// Only one trailing dash is removed, and this runs before trimming, so "abc- " keeps
			// its dash; leading spaces likewise hide a prefix.
			s = s.substring(0, s.length()-1);
		}

		// Om resourcespecifer har prefix kontrollera att det är likadant som user vill därifrån
		if (resourceSpecifier != null && !resourceSpecifier.equals(""))
		{
			// A non-empty resourceSpecifier always replaces the detected or default prefix.
			if (!startPrefix.equals(resourceSpecifier))
			{
				// om den är olika vad vi vill börja med ändra
				startPrefix = resourceSpecifier;
			}
		}

		// Trimma whitespace, byt mellanslag med %20.
		s = s.trim().replace(" ", "%20");

		// Lägg in i datamap
		cleanData.put("startPrefix", startPrefix);
		// Keys are startPrefix, endPrefix and formattedResource; e.g. "p.Data Base-" gives "p."
		// and "Data%20Base".
		cleanData.put("endPrefix", endPrefix);
		cleanData.put("formattedResource", s);

		return cleanData;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public int getLogo() {
		return logo;
	}

	public int getColor() {
		// Color.parseColor throws IllegalArgumentException if the color string is not in a
		// recognised format.
		return Color.parseColor(color);
	}

	public void setFetcher(Fetcher fetcher) {
		this.scheduleFetcher = fetcher;
	}

	public Fetcher getFetcher() {
		return scheduleFetcher;
	}

	public void setParser(Parser parser) {
		this.scheduleParser = parser;
	}

	public Parser getParser() {
		return scheduleParser;
	}

	public void setUrlBaseSchedule(String url) {
		this.url = url;
	}

	public String getUrlBaseSchedule() {
		return url;
	}

	public void setUrlComplete(String url) {
		this.urlComplete = url;
	}

	public String getUrlComplete() {
		return urlComplete;
	}

}
