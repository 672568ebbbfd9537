/*
 * Program entry point: reports progress on the launcher splash screen, prepares the toolkit and
 * settings profile, creates the Application singleton and queues a StartupJob with the
 * command-line arguments on the repaint notifier. Settings are loaded in the static initializer
 * before main runs, so replaceLoci and later setting reads see the stored values.
 */
package de.telnetec;

import app.editor.Job;

import com.install4j.api.launcher.SplashScreen;
import com.install4j.api.launcher.SplashScreen.ConnectionException;

import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ToolkitSetup;

import org.apache.log4j.Logger;

public class Cindy {

	static final Logger logger = Logger.getLogger(Cindy.class.getName());

	static final Logger captureLogger=Logger.getLogger("capture");

	public static boolean debugMode=false;

	public static final boolean replaceLoci;
	static {
		Settings.load();
		replaceLoci = Settings.isEnabled("cinderella.replaceLoci");
	};

	public static boolean enabled = true;

	public static Job currentAction;

	public static boolean initialized = false;

	public static void main(String[] args) {
		try {
			// A failed splash screen connection is printed and startup continues.
			SplashScreen.writeMessage("Starting...");
		} catch (ConnectionException e) {
			e.printStackTrace();
		}

		// Turns off window placement by the platform, so frame positions come from Application's
		// own cascading.
		System.setProperty("java.awt.Window.locationByPlatform", "false");
		
		ToolkitSetup.initialize();
		
		Settings.setProfile("cinderella2");
		
		try {
			if(!LicenseManager.isExpiredOrUnlicensed()) {
				String licensee = LicenseManager.getLicenseeDescription();
				SplashScreen.writeMessage(LicenseManager.getLicenseName() + " (" + licensee + ")");
			} else {
				SplashScreen.writeMessage("No license for Pro version");
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		
		Application.ensureInstance();
		Application application = Application.getInstance();
				
		Dispatcher.repaintNotifier.post( new StartupJob(args, application) );

	}

}
