/*
 * Opens the application's plugins directory with java.awt.Desktop. Where Desktop is not supported,
 * nothing happens. An IOException from opening the folder is only printed.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

@Application
public class OpenPluginFolder extends CindyAction {

    private static Logger log = Logger.getLogger(OpenPluginFolder.class.getName());
    
    @Override
    public final void perform(final ViewPort port, final boolean shifted) {
        File pFolder = de.telnetec.Application.getPluginsDir();
        if (Desktop.isDesktopSupported()) {
                try {
                File installFolder = pFolder;
                Desktop.getDesktop().open(installFolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
    }

}
