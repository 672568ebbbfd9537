/*
 * Keeps a client's color model in step with the active application window, swapping the model in
 * and recolouring only when the window's document uses a different one.
 */
package de.telnetec.controls;

import de.telnetec.ports.ApplicationWindowListener;
import de.telnetec.toolkit.ColorModel;

class ColorUpdateListener implements ApplicationWindowListener {
	  
	final ColorModelClient owner;
	
	ColorUpdateListener(ColorModelClient owner) {
		this.owner = owner;
	}
	
	public void windowOpened(ApplicationWindow aw) {
	}

	public void windowClosed(ApplicationWindow aw) {
	}

	public void windowActivated(ApplicationWindow aw) {
		if (aw == null) {
			return;
		}
		ColorModel scheme = aw.getDocument().colorModel;
		// Reference comparison: activating a window whose document shares the current model
		// triggers no update.
		if (owner.colorModel != scheme) {
			
			owner.colorModel = scheme;
			owner.updateColors();
		} 
	}

}
