/*
 * Startup command for the standalone program: it sets the locale and handles the -version and -id
 * switches. It then opens what the arguments name, or else posts a pending action or creates an
 * empty document.
 */
package de.telnetec;

import app.editor.Command;

import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;

import java.util.Locale;

final class StartupJob extends Command
{
  @Override
  public void execute()
  {
    Localizer.setLocale(Settings.getOrDefault("cinderella.locale", 
      Locale.getDefault().toString()));
    
    if (Cindy.debugMode) {
      Version.fullVersion = Version.fullVersion.concat("DEMO");
    }
    // The switches are recognised only as the sole argument; each prints a version string and
    // exits with status 0.
    if (this.args.length == 1) {
      if (this.args[0].equals("-version")) {
        System.out.println(Version.fullVersion);
        System.exit(0);
      }
      if (this.args[0].equals("-id")) {
        System.out.println(Version.shortVersion);
        System.exit(0);
      }
    }
    // More than one argument only logs the usage text at debug level; startup continues.
    if (this.args.length > 1)
    {
      Cindy.logger.debug(Localizer.getString("usage"));
    }
    
    try
    {
      boolean handled = Application.handleArguments(this.args);
      if (!handled)
      {
        // When handleArguments reports that nothing was handled, a pending Cindy.currentAction is
        // posted; otherwise a new document is created.
        if (Cindy.currentAction != null) {
          Dispatcher.repaintNotifier.post(Cindy.currentAction);
        } else {
          this.application.newCommDocument();
        }
      }
      if (Cindy.captureLogger.isDebugEnabled()) {
        Application.addListener(new DebugListener(this));
      }
      if (Settings.isSet("cinderella.tuio")) {
        Application.getInstance().startTuio();
      }
      // Reached only if every step above succeeded; any exception shows a dialog and ends the
      // process with status -1.
      Cindy.initialized = true;
    } catch (Exception e) {
      MessageDialog.showException(e, true, null);
      System.exit(-1);
    }
  }
  
  StartupJob(String[] arguments, Application application)
  {
        super();
	this.args= arguments;
	this.application= application;
  }
  
  final String[] args;
  
  final Application application;
}
