/*
 * Builds a FlowLayout container of controls created by the dispatcher's control factory from the
 * control list in its settings, applies the dispatcher's rendering hints to the first control,
 * then on the event thread adds each control's item and places itself in the centre of the given
 * parent. Its colours come from preferences, falling back to black and gray.
 */
package de.telnetec.ports;

import de.telnetec.CindyApplet;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.SwingUtil;

import org.apache.log4j.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

public class CustomControl extends Container implements PortInitializer {
	private final static Logger log = Logger
			.getLogger("de.telnetec.ports.CustomControl");

	Dispatcher dispatcher;

	public CustomControl() {
		setForeground(Preferences.getColor("cinderella.controls.foreground",
				Color.black));
		setBackground(Preferences.getColor("cinderella.controls.background",
				Color.gray));
	}

	public void initialize(CindyApplet applet, Dispatcher d, final Container p) {
		setLayout(new FlowLayout());

		this.dispatcher = d;
		final CindyFunction functions[] = dispatcher.controlFactory
				.createControls(dispatcher.getSettings().getControlList());

		
		// Only the first control receives the rendering hints; an empty control list leaves them
		// as they are.
		if (functions.length > 0)
			dispatcher.renderingHints.apply(functions[0]);
		

		
		// Components are added and the layout revalidated on the event thread; getParent() refers
		// to p only once the add into p has run, so invalidate and validate must stay after it.
		SwingUtil.runOnEventThread(new Runnable() {
			public void run() {
				for (int i = 0; i < functions.length; i++) {
					CindyFunction c = functions[i];
					add((Component)c.createItem());
				}
				p.add("Center", CustomControl.this);
				invalidate();
				getParent().validate();
			}
		});
	}
}
