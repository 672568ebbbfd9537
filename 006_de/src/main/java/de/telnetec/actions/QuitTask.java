package de.telnetec.actions;

import de.telnetec.Application;

final class QuitTask implements Runnable
{
    QuitTask(Quit parent) { }
    /**
     * Closes every application window. The parent argument is not kept.
     */
    public final void run() 
        { Application.getInstance().closeAllWindows(); }
}
