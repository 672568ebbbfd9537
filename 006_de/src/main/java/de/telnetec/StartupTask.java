package de.telnetec;

import analyzer.AbstractTask;

import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;

import java.util.Locale;

final class StartupTask extends AbstractTask {
	private String[] args;
	private Application application;
	
	StartupTask(String[] args, Application application) {
		this.args = args;
		this.application = application;
	}
	
	@Override
	public final void execute() {
		// The locale is set first so every message below, including the usage text, uses it.
		Messages.setLocale(
			Settings.getString("cinderella.locale",Locale.getDefault().toString()));
		// -version and -id are honoured only as the sole argument; both print the version and exit
		// with status 0.
		if (args.length == 1) {
			//
			// Ask for version and quit.
			//
			if (args[0].equals("-version")) {
				System.out.println(VersionInfo.fullVersion);
				System.exit(0);
			}
			if (args[0].equals("-id")) {
				System.out.println(VersionInfo.shortVersion);
				System.exit(0);
			}
		}
		
		// With more than one argument, usage is only logged at debug level and startup goes on.
		if (args.length > 1) {
			Cindy.logger.debug(Messages.getMessage("usage"));
		}
		try {
			// A start window is created only when opening from the arguments fails and no
			// controller exists.
			if (!Application.openFromArguments(args)
				/*
				 * at least one document must be opened! If argument processing
				 * failed, ensure that a standard window is created.
				 */
				&& Application.getInstance().getControllers().isEmpty()) {
				application.createStartPort();
			}
			
			//
			// Debugging: Register Listener that logs all events.
			//
			if (Cindy.eventLogger.isDebugEnabled()) {
				// Logs every event, but only when the event logger's debug level is enabled.
				Application.addListener(new DebugEventLogger(this));
			}
		} catch (Exception e) {
			// Any startup exception is reported in a dialog, then the process exits with status
			// -1.
			MessageDialog.reportException(e, true, null);
			System.exit(-1);
		}
	}
}
