/*
 * Writes the current construction to an HTML file through HtmlExporter. A missing file name is
 * first replaced with the default name and the state callbacks are notified. The user then picks
 * the target file. If no file comes back, the action ends without writing. Write or URI errors are
 * printed and reported through FileOps against the chosen file.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.js.HtmlExporter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Use HtmlExporter to export a JS file with a given name.
 */
@Application
public class ExportCindyJS extends CindyAction {


    @Override
    public final void perform(final ViewPort view, final boolean alwaysOnTop) {
        // Setting the default name here means getConstructionFile never receives a dispatcher
        // whose fileName is null.
        if (dispatcher.fileName == null) {
            dispatcher.fileName = FileOps.defaultFileName;
            dispatcher.notifyStateCallbacks();
        }
        // Both ".html" and ".htm" are passed as extensions; a null result ends the action before
        // any exporter is built.
        File script = FileOps.getConstructionFile(dispatcher, ".html", ".htm");
        if (script == null) {
            return;
        }
        HtmlExporter exporter = new HtmlExporter(dispatcher);
        try {
            exporter.exportToFile(script.getPath());
        } catch (IOException | URISyntaxException e) {
            e.printStackTrace();
            FileOps.reportIoError("writePS", e, script);
        }
    }
}
