/*
 * Closes the application frame that holds the given port; the action argument is not kept.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

final class ReloadTask implements Runnable
{
    ReloadTask(CloseWindow action, ViewPort port)           { this.applet = port; }
    
    public final void run()
    {
        de.telnetec.Application.getApplication().closeFrame(applet.getPortFrame());
    }
    
    private ViewPort   applet;
    
}
