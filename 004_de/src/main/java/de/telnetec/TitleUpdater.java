/*
 * Keeps a frame's title and document file in step with its controller. On each port change the
 * viewport builds the title from the document name, and the file is stored as the
 * Window.documentFile root pane client property.
 */
package de.telnetec;

import app.export.AppFrame;

import de.telnetec.ports.Port;
import de.telnetec.ports.PortChangeListener;
import de.telnetec.ports.CindyController;

import javax.swing.JRootPane;

final class TitleUpdater implements PortChangeListener {
    private AppFrame window;

    private Port viewport;

    TitleUpdater(Application application, AppFrame window,
            Port viewport) {
        this.window = window;
        this.viewport = viewport;
    }

    @Override
    public final void portChanged(CindyController port) {
        this.window.setTitle(this.viewport.makeTitle(port.getDocumentName
                ()));

        JRootPane rp = this.window.getRootPane();

        rp.putClientProperty("Window.documentFile", port.getDocumentFile());
    }
}
