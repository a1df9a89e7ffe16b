package com.melririx.schedule.parser.timeedit;

import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.parser.Parser;

import java.io.InputStream;

public class ParserTimeEdit extends Parser {

    @Override
    public Schedule parseSchedule(InputStream inputStream) throws Exception {
        // Parse problems inside the handler are printed, not thrown. A failed read or close is
        // rethrown with its cause.
        try {
            HtmlHandlerTimeEdit htmlHandler = new HtmlHandlerTimeEdit(inputStream);
            inputStream.close();
            schedule = htmlHandler.getSchedule();
        } catch (Exception e) {
            throw new Exception(e);
        }

        return schedule;
    }
}
