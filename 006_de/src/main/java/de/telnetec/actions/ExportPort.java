/*
 * Saves a view port's image as a bitmap file in the format given by the string argument.
 * setArgument must run before perform or getClassName, since both read format. perform captures
 * the image, asks for a file, writes it with ImageIO and shows either a success dialog or an error
 * dialog.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Export Menu item, saves a port
 */
@Application
public class ExportPort extends CindyAction {

	private static Logger log = Logger.getLogger(ExportPort.class.getName());
	/**
	 * Extension set by setArgument; it serves as the file extension, the ImageIO format name after
	 * its first character, and a suffix of the class name and error key.
	 */
	private String format;
	
	public ExportPort() {
	}

	@Override
	public final Class getArgumentClass() {
		return String.class;
	}

	@Override
	public final void setArgument(final Object object) {
		this.format = (String) object;
	}

	@Override
	public final void perform(final ViewPort port, final boolean shifted) {
        BufferedImage i = port.captureImage();
        // Without an image, an error dialog is shown and no file is requested.
        if (i == null) {
            MessageDialog.showMessage("exportBitmapErrTitle",
                                      "exportBitmapErrMsg",
                                      JOptionPane.ERROR_MESSAGE);
            return;
        }
        File f = FileOps.getConstructionFile(this.dispatcher, this.format);
        if (f == null) {
            return;
        }
        try {

            String[] writerFormatNames = ImageIO.getWriterFormatNames();
            for (String writerFormatName : writerFormatNames) {
                System.out.println("writerFormatName = " + writerFormatName);
            }
            System.out.println("format = " + this.format.substring(1));
            // The first character is dropped, so ".png" becomes "png"; ImageIO.write returns false
            // when no writer matches, which falls through to the error dialog.
            boolean success = ImageIO.write(i, this.format.substring(1), f);
            System.out.println("success = " + success);
            if (success) {
                MessageDialog.showMessage(
                    FileOps.expandFileMacros("exportBitmapSuccessTitle", f),
                    FileOps.expandFileMacros("exportBitmapSuccessMsg", f),
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The message key is "exportBitmapFileErr" plus the format, e.g.
        // "exportBitmapFileErr.png", with the plain key passed as well.
        MessageDialog.showMessage("",
            FileOps.expandFileMacros("exportBitmapFileErr".concat(this.format),
                "exportBitmapFileErr", f),
            JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public final String getClassName() {
		// With format ".png" this yields the inherited name followed by ".png", so each format
		// gets its own class name.
		return super.getClassName().concat(format);
	}

}
