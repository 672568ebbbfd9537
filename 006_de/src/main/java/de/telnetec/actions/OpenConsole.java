/*
 * Runs an OpenConsoleTask for this action at once through DialogSupport.runNow, rather than
 * deferring it with runLater.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.DialogSupport;

@Application
public class OpenConsole extends CindyAction {

    @Override
    public final void perform(final ViewPort port, final boolean shifted) {
        OpenConsoleTask task;
        DialogSupport.runNow(task = new OpenConsoleTask(this));
    }

}
