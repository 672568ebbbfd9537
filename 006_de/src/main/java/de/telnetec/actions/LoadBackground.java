/*
 * Lets the user clear a port's background or load one from a file or URL, through a four-button
 * dialog. The dialog repeats until a port operation returns false or the user cancels.
 */
package de.telnetec.actions;

import de.telnetec.controls.AppFrame;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.FileDialog;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * loads a background image for a port
 */
@Application
public class LoadBackground extends CindyAction {
	private static Logger log = Logger.getLogger(LoadBackground.class.getName());

	@Override
	public final void perform(final ViewPort port, final boolean shifted) {
		AppFrame owner = de.telnetec.Application.getActiveWindow();
		boolean ask = true;
		String msgKey = "loadBackground";
		ViewPort p = port;
		// Each port call returns whether to ask again; a loadImageFile that returns true shows the
		// dialog once more.
		while (ask) {
		    switch (MessageDialog.showFourButtonDialog(msgKey + "Title",
                msgKey + "Msg", "clearBack", "loadFile", "setURL", "cancel",
                1, 3, null)) {
            // Cases 0 to 3 follow the button labels in order: clear, load file, set URL, cancel.
            case 3:
                ask = false;
                break;
            case 0:
                ask = p.clearBackground();
                break;
            case 1: {
                FileDialog fd = new FileDialog(owner, "loadBackgroundTitle");
                de.telnetec.Application.showModalDialog(fd);
                String name = fd.getFile();
                String dir = fd.getDirectory();
                // A null file name leaves ask true, so the dialog appears again.
                if (name != null) {
                    ask = p.loadImageFile(new File(dir, name));
                }
            }
                break;
            case 2:
                ask = p.loadUrl(MessageDialog.askText("inputURLimageTitle",
                    "inputURLimageMsg", "http://"));
                break;
            // Any other result leaves ask unchanged and repeats the loop.
            default:
                break;
            }
		}
	}

}
