/*
 * Clears the static render cache, but only while the dispatcher's render state is enabled;
 * otherwise perform does nothing.
 */
package de.telnetec.actions;

import de.telnetec.geometry.RenderState;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

/**
 * gives hint to student by redraw
 */
@Applet
public class GiveHint extends CindyAction {

	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		// Null is returned rather than an array of parameter names.
		return null;
	}

	@Override
	public final void perform(final ViewPort port, final boolean shifted) {
		RenderState rs = this.dispatcher.getRenderState();
		if (rs.enabled) {
			this.dispatcher.getRenderState();
			RenderState.clearCache();
		}
	}

}
