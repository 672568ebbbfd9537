/*
 * Reapplies reloaded preferences to every registered frame: antialiasing, menus, default modes
 * and, when toolbars are enabled, the whole frame layout. Preferences and the UI cache are reset
 * first, so each step below reads the new values. refreshAllPorts runs it later through
 * TaskQueue.runLater.
 */
package de.telnetec;

import core.FrameInfo;
import core.PortFrame;
import core.StatusBar;
import core.Toolbar;
import core.ToolbarFactory;
import core.UiCache;
import core.UserPreferences;

import de.telnetec.ports.Kernel;
import de.telnetec.ports.Port;

import java.util.Enumeration;

class PortRefreshTask implements Runnable {
    final CinderellaApplication application;

    PortRefreshTask(CinderellaApplication application) {
	this.application = application;
    }

    public void run() {
	UserPreferences.reload();
	UiCache.reset();
	Enumeration enumeration = this.application.frameRegistry.elements();
	while (enumeration.hasMoreElements()) {
	    FrameInfo frameInfo = (FrameInfo) enumeration.nextElement();
	    Port port = frameInfo.getPort();
	    port.setAntialias(UserPreferences.getBoolean(
				     "cinderella.antialias", true));
	    PortFrame frame = frameInfo.getFrame();
	    Kernel dispatcher = frameInfo.getKernel();
	    this.application.applyMenu(frameInfo, frame, false);
	    if (UserPreferences.getFlag(
						    "cinderella.toolbar.enabled")) {
		Toolbar toolbar = frame.getToolbar("top");
		// Visibility is captured before removeAll so the rebuilt toolbars keep their shown state;
		// a missing toolbar takes the port's default.
		boolean visible = (toolbar == null ? port.isToolbarVisible()
				   : toolbar.isShown());
		Toolbar toolbar2 = frame.getToolbar("bottom");
		boolean visible2
		    = (toolbar2 == null ? port.isToolbarVisible()
		       : toolbar2.isShown());
		// Unlike openPort, this rebuild always adds the bottom toolbar and adds the status bar as
		// an ordinary component.
		frame.removeAll();
		toolbar = ToolbarFactory.create("top", frameInfo);
		frame.add("normal", toolbar);
		toolbar.setShown(visible);
		frame.addView("port", port);
		toolbar2 = ToolbarFactory.create("bottom", frameInfo);
		frame.add("normal", toolbar2);
		toolbar2.setShown(visible2);
		frame.add("normal",
			  new StatusBar(dispatcher.statusMessage));
		frame.pack();
		System.out.println("tool2 = " + toolbar);
	    }
	    this.application.setModes(this.application.menuName(),
				       dispatcher);
	}
    }
}
