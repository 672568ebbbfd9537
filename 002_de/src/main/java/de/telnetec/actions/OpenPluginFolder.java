/*
 * Opens the Plugins folder inside the install directory in the system file manager through
 * java.awt.Desktop.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class OpenPluginFolder extends Action {

    private static final Logger cat=Logger.getLogger("de.telnetec.actions.OpenPluginFolder"); 

    @Override
    public void doIt(ViewPort curPort, boolean shiftdown) {
        File installDir=Application.getInstallDirFromJar();
        // Resolved against the directory returned by Application.getInstallDirFromJar.
        File plugindir=new File(installDir, "Plugins");
        // On platforms without Desktop support, nothing happens and no message is shown.
        if(Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().open(plugindir);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

}
