/*
 * Parses an HTML timetable with Jsoup into a Schedule, doing all the work in the constructor,
 * after which getSchedule returns the result. The first row of table.restable maps header texts to
 * column indexes held in the COLUMN_ fields. Each later row with exactly three cells carries a
 * date that is kept in prevDate. Every other row becomes one Resource whose times are built from
 * that date, so a date row has to come before the event rows it covers. Cells are handled left to
 * right, which matters where a later cell appends to a value an earlier cell set.
 */
package com.melririx.schedule.parser.timeedit;

import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.resource.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class HtmlHandlerTimeEdit {

    /**
     * Filled by the constructor with one Resource per event row, in table order.
     */
    private Schedule schedule = new Schedule();

    /**
     * Parses strings such as "2014-03-10 08:15", built from a date row's date and one half of a
     * time cell.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH':'mm", Locale.US);

    // TimeEdit columns
    private int COLUMN_TIME, COLUMN_TITLE, COLUMN_TITLE_ALT, COLUMN_CLASSES, COLUMN_PART_COURSE, COLUMN_DESCRIPTION, COLUMN_TEACHER, COLUMN_LOCAL;


    /**
     * An IOException from reading the stream is printed and rethrown. Parse problems inside rows
     * are printed and the row is still added.
     */
    public HtmlHandlerTimeEdit(InputStream inputStream) throws IOException {
        try {
            org.jsoup.nodes.Document doc = Jsoup.parse(inputStream, "UTF-8", "");
            // Every row of the table is visited, including the header row, which is counter i ==
            // 0.
            org.jsoup.select.Elements rows = doc.select("table.restable tr");
            String prevDate = null;
            int i = 0;
            for (org.jsoup.nodes.Element row : rows) {
                org.jsoup.select.Elements columns = row.select("td");

                // Header cells set the column indexes. Each index stays 0 until a matching heading
                // is seen, and several headings can share one field, such as "Moment" and
                // "Kommentarer".
                if (i == 0) {
                    int j = 0;
                    for (org.jsoup.nodes.Element column : columns) {
                        String columnName = column.text();
                        if (columnName.equals("Tid")) {
                            COLUMN_TIME = j;
                        } else if (columnName.equals("Ämne") || columnName.replace("&Auml;", "Ä").equals("Ämne")) { // also match the unresolved "&Auml;" entity
                            COLUMN_TITLE = j;
                        } else if (columnName.equals("Undervisningstyp")) {
                            COLUMN_TITLE_ALT = j;
                        } else if (columnName.equals("Klass")) {
                            COLUMN_CLASSES = j;
                        } else if (columnName.equals("Delkurs")) {
                            COLUMN_PART_COURSE = j;
                        } else if (columnName.equals("Moment") || columnName.equals("Kommentarer")) {
                            COLUMN_DESCRIPTION = j;
                        } else if (columnName.equals("Person") || columnName.equals("Personal")) {
                            COLUMN_TEACHER = j;
                        } else if (columnName.equals("Lokal")) {
                            COLUMN_LOCAL = j;
                        }

                        // j counts every cell, matched or not, so the indexes line up with the td
                        // positions in the data rows.
                        j++;
                    }
                } else {
                    // Gets the number of entries added so far, which is taken before this row is
                    // added.
                    Resource resource = new Resource(schedule.getNumEntries());

                    int j = 0;

                    // A three-cell row is treated as a date row and adds no resource. For example,
                    // a second cell of "Mån 2014-03-10, v.11" yields "2014-03-10".
                    if (columns.size() == 3) {
                        String date = null;
                        try {
                            Pattern regex = Pattern.compile("\\b[0-9]{4}-[0-9]{2}-[0-9]{2}\\b");
                            Matcher regexMatcher = regex.matcher(columns.get(1).text().trim());
                            if (regexMatcher.find()) {
                                date = regexMatcher.group();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // When no date is found, the last known date is kept, so later rows stay
                        // on the previous day.
                        if (date == null || date.length() < 5)
                            date = prevDate;

                        if (date != null && date.length() >= 5)
                            prevDate = date;
                    } else {
                        for (org.jsoup.nodes.Element element : columns) {
                            // Cell text with non-breaking spaces normalized
                            String data = element.text();
                            data = data.replace('\u00A0', ' ');
                            data = data.trim();

                            // A time cell such as "08:15 - 10:00" is split on " - ", and each half
                            // is joined to prevDate. Parse failures, and a cell without both times,
                            // leave the resource's dates unset.
                            if (j == COLUMN_TIME) {
                                // Also covers a hyphen left as an unresolved HTML entity, so the
                                // split below still finds " - ".
                                data = data.replace("&#45;", "-");
                                String[] time = data.split(" - ");
                                Date startTime;
                                Date endTime;
                                try {
                                    startTime = DATE_FORMAT.parse(prevDate.trim() + " " + time[0].trim());
                                    endTime = DATE_FORMAT.parse(prevDate.trim() + " " + time[1].trim());
                                    resource.setStartDate(startTime);
                                    resource.setEndDate(endTime);
                                } catch (ParseException | ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            } else if (j == COLUMN_TITLE) {
                                resource.setTitle((data != null && data.length() > 0) ? data : null);
                            } else if (j == COLUMN_TITLE_ALT) {
                                // Check for blank data
                                if (data != null && data.length() == 0)
                                    data = null;

                                // If title is null when set alternative title
                                if (resource.getTitle() == null || resource.getTitle().length() == 0 && data != null)
                                    resource.setTitle(data);
                            } else if (j == COLUMN_CLASSES) {
                                // Splits the cell on commas, trims each name and skips empty ones,
                                // so "A1, ,B2" adds A1 and B2.
                                String[] classes = data.split(",");
                                for (String s : classes) {
                                    String className = s.trim();
                                    if (className.length() > 0)
                                        resource.addClass(className);
                                }
                            } else if (j == COLUMN_PART_COURSE) {
                                // The part-course cell takes the description slot, and the
                                // description column may then append to it.
                                resource.setDescription((data != null && data.length() > 0) ? data : null);
                            } else if (j == COLUMN_DESCRIPTION) {
                                // Check for blank description
                                data = (data != null && data.length() != 0) ? data : null;
                                // Insert or append description data
                                if (resource.getDescription() == null || resource.getDescription().length() == 0) {
                                    resource.setDescription(data);
                                } else if (data != null) {
                                    // With "Delkurs A" already set and a cell of "Lab 1", the
                                    // result is "Delkurs A; Lab 1". This only happens when the
                                    // part-course column comes first.
                                    resource.setDescription(resource.getDescription() + "; " + data);
                                }
                            } else if (j == COLUMN_TEACHER) {
                                String[] teachers = data.split(",");
                                for (String s : teachers) {
                                    String teacher = s.trim();
                                    if (teacher.length() > 0)
                                        resource.addTeacher(teacher);
                                }
                            } else if (j == COLUMN_LOCAL) {
                                String[] locals = data.split(",");
                                for (String s : locals) {
                                    String local = s.trim();
                                    if (local.length() > 0)
                                        resource.addLocal(local);
                                }
                            }
                            j++;
                        }
                        // Each non-date data row is added, even when none of its cells matched a
                        // known column.
                        schedule.add(resource);
                    }
                }
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public Schedule getSchedule() {
        return schedule;
    }

}
