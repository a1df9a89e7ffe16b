/*
 * Callbacks a schedule parser exposes so an Activity can show when parsing starts, ends or fails.
 */
package com.melririx.schedule.parser;

import android.app.Activity;

public interface IParser
{
    public void parsingStarted(Activity activity);
    public void parsingDone(Activity activity);
    public void parsingFailed(Activity activity);
}
