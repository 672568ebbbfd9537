/*
 * Packs the construction into a widget bundle folder. The save path ends in ".wdgt" and is created
 * as a directory. Into it go the exported HTML page, a property list filled in from a template,
 * icons rendered at two scales and, unless Shift was held, the script and stylesheet resources.
 * Any I/O or URI failure ends the export and shows an error dialog.
 */
package de.telnetec.actions;

import de.telnetec.controls.Dialogs;
import de.telnetec.controls.FileDialogs;
import de.telnetec.js.JsExporter;
import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import java.awt.image.RenderedImage;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * 
 * Action to export the construction as a dashboard widget bundle
 *
 */
@Application
public class ExportDashboardWidget extends Action {
	private static final Logger LOG = org.apache.log4j.Logger.getLogger(ExportDashboardWidget.class);

	@Override
	public void perform(final ActionContext c, final boolean shiftdown) {
		// A null file name is replaced by the default and announced first, because the HTML file
		// name below is built from it.
		if (owner.fileName == null) {
			owner.fileName = FileDialogs.defaultFileName;
			owner.fileNameChanged();
		}
		final File bundlePath = FileDialogs.chooseSaveFile(owner, ".wdgt");
		// A cancelled save dialog gives null, and nothing is written.
		if (bundlePath == null)
			return;

		final JsExporter e = new JsExporter(owner);

		System.out.println("shiftdown = " + shiftdown);

		try {
			// The boolean result is ignored, so if a directory already exists at this path its
			// files are written over in place.
			bundlePath.mkdir();

			// For example, "circle.cdy" gives "circle.html". A name without ".cdy" is used
			// unchanged. The same name is also stored as "htmlfile" in the property list.
			String basename = owner.fileName.replace(".cdy", ".html");

			File htmlFileLoc = new File(bundlePath.getPath(), basename);
			File infoFileLoc = new File(bundlePath.getPath(), "Info.plist");
			File defaultIcon = new File(bundlePath.getPath(), "Default.png");
			File defaultIcon2x = new File(bundlePath.getPath(), "Default@2x.png");
			// Shift-click gives full == false, which also skips copying the resources at the end.
			boolean full = !shiftdown;

			e.export(htmlFileLoc.getPath(), false, full, owner.use3D);

			String tmplPList = FileDialogs.readResource("template-Info.plist");
			HashMap<String, String> props = new HashMap<String, String>();
			props.put("width", String.valueOf(c.getWidth()));
			props.put("height", String.valueOf(c.getHeight()));
			props.put("htmlfile", basename);
			props.put("identifier", owner.identifier);

			String result = FileDialogs.fillTemplate(tmplPList, props);

			Files.write(Paths.get(infoFileLoc.getAbsolutePath()), result.getBytes(FileDialogs.charset));

			RenderedImage icon = c.renderImage(1.0);
			if (icon != null)
				ImageIO.write(icon, "png", defaultIcon);
			RenderedImage icon2x = c.renderImage(2.0);
			if (icon2x != null)
				ImageIO.write(icon2x, "png", defaultIcon2x);

			if (full) {
				FileDialogs.copyResource(bundlePath.getPath(), "Cindy.js");
				FileDialogs.copyResource(bundlePath.getPath(), "CindyJS.css");
				
				if (owner.use3D)
					FileDialogs.copyResource(bundlePath.getPath(), "QuickHull3D.js");
			}
		} catch (IOException | URISyntaxException e1) {
			e1.printStackTrace();
			Dialogs.showError(e1, false, owner);
		}

	}
}
