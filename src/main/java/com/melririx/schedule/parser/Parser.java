/*
 * Base for schedule parsers: subclasses turn a downloaded stream into a Schedule via parseSchedule
 * and may keep it in the schedule field. Starting shows a processing message through StatusUtil;
 * done and failed do nothing unless overridden.
 */
package com.melririx.schedule.parser;

import android.app.Activity;

import com.melririx.schedule.R;
import com.melririx.schedule.object.Schedule;
import com.melririx.schedule.object.StatusData;
import com.melririx.schedule.util.StatusUtil;

import java.io.InputStream;

public abstract class Parser implements IParser
{
    protected Schedule schedule;
    
    public Parser()
    {
        
    }
    
    public abstract Schedule parseSchedule(InputStream scheduleContent) throws Exception;
    
    @Override
    public void parsingStarted(Activity activity)
    {
        StatusUtil.showStatus(activity, new StatusData(activity.getString(R.string.processing_schedule)));
    }
    
    @Override
    public void parsingDone(Activity activity)
    {
        
    }
    
    @Override
    public void parsingFailed(Activity activity)
    {
        
    }
}
