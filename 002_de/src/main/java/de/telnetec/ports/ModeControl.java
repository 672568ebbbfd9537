/*
 * Toolbar container for interaction modes taken from applet parameters, with colors from
 * preferences that default to black on gray. init turns the "modes" parameter into functions and
 * applies "defaultmode" when given. Then, on the AWT thread, it adds each function's toolbar
 * component and inserts itself into the parent's center before revalidating and repainting.
 */
package de.telnetec.ports;

import de.telnetec.CindyApplet;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.Tools;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import org.apache.log4j.Logger;

public class ModeControl extends Container implements ExerciseControls {
	private static final Logger cat = Logger.getLogger("de.telnetec.ports.ModeControl");
	public ModeControl() {
		setForeground(Preferences.getColor("cinderella.controls.foreground", Color.black)); //$NON-NLS-1$
		setBackground(Preferences.getColor("cinderella.controls.background", Color.gray)); //$NON-NLS-1$
	}

	public void init(CindyApplet applet, Dispatcher d, final Container parent) {
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		
		final CindyFunction[] modes = d.cffactory.functionsFromString(applet.getParameter("modes"), false);
		String dm = applet.getParameter("defaultmode");

		// A missing or empty defaultmode leaves the dispatcher's current mode as it is.
		if (dm != null && !dm.equals("")) {
			d.mode.setValue(d.cffactory.function(dm));
		}

		Tools.runInAWTThread(new Runnable() {
                    public void run() {
                		for (int i=0; i < modes.length; i++) {
							CindyFunction cindyFunction = modes[i];
							cat.debug("cindyFunction.getKey() = "+cindyFunction.getKey());
							add(cindyFunction.getToolbarRepresentation());
						}
                    	// Inside the Runnable, this is the Runnable, not the container, which is
                    	// reached as ModeControl.this below.
                    	cat.debug("Adding "+this+" to  "+parent);
                        parent.add(ModeControl.this, "Center");
                        parent.invalidate();
                        parent.validate();
                        parent.repaint();
                    }

                });
	}
}
