/*
 * Dispatcher task that calls Messages.refreshFonts. The listener passed to the constructor is not
 * kept.
 */
package de.telnetec.toolkit;

import analyzer.AbstractTask;
import de.telnetec.controls.Messages;

final class FontRefreshTask extends AbstractTask {
    FontRefreshTask(de.telnetec.toolkit.FontChooserListener fontChooserListener) {
    }

    @Override // analyzer.AbstractTask
    public final void run() {
        Messages.refreshFonts();
    }
}
