/*
 * Shows a four-button dialog for the view's background and repeats it: clear the background, load
 * an image file picked in a file dialog, or load from a typed URL. The view port does the actual
 * work; the loop only collects the choice.
 */
package de.telnetec.actions;

import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.SwingUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import org.apache.log4j.Logger;

public class BackgroundLoader extends CindyAction {

    private final static Logger log=Logger.getLogger("de.telnetec.actions.LoadBackground");
	 
    public void perform(ViewPort vp, boolean shift) {
	loadBackground(vp);
    }
	 
    public static void loadBackground(ViewPort vp) {
        boolean loadingFinished=true;
	// The dialog shows again while the flag stays true. That happens when the port returns true,
	// when the file dialog is dismissed, or for any result other than 0 to 3; cancel always ends
	// it.
	while (loadingFinished) {
	    int result = MessageDialog.showFourButtonDialog("loadBackgroundTitle", "loadBackgroundMsg", "clearBack", "loadFile", "setURL", "cancel", 1, 3);
	    switch (result) {
	    case 0://clear
		loadingFinished=vp.clearBackground();
		break;
	    case 1://select a valid file
		Frame frame = (Frame)SwingUtil.getWindow(vp);
		FileDialog fp = new FileDialog(frame, "loadBackgroundTitle");
		fp.show();
		File selFile=null;
		String dir = fp.getFile();
		if (dir!=null) {
		    selFile = new File(fp.getDirectory(), dir);
		    loadingFinished = vp.loadBackgroundFile(selFile);
		}
		break;
	    case 2: // input url
		String url = MessageDialog.requestInput("inputURLimageTitle", "inputURLimageMsg", "http://");
		loadingFinished = vp.loadBackgroundUrl(url);
		break;
	    case 3: //cancel
		loadingFinished=false;
		break;
	    }
	}
    }
}
