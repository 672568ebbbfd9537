package de.telnetec;

import analyzer.Task;

import de.telnetec.geometry.GeometryElement;

import java.applet.Applet;
import java.util.Enumeration;

final class RestartJob extends Task {
	private CindyApplet applet;

	RestartJob(CindyApplet applet) {
		this.applet = applet;
	}

	@Override
	public final void execute() {

		CindyApplet.trace(applet, "Restart-Job execute() started.");

		CindyApplet.ensureInitialized(applet);

		// Stop all applets that share this port
		Enumeration e = applet.getAppletContext().getApplets();
		Applet a;
		while (e.hasMoreElements()) {
			a = (Applet) e.nextElement();
			if (a instanceof CindyApplet) {
				CindyApplet gfi = (CindyApplet) a;
				if (gfi.port == applet.port) {
					gfi.stop();
				}
			}
		}

		applet.port.construction.clear();

		applet.port.scaleMode = 3;

		GeometryElement g = applet.port.getRenderState();
		// The render state may be absent; it is disabled only when present.
		if (g != null) {
			g.enabled = false;
		}
		applet.port.ports.reset();

		// Update all applets that share this port
		e = applet.getAppletContext().getApplets();
		while (e.hasMoreElements()) {
			a = (Applet) e.nextElement();
			if (a instanceof CindyApplet) {
				CindyApplet gfi = (CindyApplet) a;
				if (gfi.port == applet.port) {
					gfi.makePort(true);
					a.validate();
				}
			}
		}

		CindyApplet.trace(applet, "Restart-Job execute() finished.");
	}

	@Override
	public final void cancel() {
	}

	@Override
	public final String toString() {
		return "Restart (" + applet.getName() + ")";
	}
}
