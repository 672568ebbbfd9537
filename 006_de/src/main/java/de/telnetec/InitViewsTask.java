package de.telnetec;

import analyzer.Toolbar;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.controls.AppFrame;
import de.telnetec.controls.PortContext;
import de.telnetec.controls.Settings;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.StatusBarPanel;

import java.util.Enumeration;

final class InitViewsTask implements java.lang.Runnable {
	private Application application;
	
	InitViewsTask(Application application) {
		this.application = application;
	}
	
	@Override
	public final void run() {
		// Settings must be loaded before any of the reads below.
		Settings.load();
		FormulaJsonReader.init();
		Enumeration windows = application.windowControllers.elements();
		while (windows.hasMoreElements()) {
			PortContext controller = (PortContext)windows.nextElement();
			ViewPort viewPort = controller.getViewPort();
			// Antialiasing defaults to on when the setting is absent.
			viewPort.setAntialias(Settings.getBoolean("cinderella.antialias",true));
			AppFrame window = controller.getWindow();
			Dispatcher port = controller.getDispatcher();
			// The menu bar and the menu name are updated for every window, but the toolbars are
			// rebuilt only when the toolbar setting is enabled.
			Application.updateMenuBar(controller,window,false);
			if (Settings.isEnabled("cinderella.toolbar.enabled")) {
				Toolbar top1 = window.getToolbar("top");
				// The shown state of each old toolbar is read before removeAll so the rebuild
				// keeps it. A window with no toolbar yet shows one only if its port is
				// interactive.
				boolean toolbarVisible;
				if (top1 != null) {
					toolbarVisible = top1.isShown();
				} else {
					// Use the interactive flag
					toolbarVisible = (viewPort.isInteractive());
				}
				
				Toolbar bottom1 = window.getToolbar("bottom");
				boolean statusBarVisible;
				if (bottom1 != null) {
					statusBarVisible = bottom1.isShown();
				} else {
					// Use the interactive flag
					statusBarVisible = (viewPort.isInteractive());
				}
				
				// The window is refilled in this order: top toolbar, status bar, port panel,
				// bottom toolbar. pack then resizes the window to the new contents.
				window.removeAll();
				top1 = ToolbarFactory.createToolbar("top",controller);
				window.add("normal",top1);
				top1.setShown(toolbarVisible);
				
				StatusBarPanel statusBarPanel = new StatusBarPanel(
					port.statusBar);
				window.add("normal",statusBarPanel);
				window.setPanel("port",viewPort);
				bottom1 = ToolbarFactory.createToolbar("bottom",controller);
				window.add("normal",bottom1);
				bottom1.setShown(statusBarVisible);
				window.pack();
			}
			
			Application.changeMenuForPort(Settings.getString("cinderella.menuname"),port);
		}
	}
}
