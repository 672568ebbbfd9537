/*
 * Hands an OpenBrowserTask for this action to DialogSupport.runLater instead of doing its work
 * inside perform.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.DialogSupport;

@Application
public class OpenMediaBrowser extends CindyAction {
    
    @Override
    public final void perform(final ViewPort port, final boolean shifted) {
        DialogSupport.runLater(new OpenBrowserTask(this));

    }
    
}
