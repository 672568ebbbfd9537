/*
 * Plain holder linking a job port, a content panel and a view panel, with getters and setters and
 * a toString that lists all three; each field stays null until set.
 */
package app.gui;

import de.telnetec.ports.JobPort;
import de.telnetec.ports.ViewPanel;

public final class ApplicationWindow
{
  private ViewPanel view;

  private JobPort app;
  
  private ContentPanel panel;
  
  public final ViewPanel getView ()
  {
    return view;
  }
  
  public final JobPort getApp ()
  { 
    return app;
  }
  
  public final void setApp (JobPort app)
  { 
    this.app = app;
  }
  
  public final void setView (ViewPanel view)
  {
    this.view = view;
  }
  
  public final void setPanel (ContentPanel panel)
  {
    this.panel = panel;
  }
  
  public final ContentPanel getPanel ()
  { 
    return panel;
  }
  
  public final String toString ()
  {
    return "ApplicationWindow["+app+","+panel+","+view+"]";
  }
}
