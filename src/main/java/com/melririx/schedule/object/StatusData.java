/*
 * Carries what a status display should show: a message, plus whether to show a progress indicator
 * and a button. The one-argument constructor, used by Fetcher and Parser when work starts, shows
 * progress and hides the button.
 */
package com.melririx.schedule.object;

public class StatusData
{
    private String  message        = "";
    
    /**
     * These defaults match the one-argument constructor: progress shown, button hidden.
     */
    private boolean showProgress   = true;
    private boolean showButton     = false;
    
    public StatusData(String message)
    {
        this(message, true, false);
    }
    
    /**
     * Argument order is message, showProgress, showButton.
     */
    public StatusData(String message, boolean showProgress, boolean showButton)
    {
        this.message = message;
        this.showButton = showButton;
        this.showProgress = showProgress;
    }
    
    public String getMessage()
    {
        return message;
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    public boolean isShowProgress()
    {
        return showProgress;
    }
    
    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }
    
    public boolean isShowButton()
    {
        return showButton;
    }
    
    public void setShowButton(boolean showButton)
    {
        this.showButton = showButton;
    }
    
    @Override
    public String toString()
    {
        return "StatusData [message=" + message + ", showProgress=" + showProgress + ", showButton=" + showButton + "]";
    }
}
