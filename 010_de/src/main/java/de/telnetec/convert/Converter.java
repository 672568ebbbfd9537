/*
 * Loads input into a headless port and exports it as JSON with scripts and resources included.
 */
package de.telnetec.convert;

import de.telnetec.Application;
import de.telnetec.controls.FileDialogs;
import de.telnetec.controls.Settings;
import de.telnetec.js.JsExporter;
import de.telnetec.ports.Port;
import de.telnetec.proguard.API;

import java.io.IOException;

@API
public class Converter {
	/**
	 * Each new instance repeats this global setup: batch mode is set before settings load, then
	 * application services start.
	 */
	@API
	public Converter() {
		Settings.batchMode = true;
		Settings.load();
		Application.init();
		Application.services.start();
	}

	@API
	public String toJson(Object cdyContent) {
		try {
			Port port = new ConverterPort(this);
			try {
				port.loadStatus = FileDialogs.load(port, cdyContent);
				// Any load status other than 1 is treated as failure.
				if (port.loadStatus != 1)
					throw new IOException("Failed to load file");

				return new JsExporter(port).setIncludeScripts(true).setIncludeResources(true).toJson(false);
			} finally {
				// The port is disposed even when loading or export fails.
				port.dispose();
			}
		} catch (Throwable t) {
			// Rethrows any throwable unchecked, for example the IOException above.
			throw throwIt(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwIt(Throwable t) throws T {
		throw (T) t;
	}
}
