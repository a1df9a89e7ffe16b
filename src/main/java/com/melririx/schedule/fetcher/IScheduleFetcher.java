/*
 * Callbacks a schedule fetcher exposes so an Activity can follow a download's start, completion
 * and failure.
 */
package com.melririx.schedule.fetcher;

import android.app.Activity;

public interface IScheduleFetcher
{
    public void fetchingStarted(Activity activity);
    public void fetchingDone(Activity activity);
    public void fetchingFailed(Activity activity);
}
