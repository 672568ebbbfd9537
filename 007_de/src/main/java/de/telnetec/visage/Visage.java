/*
 * Starts the Visage program. It loads settings, answers -version or -id by printing build data and
 * exiting, and shows a splash window while the toolkit and application initialize. It then looks
 * up the creation action for the algorithm named by the visage.defaultAlgorithm setting and runs
 * it on the first view through the dispatcher's scheduler. Any exception during start-up goes to
 * the exception handler and ends the process with status -1.
 */
package de.telnetec.visage;

import inspector.ActionCall;

import de.telnetec.Application;
import de.telnetec.BuildInfo;
import de.telnetec.actions.BaseAction;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.Images;
import de.telnetec.toolkit.Platform;
import de.telnetec.toolkit.ToolkitSetup;

/**
 * Entry point of Visage: shows a splash window, initializes the application
 * and starts the configured default graph algorithm.
 **/
public class Visage
{
  private static final org.apache.log4j.Logger logger =
    org.apache.log4j.Logger.getLogger("de.telnetec.visage.Visage");

  private static java.awt.Window showSplash()
  {
    java.awt.Dimension d =
      java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    java.awt.Frame f = Frames.getDefaultFrame();
    java.awt.Window splash = new java.awt.Window(f);
    // A wait cursor shows over the splash while start-up runs.
    splash.setCursor(
      java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

    logger.debug("setting splash bounds");
    // On small screens the splash keeps the 320 x 200 image ratio at the largest size that fits
    // the screen; a 160 x 240 screen gets 160 x 100 at y 70.
    if (Platform.smallDevice && (d.height < 200 || d.width < 320))
    {
      int w = Math.min(d.width, 320 * d.height / 200);
      splash.setBounds((d.width - w)/2,(d.height -(200 *
							   w / 320))/2,
		       w, 200 * w / 320);
    }
    else
      splash.setBounds((d.width-320)/2, (d.height-200)/2,320,200); // fixed size !
    // A one-cell GridLayout makes the image component fill the whole splash.
    splash.setLayout(new java.awt.GridLayout(1, 1));
    logger.debug("getting image");
    splash.add(Images.createImageComponent("visage.png"));
    logger.debug("splash visible");
    splash.setVisible(true);
    return splash;
  }

  public static void main(String[] args)
  {
    Settings.init("visage");

    if (args.length == 1)
    {
      if (args[0].equals("-version"))
      {
        System.out.println(BuildInfo.version);
        System.exit(0);
      }
      if (args[0].equals("-id"))
      {
        System.out.println(BuildInfo.id);
        System.exit(0);
      }
    }

    // With more than one argument the usage text is only logged at debug level, and start-up
    // continues.
    if (args.length > 1)
    {
      logger.debug(Messages.getString("usage"));
    }

    try
    {
      java.awt.Window splash = showSplash();
      ToolkitSetup.init();
      Application.initialize();

      Dispatcher dis = Application.getInstance().getDispatcher();
      // The splash stays up through ToolkitSetup.init and Application.initialize and is released
      // once the dispatcher is available.
      splash.setVisible(false);
      splash.dispose();

      String algo = Settings.get("visage.defaultAlgorithm", "");

      // The algorithm name is placed inside the action key; a setting of X looks up
      // "actions.CreateGraphAlgorithm(X)".
      BaseAction creator = (BaseAction)
        dis.actions.lookup("actions.CreateGraphAlgorithm(" + algo + ")");

      // The creator runs on the dispatcher's first view, so at least one view must exist after
      // initialization.
      View v = dis.views.get(0);
      Dispatcher.scheduler.run(ActionCall.create(
				    creator, v, false, dis));

    }
    catch (Exception e)
      {
	de.telnetec.controls.ExceptionHandler.handle(e, true, null);
	System.exit(-1);
      }

  }

}
