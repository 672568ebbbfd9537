/*
 * Starts the desktop program. It reports progress to the launcher splash screen, sets up
 * OS-specific behaviour and user preferences, checks the license to choose full or demo mode, and
 * then creates the Application singleton. The rest of startup runs later as one job queued on
 * Dispatcher.jobs, which handles the locale, the version flags, the command-line arguments, event
 * capture and TUIO input. isRunning becomes true only after all of that succeeds. startjob is read
 * inside that job, so it takes effect only if it is assigned before the job runs.
 */
package de.telnetec;

import com.install4j.api.launcher.SplashScreen;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.OSHelper;

import java.util.Locale;

/**

  Main application class, used to start the program
  by running "java de.telnetec.Cindy [filename]"
*/


public class Cindy {

    private static final org.apache.log4j.Logger cat = org.apache.log4j.Logger.getLogger(Cindy.class.getName());
    private static final org.apache.log4j.Logger capture = org.apache.log4j.Logger.getLogger("capture");

    /**
     * Set to true in main when the license has expired; the queued job then appends "DEMO" to the
     * version string.
     */
    public static boolean demo = false;

    public static final boolean locusReplacement;
    static {
        Preferences.init();
        locusReplacement = Preferences.getBoolean("cinderella.replaceLoci");
    }

    public static final boolean classic = false;

    public static boolean doScriptsInLoci = true;

    public Dispatcher dispatcher;

    public static Thread mainthread;
    public static Job startjob;
    public static boolean isRunning;

    public void createHardwareView() {
        dispatcher.createHardwareView();
    }


    public static void main(String []args) {

        // A failed connection to the splash screen is only printed, and startup continues.
        try {
            SplashScreen.writeMessage("Starting...");
        }catch (SplashScreen.ConnectionException ce) {
            ce.printStackTrace();
        }
        System.setProperty("java.awt.Window.locationByPlatform","false");

        OSHelper.setupOS();
        
        Preferences.loadUserDefaults("cinderella2");

        try {
            if (!LicenseManager.isExpired()) {
                String organisationSplash = LicenseManager.getOrganisationSplash();
                SplashScreen.writeMessage(LicenseManager.getName() + " (" + organisationSplash + ")");
            } else {
                demo = true;
                SplashScreen.writeMessage("License expired, running in Demo mode");
            }        
        }catch (SplashScreen.ConnectionException ce) {
            ce.printStackTrace();
        }
        
        Application.instantiate();
        final Application a = Application.getApplication();

        // Everything below runs as a queued job, not in main; main returns as soon as the job is
        // added.
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {

                Intl.switchLocale(
                    Preferences.getString(
                        "cinderella.locale",
                        Locale.getDefault().toString()
                    )
                );
                if (Cindy.demo) {
                    de.telnetec.Version.version = de.telnetec.Version.version.concat("DEMO");
                }

                // -version and -id are recognised only as the sole argument. They print and exit
                // before any port opens, but after the Application already exists.
                if (args.length == 1) {
                    if (args[0].equals("-version")) {
                        System.out.println(de.telnetec.Version.version);
                        System.exit(0);
                    }
                    if (args[0].equals("-id")) {
                        System.out.println(Version.id);
                        System.exit(0);
                    }
                }

                // More than one argument only logs the usage text at debug level; the arguments
                // still go to handleArguments.
                if (args.length > 1) {
                    cat.debug(Intl.getString("usage"));
                }

                try {

                    // When handleArguments returns false, a preset startjob is queued if one
                    // exists; otherwise a Euclidean port is opened.
                    if (!Application.handleArguments(args)) {
                        if (startjob != null) {
                            Dispatcher.jobs.addJob(startjob);
                        } else {
                            a.openAnEuclideanPort();
                        }
                    }


                    // Every application event is written to the "capture" logger, but only when
                    // that logger has debug enabled.
                    if (capture.isDebugEnabled()) {
                        Application.addListener(new CinderellaEventListener() {
                        public void handleEvent(CinderellaEvent ce) {
                            capture.debug(ce);
                        }
                        });
                    }

                    if (Preferences.getBoolean("cinderella.tuio")) {
                        Application.getApplication().setupTUIO();
                    }

                    isRunning = true;
                } catch (Exception e) {
                    MessageDialog.reportException(e, true, null);
                    System.exit(-1);
                }
            }
        });
    }


}
