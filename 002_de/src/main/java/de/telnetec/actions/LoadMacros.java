/*
 * Lets the user pick a .cdym or .cdy file and loads it into the current dispatcher through
 * FileOps.load as a queued job, reporting any exception in a message dialog. The chooser runs on
 * the AWT thread under a wait cursor, which is reset once the job is queued rather than when the
 * load finishes.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

import java.io.File;
import java.util.Hashtable;

public class LoadMacros extends Action {

	public void doIt(ViewPort myPort, boolean shiftdown) {
		Tools.runInAWTThread(new Runnable() {
			public void run() {
				dispatcher.ports.setCursorWait();
				final File f = FileOps.showLoadDialog(".cdym", ".cdy");
				if (f != null) {
				Dispatcher.jobs
						.addJob(new UncachedJob() {
							public void execute() {
								try {
								  FileOps.load(
											dispatcher,
											f,
											false,
											new Hashtable());
								} catch (Exception e) {
									MessageDialog.reportException(
											e,
											false,
											dispatcher);
								}
							}
						});
				}
				dispatcher.ports.setCursorDefault();
			}
		});
	}

}
