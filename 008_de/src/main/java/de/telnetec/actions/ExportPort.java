/*
 * Renders the view to an image and writes it with ImageIO, in the format named by the extension
 * parameter without its leading dot.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.View;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ExportPort extends Action {
	private static final Logger log = Logger
			.getLogger("de.telnetec.actions.ExportPort");

	/**
	 * Set through setParameter, such as ".png", which gives ImageIO format "png" and a key ending
	 * in ".png".
	 */
	private String extension;

	public Class getParameterType() {
		return String.class;
	}

	public void setParameter(Object param) {
		extension = (String) param;
	}

	public void perform(View view, boolean fromMenu) {
		BufferedImage img = view.renderImage();
		// Without an image the user gets an error and no file dialog opens.
		if (img == null) {
			MessageDialog.showMessageText("exportBitmapErrTitle",
					"exportBitmapErrMsg", 0);
			return;
		}
		File file = FileOps.getConstructionFile(dispatcher, extension);
		if (file == null)
			return;

		try {
		  String writerFormatNames[] = ImageIO.getWriterFormatNames();
		  for(String writerFormatName : writerFormatNames){
		    System.out.println("writerFormatName = "+writerFormatName);
		  }	
			System.out.println("format = "+extension.substring(1));
			// ImageIO.write returns false when no writer knows the format; that case and any
			// exception both fall through to the error message below.
			boolean success = ImageIO.write(img, extension.substring(1), file);
      System.out.println("success = "+success);
      if(success){
        MessageDialog.showMessageText(FileOps.expandFileTokens("exportBitmapSuccessTitle", file),FileOps
            .expandFileTokens("exportBitmapSuccessMsg", file),1);
        return;
      }
		} catch (Exception e){
		  e.printStackTrace();
		}
		// The message key is "exportBitmapFileErr" followed by the extension, such as
		// "exportBitmapFileErr.png", with the plain key given as well.
		MessageDialog.showMessageText("", FileOps
				.expandFileTokens("exportBitmapFileErr".concat(extension),
						"exportBitmapFileErr", file), 0);
	}

	public String getKey() {
		// Appending the extension gives each format its own key, so one action per format can
		// exist side by side.
		return super.getKey().concat(extension);
	}
}
