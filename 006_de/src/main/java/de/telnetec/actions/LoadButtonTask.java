/*
 * Starts a separate kernel and loads a construction read from the button's macroName text. From
 * that construction it sets the button's icon, label and tooltip key, then refreshes the
 * application.
 */
package de.telnetec.actions;

import analyzer.AbstractTask;

import de.telnetec.Application;
import de.telnetec.api.Main;
import de.telnetec.controls.Settings;

import java.io.StringReader;

final class LoadButtonTask extends AbstractTask {
    
    LoadButtonTask(MacroButton button)                     { this.button = button; }
    public final void execute() {
        Main api = Main.getApi(Main.startKernel());
        try {
        
        api.loadConstruction(new StringReader(button.macroName));
        
        // Highlights are cleared before the 64 by 48 image is taken, unless the
        // showlabelsinbuttons setting is true; the setting defaults to false.
        if (! Settings.getBoolean("cinderella.showlabelsinbuttons", false))
            api.clearHighlights();
        
        button.icon = api.getConstructionAsEuclideanImage(64, 48, true);
        button.label = api.getFileName();
        button.tooltipKey = api.getFilePath();
        
        System.out.println("Dispatcher used for Button " + api.getKernel());        
        } finally {
            // The kernel is shut down even when loading throws; the refresh below is then skipped
            // because the exception propagates.
            api.shutdown();
        }
        
        Application.getInstance().refreshAll();
    }
    
    
    private MacroButton  button;
    
}
