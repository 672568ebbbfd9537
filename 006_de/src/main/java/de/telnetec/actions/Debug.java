/*
 * Runs a DebugInfoRunnable built with this action later, through DialogSupport.runLater.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.DialogSupport;

@Application
public class Debug extends CindyAction {

    @Override
    public final void perform(ViewPort vp, boolean shift) {
	DialogSupport.runLater(new DebugInfoRunnable(this));
    }
}
