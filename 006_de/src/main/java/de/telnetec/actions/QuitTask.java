package de.telnetec.actions;

import de.telnetec.Application;

final class QuitTask implements Runnable
{
    QuitTask(Quit parent) { }
    /**
     * Quits: closes every application window, then exits. The parent argument is not kept.
     */
    public final void run() 
        { Application.getApplication().quit(); }
}
