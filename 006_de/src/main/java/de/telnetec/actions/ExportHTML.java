/*
 * Writes the construction to an HTML file through HtmlExportPublishingMethod. It takes the same
 * default-name and file-choice steps as the JS export, and a null file ends the action.
 */
package de.telnetec.actions;

import de.telnetec.api.actions.HtmlExportPublishingMethod;
import de.telnetec.controls.FileOps;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;

/**
 * Generate an html file using one of the publishing methods.
 * @see HtmlExportPublishingMethod
 */
@Application
public class ExportHTML extends CindyAction {

    @Override
    public final void perform(final ViewPort view, final boolean alwaysOnTop) {
        if (dispatcher.fileName == null) {
            dispatcher.fileName = FileOps.defaultFileName;
            dispatcher.notifyStateCallbacks();
        }
        File script = FileOps.getConstructionFile(dispatcher, ".html", ".htm");
        if (script == null) {
            return;
        }
        // A real file is passed here; ExportHTMLToClipboard calls the same method with null
        // instead of a file.
        HtmlExportPublishingMethod.export(dispatcher, script, false);
    }

    @Override
    public final int getVersionLevel() {
        // Overridden only to make the method final; the level is the inherited one.
        return super.getVersionLevel();
    }

}
