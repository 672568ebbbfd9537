/*
 * Batch tool that turns each input file into an HTML page in an output directory. main takes the
 * output directory followed by one or more files; it exports each file, prints OK or FAIL per
 * file, and exits with 1 if any file failed. exportFile loads a file into a fresh port, titles it
 * with the base name, and writes the page.
 */
package de.telnetec.convert;

import de.telnetec.controls.FileDialogs;
import de.telnetec.controls.Settings;
import de.telnetec.js.JsExporter;
import de.telnetec.ports.Port;

import java.io.File;

public class HtmlExporter extends Converter {
	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("Usage: HtmlExporter outdir file.cdy...");
			// Needs at least an output directory and one input file.
			System.exit(2);
		}
		java.lang.System.setProperty("java.awt.headless", "true");
		Settings.initDefaults();

		int failed = 0;
		HtmlExporter e = new HtmlExporter();
		File outDir = new File(args[0]);

		// A failed file is counted and reported, and the remaining files are still processed.
		for (int i = 1; i < args.length; i++) {
			File cdyFile = new File(args[i]);
			try {
				File htmlFile = e.exportFile(cdyFile, outDir);
				System.out.println("OK   " + cdyFile + " -> " + htmlFile);
			} catch (Exception ex) {
				++failed;
				System.out.println("FAIL " + cdyFile + ": " + ex);
				ex.printStackTrace();
			}
		}
		System.exit(failed == 0 ? 0 : 1);
	}

	public File exportFile(File cdyFile, File outDir) throws Exception {
		// Strips a trailing ".cdy" or ".cdyz", so "scene.cdyz" becomes "scene"; any other name is
		// kept whole.
		String baseName = cdyFile.getName().replaceFirst("\\.cdy[z]?$", "");

		Port port = new ExporterPort(this);
		try {
			port.loadStatus = FileDialogs.load(port, (Object) cdyFile);
			if (port.loadStatus != 1)
				throw new Exception("Failed to load file (" + port.loadStatus + ")");
			port.title = baseName;

			File htmlFile = new File(outDir, baseName + ".html");
			new JsExporter(port).writeHtml(htmlFile.getPath(), false, false, port.exportOptions);

			return htmlFile;
		} finally {
			port.dispose();
		}
	}
}
