/*
 * Locks the port's ports, asks the user for a .cdym or .cdy file, and schedules loading it before
 * unlocking.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.FileOps;

import java.io.File;

final class LoadMacrosTask implements Runnable
{
    LoadMacrosTask(LoadMacros parent)                       { macros = parent; }
    public final void run() {
        macros.port.ports.lock();
        
        File file = FileOps.showLoadDialog(".cdym", ".cdy");
        // A cancelled dialog gives null, and nothing is scheduled.
        if (file != null)
            Application.dispatcher.schedule(new LoadFileTask(this, file));
        
        macros.port.ports.unlock();
    }
    
    final LoadMacros macros;
}
