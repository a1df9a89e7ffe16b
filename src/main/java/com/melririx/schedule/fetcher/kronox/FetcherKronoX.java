/*
 * Downloads a KronoX schedule as a raw stream. It builds a query URL covering today through
 * UniApp.INTERVAL_MONTH months ahead for the given resource, stores that URL on UniApp.school and
 * opens it with HttpURLConnection. Any error is printed and reported as a null return rather than
 * thrown.
 */
package com.melririx.schedule.fetcher.kronox;

import android.util.Log;

import com.melririx.schedule.UniApp;
import com.melririx.schedule.fetcher.Fetcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.HttpClient;

public class FetcherKronoX extends Fetcher
{
    public FetcherKronoX()
    {
        super();
    }
    
    public InputStream getScheduleContent(HttpClient httpClient, String resource)
    {
        SimpleDateFormat sdfURL = new SimpleDateFormat("yyyy-MM-dd");
        
        Date dateFrom = new Date();
        Date dateTo = new Date();
        
        // Date.setMonth is lenient, so a month past December rolls into the next year, and a day
        // missing from the target month, such as day 31, spills into the following month.
        dateTo.setMonth(dateFrom.getMonth() + UniApp.INTERVAL_MONTH);
        
        InputStream scheduleContent = null;
        
        try
        {
            // Produces base +
            // startDatum=yyyy-MM-dd&slutDatum=yyyy-MM-dd&sokMedAND=true&forklaringar=true&resurser=resource.
            // The resource is appended as given, so it must already be valid in a query string.
            String urlComplete = UniApp.school.getUrlBaseSchedule()
                + "startDatum=" + (dateFrom != null ? sdfURL.format(dateFrom) : "idag")
                + ((dateTo != null) ? "&slutDatum=" + sdfURL.format(dateTo) : "")
                + ((dateTo == null) ? "&intervallTyp=m&intervallAntal=1" : "")
                + "&sokMedAND=true&forklaringar=true"
                + "&resurser=" + resource;
            
            // The URL is kept on the shared school object and read back from there, so it stays
            // available after this call returns.
            UniApp.school.setUrlComplete(urlComplete);
            
            URL url = new URL(UniApp.school.getUrlComplete());
            
            Log.d("Uni-Schedule", "Fetching URL: " + url.toString());
            
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            
            // Only the read timeout is set here. getInputStream throws for HTTP error statuses,
            // which ends in the null return below.
            httpConn.setReadTimeout(UniApp.TIMEOUT_DOWNLOAD);
            httpConn.connect();
            
            scheduleContent = httpConn.getInputStream();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            
            scheduleContent = null;
        }
        
        return scheduleContent;
    }
}
