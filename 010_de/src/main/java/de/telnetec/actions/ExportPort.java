/*
 * Saves the active port as a bitmap in the format named by the configured extension, then opens
 * the saved file with the desktop handler where one is supported. A null render or a failed write
 * each show a message dialog instead.
 */
package de.telnetec.actions;

import de.telnetec.controls.Dialogs;
import de.telnetec.controls.FileDialogs;
import de.telnetec.controls.Settings;
import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * 
 * Action to export the current port as a bitmap
 *
 */
@Application
public class ExportPort extends Action {
	public static final int FORMAT_ZERO = 0;
	public static final int FORMAT_ONE = 1;
	public static final int FORMAT_TWO = 2;
	private static final Logger LOG = org.apache.log4j.Logger.getLogger(ExportPort.class);
	/**
	 * The extension keeps its leading dot, for example ".png". The ImageIO format name drops that
	 * dot.
	 */
	private String extension;

	@Override
	public Class getValueType() {
		return String.class;
	}

	@Override
	public void setValue(final Object s) {
		this.extension = (String) s;
	}

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		// Shift multiplies the configured scale by 4. With the default setting of 1.0 the image
		// renders at 4.0 instead of 1.0.
		final double kkk = shiftDown ? 4.0D : 1.0D;
		final BufferedImage img = c.renderImage(kkk * Settings.getDouble("cinderella.imageexport.scale", 1.0D));
		if (img == null) {
			Dialogs.showMessage("exportBitmapErrTitle", "exportBitmapErrMsg", 0);
			return;
		}
		final File f = FileDialogs.chooseSaveFile(owner, this.extension);
		if (f == null) {
			return;
		}
		try {
			// ImageIO.write returns false when no writer exists for the format. That case, like
			// any exception, falls through to the file error message below.
			if (ImageIO.write(img, this.extension.substring(1), f)) {
				if (Desktop.isDesktopSupported()) {
					try {
						Desktop.getDesktop().open(f);
					} catch (final IOException e) {
						e.printStackTrace();
						// Once the file is written, a failure to open it only prints a stack trace
						// and skips the error dialog.
						return;
					}
				}
				return;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		Dialogs.showMessage("", FileDialogs.formatMessage(new StringBuilder().append("exportBitmapFileErr").append(this.extension).toString(), "exportBitmapFileErr", f), 0);
	}

	@Override
	public String describe() {
		// The extension is appended so that each format variant gets its own description.
		return super.describe().concat(this.extension);
	}
}
