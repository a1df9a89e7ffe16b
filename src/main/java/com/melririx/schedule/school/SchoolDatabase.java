/*
 * Creates one instance of each listed school from an Activity and sorts them by display name,
 * ignoring case. It then serves lookups by list position or by id.
 */
package com.melririx.schedule.school;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SchoolDatabase {

	private List<School> schools = new ArrayList<School>();

	public SchoolDatabase(Activity ctx) {

		schools.add(new ESH(ctx));
		schools.add(new HB(ctx));
		schools.add(new HIG(ctx));
		schools.add(new HJ(ctx));
		schools.add(new HKR(ctx));
		schools.add(new HV(ctx));
		schools.add(new KF(ctx));
		schools.add(new MAH(ctx));
		schools.add(new MDH(ctx));
		schools.add(new ORU(ctx));
		schools.add(new SLU(ctx));
		schools.add(new LNU(ctx));

		// Sortera
		this.sortDatabase();
	}

	public int getNumSchools() {
		return schools.size();
	}

	/**
	 * Returns null for any index outside the list. This includes the -1 that getSchoolIndex gives
	 * for an unknown or null id, so getSchool(String) returns null in those cases.
	 */
	public School getSchool(int i) {
		return (i >= 0 && i < schools.size() && schools.get(i) != null ? schools.get(i) : null);
	}

	public School getSchool(String id) {
		return getSchool( getSchoolIndex(id) );
	}

	/**
	 * Returns the position after sorting; the id match ignores case, so "ESH" finds "esh".
	 */
	public int getSchoolIndex(String id) {
		int i = 0;

		if (id != null)
			for (School s : schools)
				if (s.getId().equalsIgnoreCase(id))
					return i;
				else i++;

		return -1;
	}

	/**
	 * Sorts on names read from string resources, so the order and the indexes follow the active
	 * language's strings.
	 */
	private void sortDatabase() {
		Collections.sort(schools, new Comparator<School>() {

			public int compare(School a, School b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}

		});
	}
}
