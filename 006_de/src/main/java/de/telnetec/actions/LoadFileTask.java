/*
 * Loads the chosen file as a construction into the macros' port. Any exception is reported in a
 * message dialog for that port instead of propagating.
 */
package de.telnetec.actions;

import analyzer.AbstractTask;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;

import java.io.File;
import java.util.Hashtable;

final class LoadFileTask extends AbstractTask
{
    LoadFileTask(LoadMacrosTask parent, File file)          { this.parent = parent; this.file = file; }
    public final void execute() {
        try { FileOps.loadConstruction(parent.macros.port, file, false, new Hashtable()); } 
        catch (Exception ex) { MessageDialog.reportException(ex, false, parent.macros.port); }
    }
     
    private LoadMacrosTask  parent;
    private File            file;
    
}
