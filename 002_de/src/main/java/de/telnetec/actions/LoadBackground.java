/*
 * Shows a four-button dialog to clear the port's background image, load one from a file or a URL,
 * or cancel, and repeats it until a choice returns false or the user cancels. loadBG is static and
 * takes the owning frame and the prefix of the dialog's title and message keys; for example,
 * "loadBackground" gives "loadBackgroundTitle" and "loadBackgroundMsg".
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class LoadBackground extends Action {
    private static final Logger cat = Logger.getLogger("de.telnetec.actions.LoadBackground");


    static public final int OK = 0;
    static public final int CANCEL = 1;
    static public final int AGAIN = 2;


    public void doIt(ViewPort myPort, boolean shiftdown) {
        loadBG(myPort, Application.getFrameInFront(), "loadBackground");
    }


    static public void loadBG(final ViewPort myPort, final JFrame jFrame, String s) {
        boolean errorOccured = true;
        // A port call that returns true keeps the loop running and shows the dialog again; a
        // result that matches no case also loops.
        while (errorOccured) {
            int result = MessageDialog.show4ButtonDialog(
                    s+"Title", s+"Msg",
                    "clearBack", "loadFile", "setURL", "cancel",
                    MessageDialog.FOCUS_ON_BUTTON2, 3, null);
            switch (result) {
            case OK:
                errorOccured = myPort.clearBackgroundImage();
                break;
            case 3:
                errorOccured = false;
                break;
            case 2:
                String URLs = MessageDialog.showTextInputDialog("inputURLimageTitle", "inputURLimageMsg", "http://");
                errorOccured = myPort.loadBackgroundFromURL(URLs);
                break;
            case 1:
                FileDialog fd = new FileDialog (jFrame, Intl.getString("loadBackgroundTitle"));
                Application.safelyShow(fd);
                String filename = fd.getFile();
                String dirname = fd.getDirectory();
                // If the file dialog is cancelled, filename is null and errorOccured stays true,
                // so the four-button dialog comes back.
                if (filename!=null) {
                    File f = new File(dirname, filename);
                    errorOccured = myPort.loadBackgroundFromFile(f);
                }
                break;
            }
        }
    }
}
