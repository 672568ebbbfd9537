/*
 * Receives launcher startup notifications and strips one pair of surrounding double quotes from
 * the parameters. It then hands a StartupJob to the job queue, or stores it as the pending action
 * if the application is not yet initialized.
 */
package de.telnetec.toolkit;

import com.install4j.api.launcher.StartupNotification;

import de.telnetec.Cindy;
import de.telnetec.ports.Dispatcher;

final class StartupListener implements StartupNotification.Listener {

	public void startupPerformed(String parameters) {
		System.out.println("Startup performed for " + parameters);
		if (parameters.startsWith("\"") && parameters.endsWith("\""))
			parameters = parameters.substring(1, parameters.length() - 1);
		StartupJob startupJob = new StartupJob(this, parameters);
		if (Cindy.initialized) {
			Dispatcher.repaintNotifier.addJob(startupJob);
			System.err.println("Added job");
		} else {
			Cindy.currentAction = startupJob;
			System.err.println("startupjob set");
		}

	}
}
