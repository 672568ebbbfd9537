/*
 * Builds a toolbar from the modes supplied by the dispatcher's exercise engine. init turns those
 * modes into functions and makes the first Mode among them current. Then, on the AWT thread, it
 * adds each function's toolbar component, places itself in the centre of the parent and records
 * the parent's screen position in the dispatcher.
 */
package de.telnetec.ports;

import de.telnetec.CindyApplet;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.Mode;
import de.telnetec.toolkit.Tools;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import org.apache.log4j.Logger;

public class CustomControl extends Container implements ExerciseControls {
    private static final Logger cat =
        Logger.getLogger("de.telnetec.ports.CustomControl");

    Dispatcher dispatcher;
    CindyFunction[] modes;

    public CustomControl() {
	setForeground(Preferences.getColor("cinderella.controls.foreground",
					   Color.black));
	setBackground(Preferences.getColor("cinderella.controls.background",
					   Color.gray));
    }
    
    public void init(final CindyApplet applet, final Dispatcher kernel,
                     final java.awt.Container parent) {
	setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

	dispatcher = kernel;
	final CindyFunction[] functions
	    = dispatcher.cffactory.functionsFromVector
	    (dispatcher.getExerciseEngine().getModes());

	// the first mode among the functions becomes the active one
	Mode mode = null;
	for(CindyFunction function : functions) {
	    if(mode == null && function instanceof de.telnetec.modes.Mode) {
		mode = (Mode)function;
	    }
	}

	if(mode != null)
	    dispatcher.mode.setValue(mode);

        // The parent must be showing when this runs, because getLocationOnScreen throws otherwise.
        // Validating after the additions lays out the new components.
        Tools.runInAWTThread(new Runnable() {
	public void run() {
	    for(CindyFunction function : functions)
	        add(function.getToolbarRepresentation());

		parent.add("Center", CustomControl.this);
	    invalidate();
	    getParent().validate();
	    dispatcher.nicePosition.setLocation(parent.getLocationOnScreen());
	}
    });
    }
}
