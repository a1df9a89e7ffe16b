/*
 * Downloads a TimeEdit schedule. The URL is the school's base URL followed directly by the
 * resource and a p= period running from today to INTERVAL_MONTH months and INTERVAL_DAY days
 * later. The URL is stored on UniApp.school and then opened. Failures of any kind are swallowed
 * and give a null return.
 */
package com.melririx.schedule.fetcher.timedit;

import android.util.Log;

import com.melririx.schedule.UniApp;
import com.melririx.schedule.fetcher.Fetcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.HttpClient;

public class FetcherTimeEdit extends Fetcher
{
    public FetcherTimeEdit()
    {
        super();
    }
    
    public InputStream getScheduleContent(HttpClient httpClient, String resource)
    {
        SimpleDateFormat sdfURL = new SimpleDateFormat("yyyyMMdd");
        
        Date dateFrom = new Date();
        Date dateTo = new Date();
        
        // The month is moved first, then the day is set from the start day plus INTERVAL_DAY. Both
        // setters are lenient, so, for example, a day of 30 plus 5 rolls into the next month.
        dateTo.setMonth(dateFrom.getMonth() + UniApp.INTERVAL_MONTH);
        dateTo.setDate(dateFrom.getDate() + UniApp.INTERVAL_DAY);
        
        InputStream scheduleContent = null;
        
        try
        {
            String urlComplete = UniApp.school.getUrlBaseSchedule()
                + resource
                + "&p=" + sdfURL.format(dateFrom) + "-" + sdfURL.format(dateTo);
            
            UniApp.school.setUrlComplete(urlComplete);
            
            URL url = new URL(UniApp.school.getUrlComplete());
            
            Log.d("Uni-Schedule", "Fetching URL: " + url.toString());
            
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setReadTimeout(UniApp.TIMEOUT_DOWNLOAD);
            httpConn.connect();
            
            // An HTTP error status makes getInputStream throw, leaving scheduleContent null.
            scheduleContent = httpConn.getInputStream();
        }
        catch(Exception e)
        {
            
        }
        
        return scheduleContent;
    }
}
