package de.telnetec.actions;

import de.telnetec.api.actions.HtmlExportPublishingMethod;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Generate HTML Export and put it in the clipboard as a string.
 * @see HtmlExportPublishingMethod
 */
@Application
public class ExportHTMLToClipboard extends CindyAction {

    @Override
    public final void perform(ViewPort view, boolean alwaysOnTop) {
        // A null file routes the generated HTML to the clipboard instead of a file.
        HtmlExportPublishingMethod.export(dispatcher, null, false);
    }

    @Override
    public final int getVersionLevel() {
        return super.getVersionLevel();
    }

}
