/*
 * Opens a URL through the application's applet context when it has one, and through the desktop
 * browser otherwise.
 */
package app.gui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URL;

import de.telnetec.ports.JobPort;

public final class BrowserLauncher
{
  private static final AppLog logger =
    AppLog.getInstance ();

	/**
	 * A failure before browsing, such as a URL that cannot become a URI, shows a localized error
	 * dialog. An IOException from browse is only printed. With no applet context and no desktop
	 * support, nothing happens.
	 */
	public static void openUrl (URL url, JobPort app)
	{
    try {
      if (app.appletContext != null)
        app.appletContext.showDocument (url);  
      else
      {
        if(Desktop.isDesktopSupported())
        {
          try {
            Desktop.getDesktop().browse(url.toURI());
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e)
    {
      ErrorReporter.show
        (Localization.getString ("NoBrowserTitle"),
            Localization.getString ("NoBrowserMsg"),
            null,
            0);
    }
	}
	

	/**
	 * Like openUrl, but the frame name is passed to the applet context; the desktop path ignores
	 * it.
	 */
	public static void openUrlInFrame (URL url, String frame, JobPort app)
	{
    try { 
      if (app.appletContext != null)
        app.appletContext.showDocument (url, frame);  
      else
      {
        if(Desktop.isDesktopSupported())
        {
          try {
            Desktop.getDesktop().browse(url.toURI());
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e)
    {
      ErrorReporter.show
        (Localization.getString ("NoBrowserTitle"),
            Localization.getString ("NoBrowserMsg"),
            null,
            0);
    }
	}
}
