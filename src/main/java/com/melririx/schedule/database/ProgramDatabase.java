/*
 * Static helpers that manage the search-term rows behind ScheduleContract.SearchTerms through the
 * ContentResolver. setupProgramDatabase first checks that the provider recognizes the URI, then
 * skips any school that already has rows, and otherwise parses the downloaded text into rows and
 * bulk-inserts them in one call. deleteProgramDatabaseData removes rows for every school at once,
 * which lets a caller force the next setup to insert again.
 */
package com.melririx.schedule.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.melririx.schedule.provider.ScheduleContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProgramDatabase
{
	static final int BUFFER = 2048;

	public synchronized static boolean programDatabaseExists(Context context)
	{
		// A non-null MIME type from getType is taken as the sign that a provider answers for the
		// search-term URI; setupProgramDatabase does nothing when it is null.
		return (context.getContentResolver().getType(ScheduleContract.SearchTerms.CONTENT_URI) != null);
	}

	public synchronized static int deleteProgramDatabaseData(Context context)
	{
		Log.i("Uni-Schedule", "deleteAutoCompleteData invoked");

		int deletedRows = 0;

		try 
		{
			// Null selection deletes every row regardless of school_id; any exception is swallowed
			// and the method reports 0 rows.
			deletedRows = context.getContentResolver().delete(ScheduleContract.SearchTerms.CONTENT_URI, null, null);

		} catch (Exception e) { }

		return deletedRows;
	}

	public synchronized static boolean isProgramDatabaseAlreadySetup(Context context, String schoolId)
	{
		Cursor cursor = null;

		try
		{
			// Counts the rows for one school. Any exception, such as a null cursor, yields false,
			// and finally still closes a non-null cursor.
			cursor = context.getContentResolver().query(ScheduleContract.SearchTerms.CONTENT_URI, new String[]{"COUNT(_id) as cnt"}, "school_id = ?", new String[] {schoolId}, null);

			cursor.moveToFirst();

			if (cursor.getInt(0) > 0)
				return true;

		} catch (Exception e) {
			return false;
		}finally{
			if(cursor != null) cursor.close();
		}

		return false;
	}

	public static void setupProgramDatabase(Context context, String schoolId, String programData) throws IOException
	{
		Log.i( "Uni-Schedule", "DatabaseUtilities: setupAutoCompleteData invoked (school: "+schoolId+")");

		if(programDatabaseExists(context))
		{
			// make sure that we haven't already setup db contents
			if( ! isProgramDatabaseAlreadySetup(context, schoolId) )
			{
				List<ContentValues> list = new ArrayList<ContentValues>();
				// Splitting on runs of CR and LF drops blank lines, so a trailing newline adds no
				// empty entry.
				String[] lines = programData.split("[\\r\\n]+");
				for(String line : lines)
				{
					
					// The regex matches the literal separator "~|~". For example, "abc~|~Some
					// text~|~x" gives query_string "abc" and description "Some text"; extra fields
					// are ignored, and lines with fewer than two fields are dropped.
					String[] data = line.split("~\\|~");

					if( data.length >= 2 )
					{
						ContentValues cv = new ContentValues();
						cv.put("school_id", schoolId);
						cv.put("query_string", data[0]);
						cv.put("description", data[1]);

						list.add(cv);
					}
				}

				try {
					// Insert failures are logged and rethrown, so the task reports the error.
					context.getContentResolver().bulkInsert( ScheduleContract.SearchTerms.CONTENT_URI, list.toArray(new ContentValues[0]) );

					Log.i("Uni-Schedule", "setupAutoCompleteData -> inserted "+list.size());

				} catch (Exception e) {
					Log.e("Uni-Schedule", "setupAutoCompleteData -> data provider not found ("+e+")");
					throw new IOException(e);
				}
			}else{
				Log.i("Uni-Schedule", "setupAutoCompleteData: schoolId '"+schoolId+"' is already populated");
			}

		}
	}
}
