/*
 * Runnable that fills the custom control with each function's toolbar representation, centers it
 * in the wrapper, revalidates the layout and stores the wrapper's screen location.
 */
package de.telnetec.ports;

import de.telnetec.controls.CindyFunction;

import java.awt.Container;

class ControlAttacher implements Runnable
{
    final CindyFunction[] sliders;
		final Container wrapper;
		final CustomControl k;
		
		ControlAttacher(CustomControl k, CindyFunction[] sliders, Container wrapper) {
			this.sliders = sliders;
			this.wrapper = wrapper;
			this.k = k;
		}
		
		@Override
		public void run() {
			for (int i=0; i<sliders.length; i++) {
				k.add(sliders[i].getToolbarRepresentation());
		}
		wrapper.add("Center", k);
		k.invalidate();
		// This runs after the add above, which gives k the parent that is validated here.
		k.getParent().validate();
		k.dispatcher.nicePosition.setLocation(wrapper.getLocationOnScreen());
	} 
	}
