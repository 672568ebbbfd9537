package de.telnetec;

import analyzer.DocumentBaseSupport;
import analyzer.Task;

import de.telnetec.actions.LoadCaptureFromFile;
import de.telnetec.comm.CaptureReader;
import de.telnetec.modes.ModeBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

final class LoadCaptureJob extends Task {
	private CindyApplet applet;

	LoadCaptureJob(CindyApplet applet) {
		this.applet = applet;
	}

	@Override
	public final void execute() {
		// Initialization must precede any use of the applet's port below.
		CindyApplet.ensureInitialized(applet);

		CindyApplet.trace(applet, "Start Job execute() started");
		ModeBase curMode = (ModeBase) applet.port.primaryMode.currentMode;
		// The current primary mode is activated whether or not a capture file is set.
		curMode.activate();
		if (applet.captureName != null) {
			CindyApplet.trace(
				applet,
				"loading captureFile = " + applet.captureName);
			CaptureReader cr =
				new CaptureReader(applet.port, applet.viewport, 10, 1500);
			URL url = null;
			try {
				// The capture file is resolved against the applet's code base.
				url = new URL(applet.getCodeBase(), applet.captureName);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			BufferedReader reader = null;
			try {
				reader = CaptureReader.openReader(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Without a reader, the capture is skipped and no recorders are attached.
			if (reader != null) {
				try {
					// A read error is only printed; the document base is still set afterwards.
					cr.read(applet.viewport, reader);
				} catch (IOException e) {
					e.printStackTrace();
				}
				DocumentBaseSupport.setDocumentBase(applet.getDocumentBase());
				LoadCaptureFromFile.attachRecorders(cr, applet.port.ports);
			}
		}

		CindyApplet.trace(applet, "Start Job execute() finished");
	}

	@Override
	public final void cancel() {
	}

	@Override
	public final String toString() {
		return "Start (" + applet.getName() + ")";
	}
}
