/*
 * When run, asks the OpenMediaBrowser's dispatcher to show the media browser.
 */
package de.telnetec.actions;

final class OpenBrowserTask implements Runnable
{
    OpenBrowserTask(OpenMediaBrowser browser)   { this.browser = browser; }
    public final void run()                     { browser.dispatcher.showMediaBrowser(); }
    
    private OpenMediaBrowser    browser;
    
}
