/*
 * Collects SQL where fragments and their bound arguments for one table, then hands both to
 * SQLiteDatabase query, update or delete. Callers set the table, chain where calls, and finish
 * with one of the three operations. Nothing resets the fields, so reusing a builder adds to its
 * earlier clauses.
 */
package com.melririx.schedule.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a selection for one table. Each where clause is ANDed to the others, and its values stay
 * arguments of the query.
 */
public class SelectionBuilder {

	private String table = null;
	private StringBuilder selection = new StringBuilder();
	private List<String> selectionArgs = new ArrayList<String>();

	public SelectionBuilder table(String table) {
		this.table = table;
		return this;
	}

	public SelectionBuilder where(String selection, String... selectionArgs) {
		if (TextUtils.isEmpty(selection)) {
			return this;
		}

		if (this.selection.length() > 0) {
			this.selection.append(" AND ");
		}

		// Each fragment is wrapped in parentheses before joining, so an OR inside one clause
		// cannot bind across the AND: where("a=? OR b=?") then where("c=?") gives (a=? OR b=?) AND
		// (c=?), with three arguments in that order.
		this.selection.append("(").append(selection).append(")");
		if (selectionArgs != null) {
			for (String arg : selectionArgs) {
				this.selectionArgs.add(arg);
			}
		}

		return this;
	}

	private String getSelection() {
		// A builder with no clauses passes null, which selects, updates or deletes every row of
		// the table.
		return selection.length() == 0 ? null : selection.toString();
	}

	private String[] getSelectionArgs() {
		return selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy, String limit) {
		return db.query(table, columns, getSelection(), getSelectionArgs(), null, null, orderBy, limit);
	}

	public int update(SQLiteDatabase db, ContentValues values) {
		return db.update(table, values, getSelection(), getSelectionArgs());
	}

	public int delete(SQLiteDatabase db) {
		return db.delete(table, getSelection(), getSelectionArgs());
	}
}
