/*
 * Applet action that stops the applet's animation and then resets the kernel's current primary
 * mode; release does nothing, and the label shows the applet name.
 */
package de.telnetec;

import core.AppletAction;

import de.telnetec.modes.Mode;

class StopAction extends AppletAction {
    final CindyApplet applet;

    StopAction(CindyApplet applet) {
	this.applet = applet;
    }

    @Override
    public void perform() {
	this.applet.stopAnimation();
	((Mode) this.applet.kernel.primaryMode.get()).reset();
    }

    @Override
    public void release() {
    }

    @Override
    public String toString() {
	return "Stop (" + this.applet.getName() + ")";
    }
}
