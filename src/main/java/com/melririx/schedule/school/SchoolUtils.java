/*
 * Maps a school index from 0 to 8 to that school's formatted resource codes, display name, short
 * id, logo, schedule base URL and colour. formatResource works in a fixed order. It splits off a
 * known two-character prefix, then drops one trailing dash. Next it lets a non-empty resourceType
 * replace the prefix, trims the code and encodes its spaces. Last, it adds a dash for certain
 * school and prefix pairs. The index order in schools must match the order of schoolLogos, because
 * getLogo indexes that array directly and getSchoolCount returns its length.
 */
package com.melririx.schedule.school;

import android.content.Context;
import android.graphics.Color;

import com.melririx.schedule.R;

public class SchoolUtils {

	/**
	 * Each prefix is exactly two characters long; formatResource relies on that when it splits a
	 * prefix off with substring(0, 2).
	 */
	public final static String PREFIX_PROGRAM = "p.";
	public final static String PREFIX_COURSE = "k.";
	public final static String PREFIX_LOCAL = "l.";
	public final static String PREFIX_SIGNATURE = "s.";

	/**
	 * These values serve as case labels in every switch below and as indexes into schoolLogos.
	 */
	private interface schools {
		final int HB = 0;
		final int HGO = 1;
		final int HIG = 2;
		final int HJ = 3;
		final int HKR = 4;
		final int HV = 5;
		final int MAH = 6;
		final int ORU = 7;
		final int SLU = 8;
	}

	/**
	 * Format the resource code
	 * 
	 * @param schoolId
	 *            The School's ID
	 * @param resource
	 *            The resource-code to format
	 * @param resourceType
	 *            The type of resource
	 * @return The formatted resource-code
	 */
	public static String formatResource(int schoolId, String resource, String resourceType) {

		// Program is the prefix used when the code carries no known prefix and resourceType is
		// null or empty.
		String prefix = PREFIX_PROGRAM;
		String postfix = "";

		// Check if resource already contains a prefix; if so, split it off
		if (resource.startsWith(PREFIX_PROGRAM) || resource.startsWith(PREFIX_COURSE) || resource.startsWith(PREFIX_LOCAL) || resource.startsWith(PREFIX_SIGNATURE)) {
			// For example, "k.ABC12-" gives prefix "k." and resource "ABC12-".
			prefix = resource.substring(0, 2);
			resource = resource.substring(2);
		}

		// Does it end with a dash?
		if (resource.endsWith("-")) {
			// Only one trailing dash is removed, and the switch below may add it back, so a code
			// that is already formatted comes out unchanged: HB with "k.ABC12-" returns "k.ABC12-"
			// again.
			resource = resource.substring(0, resource.length() - 1);
		}

		// Any non-empty resourceType wins over a prefix parsed from the code, and it is not
		// checked against the four prefix constants.
		if (resourceType != null && !resourceType.equals("")) {
			// Specified Type
			if (!prefix.equals(resourceType)) {
				prefix = resourceType;
			}
		}

		// Trim and save the code
		resource = resource.trim().replace(" ", "%20");

		// Apply formats
		switch (schoolId) {
			// HB, HKR, MAH and ORU add a dash only for course codes, while HJ, HV and SLU add one
			// for program and course codes. Local and signature codes never get a dash.
			case SchoolUtils.schools.HB:
				if (prefix.equals(PREFIX_COURSE)) {
					postfix = "-";
				}
				break;
			// HGO and HIG never add a postfix.
			case SchoolUtils.schools.HGO:
				break;
			case SchoolUtils.schools.HIG:
				break;
			case SchoolUtils.schools.HJ:
				if (prefix.equals(PREFIX_PROGRAM) || prefix.equals(PREFIX_COURSE))
					postfix = "-";
				break;
			case SchoolUtils.schools.HKR:
				if (prefix.equals(PREFIX_COURSE)) {
					postfix = "-";
				}
				break;
			case SchoolUtils.schools.HV:
				if (prefix.equals(PREFIX_PROGRAM) || prefix.equals(PREFIX_COURSE)) {
					postfix = "-";
				}
				break;
			case SchoolUtils.schools.MAH:
				if (prefix.equals(PREFIX_COURSE)) {
					postfix = "-";
				}
				break;
			case SchoolUtils.schools.ORU:
				if (prefix.equals(PREFIX_COURSE)) {
					postfix = "-";
				}
				break;
			case SchoolUtils.schools.SLU:
				if (prefix.equals(PREFIX_PROGRAM) || prefix.equals(PREFIX_COURSE)) {
					postfix = "-";
				}
				break;
			// An unknown school id gets no postfix, so the result is just prefix plus code.
			default:
				break;
		}

		// For example, HJ (3) with " TEST 1 " and "p." is trimmed to "TEST 1", encoded to
		// "TEST%201" and given a dash, giving "p.TEST%201-".
		return prefix + resource + postfix;
	}

	/**
	 * Reads the localized name from string resources; an id outside 0 to 8 returns the literal
	 * placeholder.
	 */
	public static String getName(Context context, int schoolId) {
		String schoolName = "FAULTY SCHOOL";
		switch (schoolId) {
			case SchoolUtils.schools.HB:
				schoolName = context.getString(R.string.school_hb);
				break;
			case SchoolUtils.schools.HGO:
				schoolName = context.getString(R.string.school_hgo);
				break;
			case SchoolUtils.schools.HIG:
				schoolName = context.getString(R.string.school_hig);
				break;
			case SchoolUtils.schools.HJ:
				schoolName = context.getString(R.string.school_hj);
				break;
			case SchoolUtils.schools.HKR:
				schoolName = context.getString(R.string.school_hkr);
				break;
			case SchoolUtils.schools.HV:
				schoolName = context.getString(R.string.school_hv);
				break;
			case SchoolUtils.schools.MAH:
				schoolName = context.getString(R.string.school_mah);
				break;
			case SchoolUtils.schools.ORU:
				schoolName = context.getString(R.string.school_oru);
				break;
			case SchoolUtils.schools.SLU:
				schoolName = context.getString(R.string.school_slu);
				break;
			default:
				break;
		}
		return schoolName;
	}

	/**
	 * Returns the short lowercase id; an unknown index returns the placeholder string.
	 */
	public static String getId(int schoolId) {
		String id = "FAULTY ID";
		switch (schoolId) {
			case SchoolUtils.schools.HB:
				id = "hb";
				break;
			case SchoolUtils.schools.HGO:
				id = "hgo";
				break;
			case SchoolUtils.schools.HIG:
				id = "hig";
				break;
			case SchoolUtils.schools.HJ:
				id = "hj";
				break;
			case SchoolUtils.schools.HKR:
				id = "hkr";
				break;
			case SchoolUtils.schools.HV:
				id = "hv";
				break;
			case SchoolUtils.schools.MAH:
				id = "mah";
				break;
			case SchoolUtils.schools.ORU:
				id = "oru";
				break;
			case SchoolUtils.schools.SLU:
				id = "slu";
				break;
			default:
				break;
		}
		return id;
	}

	/**
	 * Adding a school therefore also needs a logo entry at the matching index.
	 */
	public static int getSchoolCount() {
		return schoolLogos.length;
	}

	/**
	 * Index 0 holds the HB logo and index 8 the SLU logo, following the schools constants.
	 */
	public static final Integer[] schoolLogos = {R.drawable.logo_hb, R.drawable.logo_hgo, R.drawable.logo_hig, R.drawable.logo_hj, R.drawable.logo_hkr, R.drawable.logo_hv, R.drawable.logo_mah, R.drawable.logo_oru, R.drawable.logo_slu };

	/**
	 * There is no range check, so an id below 0 or at or past the array length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getLogo(int schoolId) {
		return SchoolUtils.schoolLogos[schoolId];
	}

	/**
	 * Each base URL ends in "?" or "&", so callers can append query parameters directly; an
	 * unknown index returns null.
	 */
	public static String getUrl(int school) {
		String url = null;
		switch (school) {
			case SchoolUtils.schools.HB:
				url = "https://schema.hb.se/setup/jsp/SchemaXML.jsp?";
				break;
			case SchoolUtils.schools.HGO:
				url = "https://www.hgo.se/schema/SchemaUtskrift?schemaTyp=Schema_XML&";
				break;
			case SchoolUtils.schools.HIG:
				url = "http://schema.hig.se/setup/jsp/SchemaXML.jsp?";
				break;
			case SchoolUtils.schools.HJ:
				url = "http://kronox-schema.hj.se/setup/jsp/SchemaXML.jsp?";
				break;
			case SchoolUtils.schools.HKR:
				url = "http://hkweb02.hkr.se:8181/kronox-webbklient/SchemaUtskrift?schemaTyp=Schema_XML&";
				break;
			case SchoolUtils.schools.HV:
				url = "http://schema.hv.se/setup/jsp/SchemaXML.jsp?";
				break;
			case SchoolUtils.schools.MAH:
				url = "http://schema.mah.se/setup/jsp/SchemaXML.jsp?";
				break;
			case SchoolUtils.schools.ORU:
				url = "http://kronox.oru.se/setup/jsp/SchemaXML.jsp?";
				break;
			case SchoolUtils.schools.SLU:
				url = "https://kronox-rapport.adm.slu.se/SchemaUtskrift?schemaTyp=Schema_XML&";
				break;
			default:
				break;
		}
		return url;
	}

	public static int getColor(Context context, int schoolId) {
		// This preset is the fallback, so an unknown id gets the HB colour.
		String schoolColor = context.getString(R.color.school_hb);

		switch (schoolId) {
			case SchoolUtils.schools.HB:
				schoolColor = context.getString(R.color.school_hb);
				break;
			case SchoolUtils.schools.HGO:
				schoolColor = context.getString(R.color.school_hgo);
				break;
			case SchoolUtils.schools.HIG:
				schoolColor = context.getString(R.color.school_hig);
				break;
			case SchoolUtils.schools.HJ:
				schoolColor = context.getString(R.color.school_hj);
				break;
			case SchoolUtils.schools.HKR:
				schoolColor = context.getString(R.color.school_hkr);
				break;
			case SchoolUtils.schools.HV:
				schoolColor = context.getString(R.color.school_hv);
				break;
			case SchoolUtils.schools.MAH:
				schoolColor = context.getString(R.color.school_mah);
				break;
			case SchoolUtils.schools.ORU:
				schoolColor = context.getString(R.color.school_oru);
				break;
			case SchoolUtils.schools.SLU:
				schoolColor = context.getString(R.color.school_slu);
				break;
			default:
				break;
		}

		// Each colour value read must be a form Color.parseColor accepts, or that call throws
		// IllegalArgumentException.
		return Color.parseColor(schoolColor);
	}
}
