/*
 * Saves the current view port's export image as a bitmap in the format given by the string
 * argument, e.g. ".png". The text after the dot is used as the ImageIO format name. The format is
 * appended to getKey, so each format is a separate action.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ExportPort extends Action {
	private final static Logger cat = Logger.getLogger(ExportPort.class
			.getName());

	public final static int OK = 0;

	public final static int CANCEL = 1;

	public final static int AGAIN = 2;

	// format has only ".xyz"
	private String format;

	@Override
	public Class getArgumentType() {
		return String.class;
	}

	@Override
	public void setArgument(Object arg) {
		format = (String) arg;
	}

	@Override
	public void doIt(ViewPort curPort, boolean shiftdown) {
		BufferedImage exportImage = curPort.getExportImage();
		// Without an image the user gets an error message and no save dialog.
		if (exportImage == null) {
			MessageDialog.showMessage("exportBitmapErrTitle",
					"exportBitmapErrMsg", 0);
			return;
		}
		File f = FileOps.showSaveDialog(dispatcher, format);
		if (f == null)
			return;

		try {
			// This loop only logs the available writer names.
			String[] writerFormatNames = ImageIO.getWriterFormatNames();
			for (String writerFormatName : writerFormatNames) {
				System.out.println("writerFormatName = " + writerFormatName);
			}
			System.out.println("format = " + format.substring(1));
			// substring(1) drops the dot, so ".png" becomes "png". ImageIO.write returns false,
			// rather than throwing, when no writer fits the format and image.
			boolean success = ImageIO.write(exportImage, format.substring(1), f);
			// The JPEG writer takes no alpha channel: the image is then written again without it.
			if (!success && exportImage.getColorModel().hasAlpha()) {
				// In the TYPE_INT_RGB copy, transparent pixels end up black, since a new image of
				// that type starts as all zero.
				BufferedImage rgb = new BufferedImage(exportImage.getWidth(),
						exportImage.getHeight(), BufferedImage.TYPE_INT_RGB);
				rgb.createGraphics().drawImage(exportImage, 0, 0, null);
				success = ImageIO.write(rgb, format.substring(1), f);
			}
			System.out.println("success = " + success);

			// Success shows a message and returns. A false result or an exception falls through to
			// the error message below.
			if (success) {
				MessageDialog.showMessage(FileOps.filemessage(
						"exportBitmapSuccessTitle", f), FileOps.filemessage(
						"exportBitmapSuccessMsg", f), 1);
				return;
			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// The first key joins the base name and the format, e.g. "exportBitmapFileErr.png" for
		// ".png".
		MessageDialog.showMessage("", FileOps.filemessage("exportBitmapFileErr"
				.concat(format), "exportBitmapFileErr", f),
				0);
	}

	@Override
	public String getKey() {
		// E.g. the base key followed by ".png", so the formats do not share a key.
		return super.getKey().concat(format);
	}
}
