/*
 * Base for schedule downloaders. The constructor builds one Apache HttpClient with fixed timeouts
 * and keeps it in httpClient. fetchScheduleData then passes that client and a resource string to
 * the subclass's getScheduleContent. The IScheduleFetcher callbacks get defaults here: starting
 * shows a downloading message through StatusUtil, while done and failed do nothing unless
 * overridden.
 */
package com.melririx.schedule.fetcher;

import android.app.Activity;

import com.melririx.schedule.R;
import com.melririx.schedule.object.StatusData;
import com.melririx.schedule.util.StatusUtil;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class Fetcher implements IScheduleFetcher
{
    protected HttpClient httpClient = null;
    
    public Fetcher()
    {
        // Called from the constructor, so an override of getHttpClient runs before the subclass's
        // own fields are initialised.
        httpClient = getHttpClient();
    }
    
    protected HttpClient getHttpClient()
    {
        HttpParams httpParameters = new BasicHttpParams();
        
        // Both values are in milliseconds: 120000 allows two minutes to connect and two minutes
        // between reads.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
        HttpConnectionParams.setSoTimeout(httpParameters, 120000);
        
        return new DefaultHttpClient(httpParameters);
    }
    
    public InputStream fetchScheduleData(String resource) throws Exception
    {
        try
        {
            return getScheduleContent(httpClient, resource);
        }
        catch(Exception e)
        {
            // Every failure reaches the caller as a plain Exception with no message or cause. The
            // shown subclasses catch their own errors and return null instead, so callers must
            // also check for a null stream.
            throw new Exception();
        }
    }
    
    public abstract InputStream getScheduleContent(HttpClient client, String resource);
    
    public void fetchingStarted(Activity activity)
    {
        StatusUtil.showStatus(activity, new StatusData(activity.getString(R.string.downloading_schedule)));
    }
    
    public void fetchingDone(Activity activity)
    {
        
    }
    
    public void fetchingFailed(Activity activity)
    {
        
    }
}
