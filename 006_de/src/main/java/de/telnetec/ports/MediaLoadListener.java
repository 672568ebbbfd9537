/*
 * Handles the browser's add button. A four-button dialog chooses between a local file, the system
 * clipboard and a URL. The loaded image goes to MediaBrowser.addItem, which also applies it to
 * image-capable elements. Load failures are logged or printed and add nothing.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

final class MediaLoadListener implements ActionListener {

    private MediaBrowser browser;

    private MediaLoadListener(MediaBrowser mb) {
	this.browser = mb;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
	int v =
	    MessageDialog.showFourButtonDialog(
	        "LoadMediaTitle",
	        "LoadMediaMsg",
	        "loadFile",
	        "getClipboard",
	        "loadURL",
	        "cancel", 0, 3, browser.window);
    	// v is the pressed button's index in dialog order; any value without a case, such as
    	// cancel, does nothing.
    	switch (v) {
	    case 0: {
		FileDialog fd =
		    new FileDialog((Frame) null,
			    "loadMediaTitle");
		Application.showModalDialog(fd);
		String fn = fd.getFile();
		String dir = fd.getDirectory();
		// getFile is null when the dialog is closed without a choice.
		if (fn != null) {
		    try {
				File f = new File(dir, fn);
				MediaImage md = new MediaImage(f);
				System.out.println("data.getHeight() = "+md.image.getHeight());
				browser.addItem(md);
		    } catch (Exception ex) {
		    	MediaBrowser.logger.warn(
		    		"Cannot load Image", ex);
		    }
		}
	    }
	    break;
	    case 1 :
	        Clipboard board = Toolkit.getDefaultToolkit().getSystemClipboard();
		    Transferable trans = board.getContents(this);
		    // Only image-flavoured content whose data is a BufferedImage is added; anything else
		    // on the clipboard is ignored.
		    if (trans.isDataFlavorSupported(DataFlavor.imageFlavor)) {
			try {
			        Object o = trans.getTransferData(DataFlavor.imageFlavor);
			        if (o instanceof BufferedImage) {
			            browser.addItem(new MediaImage((BufferedImage)o));
			          }
			    
			} catch (UnsupportedFlavorException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodError e1) {
				// An error from the clipboard call is caught here as well, and the beep signals
				// that nothing was added.
				System.out.println("No such method. Bug in Apple Java Implementation");
				Toolkit.getDefaultToolkit().beep();
				e1.printStackTrace();

			}
		    }
	    	break;
	    case 2: {
		String defaultUrl = "http://";
		String url =
		    MessageDialog.askTextWithButtons("inputURLimageTitle",
			    "inputURLimageMsg", defaultUrl, "Load", "Reference", Messages
		        .getString("cancel"), false);
		if (url != null) {
		    // The first two characters of the dialog result are dropped and the rest is used as
		    // the URL; a leading 1 marks the reference choice.
		    String u = url.substring(2, url.length());
		    try {
				MediaImage data = new MediaImage(new URL(u));
				// For a reference the URL is stored on the item, so getPath saves it as a .url
				// entry instead of image data.
				if (url.startsWith("1")) {
                    data.setUrl(u);
				}
				browser.addItem(data);
		    } catch (IOException ex) {
		    	MediaBrowser.logger.warn(
		    		"Cannot load URL Image", ex);
		    }
		}
	    }
	    break;
	}
    }

    // lets the browser create the listener
    MediaLoadListener(MediaBrowser mb, byte b) {
	this(mb);
    }

}
