/*
 * Clears the port's background or loads a new one from a file or URL, through an options dialog
 * shown in a loop. The loop is static and takes the frame and a message-key prefix, so perform
 * passes only the main frame and "loadBackground".
 */
package de.telnetec.actions;

import de.telnetec.controls.Dialogs;
import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * 
 * Action to load a background image to the current port
 *
 */
@Application
public class LoadBackground extends Action {
	private static final Logger LOG = org.apache.log4j.Logger.getLogger(LoadBackground.class);
	public static final int OPTION_ZERO = 0;
	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;

	static public void runBackgroundDialog(ActionContext c, JFrame f, String base) {
		boolean loop = true;
		// Each branch sets loop from the context's boolean result: true shows the options again,
		// false closes them. Cancel always stops.
		while (loop) {
			// Choice values follow the option keys in order: 0 clear, 1 file, 2 URL, 3 cancel. Any
			// other value matches no case and repeats the loop.
			final int choice = Dialogs.showOptions(base + "Title", 
									base + "Msg", 
									"clearBack",
									"loadFile", 
									"setURL", 
									"cancel", 1, 3, null);
			switch (choice) {
							case 3:
								loop = false;
								break;
			
							case 1:
								final FileDialog fd = new FileDialog(f, "loadBackgroundTitle");
			
								de.telnetec.Application.showDialog(fd);
			
								final String s1 = fd.getFile();
								final String s2 = fd.getDirectory();
								// A dismissed file dialog leaves loop true, so the options are
								// shown again.
								if (s1 != null) {
									loop = c.loadBackground(new File(s2, s1));
								}
								break;
							case 2:
								final String url = Dialogs.showInput("inputURLimageTitle", "inputURLimageMsg", "http://");
								loop = c.loadBackgroundUrl(url);
								break;
							case 0:
								loop = c.clearBackground();
								break;
						}
		}
	}

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {
		runBackgroundDialog(c, de.telnetec.Application.getMainFrame(), "loadBackground");
	}
}
