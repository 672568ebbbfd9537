/*
 * Desktop entry point that loads settings in a static initializer, so they are read before main
 * runs. main reports progress to the launcher splash screen, prepares the platform and app id, and
 * shows a license line. It then starts Application and hands the command-line arguments to a
 * StartupTask posted on the application dispatcher.
 */
package de.telnetec;

import analyzer.Task;

import com.install4j.api.launcher.SplashScreen;

import de.telnetec.controls.Settings;
import de.telnetec.toolkit.CertificateWriter;
import de.telnetec.toolkit.Platform;

import org.apache.log4j.Logger;

/**
 * class defining the main method for local execution.
 *
 */
@de.telnetec.proguard.Application
public class Cindy  {
  static final Logger log = Logger.getLogger("de.telnetec.Cindy");
  static final Logger captureLog = Logger.getLogger("capture");

  /**
   * Assigned once in the static block; it is read only after Settings.load() has run there.
   */
  public static final boolean replaceLoci;
  static {
    Settings.load();
        
    replaceLoci = Settings.getBoolean("cinderella.replaceLoci");
  }

  
  /**
   * Initializes the application for use in a standalone desktop JVM.
   */
  @de.telnetec.proguard.Application
  public static void main(String argv[]) {
    try {
      // writeMessage throws ConnectionException when no splash screen is connected, for example
      // when the program is started without the launcher. The exception is only printed, so
      // startup goes on.
      SplashScreen.writeMessage("Starting...");
    }catch (SplashScreen.ConnectionException e) {
      e.printStackTrace();
    }
    System.setProperty("java.awt.Window.locationByPlatform", "false");
    Platform.setup();

    // Set after Platform.setup() and before Application.start().
    Settings.setAppId("cinderella2");

    try {
      if(!CertificateWriter.hasLicense()) {
        String licensee=CertificateWriter.getLicensee();
        SplashScreen.writeMessage(CertificateWriter.getProductName()+" ("+licensee+")");
      }else{
        SplashScreen.writeMessage("No license for Pro version");
      }
    }catch (SplashScreen.ConnectionException e) {
      e.printStackTrace();
    }

    Application.start();

    // The instance is fetched after start(). The startup work with argv runs as a dispatcher task
    // instead of on the calling thread.
    final Application gui = Application.getInstance();

    Application.dispatcher.post((Task) new StartupTask(argv, gui));
  }
}
