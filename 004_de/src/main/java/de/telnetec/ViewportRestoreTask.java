/*
 * Reapplies preferences to every open document window after reloading them. For each session in
 * the application's window map it sets antialiasing, on by default, and rebuilds the menu. When
 * the toolbar preference is on, it also rebuilds the frame's top and bottom tool panels and keeps
 * each panel's expanded state. Finally it fires a menu change with the configured menu name for
 * that session's controller.
 */
package de.telnetec;

import app.export.DocumentWindow;
import app.export.Preferences;
import app.export.PanelBuilder;
import app.export.AppFrame;
import app.export.ToolPanel;
import app.export.WindowAdapter2;

import de.telnetec.ports.CindyController;
import de.telnetec.ports.GraphicsUtil;
import de.telnetec.ports.Port;

import java.util.Enumeration;

final class ViewportRestoreTask implements Runnable {
    private Application app;

    ViewportRestoreTask(Application application) {
        this.app = application;
    }

    @Override
    public final void run() {
        Preferences.reload();

        GraphicsUtil.reset();

        Enumeration e = this.app.windows.elements();

        while (e.hasMoreElements()) {
            DocumentWindow session = (DocumentWindow) e
                    .nextElement();

            Port vp = session.getViewport();

            vp.setAntialiasing(Preferences.getBoolean(
                    "cinderella.antialias", true));

            AppFrame frame = session.getFrame();

            CindyController AN = session.getPort();

            Application.setupMenu(session, frame, false);

            if (Preferences.isTrue("cinderella.toolbar.enabled")) {
                ToolPanel TE = frame.getPanel("top");

                // A frame without an existing panel takes the viewport's toolbar default, so new
                // panels follow the viewport.
                boolean TEvis = TE != null ? TE.isExpanded()
                        : vp.showsToolbars();

                ToolPanel BE = frame.getPanel("bottom");

                boolean BEvis = BE != null ? BE.isExpanded()
                        : vp.showsToolbars();

                // Everything is removed before rebuilding, so the adds below set the new order:
                // top panel, status wrapper, viewport, bottom panel.
                frame.removeAll();

                TE = PanelBuilder.build(
                        "top", session);
                frame.add("normal", TE);
                TE.setExpanded(TEvis);

                frame.add("normal", new WindowAdapter2(
                        AN.status));

                frame.addPort("port", vp);

                BE = PanelBuilder.build("bottom",
                        session);
                frame.add("normal", BE);
                BE.setExpanded(BEvis);

                frame.pack();
            }

            Application.fireMenuChanged(Preferences.get(
                    "cinderella.menuname"), AN);
        }
    }
}
