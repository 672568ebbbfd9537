/*
 * ToolbarRefresher runs through Dispatcher.postSync from Application.refreshToolbars. It flushes
 * preferences and runs the dependency check. Then, for each registered frame, it reapplies
 * antialias and the menu bar, rebuilds the toolbars when they are enabled, and queues a menu
 * update. At the end it shows the active window.
 */
package de.telnetec;

import cinderella.files.AppWindow;
import cinderella.files.Toolbar;
import cinderella.files.ToolbarFactory;
import cinderella.files.UserPreferences;
import cinderella.files.DependencyChecker;
import cinderella.files.ModeToolbar;
import cinderella.files.PortFrame;

import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;

import java.util.Enumeration;

class ToolbarRefresher implements Runnable {
	final Application app;
	ToolbarRefresher(Application app) {
		this.app = app;
	}
	public void run() {
		UserPreferences.flush();
		DependencyChecker.check();

		Enumeration e = app.frames.elements();

		while (e.hasMoreElements()) {
			PortFrame pframe = (PortFrame) e.nextElement();
			PortView port = pframe.port();

			port.setAntialias(UserPreferences.getBoolean("cinderella.antialias", true));

			AppWindow aframe = pframe.frame();
			final ConstructionPort construction = pframe.construction();

			app.applyMenuBar(pframe, aframe, false);

			if (UserPreferences.getValue("cinderella.toolbar.enabled")) {

				// keep the collapse state of the toolbars being rebuilt
				Toolbar firstBar = aframe.getPanel("top");
				// Collapse states are read before removeAll discards the panels. When a bar is
				// missing, the view's own collapsed state is used instead.
				boolean topcollapsed = (firstBar != null) ? firstBar.isCollapsed() : port.isCollapsed();
				Toolbar lastBar = aframe.getPanel("bottom");
				boolean bottomcollapsed = (lastBar != null) ? lastBar.isCollapsed() : port.isCollapsed();

				aframe.removeAll();
				Toolbar toolbar = ToolbarFactory.create("top", pframe);
				System.out.println("toolbar = " + toolbar.getComponentCount());
				Toolbar toolbar2 = toolbar;
				aframe.addPanel("normal", toolbar);

				System.out.println("toolbar = " + toolbar);
				toolbar.setCollapsed(topcollapsed);
				System.out.println("topcollapsed = " + topcollapsed);

				aframe.addPanel("port", port);

				// Unlike openPort, the bottom toolbar is added here even when it has no
				// components.
				Toolbar toolbar3 = ToolbarFactory.create("bottom", pframe);
				aframe.addPanel("normal", toolbar3);
				toolbar3.setCollapsed(bottomcollapsed);
				ModeToolbar modeToolbar = new ModeToolbar(construction.modeList);
				aframe.addPanel("normal", modeToolbar);

				aframe.pack();
				System.out.println("tool2 = " + toolbar2);
			}
			String menuid = UserPreferences.getString("cinderella.menuname");
			app.updateMenu(menuid, construction);
		}
		// activeWindow is static on Application and is shown once, after every frame is rebuilt.
		Application.activeWindow.show();
	}
}
