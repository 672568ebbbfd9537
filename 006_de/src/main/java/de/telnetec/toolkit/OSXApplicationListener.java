/*
 * Routes macOS application-menu events into the program. Registration adds the About item and
 * installs a listener; About and open-file events become tasks run by the shared dispatcher, and
 * Quit closes all windows.
 */
package de.telnetec.toolkit;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import analyzer.Task;

import de.telnetec.proguard.API;

@API
class OSXApplicationListener implements ApplicationListener {

  @API
  static void registerMacOSXApplication() {
    Application.getApplication().addAboutMenuItem();
    Application.getApplication().addApplicationListener( new OSXApplicationListener() );
  }

  public void handleAbout(ApplicationEvent applicationEvent) {
    AboutTask aboutTask;
    aboutTask = new AboutTask(this);

    // Marking the event handled stops the platform from showing its default About box.
    applicationEvent.setHandled( true );
    de.telnetec.Application.dispatcher.execute((Task) aboutTask);
  }

  public void handleOpenApplication(ApplicationEvent applicationEvent) {
  }

  public void handleOpenFile(ApplicationEvent applicationEvent) {
    OpenFileTask loadResource = new OpenFileTask (this, applicationEvent);
    de.telnetec.Application. dispatcher. execute (loadResource);
  }

  public void handlePreferences(ApplicationEvent applicationEvent) { }

  public void handlePrintFile(ApplicationEvent applicationEvent) { }

  public void handleQuit(ApplicationEvent applicationEvent) {
    // Left unhandled so that the platform does not end the process itself; shutdown goes through
    // closeAllWindows instead.
    applicationEvent.setHandled( false );
    de.telnetec.Application.getInstance().closeAllWindows();
  }

  public void handleReOpenApplication(ApplicationEvent applicationEvent) { }
}
